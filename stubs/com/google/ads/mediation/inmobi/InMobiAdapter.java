// Stand-in for the Google Mobile Ads InMobi mediation adapter (not served): only its class is named, as the key of
// the InMobi network extras in an ad request.
package com.google.ads.mediation.inmobi;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class InMobiAdapter implements MediationExtrasReceiver {
}
