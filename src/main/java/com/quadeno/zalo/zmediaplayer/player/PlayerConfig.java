/*
 * Carries the player's setup options, copied once from a PlayerConfigBuilder whose fields hold the
 * defaults and whose setters chain by returning the builder.
 */
package com.quadeno.zalo.zmediaplayer.player;

public class PlayerConfig {

    private AudioFocusController dataSource;
    private CacheSettings cacheSettings;
    private DrmManagerFactory drmFactory;
    private String userAgent;
    private boolean muted;
    private boolean closeAdsOnClick;
    private boolean enabled = true;

    private PlayerConfig() {
    }

    /**
     * Copies every builder field, so later changes to the builder do not affect this config;
     * object fields such as cacheSettings are shared references, not clones.
     */
    public PlayerConfig(PlayerConfigBuilder playerConfigBuilder) {
        this.dataSource = playerConfigBuilder.dataSource;
        this.cacheSettings = playerConfigBuilder.cacheSettings;
        this.drmFactory = playerConfigBuilder.drmFactory;
        this.userAgent = playerConfigBuilder.userAgent;
        this.muted = playerConfigBuilder.muted;
        this.closeAdsOnClick = playerConfigBuilder.closeAdsOnClick;
        this.enabled = playerConfigBuilder.enabled;
    }

    public AudioFocusController getDataSource() {
        return dataSource;
    }

    public CacheSettings getCacheSettings() {
        return cacheSettings;
    }

    public DrmManagerFactory getDrmFactory() {
        return drmFactory;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static final class PlayerConfigBuilder {
        AudioFocusController dataSource;
        /**
         * Defaults are no DRM factory, a CacheSettings built with the CacheSettingsBuilder
         * defaults, an empty user agent, not muted, ads not closed on click, and enabled.
         * dataSource stays null unless setDataSource is called.
         */
        DrmManagerFactory drmFactory = null;
        CacheSettings cacheSettings = new CacheSettings.CacheSettingsBuilder().build();
        String userAgent = "";
        boolean muted = false;
        boolean closeAdsOnClick = false;
        boolean enabled = true;

        public PlayerConfigBuilder() {
        }

        public PlayerConfigBuilder setDataSource(AudioFocusController dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public PlayerConfigBuilder setCacheSettings(CacheSettings cacheSettings) {
            this.cacheSettings = cacheSettings;
            return this;
        }

        public PlayerConfigBuilder setCloseAdsOnClick(boolean value) {
            closeAdsOnClick = value;
            return this;
        }


        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
