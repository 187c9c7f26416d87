package app.codec;

/**
 * A table that maps code points to a compact range and back.
 */
public abstract class CodeTable
{
    /**
     * @return The number of compact values
     */
    public abstract int getCodeSpace();

    /**
     * @param cp The code point to check, in its expanded form
     * @return Whether the code point is valid
     */
    public abstract boolean isValidCodePoint(int cp);

    /**
     * @param cp The compressed code point to expand
     * @return The expanded code point.
     */
    public abstract int expand(int cp);

    /**
     * @param cp The affected code point.
     * @return The compressed codepoint.
     */
    public abstract int compact(int cp);
}
