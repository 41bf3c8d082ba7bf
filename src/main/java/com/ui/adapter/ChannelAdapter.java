package com.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.data.model.Channel;
import com.imageloader.ImageLoader;
import com.obnotra.tv.R;

import java.util.List;

/** Shows each channel's title and image in the row layout it is given. */
public class ChannelAdapter extends ArrayAdapter<Channel> {
    private final Activity activity;
    private final int layout;
    private final ImageLoader imageLoader;

    public ChannelAdapter(Activity activity, int layout, List<Channel> channels) {
        super(activity, layout, channels);
        this.activity = activity;
        this.layout = layout;
        imageLoader = new ImageLoader(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(layout, parent, false);
        Channel channel = getItem(position);
        ((TextView) row.findViewById(R.id.txt_name)).setText(channel.getTitle());
        imageLoader.displayImage(channel.getThumbnail(), (ImageView) row.findViewById(R.id.img_logo));
        return row;
    }
}
