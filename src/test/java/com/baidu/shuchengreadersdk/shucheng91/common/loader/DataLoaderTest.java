/*
 * Runs DataLoader.loadDataAsync against a local BookServer that each test starts on a free port,
 * with NetParameters.baseUrl pointed at it. Every load uses tag 7, and the helper waits for the
 * first callback from the loader's worker thread. Both LoadCallback methods append "tag:code" to
 * heard, so one string tells which tag answered and with which code, whether the load worked or
 * failed. Because the helper clears heard first, a single test can run several loads in a row.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader.LoadOptions;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader.LoadSource;
import com.dorraria.cn.dorraria.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.BookServer;

/** J35: DataLoader fetches through the download client and builds the reply on a pool thread. */
@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

    private BookServer books;
    private final DataLoader loader = new DataLoader();
    /** "tag:code" of each callback; code 0 for onLoaded with an envelope code 0 */
    private final List<String> heard = new ArrayList<String>();

    private final LoadCallback<BDWXResponse> callback = new LoadCallback<BDWXResponse>() {
        @Override
        public void onStatusChanged(int tag, int resultCode, LoadOptions options) {
            // Failures arrive here, with the loader's own result code.
            heard.add(tag + ":" + resultCode);
        }

        @Override
        public void onLoaded(int tag, BDWXResponse data, LoadOptions options) {
            // Success arrives here; the code is the one inside the parsed reply envelope, so a
            // good load of the tab list reads "7:0".
            heard.add(tag + ":" + data.getCode());
        }
    };

    @Before
    public void startServer() {
        books = new BookServer(0);
        books.start();
        // baseUrl is static, so it has to be set before any NetParameters URL is built, and each
        // test overwrites it with its own server's port.
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
    }

    @After
    public void stopServer() {
        books.stop();
    }

    private String load(LoadSource source, String url, Class<?> type) throws InterruptedException {
        heard.clear();
        // The raw Class cast lets the one helper pass both BDWXResponse and Object; Object is used
        // for the reply that cannot be built.
        loader.loadDataAsync(source, 7, url, (Class) type, new LoadOptions(0), null, callback, false);
        TestSupport.waitUntil(() -> !heard.isEmpty());
        // Only the first callback counts; anything the loader reports later for the same load is
        // ignored.
        return heard.get(0);
    }

    @Test
    public void loadsTheEnvelopeOnAPoolThread() throws Exception {
        assertEquals("7:0", load(LoadSource.ACT, NetParameters.getBookStoreTabUrl(), BDWXResponse.class));
    }

    @Test
    public void reportsWhyALoadFailed() throws Exception {
        // Each load changes one input of the working case: an empty URL gives -104, the QT source
        // -103, a path the server lacks -102, and a reply type of Object -108.
        assertEquals("7:-104", load(LoadSource.ACT, "", BDWXResponse.class));
        assertEquals("7:-103", load(LoadSource.QT, NetParameters.getBookStoreTabUrl(), BDWXResponse.class));
        assertEquals("7:-102", load(LoadSource.ACT, NetParameters.baseUrl + "missing", BDWXResponse.class));
        assertEquals("7:-108", load(LoadSource.ACT, NetParameters.getBookStoreTabUrl(), Object.class));
        // Clearing the active network info lasts for the rest of the test, so the no-network case
        // (-100) has to come last.
        shadowOf((ConnectivityManager) ApplicationInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals("7:-100", load(LoadSource.ACT, NetParameters.getBookStoreTabUrl(), BDWXResponse.class));
    }
}
