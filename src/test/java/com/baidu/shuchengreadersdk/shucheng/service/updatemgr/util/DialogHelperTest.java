/*
 * Checks DialogHelper.create and ErrorMessages. The dialog is shown at once and wires its buttons
 * to their listeners. create returns null when there is no live activity to show it on. Message
 * texts follow the default locale, which is saved first and restored after each test so other
 * tests keep theirs.
 */
package com.baidu.shuchengreadersdk.shucheng.service.updatemgr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J52: the two-button alert and the update texts in the device language. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void showsTwoButtonsWithTheirListeners() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        int[] clicked = {0};
        // The negative button is given a null listener, so only the positive click can change
        // clicked[0].
        AlertDialog dialog = DialogHelper.create(controller.get(), ErrorMessages.getMessage(108), "有新版本",
                ErrorMessages.getMessage(110), (d, which) -> clicked[0] = which, ErrorMessages.getMessage(115), null);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click listener runs through the main looper, so the looper is idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked[0]);

        // An Application context, a null context and a finished activity each give null instead of
        // a dialog.
        assertNull(DialogHelper.create(RuntimeEnvironment.getApplication(), "t", "m", "ok", null, "no", null));
        assertNull(DialogHelper.create(null, "t", "m", "ok", null, "no", null));
        controller.get().finish();
        assertNull(DialogHelper.create(controller.get(), "t", "m", "ok", null, "no", null));
    }

    @Test
    public void textsFollowTheLanguage() {
        // Simplified Chinese, Traditional Chinese and English texts all come from the same code,
        // 118.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("下载失败", ErrorMessages.getMessage(118));
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertEquals("下載失敗", ErrorMessages.getMessage(118));
        Locale.setDefault(Locale.US);
        assertEquals("download failed", ErrorMessages.getMessage(118));
        assertEquals("update next time", ErrorMessages.getMessage(115));
        // A code with no text gives the empty string, not null.
        assertEquals("", ErrorMessages.getMessage(98));
    }
}
