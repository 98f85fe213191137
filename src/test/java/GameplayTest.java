/*
 * Starts a new game with the game thread halted, then drives single frames through updateGame,
 * checkCollisions and the other game methods by reflection. It checks positions, score, lives,
 * waves and explosions. setUp keeps the first ship, its starting centre and the live asteroid
 * Vector, so that tests can move, add or remove rocks in place and the game sees the change.
 * Positions are ten units per pixel, which is why the canvas size is multiplied by ten wherever an
 * edge is meant.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 4 to 8: flying, shooting, waves, losing a ship and the saucer, one frame at a time.
 */
public class GameplayTest extends GameHarness
{
    private Object   ship;
    private double[] centre;
    private Vector   rocks;

    @Before
    public void setUp() throws Exception
    {
        start();
        halt();
        call( canvas, "startNewGame" );
        ship = get( canvas, "ship" );
        centre = position( ship );
        rocks = (Vector) get( canvas, "asteroids" );
    }

    /**
     * Runs frames while the named field is non-null and returns how many ran: a field cleared
     * after 3 frames gives 3, while one that is never cleared gives most + 1, so a result below
     * most means it was cleared in time.
     */
    private int frames( String field, int most ) throws Exception
    {
        int frame = 0;
        while ( get( canvas, field ) != null && frame++ < most )
        {
            call( canvas, "updateGame" );
        }
        return frame;
    }

    @Test
    public void arrowsTurnThrustAndBrakeAndShipAndRocksWrapAcrossEdges() throws Exception
    {
        tap( Canvas.RIGHT );
        // One tap turns the ship 0.2 radians from its starting heading of pi; the LEFT tap turns
        // it back.
        assertEquals( Math.PI + 0.2, ( (Double) get( ship, "heading" ) ).doubleValue(), 1e-9 );
        tap( Canvas.LEFT );
        assertEquals( Math.PI, ( (Double) get( ship, "heading" ) ).doubleValue(), 1e-9 );

        tap( Canvas.UP );
        call( canvas, "updateGame" );
        // One frame of thrust moves the ship 10 units towards smaller y; after the brake the next
        // frame moves it only 1 more, to centre − 11.
        assertEquals( centre[1] - 10, position( ship )[1], 1e-9 );
        tap( Canvas.DOWN );
        call( canvas, "updateGame" );
        assertEquals( centre[1] - 11, position( ship )[1], 1e-9 );

        // With the ship just past the left edge and a rock 50 units past the bottom, one frame
        // wraps both: the ship to x = width × 10 and the rock to y = 0.
        call( ship, "setPosition", Double.valueOf( -5 ), Double.valueOf( centre[1] ) );
        call( rocks.elementAt( 0 ), "setPosition", Double.valueOf( 100 ), Double.valueOf( canvas.getHeight() * 10 + 50 ) );
        call( canvas, "updateGame" );
        assertEquals( canvas.getWidth() * 10, position( ship )[0], 0 );
        assertEquals( 0, position( rocks.elementAt( 0 ) )[1], 0 );
    }

