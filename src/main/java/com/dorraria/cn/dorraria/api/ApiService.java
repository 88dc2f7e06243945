package com.dorraria.cn.dorraria.api;

import com.dorraria.cn.dorraria.bean.GetCodeModel;
import com.dorraria.cn.dorraria.bean.ReturnPassData;
import com.dorraria.cn.dorraria.bean.ReturnUserData;
import com.dorraria.cn.dorraria.bean.ReturnWXCodeData;
import com.dorraria.cn.dorraria.bean.UserReigsterModel;
import com.dorraria.cn.dorraria.bean.UserWXCodeModel;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The account server's calls (JSON bodies and replies).
 */
public interface ApiService {

    /** 获取短信验证码 */
    @POST("user/getcode")
    Call<ReturnPassData> send(@Body GetCodeModel model);

    /** 手机号注册 */
    @POST("user/register")
    Call<ReturnUserData> send(@Body UserReigsterModel model);

    /** 微信授权码登录 */
    @POST("user/wxlogin")
    Call<ReturnWXCodeData> send(@Body UserWXCodeModel model);
}
