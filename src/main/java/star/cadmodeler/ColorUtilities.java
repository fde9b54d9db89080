package star.cadmodeler;

import java.awt.Color;

import star.base.neo.IntVector;

public class ColorUtilities
{
    /**
     * Returns four ints in red, green, blue, alpha order, each from 0 to 255.
     */
    public static IntVector convertColorToIntVector(Color col)
    {
        IntVector intColorVec = new IntVector();
        intColorVec.add(col.getRed());
        intColorVec.add(col.getGreen());
        intColorVec.add(col.getBlue());
        intColorVec.add(col.getAlpha());
        return intColorVec;
    }

    /**
     * True when both colors have the same red, green and blue; alpha is not compared.
     */
    public static boolean compareColorsWithoutAlpha(Color a, Color b)
    {
        return a.getRed() == b.getRed() && a.getGreen() == b.getGreen() && a.getBlue() == b.getBlue();
    }
}
