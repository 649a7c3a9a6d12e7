/*
 * Logs a user in with a phone number or an email and a password through MKUserCenter, classifying
 * the account with getLoginType before sending. On success it posts a LoginEvent carrying the
 * loginContext received in the intent, or HomeFragment.TAG when none was given, then closes. The
 * register and forgot-password buttons open their screens and close this one, and register passes
 * loginContext on to RegisterActivity.
 */
package com.sybenix.mall.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.regex.Pattern;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView login, register;
    private EditText phoneView, passwordView;
    private TextView forgetView;
    private String loginContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();
        initListener();

        // loginContext stays null when the extra is absent, which sends a successful login's event
        // to HomeFragment.TAG.
        if (getIntent() != null) {
            loginContext = getIntent().getStringExtra("loginContext");
        }
    }

    private void initView() {
        login = (TextView) findViewById(R.id.login);
        register = (TextView) findViewById(R.id.register);

        phoneView = (EditText) findViewById(R.id.phone);
        passwordView = (EditText) findViewById(R.id.password);
        forgetView = (TextView) findViewById(R.id.forget_password);
        phoneView.requestFocus();
    }

    private void initListener() {
        login.setOnClickListener(this);
        register.setOnClickListener(this);

        forgetView.setOnClickListener(this);
    }

    private void phoneLogin() {
        // Checks run in order: empty account, then empty password, then account format; the
        // request starts only when all three pass.
        if (TextUtils.isEmpty(phoneView.getText())) {
            UIUtil.toast(this, "请输入用户名");
        } else if (TextUtils.isEmpty(passwordView.getText())) {
            UIUtil.toast(this, "请输入密码");
        } else {
            int type = getLoginType(phoneView.getText().toString());
            if(type == -1){
                UIUtil.toast(this,"请正确输入用户账号");
            }else{
                showLoading(false);
                // type is 1 for a phone number or 2 for an email, as returned by getLoginType.
                MKUserCenter.login(phoneView.getText().toString(), passwordView.getText().toString(), type, new MKBusinessListener() {
                    @Override
                    public void onSuccess(MKBaseObject baseObject) {
                        hideLoading();

                        if (!TextUtils.isEmpty(loginContext)) {
                            EventBus.getDefault().post(new LoginEvent(loginContext));
                        } else {
                            EventBus.getDefault().post(new LoginEvent(HomeFragment.TAG));
                        }
                        finish();
                    }

                    @Override
                    public void onFail(MKBaseObject baseObject) {
                        // A failed login only hides the loading view and leaves the form open for
                        // another try.
                        hideLoading();
                    }

                    @Override
                    public void onError() {
                        hideLoading();
                        UIUtil.toast(LoginActivity.this,getResources().getString(R.string.http_error));
                    }
                });
            }
        }
    }

    private void platformLogin(final Activity activity, final MKUserCenter.Type type) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                phoneLogin();
                break;
            case R.id.register:
                // Forwards loginContext so the register screen receives the same value this screen
                // got.
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("loginContext", loginContext);
                startActivity(intent);
                finish();
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                finish();
                break;
        }
    }

    private int getLoginType(String name){
        // 手机号返回1，邮箱返回2，都不匹配返回-1
        String phoneRegEx = "^1[34578]\\d{9}$";
        // The phone pattern is anchored and needs exactly 11 digits, a 1 followed by 3, 4, 5, 7 or
        // 8; example: "13812345678" gives 1, while "12812345678" does not match.
        Pattern phonePat = Pattern.compile(phoneRegEx);
        String emailRegEx ="[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}";
        Pattern emailPat = Pattern.compile(emailRegEx);
        boolean isPhone = phonePat.matcher(name).find();
        if(isPhone){ return 1; }
        boolean isEmail = emailPat.matcher(name).find();
        if(isEmail){ return 2; }
        return -1;
    }
}
