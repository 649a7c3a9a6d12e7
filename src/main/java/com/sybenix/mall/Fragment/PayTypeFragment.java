/*
 * Lets the user pick one of three payment channels for an order and then starts that payment.
 * getInstance puts the order uid and amount into the arguments; once the activity exists, the
 * views are looked up in the host activity and the amount is shown. Row clicks move the selected
 * marker and set payType. The pay button first sends payType to MKOrderCenter.updatePayment and
 * only on success calls getPayment, whose response goes to the matching MKPay call. Missing
 * payment parameters send the user to OrderDetailActivity, and a successful aliPay callback opens
 * PaySuccessActivity.
 */
package com.sybenix.mall.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybenix.mall.Activity.OrderDetailActivity;
import com.sybenix.mall.Activity.PaySuccessActivity;
import com.sybenix.mall.Base.BaseFragment;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.AndroidUtil;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBaseResponse;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.order.MKOrderCenter;
import com.sybenix.mall.business.order.pay.MKPay;
import com.sybenix.mall.business.order.pay.MKPaymentResponse;
import com.sybenix.mall.foundation.alipay.PayResult;
import com.sybenix.mall.foundation.storage.MKStorage;

public class PayTypeFragment extends BaseFragment implements View.OnClickListener{

    private ImageView alipaySelect;
    private ImageView weixinSelect;
    private ImageView unionSelect;
    /**
     * Defaults to ALIPAY, so pressing the pay button without touching a row pays that way; the
     * value is sent as a string through String.valueOf, e.g. WEIXIN goes out as "10002".
     */
    private int payType = ALIPAY;
    /**
     * Read from the arguments in initView and passed on to the result screens, or stored in
     * MKStorage before handing off to a payment call.
     */
    private String orderUid;
    private String sumOfMoney;
    private TextView sumTextView;
    private static final int ALIPAY = 10001;
    private static final int WEIXIN = 10002;
    private static final int UNIONPAY = 3;

    /**
     * Builds the fragment with the order uid and amount stored under order_uid and sum_money, the
     * keys initView reads back; getArguments() is only non-null when the fragment is created this
     * way.
     */
    public static PayTypeFragment getInstance(String orderUid, String sumOfMoney){
        PayTypeFragment payTypeFragment = new PayTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_uid",orderUid);
        bundle.putString("sum_money",sumOfMoney);
        payTypeFragment.setArguments(bundle);
        return payTypeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_type, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because views are found through getActivity(),
        // which needs this fragment's layout already attached to the activity.
        initView();
        initListener();
    }

    private void initView(){
        orderUid = getArguments().getString("order_uid");
        sumOfMoney = getArguments().getString("sum_money");
        // Looked up through the activity, so these ids must be unique in the activity's whole view
        // tree.
        alipaySelect = (ImageView)getActivity().findViewById(R.id.alipay_select);
        weixinSelect = (ImageView)getActivity().findViewById(R.id.weixin_select);
        unionSelect = (ImageView)getActivity().findViewById(R.id.union_select);
        sumTextView = (TextView)getActivity().findViewById(R.id.pay_type_price);
        sumTextView.setText(sumOfMoney);
    }