    @Test
    public void bulletSplitsRockScoresTenAndLeavesAnExplosionThatFades() throws Exception
    {
        set( ship, "age", Integer.valueOf( 20 ) );
        Object rock = rocks.elementAt( 0 );
        // The rock sits 450 units, 45 pixels, from the ship towards smaller y, the way the thrust
        // check shows the ship faces.
        call( rock, "setPosition", Double.valueOf( centre[0] ), Double.valueOf( centre[1] - 450 ) );
        tap( Canvas.FIRE );
        // The bullet must be gone within seven frames, which only a hit on the rock brings about
        // in this setup.
        assertTrue( frames( "playerBullet", 8 ) < 8 );

        assertEquals( Integer.valueOf( 10 ), get( canvas, "score" ) );
        assertEquals( 2, rocks.size() );
        // The hit split the rock into two rocks of size 2, scored 10 and left one explosion.
        assertEquals( Integer.valueOf( 2 ), get( rocks.elementAt( 0 ), "size" ) );
        assertEquals( Integer.valueOf( 2 ), get( rocks.elementAt( 1 ), "size" ) );
        Vector explosions = (Vector) get( canvas, "explosions" );
        assertEquals( 1, explosions.size() );

        Object smallest = make( "Asteroid", make( "Vector2" ), make( "Vector2" ), Integer.valueOf( 1 ) );
        rocks.addElement( smallest );
        // A size-1 rock splits into nothing: it is only removed, so the count goes from 3 back to
        // the two size-2 rocks.
        call( canvas, "splitAsteroid", smallest );
        assertEquals( 2, rocks.size() );
        // Seven frames are enough for the explosion from the first hit and any from the size-1
        // split to fade out.
        for ( int frame = 0; frame < 7; frame++ )
        {
            call( canvas, "updateGame" );
        }
        assertTrue( ( (Vector) get( canvas, "explosions" ) ).isEmpty() );
    }

    @Test
    public void bulletThatWrappedStillHitsARockOnItsPath() throws Exception
    {
        // The bullet starts 50 units past the right edge and moves right; after wrapAround and one
        // step, a rock at x = 150 on the same row must count as hit, so a bullet that has just
        // wrapped still collides along its path.
        Object bullet = make( "Bullet", make( "Vector2", Double.valueOf( canvas.getWidth() * 10 + 50 ), Double.valueOf( 500 ) ),
                make( "Vector2", Double.valueOf( 1 ), Double.valueOf( 0 ) ), Double.valueOf( 300 ) );
        call( canvas, "wrapAround", bullet );
        call( bullet, "step" );
        Object rock = make( "Asteroid", make( "Vector2", Double.valueOf( 150 ), Double.valueOf( 500 ) ), make( "Vector2" ), Integer.valueOf( 1 ) );
        assertEquals( Boolean.TRUE, call( rock, "collidesWith", bullet ) );
    }

    @Test
    public void clearedWaveBringsOneRockMoreAndAFreshShip() throws Exception
    {
        // Emptying the live Vector clears the wave, and one frame then starts wave 2 with two
        // rocks and a new ship object.
        rocks.removeAllElements();
        call( canvas, "updateGame" );
        assertEquals( Integer.valueOf( 2 ), get( canvas, "wave" ) );
        assertEquals( 2, ( (Vector) get( canvas, "asteroids" ) ).size() );
        assertNotSame( ship, get( canvas, "ship" ) );
    }

    @Test
    public void rockDestroysTheShipOnlyAfterFadeInAndANewShipComesAfterAWait() throws Exception
    {
        // A rock placed on a ship just made by the new game does not destroy it while it fades in;
        // at age 21 the same overlap does, costing a life and leaving one explosion.
        rocks.setElementAt( make( "Asteroid", make( "Vector2", Double.valueOf( centre[0] ), Double.valueOf( centre[1] ) ), make( "Vector2" ),
                Integer.valueOf( 1 ) ), 0 );
        call( canvas, "checkCollisions" );
        assertSame( ship, get( canvas, "ship" ) );

        set( ship, "age", Integer.valueOf( 21 ) );
        call( canvas, "checkCollisions" );
        assertNull( get( canvas, "ship" ) );
        assertEquals( Integer.valueOf( 2 ), get( canvas, "lives" ) );
        assertEquals( 1, ( (Vector) get( canvas, "explosions" ) ).size() );

        rocks.removeAllElements();
        // One rock at the origin, away from the centre, keeps the wave from being cleared, which
        // would bring a fresh ship at once.
        rocks.addElement( make( "Asteroid", make( "Vector2" ), make( "Vector2" ), Integer.valueOf( 1 ) ) );
        // The ship stays gone for 15 frames and returns on the 16th.
        for ( int frame = 0; frame < 15; frame++ )
        {
            call( canvas, "updateGame" );
        }
        assertNull( get( canvas, "ship" ) );
        call( canvas, "updateGame" );
        assertNotNull( get( canvas, "ship" ) );
    }

