/*
 * Ad listener holding a SingleChannelActivityTi and a RelativeLayout. When an ad fails to load, it
 * sets that whole layout GONE, hiding every child with it, and ignores the error code.
 */
package com.obnotra.tv;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

class SingleChannelAdListener extends AdListener {
    final SingleChannelActivityTi activity;
    final RelativeLayout layout;

    SingleChannelAdListener(SingleChannelActivityTi activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        layout.setVisibility(View.GONE);
    }

}
