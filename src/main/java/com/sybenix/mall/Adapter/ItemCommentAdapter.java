/*
 * Binds an array of CommentModel to comment rows showing buyer, time, text and a row of rating
 * icons whose count is the comment's evaluation value. A null array gives an empty list, and each
 * row's view holder lives in its tag.
 */
package com.sybenix.mall.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sybenix.mall.Model.CommentModel;
import com.sybenix.mall.R;
import com.liangfeizc.flowlayout.FlowLayout;

public class ItemCommentAdapter extends BaseAdapter {
    Context mcontext;
    CommentModel[] commentModels;

    public ItemCommentAdapter(Context context, CommentModel[] comModels) {
        this.mcontext = context;
        this.commentModels = comModels;
    }

    @Override
    public int getCount() {
        return commentModels != null ? commentModels.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return commentModels[position];
    }

    @Override
    public long getItemId(int position) {
        return commentModels != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentModel commentModel = commentModels[position];

        ViewHoder viewHoder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.item_detail_comment, null);
            viewHoder = new ViewHoder();
            viewHoder.com_content = (TextView) convertView.findViewById(R.id.comment_content);
            viewHoder.com_flowlayout = (FlowLayout) convertView.findViewById(R.id.flow_layout);
            viewHoder.com_time = (TextView) convertView.findViewById(R.id.comment_time);
            viewHoder.com_user = (TextView) convertView.findViewById(R.id.comment_user);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }

        viewHoder.com_user.setText(commentModel.getBuyer_name());

        viewHoder.com_time.setText(commentModel.getEvaluation_time());

        viewHoder.com_content.setText(commentModel.getComment());

        // Recycled rows still hold the previous comment's icons, so the flow layout is emptied
        // before new ones are added.
        viewHoder.com_flowlayout.removeAllViews();
        // The evaluation string is parsed as an integer, and that many icons are inflated; for
        // example, "4" gives four. Zero or a negative value gives none, and non-numeric text
        // throws NumberFormatException.
        if(Integer.parseInt(commentModel.getEvaluation())>0) {
            for (int i = 0; i < Integer.valueOf(commentModel.getEvaluation()); i++) {
                View rateIcon = LayoutInflater.from(mcontext).inflate(R.layout.item_rate_icon, viewHoder.com_flowlayout, false);
                // Each icon is inflated against the flow layout without attaching, so it carries
                // that layout's params, then is inserted at index 0; the icons are identical, so
                // their order makes no difference.
                viewHoder.com_flowlayout.addView(rateIcon, 0, rateIcon.getLayoutParams());
            }
        }
        return convertView;
    }

    /**
     * Caches the four views of a comment row so findViewById runs once per inflated row.
     */
    public class ViewHoder {
        TextView com_user;
        TextView com_time;
        TextView com_content;
        FlowLayout com_flowlayout;
    }
}
