/*
 * Builds an int array indexed by TextSizeConfig ordinal once, when the class initializes. Reads
 * index it with a constant's ordinal() to get that constant's case number.
 */
package com.welrerel.feature.settingdialog;

import com.welrerel.repository.model.config.TextSizeConfig;

// Switch table mapping each TextSizeConfig constant to its case index.
final public class TextSizeConfigSwitchMap {
    /**
     * The array is sized from values().length. Any constant not assigned below keeps the default
     * 0, which matches none of the case numbers 1 to 7.
     */
    public static final int[] $SwitchMap$com$epi$repository$model$config$TextSizeConfig = new int[TextSizeConfig.values().length];

    static {
        // Case numbers follow the size names, not the enum order: MEDIUM always maps to 4,
        // whatever MEDIUM.ordinal() returns.
        $SwitchMap$com$epi$repository$model$config$TextSizeConfig[TextSizeConfig.XXSMALL.ordinal()] = 1;
        $SwitchMap$com$epi$repository$model$config$TextSizeConfig[TextSizeConfig.XSMALL.ordinal()] = 2;
        $SwitchMap$com$epi$repository$model$config$TextSizeConfig[TextSizeConfig.SMALL.ordinal()] = 3;
        $SwitchMap$com$epi$repository$model$config$TextSizeConfig[TextSizeConfig.MEDIUM.ordinal()] = 4;
        $SwitchMap$com$epi$repository$model$config$TextSizeConfig[TextSizeConfig.LARGE.ordinal()] = 5;
        $SwitchMap$com$epi$repository$model$config$TextSizeConfig[TextSizeConfig.XLARGE.ordinal()] = 6;
        $SwitchMap$com$epi$repository$model$config$TextSizeConfig[TextSizeConfig.XXLARGE.ordinal()] = 7;
    }
}
