/*
 * Finds a drawable for an image address in three places, in order: a soft-reference memory cache,
 * then a file under Images/ in app storage named by a hash of url and path, then a fresh download
 * of that address into the file. The loadImage overloads submit DrawableLoadTasks to the shared
 * drawable pool. Each task runs decodeImage on a pool thread and posts a DrawableResult back here,
 * and handleMessage passes it to the DrawableCallback on this handler's thread. getCacheKey
 * supplies both the memory key and the file name, and keyCache memoizes it. cancelAll, shutdown
 * and clearCache stop or empty this state.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.shucheng91.graphics.drawable.FileBitmapDrawable;
import com.baidu.shuchengreadersdk.shucheng91.bookshelf.HashUtil;
import com.baidu.shuchengreadersdk.shucheng91.common.BitmapRecycler;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.common.executor.BaseTask;
import com.baidu.shuchengreadersdk.shucheng91.common.executor.IdGenerator;
import com.baidu.shuchengreadersdk.shucheng91.common.executor.PriorityExecutorManager;
import com.baidu.shuchengreadersdk.shucheng91.download.DownloadManager;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Loads drawables from a memory cache, the local image folder or the network,
 * and reports them to a callback on this handler's thread.
 */
public class ImageLoader extends Handler {

    /**
     * Soft references let the VM free bitmaps under memory pressure. A freed or recycled entry is
     * treated as a miss. Concurrent, as the drawable pool's threads write it at once.
     */
    private Map<String, SoftReference<Drawable>> drawableCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
    private HashMap<String, HashSet<Object>> holderMap = new HashMap<String, HashSet<Object>>();
    /**
     * Maps the raw id built in getCacheKey to its hash, so each id is hashed once; ids made with
     * replace carry a timestamp and are never looked up again.
     */
    private Map<String, String> keyCache = new ConcurrentHashMap<String, String>();

    public ImageLoader() {
        resetState();
    }

    private boolean destroyed;

    private void resetState() {
        destroyed = false;
    }

    /**
     * Group id of every DrawableLoadTask this loader submits; cancelAll passes it to
     * cancelDrawable.
     */
    private final int groupId = IdGenerator.getInstance().nextSerial();

    public void cancelAll() {
        PriorityExecutorManager.getInstance().cancelDrawable(groupId);
    }

    /**
     * For the owner's onDestroy: the loader is marked destroyed and its waiting tasks are
     * cancelled, so no callback runs any more.
     */
    public void shutdown() {
        destroyed = true;
        cancelAll();
    }

    /**
     * Before shutdown, cached bitmaps are recycled through BitmapRecycler. After shutdown the map
     * is dropped instead, so the null checks in loadCachedDrawable and decodeImage skip later
     * lookups and puts.
     */
    public void clearCache() {
        if (!destroyed) {
            recycleDrawables(drawableCache);
        } else {
            drawableCache = null;
        }
        if (keyCache != null) keyCache.clear();
    }

