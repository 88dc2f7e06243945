/*
 * Holds one purchase's data and order progress in plain fields, each with a getter and a setter.
 * Parcelable support lets the whole entity travel between components, for example inside an Intent
 * or saved state. The numeric states are ints, and the price, messages and addresses are strings.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What is being bought: the book and chapter, the price, the address the order is submitted to, and
 * the state of the order as PaymentHandler moves it along.
 * <p>
 * Pay state: 1 and 4 ordered, 8 to be confirmed. Purchase type: 0 order type taken from the
 * result, 6 chapter auto-buy, 12 no order id.
 */
public class PaymentEntity implements Parcelable {

    /**
     * One of the pay states listed in the class comment.
     */
    private int payState;
    private int orderStatus;
    /**
     * One of the purchase types listed in the class comment. 0 is also the default of a new
     * entity.
     */
    private int purchaseType;
    private int orderType;
    private String bookId;
    private String chapterId;
    /**
     * This is a string, so callers parse it themselves before doing arithmetic.
     */
    private String price;
    private String priceLabel;
    private String autoSubscription;
    private String purchaseMessage;
    /**
     * For example, "3_120" fills {0} with "3" and {1} with "120".
     */
    private String purchaseParameters;
    private String hintMessage;
    private String purchaseInfo;
    private String payUrl;

    /**
     * A new entity starts with every int at 0 and every string null, so its orderStatus already
     * marks a new order.
     */
    public PaymentEntity() {
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    /**
     * 0 for a new order.
     */
    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    /**
     * DownloadData type of what the purchase delivers.
     */
    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    /**
     * In hundredths of a yuan (= coins).
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The name shown with the price.
     */
    public String getPriceLabel() {
        return priceLabel;
    }

    public void setPriceLabel(String priceLabel) {
        this.priceLabel = priceLabel;
    }

    /**
     * "true": the hint is built from the purchase message and parameters.
     */
    public String getAutoSubscription() {
        return autoSubscription;
    }

    public void setAutoSubscription(String autoSubscription) {
        this.autoSubscription = autoSubscription;
    }

    public String getPurchaseMessage() {
        return purchaseMessage;
    }

    public void setPurchaseMessage(String purchaseMessage) {
        this.purchaseMessage = purchaseMessage;
    }

    /**
     * "_"-separated values for the {i} places of the purchase message.
     */
    public String getPurchaseParameters() {
        return purchaseParameters;
    }

    public void setPurchaseParameters(String purchaseParameters) {
        this.purchaseParameters = purchaseParameters;
    }

    public String getHintMessage() {
        return hintMessage;
    }

    public void setHintMessage(String hintMessage) {
        this.hintMessage = hintMessage;
    }

    /**
     * What the purchase delivers (the download address), once bought.
     */
    public String getPurchaseInfo() {
        return purchaseInfo;
    }

    public void setPurchaseInfo(String purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    /**
     * The book-server address the order is submitted to.
     */
    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the Parcel constructor exactly. A parcel has no field
        // names, so a new field has to go in at the same spot in both places.
        dest.writeInt(payState);
        dest.writeInt(orderStatus);
        dest.writeInt(purchaseType);
        dest.writeInt(orderType);
        dest.writeString(bookId);
        dest.writeString(chapterId);
        dest.writeString(price);
        dest.writeString(priceLabel);
        dest.writeString(autoSubscription);
        dest.writeString(purchaseMessage);
        dest.writeString(purchaseParameters);
        dest.writeString(hintMessage);
        dest.writeString(purchaseInfo);
        dest.writeString(payUrl);
    }

    /**
     * Reads the fields in writeToParcel's order. A null string written there reads back as null.
     */
    private PaymentEntity(Parcel in) {
        payState = in.readInt();
        orderStatus = in.readInt();
        purchaseType = in.readInt();
        orderType = in.readInt();
        bookId = in.readString();
        chapterId = in.readString();
        price = in.readString();
        priceLabel = in.readString();
        autoSubscription = in.readString();
        purchaseMessage = in.readString();
        purchaseParameters = in.readString();
        hintMessage = in.readString();
        purchaseInfo = in.readString();
        payUrl = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild entities from a parcel.
     */
    public static final Creator<PaymentEntity> CREATOR = new Creator<PaymentEntity>() {
        @Override
        public PaymentEntity createFromParcel(Parcel source) {
            return new PaymentEntity(source);
        }

        @Override
        public PaymentEntity[] newArray(int size) {
            return new PaymentEntity[size];
        }
    };
}
