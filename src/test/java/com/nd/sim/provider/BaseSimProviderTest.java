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

/** J61: the dual-SIM providers on this host, with and without the vendor SIM tables. */
@RunWith(RobolectricTestRunner.class)
public class BaseSimProviderTest {

    /** A vendor's SIM tables: each path answers one row with the given columns. */
    public static class VendorTables extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            String path = uri.getPath();
            MatrixCursor c;
            if (path.equals("/t_sim_usage")) {
                c = new MatrixCursor(new String[]{"_id", "sim_slot"});
            } else if (path.equals("/t_sim_style")) {
                c = new MatrixCursor(new String[]{"_id", "band"});
            } else if (path.equals("/calls")) {
                c = new MatrixCursor(new String[]{"_id", "sim_id"});
            } else {
                c = new MatrixCursor(new String[]{"_id", "display_name", "nubmer", "icc_id", "slot"});
                c.addRow(new Object[]{3, "移动", "13800000000", "8986", 1});
                return c;
            }
            c.addRow(new Object[]{1, 0});
            return c;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void answersSimCountAndStateOnThisHost() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SimService sim = new BaseSimProvider(context, Build.MODEL);
        System.out.println("SIM count " + sim.getSimCount() + ", state of slot 1 " + sim.getSimState(context, 1)
                + ", subscriber " + sim.getSubscriberId(1));
        assertEquals(2, sim.getSimCount());
        assertEquals(5, sim.getSimState(context, 1));
        assertNull(sim.getSubscriberId(1));
        // no SIM table here: no column is found, and the provider still answers
        BaseSimProvider provider = (BaseSimProvider) sim;
        assertNull(provider.phoneTypeColumn);
        assertNull(provider.simTypeColumn);
        assertNull(provider.simIdColumn);
        // no vendor class for the reflective state lookup
        assertEquals(0, new SimInfoProvider(context, Build.MODEL).getSimState(context, 1));
    }

    @Test
    public void readsColumnNamesAndSimRowsFromTheVendorTables() throws Exception {
        for (String authority : new String[]{"com.app.data", "call_log", "telephony"}) {
            Robolectric.setupContentProvider(VendorTables.class, authority);
        }
        Context context = RuntimeEnvironment.getApplication();
        BaseSimProvider base = new BaseSimProvider(context, Build.MODEL);
        assertEquals("sim_slot", base.phoneTypeColumn);
        assertEquals("band", base.simTypeColumn);
        assertEquals("sim_id", base.simIdColumn);
        PhoneIdProvider phoneId = new PhoneIdProvider(context, Build.MODEL);
        assertNull(phoneId.phoneTypeColumn);
        assertEquals("sim_id", phoneId.simIdColumn);

        SimInfoProvider info = new SimInfoProvider(context, Build.MODEL);
        assertEquals("sim_id", info.simIdColumn);
        assertEquals("13800000000", info.simInfoMap.get(3).getNumber());
        assertEquals(1, info.simInfoMap.get(3).getSlot());
    }
}
