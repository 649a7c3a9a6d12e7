/*
 * Shows delivery tracking entries as a vertical timeline. The first entry is drawn in green with
 * no connector above it, and the last entry gets the long bottom line and no connector below it.
 * When there is more than one entry, a toggle flips the shared isExpand flag and calls
 * notifyDataSetChanged to redraw every row. While collapsed, only the first row keeps its
 * logistics section visible and carries the toggle; while expanded, all rows are visible and the
 * toggle sits on the last row.
 */
package com.sybenix.mall.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.mall.R;
import com.sybenix.mall.business.order.get.MKOrder;

/**
 * The array is passed to ArrayAdapter, which supplies the count and items, while getView indexes
 * the same array through the list field.
 */
public class ExpressAdapter extends ArrayAdapter<MKOrder.Delivery_info.Delivery_detail> {

    private MKOrder.Delivery_info.Delivery_detail[] list;
    private Context context;
    /**
     * whether this list shows all of its entries
     */
    private boolean isExpand = false;

    public ExpressAdapter(Context context, MKOrder.Delivery_info.Delivery_detail[] list) {
        // Resource id 0 is never used, because getView inflates its own layout and does not call
        // super.
        super(context, 0, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_express_detail, null);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.line1 = (ImageView) convertView.findViewById(R.id.point_line1);
            holder.line2 = (ImageView) convertView.findViewById(R.id.point_line2);
            holder.expand = (RelativeLayout) convertView.findViewById(R.id.rl_expand);
            holder.tvExpand = (TextView) convertView.findViewById(R.id.tv_expand);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null values are replaced explicitly (an empty date, a placeholder for missing content),
        // so a recycled row never keeps the previous entry's text.
        if (list[position].getOp_time() != null) {
            holder.date.setText(list[position].getOp_time());
        } else {
            holder.date.setText("");
        }
        if (list[position].getContent() != null) {
            holder.content.setText(list[position].getContent());
        } else {
            holder.content.setText("暂无信息");
        }
        // The first entry is drawn in green with its upper connector made invisible, which starts
        // the timeline.
        if (position == 0) {
            holder.content.setTextColor(context.getResources().getColor(R.color.default_green));
            holder.date.setTextColor(context.getResources().getColor(R.color.default_green));
            convertView.findViewById(R.id.point_green).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.point_gray).setVisibility(View.GONE);
            holder.line1.setVisibility(View.INVISIBLE);
        } else {
            holder.content.setTextColor(context.getResources().getColor(R.color.default_gray_9));
            holder.date.setTextColor(context.getResources().getColor(R.color.default_gray_9));
            convertView.findViewById(R.id.point_green).setVisibility(View.GONE);
            convertView.findViewById(R.id.point_gray).setVisibility(View.VISIBLE);
            holder.line1.setVisibility(View.VISIBLE);
        }

        // The last entry ends the timeline, using the long bottom line and hiding the lower
        // connector.
        if (position == list.length - 1) {
            convertView.findViewById(R.id.bottom_line_long).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.bottom_line_long).setVisibility(View.GONE);
            convertView.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
        }

        // With a single entry there is nothing to collapse, so the toggle stays hidden.
        if (list.length > 1) {
            if (isExpand) {
                // rows hidden while collapsed are recycled, so show them again
                convertView.findViewById(R.id.rl_logistics).setVisibility(View.VISIBLE);
                if (position == list.length - 1) {
                    holder.expand.setVisibility(View.VISIBLE);
                    holder.tvExpand.setText("收起详情");
                } else {
                    holder.expand.setVisibility(View.GONE);
                }
            } else {
                // While collapsed, row 0 visually ends the list, so it takes the long bottom line
                // and overrides the settings made above. With 4 entries, row 0 shows its section
                // and the toggle, and rows 1 to 3 hide their logistics section.
                if (position == 0) {
                    holder.expand.setVisibility(View.VISIBLE);
                    holder.tvExpand.setText("展开详情");
                    convertView.findViewById(R.id.bottom_line_long).setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.bottom_line).setVisibility(View.GONE);
                    convertView.findViewById(R.id.rl_logistics).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.rl_logistics).setVisibility(View.GONE);
                }
            }

        } else {
            holder.expand.setVisibility(View.GONE);
        }
        // The listener is attached again on every bind; each tap inverts the shared flag and
        // redraws all rows.
        holder.expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public TextView content;
        public TextView date;
        public ImageView line1;
        public ImageView line2;
        public RelativeLayout expand;
        public TextView tvExpand;
    }
}
