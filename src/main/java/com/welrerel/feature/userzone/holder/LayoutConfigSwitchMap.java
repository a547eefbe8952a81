/*
 * Holds four lookup tables, each indexed by a LayoutConfig ordinal, in which SMALL maps to 1 and
 * LARGE maps to 2. Every other slot stays at the int default of 0, so a switch that reads
 * table[value.ordinal()] can branch on 1, 2 or "neither".
 */
package com.welrerel.feature.userzone.holder;

import com.welrerel.repository.model.config.LayoutConfig;

// Ordinal-to-case tables used by switches over LayoutConfig.
public final class LayoutConfigSwitchMap {
    /**
     * The size comes from LayoutConfig.values().length, so every enum constant has a slot. Any
     * constant other than SMALL and LARGE reads 0.
     */
    public static final int[] $SwitchMap$com$epi$repository$model$config$LayoutConfig = new int[LayoutConfig.values().length];
    /**
     * This field and the next two are blank finals. Each is assigned exactly once in the static
     * block below and filled the same way as the first table.
     */
    public static final int[] $SwitchMap$com$epi$repository$model$config$LayoutConfig$;
    public static final int[] $SwitchMap$com$epi$repository$model$config$LayoutConfig$$;
    public static final int[] $SwitchMap$com$epi$repository$model$config$LayoutConfig$$$;

    static {
        $SwitchMap$com$epi$repository$model$config$LayoutConfig[LayoutConfig.SMALL.ordinal()] = 1;
        $SwitchMap$com$epi$repository$model$config$LayoutConfig[LayoutConfig.LARGE.ordinal()] = 2;
        // Each table is allocated before its entries are written; writing first would hit a null
        // array. For example, with SMALL at ordinal 0 and LARGE at ordinal 1, every table reads
        // {1, 2}. Because indexes come from ordinal(), reordering the enum moves the entries with
        // it.
        $SwitchMap$com$epi$repository$model$config$LayoutConfig$ = new int[LayoutConfig.values().length];
        $SwitchMap$com$epi$repository$model$config$LayoutConfig$[LayoutConfig.SMALL.ordinal()] = 1;
        $SwitchMap$com$epi$repository$model$config$LayoutConfig$[LayoutConfig.LARGE.ordinal()] = 2;
        $SwitchMap$com$epi$repository$model$config$LayoutConfig$$ = new int[LayoutConfig.values().length];
        $SwitchMap$com$epi$repository$model$config$LayoutConfig$$[LayoutConfig.SMALL.ordinal()] = 1;
        $SwitchMap$com$epi$repository$model$config$LayoutConfig$$[LayoutConfig.LARGE.ordinal()] = 2;
        $SwitchMap$com$epi$repository$model$config$LayoutConfig$$$ = new int[LayoutConfig.values().length];
        $SwitchMap$com$epi$repository$model$config$LayoutConfig$$$[LayoutConfig.SMALL.ordinal()] = 1;
        $SwitchMap$com$epi$repository$model$config$LayoutConfig$$$[LayoutConfig.LARGE.ordinal()] = 2;
    }
}
