/*
 * Starts the game without halting it, so the first test can watch the running game thread read
 * keys and draw frames; the other tests halt it and step the input by hand. They cover the
 * starting menu and browsing with wrap-around, a held key that steps only once, vibrate switching
 * with its saved value, and an about alert that stays up until it is dismissed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.Before;
import org.junit.Test;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceFactory;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.MutableImage;

/**
 * Jobs 1, 2, 11 and 12: the title screen, its carousel menu, the vibrate item and about.
 */
public class TitleMenuTest extends GameHarness
{
    @Before
    public void setUp() throws Exception
    {
        start();
    }

    @Test
    public void startsOnTitleScreenWithMenuAndRunningGameThread() throws Exception
    {
        assertSame( canvas, display().getCurrent() );
        assertEquals( Boolean.TRUE, get( canvas, "titleScreen" ) );
        assertEquals( Boolean.TRUE, get( canvas, "menuActive" ) );
        assertEquals( "[new game, vibrate on, about, exit]", menuItems() );
        assertEquals( "new game", selected() );

        // The game thread reads the keys: a RIGHT held over several frames steps once.
        press( Canvas.RIGHT );
        // 300 ms spans several frames of the running thread, so a held key that repeated would
        // move the selection past vibrate on.
        Thread.sleep( 300 );
        release( Canvas.RIGHT );
        Thread.sleep( 200 );
        assertEquals( "vibrate on", selected() );

        // A flush of the frame the game thread drew makes the host repaint once.
        halt();
        // An array lets the anonymous listener change the count, which a local int could not.
        final int[] repaints = { 0 };
        // The device display's context field holds the emulator context, which is reached by
        // reflection to register the listener.
        Object host = get( DeviceFactory.getDevice().getDeviceDisplay(), "context" );
        ( (EmulatorContext) host ).getDisplayComponent().addDisplayRepaintListener( new DisplayRepaintListener()
        {
            public void repaintInvoked( MutableImage image )
            {
                repaints[0]++;
            }
        } );
        // With the game thread halted, only this flush can draw, so exactly one repaint is
        // expected.
        canvas.flushGraphics();
        assertEquals( 1, repaints[0] );
    }

    @Test
    public void leftAndRightBrowseWithWrapAroundAndFireChooses() throws Exception
    {
        halt();
        tap( Canvas.LEFT );
        assertEquals( "exit", selected() );
        tap( Canvas.RIGHT );
        assertEquals( "new game", selected() );

        // RIGHT stays pressed over two input steps yet moves the selection only once.
        press( Canvas.RIGHT );
        call( canvas, "handleInput" );
        call( canvas, "handleInput" );
        release( Canvas.RIGHT );
        call( canvas, "handleInput" );
        assertEquals( "vibrate on", selected() );

        // LEFT goes back to new game, so FIRE starts a game.
        tap( Canvas.LEFT );
        tap( Canvas.FIRE );
        assertEquals( Boolean.FALSE, get( canvas, "titleScreen" ) );
    }

    @Test
    public void vibrateItemSwitchesTheSettingAndSavesIt() throws Exception
    {
        halt();
        tap( Canvas.RIGHT );
        tap( Canvas.FIRE );
        assertEquals( "vibrate off", selected() );
        assertEquals( Boolean.FALSE, get( canvas, "vibrationEnabled" ) );
        // A canvas built afterwards reads false, so the change is stored at once.
        assertEquals( Boolean.FALSE, get( make( "AsteroidBeltCanvas" ), "vibrationEnabled" ) );

        tap( Canvas.FIRE );
        assertEquals( "vibrate on", selected() );
        assertEquals( Boolean.TRUE, get( canvas, "vibrationEnabled" ) );
    }

    @Test
    public void aboutShowsOneAlertUntilDismissed() throws Exception
    {
        halt();
        tap( Canvas.LEFT );
        tap( Canvas.LEFT );
        assertEquals( "about", selected() );

        // FIRE's release reaches the alert, not the canvas, so the canvas keeps reporting FIRE.
        press( Canvas.FIRE );
        // One input step with FIRE pressed opens the about alert on the host's event thread, hence
        // the wait.
        call( canvas, "handleInput" );
        Thread.sleep( 200 );
        Displayable alert = display().getCurrent();
        assertTrue( ( (Alert) alert ).getString().startsWith( "Asteroid Belt\nby Alex Sample" ) );
        // Two more steps with FIRE still reported must not put up a second alert.
        call( canvas, "handleInput" );
        call( canvas, "handleInput" );
        Thread.sleep( 200 );
        assertSame( alert, display().getCurrent() );

        // Dismissing the alert through the host's display brings the canvas back.
        display().commandAction( Alert.DISMISS_COMMAND, alert );
        Thread.sleep( 200 );
        assertSame( canvas, display().getCurrent() );
    }
}
