/*
 * Builds two tables with the same contents that map SignInData.Network ordinals to case numbers:
 * UNKNOWN 1, ZALO 2, FACEBOOK 3; any constant not listed reads as 0.
 */
package com.welrerel.data.auth;

import com.welrerel.repository.model.SignInData;

// Ordinal lookup tables for switches over SignInData.Network.
public final class SignInNetworkSwitchMap {
    public static final int[] $SwitchMap$com$epi$repository$model$SignInData$Network = new int[SignInData.Network.values().length];
    /**
     * Blank final, so the static block must assign it exactly once; it is set only after the first
     * table is filled.
     */
    public static final int[] $SwitchMap$com$epi$repository$model$SignInData$Network$;

    static {
        $SwitchMap$com$epi$repository$model$SignInData$Network[SignInData.Network.UNKNOWN.ordinal()] = 1;
        $SwitchMap$com$epi$repository$model$SignInData$Network[SignInData.Network.ZALO.ordinal()] = 2;
        $SwitchMap$com$epi$repository$model$SignInData$Network[SignInData.Network.FACEBOOK.ordinal()] = 3;
        // A separate array with the same entries, so writing to one public table leaves the other
        // unchanged.
        $SwitchMap$com$epi$repository$model$SignInData$Network$ = new int[SignInData.Network.values().length];
        $SwitchMap$com$epi$repository$model$SignInData$Network$[SignInData.Network.UNKNOWN.ordinal()] = 1;
        $SwitchMap$com$epi$repository$model$SignInData$Network$[SignInData.Network.ZALO.ordinal()] = 2;
        $SwitchMap$com$epi$repository$model$SignInData$Network$[SignInData.Network.FACEBOOK.ordinal()] = 3;
    }
}
