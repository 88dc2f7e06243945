package com.dorraria.cn.dorraria.config;

/**
 * Set when the WeChat login has been bound to the SDK; LoginActivity then closes itself.
 */
public class LoginFinishedFlag {

    public static boolean loginFinished = false;
}
