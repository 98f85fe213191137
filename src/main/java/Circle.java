/**
 * Center and radius pair; the two-argument constructor keeps the given center vector itself.
 */
public final class Circle
{
    public Vector2 center;
    public double  radius;

    public Circle()
    {
        center = new Vector2();
    }

    public Circle( Vector2 center, double radius )
    {
        this();

        this.center = center;
        this.radius = radius;
    }
}
