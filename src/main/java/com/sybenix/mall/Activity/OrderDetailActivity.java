/*
 * Shows one order's details and drives the actions its status allows. onResume calls
 * getOrderDetail, which reads order_uid from a deep link or an extra and fetches the order through
 * MKOrderCenter. On success it stores the result in the order field, fills the product list and
 * calls showOrderInfo, which in turn lets initButton wire the bottom buttons by status. Most
 * buttons open one of five confirmation dialogs built once in initDialog; their confirm buttons
 * call the order service and then reload, finish or open the dialer. The pay button slides in a
 * PayTypeFragment over a backdrop, and payment results arrive through onActivityResult.
 */
package com.sybenix.mall.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sybenix.mall.Adapter.OrderProductAdapter;
import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.Fragment.PayTypeFragment;
import com.sybenix.mall.Model.EvalutionModel;
import com.sybenix.mall.Model.OrderGoodsModel;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.AndroidUtil;
import com.sybenix.mall.Utils.NumberUtil;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.order.MKOrderCenter;
import com.sybenix.mall.business.order.get.MKOrder;
import com.sybenix.mall.business.order.get.MKOrderResponse;
import com.sybenix.mall.custom.ChildListView;

/**
 * 订单详情Activity
 */
public class OrderDetailActivity extends BaseFragmentActivity {

    /**
     * Backdrop shown behind the payment fragment; tapping it removes that fragment, just as the
     * back key does.
     */
    private FrameLayout backLayout;
    private TextView statusView;
    private TextView numView;
    private TextView dateView;
    private TextView expressView;
    private TextView totalView;
    private TextView addressView;
    private TextView addressDetailView;
    private TextView userView;
    private TextView phoneView;
    private ChildListView listView;
    private TextView discountView;
    private TextView goldView;

    private ScrollView scrollView;
    /**
     * The three bottom action buttons. initButton sets their text, visibility and listeners from
     * the order status, so they only make sense after an order has loaded.
     */
    private TextView leftButton;
    private TextView centerButton;
    private TextView rightButton;

    private ImageView stripeImage;

    /**
     * Confirmation dialogs, each created once in initDialog from the same two-button layout. The
     * first button closes the dialogs and the second runs the action.
     */
    private Dialog cancelOrderDialog;
    private Dialog deleteOrderDialog;
    private Dialog refundOrderDialog;
    private Dialog receiveOrderDialog;
    private Dialog callOrderDialog;
    // 当前订单
    private MKOrder order;
    /**
     * Id used to fetch the order and also sent by the cancel and delete requests. It is re-read
     * from the intent on every getOrderDetail call.
     */
    private String order_uid;
    private OrderProductAdapter adapter;
    /**
     * The payment fragment most recently added by OnPayListener, or null before any payment
     * attempt. The backdrop and back-key handlers check it.
     */
    private PayTypeFragment payTypeFragment;
    /**
     * Created with the activity on the main thread, so runnables posted to it run there after the
     * current message has finished.
     */
    private final Handler mHandler = new Handler();

    // 从哪个fragment进入，返回点击来做判断
    private int fragmentTag = -1;

