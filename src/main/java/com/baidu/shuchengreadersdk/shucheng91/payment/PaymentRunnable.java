/*
 * An empty abstract Runnable base. Each subclass supplies run and holds its own state.
 */
package com.baidu.shuchengreadersdk.shucheng91.payment;

/**
 * A step of a purchase that is posted to run on the UI thread.
 */
public abstract class PaymentRunnable implements Runnable {

    public PaymentRunnable() {
    }
}
