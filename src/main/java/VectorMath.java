/**
 * Static helpers that return a new Vector2 and leave their arguments unchanged, except
 * clampLength, which returns v itself when it is short enough.
 */
public final class VectorMath
{
    public static final Vector2 add( Vector2 a, Vector2 b )
    {
        return new Vector2( a.x + b.x, a.y + b.y );
    }

    public static final Vector2 subtract( Vector2 a, Vector2 b )
    {
        return new Vector2( a.x - b.x, a.y - b.y );
    }

    public static final Vector2 scale( Vector2 v, double s )
    {
        return new Vector2( s * v.x, s * v.y );
    }

    public static final Vector2 divide( Vector2 v, double s )
    {
        return new Vector2( v.x / s, v.y / s );
    }

    public static final Vector2 clampLength( Vector2 v, double length )
    {
        double l = v.length();
        if ( l > length )
        {
            // Scales to exactly the limit: (6,8) with limit 5 gives (3,4).
            return scale( v, length / l );
        }
        return v;
    }

    public static final Vector2 normalize( Vector2 v )
    {
        double l = v.length();
        if ( l != 0 )
        {
            return scale( v, 1 / l );
        }
        // A zero vector has no direction, so a fresh zero vector comes back instead of dividing by
        // zero.
        return new Vector2( Vector2.zero );
    }
}
