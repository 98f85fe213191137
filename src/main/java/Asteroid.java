/*
 * Builds a rock outline whose vertices are offsets from the body's position, with a random choice
 * of outline, drift and spin. Body.step moves the position, while advance turns the outline about
 * its own vertex average. draw converts position plus each offset to pixels by dividing by
 * metersPerPixel. collidesWith tests a bullet's path against a world-space copy of the outline.
 */
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Asteroid extends Body
{
    public Polygon shape;
    public Vector2 drift;
    public double  spin;
    private int    fillColor;
    private int    lineColor;
    public int     size;

    public Asteroid()
    {
        shape = new Polygon();
        drift = new Vector2();
        spin = 0.0;
        fillColor = 0;
        lineColor = 0xFFFFFF;
        size = 3;
    }

    public Asteroid( Vector2 position, Vector2 offset, int size )
    {
        this();
        Random r = new Random( System.currentTimeMillis() );

        this.size = size;
        // The caller's vectors are kept, not copied, so Body.step moving this position also
        // changes the caller's vector.
        this.position = position;
        this.offset = offset;

        int radius;
        // Size picks the outline scale: 2 gives 130, 1 gives 60, and 3 or any other value gives
        // 180.
        switch ( size )
        {
            case 2:
                radius = 130;
                break;
            
            case 1:
                radius = 60;
                break;
            
            default:
                radius = 180;
                break;
        }
        
        // nextInt(3) yields 0, 1 or 2. With radius 130, outline 1 has vertices (0,130), (0,65),
        // (130,0), (0,-130), (0,-65), (-130,0) and (-32,32), the last from integer division.
        switch ( r.nextInt( 3 ) )
        {
            case 1:
                addVertex( 0, radius );
                addVertex( 0, radius/2 );
                addVertex( radius, 0 );
                addVertex( 0, -1 * radius );
                addVertex( 0, -1 * radius / 2 );                
                addVertex( -1 * radius , 0 );
                addVertex( -1 * radius / 4, radius / 4);
                break;
            
            case 2:
                addVertex( 0, radius / 2 );
                addVertex( radius / 4, radius / 4 );
                addVertex( radius, 0 );
                addVertex( radius / 4, -1 * radius / 4 );
                addVertex( 0, -1 * radius );
                addVertex( -1 * radius, 0 );
                break;
            
            default:
                addVertex( 0, radius / 2 );
                addVertex( radius / 2, radius / 2 );
                addVertex( radius / 2, 0 );
                addVertex( 0, -radius / 2 );
                addVertex( -1 * radius, 0 );
                addVertex( -1 * radius, radius / 2 );
                addVertex( -1 * radius / 2, radius );
                break;
        }
        
        // Drift x falls in [-0.9, 0.9) and y in [-1.2, 0); spin lies in [0, 0.2) radians per
        // advance call.
        drift.set( 1.8 *  ( r.nextDouble() ) - 0.9,  1.2 * ( r.nextDouble() ) - 1.2 );
        spin = 0.2 * ( r.nextDouble() );
    }

    public final void addVertex( int x, int y )
    {
        shape.addVertex( new Vector2( x, y ) );
    }

    public final void advance()
    {
        // Rotating about the vertex average leaves that average in place, so the centroid Polygon
        // has cached stays correct.
        Vector2 centroid = shape.getCentroid();
        shape.rotate( centroid.x, centroid.y, spin );
    }
    
    public final void draw( Graphics g, double metersPerPixel )
    {
        Vector2 ray1, ray2, center;

        Enumeration segs = shape.getSegments();
        while ( segs.hasMoreElements() )
        {
            Segment seg = (Segment) segs.nextElement();
            ray1 = seg.start;
            ray2 = seg.end;
            // Each edge is filled as a triangle to the centroid and then outlined, which paints
            // the whole polygon one wedge at a time.
            center = shape.getCentroid();

            g.setColor( fillColor );
            g.fillTriangle( (int) ( ( position.x + ray1.x ) / metersPerPixel ), (int) ( ( position.y + ray1.y ) / metersPerPixel ),
                            (int) ( ( position.x + ray2.x ) / metersPerPixel ), (int) ( ( position.y + ray2.y ) / metersPerPixel ),
                            (int) ( ( position.x + center.x ) / metersPerPixel ), (int) ( ( position.y + center.y ) / metersPerPixel ) );
            
            g.setColor( lineColor );
            g.drawLine( (int) ( ( position.x + ray1.x ) / metersPerPixel ), (int) ( ( position.y + ray1.y ) / metersPerPixel ),
                        (int) ( ( position.x + ray2.x ) / metersPerPixel ), (int) ( ( position.y + ray2.y ) / metersPerPixel ) );
        }
    }

    public final boolean collidesWith( Bullet bullet )
    {
        Polygon polygon = new Polygon( shape );
        polygon.translate( position );

        // The copy keeps the world-space translation off the shared outline. The path from the
        // saved position to the current one catches a bullet that passed through the rock within a
        // single step.
        Segment bulletTrajectory = new Segment( bullet.position, bullet.getSavedPosition() );

        return polygon.crossesSegment( bulletTrajectory );
    }
    
    /**
     * Required by Body, which calls it at the end of each step; asteroids need no per-step work.
     */
    public final void tick()
    {
    }
}
