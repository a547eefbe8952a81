/*
 * AdSize subclass that prints its width and height under a ScreenSize label.
 */
package com.criteo.utils;

public class ScreenSize extends AdSize{

    public ScreenSize(float width, float height) {
        super(width, height);
    }

    @Override
    public String toString() {
        return "ScreenSize{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
