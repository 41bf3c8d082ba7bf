/*
 * Fills the shared row layout with channels: each row shows the channel's title as the name and
 * loads its thumbnail URL into the image.
 */
package com.ui.adapter;

import android.app.Activity;

import com.app.data.model.Channel;

import java.util.List;

/** The channels, each with its title and thumbnail. */
public class ChannelAdapter extends RowAdapter<Channel> {

    public ChannelAdapter(Activity activity, int layout, List<Channel> channels) {
        super(activity, layout, channels);
    }

    @Override
    String name(Channel channel) {
        return channel.getTitle();
    }

    @Override
    String imageUrl(Channel channel) {
        return channel.getThumbnail();
    }
}
