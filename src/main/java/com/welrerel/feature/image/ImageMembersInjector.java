package com.welrerel.feature.image;

public final class ImageMembersInjector {
  /**
   * Despite the name, this sets the activity's adapter field, not a presenter.
   */
  public static void injectPresenter(ImageActivity instance, ImageAdapter adapter) {
    instance.adapter = adapter;
  }
}
