/**
 * Base for world objects; reset moves the position back to the origin.
 */
public class GameObject
{
    // the world space position of this object.
    public Vector2 position;

    // orientation axes, reset to the unit vectors
    private Vector2 axisX;

    private Vector2 axisY;

    public GameObject()
    {
        position = new Vector2();
        axisX = new Vector2();
        axisY = new Vector2();
        reset();
    }

    public final void setPosition( double x, double y )
    {
        position.set(x, y);
    }

    /**
     * The y axis is (0,-1), matching screen coordinates where y grows downward.
     */
    public void reset()
    {
        axisX.setFrom( Vector2.unitX );
        axisY.setFrom( Vector2.unitY );
        position.setFrom( Vector2.zero );
    }
}
