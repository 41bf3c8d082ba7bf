/*
 * An ArrayAdapter base whose getView fills the layout it was built with. It reuses the given row
 * or inflates one, puts the subclass's name into txt_name, and hands the subclass's image URL and
 * img_logo to an ImageLoader.
 */
package com.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.imageloader.ImageLoader;
import com.obnotra.tv.R;

import java.util.List;

/** Shows each item's name and image in the row layout it is given. */
abstract class RowAdapter<T> extends ArrayAdapter<T> {
    private final Activity activity;
    private final int layout;
    private final ImageLoader imageLoader;

    RowAdapter(Activity activity, int layout, List<T> items) {
        super(activity, layout, items);
        this.activity = activity;
        this.layout = layout;
        imageLoader = new ImageLoader(activity);
    }

    abstract String name(T item);

    abstract String imageUrl(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its old contents until they are set below. displayImage retags the
        // image view, so a late download for the old item is not shown.
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(layout, parent, false);
        T item = getItem(position);
        ((TextView) row.findViewById(R.id.txt_name)).setText(name(item));
        imageLoader.displayImage(imageUrl(item), (ImageView) row.findViewById(R.id.img_logo));
        return row;
    }
}
