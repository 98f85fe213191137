/*
 * Player craft: a four-vertex outline around the body's position, a heading in radians and a gray
 * level that fades in over the first twenty steps. turn keeps heading and outline in step, and
 * accelerate and brake push velocity that Body.step clamps and turns into the per-step offset.
 * fire launches a bullet along the heading. The hit tests compare world-space copies of the
 * outlines, and asteroid and saucer hits are ignored until the fade-in ends.
 */
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;

public final class Ship extends Body
{
    private double  thrust;
    public Polygon  shape;
    public double   heading;
    private int     color;
    public Vector2  thrustVector;
    public int      age;

    public Ship( double size )
    {
        thrust = 30.0;
        shape = new Polygon();
        // Heading pi makes the direction (-sin h, cos h) about (0,-1), toward the nose vertex (0,
        // -2*size); the vertex at (0, 1.5*size) indents the tail.
        heading = Math.PI;
        color = 0;
        thrustVector = new Vector2();
        
        // Caps the per-step offset that Body.step adds to position at 140.
        maxLength = 140.0;

        shape.addVertex( new Vector2( 0, -2.0 * size ) );
        shape.addVertex( new Vector2( -1.0 * size, 2.0 * size ) );
        shape.addVertex( new Vector2( 0, 1.5 * size ) );
        shape.addVertex( new Vector2( size, 2.0 * size ) );
    }

    public final void turn( double amount )
    {
        // Heading and outline turn by the same amount so the drawn nose stays on the thrust
        // direction.
        heading += amount;

        Vector2 centroid = shape.getCentroid();
        shape.rotate( centroid.x, centroid.y, amount );
    }

    public final void accelerate()
    {
        // Body.step clamps velocity to 10, so this 30-unit push adds 10 to the offset each step,
        // with friction 1, until the 140 cap.
        thrustVector.set( -1.0 * thrust * Math.sin( heading ), 1.0 * thrust * Math.cos( heading ) );
        applyForce( thrustVector );
    }

    public final void brake()
    {
        // Pushes against the heading at 0.3 times thrust, 9 units, which stays under the velocity
        // clamp.
        thrustVector.set( 0.3 * thrust * Math.sin( heading ), -0.3 * thrust * Math.cos( heading ) );
        applyForce( thrustVector );
    }

    public final Bullet fire( double speed )
    {
        Vector2 direction = new Vector2( -1.0 * Math.sin( heading ), 1.0 * Math.cos( heading ) );
        // The Bullet constructor copies the position, so the shot does not follow the ship
        // afterwards.
        return new Bullet( position, direction, speed );
    }

    public final void draw( Graphics g, double metersPerPixel )
    {
        Triangle triangle;
        Vector2 vertexA,vertexB, vertexC;

        Enumeration polys = shape.getTriangles();
        while( polys.hasMoreElements() )
        {
            triangle = (Triangle) polys.nextElement();
            vertexA = triangle.vertexA;
            vertexB = triangle.vertexB;
            vertexC = triangle.vertexC;

            // The same gray level goes to red, green and blue; tick raises it from 0 toward 255.
            g.setColor( color, color, color );
            g.fillTriangle( (int) ( ( position.x + vertexA.x ) / metersPerPixel),(int) ( ( position.y + vertexA.y ) / metersPerPixel),
                            (int) ( ( position.x + vertexB.x ) / metersPerPixel),(int) ( ( position.y + vertexB.y ) / metersPerPixel),
                            (int) ( ( position.x + vertexC.x ) / metersPerPixel),(int) ( ( position.y + vertexC.y ) / metersPerPixel) );
        }

        Vector2 ray1, ray2;
        Enumeration segs = shape.getSegments();
        while ( segs.hasMoreElements() )
        {
            Segment seg = (Segment) segs.nextElement();
            ray1 = seg.start;
            ray2 = seg.end;

            g.setColor( color, color, color );
            g.drawLine( (int) ( ( position.x + ray1.x ) / metersPerPixel ), (int) ( ( position.y + ray1.y ) / metersPerPixel ),
                        (int) ( ( position.x + ray2.x ) / metersPerPixel ), (int) ( ( position.y + ray2.y ) / metersPerPixel ) );
        }
    }

    public final boolean hitsAsteroid( Asteroid asteroid )
    {
        // GRACE PERIOD: Ignore hits while the ship is fading in.
        if ( age > 20 )
        {
            // The copies keep the world-space translation off the shared outlines.
            Polygon playerPolygon = new Polygon( shape );
            playerPolygon.translate( position );
    
            Polygon asteroidPolygon = new Polygon( asteroid.shape );
            asteroidPolygon.translate( asteroid.position );
    
            return playerPolygon.overlaps( asteroidPolygon );
        }
        return false;
    }

    /**
     * Unlike asteroid and saucer hits, this has no grace period.
     */
    public final boolean hitsBullet( Bullet bullet )
    {
        Polygon polygon = new Polygon( shape );
        polygon.translate( position );

        Segment bulletTrajectory = new Segment( bullet.position, bullet.getSavedPosition() );

        return polygon.crossesSegment( bulletTrajectory );
    }

    public final boolean hitsSaucer( Saucer saucer )
    {
        // GRACE PERIOD: Ignore hits while the ship is fading in.
        if ( age > 20 )
        {
            Polygon playerPolygon = new Polygon( shape );
            playerPolygon.translate( position );
    
            Polygon saucerPolygon = new Polygon( saucer.outline );
            saucerPolygon.translate( saucer.position );
    
            return playerPolygon.overlaps( saucerPolygon );
        }
        return false;
    }
    
    public final void reset()
    {
        // Replaces GameObject.reset without calling it, so position and heading stay where they
        // are; only the fade-in restarts.
        age = 0;
        color = 0;
    }
    
    public final boolean isFadeComplete()
    {
        // True from age 20, while hitsAsteroid and hitsSaucer begin to count hits at age 21.
        if ( age >= 20 )
        {
            return true;
        }
        return false;
    }
    
    public final void tick()
    {
        // Body.step calls this once per step, so age counts steps since the last reset.
        age++;
        
        if ( age < 20 )
        {
            // Reaches 82 at age 10 and 157 at age 19, then jumps to 255 at age 20 and stays there.
            color = (int) ( 165.75 * age / 20.0 );        
        }
        else if ( age == 20 )
        {
            color = 255;
        }
    }
}
