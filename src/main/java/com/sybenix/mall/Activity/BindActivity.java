/*
 * Binds a phone number to the current account: it checks the phone, SMS code and password fields,
 * requests an SMS code, and submits the binding through MKUserCenter. A background Timer runs a
 * 60-second countdown on the send button, and each UI change is posted back through a Handler. A
 * successful bind posts a LoginEvent carrying the caller's context, or HomeFragment.TAG when none
 * was given. Pressing back logs out, clears the stored user and opens LoginActivity.
 */
package com.sybenix.mall.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybenix.mall.Base.BaseFragmentActivity;
import com.sybenix.mall.Fragment.home.HomeFragment;
import com.sybenix.mall.R;
import com.sybenix.mall.Utils.UIUtil;
import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.user.MKUserCenter;
import com.sybenix.mall.event.LoginEvent;
import com.sybenix.mall.foundation.event.EventBus;
import com.sybenix.mall.foundation.storage.MKStorage;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机号页
 */

public class BindActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText phoneView;
    private EditText smsView;
    private EditText passwordView;

    private EditText invitationView;//邀请码

    private TextView bindText;
    private TextView sendMsg;

    private Timer timer;
    /**
     * Seconds left in the SMS countdown. The timer thread counts it down and resets it to 60 when
     * the countdown ends, so the next countdown starts full.
     */
    private int timerIndex = 60;
    /**
     * Created while the activity is built, so the Runnables posted from the timer thread run on
     * the thread that owns the views.
     */
    private Handler handler = new Handler();

    /**
     * Optional extra from the launching Intent, sent back in the LoginEvent. When it is missing or
     * empty, HomeFragment.TAG is sent instead.
     */
    private String loginContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);

        initView();
        initListener();

        if (getIntent() != null) {
            loginContext = getIntent().getStringExtra("loginContext");
        }
    }

    private void initView() {
        bindText = (TextView) findViewById(R.id.bind);
        phoneView = (EditText) findViewById(R.id.phone);
        passwordView = (EditText) findViewById(R.id.password);
        smsView = (EditText) findViewById(R.id.sms_text);
        sendMsg = (TextView) findViewById(R.id.send_msg);
        invitationView = (EditText) findViewById(R.id.invitation_code);
    }

    private void initListener() {
        bindText.setOnClickListener(this);
        sendMsg.setOnClickListener(this);
    }

    private void bindAction() {
        // Loading is hidden again in all three callbacks, so no outcome leaves the indicator
        // showing.
        showLoading(false);
        MKUserCenter.bind(
                phoneView.getText().toString(),
                passwordView.getText().toString(),
                smsView.getText().toString(),
                invitationView.getText().toString(),
                new MKBusinessListener() {
                    @Override
                    public void onSuccess(MKBaseObject baseObject) {
                        hideLoading();
                        // TextUtils.isEmpty covers both a null extra and an empty string.
                        if (!TextUtils.isEmpty(loginContext))
                            EventBus.getDefault().post(new LoginEvent(loginContext));
                        else
                            EventBus.getDefault().post(new LoginEvent(HomeFragment.TAG));
                        finish();
                    }

                    @Override
                    public void onFail(MKBaseObject baseObject) {
                        hideLoading();
                    }

                    @Override
                    public void onError() {
                        hideLoading();
                        UIUtil.toast(BindActivity.this, getString(R.string.http_error));
                    }
                }
        );
    }

    public void sendMsg() {
        // The button is disabled before the request so a second tap cannot send again. Failure and
        // error re-enable it; on success it stays disabled until the countdown ends.
        sendMsg.setClickable(false);
        MKUserCenter.sendMsg(phoneView.getText().toString(), "3", new MKBusinessListener() {
            @Override
            public void onSuccess(MKBaseObject baseObject) {
                initTimer();
            }

            @Override
            public void onFail(MKBaseObject baseObject) {
                sendMsg.setClickable(true);
            }

            @Override
            public void onError() {
                sendMsg.setClickable(true);
                UIUtil.toast(BindActivity.this, getString(R.string.http_error));
            }
        });
    }

    /**
     * Each call creates a new Timer and assigns it to the field. Ticks run once a second, starting
     * at once, on the Timer's own thread.
     */
    public void initTimer() {
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (timerIndex > 0) {
                    final int left = timerIndex;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendMsg.setBackgroundResource(R.drawable.shape_full_gray);
                            sendMsg.setTextColor(getResources().getColor(R.color.default_gray_9));
                            sendMsg.setText("剩余" + String.valueOf(left) + "s");
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendMsg.setBackgroundResource(R.drawable.btn_grey_frame);
                            sendMsg.setTextColor(getResources().getColor(R.color.red));
                            sendMsg.setClickable(true);
                            sendMsg.setText("获取验证码");
                        }
                    });
                    timerIndex = 60;
                    timer.cancel();
                    return;
                }
                timerIndex--;
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        if (v == bindText) {

            // Rejects the bind when any required field is empty. The invitation code is optional
            // and is not checked.
            if (phoneView.getText().toString().equals("") || smsView.getText().toString().equals("") || passwordView.getText().toString().equals("")) {
                UIUtil.toast(this, "请正确输入绑定信息");
            } else if (passwordView.getText().toString().length() < 6) {
                UIUtil.toast(this, "请输入6至16位的字母与数字的密码");
            } else {
                bindAction();
            }
        } else if (v == sendMsg) {
            // Only the length is checked: any text of at least 11 characters is sent as the phone
            // number.
            if (!(phoneView.getText().toString().equals("")) && phoneView.getText().toString().length() > 10) {
                sendMsg();
            } else {
                UIUtil.toast(this, "请正确输入手机号码");
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键:退出登录并回到登录页
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // The logout result is not awaited; the token and stored user name are cleared locally
            // right after the call.
            MKUserCenter.logout(new MKBusinessListener() {
                @Override
                public void onSuccess(MKBaseObject baseObject) {

                }

                @Override
                public void onFail(MKBaseObject baseObject) {

                }

                @Override
                public void onError() {

                }
            });
            MKUserCenter.clearToken();
            // The stored user name is overwritten with a single space rather than removed.
            MKStorage.setStringValue("user_name", " ");
            Intent intent=new Intent(BindActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();

        }

        // The key event still goes to the superclass after this activity has already been
        // finished.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if no code was ever sent. Cancelling it stops further ticks from
        // posting updates to a destroyed activity's views.
        if (timer != null) {
            timer.cancel();
        }
    }
}
