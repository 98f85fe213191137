/**
 * Axis-aligned rectangle whose origin is its minimum corner, used for quick rejection before exact
 * geometry tests. set copies the origin's values, so later changes to the argument don't move the
 * box.
 */
public final class Box
{
    public Vector2 origin;
    public double  width;
    public double  height;

    public Box()
    {
        this.origin = new Vector2();
    }

    public final void set( Vector2 origin, double width, double height )
    {
        this.origin.setFrom( origin );
        this.width = width;
        this.height = height;
    }

    public final boolean contains( Vector2 p )
    {
        return ( p.x >= origin.x ) && ( p.y >= origin.y ) && ( p.x <= origin.x + width ) && ( p.y <= origin.y + height );
    }

    public final boolean overlaps( Box b )
    {
        // Edges count, so boxes that only touch, such as x ranges [0,10] and [10,20], overlap.
        return !( ( origin.x > b.origin.x + b.width ) || ( b.origin.x > origin.x + width ) ||
                ( origin.y > b.origin.y + b.height ) || ( b.origin.y > origin.y + height ) );
    }

    public final String toString()
    {
        return origin + " " + width + "x" + height;
    }
}
