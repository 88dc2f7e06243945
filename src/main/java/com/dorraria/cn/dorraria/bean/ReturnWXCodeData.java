package com.dorraria.cn.dorraria.bean;

/**
 * 微信登录的回复；detail 为空表示登录失败
 */
public class ReturnWXCodeData {

    private DetailBean detail;

    public DetailBean getDetail() {
        return detail;
    }

    public static class DetailBean {
        /** 密钥 */
        private String p;
        /** 昵称 */
        private String nn;
        /** 用户 id */
        private String oi;

        public String getP() {
            return p;
        }

        public String getNn() {
            return nn;
        }

        public String getOi() {
            return oi;
        }
    }
}
