/*
 * A shared, stateless singleton that refreshes a view's drawable state and then either fades the
 * view in or snaps it to its new look.
 */
package com.baidu.shuchengreadersdk.shucheng91.util.display;

import android.view.View;

/**
 * Brings a marker view's look in line with its selected state (its selector drawable).
 */
public class SelectionEffectManager {

    private static final SelectionEffectManager instance = new SelectionEffectManager();

    private SelectionEffectManager() {
    }

    public static SelectionEffectManager getInstance() {
        return instance;
    }

    /**
     * @param animate true fades the new state in; false shows it at once
     */
    public void applyEffect(View view, boolean animate) {
        if (view == null) {
            return;
        }
        // Makes the selector pick the drawable for the view's current state before any effect is
        // applied.
        view.refreshDrawableState();
        if (animate) {
            view.setAlpha(0.3f);
            view.animate().alpha(1f).setDuration(200).start();
        } else {
            // Skips the drawable's own state-change transition so the new state appears at once.
            view.jumpDrawablesToCurrentState();
            view.setAlpha(1f);
        }
    }
}
