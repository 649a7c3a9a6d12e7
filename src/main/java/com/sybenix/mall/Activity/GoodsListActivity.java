/*
 * Shows a paged, pull-to-refresh grid of goods filtered by brand, category or keyword, taken from
 * intent extras or, for a VIEW intent, from the data URI's query parameters. The popularity, sales
 * and price tabs set order_by and asc, reset paging and call getGoods(true). getGoods asks
 * MKItemCenter for one page starting at offset and either replaces or extends mkItemList. offset,
 * isLastPage and the sort fields are shared by the click handler, the refresh listener and the
 * network callback. Each successful reply moves offset to the list size and sets isLastPage from
 * the server's total count, and tapping a cell opens DetailActivity with that goods id.
 */
package com.sybenix.mall.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.mall.Adapter.ItemAdapter;
import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.Model.GoodsModel;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.L;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.item.MKItemCenter;
import com.sybenix.mall.business.item.get.MKItemListResponse;
import com.sybenix.mall.custom.TitleBar;
import com.mockuai.uikit.component.refresh.PullToRefreshBase;
import com.mockuai.uikit.component.refresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class GoodsListActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The go-to-top button appears only once the first visible cell index exceeds this value, so
     * from cell 9 onward.
     */
    private static final int SHOW_BACK_POSITION = 8;
    /**
     * Backing list shared with ItemAdapter; a first-page reply clears it and later pages append to
     * it, so adapter.notifyDataSetChanged must follow each change.
     */
    private List<GoodsModel> mkItemList = new ArrayList<GoodsModel>();
    private PullToRefreshGridView listView;
    private ItemAdapter adapter;
    private PullToRefreshBase.OnRefreshListener2 listener;

    private String brandId = null;
    private String categoryId = null;
    private String keyword = null;

    /**
     * Index of the first item to request; reset to 0 for a new sort or refresh, and set to
     * mkItemList.size() after each successful reply.
     */
    private long offset = 0;
    /**
     * Page size sent with every request.
     */
    private int count = 15;

    //默认按人气排序
    private String order_by = PRICE_DESC;
    /**
     * Direction flag, PRICE_ASC ("1") or PRICE_DESC ("0"); only the price tab ever sets it to
     * anything other than "0".
     */
    private String asc = PRICE_DESC;

    private static final String PRICE_ASC = "1";
    private static final String PRICE_DESC = "0";

    /**
     * True while price is the active sort, so a further tap on the price tab flips the direction
     * instead of starting again at ascending.
     */
    private boolean isSortPrice = false;
    /**
     * Set from each successful reply; while true, a pull-up shows a toast and only ends the
     * refresh state instead of fetching.
     */
    private boolean isLastPage = false;

    private TitleBar titlebar;
    private LinearLayout top;

    private LinearLayout rlSales, rlPrice;
    private RelativeLayout rlPopularity,searchTitle;
    private TextView salesText, priceText, popularityText;
    private ImageView priceImage;

    private ImageView priceUpImage, priceDownImage;

    private ImageView goTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.title_bar);
        searchTitle = (RelativeLayout) findViewById(R.id.good_list_search_title);
        top = (LinearLayout) findViewById(R.id.top);
        rlSales = (LinearLayout) findViewById(R.id.rl_sales);
        salesText = (TextView) findViewById(R.id.tv_sales);
        rlPrice = (LinearLayout) findViewById(R.id.rl_price);
        priceText = (TextView) findViewById(R.id.tv_price);
        rlPopularity = (RelativeLayout) findViewById(R.id.rl_popularity);
        popularityText = (TextView) findViewById(R.id.tv_popularity);
        goTop = (ImageView) findViewById(R.id.goods_list_go_top);
        listView = (PullToRefreshGridView) findViewById(R.id.listView);
        priceUpImage = (ImageView) findViewById(R.id.price_up);
        priceDownImage = (ImageView) findViewById(R.id.price_down);

        // Popularity is the default sort, so its label starts highlighted.
        popularityText.setTextColor(getResources().getColor(R.color.pub_color));
    }

    private void initListener() {
        rlSales.setOnClickListener(this);
        rlPrice.setOnClickListener(this);
        rlPopularity.setOnClickListener(this);
        goTop.setOnClickListener(this);
        searchTitle.setOnClickListener(this);
        findViewById(R.id.good_list_back).setOnClickListener(this);
        listener = new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getGoods(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                if (isLastPage) {
                    UIUtil.toast(GoodsListActivity.this, "暂时没有更多商品了");

                    // Ends the pull-up indicator through NullTask after a short delay rather than
                    // at once.
                    new NullTask().execute();
                } else {
                    getGoods(false);
                }
            }
        };

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with firstVisibleItem 9 the button shows; scrolling back to 8 hides it.
                if (firstVisibleItem > SHOW_BACK_POSITION) {
                    goTop.setVisibility(View.VISIBLE);
                } else {
                    goTop.setVisibility(View.GONE);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                L.d("GoodListAdapter position: " + position + " id: " + id);
                String item_uid = mkItemList.get((int) id).getGoods_id();
                Intent intent = new Intent(GoodsListActivity.this, DetailActivity.class);
                intent.putExtra("item_uid", item_uid);
                startActivity(intent);
            }
        });
        adapter = new ItemAdapter(this, mkItemList);
        listView.setAdapter(adapter);
        // BOTH enables pull-down, which reloads the first page, and pull-up, which loads the next
        // page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(listener);

    }

    private void initData() {
        //得到上一个界面传进来的参数
        brandId = getIntent().getStringExtra("brand_id");
        categoryId = getIntent().getStringExtra("category_id");
        keyword = getIntent().getStringExtra("keyword");

        String title = getIntent().getStringExtra("title");

        // For a VIEW intent with data, the URI's query parameters replace all four values, and any
        // parameter missing from the URI leaves its value null.
        if (getIntent() != null && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                brandId = uri.getQueryParameter("brand_id");
                categoryId = uri.getQueryParameter("category_id");
                keyword = uri.getQueryParameter("keyword");
                title = uri.getQueryParameter("title");
            }

        }

        // A keyword shows the search bar holding the keyword in place of the title bar; a
        // non-empty title below overrides this and brings the title bar back.
        if (!TextUtils.isEmpty(keyword)) {
            searchTitle.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.good_list_search)).setText(keyword);
            titlebar.setVisibility(View.GONE);
        } else {
            searchTitle.setVisibility(View.GONE);
            titlebar.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(title)) {
            searchTitle.setVisibility(View.GONE);
            titlebar.setVisibility(View.VISIBLE);
            titlebar.setTitle(title);
        }


        // Initial load, with offset reset to 0.
        getGoods(true);
    }


    @Override
    public void onClick(View v) {
        // All three labels are greyed first and the chosen branch re-highlights one; this also
        // runs for back, search and go-top taps, so go-top restores the highlight with
        // setSortTextColor.
        setSortTextColorGrey();
        switch (v.getId()) {
            case R.id.good_list_back:
                finish();
                break;
            case R.id.good_list_search_title:
                finish();
                Intent intent = new Intent(GoodsListActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_popularity:
                popularityText.setTextColor(getResources().getColor(R.color.pub_color));
                // Popularity is order_by "0" with asc "0".
                order_by = PRICE_DESC;
                asc = PRICE_DESC;
                isSortPrice = false;
                setPriceSortDefault();
                offset = 0;
                listView.getRefreshableView().smoothScrollToPosition(0,0);
                getGoods(true);
                break;
            case R.id.rl_sales:
                salesText.setTextColor(getResources().getColor(R.color.pub_color));
                order_by = PRICE_ASC;//按照销量逆序排序
                asc = PRICE_DESC;
                isSortPrice = false;
                setPriceSortDefault();
                offset = 0;
                listView.getRefreshableView().smoothScrollToPosition(0,0);
                getGoods(true);
                break;
            case R.id.rl_price:
                priceText.setTextColor(getResources().getColor(R.color.pub_color));
                if (isSortPrice) {
                    // Example: the first tap after another sort sets asc to "1" (up arrow red);
                    // the next tap flips it to "0" (down arrow red), then back to "1".
                    asc = TextUtils.equals(PRICE_DESC, asc) ? PRICE_ASC : PRICE_DESC;
                } else {
                    asc = PRICE_ASC;

                }

                if (TextUtils.equals(PRICE_ASC, asc)) {
                    priceUpImage.setImageResource(R.drawable.up_red);
                    priceDownImage.setImageResource(R.drawable.down_gray);
                } else {
                    priceUpImage.setImageResource(R.drawable.up_gray);
                    priceDownImage.setImageResource(R.drawable.down_red);
                }

                isSortPrice = true;
                // "2" selects the price sort; setSortTextColor relies on these same codes.
                order_by = "2";
                offset = 0;
                listView.getRefreshableView().smoothScrollToPosition(0,0);
                getGoods(true);
                break;
            case R.id.goods_list_go_top:
                listView.getRefreshableView().smoothScrollToPositionFromTop(0,0);
                setSortTextColor();
                break;
        }
    }

    private void setPriceSortDefault() {
        priceUpImage.setImageResource(R.drawable.up_gray);
        priceDownImage.setImageResource(R.drawable.down_gray);
    }

    private void setSortTextColorGrey() {
        salesText.setTextColor(getResources().getColor(R.color.default_black));
        priceText.setTextColor(getResources().getColor(R.color.default_black));
        popularityText.setTextColor(getResources().getColor(R.color.default_black));
    }

    private void getGoods(final boolean isFirst) {
        // A first-page load shows the loading view and restarts at offset 0; a pull-up keeps the
        // current offset.
        if (isFirst) {
            showLoading(false);
            offset = 0;
        }
        // A reply that arrives after another sort was chosen belongs to the old sort and is
        // dropped; the new sort's own request fills the list.
        final String sort = order_by + asc;
        // Sends the filters, sort and paging as they stand now; the callback runs later, after
        // these fields may have changed.
        MKItemCenter.getItemList(categoryId, brandId, keyword, order_by, asc, offset, count, new MKBusinessListener() {
            @Override
            public void onSuccess(MKBaseObject baseObject) {
                // Example: a price-descending request captures "20"; if the user then taps sales,
                // the current key becomes "10" and this reply is dropped.
                if (!sort.equals(order_by + asc)) {
                    return;
                }
                hideLoading();
                MKItemListResponse response = (MKItemListResponse) baseObject;
                GoodsModel[] items = response.getData().getItem_list();
                // A first-page reply replaces the list; a later page is appended after the items
                // already shown.
                if (isFirst) {
                    mkItemList.clear();
                }
                for (GoodsModel item : items) {
                    mkItemList.add(item);
                }
                adapter.notifyDataSetChanged();
                // The next page starts after everything loaded so far; example: two pages of 15
                // give offset 30.
                offset = mkItemList.size();
                listView.onRefreshComplete();

                // Example: with total_count 32, isLastPage stays false at 15 and 30 items and
                // becomes true at 32.
                if (mkItemList != null && mkItemList.size() >= response.getData().getTotal_count()) {
                    isLastPage = true;
                } else {
                    isLastPage = false;
                }

            }

            @Override
            public void onFail(MKBaseObject baseObject) {
                // Failure and error leave mkItemList, offset and isLastPage unchanged, so the next
                // pull asks for the same page again; they only stop the indicators and show a
                // toast.
                hideLoading();
                listView.onRefreshComplete();

                UIUtil.toast(GoodsListActivity.this, "暂时没有商品哦");
            }

            @Override
            public void onError() {
                hideLoading();
                listView.onRefreshComplete();

                UIUtil.toast(GoodsListActivity.this, getString(R.string.http_error));
            }
        });


    }

    // 已是最后一页时，稍作延时再结束上拉刷新状态
    private class NullTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Runs on a background thread; an interrupt just ends the wait early.
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, where the refresh view's state can be
            // changed.
            listView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * This re-highlights the active sort from order_by; for price the text and the arrows.
     */
    private void setSortTextColor() {
        // The literals match the codes set in onClick: "0" is popularity, "1" is sales and "2" is
        // price.
        if ("0".equals(order_by)) {
            popularityText.setTextColor(getResources().getColor(R.color.pub_color));
        } else if ("1".equals(order_by)) {
            salesText.setTextColor(getResources().getColor(R.color.pub_color));
        } else if ("2".equals(order_by)) {
            priceText.setTextColor(getResources().getColor(R.color.pub_color));
            if (PRICE_ASC.equals(asc)) {
                priceUpImage.setImageResource(R.drawable.up_red);
                priceDownImage.setImageResource(R.drawable.down_gray);
            } else {
                priceUpImage.setImageResource(R.drawable.up_gray);
                priceDownImage.setImageResource(R.drawable.down_red);

            }
        }
    }

}
