/*
 * Checks that SizeConstant.getAdSizes returns the two portrait sizes 320x480 and 360x640 as a new
 * list on each call, so clearing one result leaves later calls whole, and checks how ScreenSize
 * prints itself.
 */
package com.criteo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;
import org.junit.Test;

public class SizeConstantTest {
    @Test
    public void adSizesAreAFreshListOfThePortraitScreens() {
        ArrayList<AdSize> first = SizeConstant.getAdSizes();
        assertEquals("[AdSize{width=320.0, height=480.0}, AdSize{width=360.0, height=640.0}]", first.toString());
        first.clear();
        assertNotSame(first, SizeConstant.getAdSizes());
        assertEquals(2, SizeConstant.getAdSizes().size());
        assertEquals("ScreenSize{width=1080.0, height=1920.0}", new ScreenSize(1080, 1920).toString());
    }
}
