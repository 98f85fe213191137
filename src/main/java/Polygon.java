/*
 * Stores an ordered list of vertex vectors and derives closed-loop segments, a fan of triangles, a
 * vertex-average centroid and a bounding box from it. Each derived value is cached and rebuilt on
 * its next use after addVertex marks it dirty. Collision tests use the cached bounds to reject
 * early, then test edges with Segment.intersects. containsPoint counts crossings of an upward
 * probe. translate and rotate move the shared vertex objects in place.
 */
import java.util.Enumeration;
import java.util.Vector;

public final class Polygon
{
    private Vector    vertices;
    private Vector    triangles;
    private Vector    segments;
    private Vector2   centroid;
    private boolean   centroidDirty;
    private boolean   trianglesDirty;
    private boolean   segmentsDirty;
    private boolean   boundsDirty;
    private Box       bounds;

    public Polygon()
    {
        vertices = new Vector();
        triangles = new Vector();
        segments = new Vector();
        centroid = new Vector2();
        centroidDirty = true;
        trianglesDirty = true;
        segmentsDirty = true;
        boundsDirty = true;
        bounds = new Box();
    }

    /**
     * Copies each vertex value, so moving the copy leaves the source alone. The copy's caches
     * start dirty, so callers that translate it first, as Asteroid and Ship do, build segments and
     * bounds from the moved vertices.
     */
    public Polygon( Polygon p )
    {
        this();
        for ( Enumeration points = p.getVertices(); points.hasMoreElements(); )
        {
            addVertex( new Vector2( (Vector2) points.nextElement() ) );
        }
    }

    public final Enumeration getTriangles()
    {
        updateTriangles();
        return triangles.elements();
    }

    public final Enumeration getVertices()
    {
        return vertices.elements();
    }

    public final Enumeration getSegments()
    {
        updateSegments();
        return segments.elements();
    }

    public final void translate( Vector2 offset )
    {
        Vector2 p;
        for ( Enumeration vertices = getVertices(); vertices.hasMoreElements(); )
        {
            p = (Vector2) vertices.nextElement();
            p.add( offset );
        }
    }

    public final void addVertex( Vector2 p )
    {
        vertices.addElement( p );
        centroidDirty = true;
        trianglesDirty = true;
        segmentsDirty = true;
        boundsDirty = true;
    }

    public final boolean containsPoint( Vector2 p )
    {
        // Cheap rejection: a point outside the bounding box cannot be inside the polygon.
        if ( !getBounds().contains( p ) )
        {
            return false;
        }

        boolean onEdge = false; 
        int count = 0;
        
        // make probe out to positive inifinity to count crossings
        Segment probe = new Segment( p, new Vector2( p.x, Double.POSITIVE_INFINITY ) );
                
        updateSegments();

        // count the number of crossings
        for ( Enumeration segs = segments.elements(); segs.hasMoreElements(); )
        {
            Segment seg = (Segment) segs.nextElement();
            
            double minY = Math.min(seg.start.y, seg.end.y);
            double maxY = Math.max(seg.start.y, seg.end.y);
            
            if (seg.slope == Double.POSITIVE_INFINITY)
            {
                // segment is vertical so they are either parallel or the same line, no chance of counting crossings
                if ((p.x == seg.start.x) && p.y >= minY && p.y <= maxY)
                {
                    onEdge = true;
                }
            }
            else
            {
                // check if we cross the segment
                if (probe.intersects(seg))
                {
                    // Example: for a square with corners (0,0) and (10,10) and the point (5,5),
                    // the probe meets the top edge at (5,10). It misses the bottom edge at y 0,
                    // which lies below the probe's start, so count is 1 and the point is inside.
                    count++;
                }
            }
        }
                
        // the point is inside if it's on the edge of the polygon or intersects with an odd number of edges
        return onEdge || count % 2 == 1;
    }

    public final boolean crossesSegment( Segment segment2 )
    {
        // get bounding boxes of segments; if segments do not overlap polygon bounds skip the rest
        if ( !segment2.getBounds().overlaps( getBounds() ) )
        {
            return false;
        }

        updateSegments();

        // check for segments that collide
        for ( Enumeration edges = segments.elements(); edges.hasMoreElements(); )
        {
            Segment edge = (Segment) edges.nextElement();
            // The first crossing edge ends the search; only if none crosses are the endpoints
            // tested for containment.
            if ( edge.intersects( segment2 ) )
            {
                return true;
            }
        }

        // check if a point inside the polygon
        // this will happen if the segment is wholly inside the polygon
        if ( containsPoint( segment2.start ) || containsPoint( segment2.end ) )
        {
            return true;
        }

        return false;
    }

    public final boolean overlaps( Polygon polygon2 )
    {
        updateSegments();
        polygon2.updateSegments();

        // get bounding boxes of polygons; if polygons do not overlap skip the segment collision test
        if ( !polygon2.getBounds().overlaps( getBounds() ) )
        {
            return false;
        }

        Enumeration e1 = getSegments();

        // check for segments that collide
        for ( ; e1.hasMoreElements(); )
        {
            Segment seg1 = (Segment) e1.nextElement();
            // The inner enumeration restarts for each edge of this polygon, so n and m edges give
            // up to n times m intersection tests.
            Enumeration e2 = polygon2.getSegments();
            for ( ; e2.hasMoreElements(); )
            {
                Segment seg2 = (Segment) e2.nextElement();
                if ( seg1.intersects( seg2 ) )
                {
                    return true;
                }
            }
        }

        // a polygon lying wholly inside the other is not detected

        return false;
    }

