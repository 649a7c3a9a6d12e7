/*
 * Binds a list of consignee records to rows that show name and mobile, a region line, the street
 * address and a default marker. getView inflates a row once, caches its child views in a
 * ViewHolder stored as the row's tag, and rebinds recycled rows. The region line is built by
 * turning each province, city, area and town code into a name through UnitDbUtil.
 */
package com.sybenix.mall.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenix.mall.R;
import com.sybenix.mall.business.consignee.MKConsignee;
import com.sybenix.mall.db.UnitDbUtil;

import java.util.List;

public class ConsigneeAdapter extends BaseAdapter {
    private List<MKConsignee> consigneeList;
    private Context context;

    public ConsigneeAdapter(Context context, List<MKConsignee> consigneeList) {
        this.context = context;
        this.consigneeList = consigneeList;
    }

    @Override
    public int getCount() {
        // The list must be non-null; size() on a null list throws NullPointerException.
        return consigneeList.size();
    }

    @Override
    public Object getItem(int position) {
        return consigneeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not an id taken from the consignee record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MKConsignee consignee = consigneeList.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_consignee, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.address_manage_name_phone);
            holder.areaView = (TextView) convertView.findViewById(R.id.address_manage_city);
            holder.addressView = (TextView) convertView.findViewById(R.id.address_manage_address);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.address_manage_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Name and mobile are joined by a full-width comma.
        holder.nameView.setText(consignee.getConsignee() + "，" + consignee.getMobile());

        // Each numeric code is turned into a string with String.valueOf before the lookup.
        String province = UnitDbUtil.getProvince(context, String.valueOf(consignee.getProvince_code()));
        String city = UnitDbUtil.getCity(context, String.valueOf(consignee.getCity_code()));
        String area = UnitDbUtil.getArea(context, String.valueOf(consignee.getArea_code()));
        String street = UnitDbUtil.getStreet(context, String.valueOf(consignee.getTown_code()));

        // If the street lookup gives null or an empty string, the street is left off;
        // concatenating a null street would otherwise append the text "null".
        if (TextUtils.isEmpty(UnitDbUtil.getStreet(context, String.valueOf(consignee.getTown_code())))) {
            holder.areaView.setText(province + city + area);
        } else {
            holder.areaView.setText(province + city + area + street);
        }

        holder.addressView.setText(consignee.getAddress());
        // Only the exact string "1" shows the marker, and a null flag throws here; the else branch
        // hides the marker explicitly so that a recycled row from a default address does not keep
        // it.
        if (consignee.getIs_default().equals("1")) {
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView nameView;
        public TextView areaView;
        public TextView addressView;
        public ImageView selectImage;
    }
}
