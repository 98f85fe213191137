/**
 * Projectile whose per-step offset is fixed at launch to the unit direction times speed, with
 * maxLength equal to speed so Body.step keeps that length. tick counts steps in age.
 */
public final class Bullet extends Body
{
    public Vector2 launchVelocity;

    public int age;
    
    public Bullet()
    {
        launchVelocity = new Vector2();
        age = 0;
    }
    
    public Bullet( Vector2 position, Vector2 direction, double speed )
    {
        this();

        maxLength = speed;
        this.position = new Vector2( position );
        Vector2 dir = VectorMath.normalize( direction );
        offset = VectorMath.scale( dir, speed );
        launchVelocity = VectorMath.scale( dir, speed );
    }

    public final void tick()
    {
        age++;
    }
}
