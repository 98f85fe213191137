/*
 * Base for the emulator tests. start launches the MIDlet without a window and picks up its canvas.
 * halt stops the game thread so that a test can call the frame methods itself. The key helpers
 * turn game actions into key codes and feed them through the host's display. The game's classes
 * come from the MIDlet's own class loader, so fields, methods and constructors are reached by name
 * through reflection, searching up the class chain. Tests call start first and then usually halt.
 */
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts AsteroidsMIDlet in MicroEmulator without a window and reaches the game's classes, which
 * MicroEmulator's MIDlet class loader holds, by reflection.
 */
public abstract class GameHarness
{
    /**
     * Held as Object because the MIDlet's class belongs to the MIDlet's loader.
     */
    protected Object     midlet;
    protected GameCanvas canvas;

    protected void start() throws Exception
    {
        // Headless.main runs the named MIDlet class with no window, after which the bridge reports
        // it as the current MIDlet.
        Headless.main( new String[] { "AsteroidsMIDlet" } );
        midlet = MIDletBridge.getCurrentMIDlet();
        canvas = (GameCanvas) get( midlet, "canvas" );
        // Display.setCurrent takes effect on the host's event thread.
        Thread.sleep( 300 );
    }

    /**
     * Stops the game thread, so that the test drives the frame methods itself, with a seeded random.
     */
    protected void halt() throws Exception
    {
        set( canvas, "running", Boolean.FALSE );
        // The pause gives the game thread time to see running turn false and leave its loop before
        // the random is swapped; the fixed seed makes later random draws repeatable from run to
        // run.
        Thread.sleep( 200 );
        set( canvas, "random", new Random( 7 ) );
    }

    protected DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    protected void press( int gameAction )
    {
        // The canvas maps the game action to the device's key code, so tests do not depend on the
        // key layout.
        display().keyPressed( canvas.getKeyCode( gameAction ) );
    }

    protected void release( int gameAction )
    {
        display().keyReleased( canvas.getKeyCode( gameAction ) );
    }

    /**
     * Presses and releases a key, then runs the game's input step for that frame and the next.
     */
    protected void tap( int gameAction ) throws Exception
    {
        press( gameAction );
        release( gameAction );
        // Two input steps after the release let a test see what the game does on the frame the key
        // is reported and on the frame after it.
        call( canvas, "handleInput" );
        call( canvas, "handleInput" );
    }

    protected String selected() throws Exception
    {
        return call( get( canvas, "menu" ), "getSelected" ).toString();
    }

    protected String menuItems() throws Exception
    {
        return get( get( canvas, "menu" ), "items" ).toString();
    }

    protected boolean hasCommand( Displayable displayable, String command ) throws Exception
    {
        // A command counts as present only if the object in the MIDlet's field of that name is in
        // the displayable's command list.
        return ( (java.util.Vector) call( displayable, "getCommands" ) ).contains( get( midlet, command ) );
    }

    /**
     * Builds an object of one of the game's classes, as the MIDlet's class loader has it.
     */
    protected Object make( String className, Object... args ) throws Exception
    {
        // Loading by name through the canvas's loader gives the same class the game uses, so the
        // built object can be handed to the game's methods.
        Class type = canvas.getClass().getClassLoader().loadClass( className );
        // The first public constructor whose parameters fit wins, so among overloads of equal
        // length the order from getConstructors decides.
        for ( Constructor constructor : type.getConstructors() )
        {
            if ( fits( constructor.getParameterTypes(), args ) )
            {
                return constructor.newInstance( args );
            }
        }
        throw new NoSuchMethodException( className );
    }

    protected static double[] xy( Object vector ) throws Exception
    {
        return new double[] { ( (Double) get( vector, "x" ) ).doubleValue(), ( (Double) get( vector, "y" ) ).doubleValue() };
    }

    protected static double[] position( Object body ) throws Exception
    {
        return xy( get( body, "position" ) );
    }

    protected static Object get( Object target, String name ) throws Exception
    {
        // The field is looked up on the runtime class and then its superclasses, with access
        // checks turned off; a name that no class declares ends in NoSuchFieldException.
        return field( target.getClass(), name ).get( target );
    }

    protected static void set( Object target, String name, Object value ) throws Exception
    {
        field( target.getClass(), name ).set( target, value );
    }

    protected static Object call( Object target, String name, Object... args ) throws Exception
    {
        // The search starts at the runtime class and walks up to Object, so a method declared in a
        // subclass is found before one of the same name higher up.
        for ( Class type = target.getClass(); type != null; type = type.getSuperclass() )
        {
            for ( Method method : type.getDeclaredMethods() )
            {
                if ( method.getName().equals( name ) && fits( method.getParameterTypes(), args ) )
                {
                    method.setAccessible( true );
                    try
                    {
                        return method.invoke( target, args );
                    }
                    catch ( InvocationTargetException e )
                    {
                        // A failure inside the game's method is rethrown as an AssertionError
                        // carrying the real cause, so the test reports the game's own stack trace.
                        throw new AssertionError( name + " threw", e.getCause() );
                    }
                }
            }
        }
        throw new NoSuchMethodException( name );
    }

    private static Field field( Class type, String name ) throws Exception
    {
        try
        {
            Field field = type.getDeclaredField( name );
            field.setAccessible( true );
            return field;
        }
        catch ( NoSuchFieldException e )
        {
            // Only Object has no superclass, so reaching it means no class in the chain declares
            // the field.
            if ( type.getSuperclass() == null )
            {
                throw e;
            }
            return field( type.getSuperclass(), name );
        }
    }

    private static boolean fits( Class[] types, Object[] args )
    {
        // Arity must match exactly; varargs parameters are not expanded.
        if ( types.length != args.length )
        {
            return false;
        }
        for ( int i = 0; i < types.length; i++ )
        {
            // A primitive parameter takes the wrapper that an array of that primitive hands out.
            Class type = types[i].isPrimitive() ? Array.get( Array.newInstance( types[i], 1 ), 0 ).getClass() : types[i];
            // isInstance is false for null, so a null argument never fits and cannot be passed
            // through call or make; an int parameter takes an Integer, while a Long does not fit.
            if ( !type.isInstance( args[i] ) )
            {
                return false;
            }
        }
        return true;
    }
}
