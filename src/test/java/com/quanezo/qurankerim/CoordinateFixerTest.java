package com.quanezo.qurankerim;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CoordinateFixerTest {

    @Test
    public void scalesGlyphBoxesFromTheReferenceFrame() {
        // a 560 x 896 page is half of the 1120 x 1792 frame
        assertEquals(100, CoordinateFixer.getNewX(200, "560"));
        assertEquals(300, CoordinateFixer.getNewY(600, "896"));
        assertEquals(480, CoordinateFixer.getNewWidth(80, 1040, "560"));
        assertEquals(44, CoordinateFixer.getNewHeight(128, 216, "896"));
        // a 320 wide screen: the fraction is cut off (57.14)
        assertEquals(57, CoordinateFixer.getNewX(200, "320"));
    }
}
