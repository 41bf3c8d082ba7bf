package com.obnotra.tv;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.a_2;

/**
 * When this callback fires, it hides the whole layout it was given, not just the ad view.
 */
class SingleChannelAdListener extends a_2 {
    final SingleChannelActivity activity;
    final RelativeLayout layout;

    SingleChannelAdListener(SingleChannelActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void a(int errorCode) {
        layout.setVisibility(View.GONE);
    }

}
