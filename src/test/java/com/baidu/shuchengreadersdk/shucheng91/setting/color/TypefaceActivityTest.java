/*
 * Checks the font screen against the book server. One test goes from a book's font menu to the
 * font list, installs a server font through the download service, selects it and returns to the
 * reader. The other test starts with the server stopped and expects an error hint with only the
 * system font listed. Each test gets its own server, and the base URL points at it before any
 * screen is opened.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting.color;

import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.backToReader;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.click;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.openBook;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.reader;
import static com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ReaderMenuSupport.tapPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManagerService;
import com.dorraria.cn.dorraria.TestSupport;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.BookServer;

/** J30: fonts from the book server, downloaded, unpacked and used by the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypefaceActivityTest {

    private BookServer books;

    @Before
    public void startServer() throws Exception {
        books = new BookServer(0);
        books.start();
        NetParameters.baseUrl = "http://127.0.0.1:" + books.port() + "/";
    }

    @After
    public void stopServer() {
        books.stop();
    }

    /**
     * Searches by font name only among the rows the ListView has laid out as children, not the
     * whole adapter. It returns null when no such row is on screen, so callers poll for it.
     */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.typeface_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void downloadsAServerFontAndTheReaderUsesIt() throws Exception {
        TextViewerActivity textViewer = openBook();
        // Tapping the page opens the reader menu, from which the font menu and then the
        // custom-font item are clicked.
        tapPage(textViewer);
        click(R.id.menu_font);
        click(R.id.font_customize);
        // The reader is paused, as it would be when the font screen opens over it.
        reader.pause();
        TypefaceActivity screen = Robolectric.buildActivity(TypefaceActivity.class,
                shadowOf(textViewer).getNextStartedActivity()).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // The row only appears after the list has come from the server, so the test waits for it
        // to be laid out.
        TestSupport.waitUntil(() -> row(list, "清秀体") != null);
        // The size label is filled from the resource pattern with the size the server lists, 0.7M
        // for this font.
        assertEquals(screen.getString(R.string.sc_typeface_size, "0.7M"),
                ((TextView) row(list, "清秀体").findViewById(R.id.typeface_size)).getText().toString());
        row(list, "清秀体").findViewById(R.id.btn_typeface_install).performClick();

        // The system starts the download service the screen asked for.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(DownloadManagerService.class, started).create().startCommand(0, 1);
        // Both conditions are needed: the font file exists once it is unpacked, and the row's use
        // button shows only once the screen has updated.
        TestSupport.waitUntil(() -> TypefaceSettings.findTypeface("清秀体") != null
                && row(list, "清秀体").findViewById(R.id.btn_typeface_use).getVisibility() == View.VISIBLE);
        File font = TypefaceSettings.findTypeface("清秀体");
        // The unpacked font lands in typefaceDir, named after the font with a .ttf suffix.
        assertEquals(new File(TypefaceSettings.typefaceDir, "清秀体.ttf"), font);
        row(list, "清秀体").findViewById(R.id.btn_typeface_use).performClick();
        assertEquals(font.getAbsolutePath(), TypefaceSettings.getCurrentTypeface());
        // The font in use gets a disabled use button, and the screen may apply that after the
        // setting changes, so the test polls for it.
        TestSupport.waitUntil(() -> !row(list, "清秀体").findViewById(R.id.btn_typeface_use).isEnabled());
        backToReader(screen);
        // The chosen font is still the current one after returning to the reader.
        assertEquals(font.getAbsolutePath(), TypefaceSettings.getCurrentTypeface());
    }

    @Test
    public void aFailedListSaysSoAndKeepsTheSystemFont() throws Exception {
        // The server is stopped before the screen is created, so its first list request fails.
        books.stop();
        TypefaceActivity screen = Robolectric.setupActivity(TypefaceActivity.class);
        TextView hint = (TextView) screen.findViewById(R.id.hint);
        TestSupport.waitUntil(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.sc_typeface_error), hint.getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // Only the system font row remains, and its use button is disabled because it is the font
        // in use.
        assertEquals(1, list.getCount());
        View system = row(list, screen.getString(R.string.sc_default_font_name));
        assertFalse(system.findViewById(R.id.btn_typeface_use).isEnabled());
    }
}
