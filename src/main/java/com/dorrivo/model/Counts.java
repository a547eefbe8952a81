/*
 * Mutable holder for three public int counters that start at zero.
 */
package com.dorrivo.model;

public final class Counts {
    public int first;

    public int second;

    public int third;
}
