/*
 * Fills the shared row layout with categories: each row shows the category's name as text and
 * loads its logo URL into the image.
 */
package com.ui.adapter;

import android.app.Activity;

import com.app.data.model.ChannelSummary;

import java.util.List;

/** The categories, each with its name and image. */
public class CategoryAdapter extends RowAdapter<ChannelSummary> {

    public CategoryAdapter(Activity activity, int layout, List<ChannelSummary> categories) {
        super(activity, layout, categories);
    }

    @Override
    String name(ChannelSummary category) {
        return category.getName();
    }

    @Override
    String imageUrl(ChannelSummary category) {
        return category.getLogo();
    }
}
