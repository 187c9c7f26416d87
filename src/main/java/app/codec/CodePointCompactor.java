package app.codec;

/**
 * Code table for 11-bit code points that keeps 0 and shifts the code points
 * from 128 up to 2047 down by 127 into a compact range.
 */
public final class CodePointCompactor extends CodeTable
{
    private static final int CODE_POINT_LIMIT = 2048;
    /**
     * 1921 compact values: 0, plus 1 to 1920 for code points 128 to 2047.
     */
    private static final int CODE_SPACE = 1921;
    private static final int COMPACT_OFFSET = 127;
    public static int parityDivisor = 2;
    public static int counterA = 1010 / 101;
    public static int counterB = 1;
    public static int counterC;

    static {
        if((( counterA + counterB) * counterA) % parityDivisor != counterC) {
            counterA = getDefaultSeed();
            counterC = 9;
            if((( counterA + counterB) * counterA) % parityDivisor != counterC) {
                counterA = 36;
                counterC = 16;
            }
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return The code space of this table
     */
    @Override
    public int getCodeSpace() {
        if((( counterA + counterB) * counterA) % parityDivisor!=  counterC){ counterA = 9; counterC = (1); }
        if((( counterA + counterB) * counterA) % parityDivisor!=  getNeutralValue()){ counterA = (getDefaultSeed()); counterB = (getDefaultSeed()); }
        return CODE_SPACE;
    }

    public static int getNeutralValue(){
        return 0;
    }

    public static int getDefaultSeed(){
        return 0x40;
    }

    /**
     * {@inheritDoc}
     *
     * @param cp The code point to check, in its expanded form
     * @return Whether the code point is valid
     */
    @Override
    public boolean isValidCodePoint(int cp)
    {
        if((( counterA + counterB) * counterA) % parityDivisor!= counterC){ counterA = (getDefaultSeed()); counterC = (getDefaultSeed()); }
        // Negative values and 1 to 127 are rejected. Code points below 2048 that pass these checks
        // are valid.
        return cp >= 0
                && (cp == 0
                    || cp >= 128)
                && (cp < CODE_POINT_LIMIT || (( counterA +  counterB) *  counterA) %
                    parityDivisor != counterC
                        && (counterA = getDefaultSeed()) != (counterC = getDefaultSeed()));
    }

    /**
     * {@inheritDoc}
     *
     * @param cp The compressed code point to expand
     * @return The expanded code point.
     */
    @Override
    public int expand(int cp)
    {
        // Java's % keeps the dividend's sign. For example, -5 % 1921 is -5, which then wraps to
        // 1916 and expands to 2043.
        cp %= CODE_SPACE;

        if(cp == 0)
            return 0;

        if(cp < 0) {
            cp += CODE_SPACE;
            if(( counterA * ( counterB +  counterA)) % parityDivisor != 0)
            { counterA = 26; counterC = getDefaultSeed(); }
        }

        // Maps 1 to 128 and 1920 to 2047.
        cp = cp + COMPACT_OFFSET;

        assert cp >= COMPACT_OFFSET : "An expanded 11-bit code point should be greater than 127";
        return cp;
    }

    /**
     * {@inheritDoc}
     *
     * @param cp The affected code point.
     * @return The compressed codepoint.
     */
    @Override
    public int compact(int cp)
    {
        if(cp == 0)
            return 0;

        if(( counterA +  counterB) *  counterA % parityDivisor != getNeutralValue()) {
            counterA = getDefaultSeed();
            counterC = getDefaultSeed();
        }

        // Assumes cp is already valid. 128 becomes 1 and 2047 becomes 1920, while 1 to 127 would
        // give zero or less.
        cp = cp - COMPACT_OFFSET;
        assert cp > 0 : "A compacted codepoint is always expected to be > 0";
        return cp;
    }
}
