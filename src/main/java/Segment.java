/**
 * Line segment caching slope and intercept; vertical segments get infinite slope.
 */
public class Segment
{
    public Vector2  start;
    public Vector2  end;
    public double   slope;

    // f(x) = slope*x + intercept
    public double   intercept;
    /**
     * Bounds are computed once; changing start or end afterwards leaves them stale.
     */
    private boolean boundsDirty;
    private Box     bounds;

    public Segment()
    {
        start = new Vector2();
        end = new Vector2();
        slope = 0.0;
        intercept = 0.0;
        boundsDirty = true;
        bounds = new Box();
    }

    public Segment( Vector2 start, Vector2 end )
    {
        this();
        setStart( start );
        setEnd( end );
    }

    public Segment( Segment segment )
    {
        this();
        setStart( new Vector2( segment.start ) );
        setEnd( new Vector2( segment.end ) );
    }

    /**
     * The vertex is stored, not copied, so the segment follows later changes to it, but slope and
     * intercept do not.
     */
    public final void setStart( Vector2 start )
    {
        this.start = start;
        updateLine();
    }

    public final void setEnd( Vector2 end )
    {
        this.end = end;
        updateLine();
    }

    private void updateLine()
    {
        if ( start == null || end == null )
        {
            return;
        }

        if ( start.x == end.x )
        {
            // with a vertical line it project to infinity, so the slope and intercept is meaningless
            slope = Double.POSITIVE_INFINITY;
            intercept = 0.0;
            return;
        }

        // For (0,0) to (2,4) the slope is 2 and the intercept 0.
        slope = ( start.y - end.y ) / ( start.x - end.x );
        intercept = start.y - ( slope * start.x );
    }

    public final Box getBounds()
    {
        if ( boundsDirty )
        {
            double minX = Math.min( start.x, end.x );
            double maxX = Math.max( start.x, end.x );
            double minY = Math.min( start.y, end.y );
            double maxY = Math.max( start.y, end.y );

            bounds.set( new Vector2( minX, minY ), Math.abs( maxX - minX ), Math.abs( maxY - minY ) );

            boundsDirty = false;
        }
        return bounds;
    }
        
    /**
     * Finds the crossing of the two infinite lines, then requires it to lie inside both boxes.
     */
    public final boolean intersects( Segment segment2 )
    {
        // check if the bounds overlap... if they don't, the segments can't possibly overlap
        if ( !segment2.getBounds().overlaps( getBounds() ) )
        {
            return false;
        }

        // spec out the segments based upon their bounding box
        double minX1 = Math.min( start.x, end.x );
        double maxX1 = Math.max( start.x, end.x );
        double minY1 = Math.min( start.y, end.y );
        double maxY1 = Math.max( start.y, end.y );

        double minX2 = Math.min( segment2.start.x, segment2.end.x );
        double maxX2 = Math.max( segment2.start.x, segment2.end.x );
        double minY2 = Math.min( segment2.start.y, segment2.end.y );
        double maxY2 = Math.max( segment2.start.y, segment2.end.y );
        
        double slope2 = segment2.slope;
        double intercept2 = segment2.intercept;

        if ( slope == Double.POSITIVE_INFINITY && slope2 == Double.POSITIVE_INFINITY )
        {
            // they both project to vertical lines... either they're on the same vertical line, or they cannot
            // overlap

            // if they're on the same vertical line, they intersect when their y ranges overlap
            if ( start.x == segment2.start.x )
            {
                // if the min y values are equal, there is guaranteed to be an intersection
                if ( minY2 == minY1 )
                {
                    return true;
                }
                else if ( minY2 <= minY1 )
                {
                    // the second segment starts lower, so they intersect if its max y reaches
                    // the min y of the first segment
                    return maxY2 >= minY1;
                }
                else
                {
                    // if min Y is greater than min in the first segment, then there will be an intersection
                    // if the max y for the first segment is greater than the min y for the second
                    return maxY1 >= minY2;
                }
            }
            else
            {
                // down the pipe, they're two vertical lines with different X values: they cannot overlap
                return false;
            }
        }
        else if ( slope == slope2 )
        {
            // parallel, non-vertical lines: they only meet if they are the same line

            if ( intercept == intercept2 )
            {   
                return true;
            }
            
            return false;
        }

        // at most one of the segments projects to a vertical line here; compute the crossing point of the lines

        double xIntersect;
        double yIntersect;

        if ( slope == Double.POSITIVE_INFINITY )
        {
            xIntersect = start.x;
            yIntersect = slope2 * xIntersect + intercept2;
        }
        else if ( slope2 == Double.POSITIVE_INFINITY )
        {
            xIntersect = segment2.start.x;
            yIntersect = slope * xIntersect + intercept;
        }
        else
        {
            // Slopes differ here, so the divisor is nonzero.
            xIntersect = ( intercept2 - intercept ) / ( slope - slope2 );
            yIntersect = slope * xIntersect + intercept;
        }

        // check if the intersection point falls within the range of both segments
        if ( yIntersect >= minY1 && yIntersect <= maxY1 && yIntersect >= minY2 && yIntersect <= maxY2 && xIntersect >= minX1 &&
                xIntersect <= maxX1 && xIntersect >= minX2 && xIntersect <= maxX2 )
        {
            return true;
        }
        
        return false;
    }

    /**
     * Rotates both endpoints in place but leaves slope, intercept and bounds unchanged.
     */
    public final void rotate( double cx, double cy, double theta )
    {
        double xo, yo, xn, yn;

        // REMEMBER: p.x and p.y are OFFSETS from line origin

        // apply the rotation matrix [ cos(theta) -sin(theta) ]
        // [ sin(theta) cos(theta) ]

        xo = start.x - cx;
        yo = start.y - cy;

        xn = xo * Math.cos( theta ) - yo * Math.sin( theta );
        yn = xo * Math.sin( theta ) + yo * Math.cos( theta );

        xn += cx;
        yn += cy;

        start.x = xn;
        start.y = yn;

        xo = end.x - cx;
        yo = end.y - cy;

        xn = xo * Math.cos( theta ) - yo * Math.sin( theta );
        yn = xo * Math.sin( theta ) + yo * Math.cos( theta );

        xn += cx;
        yn += cy;

        end.x = xn;
        end.y = yn;
    }

    public final String toString()
    {
        return "(" + start.x + "," + start.y + ") -> " + "(" + end.x + "," + end.y + ")";
    }
}
