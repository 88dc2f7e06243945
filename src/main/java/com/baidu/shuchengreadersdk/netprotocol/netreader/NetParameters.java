/*
 * Every URL is built the same way. build appends a path to the current baseUrl, merges the call's
 * name/value pairs into a fresh map of common parameters, and appendParams writes them out as an
 * encoded query string. commonParams is recomputed on each call, so a URL reflects the account
 * state at the moment it is built. Page URLs returned without parameters get them later through
 * getUrl.
 */
package com.baidu.shuchengreadersdk.netprotocol.netreader;

import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.netprotocol.SaleBean;
import com.baidu.shuchengreadersdk.shucheng.api.ISCLogin;
import com.baidu.shuchengreadersdk.shucheng.api.Shucheng;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.ChargeUtils;
import com.baidu.shuchengreadersdk.shucheng91.zone.account.UserAccount;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import sdk.common.app.util.ChannelHelper;

/**
 * Builds every URL of the book server. All of them start with {@link #baseUrl} and carry the
 * client parameters (channel, ver, pkg) plus the session of the logged-in account (uid, token);
 * the store tab pages get them from {@link #getUrl} when they load.
 * API URLs answer with the {@link BDWXResponse} envelope; the store and history URLs are web
 * pages.
 */
public final class NetParameters {

    /** the one setting for the book server */
    public static String baseUrl = "http://127.0.0.1:8083/";

    private NetParameters() {
    }

    /**
     * Adds the client and session parameters to a page URL (kept as is when it has them).
     */
    public static String getUrl(String url) {
        // A URL that already contains "channel=" is taken to carry the common parameters, so
        // calling getUrl twice does not append them again. Null or empty input is returned
        // unchanged.
        if (TextUtils.isEmpty(url) || url.contains("channel=")) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        // appendParams picks '?' or '&' from the URL itself, so a page that already has "?x=1"
        // gets "&" before the first added parameter.
        appendParams(builder, commonParams());
        return builder.toString();
    }

    /**
     * Store pages of the tabs 精选 (0), 排行 (1), 分类 (2), like the server's tab list without
     * parameters: the page adds them with {@link #getUrl} when it loads, with the session then current.
     */
    public static String getWebStoreDefaultTabUrl(int index) {
        // Any index other than 1 or 2, such as -1 or 3, falls back to the featured page.
        switch (index) {
            case 1:
                return baseUrl + "store/rank";
            case 2:
                return baseUrl + "store/category";
            default:
                return baseUrl + "store/featured";
        }
    }

    /** 充值记录 page */
    public static String getMoneyHistoryUrl() {
        return build("user/money_history");
    }

    /** 书券记录 page */
    public static String getTicketHistoryUrl() {
        return build("user/ticket_history");
    }

    /** 消费记录 page */
    public static String getWebConsumeHistoryUrl() {
        return build("user/consume_history");
    }

    /** 收藏 page */
    public static String getWebCollectionListUrl() {
        return build("user/collection");
    }

    /**
     * Logs the host's user in to the book server: the ISCLogin user id, secret key and nick name.
     */
    public static String getBdussGetUserInfoUrl() {
        // With no ISCLogin set, the three values are sent as empty strings rather than left out.
        ISCLogin login = Shucheng.getInstance().getLogin();
        // The "uid" pair is put into the same map after the common parameters, so the host's user
        // id replaces the uid of any logged-in account.
        return build("api/account/login",
                "uid", login == null ? "" : login.getUserId(),
                "key", login == null ? "" : login.getSecretKey(),
                "nick", login == null ? "" : login.getNickName());
    }

    /** the logged-in user's coins, sign-in state and avatar */
    public static String getUserInfoUrl() {
        return build("api/user/info");
    }

    public static String getSignUrl() {
        return build("api/user/sign");
    }

    /** the store tabs (name + page URL each) */
    public static String getBookStoreTabUrl() {
        return build("api/store/tabs");
    }

    /** PDF and TTS plugins */
    public static String getPluginPDFUrl(int page, int pageSize) {
        // Both plug-in lists use the same endpoint; only type differs, 0 here and 2 for fonts.
        return build("api/plugin/list", "type", "0", "page", String.valueOf(page), "size", String.valueOf(pageSize));
    }

    /** downloadable typefaces */
    public static String getPluginFontUrl(int page, int pageSize) {
        return build("api/plugin/list", "type", "2", "page", String.valueOf(page), "size", String.valueOf(pageSize));
    }