    /**
     * Builds a fan from the vertex average: one triangle for each consecutive vertex pair, plus a
     * closing one from the first vertex to the last. n vertices therefore give n triangles, and
     * the four-vertex ship yields four.
     */
    private void updateTriangles()
    {
        if ( trianglesDirty )
        {
            triangles.removeAllElements();

            Vector2 firstRay = null;
            Vector2 prevRay = null;

            Vector2 center = getCentroid();

            for ( Enumeration rays = vertices.elements(); rays.hasMoreElements(); )
            {
                Vector2 ray = (Vector2) rays.nextElement();

                if ( prevRay == null )
                {
                    firstRay = ray;
                    prevRay = ray;
                }
                else
                {
                    triangles.addElement( new Triangle( center, ray, prevRay ) );
                    prevRay = ray;
                }
            }

            if ( firstRay != null )
            {
                triangles.addElement( new Triangle( center, firstRay, prevRay ) );
            }

        }
        // Cleared even for an empty polygon, which simply has no triangles.
        trianglesDirty = false;
    }

    /**
     * A plain average of the vertices, not the area centroid: (0,0), (4,0), (0,4) gives (4/3,
     * 4/3). Each recompute builds a new object, so a reference returned earlier keeps the old
     * value.
     */
    public final Vector2 getCentroid()
    {
        if ( centroidDirty )
        {
            double sumX = 0.0;
            double sumY = 0.0;

            for ( Enumeration rays = vertices.elements(); rays.hasMoreElements(); )
            {
                Vector2 ray = (Vector2) rays.nextElement();
                sumX += ray.x;
                sumY += ray.y;
            }

            // With no vertices both sums divide by zero and give NaN.
            centroid = new Vector2( sumX / vertices.size(), sumY / vertices.size() );

            centroidDirty = false;
            return centroid;
        }
        return centroid;
    }

    /**
     * Links each vertex to the one before it, with the segment starting at the later vertex, then
     * closes the loop from the first vertex to the last. n vertices give n segments, one of zero
     * length when n is 1, and each segment references the vertex objects themselves.
     */
    private void updateSegments()
    {
        if ( segmentsDirty )
        {
            segments.removeAllElements();

            Vector2 firstRay = null;
            Vector2 prevRay = null;

            for ( Enumeration rays = vertices.elements(); rays.hasMoreElements(); )
            {
                Vector2 ray = (Vector2) rays.nextElement();
                if ( prevRay == null )
                {
                    firstRay = ray;
                    prevRay = ray;
                }
                else
                {
                    segments.addElement( new Segment( ray, prevRay ) );
                    prevRay = ray;
                }
            }

            if ( firstRay != null )
            {
                segments.addElement( new Segment( firstRay, prevRay ) );
            }

        }
        segmentsDirty = false;
    }

    /**
     * Minimum and maximum over all vertices: (2,3), (-1,5), (4,0) give origin (-1,0), width 5 and
     * height 5. With no vertices the box sits at (0,0) with zero size.
     */
    public final Box getBounds()
    {
        if ( boundsDirty )
        {
            boolean first = true;
            double minX = 0.0;
            double maxX = 0.0;
            double minY = 0.0;
            double maxY = 0.0;

            for ( Enumeration rays = vertices.elements(); rays.hasMoreElements(); )
            {
                Vector2 ray = (Vector2) rays.nextElement();
                if ( first )
                {
                    minX = ray.x;
                    maxX = ray.x;
                    minY = ray.y;
                    maxY = ray.y;
                    first = false;
                }
                else
                {
                    minX = Math.min( minX, ray.x );
                    maxX = Math.max( maxX, ray.x );
                    minY = Math.min( minY, ray.y );
                    maxY = Math.max( maxY, ray.y );
                }
            }

            bounds.set( new Vector2( minX, minY ), Math.abs( maxX - minX ), Math.abs( maxY - minY ) );
            boundsDirty = false;
        }
        return bounds;
    }

    public final void rotate( double cx, double cy, double theta )
    {
        Enumeration vertices = getVertices();
        while ( vertices.hasMoreElements() )
        {
            Vector2 p = (Vector2) vertices.nextElement(); // get line vertex

            // REMEMBER: p.x and p.y are OFFSETS from line origin

            // apply the rotation matrix [ cos(theta) -sin(theta) ]
            // [ sin(theta) cos(theta) ]

            double xo, yo, xn, yn;

            xo = p.x - cx;
            yo = p.y - cy;

            // Standard rotation by theta radians: (1,0) about the origin by pi/2 becomes about
            // (0,1).
            xn = xo * Math.cos( theta ) - yo * Math.sin( theta );
            yn = xo * Math.sin( theta ) + yo * Math.cos( theta );

            xn += cx;
            yn += cy;

            p.x = xn;
            p.y = yn;
        }
    }

    public final String toString()
    {
        // Each vertex is prefixed with a comma and space, so a non-empty result starts with ", "
        // and an empty polygon gives "".
        String s = "";
        for ( Enumeration vertices = getVertices(); vertices.hasMoreElements(); )
        {
            Vector2 vertex = (Vector2) vertices.nextElement();
            s += ", " + vertex;
        }
        return s;
    }
}
