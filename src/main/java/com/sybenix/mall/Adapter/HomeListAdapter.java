/*
 * Feeds an expandable home list with three fixed sections built from one HomeData: a title row per
 * group, then one four-image row, one row per today-brand item and one row per favourite-brand
 * item. getChildType maps the group index straight to a view type, so getChildView can pick the
 * layout and view holder for each section. Recycled views keep their holder in the view tag. The
 * adapter is also the click listener for the four images of the first section, opening
 * GoodsListActivity for the tapped brand. HomeData is read on every call and is held by reference,
 * so its arrays must stay in place while the list is shown.
 */
package com.sybenix.mall.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenix.mall.Activity.GoodsListActivity;
import com.sybenix.mall.Fragment.home.model.FavoBrandItem;
import com.sybenix.mall.Fragment.home.model.HomeData;
import com.sybenix.mall.Fragment.home.model.TodayBrandItem;
import com.sybenix.mall.R;
import com.sybenix.mall.foundation.network.MKImage;

public class HomeListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Source of every row; when it is null getGroupCount is 0, so no group or child is ever
     * requested.
     */
    private HomeData homeData;
    /**
     * Used both to inflate row layouts and to start GoodsListActivity from onClick.
     */
    private Context mContext;

    public HomeListAdapter(Context context, HomeData homeData) {
        this.homeData = homeData;
        this.mContext = context;
    }

    @Override
    public int getGroupTypeCount() {
        return 3;
    }

    @Override
    public int getChildTypeCount() {
        // Must cover every value getChildType returns, which is 0 to 2 because it returns the
        // group index.
        return 3;
    }

    @Override
    public int getGroupCount() {
        // The section count is fixed at three whenever data exists; an empty brand array still
        // gives its title row, just with no children under it.
        if(homeData != null)
        {
            return 3;
        }
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int childCount = 0;
        // The four index brands share one row layout, so the first section needs a single child to
        // show them all.
        if(groupPosition == 0){
            childCount = 1; //只有一个
        }else if(groupPosition == 1){
            // Counts come straight from the array lengths; for example, five today-brand items
            // give five rows under the second title.
            childCount = homeData.getToday_brand_list().length;
        }else if(groupPosition == 2){
            childCount = homeData.getFav_brand_list().length;
        }
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Groups and children are not exposed as objects; the view methods read homeData directly
        // by position instead.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) { return groupPosition;   }

    @Override
    public long getChildId(int groupPosition, int childPosition) { return childPosition; }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Groups 0, 1 and 2 map to child view types 0, 1 and 2, which getChildView uses to choose
        // a layout; the value must stay below getChildTypeCount.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() { return false; }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        TitleViewHolder holder;

        // All group headers share one layout, so a recycled header only needs its title text
        // replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.component_title, null);

            holder = new TitleViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        }else {
            holder = (TitleViewHolder) convertView.getTag();
        }

        // The three section titles are fixed strings chosen by group index.
        if(groupPosition == 0)
        {
            holder.title.setText("今日主场");
        }else if(groupPosition == 1)
        {
            holder.title.setText("今日优惠");
        }else if(groupPosition == 2)
        {
            holder.title.setText("猜你喜欢");
        }

        return convertView;
    }

    /**
     * Caches the header's title TextView in the view tag, so findViewById runs once per inflated
     * header.
     */
    private class TitleViewHolder
    {
        public TextView title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // The type decides which layout convertView holds; the list recycles views only within the
        // same type, so the getTag casts in each branch match.
        int type = getChildType(groupPosition, childPosition);

        if(type == 0) {  //今日主场
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main, null);

                ItemMainViewHolder holder = new ItemMainViewHolder();

                holder.main1 = (ImageView) convertView.findViewById(R.id.main1);
                holder.main1.setTag(0);
                holder.main2 = (ImageView) convertView.findViewById(R.id.main2);
                holder.main2.setTag(1);
                holder.main3 = (ImageView) convertView.findViewById(R.id.main3);
                holder.main3.setTag(2);
                holder.main4 = (ImageView) convertView.findViewById(R.id.main4);
                holder.main4.setTag(3);

                convertView.setTag(holder);
            }

            ItemMainViewHolder holder = (ItemMainViewHolder) convertView.getTag();

            // Listeners are set on every bind, so a reused row always sends clicks to this
            // adapter's onClick, which tells the images apart by view id.
            holder.main1.setOnClickListener(this); // 每个ImageView注册点击事件
            holder.main2.setOnClickListener(this);
            holder.main3.setOnClickListener(this);
            holder.main4.setOnClickListener(this);

            // Each image is reset to the placeholder before its brand picture is requested, so a
            // reused row starts from the placeholder rather than an earlier picture.
            holder.main1.setImageResource(R.drawable.placeholder_collect);
            holder.main2.setImageResource(R.drawable.placeholder_collect);
            holder.main3.setImageResource(R.drawable.placeholder_collect);
            holder.main4.setImageResource(R.drawable.placeholder_collect);


            // Reads entries 0 to 3 of the index-brand list; the list needs at least four items, or
            // the array access throws.
            MKImage.getInstance().getImage(homeData.getIndex_brand_list()[0].getImage(), holder.main1);
            MKImage.getInstance().getImage(homeData.getIndex_brand_list()[1].getImage(), holder.main2);
            MKImage.getInstance().getImage(homeData.getIndex_brand_list()[2].getImage(), holder.main3);
            MKImage.getInstance().getImage(homeData.getIndex_brand_list()[3].getImage(), holder.main4);

        }else if(type == 1){ //今日优惠
            // The item is looked up before inflation because both new and recycled rows are bound
            // from it.
            TodayBrandItem todaybrand = homeData.getToday_brand_list()[childPosition];
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_today_brand, null);

                ItemBrandViewHolder holder = new ItemBrandViewHolder();

                holder.bgImageView = (ImageView) convertView.findViewById(R.id.bgImage);
                holder.discountTV = (TextView) convertView.findViewById(R.id.discount);
                convertView.setTag(holder);
            }

            ItemBrandViewHolder holder = (ItemBrandViewHolder) convertView.getTag();


            holder.bgImageView.setImageResource(R.drawable.placeholder_bg);
            MKImage.getInstance().getImage(todaybrand.getBrand_recommend(), holder.bgImageView);
            // The discount is followed by the 折起 suffix; for example, a discount of 3.5 shows as
            // 3.5折起.
            holder.discountTV.setText(todaybrand.getDiscount() + "折起");
        }else { //猜你喜欢
            FavoBrandItem brandItem = homeData.getFav_brand_list()[childPosition];
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_main, null);

                ViewHolder holder = new ViewHolder();

                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.discount = (TextView) convertView.findViewById(R.id.discount);

                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.image.setImageResource(R.drawable.placeholder_list);
            MKImage.getInstance().getImage(brandItem.getBrand_ext_img(), holder.image);

            holder.title.setText(brandItem.getBrand_name());
            // Unlike the today-brand rows, this suffix is plain 折; for example, 7 becomes 7折.
            holder.discount.setText(brandItem.getDiscount() + "折");
        }

        return convertView;
    }

    /**
     * Holder for today-brand rows: the background picture and the discount text.
     */
    private class ItemBrandViewHolder
    {
        public ImageView bgImageView;
        public TextView discountTV;
    }

    /**
     * Holds all four images of the single first-section row, which are bound together because they
     * come from one child.
     */
    private class ItemMainViewHolder
    {
        public ImageView main1;
        public ImageView main2;
        public ImageView main3;
        public ImageView main4;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holder for favourite-brand rows: image, brand name and discount.
     */
    private class ViewHolder
    {
        public ImageView image;
        public TextView title;
        public TextView discount;
    }

    @Override
    public void onClick(View v)
    {
        // Only the four first-section images register this listener, so the switch on their view
        // ids covers every click it receives. Each case opens GoodsListActivity with the id and
        // name of the matching index-brand entry.
        switch (v.getId())
        {
            case R.id.main1 :
                String brandId = homeData.getIndex_brand_list()[0].getBrand_id();
                // A null or empty brand id makes the tap do nothing, so the goods list is never
                // opened without an id.
                if(!TextUtils.isEmpty(brandId)) {
                    Intent intent = new Intent(mContext, GoodsListActivity.class);
                    // brand_id and title are the extra keys the goods list receives.
                    intent.putExtra("brand_id", brandId);
                    intent.putExtra("title", homeData.getIndex_brand_list()[0].getBrand_name());
                    mContext.startActivity(intent);
                }
                break;
            case R.id.main2 :
                String brandId1 = homeData.getIndex_brand_list()[1].getBrand_id();
                if(!TextUtils.isEmpty(brandId1)) {
                    Intent intent = new Intent(mContext, GoodsListActivity.class);
                    intent.putExtra("brand_id", brandId1);
                    intent.putExtra("title", homeData.getIndex_brand_list()[1].getBrand_name());
                    mContext.startActivity(intent);
                }

                break;
            case R.id.main3 :
                String brandId2 = homeData.getIndex_brand_list()[2].getBrand_id();
                if(!TextUtils.isEmpty(brandId2)) {
                    Intent intent = new Intent(mContext, GoodsListActivity.class);
                    intent.putExtra("brand_id", brandId2);
                    intent.putExtra("title", homeData.getIndex_brand_list()[2].getBrand_name());
                    mContext.startActivity(intent);
                }
                break;
            case R.id.main4 :
                String brandId3 = homeData.getIndex_brand_list()[3].getBrand_id();
                if(!TextUtils.isEmpty(brandId3)) {
                    Intent intent = new Intent(mContext, GoodsListActivity.class);
                    intent.putExtra("brand_id", brandId3);
                    intent.putExtra("title", homeData.getIndex_brand_list()[3].getBrand_name());
                    mContext.startActivity(intent);
                }
                break;
        }
    }

}
