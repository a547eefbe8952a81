package com.dorrivo.feedback;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons the ad server offers for reporting an ad.
 */
public class ZAdsFeedbackData {
    public List<ZAdsFeedbackEntity> list = new ArrayList<>();
}
