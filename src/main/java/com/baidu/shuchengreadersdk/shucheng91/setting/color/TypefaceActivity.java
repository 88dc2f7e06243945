/*
 * Lists the typefaces the reader can draw with, downloads missing ones and picks the current one.
 * On create, the adapter is filled from local files at once; then a worker thread fetches the
 * server list and posts it back to the UI thread, where it replaces serverTypefaces and the rows
 * are rebuilt. An install tap goes through download, which records the name in downloading so the
 * row shows progress. When the download ends, onTypefaceDownloaded installs the file off the UI
 * thread, clears the name and rebuilds. A use tap stores the row's path through TypefaceSettings,
 * and getView reads it back to mark the row in use.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting.color;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.NdDataHelper;
import com.baidu.shuchengreadersdk.netprotocol.PlugInBean;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.browser.compress.ZipExtractor;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadData;
import com.baidu.shuchengreadersdk.shucheng91.util.file.FileHelper;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * 字体：the system font, the typefaces the book server offers and those already downloaded. A
 * typeface is downloaded as a type-12 download; when it finishes, DownloadData hands it to this
 * screen (onTypefaceDownloaded), which installs it into TypefaceSettings.typefaceDir.
 */
public class TypefaceActivity extends BaseActivity {

    /**
     * loadTypefaces always requests page 1 with this size, so at most 50 server entries are asked
     * for and later pages are never fetched.
     */
    private static final int PAGE_SIZE = 50;

    private ListView listView;
    private View loadingView;
    private TextView hintView;
    /**
     * An inner-class adapter that reads serverTypefaces and downloading of this activity directly,
     * so both must be changed on the UI thread before refresh or notifyDataSetChanged.
     */
    private final TypefaceAdapter adapter = new TypefaceAdapter();

    /** Server entries of the last successful load; empty until then. */
    private List<PlugInBean.PlugInData> serverTypefaces = new ArrayList<PlugInBean.PlugInData>();

    /** Names of the typefaces being downloaded. */
    private final HashSet<String> downloading = new HashSet<String>();

    /**
     * Set in onDestroy; results posted back from worker threads check it so they leave the views
     * of a finished screen alone.
     */
    private boolean destroyed;

