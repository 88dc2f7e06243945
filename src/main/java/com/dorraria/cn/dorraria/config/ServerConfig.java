package com.dorraria.cn.dorraria.config;

/**
 * Where the app's account server is (SMS code, register, WeChat code login).
 */
public class ServerConfig {

    /** base URL of the account server, ending in "/"; HTTPS, as passwords and codes go there */
    public static String ACCOUNT_SERVER_URL = "https://127.0.0.1:8082/";
}
