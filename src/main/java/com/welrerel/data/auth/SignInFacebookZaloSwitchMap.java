/*
 * Maps each SignInData.Network ordinal to a case number: FACEBOOK to 1, ZALO to 2, and every other
 * constant to the int default 0.
 */
package com.welrerel.data.auth;

import com.welrerel.repository.model.SignInData;

// Ordinal lookup table for switches over SignInData.Network.
public final class SignInFacebookZaloSwitchMap {
    /**
     * Sized from values(), so every constant's ordinal is a valid index, even for networks given
     * no case.
     */
    public static final int[] $SwitchMap$com$epi$repository$model$SignInData$Network = new int[SignInData.Network.values().length];

    static {
        $SwitchMap$com$epi$repository$model$SignInData$Network[SignInData.Network.FACEBOOK.ordinal()] = 1;
        $SwitchMap$com$epi$repository$model$SignInData$Network[SignInData.Network.ZALO.ordinal()] = 2;
    }
}
