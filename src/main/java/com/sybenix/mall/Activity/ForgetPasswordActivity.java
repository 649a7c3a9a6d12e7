/*
 * Resets a forgotten password using the phone number, an SMS code and a new password. Tapping the
 * send button requests a code and, on success, starts a 60-second countdown. A Timer thread drives
 * the countdown and posts each label change to the main thread through the handler. Saving checks
 * the three fields locally before sending the reset request, and a successful reset closes the
 * page. The back key opens the login screen instead of simply returning, and onDestroy cancels any
 * countdown still running.
 */
package com.sybenix.mall.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.user.MKUserCenter;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView save;
    private EditText phoneView, passwordView, smsView;
    private TextView sendMsg;
    private Timer timer;
    /**
     * Seconds left in the countdown; it goes down once per tick and is set back to 60 when the
     * countdown ends.
     */
    private int timerIndex = 60;
    /**
     * Built while the activity is created on the main thread, so the runnables it posts can touch
     * views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
        initListener();
    }

    private void initView() {
        save = (TextView) findViewById(R.id.save);
        phoneView = (EditText) findViewById(R.id.phone);
        passwordView = (EditText) findViewById(R.id.password);
        smsView = (EditText) findViewById(R.id.sms_text);
        sendMsg = (TextView) findViewById(R.id.send_msg);

        // Caps the password at 16 characters and accepts only ASCII digits and letters.
        passwordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16),
                DigitsKeyListener.getInstance("1234567890abcdefghijklmnopqrstuvwxyzQWERTYUIOPASDFGHJKLZXCVBNM")});
    }

    private void initListener() {
        save.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
    }

    private void forgetPassword(){
        showLoading(false);
        MKUserCenter.forgetPassword(phoneView.getText().toString(),smsView.getText().toString(),
                passwordView.getText().toString(), new MKBusinessListener() {
                    @Override
                    public void onSuccess(MKBaseObject businessObject) {
                        hideLoading();
                        UIUtil.toast(ForgetPasswordActivity.this,"重置成功");
                        finish();
                    }

                    @Override
                    public void onFail(MKBaseObject businessObject) {
                        hideLoading();
                        UIUtil.toast(ForgetPasswordActivity.this, businessObject.getMsg());
                    }

                    @Override
                    public void onError() {
                        hideLoading();
                        UIUtil.toast(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getResources().getString(R.string.http_error));
                    }
                });

    }

    public void sendMsg() {
        // Disabled right away so the code can't be requested twice; a failure or error enables it
        // again, while success leaves that to the end of the countdown.
        sendMsg.setClickable(false);
        MKUserCenter.sendMsg(phoneView.getText().toString(),"2", new MKBusinessListener() {

            @Override
            public void onSuccess(MKBaseObject businessObject) {
                initTimer();
                UIUtil.toast(ForgetPasswordActivity.this, "验证码发送成功");
            }

            @Override
            public void onFail(MKBaseObject businessObject) {
                sendMsg.setClickable(true);
                UIUtil.toast(ForgetPasswordActivity.this, businessObject.getMsg());
            }

            @Override
            public void onError() {
                sendMsg.setClickable(true);
                UIUtil.toast(ForgetPasswordActivity.this, ForgetPasswordActivity.this.getResources().getString(R.string.http_error));
            }
        });
    }

    public void initTimer() {
        timer = new Timer();
        // Delay 0 and period 1000 ms: the first tick shows 60 at once, the label goes down to 1,
        // and the 61st tick, about 60 seconds in, restores the button.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                if (timerIndex > 0) {
                    // Copied to a final local because timerIndex is decremented before the posted
                    // runnable runs.
                    final int left = timerIndex;
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            sendMsg.setBackgroundResource(R.drawable.btn_grey_frame);
                            sendMsg.setTextColor(getResources().getColor(R.color.default_gray_9));
                            sendMsg.setText("剩余" + String.valueOf(left) + "秒");
                        }
                    });
                } else {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            sendMsg.setBackgroundResource(R.drawable.shape_border_red);
                            sendMsg.setTextColor(getResources().getColor(R.color.pub_color));
                            sendMsg.setClickable(true);
                            sendMsg.setText("获取验证码");
                        }
                    });
                    // Resetting to 60 before returning skips the decrement, so the next countdown
                    // again starts from 60.
                    timerIndex = 60;
                    timer.cancel();
                    return;
                }
                timerIndex--;
            }
        }, 0, 1000);
    }

    @Override
    public void onClick(View view) {
        if (view == save) {
            // All three fields must be filled before the length check.
            if(phoneView.getText().toString().equals("") || smsView.getText().toString().equals("") || passwordView.getText().toString().equals("")){
                UIUtil.toast(ForgetPasswordActivity.this, "请正确输入信息");
            }else{
                // The bounds are inclusive: 6 to 16 characters pass.
                if(passwordView.getText().toString().length() >= 6 && passwordView.getText().toString().length() <= 16){
                    forgetPassword();
                }else{
                    UIUtil.toast(ForgetPasswordActivity.this, "密码长度有误");
                }
            }
        } else if (view.getId() == R.id.forget_password) {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            finish();
        } else if (view == sendMsg) {
            // Only a length of exactly 11 characters is checked; the content is not validated
            // here.
            if(phoneView.getText().toString().equals("") || phoneView.getText().toString().length() != 11){
                UIUtil.toast(ForgetPasswordActivity.this, "请正确输入手机号码");
            }else{
                sendMsg();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The event is consumed, so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            startActivity(new Intent(ForgetPasswordActivity.this, LoginActivity.class));
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null until the first successful code request, so the null check is needed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
