/*
 * Shows the home screen: a pull-to-refresh expandable list whose header holds an image banner and
 * a four-item nav, all filled from one network request. onActivityCreated finds the views in the
 * host activity and then starts the request. Each successful response rebuilds the adapter and the
 * header from the parsed payload, and pulling down runs the same request again. The latest payload
 * is kept in homeData, which the child click handler indexes to open a goods list for a brand, so
 * the adapter's groups and those arrays must stay in step. Group clicks are swallowed, so every
 * group stays expanded once setupView opens it.
 */
package com.sybenix.mall.Fragment.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenix.mall.Activity.GoodsListActivity;
import com.sybenix.mall.Activity.SearchActivity;
import com.sybenix.mall.Adapter.HomeListAdapter;
import com.sybenix.mall.Base.BaseFragment;
import com.sybenix.mall.Fragment.home.component.FourItemNav;
import com.sybenix.mall.Fragment.home.component.ImageBanner;
import com.sybenix.mall.Fragment.home.model.FavoBrandItem;
import com.sybenix.mall.Fragment.home.model.HomeData;
import com.sybenix.mall.Fragment.home.model.HomeResponse;
import com.sybenix.mall.Fragment.home.model.TodayBrandItem;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.foundation.network.MKNetwork;
import com.mockuai.uikit.component.pulltorefresh.PtrClassicFrameLayout;
import com.mockuai.uikit.component.pulltorefresh.PtrDefaultHandler;
import com.mockuai.uikit.component.pulltorefresh.PtrFrameLayout;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener{
    public static String TAG = HomeFragment.class.getName();
    /**
     * Kept so the next successful load can remove the old header before adding a new one.
     */
    private LinearLayout headerView;
    private PtrClassicFrameLayout refresh_layout;
    private ExpandableListView mListView;
    private HomeListAdapter mHomeListAdapter;
    /**
     * Payload from the last successful load. It is replaced on each success and left as it is when
     * a response carries no data.
     */
    private HomeData homeData;

    private TextView locationView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first, because the request callbacks call
        // refresh_layout.refreshComplete and setupView uses mListView, and both are assigned
        // there.
        initView();
        getHttpData();
    }

    private void getHttpData() {
        showLoading(false);

        // Runs on first show and again from the pull-to-refresh handler set up in initView.
        MKNetwork.getInstance().get("https://mall.example/jk/index.php?app=goods&act=getIndexData", null, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject response) {
                HomeResponse homeResponse = HomeResponse.parseModel(response.toString(),HomeResponse.class);
                // The loading and refresh indicators stop before the null check, so they end even
                // when the payload has no data; in that case the list keeps its previous content.
                hideLoading();
                refresh_layout.refreshComplete();
                if (homeResponse.getData() != null){
                    homeData = homeResponse.getData();
                    setupView(homeResponse);
                }
            }

            @Override
            public void onError() {
                // On failure the indicators stop and a toast is shown, while homeData and the list
                // keep their previous state.
                hideLoading();
                refresh_layout.refreshComplete();
                UIUtil.toast(getActivity(),"加载失败");
            }
        });
    }

    private void setupView(HomeResponse homeResponse) {

        // A new adapter is built on every load instead of updating the old one.
        mHomeListAdapter = new HomeListAdapter(getActivity(),homeResponse.getData());
        // Without removing the previous header, every refresh would stack another banner section
        // above the list.
        if (headerView != null){
            mListView.removeHeaderView(headerView);
        }
        headerView = (LinearLayout) prepareHeadView(homeResponse);
        // The header goes in before setAdapter, which ListView on older Android versions requires.
        mListView.addHeaderView(headerView);
        mListView.setAdapter(mHomeListAdapter);
        // Every group is opened here, and because the group click listener consumes taps, they
        // stay open.
        for (int i=0; i<mHomeListAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
        mListView.deferNotifyDataSetChanged();
    }

    private View prepareHeadView(HomeResponse homeResponse) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null root, so the header takes its layout params from the list when it
        // is added.
        LinearLayout layout_header = (LinearLayout) inflater.inflate(R.layout.headview_home, null);
        generateComponentView(homeResponse.getData(),layout_header);

        return layout_header;
    }

    /**
     * Adds each section only when its array is non-empty, banner first and then nav, each followed
     * by a separator. Heights are converted from dp to pixels: at a density of 2.0 the 167dp
     * banner becomes 334px and the 79dp nav becomes 158px, while the COMPLEX_UNIT_PX separator
     * stays 1px at any density.
     */
    private void generateComponentView(HomeData homeData,ViewGroup parentView) {
        // The parameter shadows the field of the same name. A null payload leaves the header with
        // no sections.
        if (homeData == null){
            return;
        }
        if (homeData.getIndex_carousel_list().length > 0){
            ImageBanner imageBanner = new ImageBanner(getActivity());
            imageBanner.setData(homeData.getIndex_carousel_list());
            int bannerHeight =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,167,getActivity().getResources().getDisplayMetrics());
            parentView.addView(imageBanner.getView(), ViewGroup.LayoutParams.MATCH_PARENT,bannerHeight);
            View view = new View(getActivity());
            view.setBackgroundColor(getResources().getColor(R.color.default_separate_gray));
            parentView.addView(view,ViewGroup.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,1,getActivity().getResources().getDisplayMetrics()));
        }
        if (homeData.getIndex_recate_list().length > 0){
            FourItemNav fourItemNav = new FourItemNav(getActivity());
            fourItemNav.setData(homeData.getIndex_recate_list());
            parentView.addView(fourItemNav.getView(), ViewGroup.LayoutParams.MATCH_PARENT,(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,79,getActivity().getResources().getDisplayMetrics()));
            View view = new View(getActivity());
            view.setBackgroundColor(getResources().getColor(R.color.default_separate_gray));
            parentView.addView(view,ViewGroup.LayoutParams.MATCH_PARENT, (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,1,getActivity().getResources().getDisplayMetrics()));
        }
    }


    private void initView() {
        // Views are looked up through the host activity, so these ids must exist in its hierarchy
        // by the time onActivityCreated runs.
        locationView = (TextView) getActivity().findViewById(R.id.home_location);
        locationView.setOnClickListener(this);
        LinearLayout sLinearLayout = (LinearLayout) getActivity().findViewById(R.id.search_layout);
        mListView = (ExpandableListView)getActivity().findViewById(R.id.list_view);
        refresh_layout = (PtrClassicFrameLayout)getActivity().findViewById(R.id.refresh_layout);
        // A pull-down reuses getHttpData, and both its success and error callbacks call
        // refreshComplete to end the gesture.
        refresh_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getHttpData();
            }
        });
        getActivity().findViewById(R.id.home_search).setOnClickListener(this);

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only group 1 (today's brands) and group 2 (favourite brands) open a goods list.
                // The adapter's group order must match. Other groups leave brandId null, so nothing
                // starts.
                String brandId = null;
                String title = null;
                if (groupPosition == 1) {
                    // childPosition indexes the array directly, so the adapter's child counts for
                    // these groups must match the array lengths.
                    TodayBrandItem item = homeData.getToday_brand_list()[childPosition];
                    brandId = item.getBrand_id();
                    title = item.getBrand_name();
                } else if (groupPosition == 2) {
                    FavoBrandItem item = homeData.getFav_brand_list()[childPosition];
                    brandId = item.getBrand_id();
                    title = item.getBrand_name();
                }
                if (!TextUtils.isEmpty(brandId)) {
                    Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                    intent.putExtra("brand_id" , brandId);
                    intent.putExtra("title",title);
                    startActivity(intent);
                }
                // Returns true in every case, marking the click as handled.
                return true;
            }
        });

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming the click stops ExpandableListView from collapsing or expanding the
                // group.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the location label and the search entry register this listener; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.home_location:
                UIUtil.toast(getActivity(),"暂时只开放杭州！");
                break;
            case R.id.home_search:
                startActivity(new Intent(getActivity(),SearchActivity.class));
                break;
        }
    }
}
