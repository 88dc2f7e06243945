package com.dorraria.cn.dorraria.bean;

/**
 * 注册的回复；returnCode 100 = 注册成功
 */
public class ReturnUserData {

    private int returnCode;
    private String returnMsg;

    public int getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }
}