    /**
     * Passes each referenced drawable to BitmapRecycler, then empties the map so no recycled
     * drawable is served from it.
     */
    private void recycleDrawables(Map<String, SoftReference<Drawable>> drawableCache) {
        if (drawableCache == null || drawableCache.isEmpty()) return;
        Iterator<Map.Entry<String, SoftReference<Drawable>>> iterator = drawableCache
                .entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, SoftReference<Drawable>> entry = iterator.next();
            if (entry != null && entry.getValue() != null)
                BitmapRecycler.recycle(entry.getValue().get());
        }
        drawableCache.clear();
    }

    public void clearHolders() {
        if (holderMap != null && holderMap.isEmpty() == false) {
            holderMap.clear();
        }
    }

    static final int WHAT_LOADED = 2220;

    @Override
    public void handleMessage(Message msg) {
        // Only WHAT_LOADED is handled; resultCode is whatever the task put there, and the callback
        // gets the path, not the url.
        if (msg.what == WHAT_LOADED) {
            if (msg.obj != null && msg.obj instanceof DrawableResult) {
                DrawableResult result = (DrawableResult) msg.obj;
                if (result.callback != null) {
                    result.callback.onDrawableLoaded(result.resultCode, result.drawable, result.path);
                }
            }
        }
    }

    /**
     * The overloads differ only in the level passed to submitImageTask (1 for loadImage, 2 for
     * loadImageAsync) and use priority -1 when none is given.
     */
    public Future<Drawable> loadImage(String url, String path, int type, DrawableCallback callback) {
        return loadImage(-1, url, path, type, callback, false);
    }

    public Future<Drawable> loadImage(String url, String path, int type, DrawableCallback callback, boolean replace) {
        return loadImage(-1, url, path, type, callback, replace);
    }

    public Future<Drawable> loadImageAsync(String url, String path, int type, DrawableCallback callback) {
        return loadImageAsync(-1, url, path, type, callback, false);
    }

    public Future<Drawable> loadImage(int priority, String url, String path, int type, DrawableCallback callback, boolean replace) {
        return submitImageTask(priority, url, path, type, 1, callback, replace);
    }

    public Future<Drawable> loadImage(int priority, String url, String path, int type, DrawableCallback callback) {
        return submitImageTask(priority, url, path, type, 1, callback, false);
    }

    public Future<Drawable> loadImageAsync(int priority, String url, String path, int type, DrawableCallback callback, boolean replace) {
        return submitImageTask(priority, url, path, type, 2, callback, replace);
    }

    /**
     * level becomes the task's BaseTask priority. priority and type fill the task's type and mode
     * fields, which reach decodeImage as its priority and type.
     */
    public Future<Drawable> submitImageTask(int priority, String url, String path, int type, int level, DrawableCallback callback, boolean replace) {
        return PriorityExecutorManager.getInstance().getDrawablePool().submit(new DrawableLoadTask(this, groupId, level, callback, replace, url, path, priority, type));
    }

    /**
     * Runs on a pool thread and tries three sources in turn: memory or an existing file through
     * loadCachedDrawable, then the stored file, then a fresh download. type is a drawable resource
     * id, used as a fallback when nothing loads and type is non-zero. With an empty path, the
     * cache result is returned as is.
     */
    public Drawable decodeImage(int priority, String url, String path, int type) {
        Drawable drawable = loadCachedDrawable(url, path);
        if(BitmapRecycler.isDrawableRecycled(drawable) && !TextUtils.isEmpty(path)) {
            String imagePath = getImagePath(url, path);
            drawable = loadFileDrawable(imagePath);
            if(BitmapRecycler.isDrawableRecycled(drawable)) {
                // A file that is absent or failed to load is removed before downloading again.
                deleteFile(imagePath);
                // Download to a unique name, such as imagePath + ".<millis>.tmp", so a partial file
                // never sits under the final name. loadFileDrawable accepts any non-empty file.
                String tempPath = imagePath + "." + System.currentTimeMillis() + ".tmp";
                File tempFile = new File(tempPath);
                // path is the download address; the file lands at tempPath and is renamed only
                // once it exists with non-zero length.
                ResultMessage resultMessage = DownloadManager.getInstance().downloadFile(path, tempPath, -1);
                if (resultMessage != null && resultMessage.getCode() == 0) {
                    if (tempFile.exists() && tempFile.length() > 0) {
                        try {
                            // The rename's result is not checked. If it fails, building from imagePath
                            // throws and the error is only logged.
                            tempFile.renameTo(new File(imagePath));
                            BitmapDrawable bd = new FileBitmapDrawable(imagePath);
                            bd.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                            drawable = bd;
                        } catch (Throwable e) {
                            LogUtil.e(e);
                        }
                    }
                } else {
                    // When the download result is null or has a non-zero code, BitmapDecoder
                    // decodes path directly.
                    Bitmap bitmap = BitmapDecoder.decode(path, -1, -1);
                    if(!BitmapRecycler.isBitmapRecycled(bitmap)) {
                        drawable = new FileBitmapDrawable(bitmap);
                    }
                }
            }
            // A usable drawable is cached under the same key loadCachedDrawable uses; a failed one
            // yields the resource fallback and is not cached.
            if (!BitmapRecycler.isDrawableRecycled(drawable) && drawableCache != null) {
                drawableCache.put(getCacheKey(url, path), new SoftReference<Drawable>(drawable));
            } else if (type != 0) {
                drawable = ApplicationInit.appContext.getResources().getDrawable(type);
            }
        }
        return drawable;
    }


    /**
     * Returns null for an empty path, a missing file or a zero-length file.
     */
    public Drawable loadFileDrawable(String path) {
        Drawable bitmapDrawable = null;
        if (!TextUtils.isEmpty(path)) {
            File f = new File(path);
            if (f.exists() && f.length() > 0) {
                bitmapDrawable = new FileBitmapDrawable(path);
            }
        }
        return bitmapDrawable;
    }

    /**
     * Nothing is reported back, and a missing file is simply left alone.
     */
    public void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file != null) file.delete();
        }
    }

    /**
     * Recycles the bitmap but leaves its entry in drawableCache, so loadCachedDrawable then sees a
     * recycled drawable and loads again. Exceptions are logged, not thrown.
     */
    public void recycleCached(String key) {
        try {
            SoftReference<Drawable> sr = drawableCache.get(key);
            if (sr != null) {
                Drawable drawable = sr.get();
                if (drawable != null) {
                    BitmapRecycler.recycle(drawable);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getStackTrace());
        }
    }

    public String getImagePath(String url, String path) {
        return getImagePath(url, path, false);
    }

    public String getImagePath(String url, String path, boolean replace) {
        // For a key abc, the file is Images/abc under FileStorageUtil's storage path; the result
        // is null when path is empty.
        return !TextUtils.isEmpty(path) ? FileStorageUtil.getStoragePath(String.format("Images/%1$s", getCacheKey(url, path, replace))) : null;
    }

    public String getCacheKey(String url, String path) {
        return getCacheKey(url, path, false);
    }

    /**
     * Example: url "u" and path "p" give id "u_p", and an empty url gives just "p". replace
     * appends the current millis, so the key is new on every call. Returns null if hashing throws.
     */
    public String getCacheKey(String url, String path, boolean replace) {
        String key = null;
        try {
            String id = (TextUtils.isEmpty(url) ? "" : url + "_") + path + (replace ? System.currentTimeMillis() : "");
            if (keyCache != null) {
                key = keyCache.get(id);
            }
            if (TextUtils.isEmpty(key)) {
                key = HashUtil.getHash(id);
                if (keyCache != null) {
                    keyCache.put(id, key);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return key;
    }

    public Drawable loadCachedDrawable(String path) { return loadCachedDrawable(null, path); }

    /**
     * A cache hit returns the cached drawable after mutate(), so state changes by one caller do
     * not reach drawables sharing its constant state. On a miss it only reads an existing file in
     * the image folder, never downloads, and caches what it built.
     */
    public Drawable loadCachedDrawable(String url, String path) {
        Drawable drawable = null;
        if(!TextUtils.isEmpty(path)) {
            String key = getCacheKey(url, path);
            SoftReference<Drawable> sr = drawableCache != null ? drawableCache.get(key) : null;
            Drawable cached;
            if(sr != null && !BitmapRecycler.isDrawableRecycled(cached = sr.get())) {
                drawable = cached.mutate();
            }
            if(BitmapRecycler.isDrawableRecycled(drawable)) {
                String imagePath = getImagePath(url, path);
                // imagePath is non-null here because path is non-empty.
                if (new File(imagePath).exists()) {
                    try {
                        BitmapDrawable bd = new FileBitmapDrawable(imagePath);
                        bd.setTargetDensity(ApplicationInit.appContext.getResources().getDisplayMetrics());
                        drawable = bd.mutate();
                        if (drawableCache != null) {
                            drawableCache.put(getCacheKey(url, path), new SoftReference<Drawable>(drawable));
                        }
                    } catch (Throwable e) {
                        LogUtil.e(e);
                    }
                }
            }
        }
        return drawable;
    }

    /**
     * Payload of WHAT_LOADED, built by DrawableLoadTask.
     */
    public static class DrawableResult {
        public Drawable drawable;
        public String url;
        public String path;
        public int resultCode;
        public DrawableCallback callback;

        public DrawableResult() {}

        public DrawableResult(int resultCode, Drawable drawable, String url, String path, DrawableCallback callback) {
            this.resultCode = resultCode;
            this.drawable = drawable;
            this.url = url;
            this.path = path;
            this.callback = callback;
        }
    }

    /**
     * Base for drawable pool tasks; release drops the callback so the task no longer holds it.
     */
    public static abstract class DrawableTask extends BaseTask<Drawable> {
        private ImageLoader.DrawableCallback callback;
        
        public DrawableTask(int groupId, int priority, ImageLoader.DrawableCallback callback) {
            super(groupId, priority);
            this.callback = callback;
        }

        public ImageLoader.DrawableCallback getCallback() {
            return callback;
        }
        
        @Override
        public void release() {
            super.release();
            callback = null;
        }
        
    }

    /**
     * Called on the loader's handler thread.
     */
    public interface DrawableCallback {
        public void onDrawableLoaded(int resultCode, Drawable drawable, String path);
    }


}
