package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.welrerel.app.CacheGlideModule;
import com.welrerel.app.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module as Glide looks it up by this name (the class its annotation processor would write for
 * CacheGlideModule; the processor does not run on Kotlin sources): it applies CacheGlideModule's cache sizes and
 * makes Glide.with() hand out GlideRequests, which ImageLoader returns.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final CacheGlideModule appGlideModule = new CacheGlideModule();

    public GeneratedAppGlideModuleImpl() {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode,
                                        Context context) {
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
