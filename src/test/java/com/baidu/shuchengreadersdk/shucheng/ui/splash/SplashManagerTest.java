/*
 * Tests SplashManager reading the splash image and the scheme images from the "operate_config"
 * preferences. Each image is a group of keys sharing a prefix such as "splash_" or "scheme_N_",
 * plus a file of the same name under SplashManager.IMAGE_DIR. image() writes one group, with a
 * start time one second in the past and the given end, and can also create an empty file of that
 * name.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J55: splash and scheme images from the operate_config settings and the Images folder. */
@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest {

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("operate_config", 0);
    private final long now = System.currentTimeMillis();

    private void image(String prefix, String name, long end, boolean onDisk) throws Exception {
        prefs.edit().putString(prefix + "name", name).putString(prefix + "link", "bdsc://h/" + name)
                .putInt(prefix + "link_type", 1).putInt(prefix + "showing_time", 3000)
                .putLong(prefix + "time_start", now - 1000).putLong(prefix + "time_end", end).commit();
        if (onDisk) {
            new File(SplashManager.IMAGE_DIR).mkdirs();
            // The file is left empty: only its presence is checked.
            new File(SplashManager.IMAGE_DIR + name).createNewFile();
        }
    }

    @Test
    public void readsTheSplashAndTheValidSchemeImagesOnDisk() throws Exception {
        image("splash_", "s.jpg", now + 60000, true);
        SplashInfo splash = SplashManager.getSplashImage();
        assertEquals("bdsc://h/s.jpg", splash.link);
        assertEquals(1, splash.linkType);
        assertEquals(3000, splash.showingTime);
        assertTrue(SplashManager.isImageReady(splash));

        // Before scheme_image_number is set, getSchemeImages gives null rather than an empty list.
        assertNull(SplashManager.getSchemeImages());
        assertFalse(SplashManager.hasSchemeImages());
        image("scheme_0_", "a.jpg", now + 60000, true);
        image("scheme_1_", "b.jpg", now + 60000, false);
        image("scheme_2_", "c.jpg", now - 1, true);
        // A count of 3 covers scheme_0_ to scheme_2_, and only a.jpg is kept: b.jpg has no file on
        // disk, and c.jpg ended 1 ms before the test's start time.
        prefs.edit().putInt("scheme_image_number", 3).commit();
        List<SplashInfo> images = SplashManager.getSchemeImages();
        assertEquals(1, images.size());
        assertEquals("a.jpg", images.get(0).name);
    }
}
