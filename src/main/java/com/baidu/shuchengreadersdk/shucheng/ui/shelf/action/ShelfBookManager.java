/*
 * Builds and holds the bookshelf listing for one folder and serves cover bitmaps for its entries.
 * setFolder scans the folder into separate book and folder lists and writes book records. It then
 * merges folders ahead of books into allFiles, turns each entry into a BookItem, and finally sorts
 * the items and hands them to every registered listener. loadCover answers from an in-memory
 * bitmap cache, then from cover files on disk, and for a local book with no cover it queues a
 * CoverLoadTask on taskQueue. Finished downloads come back through handler, which runs on the main
 * looper and calls loadCover again, and release shuts the queue down and recycles cached bitmaps.
 */
package com.baidu.shuchengreadersdk.shucheng.ui.shelf.action;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.bookread.data.BookReadUtil;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.BookFileFilter;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.BookRecordUtil;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.BookshelfHelper;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.HashUtil;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.ScanFilter;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.SdCardUtil;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.TaskQueue;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.cache.LruBitmapCache;
import com.baidu.shuchengreadersdk.shucheng91.favorite.FavoriteManager;
import com.baidu.shuchengreadersdk.shucheng91.favorite.FavoriteStore;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.util.TimeFormatUtil;
import com.baidu.shuchengreadersdk.shucheng91.util.file.FileListUtil;
import com.baidu.shuchengreadersdk.shucheng91.zone.ZoneManager;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Subclasses assign zoneManager and override openBook; the base openBook only shows a toast.
 */
public class ShelfBookManager {
    /**
     * Set only by setFolder. notifyItemsChanged reads it, so it must be non-null before that call.
     */
    protected File currentFolder;
    /**
     * The live shelf list handed to listeners and returned by getItems. rebuildItems clears and
     * refills it in place rather than replacing it, so references held elsewhere see the new
     * contents.
     */
    protected ArrayList<BookItem> items;
    /**
     * Left null here, and while it is null fillZoneInfo leaves zone name, icon and time unset.
     * ShelfEditManager assigns it.
     */
    public ZoneManager zoneManager;
    /**
     * Built once by initFilter and consulted only for the root directory listing.
     */
    private BookFileFilter fileFilter;
    /**
     * Recomputed on every scan. It is true when the current folder equals the storage root or the
     * cache path, ignoring case.
     */
    private boolean isRootDir = true;
    /**
     * Holds folders first, then books, and is rebuilt by mergeFiles. rebuildItems creates one
     * BookItem per entry in this order.
     */
    private ArrayList<File> allFiles = new ArrayList();
    private ArrayList<File> bookFiles = new ArrayList();
    private ArrayList<File> folderFiles = new ArrayList();
    private FavoriteStore favoriteStore;
    private TaskQueue taskQueue = null;
    /**
     * Keyed by the strings loadCover builds; the constructor argument is 2097152 (2 × 1024 ×
     * 1024). release sets it to null.
     */
    private LruBitmapCache<String, Bitmap> coverCache = new LruBitmapCache(2097152);
    /**
     * addListener rejects null and duplicates, so each listener receives onItemsChanged at most
     * once per notify.
     */
    protected List<BookInfosListener> listeners;

    // Lets CoverLoadTask run the private folder scan of this manager.
    static void scanFolderFor(ShelfBookManager manager, String folderPath) {
        manager.scanFolder(folderPath);
    }

    /**
     * Example: adding the same listener twice throws IllegalStateException on the second call. The
     * check uses contains, so equality follows the listener's equals.
     */
    public void addListener(BookInfosListener bookInfosListener) {
        if (bookInfosListener == null) {
            throw new IllegalArgumentException("bookInfosChangeListener不能为空");
        } else {
            synchronized(this.listeners) {
                if (this.listeners.contains(bookInfosListener)) {
                    throw new IllegalStateException("bookInfosChangeListener " + bookInfosListener + " 已经注册");
                } else {
                    this.listeners.add(bookInfosListener);
                }
            }
        }
    }

