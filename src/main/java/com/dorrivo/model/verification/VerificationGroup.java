/*
 * Pairs a list of verifications with a VastAd; both fields start null.
 */
package com.dorrivo.model.verification;

import com.lanmelix.vast.VastAd;

import java.util.List;

public class VerificationGroup {
    public List<Verification> verifications;
    public VastAd base;
}
