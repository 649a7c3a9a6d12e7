/*
 * Binds Setting entries to list rows inflated from item_setting or reused when the list passes one
 * back. Each row is one text view that shows the entry's name.
 */
package com.sybenix.mall.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybenix.mall.Model.Setting;
import com.sybenix.mall.R;

import java.util.List;

/**
 * Rows of the settings list: the entry's icon at the left of its name.
 */
public class SettingAdapter extends BaseAdapter {
    private Context context;
    private List<Setting> settings;

    public SettingAdapter(Context context, List<Setting> settings) {
        this.context = context;
        this.settings = settings;
    }

    @Override
    public int getCount() {
        return settings.size();
    }

    @Override
    public Object getItem(int position) {
        return settings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false);
        }
        Setting setting = settings.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.setting_name);
        name.setText(setting.getName());
        // Puts the icon resource on the left at its own size and passes 0, meaning none, for the
        // other three sides, so a recycled row gets the new icon and not the old one.
        name.setCompoundDrawablesWithIntrinsicBounds(setting.getIcon(), 0, 0, 0);
        return convertView;
    }
}
