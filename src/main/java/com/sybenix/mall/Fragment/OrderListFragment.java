/*
 * Shows one tab of the user's orders as a paged list that loads more when pulled up, and lets the
 * user act on each order. getData asks MKOrderCenter.orderList for a page starting at offset and
 * appends it to mList, which OrderAdapter renders from the same list instance. reFreshView then
 * swaps between the list and an empty view. onResume reloads from offset zero, and a pull at the
 * list's end fetches the next page until the loaded count reaches the server's total. Row buttons
 * open shared confirmation dialogs built once in initDialog; a confirmed action that succeeds
 * flags the host MyOrderActivity and reloads the first page.
 */
package com.sybenix.mall.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenix.mall.Activity.EvaluationActivity;
import com.sybenix.mall.Activity.ExpressActivity;
import com.sybenix.mall.Activity.MyOrderActivity;
import com.sybenix.mall.Activity.OrderDetailActivity;
import com.sybenix.mall.Adapter.OrderProductAdapter;
import com.sybenix.mall.Base.BaseFragment;
import com.sybenix.mall.Model.EvalutionModel;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.order.MKOrderCenter;
import com.sybenix.mall.business.order.get.MKOrder;
import com.sybenix.mall.business.order.list.MKOrderListResponse;
import com.sybenix.mall.custom.ChildListView;
import com.mockuai.uikit.component.refresh.PullToRefreshBase;
import com.mockuai.uikit.component.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:订单列表
 */
public class OrderListFragment extends BaseFragment{
    /**
     * Holds every order loaded so far across pages; the adapter is built over this same list
     * instance, so adding to or clearing it, followed by notifyDataSetChanged, is what changes the
     * rows.
     */
    public List<MKOrder.OrderItem> mList= new ArrayList<MKOrder.OrderItem>();
    /**
     * The tab's order-status filter, read from the arguments. It is sent to orderList and also
     * picks the button layout in getView, where 0 means per-order buttons and 10, 20, 30 and 40
     * each force one fixed layout.
     */
    private int mType;
    private PullToRefreshListView listView;
    private PullToRefreshBase.OnRefreshListener listener;
    public OrderAdapter adapter;
    /**
     * Start index of the next page: reset to 0 on a first load and set to the loaded size after
     * each success, so with count 15 the second request asks from 15.
     */
    private int offset = 0;
    /**
     * Page size sent with every orderList request.
     */
    private int count = 15;
    private View mView;
    /**
     * Set once the loaded size reaches the server's total_count; while it is true, pulling up
     * shows a toast instead of sending a request.
     */
    private boolean isLastPage = false;

    /**
     * Stores the status type in the arguments; initView reads it back with getArguments, so a
     * fragment made without this factory has no arguments to read.
     */
    public static OrderListFragment getInstance(int type){
        OrderListFragment orderListFragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        orderListFragment.setArguments(bundle);
        return orderListFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and kept in mView, because initView looks up all of its child
        // views from it later.
        mView = inflater.inflate(R.layout.fragment_order_list,null,false);
        return mView;
    }

