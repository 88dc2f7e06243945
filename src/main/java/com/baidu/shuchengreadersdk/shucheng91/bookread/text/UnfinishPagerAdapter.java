/*
 * Supplies pager pages of book covers for the panel's unfinished list. setBooks fixes the list and
 * its count, getCount turns that count into pages using the grid chosen in the constructor, and
 * instantiateItem builds each page through createPage, which fills rows of slots with
 * createBookCover. A cover comes from coverCache when its drawable is still usable; otherwise the
 * shared default bitmap is shown and a CoverLoadRunnable is queued on the one CoverLoaderThread.
 * The thread runs until release, so release has to be called when the adapter is dropped.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.model.ShelfBookItem;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.BookCoverLoader;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.HashUtil;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.WrappedDrawable;
import com.baidu.shuchengreadersdk.shucheng91.common.BitmapRecycler;
import com.baidu.shuchengreadersdk.shucheng91.common.ScreenState;
import com.baidu.shuchengreadersdk.shucheng91.common.view.BookCoverLayout;
import com.baidu.shuchengreadersdk.shucheng91.favorite.FavoriteDbHelper;
import com.baidu.shuchengreadersdk.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.style.view.StyleBookCoverView;
import com.nd.android.pandareaderlib.parser.ndb.NdbFile;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Pages shelf books into a grid of rows x columns covers per page. Covers load on a background
 * thread and are cached by path, or by book name when the path is empty.
 */
public class UnfinishPagerAdapter extends PagerAdapter {
    
    /**
     * Package-visible cover size in pixels, read from resource dimensions at construction;
     * loadCover requests the default cover at this size.
     */
    int coverWidth;
    int coverHeight;
    
    private ArrayList<ShelfBookItem> books;
    /**
     * Count taken in setBooks; getCount uses it while createPage reads the list's own size, so
     * setBooks has to be called again whenever the list changes size.
     */
    private int bookCount;
    /**
     * One placeholder bitmap for the adapter, loaded on first use by loadCover and shown on every
     * cover still waiting for its real image.
     */
    private Bitmap defaultCover;
    /**
     * Single worker started in the constructor; it runs queued cover loads one at a time, in the
     * order createBookCover queued them.
     */
    private CoverLoaderThread loaderThread;
    /**
     * Soft references let the VM reclaim cover drawables under memory pressure, so a cached entry
     * can yield null.
     */
    HashMap<String, SoftReference<Drawable>> coverCache;
    
    private Context context;
    /**
     * Grid shape fixed in the constructor from the orientation at that moment; it is never
     * recomputed, so page count and layout stay the same for this adapter.
     */
    private int rows;
    private int columns;
    
    AdapterView.OnItemClickListener itemClickListener;
    
    /**
     * Set false by release(); the loader and the handler check it so nothing is cached or drawn
     * afterwards.
     */
    final AtomicBoolean running = new AtomicBoolean(true);
    /**
     * release removes its pending messages with what 0 before recycling cached bitmaps.
     */
    Handler handler = new CoverHandler(UnfinishPagerAdapter.this);

    public UnfinishPagerAdapter(Context context) {
        super();
        this.context = context;
        // getDimension returns a float in pixels; the cast truncates, so 150.75 becomes 150.
        this.coverWidth = (int) context.getResources().getDimension(R.dimen.sc_recommend_default_width);
        this.coverHeight = (int) context.getResources().getDimension(R.dimen.sc_recommend_default_height);
        coverCache = new HashMap<String, SoftReference<Drawable>>();
        // Started before any page exists, so the first createBookCover can queue loads; it keeps
        // running until release.
        loaderThread = new CoverLoaderThread();
        loaderThread.start();
        
        ScreenState info = ScreenState.getInstance();
        // Landscape uses one row with as many columns as fit the cover width plus a margin on each
        // side, at most 7. For example, width 1280 with 150 + 2*10 = 170 per cover gives 7.
        // Portrait is fixed at 2 x 4 = 8 per page.
        if(info.isLandscape) {
            rows = 1;
            columns = BitmapRecycler.getCoverSize(BookCoverLayout.coverStyle).width + (BookCoverLayout.coverMargin << 1);
            columns = Math.min(info.screenWidth / columns, 7);
        }else{
            rows = 2;
            columns = 4;
        }
    }

