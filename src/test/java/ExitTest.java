/*
 * Checks that both ways of leaving a game, the exit command on the canvas and the exit menu item,
 * end the MIDlet and store the score, which a canvas built afterwards reads back as its high
 * score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 13: the Exit soft key and the "exit" menu item save and end the MIDlet.
 */
public class ExitTest extends GameHarness
{
    @Before
    public void setUp() throws Exception
    {
        start();
        halt();
        set( canvas, "score", Integer.valueOf( 70 ) );
    }

    private void assertSavedAndDestroyed() throws Exception
    {
        // Ending the MIDlet goes through the host, so the test waits before checking that the
        // bridge no longer reports this MIDlet as current.
        Thread.sleep( 200 );
        assertNotSame( midlet, MIDletBridge.getCurrentMIDlet() );
        assertEquals( Integer.valueOf( 70 ), get( make( "AsteroidBeltCanvas" ), "highScore" ) );
    }

    @Test
    public void exitSoftKeySavesAndEndsTheMidlet() throws Exception
    {
        assertTrue( hasCommand( canvas, "exitCommand" ) );
        display().commandAction( (Command) get( midlet, "exitCommand" ), canvas );
        assertSavedAndDestroyed();
    }

    @Test
    public void exitMenuItemSavesAndEndsTheMidlet() throws Exception
    {
        // From the first item, new game, LEFT wraps round to the last item, exit.
        tap( Canvas.LEFT );
        assertEquals( "exit", selected() );
        tap( Canvas.FIRE );
        assertSavedAndDestroyed();
    }
}
