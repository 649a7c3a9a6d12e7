/*
 * Shows the goods categories in a pull-to-refresh list and opens a goods list for a tapped
 * category. onActivityCreated runs initView, then initListener, then getClassifyData. That order
 * matters because the listeners and network callbacks use classifyListView and classifyAdapter,
 * which initView creates. A load starts on creation and on every pull. A successful response is
 * parsed into a fresh classifyItems list and handed to the adapter. The item click handler reads
 * the same field, so taps map onto the most recently parsed list.
 */
package com.sybenix.mall.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sybenix.mall.Activity.GoodsListActivity;
import com.sybenix.mall.Adapter.ClassifyAdapter;
import com.sybenix.mall.Base.BaseFragment;
import com.sybenix.mall.Model.ClassifyItem;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.custom.TitleBar;
import com.sybenix.mall.foundation.network.MKNetwork;
import com.mockuai.uikit.component.refresh.PullToRefreshBase;
import com.mockuai.uikit.component.refresh.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifyFragment extends BaseFragment {
    public static String TAG = ClassifyFragment.class.getName();
    private TitleBar titleBar;
    private PullToRefreshListView classifyListView;
    private ClassifyAdapter classifyAdapter;
    private ArrayList<ClassifyItem> classifyItems = new ArrayList<ClassifyItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classify, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        getClassifyData();
    }


    private void initView() {
        titleBar = (TitleBar) getView().findViewById(R.id.title_cate);
        titleBar.hideLeft();
        classifyListView = (PullToRefreshListView) getView().findViewById(R.id.classify_listview);
        classifyAdapter = new ClassifyAdapter(getActivity(), classifyItems);
        classifyListView.setAdapter(classifyAdapter);
    }

    private void initListener() {
        classifyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getClassifyData();
            }
        });

        classifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is one ahead of the data index: position 0 is not a category
                // row, so position 1 maps to classifyItems index 0.
                ClassifyItem cItem = classifyItems.get(position - 1);
                // A category whose id is null or empty ignores taps.
                if(!TextUtils.isEmpty(cItem.getCate_id())){
                    Intent intent = new Intent(getActivity(), GoodsListActivity.class);
                    intent.putExtra("category_id",cItem.getCate_id());
                    intent.putExtra("title",cItem.getCate_title());
                    startActivity(intent);
                }
            }
        });
    }

    private void getClassifyData() {
        showLoading(false);
        MKNetwork.getInstance().get("http://api.shop.example/jk/index.php?app=goods&act=getGoodsCateList", null, new MKNetwork.NetworkListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hideLoading();
                classifyItems.clear();
                // Ends the refresh indicator before parsing, so it stops whether or not the JSON
                // parses.
                classifyListView.onRefreshComplete();
                try {
                    // A missing data or cate_list key throws JSONException, which goes to the
                    // catch and shows the data error toast.
                    JSONArray cateData=jsonObject.getJSONObject("data").getJSONArray("cate_list");
                    // Items go into a new list, which reaches the adapter through setItems only
                    // after the whole array has parsed.
                    classifyItems = new ArrayList<>();
                    for(int i=0;i<cateData.length();i++){
                        JSONObject json = cateData.getJSONObject(i);
                        ClassifyItem item = new ClassifyItem();
                        item.setCate_title(json.getString("cate_title"));
                        // isNull keeps a JSON null as a Java null, so the click handler's isEmpty
                        // test skips that category. Without the check, getString would return text
                        // instead of null.
                        item.setCate_id(json.isNull("cate_id") ? null : json.getString("cate_id"));
                        item.setRoot_image(json.getString("root_image"));
                        classifyItems.add(item);
                    }

                    classifyAdapter.setItems(classifyItems);

                } catch (JSONException e) {
                    e.printStackTrace();
                    UIUtil.toast(getActivity(), "数据错误");
                }
                // Runs after both a successful parse and a parse failure, so the list redraws
                // either way.
                classifyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {
                // On a network error the items already loaded stay in place. Only the loading
                // state and the refresh indicator are cleared.
                hideLoading();
                classifyListView.onRefreshComplete();
                UIUtil.toast(getActivity(), "加载失败");
            }
        });
    }
}
