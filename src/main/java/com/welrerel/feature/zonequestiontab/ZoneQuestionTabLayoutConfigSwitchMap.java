/*
 * Maps LayoutConfig ordinals to switch cases, SMALL to 1 and LARGE to 2. If SMALL has ordinal 0,
 * entry 0 holds 1. Unlisted constants keep 0 and take the default branch.
 */
package com.welrerel.feature.zonequestiontab;

import com.welrerel.repository.model.config.LayoutConfig;

public final class ZoneQuestionTabLayoutConfigSwitchMap {
    // Ordinal-to-case table for switches over LayoutConfig.
    public static final int[] $SwitchMap$com$epi$repository$model$config$LayoutConfig = new int[LayoutConfig.values().length];

    static {
        $SwitchMap$com$epi$repository$model$config$LayoutConfig[LayoutConfig.SMALL.ordinal()] = 1;
        $SwitchMap$com$epi$repository$model$config$LayoutConfig[LayoutConfig.LARGE.ordinal()] = 2;
    }
}
