/*
 * Checks the order in which ImageLoader finds an image, using a local BookServer that serves cover
 * files. A first load downloads the image and writes it under an Images/ folder. Stopping the
 * server afterwards proves that later loads come from what was kept. loadImage reports through
 * onDrawableLoaded, and the helper clears loaded, waits for the first drawable and returns it,
 * which may be null.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;

import com.baidu.shuchengreadersdk.R;
import com.dorraria.cn.dorraria.TestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BookServer;

/** J35: ImageLoader: memory, then the Images/ file, then the download, then the fallback resource. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private BookServer books;
    private String cover;
    private final List<Drawable> loaded = new ArrayList<Drawable>();
    private final ImageLoader.DrawableCallback callback = new ImageLoader.DrawableCallback() {
        @Override
        public void onDrawableLoaded(int resultCode, Drawable drawable, String path) {
            loaded.add(drawable);
        }
    };

    @Before
    public void startServer() {
        books = new BookServer(0);
        books.start();
        // Cover 2.png exists on the server; the missing-image test swaps in 999.png, a name the
        // server does not have.
        cover = "http://127.0.0.1:" + books.port() + "/file/cover/2.png";
    }

    @After
    public void stopServer() {
        books.stop();
    }

    private Drawable load(ImageLoader loader, String path, int fallback) throws InterruptedException {
        loaded.clear();
        loader.loadImage(null, path, fallback, callback);
        TestSupport.waitUntil(() -> !loaded.isEmpty());
        return loaded.get(0);
    }

    @Test
    public void downloadsOnceThenServesFromFileAndMemory() throws Exception {
        ImageLoader loader = new ImageLoader();
        assertNotNull(load(loader, cover, 0));
        File file = new File(loader.getImagePath(null, cover));
        assertTrue(file.getPath().contains("/Images/"));
        assertTrue(file.length() > 0);
        // With the server gone, any later success cannot be a download.
        books.stop();
        assertNotNull(load(loader, cover, 0));
        // Even a new loader still gets the image with the server stopped, from what the first load
        // kept.
        assertNotNull(load(new ImageLoader(), cover, 0));
    }

    @Test
    public void missingImageGivesTheFallbackResource() throws Exception {
        ImageLoader loader = new ImageLoader();
        String missing = cover.replace("2.png", "999.png");
        // With fallback 0, a missing image yields null; with a drawable resource, that resource is
        // returned instead.
        assertNull(load(loader, missing, 0));
        Drawable fallback = load(loader, missing, R.drawable.sc_default_male);
        assertNotNull(fallback);
        // A failed download leaves nothing with content at the image path; length is 0 whether the
        // file is empty or absent.
        assertEquals(0, new File(loader.getImagePath(null, missing)).length());
    }
}
