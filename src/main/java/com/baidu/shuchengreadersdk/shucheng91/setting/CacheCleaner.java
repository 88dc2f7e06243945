/*
 * Finds, measures and deletes a book's cache files. listCacheFiles builds the file list from the
 * two paths, calculateCacheSize sums that list into the static cacheSize, and clearCache opens a
 * confirmation dialog whose OK button runs a ClearTask on a new thread. The dialog's notice text
 * shows cacheSize, so calculateCacheSize has to run for the same book first, or an older size is
 * shown. ClearTask posts every step back to the UI thread and sets cacheSize to zero when it ends,
 * whether or not it was cancelled.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Clears the cache of the open book. The cache is what the reader keeps beside the book file:
 * when real_path is a folder, every file in it except the book file (absolutePath) itself; when
 * real_path is another file than absolutePath, that file. A real_path that is not absolute is an
 * online book's id: its cache is its downloaded chapters (download/chapter/<id>_*, see
 * PageUtils.getChapterPath) and its chapter lists (temp/<id>) under either storage root.
 */
public class CacheCleaner {

    /** Bytes found by the last calculateCacheSize. */
    public static long cacheSize;

    /**
     * Created lazily by getInstance. The class keeps no per-instance state; all data lives in
     * statics or in the ClearTask.
     */
    private static CacheCleaner instance;

    private CacheCleaner() {
    }

    public static synchronized CacheCleaner getInstance() {
        if (instance == null) {
            instance = new CacheCleaner();
        }
        return instance;
    }

    /**
     * Measures the book's cache into cacheSize.
     */
    public static void calculateCacheSize(String absolutePath, String realPath) {
        // Sums File.length over the listed files. A file removed between listing and measuring
        // adds 0, because length returns 0 for a missing file.
        long size = 0L;
        for (File file : listCacheFiles(absolutePath, realPath)) {
            size += file.length();
        }
        cacheSize = size;
    }

    static ArrayList<File> listCacheFiles(String absolutePath, String realPath) {
        ArrayList<File> files = new ArrayList<File>();
        // A null or empty realPath means there is no cache, so an empty list comes back.
        if (realPath == null || realPath.length() == 0) {
            return files;
        }
        File real = new File(realPath);
        // A relative path is treated as an online book id, and both storage roots are searched for
        // it.
        if (!real.isAbsolute()) {
            for (String root : new String[]{FileStorageUtil.getRootPath(), FileStorageUtil.getCachePath()}) {
                // The temp/<id> folder is walked recursively with nothing excluded. A missing
                // folder adds nothing, because collectFiles stops on a null listing.
                collectFiles(new File(root, "temp/" + realPath), null, files);
                File[] chapters = new File(root, "download/chapter").listFiles();
                for (int i = 0; chapters != null && i < chapters.length; i++) {
                    // The underscore keeps ids that are prefixes of each other apart. For id 12,
                    // "12_3" matches but "123_1" does not.
                    if (chapters[i].getName().startsWith(realPath + "_")) {
                        files.add(chapters[i]);
                    }
                }
            }
            return files;
        }
        // A null absolutePath means no file is excluded.
        File book = absolutePath == null ? null : new File(absolutePath);
        // A real_path that is neither a folder nor an existing file gives an empty list.
        if (real.isDirectory()) {
            collectFiles(real, book, files);
        } else if (real.isFile() && (book == null || !real.equals(book))) {
            files.add(real);
        }
        return files;
    }

    private static void collectFiles(File dir, File exclude, ArrayList<File> files) {
        // listFiles returns null for a missing folder, a plain file or an unreadable folder. In
        // each case this branch ends without adding anything.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Subfolders are descended into and only files are added, so the folders themselves
            // stay after deletion.
            if (child.isDirectory()) {
                collectFiles(child, exclude, files);
            } else if (exclude == null || !child.equals(exclude)) {
                files.add(child);
            }
        }
    }

    /**
     * Asks to clear the book's cache (sc_layout_cache_clear). On confirm the files are deleted on
     * a worker thread with a progress bar, which the cancel button stops.
     */
    public void clearCache(final Activity activity, String absolutePath, String realPath) {
        // The list is taken when the dialog opens, so files created while it is showing are not
        // deleted.
        final ArrayList<File> files = listCacheFiles(absolutePath, realPath);
        final View view = View.inflate(activity, R.layout.sc_layout_cache_clear, null);
        final CustomDialog dialog = new CustomDialog.Builder(activity)
                .setTitle(R.string.sc_tv_clear_cache)
                .setView(view)
                .create();
        ((TextView) view.findViewById(R.id.tv_clear_notice)).setText(activity.getString(
                R.string.sc_tv_clear_notice, Formatter.formatFileSize(activity, cacheSize)));
        // The dialog opens on the notice view. The progress view replaces it only after OK is
        // pressed.
        view.findViewById(R.id.layout_clear_notice).setVisibility(View.VISIBLE);
        view.findViewById(R.id.layout_clear_pg).setVisibility(View.GONE);
        // One task serves both the OK button and the progress cancel button, so cancel can reach
        // the running task's flag.
        final ClearTask task = new ClearTask(activity, dialog, view, files);
        // Before OK is pressed nothing has started, so dismissing the dialog is enough.
        view.findViewById(R.id.btn_clear_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_clear_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.layout_clear_notice).setVisibility(View.GONE);
                view.findViewById(R.id.layout_clear_pg).setVisibility(View.VISIBLE);
                new Thread(task).start();
            }
        });
        view.findViewById(R.id.btn_pg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismissing. The worker checks it before each file, so at
                // most the file in progress is still deleted, and the success toast is skipped.
                task.cancelled = true;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes the files one by one, reporting progress on the UI thread.
     */
    private static class ClearTask implements Runnable {
        private final Activity activity;
        private final CustomDialog dialog;
        private final ProgressBar progressBar;
        private final TextView progressText;
        private final ArrayList<File> files;
        /**
         * Written by the UI thread and read by the worker, hence volatile.
         */
        volatile boolean cancelled;

        ClearTask(Activity activity, CustomDialog dialog, View view, ArrayList<File> files) {
            this.activity = activity;
            this.dialog = dialog;
            this.progressBar = (ProgressBar) view.findViewById(R.id.pgb_clear);
            this.progressText = (TextView) view.findViewById(R.id.tv_clear_pg);
            this.files = files;
            // Math.max keeps the bar's maximum at least 1 when the list is empty.
            progressBar.setMax(Math.max(1, files.size()));
        }

        @Override
        public void run() {
            int done = 0;
            for (File file : files) {
                if (cancelled) {
                    break;
                }
                // The result of delete is ignored, so a file that cannot be deleted still counts
                // as done.
                file.delete();
                done++;
                postProgress(done);
            }
            // Runs after the loop whether it finished or was cancelled, so cacheSize is zeroed
            // even after a partial clear.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cacheSize = 0L;
                    // The cancel button may already have dismissed the dialog.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (!cancelled) {
                        ToastUtils.show(R.string.sc_clear_cache_success);
                    }
                }
            });
        }

        /**
         * Each call captures its own done value for the later UI-thread Runnable while the loop
         * keeps counting. For example, after the third of ten files the label reads "3/10".
         */
        private void postProgress(final int done) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(done);
                    progressText.setText(done + "/" + files.size());
                }
            });
        }
    }
}