    /**
     * Returns false and changes nothing for null, a missing path or a regular file. Otherwise the
     * four steps run in order because each reads what the previous one filled: scan fills
     * bookFiles and folderFiles, merge builds allFiles, rebuild builds items, and notify sorts and
     * dispatches them.
     */
    public boolean setFolder(File file) {
        boolean result = false;
        if (file != null && file.exists() && !file.isFile()) {
            result = true;
            // Cancels and shuts down the queue holding cover tasks for the previous folder before
            // the listing is replaced.
            if (this.taskQueue != null) {
                this.taskQueue.cancelAll();
                this.taskQueue.shutdown();
            }

            this.currentFolder = file;
            this.scanCurrentFolder();
            this.mergeFiles();
            this.rebuildItems();
            this.notifyItemsChanged();
        }
        return result;
    }

    /**
     * After release the cover queue and cache are gone: scheduleCoverLoad does nothing, and
     * loadCover must not be called because it reads coverCache.
     */
    public void release() {
        if(this.taskQueue != null) {
            this.taskQueue.cancelAll();
            this.taskQueue.shutdown();
        }

        this.taskQueue = null;
        // Keys are gathered from a snapshot first; each bitmap is then fetched by key and recycled
        // unless it already is.
        ArrayList<String> keys = new ArrayList<>();
        if(this.coverCache != null) {
            Set set = this.coverCache.snapshot().keySet();
            Iterator iterator = set.iterator();

            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                keys.add(key);
            }
        }

        for(int i = 0; i < keys.size() ; i++) {
            Bitmap bitmap = this.coverCache.get(keys.get(i));
            if(bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        this.coverCache = null;
    }

    /**
     * Sorts items under the current folder's path, then calls each listener on the calling thread.
     * currentFolder must already be set by setFolder.
     */
    public void notifyItemsChanged() {
        HashUtil.sortItems(this.currentFolder.getAbsolutePath(), this.items);
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            BookInfosListener listener = (BookInfosListener)iterator.next();
            listener.onItemsChanged(this.items);
        }

    }

    /**
     * Returns the internal list itself, so removeItem and ShelfEditManager's selection methods
     * change these same objects.
     */
    public ArrayList<BookItem> getItems() {
        return this.items;
    }

    /**
     * Covers are keyed by file path. An item without a file is keyed by id followed by suffix. A
     * cache hit calls the callback straight away. On a miss nothing happens unless both callback
     * and view are given. A directory or an item without a file gets a null cover. A non-local
     * book only gets a cover file already on disk, and no load is scheduled for it. A local book gets its stored cover, or
     * null plus a background load when loadIfMissing is set and the path is not excluded.
     */
    public void loadCover(BookItem item, View view, boolean loadIfMissing, ShelfBookManager.CoverCallback coverCallback) {
        // Example: a file "/sdcard/a.txt" gives key "/sdcard/a.txt", and the trailing fileless
        // item with id "-1" and no suffix gives "-1". With neither id nor suffix the key is empty.
        StringBuffer keyBuilder = new StringBuffer("");
        if (item.getFile() != null) {
            keyBuilder.append(item.getFile().getPath());
        } else {
            if (item.getId() != null) {
                keyBuilder.append(item.getId());
            }

            if (item.getSuffix() != null) {
                keyBuilder.append(item.getSuffix());
            }
        }
        String key = keyBuilder.toString();
        // A hit is delivered even when view is null, so coverCallback must be non-null here.
        if (this.coverCache.get(key) != null) {
            coverCallback.onCoverLoaded(item, view, this.coverCache.get(key));
        } else if (coverCallback != null && view != null) {
            // The trailing "-1" item and every folder end here with a null cover.
            if (item.getFile() == null || item.getFile().isDirectory()) {
                coverCallback.onCoverLoaded(item, view, null);
            } else if (!HashUtil.isLocalBook(item.getFile().getAbsolutePath())) {
                // Only tried when the file exists, so getCover is never asked to decode a missing
                // path. A usable bitmap is cached; otherwise null is delivered.
                File cover = new File(HashUtil.getCoverPath(item.getFile().getAbsolutePath()));
                if(cover.exists()) {
                    Bitmap lastCover = this.getCover(item);
                    if(lastCover != null && !lastCover.isRecycled()) {
                        this.coverCache.put(key, lastCover);
                        coverCallback.onCoverLoaded(item, view, lastCover);
                        return;
                    }
                }
                coverCallback.onCoverLoaded(item, view, null);

            } else {
                // getCover decodes from disk, and a usable bitmap is cached under key so the next
                // call is a cache hit.
                Bitmap lastCover = this.getCover(item);
                if(lastCover != null && !lastCover.isRecycled()) {
                    this.coverCache.put(key, lastCover);
                    coverCallback.onCoverLoaded(item, view, lastCover);
                } else {
                    // The null cover is delivered first so the view can draw now; a scheduled task
                    // later posts a reload through handler.
                    coverCallback.onCoverLoaded(item, view, null);
                    // ShelfHandler passes false here, so a reload after a download never schedules
                    // a second task, even if the cover is still missing.
                    if (loadIfMissing) {
                        if(!BookshelfHelper.getInstance().isExcluded(item.getFile().getAbsolutePath())) {
                            this.scheduleCoverLoad(item, view, coverCallback);
                        }
                    }
                }
            }
        }
    }

