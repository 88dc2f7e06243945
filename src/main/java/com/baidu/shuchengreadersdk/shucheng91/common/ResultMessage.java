/*
 * A mutable result record handed between threads and through Intent extras as a Parcelable.
 * Callers set the code and whichever detail fields apply to the request; the other fields stay
 * null or 0. writeToParcel and the private Parcel constructor must handle the fields in exactly
 * the same order and with matching types, because a Parcel holds no field names.
 */
package com.baidu.shuchengreadersdk.shucheng91.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;

/**
 * Outcome of a download, price or purchase request, carried between threads and in
 * {@code code_result_message} extras.
 * <p>
 * Codes: 0 ok / order confirmed, 5 paid / price ok, -9 failed, -12 server error (see
 * {@link #getServerCode()}), -14 session, -90 pending.
 */
public class ResultMessage implements Parcelable {

    /**
     * The only value the constructor requires; one of the codes listed on the class.
     */
    private int code;
    private String serverCode;
    /**
     * Read back through getErrorMessage and written by setMessage; both use this one field.
     */
    private String message;
    private List<String> rechargeList;
    private String rechargeInfo;
    private int orderType;
    private String purchaseInfo;
    private int chapterCount;
    /**
     * Both prices are stored as whole hundredths, so no rounding occurs while they are carried.
     */
    private long originalPrice;
    private long price;
    private long coinBalance;
    private long giftBalance;
    private String priceInfo;
    /**
     * Declared as HashMap rather than Map, so it is Serializable for writeSerializable and can be
     * cast back on read.
     */
    private HashMap<String, String> priceMap;
    private String tip;
    /**
     * Strings carried with the message, kept in list order across parceling.
     */
    private List<String> messageArgs;

    public ResultMessage(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * The server's own code (e.g. "10001" recharge needed, "10002" log in again).
     */
    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getErrorMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getRechargeList() {
        return rechargeList;
    }

    public void setRechargeList(List<String> rechargeList) {
        this.rechargeList = rechargeList;
    }

    public String getRechargeInfo() {
        return rechargeInfo;
    }

    public void setRechargeInfo(String rechargeInfo) {
        this.rechargeInfo = rechargeInfo;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setPurchaseInfo(String purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    /**
     * In hundredths.
     */
    public long getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(long originalPrice) {
        this.originalPrice = originalPrice;
    }

    /**
     * In hundredths.
     */
    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getCoinBalance() {
        return coinBalance;
    }

    public void setCoinBalance(long coinBalance) {
        this.coinBalance = coinBalance;
    }

    public long getGiftBalance() {
        return giftBalance;
    }

    public void setGiftBalance(long giftBalance) {
        this.giftBalance = giftBalance;
    }

    public String getPriceInfo() {
        return priceInfo;
    }

    public void setPriceInfo(String priceInfo) {
        this.priceInfo = priceInfo;
    }

    /**
     * chapterId → price.
     */
    public HashMap<String, String> getPriceMap() {
        return priceMap;
    }

    public void setPriceMap(HashMap<String, String> priceMap) {
        this.priceMap = priceMap;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public List<String> getMessageArgs() {
        return messageArgs;
    }

    public void setMessageArgs(List<String> messageArgs) {
        this.messageArgs = messageArgs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order fixes the parcel layout. A new field must be written and read at the same
        // position in both methods, or every later field is read from the wrong place.
        dest.writeInt(code);
        dest.writeString(serverCode);
        dest.writeString(message);
        // writeStringList writes a null list as a length of -1, and createStringArrayList reads
        // that back as null, so null lists survive the trip.
        dest.writeStringList(rechargeList);
        dest.writeString(rechargeInfo);
        dest.writeInt(orderType);
        dest.writeString(purchaseInfo);
        dest.writeInt(chapterCount);
        dest.writeLong(originalPrice);
        dest.writeLong(price);
        dest.writeLong(coinBalance);
        dest.writeLong(giftBalance);
        dest.writeString(priceInfo);
        // writeSerializable also handles a null map, and readSerializable then returns null.
        dest.writeSerializable(priceMap);
        dest.writeString(tip);
        dest.writeStringList(messageArgs);
    }

    /**
     * The unchecked cast is needed because readSerializable returns a plain Serializable.
     */
    @SuppressWarnings("unchecked")
    private ResultMessage(Parcel in) {
        code = in.readInt();
        serverCode = in.readString();
        message = in.readString();
        rechargeList = in.createStringArrayList();
        rechargeInfo = in.readString();
        orderType = in.readInt();
        purchaseInfo = in.readString();
        chapterCount = in.readInt();
        originalPrice = in.readLong();
        price = in.readLong();
        coinBalance = in.readLong();
        giftBalance = in.readLong();
        priceInfo = in.readString();
        priceMap = (HashMap<String, String>) in.readSerializable();
        tip = in.readString();
        messageArgs = in.createStringArrayList();
    }

    /**
     * The Parcelable framework looks up this static CREATOR field to rebuild instances from a
     * parcel.
     */
    public static final Creator<ResultMessage> CREATOR = new Creator<ResultMessage>() {
        @Override
        public ResultMessage createFromParcel(Parcel source) {
            return new ResultMessage(source);
        }

        @Override
        public ResultMessage[] newArray(int size) {
            // The elements of the new array start as null.
            return new ResultMessage[size];
        }
    };
}
