/*
 * Parses one reply body once, in the constructor, into a code and a result string; both stay fixed
 * afterwards because there are no setters.
 */
package com.baidu.shuchengreadersdk.netprotocol.netreader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.nio.charset.Charset;

/**
 * The book server's reply envelope: {@code {"code":int,"result":<json>}}. code 0 means success;
 * result is handed as JSON text to the beans' {@code getIns(String)}.
 */
public class BDWXResponse {

    /** code of a body that is not an envelope */
    public static final int CODE_INVALID = -1;

    /**
     * Stays -1 when the body is null or is not a JSON object, or when the object has no code key.
     */
    private int code = CODE_INVALID;
    private String result;

    /**
     * Public with a byte[] parameter: DataLoader builds responses through this constructor.
     * A body that does not parse gives code -1 and no result.
     */
    public BDWXResponse(byte[] body) {
        if (body == null) {
            return;
        }
        try {
            // Decodes the bytes as UTF-8; malformed JSON throws into the catch below.
            JsonElement element = new JsonParser().parse(new String(body, Charset.forName("UTF-8")));
            if (element != null && element.isJsonObject()) {
                JsonObject envelope = element.getAsJsonObject();
                JsonElement codeElement = envelope.get("code");
                if (codeElement != null && !codeElement.isJsonNull()) {
                    code = codeElement.getAsInt();
                }
                JsonElement resultElement = envelope.get("result");
                if (resultElement != null && !resultElement.isJsonNull()) {
                    // A string result is unwrapped, so "ok" becomes ok without quotes. An object
                    // or array is serialized again, e.g. {"a":1} stays that JSON text and can go
                    // to Gson again.
                    result = resultElement.isJsonPrimitive() ? resultElement.getAsString() : resultElement.toString();
                }
            }
        } catch (Exception e) {
            // getAsInt throws on a non-numeric code such as "x". Resetting both fields means a
            // half-parsed envelope never reports a code without a result.
            LogUtil.e(e);
            code = CODE_INVALID;
            result = null;
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * @return the result as JSON text (an object or an array), a string result as it is, or null
     */
    public String getResult() {
        return result;
    }
}
