/*
 * Registers a new account from a phone number, an SMS verification code and a password. Tapping
 * the code button checks the phone, sends a code request to the account server and starts a
 * background thread that feeds a 60-step countdown to CountdownHandler, which keeps the button
 * disabled until the count reaches zero. Tapping confirm checks all three fields and posts a
 * registration request. On return code 100, the entered phone and password are put on the
 * launching intent and returned as this activity's result before it finishes. Both requests build
 * their own Retrofit client and report outcomes by toast.
 */
package com.dorraria.cn.dorraria.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorraria.cn.dorraria.R;
import com.dorraria.cn.dorraria.api.ApiService;
import com.dorraria.cn.dorraria.bean.GetCodeModel;
import com.dorraria.cn.dorraria.bean.ReturnPassData;
import com.dorraria.cn.dorraria.bean.ReturnUserData;
import com.dorraria.cn.dorraria.bean.UserReigsterModel;
import com.dorraria.cn.dorraria.config.ServerConfig;
import com.dorraria.cn.dorraria.util.AppInfoUtil;
import com.dorraria.cn.dorraria.util.ToastUtil;

import java.lang.ref.WeakReference;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class RegisterUserActivity extends Activity {

    private EditText etUsername;
    private EditText etPassword;
    private EditText etVerCode;
    private Button btnCode;
    private Button btnConfirm;
    /**
     * Created with the activity on the main thread, so the handler is bound to the main looper and
     * handleMessage may change the code button directly.
     */
    private CountdownHandler handler = new CountdownHandler(this);
    /**
     * Passed to setResult on a successful registration; the caller reads REGISTER_NAME and
     * REGISTER_PASSWORD from the returned intent.
     */
    private int resultCode = 12;

    /**
     * Holds only a weak reference to the activity so queued countdown messages do not keep it in
     * memory; a message that arrives after the activity is gone is dropped.
     */
    private static class CountdownHandler extends Handler{
        private final WeakReference<RegisterUserActivity> activityRef;

        public CountdownHandler(RegisterUserActivity activity) {
            this.activityRef = new WeakReference<RegisterUserActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegisterUserActivity activity = activityRef.get();
            if (activity == null){
                return;
            }
            // Countdown messages come from obtainMessage(), whose what is 0, and carry the seconds
            // left in arg1.
            switch (msg.what){
                case 0:
                    // An arg1 of 0 ends the countdown: the button shows the retry text, takes the
                    // clickable style and accepts taps again. Any other value, e.g. 42, shows
                    // "(42)S" with the unclickable style and ignores taps.
                    if (msg.arg1 == 0){
                        activity.btnCode.setText("重新获取");
                        activity.btnCode.setBackgroundResource(R.drawable.text_login_shape);
                        activity.btnCode.setClickable(true);
                    }else {
                        activity.btnCode.setText("(" + msg.arg1 + ")S");
                        activity.btnCode.setBackgroundResource(R.drawable.text_login_shape_unclick);
                        activity.btnCode.setClickable(false);
                    }
                    break;
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }

    private void initViews(){

        // The phone number is entered in et_username and the verification code in et_mail;
        // validation and both requests read the fields in these roles.
        etUsername = findViewById(R.id.et_username);
        etPassword = findViewById(R.id.et_password);
        etVerCode = findViewById(R.id.et_mail);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCode = findViewById(R.id.btn_code);

        btnConfirm.setOnClickListener(confirmClickListener);
        btnCode.setOnClickListener(codeClickListener);

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private View.OnClickListener codeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The countdown, which also sends the code request, starts only for a non-empty phone
            // that passes AppInfoUtil.isValidPhone.
            if (validatePhone()) {
                startCountdown();
            }
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (validateRegisterInput()){
                registerUser();
            }
        }
    };

    private void registerUser(){
        // Every callback path dismisses this dialog, so a finished request always releases it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在注册...");
        progressDialog.show();
        final String username = etUsername.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        String verCode = etVerCode.getText().toString().trim();

        UserReigsterModel userReigsterModel = new UserReigsterModel();
        userReigsterModel.setUname(username);
        userReigsterModel.setPsw(password);
        userReigsterModel.setVerCode(verCode);
        userReigsterModel.setImei(AppInfoUtil.getImei(this));
        userReigsterModel.setFrom("baidu");
        userReigsterModel.setPkgName(AppInfoUtil.getPkgName(this));

        userReigsterModel.setAppVersion(AppInfoUtil.getAppVersion(this));
        // The version code is returned as a string and is parsed to an int for the request model.
        userReigsterModel.setAppVersionCode(Integer.parseInt(AppInfoUtil.getAppVersionCode(this)));
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConfig.ACCOUNT_SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        // send is overloaded by request model; given this registration model it returns a
        // ReturnUserData call, which enqueue runs off the main thread before delivering the result
        // to the callbacks.
        Call<ReturnUserData> resultCodeCall = service.send(userReigsterModel);
        resultCodeCall.enqueue(new Callback<ReturnUserData>() {

            @Override
            public void onResponse(Response<ReturnUserData> response, Retrofit retrofit) {
                final ReturnUserData userData = response.body();
                // A null body is reported with the generic failure text, and the form stays open.
                if (userData == null){
                    ToastUtil.show(RegisterUserActivity.this,"注册失败");
                    progressDialog.dismiss();
                    return;
                }

                ToastUtil.show(RegisterUserActivity.this, userData.getReturnMsg());
                progressDialog.dismiss();
                // Only return code 100 counts as success; any other code shows the server message
                // and leaves the form open for another try. On success, the trimmed phone and
                // password are added to the intent that started this activity.
                if (userData.getReturnCode() == 100){
                    Intent intent = getIntent();
                    intent.putExtra("REGISTER_NAME", username);
                    intent.putExtra("REGISTER_PASSWORD", password);
                    RegisterUserActivity.this.setResult(resultCode, intent);
                    finish();
                }

            }

            @Override
            public void onFailure(Throwable t) {

                // Network or conversion errors arrive here; the form stays open so the user can
                // retry.
                ToastUtil.show(RegisterUserActivity.this,"注册失败");
                progressDialog.dismiss();

            }
        });
    }

    private void requestVerifyCode(){
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在获取验证码...");
        progressDialog.show();
        // The phone is read and trimmed the same way validatePhone checked it, so the request uses
        // the number that passed validation.
        String phone = etUsername.getText().toString().trim();
        GetCodeModel getCodeModel = new GetCodeModel();
        getCodeModel.setPhoneNum(phone);
        getCodeModel.setImei(AppInfoUtil.getImei(this));
        getCodeModel.setFrom("baidu");
        getCodeModel.setPkgName(AppInfoUtil.getPkgName(this));
        getCodeModel.setAppVersion(AppInfoUtil.getAppVersion(this));
        getCodeModel.setAppVersionCode(Integer.parseInt(AppInfoUtil.getAppVersionCode(this)));

        Log.e("userReigsterModel",getCodeModel.toString());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConfig.ACCOUNT_SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        ApiService service = retrofit.create(ApiService.class);
        // Given a GetCodeModel, the overloaded send returns a ReturnPassData call. A successful
        // reply only shows the server message, because the countdown is already running.
        Call<ReturnPassData> resultCodeCall = service.send(getCodeModel);
        resultCodeCall.enqueue(new Callback<ReturnPassData>() {

            @Override
            public void onResponse(Response<ReturnPassData> response, Retrofit retrofit) {
                final ReturnPassData passData = response.body();
                if (passData == null){
                    ToastUtil.show(RegisterUserActivity.this,"发送失败");
                    progressDialog.dismiss();
                    return;
                }

                ToastUtil.show(RegisterUserActivity.this,passData.getReturnMsg());
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Throwable t) {

                ToastUtil.show(RegisterUserActivity.this,"发送失败" + t.toString());
                progressDialog.dismiss();

            }
        });
    }



    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast: empty phone,
     * empty code, empty password, a password of five characters or fewer, then phone format. For
     * example, password "12345" together with an empty code reports the empty code, not the short
     * password.
     */
    private boolean validateRegisterInput(){
        boolean isSuccess = false;
        String phone = etUsername.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String verCode = etVerCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            ToastUtil.show(this, "手机号不能为空哦~");
        }else if (TextUtils.isEmpty(verCode)){
            ToastUtil.show(this,"验证码不能为空哦~");
        }else if (TextUtils.isEmpty(password)){
            ToastUtil.show(this, "密码不能为空哦~");
        } else if (password.length() <= 5){
            ToastUtil.show(this, "密码不能小于6位哦~");
        }else if (!AppInfoUtil.isValidPhone(phone)){
            ToastUtil.show(this,"手机号格式不正确");
        }else {
            isSuccess = true;
        }
        return isSuccess;
    }

    private boolean validatePhone(){
        boolean isSuccess = false;
        String phone = etUsername.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            ToastUtil.show(this, "手机号不能为空哦~");
        }else if (!AppInfoUtil.isValidPhone(phone)){
            ToastUtil.show(this,"手机号格式不正确哦~");
        }else {
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * The code request is enqueued first. A new thread then sends arg1 values 59 down to 0, one
     * second apart, so the button is enabled again about 59 seconds after the tap and the thread
     * ends a second later. The thread is not tied to the activity; the handler's weak reference is
     * what lets late messages be dropped once the activity is gone.
     */
    private void startCountdown(){
        requestVerifyCode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 59; i >= 0; i--) {
                    Message msg = handler.obtainMessage();
                    msg.arg1 = i;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }
}
