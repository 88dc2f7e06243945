/*
 * Builds an SDK SuperWebView and checks that its settings enable DOM storage and databases, with
 * the database path set to the app's private webdb folder.
 */
package com.baidu.shuchengreadersdk.shucheng91.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.webkit.WebSettings;

import com.baidu.shuchengreadersdk.shucheng91.common.view.SuperWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboWebSettings;

/** J48: the SDK's web views keep HTML5 storage, in the app's web database folder. */
@RunWith(RobolectricTestRunner.class)
public class WebSettingsCompatTest {

    @Test
    public void theSdkWebViewHasHtml5StorageInItsOwnFolder() {
        Application app = RuntimeEnvironment.getApplication();
        WebSettings settings = new SuperWebView(app).getSettings();
        assertTrue(settings.getDomStorageEnabled());
        assertTrue(settings.getDatabaseEnabled());
        // getDatabasePath is read through Robolectric's RoboWebSettings, and getDir gives the
        // folder under the app's data directory, creating it if it is missing.
        assertEquals(app.getDir("webdb", Context.MODE_PRIVATE).getPath(), ((RoboWebSettings) settings).getDatabasePath());
    }
}
