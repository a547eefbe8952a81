/*
 * Fills two separate tables with the same mapping of VideoAutoplayConfig ordinals to case numbers:
 * CELLULAR 1, WIFI 2, NONE 3; a constant not listed reads as 0.
 */
package com.welrerel.feature.advancedsetting;

import com.welrerel.repository.model.config.VideoAutoplayConfig;

// Ordinal lookup tables for switches over VideoAutoplayConfig.
public final class VideoAutoplaySwitchMap {
    /**
     * Indexed by ordinal; for example, the slot at CELLULAR.ordinal() holds 1.
     */
    public static final int[] $SwitchMap$com$epi$repository$model$config$VideoAutoplayConfig = new int[VideoAutoplayConfig.values().length];
    public static final int[] $SwitchMap$com$epi$repository$model$config$VideoAutoplayConfig$;

    static {
        $SwitchMap$com$epi$repository$model$config$VideoAutoplayConfig[VideoAutoplayConfig.CELLULAR.ordinal()] = 1;
        $SwitchMap$com$epi$repository$model$config$VideoAutoplayConfig[VideoAutoplayConfig.WIFI.ordinal()] = 2;
        $SwitchMap$com$epi$repository$model$config$VideoAutoplayConfig[VideoAutoplayConfig.NONE.ordinal()] = 3;
        // The second table is created only after the first is filled; because the field is blank
        // final, this block must assign it exactly once.
        $SwitchMap$com$epi$repository$model$config$VideoAutoplayConfig$ = new int[VideoAutoplayConfig.values().length];
        $SwitchMap$com$epi$repository$model$config$VideoAutoplayConfig$[VideoAutoplayConfig.CELLULAR.ordinal()] = 1;
        $SwitchMap$com$epi$repository$model$config$VideoAutoplayConfig$[VideoAutoplayConfig.WIFI.ordinal()] = 2;
        $SwitchMap$com$epi$repository$model$config$VideoAutoplayConfig$[VideoAutoplayConfig.NONE.ordinal()] = 3;
    }
}
