/*
 * Backs a sticky-header list of deliveries. Each item gives a row whose nested ChildListView shows
 * that delivery's detail entries through an ExpressAdapter, and a header that shows its delivery
 * code and company. getView writes one flag per position into nullList, and getHeaderView reads
 * that flag to choose between the title block and the "no express" block. So a position's header
 * needs getView to have run for that position first. Every item gets its own header because the
 * header id equals the position.
 */
package com.sybenix.mall.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybenix.mall.R;
import com.sybenix.mall.business.order.get.MKOrder;
import com.sybenix.mall.custom.ChildListView;
import com.mockuai.uikit.component.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickyListAdapter extends ArrayAdapter<MKOrder.Delivery_info> implements StickyListHeadersAdapter {
    /**
     * Same list object that is passed to the ArrayAdapter superclass. getItem and both view
     * methods index straight into it.
     */
    private List<MKOrder.Delivery_info> list;
    private ExpressAdapter adapter;
    private Context mContext;
    /**
     * Indexed by position, true when that delivery's detail list is null. Only getView grows it,
     * so its size is one past the highest position bound so far.
     */
    private ArrayList<Boolean> nullList = new ArrayList<>();

    public StickyListAdapter(Context context, int textViewResourceId, List<MKOrder.Delivery_info> objects) {
        super(context,textViewResourceId,objects);
        this.list = objects;
        this.mContext = context;
    }
    @Override
    public MKOrder.Delivery_info getItem(int position) {
        return list.get(position);

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView , ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_express, null);
        }
        // The row layout must contain a ChildListView with id list, or the casts and setAdapter
        // calls fail.
        ChildListView listView = (ChildListView)convertView.findViewById(R.id.list);
        // remembers per position whether there is no delivery detail, used by the header
        boolean noDetail = list.get(position).getDelivery_detail_list() == null;
        // A null detail list empties the row's list. A new ExpressAdapter is built on every bind,
        // with no reuse.
        if(!noDetail){
            // The field is overwritten on every bind, so it only ever refers to the adapter of the
            // row bound last.
            adapter = new ExpressAdapter(mContext,list.get(position).getDelivery_detail_list());

            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(null);
        }
        // add(position, ...) only works when position equals the current size, so positions
        // below it that are not bound yet are filled first.
        while (nullList.size() < position) {
            // Example: nullList has size 2 and position is 5. The loop adds false at 2, 3 and 4,
            // and the add below then puts the real flag at index 5.
            nullList.add(false);
        }
        if (position < nullList.size()) {
            // A position bound again, for example after scrolling back, overwrites its earlier
            // flag.
            nullList.set(position, noDetail);
        } else {
            nullList.add(position, noDetail);
        }
        return convertView;
    }


    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled header already carries its ViewHolder in its tag, so the two TextViews are
        // looked up only when a header is first inflated.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_express_head, null);
            holder.comNameView = (TextView)convertView.findViewById(R.id.express_name);
            holder.orderNumView = (TextView)convertView.findViewById(R.id.express_num);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // A null code or company empties its text.
        if(list.get(position).getDelivery_code()!=null){
          holder.orderNumView.setText(list.get(position).getDelivery_code());

        } else {
            holder.orderNumView.setText("");
        }
        if(list.get(position).getDelivery_company()!=null){
            holder.comNameView.setText(list.get(position).getDelivery_company());
        } else {
            holder.comNameView.setText("");
        }

        // nullList.get(position) needs the list to be longer than position, which holds once
        // getView has bound this position or a later one.
        if(nullList.get(position)){
            convertView.findViewById(R.id.header_title).setVisibility(View.GONE);
            convertView.findViewById(R.id.header_no_express).setVisibility(View.VISIBLE);
        }else {
            convertView.findViewById(R.id.header_title).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.header_no_express).setVisibility(View.GONE);

        }



        return convertView;
    }



    /**
     * Cached on each header view through setTag so rebinding skips findViewById for the two text
     * fields.
     */
    private class ViewHolder {
        public TextView orderNumView;
        public TextView comNameView;

    }


    @Override
    public long getHeaderId(int position) {
        // Returning the position makes every header id distinct, so no two items ever share a
        // sticky header.
        return position;
    }
}
