/*
 * Checks that the high score and the vibrate setting reach a canvas built later, which reads them
 * from the record store. A high score record whose value is not a number leaves the high score at
 * 0 and the menu on new game.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/**
 * Job 14: the high score and the vibrate setting come back from the record store "information".
 */
public class SettingsTest extends GameHarness
{
    @Before
    public void setUp() throws Exception
    {
        start();
        halt();
    }

    @Test
    public void highScoreAndVibrateSavedInOneRunAreReadAtTheNextStart() throws Exception
    {
        // Switching vibrate off and then on makes the stored value come from a write rather than a
        // default; stop then stores the score of 250.
        call( canvas, "setVibration", Boolean.FALSE );
        call( canvas, "setVibration", Boolean.TRUE );
        set( canvas, "score", Integer.valueOf( 250 ) );
        call( canvas, "stop" );

        Object next = make( "AsteroidBeltCanvas" );
        assertEquals( Integer.valueOf( 250 ), get( next, "highScore" ) );
        assertEquals( Boolean.TRUE, get( next, "vibrationEnabled" ) );
        assertEquals( "[new game, vibrate on, about, exit]", get( get( next, "menu" ), "items" ).toString() );
    }

    @Test
    public void highScoreThatIsNoNumberLeavesTheDefault() throws Exception
    {
        RecordStore store = (RecordStore) get( canvas, "recordStore" );
        // A record whose value does not parse as a number is added to the store the running canvas
        // holds open.
        byte[] text = "High score: lots".getBytes();
        store.addRecord( text, 0, text.length );

        Object next = make( "AsteroidBeltCanvas" );
        assertEquals( Integer.valueOf( 0 ), get( next, "highScore" ) );
        assertEquals( "new game", call( get( next, "menu" ), "getSelected" ).toString() );
    }
}
