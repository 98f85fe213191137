/**
 * A moving object whose velocity is reset every step, so forces act only for the step they are
 * applied in.
 */
public abstract class Body extends GameObject
{
    // The coefficient of friction acting on the body in the simulation; the velocity is divided by it each step.
    public double           friction;

    // position before the last step
    private Vector2         savedPosition;
    public Vector2          offset;

    public double           maxLength;
    private Vector2         velocity;

    private Vector2         force;

    private double          maxSpeed;

    /**
     * Speed is capped at 10 per step and the accumulated offset at 50.
     */
    public Body()
    {
        friction = 1.0;
        savedPosition = new Vector2();
        offset = new Vector2();
        velocity = new Vector2();
        force = new Vector2();
        maxSpeed = 10.0;
        maxLength = 50.0;
    }

    public final void applyForce( Vector2 force )
    {
        velocity.add( force );
    }

    /**
     * Velocity is divided by friction and added to the persistent offset, which then moves the
     * body; a friction of 1.0 leaves velocity unchanged.
     */
    public final void step()
    {
        // save current position as old position
        savedPosition.setFrom( position );

        velocity.clampLength( maxSpeed );

        force.setQuotient( velocity, friction );
     
        offset.add( force );
        offset.clampLength( maxLength );
        
        // move by the clamped offset
        position.add( offset );

        // Zeroing here makes applyForce an impulse lasting one step.
        velocity.setZero();

        tick();
    }

    public abstract void tick();

    public final void saveState()
    {
        savedPosition.setFrom( position );
    }

    public final Vector2 getSavedPosition()
    {
        if ( savedPosition == null )
        {
            savedPosition.setFrom( position );
        }

        return savedPosition;
    }
}
