/*
 * Holds three independent mutable lists of untyped objects, each created empty and non-null.
 */
package com.dorrivo.model;

import java.util.ArrayList;

public final class ObjectLists {
    public ArrayList<Object> first = new ArrayList<>();

    public ArrayList<Object> second = new ArrayList<>();

    public ArrayList<Object> third = new ArrayList<>();
}
