/*
 * Pool task that decodes one drawable through its ImageLoader and posts the result back to that
 * loader's handler thread.
 */
package com.baidu.shuchengreadersdk.shucheng91.common.loader;

import android.graphics.drawable.Drawable;

class DrawableLoadTask extends ImageLoader.DrawableTask {
    final ImageLoader loader;
    final boolean refresh;
    final String url;
    final String path;
    final int type;
    final int mode;

    /**
     * type and mode go to decodeImage as its first and last arguments; submitImageTask fills them
     * with the caller's priority and type.
     */
    DrawableLoadTask(ImageLoader loader, int groupId,
            int priority, ImageLoader.DrawableCallback callback, boolean refresh, String url, 
            String path, int type, int mode) {
        super(groupId, priority, callback);
        this.loader = loader;
        this.refresh = refresh;
        this.url = url;
        this.path = path;
        this.type = type;
        this.mode = mode;
    }
    
    @Override
    public Object call() throws Exception {
        return loadDrawable();
    }

    public Drawable loadDrawable() throws Exception {
        // With refresh, the stored file and the cached bitmap are dropped first, so decodeImage
        // has to download again.
        if(refresh) {
            loader.deleteFile(loader.getImagePath(url, path));
            loader.recycleCached(loader.getCacheKey(url, path));
        } 
        Drawable drawable = loader.decodeImage(type, url, path, mode);
        // The task's type field is sent as the result code, and the callback fires on the loader's
        // thread.
        loader.obtainMessage(ImageLoader.WHAT_LOADED, new ImageLoader.DrawableResult(type, drawable, url, path, getCallback())).sendToTarget();
        return drawable;
    }

}
