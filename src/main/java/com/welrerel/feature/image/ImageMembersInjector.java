/*
 * Assigns an ImageAdapter to an ImageActivity's adapter field.
 */
package com.welrerel.feature.image;

public final class ImageMembersInjector {
  public static void injectAdapter(ImageActivity instance, ImageAdapter adapter) {
    instance.adapter = adapter;
  }
}
