/*
 * Returns the component of a HasComponent context, typed as the requested class.
 */
package com.welrerel.di;

import android.content.Context;

public class ComponentResolver {

    public static <T> T resolveComponent(Context context, Class<T> tClass) {
        if (context instanceof HasComponent) {
            Object component = ((HasComponent) context).getComponent();
            // isAssignableFrom accepts any subclass or implementation of tClass, which keeps the
            // unchecked cast sound. A null component fails at getClass with NullPointerException.
            if (tClass.isAssignableFrom(component.getClass())) {
                return (T) component;
            } else {
                throw new ClassCastException(component.getClass() + " cannot be cast to " + tClass);
            }
        } else {
            throw new IllegalArgumentException(context + " must be instance of HasComponent.");
        }
    }
}
