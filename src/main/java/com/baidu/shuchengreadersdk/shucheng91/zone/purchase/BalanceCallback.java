/*
 * Updates a purchase confirmation view from account data. When user info arrives, it compares the
 * coin balance plus the gift-coin balance with the price, then shows or hides a hint and writes
 * the balance text. The three views, the price string and the activity are fixed at construction.
 * The other listener callbacks are empty.
 */
package com.baidu.shuchengreadersdk.shucheng91.zone.purchase;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.SlideRecommandBean;
import com.baidu.shuchengreadersdk.netprotocol.UserInfoBean;
import com.baidu.shuchengreadersdk.shucheng.ui.account.AccountDataListener;

import java.util.List;

final class BalanceCallback implements AccountDataListener {
    final TextView confirmButton;
    final TextView hintView;
    final TextView balanceView;
    final String price;
    final Activity activity;

    BalanceCallback(TextView textView, TextView textView2, TextView textView3, String str, Activity activity) {
        this.confirmButton = textView;
        this.hintView = textView2;
        this.balanceView = textView3;
        this.price = str;
        this.activity = activity;
    }

    @Override
    public void onUserInfoChanged(UserInfoBean userInfoBean) {
        float coin;
        float gift;
        int notifyId;
        // A null bean counts as a zero balance and selects the lookup-error text instead of the
        // not-enough text. The short-balance branch below is then taken for any positive price.
        if (userInfoBean != null) {
            coin = userInfoBean.getUserTotalCoin();
            gift = userInfoBean.getUserTotalGiftCoin();
            notifyId = R.string.sc_balance_not_enough;
        } else {
            coin = 0.0f;
            gift = 0.0f;
            notifyId = R.string.sc_balance_get_error;
        }
        // If any of the three views is null, the whole update is skipped.
        if (!(this.confirmButton == null || this.hintView == null || this.balanceView == null)) {
            // Coins and gift coins together are compared against the price; an empty price is 0.
            if (coin + gift < (TextUtils.isEmpty(this.price) ? 0f : Float.parseFloat(this.price))) {
                // Short balance: the button gets the default selector background, and the hint
                // becomes visible (0 is View.VISIBLE).
                this.confirmButton.setBackgroundResource(R.drawable.sc_adg_btn_default_selector);
                this.confirmButton.setTextColor(this.activity.getResources().getColor(R.color.sc_adg_btn_positive_text_color));
                this.confirmButton.setText(R.string.sc_common_btn_confirm);
                this.hintView.setText(notifyId);
                this.hintView.setVisibility(0);
            } else {
                this.confirmButton.setTextColor(this.activity.getResources().getColor(R.color.sc_adg_btn_positive_text_color));
                this.confirmButton.setText(R.string.sc_common_btn_confirm);
                // Enough balance: the hint is hidden with 8 (View.GONE), and the button background
                // is left as it was.
                this.hintView.setVisibility(8);
            }
            // The amount shown is the sum cut to a whole number by the long cast. For example,
            // 12.7 coins plus 3 gift coins shows 15. The suffix depends on which amounts are
            // positive.
            if (coin > 0.0f && gift > 0.0f) {
                this.balanceView.setText((((long) (gift + coin)) + this.balanceView.getResources().getString(R.string.sc_book_coin_gift)));
            } else if (coin > 0.0f) {
                this.balanceView.setText((((long) (gift + coin)) + this.balanceView.getResources().getString(R.string.sc_book_coin)));
            } else if (gift > 0.0f) {
                this.balanceView.setText((((long) (gift + coin)) + this.balanceView.getResources().getString(R.string.sc_book_gift)));
            } else {
                // When neither amount is positive, a literal 0 is shown with the coin suffix.
                this.balanceView.setText("0" + this.balanceView.getResources().getString(R.string.sc_book_coin));
            }
        }
    }

    @Override
    public void onAvatarChanged(Drawable avatar) {
    }

    @Override
    public void onRecommendListChanged(List<SlideRecommandBean.RecommandEntry> list) {
    }

    @Override
    public void onRecommendImageChanged(SlideRecommandBean.RecommandEntry entry, Drawable image) {
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
    }
}
