/*
 * Describes one download task as a binder interface whose getters and setters read and write the
 * task's fields directly. Stub has no proxy, so Stub.asInterface only unwraps binders that are
 * themselves DownloadInfo objects, which holds only within the same process.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.os.IBinder;
import android.os.IInterface;

/**
 * One download task as the download service sees it. Only passed within the process: the binder
 * is the task object itself.
 */
public interface DownloadInfo extends IInterface {

    int getState();

    void setState(int state);

    int getProgress();

    void setProgress(int progress);

    String getDownloadUrl();

    void setDownloadUrl(String downloadUrl);

    int getResultCode();

    void setResultCode(int resultCode);

    String getFilePath();

    void setFilePath(String filePath);

    String getDescription();

    void setDescription(String description);

    int getType();

    void setType(int type);

    String getSource();

    void setSource(String source);

    String getAuthor();

    void setAuthor(String author);

    String getTitle();

    void setTitle(String title);

    String getActionUrl();

    void setActionUrl(String actionUrl);

    String getExtraUrl();

    void setExtraUrl(String extraUrl);

    int getDownloadId();

    void setDownloadId(int downloadId);

    String getExtraInfo();

    void setExtraInfo(String extraInfo);

    int getAutoInstall();

    void setAutoInstall(int autoInstall);

    /**
     * Holds only the static lookup; the private constructor keeps it from being created.
     */
    final class Stub {
        private Stub() {
        }

        /**
         * @return the task behind a binder of this process, null for any other binder
         */
        public static DownloadInfo asInterface(IBinder obj) {
            // A null binder, or a binder from another process (a proxy, not a DownloadInfo),
            // yields null, so callers must handle null.
            return obj instanceof DownloadInfo ? (DownloadInfo) obj : null;
        }
    }
}
