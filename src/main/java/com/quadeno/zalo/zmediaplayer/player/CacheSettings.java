/*
 * Holds disk-cache options that are read-only once built; CacheSettingsBuilder supplies the values
 * and build copies them in.
 */
package com.quadeno.zalo.zmediaplayer.player;

public class CacheSettings {

    private boolean enabled;
    private String cacheDir;
    private int maxCacheSize;
    private int maxFileSize;

    private CacheSettings() {

    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public int getMaxCacheSize() {
        return maxCacheSize;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    CacheSettings( CacheSettingsBuilder builder){
        this.enabled = builder.enabled;
        this.cacheDir = builder.cacheDir;
        this.maxCacheSize = builder.maxCacheSize;
        this.maxFileSize = builder.maxFileSize;
    }

    public static final class CacheSettingsBuilder {
        /**
         * Defaults are caching on, a 100 MiB total cache and a 10 MiB per-file limit. Only
         * cacheDir can be changed through the builder, and it stays null if setCacheDir is not
         * called.
         */
        boolean enabled = true;
        String cacheDir;
        int maxCacheSize = 100 * 1024 * 1024;
        int maxFileSize = 10 * 1024 * 1024;

        public CacheSettingsBuilder() {
        }

        public CacheSettingsBuilder setCacheDir(String cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public CacheSettings build() {
            return new CacheSettings(this);
        }
    }
}
