/*
 * Binds a list of categories to list rows, each inflated from item_classify or reused when the
 * list passes one back. Each row loads the category's root_image through MKImage into its image
 * view and shows its cate_title. The adapter always reads whichever list it was given last, by the
 * constructor or by setItems.
 */
package com.sybenix.mall.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenix.mall.Model.ClassifyItem;
import com.sybenix.mall.R;
import com.sybenix.mall.foundation.network.MKImage;

import java.util.List;

/**
 * Rows of the category tab: the category image and title.
 */
public class ClassifyAdapter extends BaseAdapter {
    private Context context;
    private List<ClassifyItem> items;

    public ClassifyAdapter(Context context, List<ClassifyItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only swaps the backing list; it does not call notifyDataSetChanged, so the caller must do
     * that for the rows to change.
     */
    public void setItems(List<ClassifyItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_classify, parent, false);
        }
        ClassifyItem item = items.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.classify_image);
        // Cleared first so a recycled row does not show the previous category's image.
        image.setImageDrawable(null);
        MKImage.getInstance().getImage(item.getRoot_image(), image);
        ((TextView) convertView.findViewById(R.id.classify_name)).setText(item.getCate_title());
        return convertView;
    }
}
