/*
 * Checks under Robolectric that BaseSimProvider, PhoneIdProvider and SimInfoProvider, each built
 * from a context and the device model, take their column names and SIM rows from content
 * providers. The first test registers no provider, so no column is found. The second registers
 * VendorTables under the authorities "com.app.data", "call_log" and "telephony" before building
 * the providers. The fields are asserted right after construction, so registration has to come
 * first.
 */
package com.nd.sim.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;

import com.nd.sim.core.SimService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J61: the dual-SIM providers on this host, with and without a vendor's SIM tables. */
@RunWith(RobolectricTestRunner.class)
public class BaseSimProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** A vendor's tables: SIM order, SIM type, call log and the telephony siminfo rows. */
    public static class VendorTables extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Only the URI path picks the reply and the authority is ignored, so one class can
            // serve all three authorities. The path /t_sim_usage gives sim_slot, /t_sim_style
            // gives band and /calls gives sim_id, which are the column names the second test
            // expects.
            String column = uri.getPath().equals("/t_sim_usage") ? "sim_slot"
                    : uri.getPath().equals("/t_sim_style") ? "band" : uri.getPath().equals("/calls") ? "sim_id" : null;
            if (column != null) {
                // The cursor has no rows, because only its column names are read here.
                return new MatrixCursor(new String[]{"_id", column});
            }
            // Any other path gets the siminfo table with one row: _id 3 in slot 1. The second test
            // reads this row back from simInfoMap under key 3.
            MatrixCursor siminfo = new MatrixCursor(new String[]{"_id", "display_name", "number", "icc_id", "slot"});
            siminfo.addRow(new Object[]{3, "移动", "13800000000", "8986", 1});
            return siminfo;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void answersSimCountAndStateOnThisHost() throws Exception {
        SimService sim = new BaseSimProvider(context, Build.MODEL);
        assertEquals(2, sim.getSimCount());
        assertEquals(5, sim.getSimState(context, 1));
        assertNull(sim.getSubscriberId(1));
        // no SIM table on this host: no column is found
        assertNull(((BaseSimProvider) sim).phoneTypeColumn);
        assertNull(((BaseSimProvider) sim).simIdColumn);
    }

    @Test
    public void readsColumnNamesAndSimRowsFromTheVendorTables() throws Exception {
        for (String authority : new String[]{"com.app.data", "call_log", "telephony"}) {
            // This has to run before any provider is built, because the providers' fields are
            // checked right after construction.
            Robolectric.setupContentProvider(VendorTables.class, authority);
        }
        BaseSimProvider base = new BaseSimProvider(context, Build.MODEL);
        assertEquals("sim_slot", base.phoneTypeColumn);
        assertEquals("band", base.simTypeColumn);
        assertEquals("sim_id", base.simIdColumn);
        // PhoneIdProvider finds the same sim_id column through the /calls path.
        assertEquals("sim_id", new PhoneIdProvider(context, Build.MODEL).simIdColumn);
        SimInfoProvider info = new SimInfoProvider(context, Build.MODEL);
        assertEquals("13800000000", info.simInfoMap.get(3).getNumber());
        assertEquals(1, info.simInfoMap.get(3).getSlot());
    }
}