    /**
     * Creates a payment order of {@code price} (元) for the host payment.
     */
    public static String getCreateOrderUrl(float price, String bookId, String chapterId, String payType) {
        // String.valueOf(float) always writes a decimal point, so a price of 6 is sent as "6.0". A
        // null id or pay type is sent as an empty value.
        return build("api/order/create", "price", String.valueOf(price), "book_id", bookId,
                "chapter_id", chapterId, "pay_type", payType);
    }

    /** the batch purchase offers of a book, from a chapter (empty: the current one) */
    public static String getBatchPurchaseModeUrl(String chapterId, String bookId) {
        return build("api/purchase/sale", "book_id", bookId, "chapter_id", chapterId);
    }

    /**
     * Price of the chapters of {@code range} ("all": every unpaid chapter) from chapter
     * {@code serialNumber} on.
     */
    public static String getSumPriceUrl(String bookId, String serialNumber, String range, int purchaseType, boolean includeCurrent) {
        // Same parameters as getBatchPurchaseUrl on a different path; the include flag is sent as
        // "1" or "0".
        return build("api/purchase/price", "book_id", bookId, "serial", serialNumber, "range", range,
                "purchase_type", String.valueOf(purchaseType), "include_current", includeCurrent ? "1" : "0");
    }

    /** buys what {@link #getSumPriceUrl} priced */
    public static String getBatchPurchaseUrl(String bookId, String serialNumber, String range, int purchaseType, boolean includeCurrent) {
        return build("api/purchase/buy", "book_id", bookId, "serial", serialNumber, "range", range,
                "purchase_type", String.valueOf(purchaseType), "include_current", includeCurrent ? "1" : "0");
    }

    /** price of a discount offer */
    public static String getDiscountSumPriceUrl(String saleId, String bookId, String serialNumber, int purchaseType, boolean includeCurrent) {
        // Uses the same price path as getSumPriceUrl, with the sale_id pair in place of range.
        return build("api/purchase/price", "sale_id", saleId, "book_id", bookId, "serial", serialNumber,
                "purchase_type", String.valueOf(purchaseType), "include_current", includeCurrent ? "1" : "0");
    }

    /** buys a discount offer: its id and chapter count */
    public static String getDiscountBatchPurchaseUrl(SaleBean.SaleInfo saleInfo) {
        // saleInfo must not be null; the chapter count is written with String.valueOf.
        return build("api/purchase/buy", "sale_id", saleInfo.getAutoID(), "count", String.valueOf(saleInfo.getValue()));
    }

    /**
     * One page of a book's chapter list.
     */
    public static String getChapterListUrl(String bookId, int page, int pageSize, int type) {
        return build("api/book/chapters", "book_id", bookId, "page", String.valueOf(page),
                "size", String.valueOf(pageSize), "type", String.valueOf(type));
    }

    /**
     * baseUrl + path, then the name/value pairs and the common parameters.
     */
    private static String build(String path, String... pairs) {
        // baseUrl ends with '/', so the paths are given without a leading slash.
        StringBuilder builder = new StringBuilder(baseUrl).append(path);
        Map<String, String> params = commonParams();
        // Pairs are read two at a time, and a trailing name without a value is skipped, e.g. three
        // strings give one parameter.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        appendParams(builder, params);
        return builder.toString();
    }

    /**
     * Client parameters, and uid/token while an account is logged in.
     */
    private static Map<String, String> commonParams() {
        // A TreeMap keeps the keys in alphabetical order, so the query order is stable: "book_id"
        // comes before "page", "size" and "type" whatever order the pairs came in.
        Map<String, String> params = new TreeMap<String, String>();
        // Until the host has set the application Context, only the session parameters are added.
        if (ApplicationInit.appContext != null) {
            params.putAll(ChannelHelper.getParams(ApplicationInit.appContext));
        }
        UserAccount account = ChargeUtils.getCurrentAccount();
        // When no account is logged in, the URL carries no uid and no token.
        if (account != null && account.isLogin()) {
            params.put("uid", account.getUserId());
            params.put("token", account.getToken());
        }
        return params;
    }

    private static void appendParams(StringBuilder builder, Map<String, String> params) {
        // Searches the whole URL built so far for '?', so a base or path that already has a query
        // gets '&' instead.
        char separator = builder.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.append(separator).append(entry.getKey()).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
    }

    private static String encode(String value) {
        // A null value becomes an empty one, e.g. "chapter_id=" with nothing after it.
        if (value == null) {
            return "";
        }
        try {
            // Form encoding turns a space into '+' and non-ASCII text into UTF-8 percent escapes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
