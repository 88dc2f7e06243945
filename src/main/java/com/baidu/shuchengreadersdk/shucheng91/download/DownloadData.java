/*
 * Holds one download's metadata and status, maps numeric content types to and from localized
 * labels and storage folders, and reacts when a download completes. The static helpers chain
 * together: a type becomes a label, the label becomes a folder, and the folder plus a file name
 * becomes a save path. parseTypeLabel goes the other way. onDownloadFinished switches on the type
 * to open, unpack, install or announce the finished file, and hands off to a matching tracked
 * activity when one exists. The object is passed around as a Parcelable, so the field order in
 * writeToParcel and readFromParcel must stay identical, and it also serves as its own IBinder.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.app.Activity;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng.ui.frame.BaseActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shuchengreadersdk.shucheng91.browser.compress.ZipExtractor;
import com.baidu.shuchengreadersdk.shucheng91.common.AppActivityTracker;
import com.baidu.shuchengreadersdk.shucheng91.common.ResultMessage;
import com.baidu.shuchengreadersdk.shucheng91.plugin.PlugInDetailActivity;
import com.baidu.shuchengreadersdk.shucheng91.plugin.PlugInUtils;
import com.baidu.shuchengreadersdk.shucheng91.setting.color.TypefaceActivity;
import com.baidu.shuchengreadersdk.shucheng91.setting.color.TypefaceSettings;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.util.NumberChecker;
import com.baidu.shuchengreadersdk.shucheng91.util.file.FileHelper;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;
import com.nd.android.pandareaderlib.util.LogUtil;
import com.nd.android.pandareaderlib.util.storage.FileStorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class DownloadData extends Binder implements Parcelable, DownloadInfo {
    /**
     * Each label is read once from ApplicationInit.appContext when the class initializes, so that
     * context must already be set before any member of this class is touched. The static methods
     * below call getString again instead of using these fields.
     */
    public static final String softwareLabel = ApplicationInit.appContext.getString(R.string.sc_label_software);
    public static final String themeLabel = ApplicationInit.appContext.getString(R.string.sc_label_theme);
    public static final String ringLabel = ApplicationInit.appContext.getString(R.string.sc_label_ring);
    public static final String wallpaperLabel = ApplicationInit.appContext.getString(R.string.sc_label_wallpaper);
    public static final String novelLabel = ApplicationInit.appContext.getString(R.string.sc_label_novel);
    public static final String magazineLabel = ApplicationInit.appContext.getString(R.string.sc_label_magazine);
    public static final String messageLabel = ApplicationInit.appContext.getString(R.string.sc_label_message);
    public static final String bookLabel = ApplicationInit.appContext.getString(R.string.sc_label_book);
    public static final String cartoonLabel = ApplicationInit.appContext.getString(R.string.sc_label_cartoon);
    public static final String newsLabel = ApplicationInit.appContext.getString(R.string.sc_label_news);
    public static final String typefaceLabel = ApplicationInit.appContext.getString(R.string.sc_label_typeface);

    /**
     * Starts at -1, as resultCode does, while type starts at 0, which getTypeDirectory maps to the
     * fixed "download" folder. source has no initializer and stays null until set.
     */
    private int downloadId = -1;
    private int type;
    private String source;
    private String author = "";
    private String title = "";
    private String actionUrl = "";
    private String extraUrl = "";
    private String description = "";
    private String filePath = "";
    private int resultCode = -1;
    private String downloadUrl = "";
    private int progress;
    /**
     * onDownloadFinished treats state 1 as one of the two reasons to open a finished type-1 file.
     */
    private int state = 0;
    private String extraInfo = null;
    private int autoInstall = 0;
    private int extraFlag = 0;
    /**
     * Folder, relative to the storage root, that a purchased download is saved in; the book id
     * and the server's task info come with it.
     */
    private String orderId;
    /**
     * Like orderId, these start null rather than empty, and the parcel methods carry them as they
     * are.
     */
    private String bookId;
    private String taskInfo;

    public DownloadData() {
    }

    public DownloadData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Accepts a numeric string, which is used directly, or one of the localized labels, which must
     * match exactly. Anything else, including null or empty, yields 0. For example, "9" and the
     * book label both give 9. The label getTypeLabel returns for type 13 is not among those
     * checked here.
     */
    public static int parseTypeLabel(String label) {
        int type = 0;

        if (!TextUtils.isEmpty(label)) {
            if (NumberChecker.isNumber(label)) {
                type = Integer.valueOf(label);
            } else if (ApplicationInit.appContext.getString(R.string.sc_label_novel).equals(label)) {
                type = 5;
            } else if (ApplicationInit.appContext.getString(R.string.sc_label_book).equals(label)) {
                type = 9;
            } else if (ApplicationInit.appContext.getString(R.string.sc_label_cartoon).equals(label)) {
                type = 10;
            } else if (ApplicationInit.appContext.getString(R.string.sc_label_magazine).equals(label)) {
                type = 7;
            } else if (ApplicationInit.appContext.getString(R.string.sc_label_software).equals(label)) {
                type = 1;
            } else if (ApplicationInit.appContext.getString(R.string.sc_label_ring).equals(label)) {
                type = 3;
            } else if (ApplicationInit.appContext.getString(R.string.sc_label_wallpaper).equals(label)) {
                type = 4;
            } else if (ApplicationInit.appContext.getString(R.string.sc_label_message).equals(label)) {
                type = 8;
            } else if (ApplicationInit.appContext.getString(R.string.sc_label_news).equals(label)) {
                type = 11;
            } else if (ApplicationInit.appContext.getString(R.string.sc_label_typeface).equals(label)) {
                type = 12;
            } else if (ApplicationInit.appContext.getString(R.string.sc_label_plugin).equals(label)) {
                type = 14;
            } else if (ApplicationInit.appContext.getString(R.string.sc_label_third_software).equals(label)) {
                type = 15;
            } else if (ApplicationInit.appContext.getString(R.string.sc_label_third_plug).equals(label)) {
                type = 16;
            }
        }
        return type;
    }

    /**
     * Reverse of parseTypeLabel for the known types. Any other value, such as 0, 2 or 6, falls
     * back to the generic other label; for example, 4 gives the wallpaper label and 2 the other
     * label.
     */
    public static String getTypeLabel(int type) {
        String label;
        switch (type) {
            case 1:
                label = ApplicationInit.appContext.getString(R.string.sc_label_software);
                break;
            case 3:
                label = ApplicationInit.appContext.getString(R.string.sc_label_ring);
                break;
            case 4:
                label = ApplicationInit.appContext.getString(R.string.sc_label_wallpaper);
                break;
            case 5:
                label = ApplicationInit.appContext.getString(R.string.sc_label_novel);
                break;
            case 7:
                label = ApplicationInit.appContext.getString(R.string.sc_label_magazine);
                break;
            case 8:
                label = ApplicationInit.appContext.getString(R.string.sc_label_message);
                break;
            case 9:
                label = ApplicationInit.appContext.getString(R.string.sc_label_book);
                break;
            case 10:
                label = ApplicationInit.appContext.getString(R.string.sc_label_cartoon);
                break;
            case 11:
                label = ApplicationInit.appContext.getString(R.string.sc_label_news);
                break;
            case 12:
                label = ApplicationInit.appContext.getString(R.string.sc_label_typeface);
                break;
            case 13:
                label = ApplicationInit.appContext.getString(R.string.sc_shakeshare_in_label);
                break;
            case 14:
                label = ApplicationInit.appContext.getString(R.string.sc_label_plugin);
                break;
            case 15:
                label = ApplicationInit.appContext.getString(R.string.sc_label_third_software);
                break;
            case 16:
                label = ApplicationInit.appContext.getString(R.string.sc_label_third_plug);
                break;
            default:
                label = ApplicationInit.appContext.getString(R.string.sc_label_other);
        }

        return label;
    }

    /**
     * Every type except 0 uses its label as the folder, so all unknown types share the other
     * label's folder.
     */
    public static String getTypeDirectory(int type) {
        return type == 0 ? "download" : getTypeLabel(type);
    }

    /**
     * Types 13 and 17 save directly under the storage root; the rest save under their type folder.
     * The file name is appended with no separator added. An empty name is replaced by the current
     * time in milliseconds. For example, type 0 with "a.txt" asks for "download/" and appends
     * "a.txt".
     */
    public static String buildSavePath(String fileName, int type) {
        String path = type == 13
                || type == 17 ?
                File.separator : getTypeDirectory(type) + File.separator;
        return new StringBuffer().append(FileStorageUtil.getStoragePath(path, 20971520L))
                .append(TextUtils.isEmpty(fileName) ? System.currentTimeMillis() : fileName).toString();
    }

    /**
     * The title serves as the file name, so an empty title falls back to a timestamp name.
     */
    public String getDefaultSavePath() {
        return buildSavePath(getTitle(), getType());
    }

    /**
     * Does nothing when no file path is recorded. Otherwise the type picks the follow-up: a
     * tracked activity handles the result when one is present, and the fallback paths unzip, move
     * or open the file themselves and report through toasts.
     */
    public void onDownloadFinished() {
        if (!TextUtils.isEmpty(getFilePath())) {
            switch (getType()) {
                case 1:
                    // Declared in this case but reused by later ones, because all cases of the
                    // switch share one scope; each later case assigns it before reading it.
                    BaseActivity activity = AppActivityTracker.getInstance().getTopActivity();
                    if (activity != null) {
                        // The action URL is resolved against the top activity before dispatch, and
                        // a failed resolution still dispatches an empty string.
                        NdActionDispatcher.getInstance(activity).dispatch(resolveNdAction(activity, getActionUrl()), true);
                    }
                    // The file is opened when the state is 1 or the source equals the
                    // install-immediately label. A null source is harmless because the label is
                    // the receiver of equals.
                    if (getState() == 1
                            || ApplicationInit.appContext.getString(R.string.sc_label_install_immediately).equals(getSource())) {
                        BitmapDecoder.openFile(ApplicationInit.appContext, getFilePath());
                    }
                    break;

                case 5:
                case 7:
                case 13:
                case 9:
                case 10:
                    // Type 13 with autoInstall 1 only shows a toast with the title. Every other
                    // combination here asks a live top activity to show its download-end UI, and
                    // does nothing if none is showing.
                    if (getType() == 13 && getAutoInstall() == 1) {
                        ToastUtils.show(R.string.sc_software_download_end, getTitle());
                    } else {
                        activity = AppActivityTracker.getInstance().getTopActivity();
                        if (activity != null && !activity.isFinishing()) {
                            activity.showDownloadEnd(this);
                        }
                    }
                    break;

                case 12:
                    ResultMessage message;
                    // A typeface screen matched to this download takes over when one is found;
                    // otherwise the archive is unzipped into the typeface folder here.
                    activity = AppActivityTracker.getInstance().findActivity(new TypefaceActivityFilter(this));
                    if (activity != null && activity instanceof TypefaceActivity) {
                        ((TypefaceActivity) activity).onTypefaceDownloaded(this);
                    } else {
                        if (new File(getFilePath()).exists()) {
                            message = ZipExtractor.unzip(getFilePath(),
                                    TypefaceSettings.typefaceDir, getTitle());
                        } else {
                            // A missing file leaves message null, which leads to the generic
                            // download-failure toast.
                            message = null;
                        }
                        // The result's error text wins when it is non-empty; otherwise code 0
                        // gives the success hint and any other code keeps the failure hint.
                        String resultText = null;
                        String hint = ApplicationInit.appContext.getString(R.string.sc_download_fail);
                        if (message != null) {
                            resultText = message.getErrorMessage();
                            if (message.getCode() == 0) {
                                hint = ApplicationInit.appContext.getString(R.string.sc_hite_download_typeface, getTitle());
                            }
                        }
                        ToastUtils.show(!TextUtils.isEmpty(resultText) ? resultText : hint);
                    }
                    break;

                case 15:
                    break;

                case 16:
                    // Only .zip files are handled, compared case-insensitively; any other
                    // extension finishes without feedback.
                    if (getFilePath().toLowerCase(Locale.getDefault()).endsWith(".zip")) {
                        try {
                            ZipExtractor extractor = new ZipExtractor(getFilePath());
                            extractor.extractTo(PlugInUtils.installDir);
                            // Uses the display title, which strips digit runs for this type.
                            ToastUtils.show(R.string.sc_plugin_install_success, getDisplayTitle());
                            activity = AppActivityTracker.getInstance().getTopActivity();
                            if (activity != null && !activity.isFinishing() && activity instanceof TextViewerActivity) {
                                activity.showDownloadEnd(this);
                            }
                        } catch (Exception e) {
                            LogUtil.e(e);
                            ToastUtils.show(R.string.sc_plugin_install_fail, getDisplayTitle());
                        }
                    }
                    break;

                case 14:
                    // The plugin folder is created first so that both the detail screen and the
                    // fallback below can write into it.
                    new File(PlugInUtils.installDir).mkdirs();
                    activity = AppActivityTracker.getInstance().findActivity(new PlugInActivityFilter(this));
                    if (activity != null && activity instanceof PlugInDetailActivity) {
                        ((PlugInDetailActivity) activity).onDownloaded(this);
                    } else {
                        // An .apk is moved to the plugin install path and then opened from that
                        // new path.
                        if (getFilePath().toLowerCase(Locale.getDefault()).endsWith(".apk")) {
                            File copy = new File(getFilePath());
                            if (copy.exists() && copy.isFile()) {
                                File file = new File(PlugInUtils.getInstallPath());
                                copy.renameTo(file);
                                BitmapDecoder.openFile(ApplicationInit.appContext, file.getAbsolutePath());
                            }
                        } else if (getFilePath().toLowerCase(Locale.getDefault()).endsWith(".zip")) {
                            // Starts as a non-zero result, so the copy below is skipped unless the
                            // unzip reports code 0.
                            ResultMessage msg = new ResultMessage(-90);
                            if (this != null) {
                                if (new File(getFilePath()).exists()) {
                                    ZipExtractor extractor = new ZipExtractor(getFilePath());

                                    // Folder of the downloaded archive with a trailing separator;
                                    // for example, /sd/x/p.zip gives /sd/x/. The copy below reads
                                    // the first entry from this folder.
                                    String archiveDir = getFilePath().substring(0, getFilePath().lastIndexOf(File.separator)) + File.separator;
                                    // Only the first entry name is copied into the plugin folder;
                                    // an empty or unreadable archive has none and fails below.
                                    String path = extractor.getEntryNames().isEmpty() ? null : extractor.getEntryNames().get(0);
                                    LogUtil.debug("unZipInfo: " + archiveDir + path);
                                    // No target folder or name is passed, and only the returned
                                    // code is checked.
                                    msg = ZipExtractor.unzip(getFilePath(), null, null);

                                    // After canonicalizing, both the copy's source and its
                                    // destination must stay inside their folders. An entry such as
                                    // ../other resolves outside, so the install fails instead of
                                    // copying.
                                    if (msg.getCode() == 0 && path != null
                                            && isInsideDirectory(archiveDir, archiveDir + path)
                                            && isInsideDirectory(PlugInUtils.installDir, PlugInUtils.installDir + path)) {
                                        FileHelper.copy(archiveDir + path,
                                                PlugInUtils.installDir + path);
                                        ToastUtils.show(R.string.sc_plugin_install_success, getTitle());
                                    } else {
                                        ToastUtils.show(R.string.sc_plugin_install_fail, getTitle());
                                    }
                                } else {
                                    ToastUtils.show(R.string.sc_plugin_install_fail, getTitle());
                                }
                            }
                        }
                    }
                    break;

                case 17:
                    // A title ending in .ndl loses that suffix for the toast: "abc.ndl" becomes
                    // "abc" and "a.ndl.ndl" becomes "a". A title that is exactly ".ndl" splits to
                    // an empty array, so the length check keeps it whole.
                    String bookName = getTitle();
                    if (!TextUtils.isEmpty(bookName)
                            && bookName.endsWith(".ndl")) {
                        String[] bookNames = bookName.split("\\.ndl");
                        if (bookNames != null && bookNames.length > 0) {
                            bookName = bookNames[0];
                        }
                    }
                    if (!TextUtils.isEmpty(bookName)) {
                        // The book name is prefixed only when some text is left after stripping
                        // the suffix.
                        ToastUtils.show(ApplicationInit.appContext.getString(R.string.sc_separator_download_book, bookName) + ApplicationInit.appContext.getString(R.string.sc_addshelfbooksuccess));
                    } else {
                        ToastUtils.show(R.string.sc_addshelfbooksuccess);
                    }
                    break;

                default:
                    // Any unlisted type, including 0, just announces the end with the title.
                    ToastUtils.show(R.string.sc_software_download_end, getTitle());
            }
        }
    }

    /**
     * Compares canonical paths, so .. segments are resolved before the check. A separator is
     * appended to the base first, so for base /data/plugins a sibling such as /data/plugins2/x
     * does not pass, and neither does the folder itself. Any IOException counts as outside.
     */
    private static boolean isInsideDirectory(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            LogUtil.e(e);
            return false;
        }
    }

    /**
     * Builds a fresh resolver for each call and prepares it before resolving. Any exception,
     * including one from construction, is logged and yields "" instead of propagating.
     */
    private String resolveNdAction(Activity activity, String actionUrl) {
        String resolvedUrl = "";

        try {
            ActionUrlResolver urlResolver = new ActionUrlResolver(activity);
            urlResolver.prepare();
            resolvedUrl = urlResolver.resolve(actionUrl);
        } catch (Exception e) {
            LogUtil.e(e);
        }

        return resolvedUrl;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getActionUrl() {
        return actionUrl;
    }

    @Override
    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    @Override
    public String getExtraUrl() {
        return extraUrl;
    }

    @Override
    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    @Override
    public final int getDownloadId() {
        return downloadId;
    }

    @Override
    public final void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public int getAutoInstall() {
        return autoInstall;
    }

    @Override
    public void setAutoInstall(int autoInstall) {
        this.autoInstall = autoInstall;
    }

    public int getExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(int extraFlag) {
        this.extraFlag = extraFlag;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(String taskInfo) {
        this.taskInfo = taskInfo;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires a public static field with exactly this name.
     */
    public static final Parcelable.Creator<DownloadData> CREATOR = new DownloadDataCreator();

    /**
     * Reads the 19 fields in exactly the order writeToParcel writes them, which differs from
     * declaration order. A field added to one method must be added at the same position in the
     * other, or every later field is misread.
     */
    public void readFromParcel(Parcel in) {
        downloadId = in.readInt();
        type = in.readInt();
        source = in.readString();
        extraInfo = in.readString();
        author = in.readString();
        title = in.readString();
        description = in.readString();
        actionUrl = in.readString();
        extraUrl = in.readString();
        filePath = in.readString();
        resultCode = in.readInt();
        downloadUrl = in.readString();
        progress = in.readInt();
        state = in.readInt();
        autoInstall = in.readInt();
        extraFlag = in.readInt();
        orderId = in.readString();
        bookId = in.readString();
        taskInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(downloadId);
        dest.writeInt(type);
        dest.writeString(source);
        dest.writeString(extraInfo);
        dest.writeString(author);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(actionUrl);
        dest.writeString(extraUrl);
        dest.writeString(filePath);
        dest.writeInt(resultCode);
        dest.writeString(downloadUrl);
        dest.writeInt(progress);
        dest.writeInt(state);
        dest.writeInt(autoInstall);
        dest.writeInt(extraFlag);
        dest.writeString(orderId);
        dest.writeString(bookId);
        dest.writeString(taskInfo);
    }

    /**
     * For type 16, every run of digits, with an optional leading minus, is removed: "Reader-2"
     * becomes "Reader" and "v1.5" becomes "v.". Other types return the title unchanged.
     */
    public String getDisplayTitle() {
        String disTitle = getTitle();
        if (!TextUtils.isEmpty(disTitle)
                && getType() == 16) {
            disTitle = disTitle.replaceAll("-?\\d+", "");
        }

        return disTitle;
    }
}
