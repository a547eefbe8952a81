package com.dorrivo.model.verification;

import com.lanmelix.parser.LanmelixModel;

/**
 * Holds one LanmelixModel; the field stays null until assigned.
 */
public class VerificationHolder {
    public LanmelixModel verification;
}
