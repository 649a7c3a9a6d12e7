/*
 * Shows the user's cart grouped by shop in an expandable list, lets them delete chosen goods, and
 * keeps per-shop totals and the cart badge count current. onResume calls initData, which loads the
 * cart through MKCartCenter, gives it to CartGoodAdapter and expands every group, or shows the
 * empty layout. The adapter reports deletions through a listener that arms a shared confirm
 * dialog; a confirmed delete calls removeCart and reloads. A CartRefreshEvent from the EventBus
 * reruns calcSumMoney against mkCart.
 */
package com.sybenix.mall.Fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenix.mall.Adapter.CartGoodAdapter;
import com.sybenix.mall.Base.BaseFragment;
import com.sybenix.mall.Model.MKCartGoodsModel;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.DataUtil;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.trade.MKCartCenter;
import com.sybenix.mall.business.trade.cart.MKCart;
import com.sybenix.mall.business.trade.cart.MKCartItem;
import com.sybenix.mall.business.trade.cart.MKCartResponse;
import com.sybenix.mall.custom.TitleBar;
import com.sybenix.mall.event.CartRefreshEvent;
import com.sybenix.mall.foundation.event.EventBus;

import java.util.ArrayList;

public class ShopCartFragment extends BaseFragment{

    public static String TAG = ShopCartFragment.class.getName();
    private TextView topNum;
    /**
     * calcSumMoney resets this to zero for each shop, so after it runs it holds only the last
     * shop's total.
     */
    private double sumMoney = 0.00;
    private ExpandableListView cartListView;
    private CartGoodAdapter adapter;
    private LinearLayout nullLayout;
    private TitleBar titleBar;
    private Dialog deleteDialog;
    /**
     * Null until the first successful load; the adapter is built with this null value and receives
     * the real cart later through setMkCart.
     */
    private MKCart mkCart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        cartListView = (ExpandableListView)getView().findViewById(R.id.cart_list_view);
        nullLayout = (LinearLayout)getView().findViewById(R.id.cart_null);
        titleBar = (TitleBar)getView().findViewById(R.id.cart_title);
        titleBar.hideLeft();
        // The badge belongs to the host activity's layout, not this fragment's view.
        topNum = (TextView)getActivity().findViewById(R.id.cart_top_num);
        adapter = new CartGoodAdapter(getActivity(), mkCart);
        cartListView.setAdapter(adapter);
        // The dialog is built once; its confirm button gets a fresh listener on each delete
        // request.
        initDialog();
    }

    private void initListener(){
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The right-hand text doubles as the edit state: the edit label switches the
                // adapter into edit mode and changes the text to the done label, and any other
                // text switches back.
                if(TextUtils.equals("编辑", titleBar.getRightText())){
                    titleBar.setRightText("完成");
                    adapter.setIsEdit(true);
                    adapter.notifyDataSetChanged();
                }else{
                    titleBar.setRightText("编辑");
                    adapter.setIsEdit(false);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        cartListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning true consumes long presses, so no further handling happens for them.
                return true;
            }
        });
        cartListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group clicks, so groups cannot be collapsed by tapping;
                // initData expands them all.
                return true;
            }
        });
        adapter.setDeleteCartGoodsListener(new CartGoodAdapter.OnDeleteCartGoodsListener() {
            @Override
            public void onDeleteCartGoodsListener(int groupPosition, final ArrayList<MKCartGoodsModel> deleteArrayList) {
                // An empty selection only shows a toast and never opens the dialog.
                if(deleteArrayList.size() > 0) {
                    Button ok = (Button) deleteDialog.findViewById(R.id.method_two);
                    // The listener is replaced on every request, so the confirm button deletes the
                    // list from the latest one.
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog.dismiss();
                            // Join the selected record ids with commas
                            StringBuilder recid_build = null;
                            // For selected ids 12, 15 and 20 this yields "12,15,20"; the builder
                            // starts as null so no leading comma appears.
                            for (int i = 0; i < deleteArrayList.size(); i++) {
                                MKCartGoodsModel item = deleteArrayList.get(i);
                                if (recid_build == null) {
                                    recid_build = new StringBuilder(item.getRec_id());
                                } else {
                                    recid_build.append(",");
                                    recid_build.append(item.getRec_id());
                                }
                            }
                            if(recid_build != null) {
                                MKCartCenter.removeCart(recid_build.toString(), new MKBusinessListener() {
                                    @Override
                                    public void onSuccess(MKBaseObject object) {
                                        UIUtil.toast(getActivity(), "删除成功");
                                        // Clearing the adapter's cart before reloading keeps the
                                        // deleted goods off the list while initData runs.
                                        adapter.setMkCart(null);
                                        adapter.notifyDataSetChanged();
                                        initData();
                                    }

                                    @Override
                                    public void onFail(MKBaseObject object) {
                                        hideLoading();
                                        UIUtil.toast(getActivity(), object.getMsg());
                                    }

                                    @Override
                                    public void onError() {
                                        hideLoading();
                                        UIUtil.toast(getActivity(), "网络请求失败,请稍后重试");
                                    }
                                });
                            }
                        }
                    });
                    deleteDialog.show();
                }else{
                    UIUtil.toast(getActivity(), "请选择要删除的商品");
                }
            }
        });
    }

    /**
     * Shows the loader and fetches the cart, then either fills and expands the list or shows the
     * empty layout; business failures and network errors also fall back to the empty layout.
     */
    public void initData(){
        showLoading(false);
        MKCartCenter.getCartList(new MKBusinessListener() {
            @Override
            public void onSuccess(MKBaseObject baseObject) {
                hideLoading();
                MKCartResponse response = (MKCartResponse)baseObject;
                // An empty cart_list counts as an empty cart, and mkCart keeps its previous value
                // in that case.
                if(response.getData().getCart_list().length > 0){
                    mkCart = response.getData();
                    adapter.setMkCart(mkCart);
                    adapter.notifyDataSetChanged();
                    showCartList(true);
                    // Must follow the assignment to mkCart, since calcSumMoney reads that field.
                    calcSumMoney();
                    // Every shop group is expanded after the data is set, because the group click
                    // listener blocks expanding by tap.
                    for(int i=0; i < adapter.getGroupCount(); i++){
                        cartListView.expandGroup(i);
                    }
                }else{
                    showCartList(false);
                }
            }

            @Override
            public void onFail(MKBaseObject baseObject) {
                hideLoading();
                showCartList(false);
            }

            @Override
            public void onError() {
                hideLoading();
                showCartList(false);
            }
        });
    }

    public void onEventMainThread(CartRefreshEvent event){
        // Only events with isRefresh set recompute the totals and badge.
        if(event.isRefresh){
            calcSumMoney();
        }
    }

    private void initDialog(){
        if(deleteDialog == null) {
            // Built once with the shared choice layout; its cancel button just dismisses, and the
            // confirm button is wired per request.
            deleteDialog = new Dialog(getActivity(), R.style.dialog_loaing);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose, null);
            ((TextView)view.findViewById(R.id.pay_type_label)).setText("确定删除吗？");
            deleteDialog.setContentView(view);
            deleteDialog.setCancelable(true);
            deleteDialog.setCanceledOnTouchOutside(true);
            Button buttonOne = (Button) deleteDialog.findViewById(R.id.method_one);
            buttonOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });
        }
    }

    // Sums the selected goods per shop into its total price and counts all items in the cart
    private void calcSumMoney(){
        // cartNum adds every item's quantity whether selected or not, while only selected goods
        // add to a shop's total. Example: a shop with a selected item at price 2.5, quantity 2,
        // and an unselected one at 4.0, quantity 1, gets total 5.0 and adds 3 to cartNum.
        int cartNum = 0;
        for(int i=0; i < mkCart.getCart_list().length; i++){
            // Reset per shop so each item's total covers only its own goods.
            sumMoney = 0.00;
            MKCartItem item = mkCart.getCart_list()[i];
            for(int y=0; y < item.getGoods().length; y++){
                MKCartGoodsModel goods = item.getGoods()[y];
                cartNum += Integer.valueOf(goods.getQuantity());
                if(goods.isCartSelect()){
                    sumMoney += Double.parseDouble(goods.getPrice()) * Integer.parseInt(goods.getQuantity());
                }
            }
            // The total is stored as a string, so 5.0 is saved as "5.0".
            item.setTotal_Price(String.valueOf(sumMoney));
        }

        // The count is also saved through DataUtil; the badge hides when it is below 1 and
        // otherwise shows the number.
        DataUtil.setCartNum(getActivity(), cartNum);
        if(cartNum < 1){
            topNum.setVisibility(View.GONE);
        }else{
            topNum.setVisibility(View.VISIBLE);
            topNum.setText(String.valueOf(cartNum));
        }
    }

    /**
     * The empty state also hides the badge and the edit button and saves a cart count of 0.
     */
    private void showCartList(boolean isShow){
        if(isShow){
            nullLayout.setVisibility(View.GONE);
            cartListView.setVisibility(View.VISIBLE);
            titleBar.showRight();
        }else{
            nullLayout.setVisibility(View.VISIBLE);
            titleBar.hideRight();
            cartListView.setVisibility(View.GONE);
            topNum.setVisibility(View.GONE);
            DataUtil.setCartNum(null, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the cart reflects changes made on other screens.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
