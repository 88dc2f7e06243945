/*
 * Base type for protocol responses that parse themselves from a byte array, plus lenient
 * string-to-value helpers they share. The byte[] constructor hands the data straight to the
 * subclass's parseData, which can cut text with split and convert the pieces with the parse
 * helpers. Each helper logs and returns a fallback instead of throwing, so one bad field does not
 * abort parsing. resultState and errMsg are public fields left for the subclass to fill.
 */
package com.baidu.shuchengreadersdk.netprotocol;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.Locale;

public abstract class BaseNdData implements Serializable {
    protected static final long serialVersionUID = 1L;

    public static final int RESULT_SUCCSSED = 10000;
    public static final int RESULT_COMMONERROR = 10001;
    public static final int RESULT_SERVEREXCEPTION = 10002;
    public static final int RESULT_PARAMERERROR = 10003;
    public static final int RESULT_SEVER_RESPONSE_ERROR = -99;
    public static final String SEPARATOR = "#";
    protected final byte ND_TYPE_INT = 0;
    protected final byte ND_TYPE_LONG = 1;
    protected final byte ND_TYPE_DOUBLE = 2;
    protected final byte ND_TYPE_FLOAT = 3;
    protected final byte ND_TYPE_STRING = 4;
    private static final String TAG = "BaseNdData";

    private static final String[] INTERPUNCTIONS = {"'", "\""};

    public String errMsg;
    public int resultState;

    public BaseNdData() {
    }

    /**
     * parseData runs before any subclass constructor body or field initializer, so a subclass
     * field with an initializer is assigned after parseData and overwrites what parseData stored
     * there.
     */
    public BaseNdData(byte[] data) {
        parseData(data);
    }

    /**
     * 数据解析方法
     */
    abstract void parseData(byte[] data);

    protected static int parseInt(String value) {
        return parseInt(value, 0);
    }

    /**
     * Any failure, such as null, overflow like "3000000000", "12a" or " 12" (no trimming is done),
     * logs the raw value and keeps defaultValue.
     */
    protected static int parseInt(String value, int defaultValue) {

        int nRet = defaultValue;
        try {
            nRet = Integer.parseInt(value);
        } catch (Exception e) {
            Log.e(TAG, "$$  ERROR: [parseInt]: " + value);
        }
        return nRet;
    }

    protected static float parseFloat(String value) {
        return parseFloat(value, 0);
    }

    /**
     * Float.parseFloat trims whitespace, so " 1.5 " gives 1.5; null throws NullPointerException,
     * which the broad catch also turns into defaultValue.
     */
    protected static float parseFloat(String value, float defaultValue) {
        float nRet = defaultValue;
        try {
            nRet = Float.parseFloat(value);
        } catch (Exception e) {
            Log.e(TAG, "$$  [parseFloat]" + value);
        }
        return nRet;
    }

    protected static long parseLong(String value) {
        return parseLong(value, 0);
    }

    protected static long parseLong(String value, long defaultValue) {
        long nRet = defaultValue;
        try {
            nRet = Long.parseLong(value);
        } catch (Exception e) {
            // Logs the exception message rather than the input value, unlike the other helpers.
            Log.e(TAG, "[parseLong]" + e.getMessage());
        }
        return nRet;
    }

    protected static boolean parseBoolean(String value) {
        boolean nRet = false;
        try {
            // Only "1" or a case-insensitive "true" gives true; "0", "yes" or "2" give false, and
            // null makes toLowerCase throw, which is caught so the result stays false.
            if ("1".equals(value) || "true".equals(value.toLowerCase(Locale.getDefault()))) {
                nRet = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "$$  [parseBoolean]: " + value);
        }
        return nRet;
    }

    protected static String[] split(String s) {
        return split(s, SEPARATOR);
    }

    /**
     * separator is a regular expression for String.split, so "#" works as is but "|" or "." would
     * need escaping. Null or empty input yields null, not an empty array, and trailing empty
     * pieces are dropped: "a#b##" gives [a, b].
     */
    protected static String[] split(String s, String separator) {
        if (!TextUtils.isEmpty(s)) {
            return s.split(separator);
        }
        return null;
    }

    /**
     * 去掉开头结尾的某个标点符号
     */
    protected static String withoutForeAftInterpunction(String source, String sign) {
        // With a null or empty sign, single quotes are stripped first and double quotes second, so
        // the text "'x'" wrapped in double quotes becomes 'x'. Trimming comes after stripping, so
        // a quoted value with surrounding spaces keeps its quotes.
        String temp = source;
        if (TextUtils.isEmpty(sign)) {
            for (String item : INTERPUNCTIONS) {
                temp = withoutForeAftSingleSign(temp, item);
            }
        } else {
            temp = withoutForeAftSingleSign(temp, sign);
        }
        if (!TextUtils.isEmpty(temp)) {
            temp = temp.trim();
        }
        return temp;
    }

    /**
     * 去掉开头结尾且只有开头结尾有的某个标点
     */
    private static String withoutForeAftSingleSign(String source, String sign) {
        String result = source;
        // Strings shorter than two characters pass through. The cut removes one character at each
        // end. If the sign still occurs inside, the original is returned: 'a'b' stays as is, while
        // '' becomes empty.
        if (!TextUtils.isEmpty(result) && result.length() > 1) {
            if (result.startsWith(sign) && result.endsWith(sign)) {
                result = result.substring(1, result.length() - 1);
                if (result.indexOf(sign) >= 0) {
                    result = source;
                }
            }
        }
        return result;
    }

    public static class Pagination implements Serializable {
        private static final long serialVersionUID = 1L;

        public int recordNum;
        public int pageSize;
        public int pageIndex;
        public int pageNum;

        /**
         * Copies all four counts; null leaves this object unchanged.
         */
        public void setPageInfo(Pagination pagination) {
            if (null != pagination) {
                recordNum = pagination.recordNum;
                pageSize = pagination.pageSize;
                pageIndex = pagination.pageIndex;
                pageNum = pagination.pageNum;
            }
        }

        @Override
        public String toString() {
            return "recordNum: " + recordNum + ", pageSize: " + pageSize + ", pageIndex: " + pageIndex + ", pageNum: " + pageNum;
        }
    }
}