    /**
     * initView runs here rather than in onCreateView because it needs mView to exist and
     * getActivity to return the attached activity for the adapter and dialogs.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Every resume, including the first display and a return from any activity this fragment
     * started, reloads the list from the first page.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData(true);
    }

    private void initView(){
        // Must match the key written by getInstance.
        mType = getArguments().getInt("type");

        listView = (PullToRefreshListView) mView.findViewById(R.id.list);
        // Pull-up handler. When no more pages exist it still has to end the pull animation, which
        // NullTask does after a short delay; otherwise it loads the next page without resetting
        // offset.
        listener = new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                if (isLastPage) {
                    UIUtil.toast(getActivity(),"没有更多数据了");
                    new NullTask().execute();
                    return;
                }
                getData(false);
            }
        };
        adapter = new OrderAdapter(getActivity(), mList);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(listener);
        // Only pulling past the end of the list triggers the listener, so this list loads more
        // pages but has no pull-down refresh. Reloads come from onResume and after successful
        // order actions.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        nullOrderList = (LinearLayout) mView.findViewById(R.id.null_order_list);

        // Builds the five confirmation dialogs once; the row listeners reuse them.
        initDialog();
    }

    /**
     * Loads one page. When isFirst is true it resets offset, shows the loading view and makes a
     * successful response replace the list. When it is false, the next page is appended to what is
     * already loaded.
     */
    public void getData(final boolean isFirst){

        if(isFirst) {
            offset = 0;
            showLoading(false);
        }
        // Each of the three callback outcomes ends the loading view and the pull state, so no
        // outcome leaves a spinner running.
        MKOrderCenter.orderList(mType,offset, count, new MKBusinessListener() {
            @Override
            public void onSuccess(MKBaseObject baseObject) {
                hideLoading();
                MKOrderListResponse mkOrderListResponse = (MKOrderListResponse) baseObject;
                // The list is cleared only once a reload succeeds, so a failed first load leaves
                // the old rows on screen.
                if(isFirst)mList.clear();
                // An empty order_list adds nothing, but the offset and last-page checks below
                // still run.
                for (int i = 0;i<mkOrderListResponse.getData().getOrder_list().length;i++) {
                    MKOrder.OrderItem order = mkOrderListResponse.getData().getOrder_list()[i];
                    mList.add(order);
                }
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                // The next offset is the number of rows held rather than offset plus count, so a
                // short page still resumes right after the last row.
                offset = mList.size();
                // Example: with total_count 32 and pages of 15, the list grows to 15, 30 and then
                // 32, and only the third success sets isLastPage. A total of 0 sets it on the
                // first, empty load.
                if (mList != null && mList.size() >= mkOrderListResponse.getData().getTotal_count()) {
                    isLastPage = true;
                } else {
                    isLastPage = false;
                }
                reFreshView();
            }

            @Override
            public void onFail(MKBaseObject baseObject) {
                // Failure leaves mList, offset and isLastPage untouched; it only ends the loading
                // and pull states and rechecks the empty view.
                hideLoading();
                listView.onRefreshComplete();
                reFreshView();

            }

            @Override
            public void onError() {
                hideLoading();
                listView.onRefreshComplete();
                reFreshView();
            }
        });

    }

