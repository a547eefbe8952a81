/*
 * Wraps one mutable list of untyped objects, created empty and non-null.
 */
package com.dorrivo.model;

import java.util.ArrayList;

public final class ObjectList {
    public ArrayList<Object> items = new ArrayList<>();
}
