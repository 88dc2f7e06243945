package com.dorraria.cn.dorraria.bean;

/**
 * 获取验证码的回复
 */
public class ReturnPassData {

    private String returnMsg;

    public String getReturnMsg() {
        return returnMsg;
    }
}