    @Test
    public void saucerAndItsBulletDestroyTheShipAfterFadeIn() throws Exception
    {
        rocks.removeAllElements();
        set( ship, "age", Integer.valueOf( 20 ) );
        set( canvas, "saucerBullet", make( "Bullet", make( "Vector2", Double.valueOf( centre[0] ), Double.valueOf( centre[1] ) ),
                make( "Vector2", Double.valueOf( 1 ), Double.valueOf( 0 ) ), Double.valueOf( 120 ) ) );
        // A saucer bullet on the ship's centre destroys a ship of age 20.
        call( canvas, "checkCollisions" );
        assertNull( get( canvas, "ship" ) );

        // The fresh ship is then destroyed by a saucer on its centre; the two losses take lives
        // from 3 to 1.
        call( canvas, "createShip" );
        set( get( canvas, "ship" ), "age", Integer.valueOf( 21 ) );
        Object saucer = make( "Saucer", Integer.valueOf( 0 ), Double.valueOf( 20 ) );
        call( saucer, "setPosition", Double.valueOf( centre[0] ), Double.valueOf( centre[1] ) );
        set( canvas, "saucer", saucer );
        call( canvas, "checkCollisions" );
        assertNull( get( canvas, "ship" ) );
        assertEquals( Integer.valueOf( 1 ), get( canvas, "lives" ) );
    }

    @Test
    public void saucerEntersAtASideFiresAtTheShipLeavesAndPaysAHundredWhenHit() throws Exception
    {
        call( canvas, "spawnSaucer" );
        Object saucer = get( canvas, "saucer" );
        double x = position( saucer )[0];
        // The saucer enters at one side: x is 0 or the right edge.
        assertTrue( x == 0 || x == canvas.getWidth() * 10 );

        set( ship, "age", Integer.valueOf( 11 ) );
        set( saucer, "tick", Integer.valueOf( 11 ) );
        // With the age and tick set as here, one updateSaucer fires. The launch velocity must
        // point from the saucer at the ship's centre with length 120: an aim of (300, 400) has
        // length 500 and gives (72, 96).
        call( canvas, "updateSaucer" );
        double[] from = position( saucer );
        double[] aim = { centre[0] - from[0], centre[1] - from[1] };
        double length = Math.sqrt( aim[0] * aim[0] + aim[1] * aim[1] );
        assertArrayEquals( new double[] { 120 * aim[0] / length, 120 * aim[1] / length },
                xy( get( get( canvas, "saucerBullet" ), "launchVelocity" ) ), 1e-6 );

        // A saucer 100 units past the right edge is removed rather than wrapped.
        call( saucer, "setPosition", Double.valueOf( canvas.getWidth() * 10 + 100 ), Double.valueOf( from[1] ) );
        call( canvas, "updateSaucer" );
        assertNull( get( canvas, "saucer" ) );

        set( canvas, "saucerBullet", null );
        call( rocks.elementAt( 0 ), "setPosition", Double.valueOf( 0 ), Double.valueOf( 0 ) );
        call( canvas, "spawnSaucer" );
        // The new saucer sits 40 pixels from the ship in its line of fire; the hit must come
        // within two frames and pay 100 with one explosion.
        call( get( canvas, "saucer" ), "setPosition", Double.valueOf( centre[0] ), Double.valueOf( centre[1] - 400 ) );
        set( ship, "age", Integer.valueOf( 20 ) );
        tap( Canvas.FIRE );
        assertTrue( frames( "saucer", 3 ) < 3 );
        assertEquals( Integer.valueOf( 100 ), get( canvas, "score" ) );
        assertEquals( 1, ( (Vector) get( canvas, "explosions" ) ).size() );
    }
}
