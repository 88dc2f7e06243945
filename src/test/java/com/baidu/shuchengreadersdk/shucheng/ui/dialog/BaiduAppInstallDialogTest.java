/*
 * Tests the install dialog on a plain activity, driving its two buttons and reading the intents
 * they leave. The Bundle's "install_url" and "jump_url" decide what each button opens. A null
 * Bundle must leave both buttons as close-only.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J57: the install dialog opens the install or the search link, or only closes without one. */
@RunWith(RobolectricTestRunner.class)
public class BaiduAppInstallDialogTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own activity and started-intent
     * queue.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private BaiduAppInstallDialog show(Bundle bundle) {
        // The Bundle is passed as given, null included, as the second test does.
        BaiduAppInstallDialog dialog = new BaiduAppInstallDialog(activity, bundle);
        dialog.show();
        return dialog;
    }

    @Test
    public void installAndSearchOpenTheirLinks() {
        Bundle links = new Bundle();
        links.putString("install_url", "http://127.0.0.1/app.apk");
        links.putString("jump_url", "http://127.0.0.1/search?wd=1");
        BaiduAppInstallDialog dialog = show(links);
        assertEquals(activity.getString(R.string.sc_install_baidu_app),
                ((TextView) dialog.findViewById(R.id.comm_dialog_right_text)).getText().toString());
        // The right button dismisses the dialog and sends ACTION_VIEW with install_url as its
        // data.
        dialog.findViewById(R.id.comm_dialog_right_text).performClick();
        assertFalse(dialog.isShowing());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("http://127.0.0.1/app.apk", install.getDataString());

        // A second dialog is shown because the first was dismissed; its left button opens
        // jump_url.
        show(links).findViewById(R.id.comm_dialog_left_text).performClick();
        assertEquals("http://127.0.0.1/search?wd=1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutLinksTheButtonsOnlyClose() {
        BaiduAppInstallDialog dialog = show(null);
        dialog.findViewById(R.id.comm_dialog_right_text).performClick();
        assertFalse(dialog.isShowing());
        // No links means no intent, not an intent with empty data.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
