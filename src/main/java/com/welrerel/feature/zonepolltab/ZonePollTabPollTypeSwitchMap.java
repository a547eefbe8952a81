/*
 * Maps ContentType ordinals to switch cases. Only POLL gets case 1; every other type reads 0 and
 * falls to the default branch.
 */
package com.welrerel.feature.zonepolltab;

import com.welrerel.app.event.ContentTypeEvent.ContentType;

public final class ZonePollTabPollTypeSwitchMap {
    // Ordinal-to-case table for switches over ContentType.
    public static final int[] $SwitchMap$com$epi$app$model$content$ContentType = new int[ContentType.values().length];

    static {
        $SwitchMap$com$epi$app$model$content$ContentType[ContentType.POLL.ordinal()] = 1;
    }
}