    private void initListener(){
        // The three rows and the pay button all route to onClick, which tells them apart by view
        // id.
        getActivity().findViewById(R.id.alipay_layout).setOnClickListener(this);
        getActivity().findViewById(R.id.weixin_layout).setOnClickListener(this);
        getActivity().findViewById(R.id.union_pay_layout).setOnClickListener(this);
        getActivity().findViewById(R.id.go_to_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row case sets payType and shows the selected drawable on its own image only, so
        // exactly one marker is lit.
        switch (v.getId()){
            case R.id.alipay_layout:
                payType = ALIPAY;
                alipaySelect.setImageResource(R.drawable.selected);
                weixinSelect.setImageResource(R.drawable.unselect);
                unionSelect.setImageResource(R.drawable.unselect);
                break;
            case R.id.weixin_layout:
                payType = WEIXIN;
                alipaySelect.setImageResource(R.drawable.unselect);
                weixinSelect.setImageResource(R.drawable.selected);
                unionSelect.setImageResource(R.drawable.unselect);
                break;
            case R.id.union_pay_layout:
                payType = UNIONPAY;
                alipaySelect.setImageResource(R.drawable.unselect);
                weixinSelect.setImageResource(R.drawable.unselect);
                unionSelect.setImageResource(R.drawable.selected);
                break;
            case R.id.go_to_pay:
                // Each callback hides the loader, and the nested getPayment request shows it
                // again, so it stays visible across both requests.
                showLoading(false);
                // Save the chosen payment type on the order first, then request the payment parameters
                MKOrderCenter.updatePayment(orderUid, String.valueOf(payType), new MKBusinessListener() {
                    @Override
                    public void onSuccess(MKBaseObject object) {
                        hideLoading();
                        showLoading(false);
                        // getPayment runs only after updatePayment succeeds, so the server already
                        // has this payType when the parameters are requested.
                        MKOrderCenter.getPayment(orderUid, String.valueOf(payType), new MKBusinessListener() {
                            @Override
                            public void onSuccess(MKBaseObject baseObject) {
                                hideLoading();
                                // The cast assumes getPayment delivers an MKPaymentResponse on
                                // success.
                                MKPaymentResponse response = (MKPaymentResponse)baseObject;
                                switch (payType){
                                    case PayTypeFragment.ALIPAY:
                                        // Both the params object and its param value must be
                                        // present; otherwise the user is sent to the order details
                                        // instead.
                                        if(response.getData().getParams() != null && response.getData().getParams().getParam() != null){
                                        MKPay.aliPay(getActivity(), response.getData().getParams().getParam(), new MKPay.PayServiceListener() {
                                            @Override
                                            public void onSuccess(PayResult state) {
                                                // Passes uid and amount to PaySuccessActivity and
                                                // finishes this activity so going back does not
                                                // return to payment selection.
                                                Intent intent = new Intent(getActivity(), PaySuccessActivity.class);
                                                intent.putExtra("order_uid", orderUid);
                                                intent.putExtra("sum_money", sumOfMoney);
                                                startActivity(intent);
                                                getActivity().finish();
                                            }

                                            @Override
                                            public void onFail(PayResult state) {
                                                // A failed payment leads to the order's detail
                                                // screen, and this activity is closed.
                                                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                                intent.putExtra("order_uid", orderUid);
                                                startActivity(intent);
                                                getActivity().finish();
                                            }
                                        });
                                        }else{
                                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                            intent.putExtra("order_uid", orderUid);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                        break;
                                    case PayTypeFragment.WEIXIN:
                                        // If no app with that package is installed, a toast is
                                        // shown and break leaves the switch with the user still on
                                        // this screen, free to pick another channel.
                                        if(!AndroidUtil.checkApkExist(getActivity(), "com.tencent.mm")){
                                            UIUtil.toast(getActivity(), "请先安装微信客户端");
                                            break;
                                        }

                                        if(response.getData().getParams() != null){
                                            // No result listener is passed to weixinPay, so the
                                            // uid and amount are kept in MKStorage under order_uid
                                            // and sum_money for whatever handles the outcome
                                            // later.
                                            MKStorage.setStringValue("order_uid",orderUid);
                                            MKStorage.setStringValue("sum_money", sumOfMoney);
                                            MKPay.weixinPay(getActivity(),response.getData().getParams(),"YOUR_WECHAT_APP_ID");
                                        }else{
                                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                            intent.putExtra("order_uid", orderUid);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                        break;
                                    case PayTypeFragment.UNIONPAY:
                                        if(response.getData().getParams() != null){
                                            MKStorage.setStringValue("order_uid",orderUid);
                                            MKStorage.setStringValue("sum_money",sumOfMoney);
                                            // Unlike the other branches, only the tn value from
                                            // the params is passed on.
                                            MKPay.unionPay(getActivity(),response.getData().getParams().getTn(),"00");
                                        }else{
                                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                                            intent.putExtra("order_uid", orderUid);
                                            startActivity(intent);
                                        }
                                        break;

                                }
                            }

                            @Override
                            public void onFail(MKBaseObject baseObject) {
                                // Only hides the loader and leaves the user here, so the pay
                                // button can be pressed again.
                                hideLoading();
                            }

                            @Override
                            public void onError() {
                                hideLoading();
                                UIUtil.toast(getActivity(),getString(R.string.http_error));
                            }
                        });
                    }

                    @Override
                    public void onFail(MKBaseObject baseObject) {
                        hideLoading();
                        // The failure object is cast to MKBaseResponse so its server message can
                        // be shown.
                        MKBaseResponse response = (MKBaseResponse)baseObject;
                        UIUtil.toast(getActivity(), response.getMsg());
                    }

                    @Override
                    public void onError() {
                        hideLoading();
                        UIUtil.toast(getActivity(), getString(R.string.http_error));
                    }
                });
                break;
        }
    }

}
