/*
 * Sets Glide's cache sizes when Glide starts: the in-memory resource cache and the bitmap pool
 * each get 80% of the sizes that MemorySizeCalculator suggests for this device. The disk cache is
 * placed in the app's internal cache directory with a fixed byte limit.
 */
package com.welrerel.app

import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.module.AppGlideModule

/**
 * CacheGlideModule used to override Glide's default sizes.
 */
internal class CacheGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        //Memory
        val calculator = MemorySizeCalculator.Builder(context).build()
        // The result is truncated by toInt, so a suggested 10,000,005-byte cache becomes 8,000,004
        // bytes.
        val defaultMemoryCacheSize = (calculator.memoryCacheSize * 0.8).toInt()
        builder.setMemoryCache(LruResourceCache(defaultMemoryCacheSize.toLong()))
        val defaultBitmapPoolSize = (calculator.bitmapPoolSize * 0.8).toInt()
        builder.setBitmapPool(LruBitmapPool(defaultBitmapPoolSize.toLong()))

        //disk(internal storage)
        val defaultDiskCacheSizeBytes = 1024 * 1024 * 100  // 100MB
        // 1024 * 1024 * 100 is 104,857,600 bytes, which fits easily in the Int before it is
        // widened to Long.
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, defaultDiskCacheSizeBytes.toLong()))

        super.applyOptions(context, builder)
    }
}
