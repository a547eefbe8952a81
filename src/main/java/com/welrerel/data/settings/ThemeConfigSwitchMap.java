/*
 * Maps ThemeConfig ordinals to case numbers, LIGHT to 1 and DARK to 2; any other constant the enum
 * may hold reads as the default 0.
 */
package com.welrerel.data.settings;

import com.welrerel.repository.model.config.ThemeConfig;

// Ordinal lookup table for switches over ThemeConfig.
public final class ThemeConfigSwitchMap {
    public static final int[] $SwitchMap$com$epi$repository$model$config$ThemeConfig = new int[ThemeConfig.values().length];

    static {
        $SwitchMap$com$epi$repository$model$config$ThemeConfig[ThemeConfig.LIGHT.ordinal()] = 1;
        $SwitchMap$com$epi$repository$model$config$ThemeConfig[ThemeConfig.DARK.ordinal()] = 2;
    }
}