    public Bitmap getCover(BookItem item) {
        return this.getCover(item, false);
    }

    /**
     * The item must have a file. Returns null when no cover file exists at the path HashUtil
     * gives, when BookshelfHelper returns null, or when the bitmap was recycled, so callers only
     * receive usable bitmaps.
     */
    public Bitmap getCover(BookItem item, boolean chooseZoneOver) {
        String coverPath = HashUtil.getCoverPath(item.getFile().getAbsolutePath());
        Bitmap cover;
        if(coverPath != null && (new File(coverPath)).exists()) {
            cover = BookshelfHelper.getInstance().getCover(item.getFile().getAbsolutePath(), chooseZoneOver);
        } else {
            cover = null;
        }

        return (cover != null) && !cover.isRecycled() ? cover : null;
    }

    /**
     * Picks a bundled drawable by file extension, matched case-sensitively. "/books/x.epub" gets
     * sc_cover_epub, while "/books/X.EPUB", an unknown extension or a null path gets
     * sc_shelf_default_cover. Each call decodes a new bitmap, nothing is cached, and any failure
     * returns null.
     */
    public static Bitmap getCoverByPath(String path) {
        Bitmap bitmap = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores two bytes per pixel with no alpha, half the memory of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            bitmap = path == null?BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.sc_shelf_default_cover, options):(path.endsWith(".txt")?BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.sc_cover_txt, options):(path.endsWith(".epub")?BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.sc_cover_epub, options):(path.endsWith(".pdf")?BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.sc_cover_pdf, options):(path.endsWith(".umd")?BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.sc_cover_umd, options):(path.endsWith(".chm")?BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.sc_cover_chm, options):(path.endsWith(".html")?BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.sc_cover_html, options):(path.endsWith(".ndb")?BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.sc_cover_ndb, options):(path.endsWith(".ndz")?BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.sc_cover_ndz, options):(path.endsWith(".ndl")?BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.sc_cover_ndl, options):BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.sc_shelf_default_cover, options))))))))));
        } catch (Throwable e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Decodes a fresh folder bitmap on every call. Unlike getCoverByPath, decode errors are not
     * caught here.
     */
    public Bitmap getFolderCover() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.sc_shelf_folder_cover, options);
    }

    public void openBook(BookItem item) {
        ToastUtils.show("open Book process ");

    }



    /**
     * Removes the first item whose file equals the given one and returns at once, so the iterator
     * is never advanced after the list changes. Items without a file, such as the trailing "-1"
     * entry, never match. Listeners are not notified.
     */
    public void removeItem(BookItem bookItem) {
        Iterator iterator = this.getItems().iterator();

        while(iterator.hasNext()) {
            BookItem next = (BookItem)iterator.next();
            if( bookItem.getFile() != null && next.getFile() != null && next.getFile().equals(bookItem.getFile())) {
                this.getItems().remove(next);
                return;
            }
        }
    }

    public void onCleared() {

    }

    /**
     * Does nothing after release, when taskQueue is null.
     */
    private void scheduleCoverLoad(BookItem item,View view,CoverCallback callback) {
        if(this.taskQueue != null) {
            File file = item.getFile();
            CoverLoadTask task = new CoverLoadTask(this, file, item, view, callback);
            this.taskQueue.submit(task);
        }
    }

    /**
     * An empty or null path does nothing. A folder with no book files goes to cleanupTempFile;
     * otherwise BookshelfHelper scans it with the listed files. CoverLoadTask reaches this through
     * scanFolderFor.
     */
    private void scanFolder(String folderPath) {
        if(!TextUtils.isEmpty(folderPath)) {
            File folder = new File(folderPath);
            ArrayList fileList = HashUtil.listBookFiles(folder);
            boolean isEmpty = false;
            if(fileList != null && fileList.size() > 0 && fileList.size() != 0) {
                isEmpty = false;
            } else {
                isEmpty = true;
            }

            if(isEmpty) {
                this.cleanupTempFile(folder, fileList);
            } else {
                BookshelfHelper.getInstance().scan(new File(folderPath), fileList, false);
            }
        }

    }

    public File getFolder() {
        return this.currentFolder;
    }

    /**
     * Has BookshelfHelper write a temp file for the folder and list, then deletes the file at the
     * returned path. An empty path skips the delete.
     */
    private void cleanupTempFile(File folder,ArrayList<File> fileList) {
        String tempFilePath = BookshelfHelper.getInstance().writeTempFile(folder, fileList, true);
        if(!TextUtils.isEmpty(tempFilePath)) {
            File tempFile = new File(tempFilePath);
            if(tempFile.exists()) {
                tempFile.delete();
            }
        }
    }

    private void scanCurrentFolder() {
        // Example: if the root path is "/sdcard", both "/sdcard" and "/SDCARD" count as root.
        this.isRootDir = this.currentFolder.getAbsolutePath().equalsIgnoreCase(FileStorageUtil.getRootPath()) || this.currentFolder.getAbsolutePath().equalsIgnoreCase(FileStorageUtil.getCachePath());
        File folder = this.currentFolder;
        this.bookFiles.clear();
        this.folderFiles.clear();
        // Root listings pass through fileFilter and get favourite files appended. Other folders
        // use ScanFilter with no display check and no favourites.
        if(this.isRootDir) {
            int counter = 0;

            // Only the first pass (the folder itself) runs; the storage directory pass is skipped.
            while(counter < 1) {
                File[] files;
                if(counter == 0) {
                    files = folder.listFiles();
                } else {
                    File tempDir = SdCardUtil.getStorageDir();
                    if(tempDir == null) {
                        break;
                    }

                    files = tempDir.listFiles();
                }

                if(files != null && files.length > 0) {
                    BookFileFilter.FileDisplayState displayState = BookFileFilter.FileDisplayState.NoNeed;
                    for(int fileCounter = 0; fileCounter < files.length; ++fileCounter) {
                        displayState = this.fileFilter.check(files[fileCounter]);
                        // Only NeedDisplay entries are kept; every other state drops the entry.
                        if(displayState == BookFileFilter.FileDisplayState.NeedDisplay){
                            if(files[fileCounter].isFile()) {
                                this.bookFiles.add(files[fileCounter]);
                            } else {
                                this.folderFiles.add(files[fileCounter]);
                            }
                        }
                    }
                }
                ++counter;
            }
            this.appendFavoriteFiles(this.bookFiles);
        } else {
            File[] files = FileListUtil.listFiles(folder, new ScanFilter(BitmapDecoder.getContext()), false, true);
            if(files != null && files.length > 0) {
                for(int fileCounter = 0; fileCounter < files.length; ++fileCounter) {
                    if(files[fileCounter].isFile()) {
                        this.bookFiles.add(files[fileCounter]);
                    } else {
                        this.folderFiles.add(files[fileCounter]);
                    }
                }
            }
        }
        // The rescan answer becomes the flag that decides whether updateBookRecords filters out
        // excluded paths.
        boolean shouldRescan = BookRecordUtil.shouldRescan(folder.getAbsolutePath(), false);
        this.updateBookRecords(this.bookFiles, this.folderFiles, shouldRescan);
        BookRecordUtil.touchFolder(folder);
    }

    /**
     * Loads FavoriteManager only on first use. addAll does not remove files already in the list.
     */
    private void appendFavoriteFiles(ArrayList<File> bookFiles) {
        if(bookFiles != null) {
            FavoriteManager favoriteManager = FavoriteManager.getInstance();
            if(!favoriteManager.isLoaded()) {
                favoriteManager.load();
            }
            bookFiles.addAll(favoriteManager.getFiles());
        }
    }

    /**
     * Folders go in first, so they precede books until notifyItemsChanged sorts.
     */
    private void mergeFiles() {
        if(this.allFiles != null) {
            this.allFiles.clear();
        }
        this.allFiles.addAll(this.folderFiles);
        this.allFiles.addAll(this.bookFiles);
    }

    /**
     * With chooseZoneFirst false, excluded paths are dropped and kept folders are appended after
     * the books. With it true, only fileList is recorded, folders are ignored and nothing is
     * filtered. Example: files [a, b] with b excluded and folders [F] give records for a and F
     * when false, and for a and b when true.
     */
    private void updateBookRecords(ArrayList<File> fileList, ArrayList<File> folderList, boolean chooseZoneFirst) {
        if(fileList == null) return;
        if(!chooseZoneFirst) {
            ArrayList bookFileList = new ArrayList();
            int bookFileListSize = fileList.size();
            for(int i = 0; i < bookFileListSize; i++) {
                if(!BookRecordUtil.isRecordExcluded(fileList.get(i).getAbsolutePath())) {
                    bookFileList.add(fileList.get(i));
                }
            }

            int bookFolderListSize = folderList.size();
            for(int i = 0; i < bookFolderListSize; i++) {
                if(!BookRecordUtil.isRecordExcluded(folderList.get(i).getAbsolutePath())) {
                    bookFileList.add(folderList.get(i));
                }
            }
            fileList = bookFileList;
        }
        int fileCount = fileList.size();
        // All records from one call share this timestamp and the NEW type.
        long recordTime = System.currentTimeMillis();
        ArrayList<BookRecordUtil.BookRecord> bookList = new ArrayList();

        for(int i = 0; i < fileCount; i++) {
            String filePath = fileList.get(i).getAbsolutePath();
            if(chooseZoneFirst || !BookRecordUtil.isRecordExcluded(filePath)) {
                BookRecordUtil.BookRecord bookRecord = BookRecordUtil.createRecord(filePath, recordTime, BookRecordUtil.RecordType.NEW);
                bookList.add(bookRecord);
            }
        }

        // Records are saved as a batch first, then each path and time again one by one.
        BookRecordUtil.saveRecords(bookList);
        Iterator iterator = bookList.iterator();
        while(iterator.hasNext()) {
            BookRecordUtil.BookRecord record = (BookRecordUtil.BookRecord)iterator.next();
            BookRecordUtil.saveRecord(record.path, record.time);
        }
    }

    private void rebuildItems() {
        // Cleared in place, so listeners holding this list see the new entries. An empty folder
        // leaves it empty with no trailing item.
        this.items.clear();
        Iterator iterator = this.allFiles.iterator();

        while(iterator.hasNext()) {
            File file = (File)iterator.next();
            BookItem item = new BookItem(file);
            this.initItemInfo(item);
            this.items.add(item);
        }
        // A trailing item without a file, with id "-1", follows the real entries.
        if(this.items.size() > 0) {
            BookItem item = new BookItem(null);
            item.setId("-1");
            this.items.add(item);
        }
    }

    /**
     * The item's name is its record key, not the file name. The new flag is 1 when shouldRescan
     * reports true for the path, otherwise 0. The item must have a file.
     */
    private void initItemInfo(BookItem item) {
        String filePath = item.getFile().getAbsolutePath();
        String recordKey = BookRecordUtil.getRecordKey(filePath);
        item.setName(recordKey);
        item.setProgress(BookReadUtil.getProgress(item.getFile().getAbsolutePath(), item.getId()));
        item.setChapter(BookReadUtil.getChapter(item.getFile().getAbsolutePath(), item.getId()));
        boolean isNewFile = BookRecordUtil.shouldRescan(filePath, item.getFile().isDirectory());
        item.setNewFlag(isNewFile ? 1 : 0);
        // File.lastModified gives 0 for a file that no longer exists.
        item.setLastModified(item.getFile().lastModified());
        this.fillZoneInfo(item);
    }

    /**
     * Protected so a subclass can change how zone data is attached. Does nothing while zoneManager
     * is null.
     */
    protected void fillZoneInfo(BookItem bookItem) {
        if(this.zoneManager != null) {
            bookItem.setZoneName(this.zoneManager.getZoneName(bookItem.getId()));
            bookItem.setZoneIcon(this.zoneManager.getZoneIcon(bookItem.getId()));
            // The zone time is scaled by 1000 as a long before formatting; for example, 60 becomes
            // 60000.
            String date = TimeFormatUtil.format(this.zoneManager.getZoneTime(bookItem.getId()) * 1000L);
            bookItem.setZoneTime(date);
        }
    }

    /**
     * The handler is bound to the main looper so CoverLoadTask's redraw messages, and the
     * callbacks they trigger, run on the main thread. The filter and queue exist before setFolder
     * can be called.
     */
    public ShelfBookManager() {
        this.listeners = new ArrayList();
        this.handler = new ShelfHandler(this, Looper.getMainLooper());
        this.items = new ArrayList();
        this.initFilter();
        this.taskQueue = new TaskQueue(1);
        this.favoriteStore = new FavoriteStore();
    }

    /**
     * Called on the thread that called loadCover, or on the main thread when a background load
     * finishes. cover may be null, and one request can produce two calls: first with null, then
     * with the downloaded bitmap.
     */
    public interface CoverCallback {
        void onCoverLoaded(BookItem item, View view, Bitmap cover);
    }

    /**
     * Package-private so CoverLoadTask can post what-0 messages to it; set in the constructor.
     */
    Handler handler;

    /**
     * An inner class, so instances are created as manager.new ShelfMessage(). It carries the
     * loadCover arguments through Message.obj.
     */
    class ShelfMessage {
        BookItem item;
        View view;
        CoverCallback callback;

        ShelfMessage() {
        }
    }

    /**
     * Built only once, from three string arrays read from resources through
     * BitmapDecoder.getContext().
     */
    private void initFilter() {
        if(this.fileFilter == null) {
            String[] bookShelfFilter = BitmapDecoder.getContext().getResources().getStringArray(R.array.sc_bookShelfFilter);
            String[] includeFolder = BitmapDecoder.getContext().getResources().getStringArray(R.array.sc_bookShelfIncludeFolder);
            String[] listFile = BitmapDecoder.getContext().getResources().getStringArray(R.array.sc_list_file);
            this.fileFilter = new BookFileFilter(bookShelfFilter, includeFolder, listFile);
        }
    }
}
