/*
 * Sets ImageActivity's adapter field to the given ImageAdapter, with no null check.
 */
package com.welrerel.feature.offline.image;

public final class ImageActivityMembersInjector {
  public static void injectAdapter(ImageActivity instance, ImageAdapter adapter) {
    instance.adapter = adapter;
  }
}
