package com.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.data.model.ChannelSummary;
import com.imageloader.ImageLoader;
import com.obnotra.tv.R;

import java.util.List;

/** Shows each category's name and image in the row layout it is given. */
public class CategoryAdapter extends ArrayAdapter<ChannelSummary> {
    private final Activity activity;
    private final int layout;
    private final ImageLoader imageLoader;

    public CategoryAdapter(Activity activity, int layout, List<ChannelSummary> categories) {
        super(activity, layout, categories);
        this.activity = activity;
        this.layout = layout;
        imageLoader = new ImageLoader(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(layout, parent, false);
        ChannelSummary category = getItem(position);
        ((TextView) row.findViewById(R.id.txt_name)).setText(category.getName());
        imageLoader.displayImage(category.getLogo(), (ImageView) row.findViewById(R.id.img_logo));
        return row;
    }
}