    /**
     * getInt returns 0 when the fragmentTag key is absent, so only a positive value later makes
     * the back key reopen the order list. initView must run before initListener, which sets a
     * listener on backLayout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        if (getIntent() != null && getIntent().getExtras() != null) {
            fragmentTag = getIntent().getExtras().getInt("fragmentTag");
        }
        initView();
        initDialog();
        initListener();
    }

    /**
     * Reloading here rather than in onCreate refreshes the order every time the screen comes back
     * to the front, for example after the evaluation, express or payment screens close.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getOrderDetail();
    }

    private void initView() {
        statusView = (TextView) findViewById(R.id.status);
        numView = (TextView) findViewById(R.id.num);
        dateView = (TextView) findViewById(R.id.date);
        expressView = (TextView) findViewById(R.id.express);
        totalView = (TextView) findViewById(R.id.total);
        addressView = (TextView) findViewById(R.id.address);
        addressDetailView = (TextView) findViewById(R.id.address_detail);
        userView = (TextView) findViewById(R.id.user);
        phoneView = (TextView) findViewById(R.id.phone);
        listView = (ChildListView) findViewById(R.id.list);
        discountView = (TextView) findViewById(R.id.discount);
        goldView = (TextView) findViewById(R.id.detail_gold);

        scrollView = (ScrollView) findViewById(R.id.scrollView1);

        // The buttons are looked up as Button but kept in TextView fields; only TextView methods
        // are called on them.
        leftButton = (Button) findViewById(R.id.btn_left_detail);
        centerButton = (Button) findViewById(R.id.btn_center_detail);
        rightButton = (Button) findViewById(R.id.btn_right_detail);

        stripeImage = (ImageView) findViewById(R.id.top_stripe);

        backLayout = (FrameLayout) findViewById(R.id.black_background);

        // The stripe drawable is decoded and passed with the screen width to
        // UIUtil.createRepeater, and the bitmap it returns fills the top stripe view.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stripe);
        stripeImage.setImageBitmap(UIUtil.createRepeater(AndroidUtil.getScreenWidth(this), bitmap));

    }

    /**
     * The null checks mean each dialog is built only once per activity instance. All five inflate
     * dialog_choose and change its label text. Each gives method_one an OnDialogCancelListener and
     * method_two its own action listener.
     */
    private void initDialog() {
        if (cancelOrderDialog == null) {
            // 取消订单的Dialog
            cancelOrderDialog = new Dialog(this, R.style.dialog_loaing);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose, null);
            TextView prompt = (TextView) view.findViewById(R.id.pay_type_label);
            prompt.setText("确定要取消吗？");
            cancelOrderDialog.setContentView(view);
            // The back key and outside taps also close the dialog, without running any action.
            cancelOrderDialog.setCancelable(true);
            cancelOrderDialog.setCanceledOnTouchOutside(true);
            Button buttonOne = (Button) cancelOrderDialog.findViewById(R.id.method_one);
            Button buttonTwo = (Button) cancelOrderDialog.findViewById(R.id.method_two);

            buttonOne.setOnClickListener(new OnDialogCancelListener());
            buttonTwo.setOnClickListener(new OnDialogCancelOrderListener());
        }

        if (deleteOrderDialog == null) {
            // 删除订单的Dialog
            deleteOrderDialog = new Dialog(this, R.style.dialog_loaing);
            View viewToLoad = LayoutInflater.from(this).inflate(R.layout.dialog_choose, null);
            TextView delete_prompt = (TextView) viewToLoad.findViewById(R.id.pay_type_label);
            delete_prompt.setText("确定要删除吗？");
            deleteOrderDialog.setContentView(viewToLoad);
            deleteOrderDialog.setCancelable(true);
            deleteOrderDialog.setCanceledOnTouchOutside(true);
            Button delete_one = (Button) deleteOrderDialog.findViewById(R.id.method_one);
            Button delete_two = (Button) deleteOrderDialog.findViewById(R.id.method_two);

            delete_one.setOnClickListener(new OnDialogCancelListener());
            delete_two.setOnClickListener(new OnDialogDeleteListener());
        }

        if (refundOrderDialog == null) {
            // 申请退款的Dialog
            refundOrderDialog = new Dialog(this, R.style.dialog_loaing);
            View viewToLoad = LayoutInflater.from(this).inflate(R.layout.dialog_choose, null);
            TextView refund_prompt = (TextView) viewToLoad.findViewById(R.id.pay_type_label);
            refund_prompt.setText("确定要申请退款吗？");
            refundOrderDialog.setContentView(viewToLoad);
            refundOrderDialog.setCancelable(true);
            refundOrderDialog.setCanceledOnTouchOutside(true);
            Button refund_one = (Button) refundOrderDialog.findViewById(R.id.method_one);
            Button refund_two = (Button) refundOrderDialog.findViewById(R.id.method_two);

            refund_one.setOnClickListener(new OnDialogCancelListener());
            refund_two.setOnClickListener(new OnDialogRefundListener());
        }