    public void setBooks(ArrayList<ShelfBookItem> books) {
        // The caller's list is stored itself, not copied; createPage reads it each time a page is
        // built.
        this.books = books;
        // A null list counts as zero books, giving zero pages.
        bookCount = this.books != null ? this.books.size() : 0;
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        itemClickListener = l;
    }

    @Override
    public int getCount() {
        // Ceiling division: 8 per page and 17 books gives (17 + 7) / 8 = 3 pages.
        int count = rows * columns;
        return (bookCount + count - 1) / count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key object, so identity is the whole test.
        return view == object;
    }
    
    /**
     * POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new book list is redrawn.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages that createPage could not build were returned as null, so there is nothing to
        // remove for them.
        if(object != null && object instanceof View) {
            container.removeView((View)object);
        }
    }
    
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    /**
     * createPage returns null past the last book; the pager then gets null and no view is added.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(position, books);
        if(view != null) {
            container.addView(view);
        }else{
            view = null;
        }
        return view;
    }
    
    /**
     * Stops the loader, drops pending cover messages and recycles cached bitmaps; afterwards no
     * further covers are cached or applied.
     */
    public void release() {
        running.set(false);
        if(loaderThread != null) {
            loaderThread.destroy();
        }
        if(handler != null) {
            handler.removeMessages(0);
        }
        if(coverCache != null) {
            Iterator<String> keyIter = coverCache.keySet().iterator();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                // A soft reference already cleared by the VM yields null and the entry is just
                // skipped.
                Drawable drawable = coverCache.get(key).get();
                // Only WrappedDrawable entries are recycled, and the cast requires their inner
                // drawable to be a BitmapDrawable.
                if(drawable != null && drawable instanceof WrappedDrawable) {
                    Bitmap bmp = ((BitmapDrawable)((WrappedDrawable)drawable).getInnerDrawable()).getBitmap();
                    // isRecycled keeps a bitmap that was already recycled from being recycled
                    // again.
                    if(bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
            // Cleared after recycling, so a later createBookCover finds no entries; its load is
            // then refused by the destroyed thread and the default cover stays.
            coverCache.clear();
        }
    }
    
    private View createPage(int position, ArrayList<ShelfBookItem> books) {
        LinearLayout pageView = null;
        // A null or empty list gives a null page, as does a position whose first index is past the
        // last book.
        if(books != null && !books.isEmpty()) {
            int numOfBooks = books.size();
            // Index of the first book on this page: page 2 of a 2 x 4 grid starts at 16.
            int bookIndex = rows * position * columns;
            if(bookIndex < numOfBooks) {
                pageView = new LinearLayout(context);
                pageView.setOrientation(LinearLayout.VERTICAL);
                pageView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                pageView.setPadding(0, BitmapDecoder.dipToPx(8.0f), 0, BitmapDecoder.dipToPx(5.0f));
                
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Weight-1 spacers between covers share the leftover row width evenly. rl adds a
                // 12 dp gap between rows.
                ll.weight = 1.0f;
                
                LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rl.height = BitmapDecoder.dipToPx(12.0f);
                
                for (int i = 0; i < rows; i++) {
                    LinearLayout row = new LinearLayout(context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    int padding = BitmapDecoder.dipToPx(12.5f);
                    row.setPadding(padding, 0, padding, 0);
                    for (int j = 0; j < columns; j++) {
                        // Row 1, column 2 of a page starting at 16 with 4 columns gives book 22.
                        int pos = i * columns + bookIndex + j;
                        
                        View coverView = null;
                        ShelfBookItem item;
                        // The item is fetched only after the range check, so get never sees an
                        // index past the end.
                        if(pos < numOfBooks && (item = books.get(pos)) != null) {
                            coverView = createBookCover(pos, item);
                            // The listener is given the absolute book index pos, not the slot
                            // within the page.
                            coverView.setOnClickListener(new CoverClickListener(UnfinishPagerAdapter.this, coverView, pos));
                        }
                        // Slots past the end or holding a null item get an invisible placeholder,
                        // so every row keeps the same column layout.
                        if(coverView == null) {
                            coverView = createBookCover(pos, null);
                            coverView.setVisibility(View.INVISIBLE);
                        }
                        row.addView(coverView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Spacers go only between covers, so 4 columns get 3 and the outer covers
                        // sit against the row padding.
                        if(j != columns - 1) {
                            row.addView(new LinearLayout(context), ll);
                        }
                    }
                    pageView.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // One 12 dp gap for the two portrait rows; the single landscape row gets none.
                    if(i != rows - 1) {
                        pageView.addView(new LinearLayout(context), rl);
                    }
                }
            }
        }
        return pageView;
    }

    private View createBookCover(int position, ShelfBookItem item) {
        // Every call makes a fresh view; destroyed pages are removed rather than reused.
        StyleBookCoverView coverView = new StyleBookCoverView(context);
        coverView.setBookNameSingleLine(true);
        coverView.setDefaultBookCoverResId(R.drawable.sc_default_cover_recommend);
        // The name color follows night mode as read when the cover is built; pages already built
        // keep their color until the pager rebuilds them.
        int color = ApplicationInit.appContext.getResources()
                .getColor(ReaderSettings.getInstance().isNightMode() ? R.color.sc_black6 : R.color.sc_black2);
        coverView.setBookNameTextColor(color);
        coverView.getCoverLayout(0).setMargins(-1, -1, -1, BitmapDecoder.dipToPx(5.0f));
        if(item != null) {
            File coverFile = item.file;
            String bookName = null;
            String path = null;
            // When the favorite's page name maps to a cover name, path is replaced by the lookup
            // of that name plus .ndl.
            if(item.favorite != null) {
                bookName = resolveBookName(item.favorite);
                path = FileStorageUtil.findExistingPath(item.favorite.getPath());
                if(!TextUtils.isEmpty(item.favorite.getPageName())) {
                    String coverPath = BitmapDecoder.getNameById(item.favorite.getPageName());
                    if(!TextUtils.isEmpty(coverPath)) {
                        coverPath += ".ndl";
                        path = FileStorageUtil.findExistingPath(coverPath);
                    }
                }
            }else if(coverFile != null) {
                // A plain shelf file names the book by its file name through stripSuffix and keys
                // the cover by its absolute path.
                bookName = HashUtil.stripSuffix(coverFile.getName());
                path  = coverFile.getAbsolutePath();
            }
            coverView.setBookName(bookName, false);
            
            // Must produce the same key CoverLoadRunnable writes through pickName, or cached
            // covers are never found.
            String cacheKey = pickName(path, bookName);
            // A hit needs an entry whose drawable BitmapRecycler does not report as recycled;
            // anything else takes the loading path below.
            if(coverCache != null && coverCache.get(cacheKey) != null
                    && !BitmapRecycler.isDrawableRecycled(coverCache.get(cacheKey).get())) {
                coverView.setBookCover(coverCache.get(cacheKey).get());
            }else{
                // Shows a placeholder at once, then queues the real load; CoverHandler replaces
                // the placeholder when it arrives.
                coverView.setBookCover(BitmapRecycler.toDrawable(loadCover(path)));
                loadCoverAsync(position, path, bookName, coverView);
            }
        }else{
            // Placeholder slots get an empty name and no load is queued for them.
            coverView.setBookName("", false);
        }
        return coverView;
    }
    
    private void loadCoverAsync(int position, String filePath, String bookName, StyleBookCoverView bookCover) {
        // After release the thread's enqueue refuses the task, so no load starts.
        if(loaderThread != null) {
            loaderThread.enqueue(new CoverLoadRunnable(UnfinishPagerAdapter.this, filePath, bookName, position, bookCover));
        }
    }
    
    String pickName(String filePath, String bookName) {
        // The path wins when it has text, else the name: two path-less books with the same name
        // share one entry, and with both null the key is null, which HashMap accepts.
        return !TextUtils.isEmpty(filePath) ? filePath : bookName;
    }
    
    /**
     * The default cover is loaded once, kept in defaultCover and returned on every call, whatever
     * filePath is passed.
     */
    private Bitmap loadCover(String filePath) {
        if(defaultCover == null) {
            // The loader gets a null path and the adapter's cover size; a null result is not kept,
            // so the next call asks again.
            defaultCover = BookCoverLoader.getInstance().loadCover(null, coverWidth, coverHeight);
        }
        return defaultCover;
    }
    
    private class CoverLoaderThread extends Thread {
        
        /**
         * Only ever moves from false to true; it is read on the worker in run and on the caller's
         * thread in enqueue.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        /**
         * Unbounded, so every cover of a pass (2 or 3 pages of 8) waits its turn.
         */
        private LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
        
        @Override
        public void run() {
            // Loops until interrupted after destroy(); an interrupt without the destroyed flag is
            // ignored.
            while(true) {
                try {
                    // take blocks while the queue is empty, so an idle worker just waits;
                    // destroy's interrupt reaches it here.
                    Runnable task = taskQueue.take();
                    if(task != null) {
                        task.run();
                    }
                } catch(InterruptedException e) {
                    // An interrupt that lands while a task runs leaves the interrupt status set,
                    // so the next take throws at once and this check ends the loop, unless the
                    // task cleared the status.
                    if(destroyed.get()) {
                        return;
                    }
                }
            }
        }

        public void enqueue(Runnable task) {
            // After destroy(), tasks are dropped silently.
            if(!destroyed.get()) {
                taskQueue.add(task);
            }
        }
        
        /**
         * The flag is set before interrupting, so the interrupted take() sees it and exits.
         * Clearing drops tasks not yet taken.
         */
        public void destroy() {
            // compareAndSet makes a second destroy call change nothing; the interrupt and clear
            // are simply repeated.
            destroyed.compareAndSet(false, true);
            interrupt();
            if(taskQueue != null) {
                taskQueue.clear();
            }
        }
    }
    
    /**
     * Uses the NDB header name when the file parses. Otherwise it uses the last path segment,
     * which the page-name mapping replaces when there is a source id and either a page name or a
     * .txt or gif path. The suffix is stripped in all cases.
     */
    private String resolveBookName(FavoriteBook book) {
        String name;
        String sourceId = book.getSiteId();
        String filePath = book.getPath();
        String pageName = book.getPageName();
        NdbFile parser = new NdbFile(filePath);
        if(parser.isValid() && parser.getBookName() != null) {
            name = parser.getBookName();
        }else if(sourceId != null && ((pageName != null && !pageName.equals(""))
                || filePath.endsWith(".txt") || filePath.endsWith("gif"))){
            // lastIndexOf gives -1 when there is no slash, so +1 starts at 0 and keeps the whole
            // path; books/a.txt yields a.txt.
            name = filePath.substring(filePath.lastIndexOf("/") + 1);
            FavoriteDbHelper history = new FavoriteDbHelper();
            history.open();
            // Reached also with a null or empty page name through the .txt or gif tests; a null
            // result keeps the file name.
            String bookName = BitmapDecoder.getNameById(pageName);
            if(bookName != null) {
                name = bookName;
            }
            history.close();
        }else if(sourceId != null && filePath.endsWith(".ndz")) {
            name = filePath.substring(filePath.lastIndexOf("/") + 1);
        }else{
            name = filePath.substring(filePath.lastIndexOf("/") + 1);
        }
        return HashUtil.stripSuffix(name);
    }
    
    /**
     * Message payload for CoverHandler; coverIndex is accepted but not stored.
     */
    class CoverItem {

        StyleBookCoverView coverView;
        Bitmap cover;
        
        public CoverItem(int coverIndex, StyleBookCoverView coverView, Bitmap cover) {
            super();
            this.coverView = coverView;
            this.cover = cover;
        }
        
    }
}
