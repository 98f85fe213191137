/**
 * Three vertex references kept as given, not copied; Polygon builds these as fan pieces for
 * drawing.
 */
public final class Triangle
{
    public Vector2 vertexA;
    public Vector2 vertexB;
    public Vector2 vertexC;

    public Triangle()
    {
    }

    public Triangle( Vector2 vertexA, Vector2 vertexB, Vector2 vertexC )
    {
        this();

        this.vertexA = vertexA;
        this.vertexB = vertexB;
        this.vertexC = vertexC;
    }
}
