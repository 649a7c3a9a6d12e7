/*
 * Shows the amount just paid and offers ways onward after a successful payment. initView reads
 * order_uid and sum_money from the launching intent. The title bar's left button, the back key and
 * the order-detail link all open OrderDetailActivity with that order id and fragmentTag 2, while
 * the back-home link opens MainActivity on the HomeFragment tab.
 */
package com.sybenix.mall.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.Fragment.home.HomeFragment;
import com.sybenix.mall.Main.MainActivity;
import com.sybenix.mall.R;
import com.sybenix.mall.custom.TitleBar;

public class PaySuccessActivity extends BaseFragmentActivity {
    private TextView orderDetail,backHome,payMoney;
    private String orderUid,sumOfMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initView();
        initListener();
    }
    private void initView(){
        orderDetail=(TextView)findViewById(R.id.pay_success_order);
        backHome=(TextView)findViewById(R.id.pay_success_back_home);
        payMoney=(TextView)findViewById(R.id.pay_money);

        orderUid= getIntent().getStringExtra("order_uid");
        sumOfMoney= getIntent().getStringExtra("sum_money");
        // The amount is shown exactly as received, e.g. "12.50" displays as 付款金额：￥12.50元. A
        // missing extra is concatenated as the text null.
        payMoney.setText("付款金额：￥"+sumOfMoney+"元");
        TitleBar titleBar=(TitleBar)findViewById(R.id.titleBar);
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                Intent intent=new Intent(PaySuccessActivity.this,OrderDetailActivity.class);
                intent.putExtra("order_uid",orderUid);
                intent.putExtra("fragmentTag", 2);
                startActivity(intent);
            }
        });


    }
    /**
     * Back opens the order detail and then still hands the key to the default handling. Other keys
     * go straight to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event){
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                //回到订单详情

                Intent intent=new Intent(this,OrderDetailActivity.class);
                intent.putExtra("order_uid",orderUid);
                intent.putExtra("fragmentTag", 2);
                startActivity(intent);

            }

        }
        return super.onKeyDown(keyCode, event);
    }
    private void initListener(){
        orderDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看订单
                Intent intent=new Intent(PaySuccessActivity.this,OrderDetailActivity.class);
                intent.putExtra("order_uid",orderUid);
                intent.putExtra("fragmentTag", 2);
                startActivity(intent);
            }
        });

        backHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回首页
                Intent intent=new Intent(PaySuccessActivity.this, MainActivity.class);
                intent.putExtra("tag", HomeFragment.TAG);
                startActivity(intent);
            }
        });
    }
}
