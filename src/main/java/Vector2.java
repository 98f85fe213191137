/**
 * Mutable 2D vector of doubles. set, add, multiply and setZero change it in place, while
 * clampLength and setQuotient compute through VectorMath and copy the result back.
 */
public final class Vector2
{
    public static Vector2 unitX = new Vector2( 1, 0 );
    /**
     * Points toward negative y. These statics are public, mutable and shared, and GameObject.reset
     * copies from them, so changing one changes those defaults.
     */
    public static Vector2 unitY = new Vector2( 0, -1 );
    public static Vector2 zero = new Vector2( 0, 0 );

    public double         x = 0.0;
    public double         y = 0.0;

    public Vector2()
    {
    }

    public Vector2( Vector2 source )
    {
        setFrom( source );
    }

    public Vector2( int x, int y )
    {
        set( x, y );
    }

    public Vector2( double x, double y )
    {
        set( x, y );
    }

    public final void set( double x, double y )
    {
        this.x = x;
        this.y = y;
    }

    public final void setFrom( Vector2 source )
    {
        x = source.x;
        y = source.y;
    }

    public final void multiply( double s )
    {
        x *= s;
        y *= s;
    }
    
    public final void setZero()
    {
        x = 0.0;
        y = 0.0;
    }

    public final void add( Vector2 source )
    {
        x += source.x;
        y += source.y;
    }

    public final void clampLength( double maxLength )
    {
        setFrom( VectorMath.clampLength( this, maxLength ) );
    }

    public final void setQuotient( Vector2 source, double s )
    {
        setFrom( VectorMath.divide( source, s ) );
    }

    public final double length()
    {
        return Math.sqrt( x * x + y * y );
    }

    public final String toString()
    {
        return "(" + x + ", " + y + ")";
    }
}
