/*
 * Maps numeric codes to user-facing texts for the update flow, such as errors, button labels and
 * prompts, each stored in simplified Chinese, English and traditional Chinese. Callers use the
 * static getMessage, which goes through one lazily created instance to scan its fixed table and
 * pick the variant for the default Locale. The table's codes run from 99 to 121, and isNotEmpty is
 * a separate string check kept alongside.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import java.util.Locale;

/**
 * 针对消息进行封装的类
 *
 */
public class ErrorMessages {

    // 通过一个静态变量来存储实例引用
    private static ErrorMessages instance = null;

    // 各个语言和错误提示列表
    private ErrorMessage[] messages = new ErrorMessage[] {
            new ErrorMessage(99,
                    "JSON解析异常",
                    "json exception",
                    "JSON解析異常"),
            new ErrorMessage(100, "服务器内部错误",
                    "server connect error", "服務器內部錯誤"),
            new ErrorMessage(
                    101,
                    "url路径错误",
                    "The url path is wrong.",
                    "url路徑錯誤"),
            new ErrorMessage(
                    102,
                    "访问网络异常",
                    "NetWork connection is wrong",
                    "訪問網絡異常"),
            new ErrorMessage(
                    103,
                    "文件不存在",
                    "The file is not exist",
                    "文件不存在"),
            new ErrorMessage(
                    104,
                    "下载文件失败",
                    "download file error",
                    "下載文件失敗"),
            new ErrorMessage(
                    105,
                    "文件不是APK",
                    "The type of file is not APK",
                    "文件不是APK"),
            new ErrorMessage(
                    106,
                    "版本检查中，请稍候！",
                    "Checking Version of app, please wait a moment",
                    "版本檢查中，請稍候！"),
            new ErrorMessage(
                    107,
                    "协议不支持",
                    "The protocol is not supported",
                    "協議不支持"),
            new ErrorMessage(
                    108,
                    "更新提示",
                    "Update Prompt",
                    "更新提示"),
            new ErrorMessage(
                    109,
                    "退出软件",
                    "Cancel",
                    "退出軟件"),
            new ErrorMessage(
                    110,
                    "更新",
                    "Update",
                    "更新"),
            new ErrorMessage(
                    111,
                    "当前已经是最新版本",
                    "The app is the latest version",
                    "當前已經是最新版本"),
            new ErrorMessage(
                    112,
                    "确定",
                    "OK",
                    "確定"),

            new ErrorMessage(
                    113,
                    "已在wifi环境下准备好更新，点击安装",
                    "The app prepared the lastest app in wifi network state, please click to update",
                    "程序已經在wifi環境下為您準備好更新，點擊進行更新"),

            new ErrorMessage(
                    114,
                    "升级提醒",
                    "Update Alert",
                    "升級提醒"),
            new ErrorMessage(
                    115,
                    "下次再说",
                    "update next time",
                    "下次再說"),
            new ErrorMessage(
                    116,
                    "下载完成",
                    "download completed",
                    "下載完成"),
            new ErrorMessage(
                    117,
                    "下载取消",
                    "download canceled",
                    "下載取消"),
            new ErrorMessage(
                    118,
                    "下载失败",
                    "download failed",
                    "下載失敗"),
            new ErrorMessage(
                    119,
                    "开始下载",
                    "start downloading",
                    "開始下載"),
            new ErrorMessage(
                    120,
                    "升级包正在下载",
                    "update is downloading",
                    "升級包正在下載"),
            new ErrorMessage(
                    121,
                    "新版示例阅读发布",
                    "Example Reader New Verison Release",
                    "新版示例閱讀發佈")
    };

    /**
     * 获取单例对象
     */
    private static ErrorMessages getInstance() {
        // Created on the first lookup and reused afterwards, so the message table is built only
        // once.
        if (instance == null) {
            instance = new ErrorMessages();
        }
        return instance;
    }

    /**
     * 根据指定代码和资源返回语言代码对应的语言的字符串
     *
     */
    public static String getMessage(int code) {
        // Example: getMessage(112) returns "OK" under an English locale and "确定" under zh_CN.
        return getInstance().getLocalizedText(code);
    }

    /**
     * 判断一个字符串是否非空
     */
    public static boolean isNotEmpty(String str) {
        // Whitespace counts as empty: "  " trims to "" and yields false, and null also yields
        // false.
        if (str != null && !"".equals(str.trim())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 从所有消息中查找指定ID的多语言消息，并根据当前的语言设置返回对应的语言字符
     */
    private String getLocalizedText(int code) {
        // Placeholder with code 0 and empty texts that is returned when no entry matches, so an
        // unknown code gives an empty string, not null.
        ErrorMessage msg = new ErrorMessage(0,"","","");
        // The scan does not stop at a match, so with duplicate codes the last entry wins, and
        // every lookup walks the whole table.
        for (ErrorMessage message : messages) {
            if (code == message.code) {
                msg = message;
            }
        }

        // Language and country are read from the default locale on each call, so a locale change
        // takes effect on the next lookup.
        if (Locale.getDefault().getLanguage().equals("zh")) {
            // Only the country code CN selects simplified text. Any other Chinese locale, such as
            // zh_TW, zh_HK or zh with no country, gets the traditional text.
            if (Locale.getDefault().getCountry().equals("CN")) {
                return msg.simplifiedText;
            } else {
                return msg.traditionalText;
            }
        } else if (Locale.getDefault().getLanguage().equals("en")) {
            // English locales of every country, such as en_US or en_GB, share the one English
            // text.
            return msg.englishText;
        }  else {
            // Any other language falls back to simplified Chinese. For example, fr_FR with code
            // 118 gives "下载失败".
            return msg.simplifiedText;
        }

    }

    /**
     * 错误码和提示语
     */
    class ErrorMessage {
        /**
         * Lookup key matched by getLocalizedText; nothing checks that it is unique.
         */
        int code;
        String simplifiedText;
        String englishText;
        String traditionalText;
        /**
         * As an inner, non-static class, each entry holds a reference to the ErrorMessages
         * instance whose table creates it.
         */
        ErrorMessage(int code,String simplifiedText,String englishText,String traditionalText){
            this.code = code;
            this.simplifiedText = simplifiedText;
            this.englishText = englishText;
            this.traditionalText = traditionalText;
        }
    }

}
