/*
 * Registers a new account from a phone number, password and SMS code. The send-code button asks
 * MKUserCenter for a code and, once the code is sent, stays disabled under a one-second countdown.
 * A Timer drives the countdown, and its ticks are posted to the main thread through handler. A
 * successful registration stores the user name, posts a LoginEvent carrying loginContext or the
 * home tab tag, closes the screen and requests the cart list. Failures and network errors are
 * shown as toasts.
 */
package com.sybenix.mall.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.Fragment.home.HomeFragment;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.DataUtil;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.trade.MKCartCenter;
import com.sybenix.mall.business.user.MKUserCenter;
import com.sybenix.mall.business.user.MKUserResponse;
import com.sybenix.mall.event.LoginEvent;
import com.sybenix.mall.foundation.event.EventBus;
import com.sybenix.mall.foundation.storage.MKStorage;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener{
    private TextView register,sendMsg;
    private EditText phoneView,smsView,passwordView;

    /**
     * Tag from the launching intent that is carried in the LoginEvent. When it is empty or absent,
     * HomeFragment.TAG is sent instead.
     */
    private String loginContext;

    private Timer timer;
    /**
     * Seconds left on the countdown. initTimer counts it down and resets it to 60 when the
     * countdown ends.
     */
    private int timerIndex=60;
    /**
     * Created along with the activity on the main thread, so runnables posted from the Timer's
     * background thread run on the main thread, where the views may be changed.
     */
    private Handler handler=new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initListener();
        if(getIntent()!=null){
            loginContext=getIntent().getStringExtra("loginContext");
        }
    }

    private void initView(){
        register= (TextView) findViewById(R.id.regist);
        phoneView= (EditText) findViewById(R.id.phone);
        passwordView= (EditText) findViewById(R.id.password);
        smsView= (EditText) findViewById(R.id.sms_text);
        sendMsg= (TextView) findViewById(R.id.send_msg);

    }
    private void initListener(){

        register.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
    }
    private void register(){
        // Every callback below hides this loading indicator before doing anything else.
        showLoading(false);
        MKUserCenter.register(phoneView.getText().toString(),
                passwordView.getText().toString(), smsView
                .getText().toString(),null, new MKBusinessListener() {
                    @Override
                    public void onSuccess(MKBaseObject baseObject) {
                        hideLoading();
                        MKUserResponse user=(MKUserResponse)baseObject;
                        MKStorage.setStringValue("user_name",user.getData().getUser_name());
                        if(!TextUtils.isEmpty(loginContext)) {
                            EventBus.getDefault().post(new LoginEvent(loginContext));
                        }else{
                            EventBus.getDefault().post(new LoginEvent(HomeFragment.TAG));
                        }
                        // The cart request starts after finish(). Its callback only writes through
                        // DataUtil and touches no views.
                        finish();
                        getCartNum();
                    }

                    @Override
                    public void onFail(MKBaseObject baseObject) {
                        hideLoading();
                        UIUtil.toast(RegisterActivity.this,baseObject.getMsg());
                    }

                    @Override
                    public void onError() {
                        hideLoading();
                        UIUtil.toast(RegisterActivity.this,getString(R.string.http_error));
                    }
                });

    }

    public void sendMsg(){
        // The button is disabled before the request so repeated taps cannot send several codes.
        // Fail and error re-enable it, while success leaves it off until the countdown finishes.
        sendMsg.setClickable(false);
        showLoading(false);
        MKUserCenter.sendMsg(phoneView.getText().toString(), "1",
                new MKBusinessListener() {
                    @Override
                    public void onSuccess(MKBaseObject baseObject) {
                        hideLoading();
                        initTimer();
                    }

                    @Override
                    public void onFail(MKBaseObject baseObject) {
                        hideLoading();
                        UIUtil.toast(RegisterActivity.this,baseObject.getMsg());
                        sendMsg.setClickable(true);
                    }

                    @Override
                    public void onError() {
                        hideLoading();
                        sendMsg.setClickable(true);
                        UIUtil.toast(RegisterActivity.this,getString(R.string.http_error));
                    }
                });

    }
    // 每秒刷新一次验证码按钮的倒计时，结束后恢复按钮
    public void initTimer(){
        // The timer ticks at once and then every 1000 ms. Starting from 60, the button reads 剩余60s
        // down to 剩余1s, and the 61st tick restores the button, resets timerIndex to 60 and cancels
        // the timer.
        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                if(timerIndex>0){
                    // Copied into a final local because timerIndex is decremented on the timer
                    // thread before the posted runnable runs.
                    final int left = timerIndex;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendMsg.setBackgroundResource(R.drawable.shape_full_gray);
                            sendMsg.setTextColor(getResources().getColor(R.color.default_gray_9));
                            sendMsg.setText("剩余"+String.valueOf(left)+"s");
                        }
                    });
                }else{
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendMsg.setBackgroundResource(R.drawable.shape_border_red);
                            sendMsg.setTextColor(getResources().getColor(R.color.pub_color));
                            sendMsg.setClickable(true);
                            sendMsg.setText("获取验证码");
                        }
                    });
                    timerIndex=60;
                    timer.cancel();
                    return;
                }
                timerIndex--;
            }
        },0,1000);

    }

    private void getCartNum(){
        MKCartCenter.getCartList(new MKBusinessListener() {
            @Override
            public void onSuccess(MKBaseObject baseObject) {
                // Whatever the response holds, success sets the stored cart count to 0. Fail and
                // error leave it unchanged.
                DataUtil.setCartNum(RegisterActivity.this,0);
            }

            @Override
            public void onFail(MKBaseObject baseObject) {

            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three fields must be non-empty, and the password at least 6 characters long, before
        // register is called.
        if (v == register) {
            if (!phoneView.getText().toString().equals("") && !smsView
                    .getText().toString().equals("") && !passwordView
                    .getText().toString().equals("")) {
                if(passwordView.getText().toString().length()<6){
                    UIUtil.toast(RegisterActivity.this,"请输入6至16位的字母与数字的密码");
                }else{
                    register();
                }
            } else {
                UIUtil.toast(RegisterActivity.this,"请正确输入注册信息");
            }
        } else if (v == sendMsg) {
            // A code is sent only for a phone entry of exactly 11 characters.
            if (!phoneView.getText().toString().equals("") && phoneView
                    .getText().toString().length() == 11) {
                sendMsg();
            } else {
                UIUtil.toast(RegisterActivity.this,"请正确输入手机号码");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so it no longer posts updates to the views of a destroyed
        // activity.
        if(timer!=null){
            timer.cancel();
        }
    }
}
