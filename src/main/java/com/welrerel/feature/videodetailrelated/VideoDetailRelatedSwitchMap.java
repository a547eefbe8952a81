package com.welrerel.feature.videodetailrelated;

import com.welrerel.app.event.ContentTypeEvent.ContentType;

// Switch case index for each content type.
public final class VideoDetailRelatedSwitchMap {
    /**
     * Indexed by ordinal and sized at class load; every type except VIDEOV2 stays 0, matching no
     * case.
     */
    public static final int[] SWITCH_MAP_CONTENT_TYPE = new int[ContentType.values().length];

    static {
        SWITCH_MAP_CONTENT_TYPE[ContentType.VIDEOV2.ordinal()] = 1;
    }
}
