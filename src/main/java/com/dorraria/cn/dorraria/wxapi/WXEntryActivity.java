/*
 * Receives WeChat SDK results for login and sharing. Every intent given to the activity, at
 * creation or later, is passed to ApplicationInit.wxApi, which calls back onResp. Cancel, error
 * and share results show a toast and finish at once. A successful auth response yields a code that
 * loginWithCode sends to the account server. The returned detail is written into the Shucheng SDK
 * login object by bindLogin, which sets LoginFinishedFlag.loginFinished and finishes once the SDK
 * confirms the bind.
 */
package com.dorraria.cn.dorraria.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.baidu.shuchengreadersdk.shucheng.api.ISCLogin;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.dorraria.cn.dorraria.api.ApiService;
import com.dorraria.cn.dorraria.app.ApplicationInit;
import com.dorraria.cn.dorraria.config.LoginFinishedFlag;
import com.dorraria.cn.dorraria.config.ServerConfig;
import com.dorraria.cn.dorraria.bean.ReturnWXCodeData;
import com.dorraria.cn.dorraria.bean.UserWXCodeModel;
import com.dorraria.cn.dorraria.util.AppInfoUtil;
import com.dorraria.cn.dorraria.util.ToastUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.Log;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private ProgressDialog progressDialog;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApplicationInit.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        ApplicationInit.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Cancels are told apart by response type: a share cancel shows the share failure
                // text, and any other cancel shows the login failure text.
                if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == baseResp.getType()) {
                    ToastUtil.show(this, "分享失败");
                    finish();
                } else {
                    ToastUtil.show(this, "登录失败");
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()){
                    case ConstantsAPI.COMMAND_SENDAUTH:
                      // The cast is made only under COMMAND_SENDAUTH, so it matches the type
                      // checked by the inner switch. Only this branch leaves the activity open,
                      // until the login request completes.
                      String code = ((SendAuth.Resp)baseResp).code;
                      Log.e("code", "auth code received");
                      loginWithCode(code);
                      break;
                    case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                        ToastUtil.show(this, "微信分享成功");
                        finish();
                        break;
                    default:
                        ToastUtil.show(this, "登录失败");
                        finish();
                        break;
                }
                break;
            default:
                ToastUtil.show(this, "登录失败");
                finish();
                break;
        }
    }

    private void loginWithCode(String code){
        // Kept in a field so that bindLogin's onBind can dismiss it. It is also made
        // non-cancelable so it stays up until onBind or a failure path closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在登陆...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerConfig.ACCOUNT_SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        ApiService apiService = retrofit.create(ApiService.class);
        UserWXCodeModel model = new UserWXCodeModel();
        model.setCode(code);
        model.setImei(AppInfoUtil.getImei(this));
        model.setFrom("baidu");
        model.setPkgName(AppInfoUtil.getPkgName(this));
        model.setAppVersion(AppInfoUtil.getAppVersion(this));
        model.setAppVersionCode(Integer.parseInt(AppInfoUtil.getAppVersionCode(this)));
        Call<ReturnWXCodeData> call = apiService.send(model);
        call.enqueue(new Callback<ReturnWXCodeData>() {
            @Override
            public void onResponse(Response<ReturnWXCodeData> response, Retrofit retrofit) {
                ReturnWXCodeData data = response.body();
                // Both a body and its detail are required; if either is missing, the request is
                // handled like a network failure.
                if (data != null && data.getDetail()!=null){
                    ReturnWXCodeData.DetailBean detail = data.getDetail();
                    // The detail's P, Nn and Oi values fill bindLogin's secretKey, nickName and
                    // userId parameters, in that order.
                    bindLogin(detail.getP(),detail.getNn(),detail.getOi());
                }else {
                    progressDialog.dismiss();
                    ToastUtil.show(WXEntryActivity.this, "登陆失败");
                    finish();
                }


            }

            @Override
            public void onFailure(Throwable t) {
                progressDialog.dismiss();
                ToastUtil.show(WXEntryActivity.this,"登陆失败");
                finish();
            }
        });
    }

    private void bindLogin(String secretKey, String nickName, String userId){
        Shucheng.getInstance().getLogin().setUserId(userId);
        Shucheng.getInstance().getLogin().setSecretKey(secretKey);
        Shucheng.getInstance().getLogin().setNickName(nickName);
        // onCallback with code 0 reports the login to the SDK. The dialog and the activity are
        // closed only in onBind, after the SDK binds.
        Shucheng.getInstance().getLogin().onCallback(0, null, new ISCLogin.Bind() {
            @Override
            public void onBind(ISCLogin iscLogin) {
                // Set before finishing, so code that reads LoginFinishedFlag sees the completed
                // login.
                LoginFinishedFlag.loginFinished = true;
                progressDialog.dismiss();
                finish();
            }
        });
    }

}
