/*
 * Shared constants: a zone-id metadata key and two millisecond timings.
 */
package com.criteo.utils;

public interface AppConstants {
    interface MetaData {
        String KEY_ZONE_ID = "criteo_zone_id";
    }
    int ADD_REFRESH_TIME = 15 * 1000; // 15sec
    int FETCH_AD_DELAY_TIME = 500; // mills
}
