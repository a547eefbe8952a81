package com.criteo.utils;

/**
 * An ad's width and height; ScreenSize differs from it only by toString.
 */
public class AdSize {
    protected final float width;
    protected final float height;

    public AdSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "AdSize{" +
                "width=" + width +
                ", height=" + height +
                '}';
    }
}
