/*
 * Scales coordinates and box sizes from a 1120 by 1792 reference frame to a new width or height
 * given as a numeric string.
 */
package com.quanezo.qurankerim;

public class CoordinateFixer {
    static int orgWidth = 1120, orgHeight = 1792;
    public static int getNewWidth(int orgX, int orgXMax, String newValue){
        return (int)( (orgXMax-orgX) * ( getPercentFromTotal(Integer.parseInt(newValue), orgWidth)/100) );
    }
    public static int getNewHeight(int orgY, int orgYMax, String newValue){
        return (int)( (orgYMax-orgY) * ( getPercentFromTotal(Integer.parseInt(newValue), orgHeight)/100) );
    }
    /**
     * Multiplies by the new size over 1120 via a percent. For example, newValue "560" gives 50, so
     * orgX 200 becomes 100; the int cast truncates.
     */
    public static int getNewX(int orgX, String newValue){
        return (int)(orgX * (getPercentFromTotal(Integer.parseInt(newValue), orgWidth) / 100));
    }
    public static int getNewY(int orgY, String newValue){
        return (int)(orgY * (getPercentFromTotal(Integer.parseInt(newValue), orgHeight) / 100));
    }
    public static float getPercentFromTotal(int value, int total){
        return (float) value / total * 100;
    }
}
