/**
 * Holds a text string; toString returns it, which is null until set.
 */
public final class Label
{
    public String text;

    public Label()
    {
    }

    public Label( String text )
    {
        this();
        this.text = text;
    }

    public final String toString()
    {
        return text;
    }
}
