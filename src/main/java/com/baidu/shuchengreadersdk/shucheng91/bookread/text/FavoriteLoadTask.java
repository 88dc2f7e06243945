/*
 * Reads the favorite book records from the database in the background and passes the unfinished
 * ones, other than the book given by path or hash, to the subclass in batches. onPreExecute must
 * run first, because it creates the pending list and may normalize the path. loadInBackground
 * queries every row, filters each with matchesFilter, and publishes a batch through
 * publishProgress at every eighth match; Android hands each batch to showProgress. A last partial
 * batch is flushed after the loop, and onPostExecute passes the returned Boolean to onResult.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.baidu.shuchengreadersdk.shucheng91.bookread.text.model.ShelfBookItem;
import com.baidu.shuchengreadersdk.shucheng91.favorite.FavoriteDbHelper;
import com.baidu.shuchengreadersdk.shucheng91.favorite.model.FavoriteBook;
import com.baidu.shuchengreadersdk.shucheng91.plugin.PlugInUtils;
import com.nd.android.pandareaderlib.parser.ndb.NdbFile;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Locale;

public abstract class FavoriteLoadTask extends AsyncTask {
    
    /**
     * Matches waiting to be published: created in onPreExecute, cleared after each flush and set
     * to null when loading ends.
     */
    private ArrayList<ShelfBookItem> pendingItems;
    private int fileType = -1;
    private String fileHash;
    private String path;
    private FileFilter fileFilter;

    public FavoriteLoadTask(String filePath, String fileHash, int fileType) {
        this.path = filePath;
        this.fileHash = fileHash;
        this.fileType = fileType;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The params array is cast to String[], but loadInBackground does not read the strings.
        return loadInBackground((String[])params);
    }
    
    @Override
    protected void onPostExecute(Object result) {
        onResult((Boolean)result);
    }
    
    @Override
    protected void onProgressUpdate(Object[] values) {
        showProgress((ShelfBookItem[])values);
    }
    
    @Override
    protected void onPreExecute() {
        pendingItems = new ArrayList<ShelfBookItem>();
        fileFilter = createFileFilter();
        
        // A path that does not open as a valid NdbFile is normalized, so it compares against the
        // normalized favorite paths in matchesFilter.
        if(!TextUtils.isEmpty(path)) {
            NdbFile parser = new NdbFile(path);
            if(!parser.isValid()) {
                path = FileStorageUtil.normalizePath(path);
            }
        }
    }

    protected abstract void onResult(Boolean result);

    protected abstract void showProgress(ShelfBookItem... items);

    protected final Boolean loadInBackground(String... params) {
        
        ArrayList<FavoriteBook> pageItems = new ArrayList<FavoriteBook>();
        int matchCount = 0;
        ArrayList<FavoriteBook> favorites = queryFavorites();
        if(favorites != null && !favorites.isEmpty()) {
            int size = favorites.size();
            FavoriteBook favorite;
            for(int i = 0; i < size; i++) {
                favorite = favorites.get(i);
                // fileHash is passed as the name argument, which decides whether the hash test or
                // the path test applies.
                if(matchesFilter(favorite, path, fileType, fileHash)) {
                    pendingItems.add(new ShelfBookItem(favorite, null));
                    pageItems.add(favorite);
                    matchCount++;
                    // Example: with 19 matches, batches of 8 go out at matches 8 and 16, and the
                    // last 3 are sent after the loop.
                    if(shouldFlush(matchCount)) {
                        flushPending();
                        // Clearing leaves the published batch intact, because flushPending copies
                        // the list into a new array first.
                        pendingItems.clear();
                    }
                }
            }
        }
        if(pendingItems != null && !pendingItems.isEmpty()) {
            flushPending();
            pendingItems.clear();
        }
        // With the list null, any later flushPending call does nothing.
        pendingItems = null;
        
        return true;
    }
    
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
    
    private boolean shouldFlush(int count) {
        return count % 8 == 0;
    }
    
    private void flushPending() {
        if(pendingItems != null && !pendingItems.isEmpty()) {
            ShelfBookItem[] items = new ShelfBookItem[pendingItems.size()];
            publishProgress(pendingItems.toArray(items));
        }
    }

    /**
     * Returns null when there are no rows or the query throws. Exceptions are logged and the
     * cursor and the helper are always closed. Column indexes are fixed positions in the cursor returned by
     * query(true).
     */
    private ArrayList<FavoriteBook> queryFavorites() {
        ArrayList<FavoriteBook> list = null;
        FavoriteBook favorite = null;
        
        FavoriteDbHelper history = new FavoriteDbHelper();
        Cursor cursor = null;
        try {
            history.open();
            cursor = history.query(true);
            if(cursor != null) {
                int count = cursor.getCount();
                if(count > 0) {
                    list = new ArrayList<FavoriteBook>();
                    String filePath;
                    String pageName;
                    int season;
                    // The loop reads exactly getCount rows and advances with moveToNext after each
                    // one.
                    cursor.moveToFirst();
                    for(int i = 0; i < count; i++) {
                        filePath = cursor.getString(0);
                        pageName = cursor.getString(11);
                        season = cursor.getInt(16);
                        favorite = new FavoriteBook();
                        // A non-null result from findExistingPath replaces the stored path;
                        // otherwise the stored value is kept.
                        String path = FileStorageUtil.findExistingPath(filePath);
                        if( path != null)
                        {
                        	filePath = path;
                        }
                        favorite.setPath(filePath);
                        favorite.setChapterIndex(cursor.getInt(7));
                        favorite.setOffset(cursor.getLong(5));
                        favorite.setLastReadTime(cursor.getLong(2));
                        favorite.setChapterName(cursor.getString(1));
                        favorite.setPercent(cursor.getInt(3));
                        favorite.setSectionIndex(cursor.getInt(15));
                        favorite.setBookId(cursor.getString(8));
                        favorite.setBookType(cursor.getInt(9));
                        favorite.setSiteId(cursor.getString(13));
                        favorite.setChapterUrl(cursor.getString(14));
                        favorite.setUpdateState(cursor.getInt(4));
                        favorite.setPageName(pageName);
                        favorite.setSeason(season);
                        
                        list.add(favorite);
                        
                        cursor.moveToNext();
                    }
                }
            }
        } catch(Exception e) {
            LogUtil.e(e);
        }finally{
            if(cursor != null) {
                cursor.close();
            }
            history.close();
        }
        return list;
    }
    
    /**
     * 进度未满100且不是当前打开的书（或无插件的pdf）时返回true
     */
    private boolean matchesFilter(FavoriteBook favorite, String path, int type, String name) {
        // A null favorite never matches. With a name, a book is excluded by equal type and a
        // case-insensitive hash match. Otherwise it is excluded by a case-insensitive path match,
        // or when it is a .pdf and the pdfparser plugin is not installed.
        boolean matches = false;
        if(favorite != null) {
            // Books at 100 percent or more count as finished and are never returned.
            if(favorite.getPercent() >= 100) {
                return matches;
            }
            
            // The favorite's path is normalized here so that a case-insensitive comparison with
            // the task's path lines up.
            String filePath = FileStorageUtil.normalizePath(favorite.getPath());
            String bookHash = favorite.getBookId();
            int fileType = favorite.getBookType();
            
            matches = true;
            // Example: with name "abc" and type 2, a favorite of type 2 with id "ABC" is dropped,
            // while one of type 3 with the same id is kept. When name is set, the path test is
            // skipped.
            if(!TextUtils.isEmpty(name)) {
                if(type == fileType
                        && name.equalsIgnoreCase(bookHash)) {
                    matches = false;
                }
            }else if(!TextUtils.isEmpty(path)
                    && (path.equalsIgnoreCase(filePath)
                            || filePath.toLowerCase(Locale.getDefault()).endsWith(".pdf") && PlugInUtils.getPluginState(1, "pdfparser") != PlugInUtils.STATE_INSTALLED)) {
                matches = false;
            }
        }
        return matches;
    }
    
    private FileFilter createFileFilter() {
        // Builds a FavoriteFileFilter bound to this task; onPreExecute stores it in fileFilter.
        return new FavoriteFileFilter(this);
    }
}
