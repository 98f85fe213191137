/*
 * Unit tests that build geometry, menu and body objects directly, without the emulator. They cover
 * segment intersection, including crossing, touching and collinear overlap. They cover whether a
 * polygon contains a point, crosses a segment or overlaps another polygon, then the carousel's
 * wrap-around and how it keeps its place when items change, and finally how a ship's step limits
 * movement. The helpers build segments from coordinates and axis-aligned squares from a corner and
 * a side.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The rules that collisions, the menu and movement rest on: segments, polygons, the carousel and
 * a body's step.
 */
public class GeometryTest
{
    private static Segment segment( double x1, double y1, double x2, double y2 )
    {
        return new Segment( new Vector2( x1, y1 ), new Vector2( x2, y2 ) );
    }

    private static Polygon square( double left, double top, double side )
    {
        Polygon square = new Polygon();
        square.addVertex( new Vector2( left, top ) );
        square.addVertex( new Vector2( left + side, top ) );
        square.addVertex( new Vector2( left + side, top + side ) );
        square.addVertex( new Vector2( left, top + side ) );
        return square;
    }

    @Test
    public void segmentsIntersectWhenTheyCrossOrShareALine()
    {
        assertTrue( segment( 0, 0, 10, 10 ).intersects( segment( 0, 10, 10, 0 ) ) );
        // Each pair is checked both ways round, so the result must not depend on which segment is
        // the receiver.
        assertTrue( segment( 0, 0, 10, 0 ).intersects( segment( 5, -5, 5, 5 ) ) );
        assertTrue( segment( 5, -5, 5, 5 ).intersects( segment( 0, 0, 10, 0 ) ) );
        // Collinear segments that overlap count as intersecting; parallel ones a unit apart do
        // not.
        assertTrue( segment( 0, 0, 0, 10 ).intersects( segment( 0, 5, 0, 20 ) ) );
        assertTrue( segment( 0, 0, 4, 4 ).intersects( segment( 2, 2, 6, 6 ) ) );

        assertFalse( segment( 0, 0, 10, 0 ).intersects( segment( 0, 1, 10, 1 ) ) );
        assertFalse( segment( 0, 0, 0, 10 ).intersects( segment( 1, 0, 1, 10 ) ) );
        // Both ends of the second segment lie below the line y = x, so there is no crossing.
        assertFalse( segment( 0, 0, 10, 10 ).intersects( segment( 6, 0, 10, 2 ) ) );
        // The two lines meet at (2.5, 2.5), beyond the ends of both segments, so there is no
        // intersection.
        assertFalse( segment( 0, 0, 1, 1 ).intersects( segment( 5, 0, 6, -1 ) ) );
    }

    @Test
    public void polygonContainsCrossesAndOverlaps()
    {
        Polygon square = square( 0, 0, 10 );
        assertTrue( square.containsPoint( new Vector2( 5, 5 ) ) );
        // A point on an edge counts as inside.
        assertTrue( square.containsPoint( new Vector2( 0, 5 ) ) );
        assertFalse( square.containsPoint( new Vector2( 15, 5 ) ) );

        assertTrue( square.crossesSegment( segment( -5, 5, 15, 5 ) ) );
        // A segment wholly inside the square counts as crossing it, even though it cuts no edge.
        assertTrue( square.crossesSegment( segment( 2, 2, 8, 8 ) ) );
        // This segment lies wholly right of x = 10.
        assertFalse( square.crossesSegment( segment( 11, 0, 20, 10 ) ) );

        assertTrue( square.overlaps( square( 5, 5, 10 ) ) );
        assertFalse( square.overlaps( square( 20, 20, 10 ) ) );
    }

    @Test
    public void carouselWrapsAndKeepsItsPlaceOnInsertReplaceAndRemove()
    {
        CarouselView carousel = new CarouselView( 100, 30 );
        Label a = new Label( "a" ), b = new Label( "b" ), c = new Label( "c" );
        carousel.addItem( a );
        // With one item, next returns false because the selection cannot move; with three,
        // previous from a wraps to c, and next from c wraps back to a.
        assertFalse( carousel.next() );
        carousel.addItem( b );
        carousel.addItem( c );
        assertTrue( carousel.previous() );
        assertEquals( c, carousel.getSelected() );
        assertTrue( carousel.next() );
        assertEquals( a, carousel.getSelected() );

        Label d = new Label( "d" );
        // Inserting d at index 0 puts it before a, so previous from a reaches d.
        carousel.insertItem( d, 0 );
        carousel.select( a );
        carousel.previous();
        assertEquals( d, carousel.getSelected() );

        Label e = new Label( "e" );
        // replaceItem returns false once b has gone; e takes b's place after a.
        assertTrue( carousel.replaceItem( b, e ) );
        assertFalse( carousel.replaceItem( b, e ) );
        carousel.select( a );
        carousel.next();
        assertEquals( e, carousel.getSelected() );

        // With d removed, a is first again, so next from c, the last item, wraps to a.
        assertTrue( carousel.removeItem( d ) );
        carousel.select( c );
        carousel.next();
        assertEquals( a, carousel.getSelected() );
    }

    @Test
    public void stepClampsSpeedThenTheCarriedOffset()
    {
        Ship ship = new Ship( 10 );
        ship.applyForce( new Vector2( 100, 0 ) );
        // The force of 100 moves the ship only 10 in one step, and its saved position stays at 0.
        ship.step();
        assertEquals( 10, ship.position.x, 1e-9 );
        assertEquals( 0, ship.getSavedPosition().x, 1e-9 );

        for ( int i = 0; i < 20; i++ )
        {
            ship.applyForce( new Vector2( 100, 0 ) );
            ship.step();
        }
        // After twenty more pushes the position leads the saved position by 140, less than the 210
        // that twenty-one unlimited steps of 10 would give.
        assertEquals( 140, ship.position.x - ship.getSavedPosition().x, 1e-9 );
    }
}
