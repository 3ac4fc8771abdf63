package com.quanezo.qurankerim;

/**
 * Scales coordinates from a 1120 x 1792 reference to a new size given as a decimal string. A
 * non-numeric string makes Integer.parseInt throw.
 */
public class CoordinateFixer {
    static int orgWidth = 1120, orgHeight = 1792;
    public static int getNewWidth(int orgXX, int orgYY, String newValue){
        return (int)( (orgYY-orgXX) * ( getPercentFromTotal(Integer.parseInt(newValue), orgWidth)/100) );
    }
    public static int getNewHeight(int orgXX, int orgYY, String newValue){
        return (int)( (orgYY-orgXX) * ( getPercentFromTotal(Integer.parseInt(newValue), orgHeight)/100) );
    }
    public static int getNewX(int orgXX, String newValue){
        // Example: getNewX(200, "560") gives 50 percent of 1120, so 200 * 0.5 = 100.
        return (int)(orgXX * (getPercentFromTotal(Integer.parseInt(newValue), orgWidth) / 100));
    }
    public static int getNewY(int orgYY, String newValue){
        return (int)(orgYY * (getPercentFromTotal(Integer.parseInt(newValue), orgHeight) / 100));
    }
    public static float getPercentFromTotal(int a, int b){
        return (float) a / b * 100;
    }
}
