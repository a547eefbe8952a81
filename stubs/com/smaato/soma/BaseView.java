// Stand-in for the legacy Smaato SOMA SDK (not served): the view a banner is shown in.
package com.smaato.soma;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseView extends FrameLayout {
    public BaseView(Context context) {
        super(context);
    }
}
