/*
 * Extends Glide's RequestBuilder so that every chaining call returns GlideRequest rather than the
 * base type, keeping option calls such as centerCrop() or crossFade() available after load(). The
 * option setters take the builder's mutable options, apply one change, store the result back in
 * requestOptions and return this. The overridden methods only call super and cast the result back.
 * Instances come from GlideRequests.as().
 */
package com.welrerel.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * A RequestBuilder that takes the request options (placeholder, crop, animation, cache) as chained calls.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so only code in this package, such as GlideRequests, creates these
     * builders.
     */
    GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Every setter below follows this pattern: getMutableOptions() gives options that can be
     * changed, and assigning the result keeps it on this builder for the load.
     */
    public GlideRequest<TranscodeType> placeholder(int resourceId) {
        requestOptions = getMutableOptions().placeholder(resourceId);
        return this;
    }

    public GlideRequest<TranscodeType> placeholder(Drawable drawable) {
        requestOptions = getMutableOptions().placeholder(drawable);
        return this;
    }

    public GlideRequest<TranscodeType> centerCrop() {
        requestOptions = getMutableOptions().centerCrop();
        return this;
    }

    public GlideRequest<TranscodeType> fitCenter() {
        requestOptions = getMutableOptions().fitCenter();
        return this;
    }

    public GlideRequest<TranscodeType> circleCrop() {
        requestOptions = getMutableOptions().circleCrop();
        return this;
    }

    /**
     * Drops the transformations set earlier in the chain, such as a crop.
     */
    public GlideRequest<TranscodeType> dontTransform() {
        requestOptions = getMutableOptions().dontTransform();
        return this;
    }

    public GlideRequest<TranscodeType> dontAnimate() {
        requestOptions = getMutableOptions().dontAnimate();
        return this;
    }

    /**
     * Loads at this pixel size instead of the size of the target view.
     */
    public GlideRequest<TranscodeType> override(int width, int height) {
        requestOptions = getMutableOptions().override(width, height);
        return this;
    }

    public GlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        requestOptions = getMutableOptions().diskCacheStrategy(strategy);
        return this;
    }

    /** Fades the loaded drawable in over what was shown before. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public GlideRequest<TranscodeType> crossFade() {
        // withCrossFade is typed for Drawable, so it is passed as a raw TransitionOptions to fit
        // any TranscodeType; the suppressed warnings cover that cast.
        return transition((TransitionOptions) DrawableTransitionOptions.withCrossFade());
    }

    /**
     * From here on each override adds only a cast: super returns this same builder, typed as
     * RequestBuilder, so the cast back keeps chains typed as GlideRequest.
     */
    @Override
    public GlideRequest<TranscodeType> apply(RequestOptions options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @Override
    public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequest<TranscodeType>) super.transition(options);
    }

    @Override
    public GlideRequest<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        // The thumbnail and error requests keep their own builder type; only the return value is
        // cast.
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @Override
    public GlideRequest<TranscodeType> error(RequestBuilder<TranscodeType> errorRequest) {
        return (GlideRequest<TranscodeType>) super.error(errorRequest);
    }

    @Override
    public GlideRequest<TranscodeType> load(Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequest<TranscodeType> load(String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Override
    public GlideRequest<TranscodeType> load(Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @Override
    public GlideRequest<TranscodeType> load(File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @Override
    public GlideRequest<TranscodeType> clone() {
        // super.clone() copies this object, so its runtime class is still GlideRequest and the
        // cast holds.
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
