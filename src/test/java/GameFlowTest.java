/*
 * Drives the title menu and the game state through the harness, with the game thread halted so
 * that each tap runs the input step directly. FIRE on a fresh menu starts wave one, and the menu
 * command pauses into the title menu with continue game selected. A pause and resume by the host
 * keep the same canvas, score and command. Losing the last ship returns to the menu without
 * continue and records the high score.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Jobs 3, 9 and 10: a new game, game over, and the pause menu; a pause by the host keeps the game.
 */
public class GameFlowTest extends GameHarness
{
    @Before
    public void setUp() throws Exception
    {
        start();
        halt();
    }

    @Test
    public void newGameStartsWaveOneWithAShipFadingInAtTheCentre() throws Exception
    {
        tap( Canvas.FIRE );

        assertEquals( Boolean.FALSE, get( canvas, "titleScreen" ) );
        assertEquals( Integer.valueOf( 0 ), get( canvas, "score" ) );
        assertEquals( Integer.valueOf( 3 ), get( canvas, "lives" ) );
        assertEquals( 1, ( (java.util.Vector) get( canvas, "asteroids" ) ).size() );
        assertEquals( 20, ( (Object[]) get( canvas, "stars" ) ).length );
        Object ship = get( canvas, "ship" );
        // Positions are ten units per pixel, and the width is halved in int arithmetic first: a
        // 176-pixel-wide canvas puts the ship at x = 176 / 2 * 10 = 880.
        assertArrayEquals( new double[] { canvas.getWidth() / 2 * 10, canvas.getHeight() / 2 * 10 }, position( ship ), 0 );
        assertEquals( Boolean.FALSE, call( ship, "isFadeComplete" ) );
        assertTrue( hasCommand( canvas, "menuCommand" ) );
    }

    @Test
    public void pauseOffersContinueFirstAndNewGameStartsAfresh() throws Exception
    {
        tap( Canvas.FIRE );
        set( canvas, "score", Integer.valueOf( 30 ) );
        // The menu command is sent through the host's display as the soft key would send it; while
        // the menu shows, the command is taken off the canvas.
        display().commandAction( (Command) get( midlet, "menuCommand" ), canvas );
        assertEquals( Boolean.TRUE, get( canvas, "titleScreen" ) );
        assertEquals( "continue game", selected() );
        assertFalse( hasCommand( canvas, "menuCommand" ) );

        // FIRE on continue game returns to play and keeps the score of 30.
        tap( Canvas.FIRE );
        assertEquals( Boolean.FALSE, get( canvas, "titleScreen" ) );
        assertEquals( Integer.valueOf( 30 ), get( canvas, "score" ) );

        // GAME_A opens the menu during play; RIGHT then moves from continue game to new game, and
        // choosing it resets the score to 0.
        tap( Canvas.GAME_A );
        assertEquals( Boolean.TRUE, get( canvas, "menuActive" ) );
        tap( Canvas.RIGHT );
        tap( Canvas.FIRE );
        assertEquals( Integer.valueOf( 0 ), get( canvas, "score" ) );
        assertEquals( "[continue game, new game, vibrate on, about, exit]", menuItems() );
    }

    @Test
    public void resumeAfterTheHostPausesKeepsTheGameAndItsMenuCommand() throws Exception
    {
        tap( Canvas.FIRE );
        set( canvas, "score", Integer.valueOf( 30 ) );
        // MicroEmulator pauses the MIDlet when its window is minimized and starts it again when
        // the window comes back.
        MIDletAccess access = MIDletBridge.getMIDletAccess( (MIDlet) midlet );
        // The host runs pauseApp then startApp; the canvas must still be the same object and still
        // current afterwards, or the game in progress would be lost.
        access.pauseApp();
        access.startApp();
        // setCurrent from startApp takes effect on the host's event thread, hence the wait.
        Thread.sleep( 300 );

        assertSame( canvas, get( midlet, "canvas" ) );
        assertSame( canvas, display().getCurrent() );
        assertEquals( Integer.valueOf( 30 ), get( canvas, "score" ) );
        assertTrue( hasCommand( canvas, "menuCommand" ) );
    }

    @Test
    public void gameOverAfterTheLastShipReturnsToTheMenuWithoutContinue() throws Exception
    {
        call( canvas, "startNewGame" );
        call( canvas, "startNewGame" );
        set( canvas, "score", Integer.valueOf( 120 ) );
        set( canvas, "lives", Integer.valueOf( 1 ) );
        call( canvas, "shipDestroyed" );
        // Frames run until the title screen returns, capped at 40 so that a game-over path that
        // never ends fails the assertions instead of looping forever.
        for ( int frame = 0; frame < 40 && get( canvas, "titleScreen" ).equals( Boolean.FALSE ); frame++ )
        {
            call( canvas, "updateGame" );
        }
        assertNull( get( canvas, "ship" ) );
        assertEquals( Boolean.TRUE, get( canvas, "menuActive" ) );
        // With no game left to resume, the menu lists no continue game item.
        assertEquals( "[new game, vibrate on, about, exit]", menuItems() );
        assertEquals( Integer.valueOf( 120 ), get( canvas, "highScore" ) );
        assertFalse( hasCommand( canvas, "menuCommand" ) );
    }
}