        if (receiveOrderDialog == null) {
            // 确认收货的dialog
            receiveOrderDialog = new Dialog(this, R.style.dialog_loaing);
            View viewToLoad = LayoutInflater.from(this).inflate(R.layout.dialog_choose, null);
            TextView receive_prompt = (TextView) viewToLoad.findViewById(R.id.pay_type_label);
            receive_prompt.setText("确认收货吗？");
            receiveOrderDialog.setContentView(viewToLoad);
            receiveOrderDialog.setCancelable(true);
            receiveOrderDialog.setCanceledOnTouchOutside(true);
            Button receive_one = (Button) receiveOrderDialog.findViewById(R.id.method_one);
            Button receive_two = (Button) receiveOrderDialog.findViewById(R.id.method_two);

            receive_one.setOnClickListener(new OnDialogCancelListener());
            receive_two.setOnClickListener(new OnDialogReceiveOrderListener());
        }

        if (callOrderDialog == null) {
            // 联系客服的dialog
            callOrderDialog = new Dialog(this, R.style.dialog_loaing);
            View viewToLoad = LayoutInflater.from(this).inflate(R.layout.dialog_choose, null);
            TextView call_prompt = (TextView) viewToLoad.findViewById(R.id.pay_type_label);
            call_prompt.setText("确定联系客服吗？");
            callOrderDialog.setContentView(viewToLoad);
            callOrderDialog.setCancelable(true);
            callOrderDialog.setCanceledOnTouchOutside(true);
            Button call_one = (Button) callOrderDialog.findViewById(R.id.method_one);
            Button call_two = (Button) callOrderDialog.findViewById(R.id.method_two);

            call_one.setOnClickListener(new OnDialogCancelListener());
            // This confirm button starts with OnDialogCallOrderListener. On each click, that
            // listener rebinds the button to the handler that opens the dialer and then shows the
            // dialog.
            call_two.setOnClickListener(new OnDialogCallOrderListener());
        }
    }

    /**
     * Does nothing unless the payment fragment is visible. Otherwise it removes the fragment with
     * the slide animation and hides the backdrop. commitAllowingStateLoss lets the removal go
     * through even after the activity state has been saved.
     */
    private void initListener() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payTypeFragment != null && payTypeFragment.isVisible()) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                            .remove(payTypeFragment)
                            .commitAllowingStateLoss();
                    backLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With ACTION_VIEW the id comes from the link's order_uid query parameter; for example, a
     * query of order_uid=123 gives "123". Otherwise it comes from the order_uid string extra. A
     * missing parameter or extra sets the id to null, and the request is still sent.
     */
    private void getOrderDetail() {

        // 判断是否从深度链接跳转过来
        if (getIntent() != null) {
            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    order_uid = uri.getQueryParameter("order_uid");
                }
            } else {
                order_uid = getIntent().getStringExtra("order_uid");
            }
        }
        // Each of the three callbacks hides the loading indicator, so every outcome of the request
        // clears it.
        showLoading(false);
