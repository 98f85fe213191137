import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Owns the display and the game canvas, forwarding Exit and Menu commands to the canvas; the
 * canvas is only built in startApp, so methods using it must not run before that.
 */
public class AsteroidsMIDlet extends MIDlet implements CommandListener
{
    private Display           display;
    private AsteroidBeltCanvas canvas;

    public Command            exitCommand;
    public Command            menuCommand;
    public boolean            menuShown;

    /**
     * The Exit command built here is added to the canvas in startApp; the Menu command is shown
     * and hidden by setShowMenuButton.
     */
    public AsteroidsMIDlet()
    {
        exitCommand = new Command( "Exit", Command.EXIT, 0 );
        menuCommand = new Command( "Menu", Command.SCREEN, 0 );
        menuShown = false;

        display = Display.getDisplay( this );
    }

    public final void startApp()
    {
        // When the host resumes the MIDlet after pauseApp, the canvas built at the first start goes
        // on, with its game and its commands, and the display keeps what it showed.
        if ( canvas != null )
        {
            return;
        }
        canvas = new AsteroidBeltCanvas();
        canvas.start();
        canvas.addCommand( exitCommand );
        canvas.setCommandListener( this );
        canvas.midlet = this;
        display.setCurrent( canvas );
        canvas.display = display;
    }

    public void pauseApp()
    {
    }

    public void unpauseApp()
    {
    }

    /**
     * The menuShown flag keeps the Menu command from being added twice or removed when absent.
     */
    public void setShowMenuButton( boolean showMenuButton )
    {
        if ( showMenuButton && menuShown == false )
        {
            canvas.addCommand( menuCommand );
            menuShown = true;
        }
        else if ( !showMenuButton && menuShown )
        {
            canvas.removeCommand( menuCommand );
            menuShown = false;
        }
    }

    public void destroyApp( boolean unconditional )
    {
        canvas.stop();
    }

    /**
     * Exit is matched by command type, Menu by identity with menuCommand.
     */
    public void commandAction( Command command, Displayable displayable )
    {
        if ( command.getCommandType() == Command.EXIT )
        {
            destroyApp( true );
            notifyDestroyed();
        }
        else if ( command == menuCommand )
        {
            // Hiding the Menu button while the menu is active means a second press cannot be
            // delivered until it is shown again.
            canvas.setTitleMode( true );
            canvas.menuActive = true;
            setShowMenuButton( false );
        }
    }
}