    /**
     * Shows the empty-order view in place of the list whenever mList holds no rows, and the list
     * otherwise. It runs after every getData outcome.
     */
    public void reFreshView(){
        if(mList.isEmpty()){
            if (nullOrderList != null) {
                nullOrderList.setVisibility(View.VISIBLE);
            }
            listView.setVisibility(View.GONE);
        }else{
            if (nullOrderList != null) {
                nullOrderList.setVisibility(View.GONE);
            }
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Five confirmation dialogs, one per action. Each is created once and reused for every row,
     * and a row listener rebinds the confirm button before each show.
     */
    private Dialog deleteDialog,cancelOrderDialog,refundOrderDialog,callOrderDialog,receivedOrderDialog;

    /**
     * Every dialog uses the dialog_choose layout with its own question in pay_type_label.
     * method_one only dismisses, while method_two is bound later by the row listener that opens
     * the dialog. The null checks stop a second call from building new dialogs.
     */
    private void initDialog(){

        if(deleteDialog==null){
            deleteDialog = new Dialog(getActivity(), R.style.dialog_loaing);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose,null);
            TextView text = (TextView) view.findViewById(R.id.pay_type_label);
            text.setText("确定删除吗？");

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

        if(cancelOrderDialog==null){
            cancelOrderDialog=new Dialog(getActivity(),R.style.dialog_loaing);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose,null);
            TextView text = (TextView) view.findViewById(R.id.pay_type_label);
            text.setText("确定取消吗？");
            cancelOrderDialog.setContentView(view);
            cancelOrderDialog.setCancelable(true);
            cancelOrderDialog.setCanceledOnTouchOutside(true);

            Button buttonOne = (Button) cancelOrderDialog.findViewById(R.id.method_one);
            buttonOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancelOrderDialog.dismiss();
                }
            });
        }

        if(refundOrderDialog==null){
            refundOrderDialog=new Dialog(getActivity(),R.style.dialog_loaing);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose,null);
            TextView text = (TextView) view.findViewById(R.id.pay_type_label);
            text.setText("确定申请退款吗？");
            refundOrderDialog.setContentView(view);
            refundOrderDialog.setCancelable(true);
            refundOrderDialog.setCanceledOnTouchOutside(true);

            Button buttonOne = (Button) refundOrderDialog.findViewById(R.id.method_one);
            buttonOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    refundOrderDialog.dismiss();
                }
            });
        }

        if(callOrderDialog==null){
            callOrderDialog=new Dialog(getActivity(),R.style.dialog_loaing);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose,null);
            TextView text = (TextView) view.findViewById(R.id.pay_type_label);
            text.setText("确定联系客服吗？");
            callOrderDialog.setContentView(view);
            callOrderDialog.setCancelable(true);
            callOrderDialog.setCanceledOnTouchOutside(true);

            Button buttonOne = (Button) callOrderDialog.findViewById(R.id.method_one);
            buttonOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callOrderDialog.dismiss();
                }
            });
        }

        if(receivedOrderDialog==null){
            receivedOrderDialog=new Dialog(getActivity(),R.style.dialog_loaing);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose,null);
            TextView text = (TextView) view.findViewById(R.id.pay_type_label);
            text.setText("确认收货吗？");
            receivedOrderDialog.setContentView(view);
            receivedOrderDialog.setCancelable(true);
            receivedOrderDialog.setCanceledOnTouchOutside(true);

            Button buttonOne = (Button) receivedOrderDialog.findViewById(R.id.method_one);
            buttonOne.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    receivedOrderDialog.dismiss();
                }
            });
        }

    }

    /**
     * Ends the pull-up when no request is made. The background thread sleeps 100 ms, then
     * onPostExecute calls onRefreshComplete on the main thread after onRefresh has returned; an
     * interrupt only shortens the wait.
     */
    private class NullTask extends AsyncTask<Void,Void,String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(100);
            }catch (InterruptedException e){

            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            listView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    /**
     * Empty-state view shown by reFreshView when no orders are loaded; initView finds it.
     */
    private LinearLayout nullOrderList;

    /**
     * Renders each OrderItem as a row with its products, item count, total, delivery fee, status
     * label and up to three action buttons, chosen from the tab type or from the order's own
     * status.
     */
    public class OrderAdapter extends ArrayAdapter<MKOrder.OrderItem>{
        /**
         * The same list instance as mList, so every change made in getData is seen here.
         */
        private List<MKOrder.OrderItem> list;
        /**
         * Caches a row's child views in the row's tag, so recycled rows skip the findViewById
         * lookups.
         */
        private class ViewHolder {
            private TextView orderSNView;
            private TextView leftButton;
            private TextView centerButton;
            private TextView rightButton;
            private TextView numView;
            private TextView totalView;
            private ChildListView childListView;
            private TextView payStatus;
            private TextView deliveryView;
        }
        public OrderAdapter(Context context,List<MKOrder.OrderItem> list){
            super(context,0,list);
            this.list = list;

        }

        /**
         * Builds or recycles a row, fills its content, then configures the buttons. In each
         * matched case all three button visibilities are set, because a recycled row keeps
         * whatever the previous order left.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MKOrder.OrderItem mOrder = list.get(position);
            ViewHolder holder;
            if (convertView == null ){
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_my_order, null);
                holder = new ViewHolder();
                convertView.setTag(holder);

                holder.orderSNView = (TextView) convertView.findViewById(R.id.order_num);
                holder.leftButton = (TextView) convertView.findViewById(R.id.btn_left);
                holder.centerButton = (TextView) convertView.findViewById(R.id.btn_center);
                holder.rightButton = (TextView) convertView.findViewById(R.id.btn_right);
                holder.numView = (TextView) convertView.findViewById(R.id.good_num);
                holder.childListView = (ChildListView) convertView.findViewById(R.id.list);
                holder.totalView = (TextView) convertView.findViewById(R.id.total_money_value);
                holder.payStatus = (TextView) convertView.findViewById(R.id.pay_status);
                holder.deliveryView = (TextView) convertView.findViewById(R.id.delivery_value);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }

            // The divider ll_line2 is hidden only under the last row and shown again otherwise,
            // since a recycled row may have had it hidden.
            if (position == list.size()-1) {
                convertView.findViewById(R.id.ll_line2).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.ll_line2).setVisibility(View.VISIBLE);
            }
            if(!list.isEmpty()) {
                // A new product adapter is made on every bind, and clicking any product opens
                // OrderDetailActivity for this order's id.
                if (mOrder!=null&&mOrder.getOrder_item_list() != null && mOrder.getOrder_item_list().length > 0) {
                    OrderProductAdapter adapter = new OrderProductAdapter(getActivity(), mOrder.getOrder_item_list(), new OrderProductAdapter.ItemOnClick() {
                        @Override
                        public void onClick(int position) {
                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                            intent.putExtra("order_uid", mOrder.getOrder_id());
                            startActivity(intent);
                        }
                    });
                    adapter.setAllowExpand(true);
                    // When the recycled row already holds a product adapter, its expanded state is
                    // copied to the new one, so rebinding keeps the row's expand state.
                    if(holder.childListView.getAdapter() != null && holder.childListView.getAdapter() instanceof  OrderProductAdapter){
                        adapter.setCurrentExpand(((OrderProductAdapter)holder.childListView.getAdapter()).isCurrentExpand());
                    }
                    holder.childListView.setAdapter(adapter);
                    // For example, an order with 3 items shows "共 3 件商品".
                    holder.numView.setText("共 " + mOrder.getOrder_item_list().length + " 件商品");
                } else {
                    // An order without items shows no products, not a recycled row's.
                    holder.childListView.setAdapter(null);
                    holder.numView.setText("共 0 件商品");
                }

                // A null order number leaves the view's existing text in place.
                if (mOrder.getOrder_sn() != null) {
                    holder.orderSNView.setText(mOrder.getOrder_sn());
                }

                holder.totalView.setText("￥" + mOrder.getTotal_price());

                // order_status must be a numeric string, because Integer.valueOf throws on
                // anything else. Codes 10 to 60 map to labels, and any other code gives an empty
                // label.
                holder.payStatus.setText(getOrderStatus(Integer.valueOf(mOrder.getOrder_status())));

                // A refund status of "1" or "2" overrides the status label set just above;
                // getRefund_status must not return null here.
                if (mOrder.getRefund_status().equals("1")) {
                    holder.payStatus.setText("同意退款");
                } else if (mOrder.getRefund_status().equals("2")) {
                    holder.payStatus.setText("拒绝退款");
                }

                // The fee string is parsed as a number. For example, "8.00" shows "￥8.00元", while
                // "0" or a negative value shows the free-shipping label; a non-numeric fee throws.
                if (Double.valueOf(mOrder.getDelivery_fee()) > 0) {

                    holder.deliveryView.setText("￥" + mOrder.getDelivery_fee() + "元");

                } else {

                    holder.deliveryView.setText("包邮");
                }
            }
            // Tab 0 takes its buttons from each order's own status. The other tabs hold orders of
            // a single status, so their layout is fixed per tab and does not read order_status.
            switch (mType) {
                // 全部
                case 0:
                    showOrderButton(mOrder,holder,position);
                    break;
                 // 待付款
                case 10:
                    holder.leftButton.setVisibility(View.GONE);
                    holder.centerButton.setVisibility(View.VISIBLE);
                    holder.rightButton.setVisibility(View.VISIBLE);
                    holder.centerButton.setText("取消订单");
                    holder.rightButton.setText("立即支付");

                    holder.centerButton.setOnClickListener(new OnCancelListener(mOrder));
                    holder.rightButton.setOnClickListener(new OnPayListener(mOrder));
                    break;

                 // 待发货
                case 20:
                    holder.leftButton.setVisibility(View.GONE);
                    holder.centerButton.setVisibility(View.VISIBLE);
                    holder.rightButton.setVisibility(View.VISIBLE);
                    holder.rightButton.setText("联系客服");
                    holder.centerButton.setText("申请退款");

                    holder.centerButton.setOnClickListener(new OnRefundListener(mOrder));
                    holder.rightButton.setOnClickListener(new OnCallListener());
                    break;

                // 待收货
                case 30:
                    holder.leftButton.setVisibility(View.GONE);
                    // The center button is hidden in this tab, so only the confirm-receipt button
                    // on the right responds to taps.
                    holder.centerButton.setVisibility(View.GONE);
                    holder.rightButton.setVisibility(View.VISIBLE);
                    holder.rightButton.setText("确认收货");

                    holder.centerButton.setOnClickListener(new OnDeliveryListener(mOrder));
                    holder.rightButton.setOnClickListener(new OnReceiveListener(mOrder));
                    break;
                // 已完成
                case 40:
                    holder.leftButton.setVisibility(View.VISIBLE);
                    holder.centerButton.setVisibility(View.GONE);

                    // The evaluate button is hidden once evaluation_status is "1"; the refund
                    // button on the left stays visible either way.
                    if (mOrder.getEvaluation_status().equals("1")) {
                        holder.rightButton.setVisibility(View.GONE);
                    } else {

                        holder.rightButton.setVisibility(View.VISIBLE);
                    }
                    holder.leftButton.setText("申请退款");
                    holder.rightButton.setText("评价订单");

                    holder.leftButton.setOnClickListener(new OnRefundListener(mOrder));
                    holder.centerButton.setOnClickListener(new OnDeliveryListener(mOrder));
                    holder.rightButton.setOnClickListener(new OnCommentListener(mOrder));
                    break;
            }
            return convertView;
        }

        /**
         * Button layout for the all-orders tab, keyed by the order's own numeric status: 10 gives
         * cancel and pay; 20 gives refund and contact service; 30 gives confirm receipt; 40 gives
         * refund, plus evaluate unless already evaluated; 50 and 60 leave only contact service
         * visible. Other values leave the buttons unchanged.
         */
        private void showOrderButton(MKOrder.OrderItem order, ViewHolder holder, int position) {
                 switch (Integer.valueOf(order.getOrder_status())) {
                    // 待付款
                    case 10:

                        holder.leftButton.setVisibility(View.GONE);
                        holder.centerButton.setVisibility(View.VISIBLE);
                        holder.rightButton.setVisibility(View.VISIBLE);
                        holder.centerButton.setText("取消订单");
                        holder.rightButton.setText("立即支付");

                        holder.centerButton.setOnClickListener(new OnCancelListener(order));
                        holder.rightButton.setOnClickListener(new OnPayListener(order));
                        break;

                    // 待发货
                    case 20:
                        holder.leftButton.setVisibility(View.GONE);
                        holder.centerButton.setVisibility(View.VISIBLE);
                        holder.rightButton.setVisibility(View.VISIBLE);
                        holder.rightButton.setText("联系客服");
                        holder.centerButton.setText("申请退款");

                        holder.centerButton.setOnClickListener(new OnRefundListener(order));
                        holder.rightButton.setOnClickListener(new OnCallListener());

                        break;

                    // 待收货
                    case 30:
                        holder.leftButton.setVisibility(View.GONE);
                        holder.centerButton.setVisibility(View.GONE);
                        holder.rightButton.setVisibility(View.VISIBLE);
                        holder.rightButton.setText("确认收货");

                        holder.centerButton.setOnClickListener(new OnDeliveryListener(order));
                        holder.rightButton.setOnClickListener(new OnReceiveListener(order));
                        break;

                    //　已完成
                    case 40:
                        holder.leftButton.setVisibility(View.VISIBLE);
                        holder.centerButton.setVisibility(View.GONE);
                        if (order.getEvaluation_status().equals("1")) {
                            holder.rightButton.setVisibility(View.GONE);

                        }else {
                            holder.rightButton.setVisibility(View.VISIBLE);
                        }
                        holder.leftButton.setText("申请退款");
                        holder.rightButton.setText("评价订单");

                        holder.leftButton.setOnClickListener(new OnRefundListener(order));
                        holder.centerButton.setOnClickListener(new OnDeliveryListener(order));
                        holder.rightButton.setOnClickListener(new OnCommentListener(order));
                        break;

                        // 退款中
                    case 50:
                        holder.leftButton.setVisibility(View.GONE);
                        holder.centerButton.setVisibility(View.GONE);

                        if (order.getRefund_status().equals("1")) {
                            holder.centerButton.setVisibility(View.GONE);
                        } else if (order.getRefund_status().equals("2")) {
                            holder.centerButton.setVisibility(View.GONE);
                        }

                        holder.rightButton.setVisibility(View.VISIBLE);
                        holder.rightButton.setText("联系客服");
                        holder.centerButton.setText("申请退款");

                        holder.centerButton.setOnClickListener(new OnRefundListener(order));
                        holder.rightButton.setOnClickListener(new OnCallListener());

                        break;

                    // 已取消
                    case 60:
                        holder.leftButton.setVisibility(View.GONE);
                        holder.centerButton.setVisibility(View.GONE);
                        holder.rightButton.setVisibility(View.VISIBLE);
                        holder.rightButton.setText("联系客服");

                        holder.rightButton.setOnClickListener(new OnCallListener());
                        break;
                }

        }

        /**
         * Maps status codes to their labels; an unknown code returns an empty string, so the
         * status view shows blank text.
         */
        private String getOrderStatus(int status_no) {
            String status = "";
            switch (status_no) {
                case 10:
                    status = "待付款";
                    break;
                case 20:
                    status = "待发货";
                    break;
                case 30:
                    status = "待收货";
                    break;
                case 40:
                    status = "已完成";
                    break;
                case 50:
                    status = "退款中";
                    break;
                case 60:
                    status = "已取消";
                    break;
            }
            return status;
        }

        /**
         * Opens EvaluationActivity with the order id, the order's items wrapped in an
         * EvalutionModel under "models", and the seller name under "store".
         */
        private class OnCommentListener implements View.OnClickListener{
            private MKOrder.OrderItem order;
            public OnCommentListener(MKOrder.OrderItem order){
                this.order = order;
            }
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), EvaluationActivity.class);
                intent.putExtra("order_uid", order.getOrder_id());
                EvalutionModel evalutionModel = new EvalutionModel();
                evalutionModel.setOrderGoodsModels(order.getOrder_item_list());
                intent.putExtra("models", evalutionModel);
                intent.putExtra("store", order.getSeller_name());
                startActivity(intent);
            }
        }

        /**
         * Confirms receipt. The click binds the dialog's confirm button to this order and then
         * shows the dialog. Confirming dismisses the dialog before sending the request; on success
         * the first page reloads, and on failure or error only the loading view ends.
         */
        private class OnReceiveListener implements View.OnClickListener{
            private MKOrder.OrderItem order;
            public OnReceiveListener(MKOrder.OrderItem order){
                this.order = order;
            }
            @Override
            public void onClick(View v) {
                Button ok = (Button)receivedOrderDialog.findViewById(R.id.method_two);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        receivedOrderDialog.dismiss();
                        showLoading(false);
                        // receiptOrder takes an array of order ids; here it holds just this order.
                        String[] orderUids = {order.getOrder_id()};
                        MKOrderCenter.receiptOrder(orderUids, new MKBusinessListener() {
                            @Override
                            public void onSuccess(MKBaseObject baseObject) {
                                hideLoading();
                                ((MyOrderActivity) getActivity()).setScrollRefresh(true);
                                getData(true);
                            }

                            @Override
                            public void onFail(MKBaseObject baseObject) {
                                hideLoading();
                            }

                            @Override
                            public void onError() {
                                hideLoading();
                            }
                        });
                    }
                });
                receivedOrderDialog.show();
            }
        }

        /**
         * Opens ExpressActivity for this order id.
         */
        private class OnDeliveryListener implements View.OnClickListener{
            private MKOrder.OrderItem order;
            public OnDeliveryListener(MKOrder.OrderItem order){
                this.order = order;
            }
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ExpressActivity.class);
                intent.putExtra("order_uid", order.getOrder_id());
                getActivity().startActivity(intent);
            }
        }

        /**
         * Asks for confirmation, then opens the dialer prefilled with the custom_service number.
         * ACTION_DIAL leaves placing the call to the user.
         */
        private class OnCallListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                Button ok = (Button)callOrderDialog.findViewById(R.id.method_two);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callOrderDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.custom_service)));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
                callOrderDialog.show();
            }
        }

        /**
         * Deletes one order after confirmation. Here the dialog is dismissed only once the request
         * returns, whatever the outcome, and a success reloads the first page.
         */
        private class OnDeleteListener implements View.OnClickListener {
            private MKOrder.OrderItem order;

            public OnDeleteListener(MKOrder.OrderItem order) {
                this.order = order;
            }

            @Override
            public void onClick(View v) {
                Button ok = (Button) deleteDialog.findViewById(R.id.method_two);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading(false);
                        MKOrderCenter.deleteOrder(order.getOrder_id(), new MKBusinessListener() {
                            @Override
                            public void onSuccess(MKBaseObject baseObject) {
                                hideLoading();
                                deleteDialog.dismiss();
                                (((MyOrderActivity)getActivity())).setScrollRefresh(true);
                                getData(true);
                            }

                            @Override
                            public void onFail(MKBaseObject baseObject) {
                                hideLoading();
                                deleteDialog.dismiss();
                            }

                            @Override
                            public void onError() {
                                hideLoading();
                                deleteDialog.dismiss();
                            }
                        });
                    }
                });
                deleteDialog.show();
            }
        }

        /**
         * Starts payment inside the host MyOrderActivity. It shows the host's backLayout, creates
         * a PayTypeFragment for this order's id and total price, stores it in the host's
         * payTypeFragment field, and adds it with the bottom slide animations. The casts mean the
         * host must be MyOrderActivity.
         */
        private class OnPayListener implements View.OnClickListener {
            private MKOrder.OrderItem order;

            public OnPayListener(MKOrder.OrderItem order) {
                this.order = order;
            }

            @Override
            public void onClick(View v) {
                (((MyOrderActivity)getActivity())).backLayout.setVisibility(View.VISIBLE);
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
                (((MyOrderActivity)getActivity())).payTypeFragment = PayTypeFragment.getInstance(order.getOrder_id(), order.getTotal_price());
                // commitAllowingStateLoss lets the add go through even when the activity's state
                // has already been saved.
                fragmentTransaction.add(R.id.pay_type_fragment_layout, (((MyOrderActivity)getActivity())).payTypeFragment, "pay_type").commitAllowingStateLoss();
            }
        }

        /**
         * Cancels an unpaid order after confirmation. The dialog is dismissed only on success; on
         * failure or error it stays open and just the loading view ends.
         */
        private class OnCancelListener implements View.OnClickListener {
            private MKOrder.OrderItem order;

            public OnCancelListener(MKOrder.OrderItem order) {
                this.order = order;
            }

            @Override
            public void onClick(View v) {
                Button ok = (Button) cancelOrderDialog.findViewById(R.id.method_two);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading(false);
                        MKOrderCenter.cancelOrder(order.getOrder_id(), new MKBusinessListener() {
                            @Override
                            public void onSuccess(MKBaseObject baseObject) {
                                hideLoading();
                                cancelOrderDialog.dismiss();
                                (((MyOrderActivity)getActivity())).setScrollRefresh(true);
                                getData(true);
                            }

                            @Override
                            public void onFail(MKBaseObject baseObject) {
                                hideLoading();
                            }

                            @Override
                            public void onError() {
                                hideLoading();
                            }
                        });
                    }
                });
                cancelOrderDialog.show();
            }
        }

        /**
         * Requests a refund after confirmation, with the same dialog handling as cancel: dismissed
         * and reloaded on success, left open on failure or error.
         */
        private class OnRefundListener implements View.OnClickListener {
            private MKOrder.OrderItem order;

            public OnRefundListener(MKOrder.OrderItem order) {
                this.order = order;
            }

            @Override
            public void onClick(View v) {

                Button ok = (Button)refundOrderDialog.findViewById(R.id.method_two);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading(false);
                        MKOrderCenter.refundOrder(order.getOrder_id(), new MKBusinessListener() {
                            @Override
                            public void onSuccess(MKBaseObject baseObject) {
                                hideLoading();
                                refundOrderDialog.dismiss();
                                (((MyOrderActivity)getActivity())).setScrollRefresh(true);
                                getData(true);
                            }

                            @Override
                            public void onFail(MKBaseObject  baseObject) {
                                hideLoading();
                            }

                            @Override
                            public void onError() {
                                hideLoading();
                            }
                        });
                    }
                });
                refundOrderDialog.show();
            }
        }
    }

}