//        请求参数为：Order_uid 订单id
        MKOrderCenter.getOrder(order_uid, new MKBusinessListener() {
            @Override
            public void onSuccess(MKBaseObject baseObject) {
                hideLoading();
                MKOrderResponse mkOrderResponse = (MKOrderResponse) baseObject;
                // A response with no data sets order to null and skips every UI update, so the
                // views keep their earlier content.
                order = mkOrderResponse.getData();
                if (order != null) {
                    // The item click looks up the goods id by position in the same array given to
                    // the adapter. It opens DetailActivity only when that id is non-empty.
                    adapter = new OrderProductAdapter(OrderDetailActivity.this, order.getOrder_item_list(), new OrderProductAdapter.ItemOnClick() {
                        @Override
                        public void onClick(int position) {
                            String item_id = order.getOrder_item_list()[position].getGoods_id();
                            if (item_id!=null&&!TextUtils.isEmpty(item_id)) {
                                Intent intent = new Intent(OrderDetailActivity.this, DetailActivity.class);
                                intent.putExtra("item_uid", item_id);
                                startActivity(intent);
                            }
                        }
                    });
                    listView.setAdapter(adapter);
                    showOrderInfo();
                    // Posted so it runs after this callback returns, once the list has its
                    // adapter. It scrolls by the ScrollView height minus the measured height of
                    // the list's grandparent; for example, 1600 and 1100 give y = 500.
                    // ScrollView.scrollTo clamps the target to the scrollable range, so a negative
                    // result stays at the top.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            int off = scrollView.getHeight()
                                    - ((View) listView.getParent().getParent()).getMeasuredHeight();
                            scrollView.scrollTo(0, off);
                        }
                    });
                }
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

    /**
     * Requires order to be non-null; getOrderDetail calls it only in that case.
     */
    private void showOrderInfo() {
        // 初始化底部按钮
        initButton();
        numView.setText(order.getOrder_sn());
        dateView.setText(order.getOrder_time());
        // 基本详情
        statusView.setText(getOrderStatus(Integer.valueOf(order.getOrder_status())));
        if (order.getRefund_status().equals("1")) {
            statusView.setText("同意退款");
        } else if(order.getRefund_status().equals("2")) {
            statusView.setText("拒绝退款");
        }
        // The delivery fee is parsed as an integer. Exactly 0 shows the free-shipping label; any
        // other value is shown with a yuan sign, formatted through NumberUtil.
        if(Integer.valueOf(order.getDelivery_fee()) == 0) {
            expressView.setText("包邮");
        } else {
            expressView.setText("￥" +NumberUtil.getFormatPrice(order.getDelivery_fee()));
        }

        // 优惠信息
        discountView.setText("￥0");
        discountView.setVisibility(View.GONE);
        goldView.setText("￥0");
        goldView.setVisibility(View.GONE);
        // The total shown here is the order's total amount. OnPayListener instead passes the total
        // price field to the payment fragment.
        totalView.setText("￥"+order.getTotal_amount());

        // Each consignee field is set only when a consignee exists. Without one, the phone,
        // address and name views keep whatever text they had before.
        if (order.getConsignee()!=null) {
            phoneView.setText(order.getConsignee().getMobile());
        }
        if (order.getConsignee()!=null) {
            addressView.setText(order.getConsignee().getRegion_name());
            addressDetailView.setText(order.getConsignee().getAddress());
        }
        if (order.getConsignee()!=null && !TextUtils.isEmpty(order.getConsignee().getConsignee())) {
            userView.setText(order.getConsignee().getConsignee());
        }

    }

    /**
     * Maps the status code to the bottom buttons. 10 (unpaid) shows cancel and pay, and 20
     * (awaiting shipment) shows refund and customer service. 30 (awaiting receipt) shows only
     * confirm receipt, and 40 (completed) shows refund, plus evaluate when allowed. 50 and 60 show
     * only customer service. A code outside these leaves the buttons as they were.
     */
    private void initButton() {
        switch (Integer.valueOf(order.getOrder_status())) {
            case 10:
                // 未付款
                leftButton.setVisibility(View.GONE);
                centerButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                centerButton.setText("取消订单");
                rightButton.setText("立即支付");
                centerButton.setOnClickListener(new OnCancelOrderListener());
                rightButton.setOnClickListener(new OnPayListener());
                break;
            case 20:
                // 待发货
                leftButton.setVisibility(View.GONE);
                centerButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText("联系客服");
                centerButton.setText("申请退款");
                centerButton.setOnClickListener(new OnRefundOrderListener());
                rightButton.setOnClickListener(new OnDialogCallOrderListener());
                break;
            case 30:
                // 待收货
                leftButton.setVisibility(View.GONE);
                centerButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText("确认收货");
                centerButton.setOnClickListener(new OnDeliveryListener());
                rightButton.setOnClickListener(new OnReceiveListener());
                break;
            case 40:
                // 已完成
                leftButton.setVisibility(View.VISIBLE);
                centerButton.setVisibility(View.GONE);
                leftButton.setText("申请退款");
                // The evaluate button shows only when no item has evaluation "1". The loop sets
                // is_rate to false for each item that isn't "1" and stops at the first "1". For
                // example, evaluations "0","1" give true, which hides the button, and "0","0" give
                // false, which shows it. An empty item list never enters the loop, so the button
                // stays hidden.
                boolean is_rate = true;
                for(int i = 0; i < order.getOrder_item_list().length; i++) {
                    OrderGoodsModel item = order.getOrder_item_list()[i];
                    // equals is called on each item's evaluation, so every item reached before a
                    // "1" must have a non-null value.
                    if (item.getEvaluation().equals("1")) {
                        is_rate = true;
                        break;
                    }
                    is_rate = false;
                }
                if (is_rate == false) {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setText("评价订单");
                } else {
                    rightButton.setVisibility(View.GONE);
                }

                leftButton.setOnClickListener(new OnRefundOrderListener());
                centerButton.setOnClickListener(new OnDeliveryListener());
                rightButton.setOnClickListener(new OnCommentListener());
                break;
            case 50:
                // 退款中
                leftButton.setVisibility(View.GONE);
                centerButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText("联系客服");
                centerButton.setText("申请退款");
                centerButton.setOnClickListener(new OnDialogRefundListener());
                rightButton.setOnClickListener(new OnDialogCallOrderListener());
                break;
            case 60:
                // 已取消
                rightButton.setVisibility(View.VISIBLE);
                centerButton.setVisibility(View.GONE);
                leftButton.setVisibility(View.GONE);
                rightButton.setText("联系客服");
                rightButton.setOnClickListener(new OnDialogCallOrderListener());
                break;
        }


    }

    /**
     * Returns the label for a known status code and an empty string for any other; for example, 30
     * gives the awaiting-receipt label and 70 gives "".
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
     * Reads pay_result from any returned intent, whatever the request or result code, and compares
     * it ignoring case. Success opens PaySuccessActivity with the order id, the total and tab 2.
     * Fail or cancel reloads the order, and onResume reloads it again when this screen returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String union_result = data.getExtras().getString("pay_result");
            if (!TextUtils.isEmpty(union_result)) {
                if (union_result.equalsIgnoreCase("success")) {
                    // 支付成功
                    Intent intent = new Intent(OrderDetailActivity.this, PaySuccessActivity.class);
                    intent.putExtra("order_uid", order_uid);
                    // The total comes from the most recently loaded order, so order must be
                    // non-null when a payment result arrives.
                    intent.putExtra("sum_money", String.valueOf(order.getTotal_amount()));
                    intent.putExtra("fragmentTag", 2);
                    startActivity(intent);
                } else if (union_result.equalsIgnoreCase("fail")) {
                    // 支付失败
                    getOrderDetail();
                } else if (union_result.equalsIgnoreCase("cancel")) {
                    // 用户取消支付
                    getOrderDetail();
                }
            }
        }
    }
    /**
     * Sends the order id, seller name and every order item, wrapped in an EvalutionModel, to
     * EvaluationActivity. Items are sent whether or not they already carry an evaluation.
     */
    private class OnCommentListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OrderDetailActivity.this, EvaluationActivity.class);
            intent.putExtra("order_uid", order.getOrder_id());
            intent.putExtra("store", order.getSeller_name());
            EvalutionModel evalutionModel = new EvalutionModel();
            evalutionModel.setOrderGoodsModels(order.getOrder_item_list());
            intent.putExtra("models", evalutionModel);
            startActivity(intent);
        }
    }

    private class OnReceiveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            receiveOrderDialog.show();
        }
    }

    /**
     * Opens ExpressActivity for this order, keyed by the loaded order's uid rather than the
     * order_uid field.
     */
    private class OnDeliveryListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OrderDetailActivity.this, ExpressActivity.class);
            intent.putExtra("order_uid", order.getOrder_uid());
            startActivity(intent);
        }
    }

    private class OnDeleteListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            deleteOrderDialog.show();
        }
    }

    /**
     * Shows the backdrop, then adds a PayTypeFragment built from the order uid and total price
     * into pay_type_fragment_layout. The fragment is kept in payTypeFragment so the back key and
     * backdrop taps can remove it; the field holds only the most recently added one.
     */
    private class OnPayListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            backLayout.setVisibility(View.VISIBLE);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
            payTypeFragment = PayTypeFragment.getInstance(
                    order.getOrder_uid(),
                    order.getTotal_price());
            fragmentTransaction.add(R.id.pay_type_fragment_layout, payTypeFragment, "pay_type")
                    .commitAllowingStateLoss();
        }
    }

    private class OnRefundOrderListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            refundOrderDialog.show();
        }
    }

    private class OnCancelOrderListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            cancelOrderDialog.show();
        }
    }

    /**
     * Deletes by the order_uid field, then shows a toast and closes the screen on success. On fail
     * or error only the loader is hidden and the screen stays.
     */
    private class OnDialogDeleteListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            deleteOrderDialog.dismiss();
            showLoading(false);
            MKOrderCenter.deleteOrder(order_uid, new MKBusinessListener() {
                @Override
                public void onSuccess(MKBaseObject baseObject) {
                    hideLoading();
                    UIUtil.toast(OrderDetailActivity.this, "删除成功");
                    finish();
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
    }

    private class OnDialogReceiveOrderListener implements View.OnClickListener {
        /**
         * Confirm button of the receive dialog. Loading is hidden on every outcome; on success the
         * dialog is dismissed and the order reloaded.
         */
        @Override
        public void onClick(View v) {
            showLoading(false);
            // receiptOrder takes an array of ids; here it holds only this order's uid. Unlike the
            // cancel and delete paths, the dialog stays open while the request runs.
            String[] orderUids = new String[1];
            orderUids[0] = order.getOrder_uid();
            MKOrderCenter.receiptOrder(orderUids, new MKBusinessListener() {
                @Override
                public void onSuccess(MKBaseObject baseObject) {
                    hideLoading();
                    receiveOrderDialog.dismiss();
                    getOrderDetail();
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
    }

    /**
     * Cancels by the order_uid field and finishes the screen on success, so the user returns to
     * the previous screen instead of seeing the cancelled order.
     */
    private class OnDialogCancelOrderListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            cancelOrderDialog.dismiss();
            showLoading(false);
            MKOrderCenter.cancelOrder(order_uid, new MKBusinessListener() {
                @Override
                public void onSuccess(MKBaseObject baseObject) {
                    // finish only schedules the activity's teardown, so hideLoading afterwards
                    // still runs in this callback.
                    finish();
                    hideLoading();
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
    }

    /**
     * Sends the order's order_id, not its uid, to refundOrder. The dialog stays open until the
     * request succeeds; then the order is reloaded so the buttons follow the new status.
     */
    private class OnDialogRefundListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showLoading(false);
            MKOrderCenter.refundOrder(order.getOrder_id(), new MKBusinessListener() {
                @Override
                public void onSuccess(MKBaseObject baseObject) {
                    hideLoading();
                    refundOrderDialog.dismiss();
                    getOrderDetail();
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
    }


    /**
     * Each click rebinds the call dialog's confirm button, then shows the dialog. The new handler
     * closes the dialog and opens the dialer prefilled with the custom_service string. ACTION_DIAL
     * only fills in the number; the user still places the call.
     */
    private class OnDialogCallOrderListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Button ok = (Button) callOrderDialog.findViewById(R.id.method_two);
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
     * Every dialog's first button uses this listener. Dialog.dismiss does nothing for a dialog
     * that isn't showing, so closing all five at once is enough for whichever one is open.
     */
    private class OnDialogCancelListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            cancelOrderDialog.dismiss();
            deleteOrderDialog.dismiss();
            receiveOrderDialog.dismiss();
            refundOrderDialog.dismiss();
            callOrderDialog.dismiss();
        }
    }

    /**
     * On a back press, a visible payment fragment is removed first and the event is consumed.
     * Otherwise, if the screen was opened with a positive fragmentTag, MyOrderActivity starts with
     * that tag before this activity finishes. In that case the event still goes on to the
     * superclass handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (payTypeFragment != null && payTypeFragment.isVisible()) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.push_bottom_in, R.anim.push_bottom_out);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .remove(payTypeFragment)
                        .commitAllowingStateLoss();
                backLayout.setVisibility(View.GONE);
                return true;
            }
            // For example, fragmentTag 2 sends order_type "2", while the default -1, or the 0 from
            // a missing extra, skips the list screen.
            if (fragmentTag > 0) {
                Intent intent = new Intent(OrderDetailActivity.this, MyOrderActivity.class);
                intent.putExtra("order_type", String.valueOf(fragmentTag));
                startActivity(intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