    @Override
    public BaseActivity.ActivityType getActivityType() {
        return BaseActivity.ActivityType.typeface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_layout_typeface_list);
        ((TextView) findViewById(R.id.title)).setText(R.string.sc_popmenu_select_font);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE keeps the button's space in the title layout, unlike GONE.
        findViewById(R.id.btn_search).setVisibility(View.INVISIBLE);
        listView = (ListView) findViewById(R.id.listView);
        loadingView = findViewById(R.id.panel_loading);
        hintView = (TextView) findViewById(R.id.hint);
        // The hint is only shown after a failed load, so tapping it retries the server request.
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTypefaces();
            }
        });
        listView.setAdapter(adapter);
        // Filled before the request so the system font and local files show at once while
        // serverTypefaces is still empty.
        adapter.refresh();
        loadTypefaces();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Fetches the server's typeface list on a worker thread; the list keeps showing the local
     * typefaces meanwhile.
     */
    private void loadTypefaces() {
        loadingView.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network call off the UI thread; a null bean or list is the failure case handled
                // in onTypefacesLoaded.
                final PlugInBean bean = NdDataHelper.getTypefaceList(1, PAGE_SIZE);
                // The result goes back to the UI thread because it changes views and the adapter's
                // data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onTypefacesLoaded(bean);
                    }
                });
            }
        }).start();
    }

    private void onTypefacesLoaded(PlugInBean bean) {
        if (destroyed) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        // On failure the hint is shown as a retry button and serverTypefaces keeps the entries of
        // the last successful load.
        if (bean == null || bean.getDataList() == null) {
            hintView.setText(R.string.sc_typeface_error);
            hintView.setVisibility(View.VISIBLE);
            return;
        }
        serverTypefaces = bean.getDataList();
        adapter.refresh();
    }

    /**
     * Only reached from the install button, which getView shows only for rows with a downloadUrl
     * that are neither installed nor downloading.
     */
    final void download(TypefaceItem item) {
        // Repeated taps while a download runs are ignored; the name is also the download title,
        // which onTypefaceDownloaded uses to remove it again.
        if (downloading.contains(item.name)) {
            return;
        }
        DownloadData data = new DownloadData();
        data.setActionUrl(item.downloadUrl);
        data.setDownloadUrl(item.downloadUrl);
        data.setTitle(item.name);
        // Type 12 marks the download as a typeface, which is how DownloadData knows to hand it
        // back to onTypefaceDownloaded.
        data.setType(12);
        // Added before notifying so the redrawn row hides its install button and shows the
        // progress label.
        downloading.add(item.name);
        adapter.notifyDataSetChanged();
        NdActionDispatcher.startDownload(this, data);
    }

    final void use(TypefaceItem item) {
        // The system row has no file, so it stores "", which TypefaceSettings reads as the system
        // font.
        TypefaceSettings.setCurrentTypeface(item.file == null ? "" : item.file.getAbsolutePath());
        // Redraws the rows so the in-use marks and disabled use button move to the chosen row.
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by DownloadData when a typeface download ends while this screen is open, on any
     * thread. The file is installed on a worker thread, then the list is refreshed.
     */
    public void onTypefaceDownloaded(final DownloadData data) {
        // Copying or unzipping is file work, so it runs on a worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean installed = install(data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Removed whether or not the install worked, and even after the screen is
                        // closed, so a failed row shows its install button again.
                        downloading.remove(data.getTitle());
                        if (installed) {
                            ToastUtils.show(R.string.sc_hite_download_typeface, data.getTitle());
                        } else {
                            ToastUtils.show(R.string.sc_unzip_fail);
                        }
                        if (!destroyed) {
                            // Rebuilding, not just notifying, makes findTypeface pick up the newly
                            // installed file for its row.
                            adapter.refresh();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Puts the downloaded typeface into typefaceDir as "<title>.<suffix>". A zip archive is
     * unpacked first; its first typeface file takes the title's name.
     */
    static boolean install(DownloadData data) {
        File source = new File(data.getFilePath());
        // A missing or non-file download path fails the install, giving the unzip-failed toast.
        if (!source.isFile()) {
            return false;
        }
        File dir = new File(TypefaceSettings.typefaceDir);
        dir.mkdirs();
        try {
            // A plain typeface file is copied under the title; e.g. title "Kai" and source "x.TTF"
            // give "Kai.ttf", which findTypeface("Kai") then matches through getTypefaceName.
            if (TypefaceSettings.isTypefaceFile(source)) {
                return FileHelper.copy(source.getAbsolutePath(), new File(dir, data.getTitle() + suffixOf(source)).getAbsolutePath());
            }
            // Anything else is unpacked as a zip archive into a hidden work folder inside
            // typefaceDir.
            File unpackDir = new File(dir, ".unpack");
            // Clears leftovers of an earlier run first, so findTypefaceFile only sees this
            // archive's files.
            deleteAll(unpackDir);
            unpackDir.mkdirs();
            new ZipExtractor(source.getAbsolutePath()).extractTo(unpackDir.getAbsolutePath() + File.separator);
            // The first typeface file in listFiles order, searched depth-first; with several in
            // one archive, which one is taken follows that order.
            File font = findTypefaceFile(unpackDir);
            // The font is moved out before the work folder is deleted; false when the archive
            // holds no typeface file or the rename fails.
            boolean installed = font != null
                    && font.renameTo(new File(dir, data.getTitle() + suffixOf(font)));
            // Without this the folder would stay in typefaceDir, and listTypefaceFiles, which
            // looks one level into sub-folders, would list its files.
            deleteAll(unpackDir);
            return installed;
        } catch (Exception e) {
            LogUtil.e(e);
            return false;
        }
    }

    /**
     * The last suffix, lower-cased and with its dot, e.g. "Font.OTF" gives ".otf"; a name without
     * a dot gets ".ttf".
     */
    private static String suffixOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot).toLowerCase(Locale.getDefault()) : ".ttf";
    }

    /**
     * Returns null when the folder can't be listed or holds no typeface file at any depth.
     */
    private static File findTypefaceFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        for (File file : files) {
            File found = file.isDirectory() ? findTypefaceFile(file)
                    : (TypefaceSettings.isTypefaceFile(file) ? file : null);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Deletes children before their parent, because a folder is only removed once empty; a missing
     * file simply deletes nothing.
     */
    private static void deleteAll(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    /**
     * One row: the system font, a server typeface (installed or not) or a local typeface file.
     */
    static class TypefaceItem {
        /**
         * Shown in the row and used as the key of downloading and of the dedup set in refresh.
         */
        String name;
        /**
         * Server-supplied size text; null for system and local rows, whose size line is then
         * hidden.
         */
        String size;
        /**
         * Null for system and local-only rows, so they never get an install button.
         */
        String downloadUrl;
        /** The installed file; null for the system font and for typefaces not downloaded. */
        File file;
        /**
         * True only for the first row that refresh adds.
         */
        boolean systemFont;
    }

    private class TypefaceAdapter extends BaseAdapter implements View.OnClickListener {

        private final ArrayList<TypefaceItem> items = new ArrayList<TypefaceItem>();

        /** Rebuilds the rows from the server list and the files in typefaceDir. */
        void refresh() {
            // Row order: the system font, then server entries in server order, then local files
            // whose name no server entry already took.
            items.clear();
            TypefaceItem system = new TypefaceItem();
            system.name = getString(R.string.sc_default_font_name);
            system.systemFont = true;
            items.add(system);
            HashSet<String> names = new HashSet<String>();
            for (PlugInBean.PlugInData data : serverTypefaces) {
                TypefaceItem item = new TypefaceItem();
                item.name = data.getName();
                item.size = data.getSize();
                item.downloadUrl = data.getDownloadUrl();
                // A server entry counts as installed when typefaceDir holds a file of the same
                // name; this rescans the folder for each entry.
                item.file = TypefaceSettings.findTypeface(data.getName());
                items.add(item);
                names.add(data.getName());
            }
            for (File file : TypefaceSettings.listTypefaceFiles()) {
                String name = TypefaceSettings.getTypefaceName(file);
                // add returns false for a name already shown, so a local file named like a server
                // entry, or a second file such as "Kai.otf" beside "Kai.ttf", gets no own row.
                if (names.add(name)) {
                    TypefaceItem item = new TypefaceItem();
                    item.name = name;
                    item.file = file;
                    items.add(item);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever refresh reorders the rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view state below is set on each call, so a recycled row never keeps the
            // buttons or labels of its former item.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.sc_layout_typeface_item, parent, false);
            TypefaceItem item = items.get(position);
            ((TextView) view.findViewById(R.id.typeface_name)).setText(item.name);
            TextView sizeText = (TextView) view.findViewById(R.id.typeface_size);
            if (item.size != null && item.size.length() > 0) {
                sizeText.setText(getString(R.string.sc_typeface_size, item.size));
                sizeText.setVisibility(View.VISIBLE);
            } else {
                sizeText.setVisibility(View.GONE);
            }

            // Loading is only shown for rows not yet installed; an installed row shows its use
            // button even while its name is still in downloading.
            boolean installed = item.systemFont || item.file != null;
            boolean loading = !installed && downloading.contains(item.name);
            // Read per row from the preferences; a deleted chosen file reads as "", which marks
            // the system row in use.
            String current = TypefaceSettings.getCurrentTypeface();
            boolean inUse = item.systemFont ? current.length() == 0
                    : item.file != null && item.file.getAbsolutePath().equals(current);

            View installButton = view.findViewById(R.id.btn_typeface_install);
            // Install needs a download URL and no running download; local-only rows never show it.
            installButton.setVisibility(!installed && !loading && item.downloadUrl != null ? View.VISIBLE : View.GONE);
            installButton.setTag(item);
            installButton.setOnClickListener(this);
            view.findViewById(R.id.typeface_install_tv).setVisibility(loading ? View.VISIBLE : View.GONE);

            TextView useButton = (TextView) view.findViewById(R.id.btn_typeface_use);
            useButton.setVisibility(installed ? View.VISIBLE : View.GONE);
            // The row in use shows the using label, is drawn selected and disabled, so it can't be
            // chosen again.
            useButton.setText(inUse ? R.string.sc_typeface_state_using : R.string.sc_typeface_state_use);
            useButton.setSelected(inUse);
            useButton.setEnabled(!inUse);
            useButton.setTag(item);
            useButton.setOnClickListener(this);
            return view;
        }

        @Override
        public void onClick(View v) {
            // The tag set in getView carries the row's item; the view id tells install from use.
            TypefaceItem item = (TypefaceItem) v.getTag();
            if (v.getId() == R.id.btn_typeface_install) {
                download(item);
            } else if (v.getId() == R.id.btn_typeface_use) {
                use(item);
            }
        }
    }
}
