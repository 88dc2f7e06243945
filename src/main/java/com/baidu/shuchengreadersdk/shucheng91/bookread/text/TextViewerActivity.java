/*
 * Drives the reader along two paths chosen in openBook. A local file goes to BookOpenTask, and
 * onBookOpened takes the parsed BookParser. An online book is requested chapter by chapter through
 * loadOnlineChapter, and onOnlineChapterLoaded either shows the chapter or opens its purchase
 * dialog. Either way a BookParser ends up in bookReader, and the TextPageView pages through it and
 * reports shown pages, menu taps and chapter edges back through PageCallback. Settings are
 * reapplied on each resume, and the reading record is saved on pause and at the book's end.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.netprotocol.RecommendBean;
import com.baidu.shuchengreadersdk.netprotocol.SaleBean;
import com.baidu.shuchengreadersdk.netprotocol.netreader.BDWXResponse;
import com.baidu.shuchengreadersdk.netprotocol.netreader.NetParameters;
import com.baidu.shuchengreadersdk.shucheng.setting.config.ReadLayoutSettings;
import com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.BookLoadingMenu;
import com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.FontSettingMenu;
import com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.MoreSettingMenu;
import com.baidu.shuchengreadersdk.shucheng.setting.popupmenu.ViewerPopupMenu;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorTheme;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorThemeManager;
import com.baidu.shuchengreadersdk.shucheng.setting.theme.ColorThemeType;
import com.baidu.shuchengreadersdk.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.ReaderActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.pdf.view.PdfViewActivity;
import com.baidu.shuchengreadersdk.shucheng91.bookread.text.textpanel.TextPageView;
import com.baidu.shuchengreadersdk.shucheng91.browser.opener.FileOpener;
import com.baidu.shuchengreadersdk.shucheng91.common.PageCurlUtils;
import com.baidu.shuchengreadersdk.shucheng91.common.guide.WizardHelper;
import com.baidu.shuchengreadersdk.shucheng91.common.loader.DataLoader;
import com.baidu.shuchengreadersdk.shucheng91.common.widget.dialog.CustomDialog;
import com.baidu.shuchengreadersdk.shucheng91.data.model.ChapterInfo;
import com.baidu.shuchengreadersdk.shucheng91.setting.color.TypefaceSettings;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionDispatcher;
import com.baidu.shuchengreadersdk.shucheng91.zone.ndaction.NdActionLink;
import com.nd.android.pandareaderlib.parser.BookParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The text reader. Opens the book it is started with: a local text file (intent data
 * Uri.fromFile, read by BookParser), or an online book from a store link (extra key_entity, an
 * NdActionLinkItem whose URL gives the chapters). Shows it page by page in its TextPageView,
 * turns pages and chapters, keeps the reading position, and joins the reader's popups: the
 * toolbar, font and more settings, the opening wait, notes, purchase dialogs and, at the end of
 * the book, the recommendation panel.
 */
public class TextViewerActivity extends ReaderActivity
        implements ViewerPopupMenu.ViewerMenuCallback, FontSettingMenu.SettingListener,
        TextPageView.PageCallback, RecommendPanel.OnRecommendListener, View.OnClickListener {

    /**
     * Request tag handed to DataLoader with every chapter load.
     */
    private static final int TAG_CHAPTER = 7101;

    /**
     * Also used by the click helpers of this package, which reset its waiting state and redraw it.
     */
    TextPageView readerView;
    /** The open book's parser (a BookParser). */
    Object bookReader;
    /**
     * Dismissed by SaleInfoClickListener and in onDestroy; nothing in this class assigns it.
     */
    CustomDialog purchaseDialog;
    CatalogDialog catalogDialog;
    Handler purchaseHandler;
    NotePopupMenu noteMenuPopup;
    /**
     * Online book id, taken from the read URL's id or bookid parameter, else from the first loaded
     * chapter. It serves as the cache path and is passed to the recommendation panel and the
     * chapter list task.
     */
    String resourceId;
    /** The online chapter being bought (a top-up, a sale picked in its purchase dialog). */
    int purchaseChapterIndex;

    /**
     * Local book path from the intent data. It is null for an online book, so getAbsolutePath and
     * getRealPath fall back to readUrl and resourceId.
     */
    private String filePath;
    /**
     * Non-null exactly when the book is online; isOnline tests only this field.
     */
    private NdActionLink.NdActionLinkItem entity;
    private String readUrl;
    /** The online chapter shown; null for a local book. */
    private ChapterInfo chapterInfo;
    /**
     * Index of the online chapter last shown, and the base for next and previous chapter steps.
     */
    private int onlineChapterIndex;
    /** The online book's chapter names, once read from the book server. */
    private List<String> onlineChapterNames;

    private ViewerPopupMenu viewerMenu;
    private FontSettingMenu fontMenu;
    private MoreSettingMenu moreMenu;
    private BookLoadingMenu loadingMenu;
    private RecommendPanel recommendPanel;
    private View eyeProtectView;
    private DataLoader dataLoader;
    /**
     * Auto turning and the rest reminder each have their own Handler, so removing the callbacks of
     * one never cancels the other.
     */
    private final Handler autoScrollHandler = new Handler();
    private final Runnable autoScrollRunnable = new AutoScrollRunnable();
    private final Handler restHandler = new Handler();
    private final Runnable restReminder = new RestReminderRunnable();

    private boolean menuEnabled = true;
    /**
     * While true, onMenuRequested opens no toolbar. It is set by prepareForPayDialog and cleared
     * through setPayDialogShowing(false), for example by showPurchasedChapter.
     */
    private boolean payDialogShowing;
    /**
     * While true, a menu request only stops auto turning, and AutoScrollRunnable keeps reposting
     * itself.
     */
    private boolean autoScrolling;
    /** The end of the book was reached (read to 100 %). */
    private boolean bookFinished;
    /**
     * Offset of the page last reported by onPageShown; bookmarks, the stored progress and the
     * saved record are taken from it.
     */
    private int readOffset;
    /**
     * Chapter index recorded with the last shown page, saved with the reading record.
     */
    private int readChapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sc_textbrowser);
        readerView = (TextPageView) findViewById(R.id.textbrowseview);
        readerView.setPageCallback(this);
        eyeProtectView = findViewById(R.id.top_view);
        // The top_view overlay follows the saved eye-protection setting from the start.
        eyeProtectView.setVisibility(settings.isEyeProtectMode() ? View.VISIBLE : View.GONE);
        purchaseHandler = new ChapterPurchaseHandler(this);
        dataLoader = new DataLoader();
        noteMenuPopup = new NotePopupMenu(this);
        setScreenOrientation(settings.getScreenOrientation());

        Intent intent = getIntent();
        // A store link extra wins over intent data, which is read only when key_entity is not an
        // NdActionLinkItem. With neither, filePath stays null and openBook shows the load failure.
        Object item = intent.getSerializableExtra("key_entity");
        if (item instanceof NdActionLink.NdActionLinkItem) {
            entity = (NdActionLink.NdActionLinkItem) item;
        } else if (intent.getData() != null) {
            filePath = intent.getData().getPath();
        }
        loadingMenu = new BookLoadingMenu(this);
        loadingMenu.setRetryListener(this);
        // Runs last because it needs loadingMenu, readerView and the other members created above.
        openBook();
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.text_view;
    }

    /**
     * Opens the book again from the start of the reading (also the retry of the wait popup).
     */
    private void openBook() {
        // Clears any earlier failure state before the waiting popup is shown again.
        loadingMenu.showLoadFail(false);
        loadingMenu.show();
        if (entity != null) {
            readUrl = getReadUrl(null);
            resourceId = getResourceId(readUrl);
            onlineChapterIndex = parseIndex(readUrl);
            loadOnlineChapter(onlineChapterIndex, false);
        } else if (filePath != null && filePath.toLowerCase(Locale.getDefault()).endsWith(".pdf")) {
            loadingMenu.removeFromWindow();
            PdfViewActivity.open(this, filePath, 0);
            finish();
        } else if (filePath != null) {
            new BookOpenTask(this, filePath).execute((Object[]) new String[0]);
        } else {
            loadingMenu.showLoadFail(true);
        }
    }

    /**
     * The local book is read: show it at the recorded position.
     */
    void onBookOpened(BookParser parser) {
        // A result arriving after the activity started finishing is dropped without touching any
        // view.
        if (isFinishing()) {
            return;
        }
        if (parser == null) {
            loadingMenu.showLoadFail(true);
            return;
        }
        loadingMenu.hideMenuWithoutAnimation();
        bookReader = parser;
        // The page resumes at the offset ReadingRecord holds for this path, the same key
        // saveReadingRecord writes under.
        int offset = ReadingRecord.getOffset(filePath);
        readerView.setBook(parser, offset);
        WizardHelper.show(this, WizardHelper.WizardType.text_viewer);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wati_btn_retry) {
            openBook();
        }
    }

    // ---- online chapters ----

    /**
     * The URL the online book is read from: the given one, or the store link's URL.
     */
    public String getReadUrl(String primevalUrl) {
        String url = primevalUrl;
        if (TextUtils.isEmpty(url) && entity != null) {
            url = entity.getUrl();
        }
        // Empty input with no link URL gives null, which loadOnlineChapter turns into the load
        // failure popup.
        return TextUtils.isEmpty(url) ? null : NetParameters.getUrl(url);
    }

    /**
     * The book id of a read URL (its "id" parameter), null when there is none.
     */
    public String getResourceId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Example: a URL with only bookid=42 returns 42. A URL with neither parameter returns
            // null, and a parse error also gives null.
            String id = Uri.parse(url).getQueryParameter("id");
            return TextUtils.isEmpty(id) ? Uri.parse(url).getQueryParameter("bookid") : id;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The chapter to open: the link's chapter index (a chapter notification sets it), else the
     * URL's "chapterindex"; the one after it when the link asks to jump to the next.
     */
    private int parseIndex(String url) {
        try {
            String index = entity.getChapterIndex();
            if (TextUtils.isEmpty(index)) {
                index = Uri.parse(url).getQueryParameter("chapterindex");
            }
            // Example: chapterindex=4 with need_to_jump_next=1 gives 5; a non-numeric index falls
            // back to chapter 0.
            int chapter = TextUtils.isEmpty(index) ? 0 : Integer.parseInt(index);
            return "1".equals(entity.getParam("need_to_jump_next")) ? chapter + 1 : chapter;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * GET the chapter from the book server: readUrl with chapterindex, and buy=1 when the reader
     * agreed to buy it (auto-buy stays as the dialog's auto-buy row set it). Reply: the BDWXResponse
     * envelope holding a ChapterInfo.
     */
    void loadOnlineChapter(int index, boolean buy) {
        if (readUrl == null) {
            loadingMenu.showLoadFail(true);
            return;
        }
        // The page stays in its waiting state until onOnlineChapterLoaded clears it.
        readerView.setWaiting(true);
        // Only the scheme, host and path of readUrl are kept; every query parameter is rebuilt
        // below.
        Uri.Builder builder = Uri.parse(readUrl).buildUpon().clearQuery();
        // with the session now current (a guest may have logged in since the book was opened)
        Uri source = Uri.parse(getReadUrl(null));
        // Per-request parameters are skipped here and set afresh. Example: a source with
        // id=9&chapterindex=3&buy=1, loaded with index 5 and buy false, yields
        // id=9&chapterindex=5.
        for (String name : source.getQueryParameterNames()) {
            if (!"chapterindex".equals(name) && !"buy".equals(name) && !"autobuy".equals(name)) {
                builder.appendQueryParameter(name, source.getQueryParameter(name));
            }
        }
        builder.appendQueryParameter("chapterindex", String.valueOf(index));
        if (buy) {
            builder.appendQueryParameter("buy", "1");
        }
        dataLoader.loadDataAsync(DataLoader.LoadSource.ACT, TAG_CHAPTER, builder.build().toString(), BDWXResponse.class,
                new DataLoader.LoadOptions(index), null, new OnlineChapterCallback(this), true);
    }

    void onOnlineChapterLoaded(ChapterInfo info) {
        readerView.setWaiting(false);
        // Null means the request failed. The failure popup returns only when no book is open yet;
        // otherwise the current page stays and only a toast appears.
        if (info == null) {
            ToastUtils.show(R.string.sc_common_message_netConnectFail);
            if (bookReader == null) {
                loadingMenu.show();
                loadingMenu.showLoadFail(true);
            }
            return;
        }
        loadingMenu.hideMenuWithoutAnimation();
        if (TextUtils.isEmpty(resourceId)) {
            resourceId = info.getBookId();
        }
        if (info.getContent() == null) {
            // Not bought yet: the purchase dialog of the chapter.
            int kind = ChapterLoadHelper.KIND_LOAD;
            // The dialog kind follows the direction from the chapter shown: a higher index means
            // next, a lower one previous. With nothing shown yet it is a plain load.
            if (chapterInfo != null && info.getChapterIndex() > chapterInfo.getChapterIndex()) {
                kind = ChapterLoadHelper.KIND_NEXT;
            } else if (chapterInfo != null && info.getChapterIndex() < chapterInfo.getChapterIndex()) {
                kind = ChapterLoadHelper.KIND_PREVIOUS;
            }
            new ChapterLoadHelper(this, info.getChapterIndex(), info.getChapterName()).showPurchase(info, kind);
            return;
        }
        // Worked out before chapterInfo is replaced, since it compares with the old chapter.
        // Moving back opens the new chapter at its last section so paging backwards continues from
        // its end.
        boolean back = chapterInfo != null && info.getChapterIndex() < chapterInfo.getChapterIndex();
        chapterInfo = info;
        onlineChapterIndex = info.getChapterIndex();
        // A chapter without a name is titled with the book name.
        String name = TextUtils.isEmpty(info.getChapterName()) ? getBookName() : info.getChapterName();
        BookParser parser = new BookParser(name, info.getContent());
        bookReader = parser;
        readerView.setBook(parser, 0);
        if (back) {
            readerView.showChapter(parser.getChapterCount() - 1, true);
        }
        WizardHelper.show(this, WizardHelper.WizardType.text_viewer);
    }

    /**
     * Loads the chapter again after the purchase dialog: payHint false buys it without asking.
     */
    public void reloadChapter(boolean payHint, String name, boolean autoBuy, int index) {
        // Online, payHint false sends buy=1 with the request; offline the index is shown from the
        // parsed book.
        if (isOnline()) {
            loadOnlineChapter(index, !payHint);
        } else {
            showChapterIndex(index);
        }
    }

    /**
     * Argument-order overload for callers; forwards to the main reloadChapter.
     */
    void reloadChapter(boolean payHint, int index, String name, String path, boolean autoBuy) {
        reloadChapter(payHint, name, autoBuy, index);
    }

    void reloadChapter(boolean payHint, int index, boolean autoBuy) {
        reloadChapter(payHint, null, autoBuy, index);
    }

    /**
     * A sale picked in a purchase dialog: a custom chapter count (type 1) is bought for that count
     * from the chapter on; another offer's link is followed (the store's purchase action).
     */
    public void onSaleSelected(SaleBean.SaleInfo info, ChapterInfo chapter) {
        // Remembered first, so showPurchasedChapter can load this chapter again once a purchase
        // made through a link is paid.
        purchaseChapterIndex = chapter.getChapterIndex();
        if (info != null && info.getType() == 1) {
            // Type 1 buys in the background through SaleDownloadTask, which reloads the chapter on
            // success.
            new SaleDownloadTask(this, info, chapter).execute();
        } else {
            showSaleInfo(info);
        }
    }

    public void showSaleInfo(SaleBean.SaleInfo info) {
        if (info == null || TextUtils.isEmpty(info.getHref())) {
            return;
        }
        // ndaction: links go to the in-app dispatcher; any other link opens in the common web
        // view.
        if (info.getHref().startsWith("ndaction:")) {
            NdActionDispatcher.getInstance(this).dispatch(info.getHref(), false);
        } else {
            CommWebViewActivity.start(this, info.getHref());
        }
    }

    private boolean isOnline() {
        return entity != null;
    }

    // ---- book state ----

    public String getBookName() {
        // Order of preference: the online chapter's book name, then the parser's, then the local
        // file name, else an empty string.
        if (chapterInfo != null && !TextUtils.isEmpty(chapterInfo.getBookName())) {
            return chapterInfo.getBookName();
        }
        if (bookReader instanceof BookParser) {
            return ((BookParser) bookReader).getBookName();
        }
        return filePath != null ? new File(filePath).getName() : "";
    }

    public int getCurrentChapterIndex() {
        // Offline the view's chapter index is raised to at least 0.
        return isOnline() ? onlineChapterIndex : Math.max(0, readerView.getChapterIndex());
    }

    public List<String> getChapterList() {
        // A new list on every call, empty online until onChapterListLoaded has stored the names.
        ArrayList<String> list = new ArrayList<String>();
        if (isOnline()) {
            if (onlineChapterNames != null) {
                list.addAll(onlineChapterNames);
            }
        } else if (bookReader instanceof BookParser) {
            list.addAll(((BookParser) bookReader).getChapterNames());
        }
        return list;
    }

    /** Path of the open book (the online read URL for an online book). */
    public String getAbsolutePath() {
        return filePath != null ? filePath : readUrl;
    }

    /** Path the book's cache is kept under: the local file, or the book id online. */
    public String getRealPath() {
        return filePath != null ? filePath : resourceId;
    }

    void showChapterIndex(int index) {
        if (isOnline()) {
            int count = chapterInfo != null ? chapterInfo.getChapterCount() : 0;
            // A count of 0, before any chapter is known, lets every non-negative index through.
            // With count 12, indexes 0 to 11 load and 12 is ignored.
            if (index >= 0 && (count == 0 || index < count)) {
                loadOnlineChapter(index, false);
            }
        } else if (bookReader instanceof BookParser) {
            readerView.showChapter(index, false);
        }
    }

    // ---- TextPageView.PageCallback ----

    @Override
    public void onPageShown(int chapterIndex, int offset) {
        readChapter = getCurrentChapterIndex();
        // Moving to another offset clears bookFinished, so the saved progress is 100 only while
        // the end position is unchanged.
        if (offset != readOffset) {
            bookFinished = false;
        }
        readOffset = offset;
    }

    @Override
    public void onMenuRequested() {
        // While auto turning, a tap only stops it. The menu is also held back while disabled or
        // while a pay dialog is up.
        if (autoScrolling) {
            stopAutoScroll();
            return;
        }
        if (!menuEnabled || payDialogShowing) {
            return;
        }
        if (viewerMenu == null) {
            // Built once and reused; chapter and title are refreshed on every open.
            viewerMenu = new ViewerPopupMenu(this, true, this);
        }
        viewerMenu.setChapterInfo(getCurrentChapterIndex(), getBookName());
        viewerMenu.show();
    }

    @Override
    public void onChapterEdge(boolean forward) {
        if (isOnline()) {
            // Online example: at chapter 9 of 10, forward asks for 10, which is past the end and
            // opens the recommendation panel. Before any chapterInfo, count is 0, so every forward
            // step counts as the end.
            int next = onlineChapterIndex + (forward ? 1 : -1);
            int count = chapterInfo != null ? chapterInfo.getChapterCount() : 0;
            if (next < 0) {
                ToastUtils.show("已经是第一页了");
            } else if (next >= count) {
                showRecommendPanel();
            } else {
                loadOnlineChapter(next, false);
            }
            return;
        }
        // Offline the same bounds use the parser's chapter count. The second argument of
        // showChapter is true when moving back, as in onOnlineChapterLoaded.
        BookParser parser = (BookParser) bookReader;
        int next = readerView.getChapterIndex() + (forward ? 1 : -1);
        if (next < 0) {
            ToastUtils.show("已经是第一页了");
        } else if (next >= parser.getChapterCount()) {
            showRecommendPanel();
        } else {
            readerView.showChapter(next, !forward);
        }
    }

    @Override
    public void onNoteSelected() {
        noteMenuPopup.show();
    }

    /**
     * Leaves note mode: the selection is dropped and the keyboard hidden.
     */
    void exitNoteMode() {
        BitmapDecoder.hideKeyboard(this);
        readerView.resetNoteState();
    }

    // ---- end of the book ----

    private void showRecommendPanel() {
        // Marked finished before saving, so the stored progress is 100.
        bookFinished = true;
        saveReadingRecord();
        // The panel is created and added to its container only once; later calls just make both
        // visible again.
        if (recommendPanel == null) {
            recommendPanel = new RecommendPanel(this, this);
            ((ViewGroup) findViewById(R.id.layout_end_recommend)).addView(recommendPanel);
        }
        findViewById(R.id.layout_end_recommend).setVisibility(View.VISIBLE);
        recommendPanel.setVisibility(View.VISIBLE);
        // An online book passes no file path, only the book id.
        recommendPanel.load(isOnline() ? null : filePath, resourceId);
    }

    void hideRecommendPanel() {
        findViewById(R.id.layout_end_recommend).setVisibility(View.GONE);
    }

    @Override
    public void onRecommendSelected(RecommendBean.RecommendData data) {
        // Items without an online link are ignored. Links follow the same ndaction-or-web split as
        // showSaleInfo.
        if (data == null || TextUtils.isEmpty(data.readOnlineHref)) {
            return;
        }
        if (data.readOnlineHref.startsWith("ndaction:")) {
            NdActionDispatcher.getInstance(this).dispatch(data.readOnlineHref, false);
        } else {
            CommWebViewActivity.start(this, data.readOnlineHref);
        }
    }

    @Override
    public void onUnfinishSelected(String path) {
        if (!TextUtils.isEmpty(path)) {
            FileOpener.getInstance(this).open(new File(path));
        }
    }

    // ---- ViewerPopupMenu.ViewerMenuCallback ----

    @Override
    public void onChapterSelected(int chapter) {
        showChapterIndex(chapter);
    }

    @Override
    public void onPreChapter() {
        // Online, showChapterIndex ignores a step below 0 or past the known chapter count.
        showChapterIndex(getCurrentChapterIndex() - 1);
    }

    @Override
    public void onNextChapter() {
        showChapterIndex(getCurrentChapterIndex() + 1);
    }

    @Override
    public void onBack() {
        finish();
    }

    /**
     * The menu button sets a bookmark at the page shown.
     */
    @Override
    public void onMenuButton() {
        // A bookmark needs an open parser. Its summary is the page text cut to 50 characters, and
        // its percent is readOffset over the book length, so offset 2500 of 10000 gives 0.25.
        if (bookReader == null) {
            return;
        }
        BookParser parser = (BookParser) bookReader;
        String summary = readerView.getPageText();
        if (summary.length() > 50) {
            summary = summary.substring(0, 50);
        }
        float percent = parser.length() > 0 ? (float) readOffset / parser.length() : 0;
        addBookmark(getAbsolutePath(), summary.trim(), readOffset, percent, getCurrentChapterIndex(), 0);
    }

    @Override
    public void onShare() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the book name inside 《》 marks, followed by the app name between #
        // signs.
        intent.putExtra(Intent.EXTRA_TEXT, "《" + getBookName() + "》 #" + getString(R.string.sc_app_name) + "#");
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void onComment() {
        ToastUtils.show("长按正文可选取段落，复制或分享");
    }

    @Override
    public void onCatalog() {
        // Online, the chapter names are fetched first; onChapterListLoaded stores them and calls
        // this method again to open the dialog.
        if (isOnline() && onlineChapterNames == null) {
            new ChapterListTask(this, resourceId).execute();
            return;
        }
        if (catalogDialog == null) {
            catalogDialog = new CatalogDialog(this);
        }
        // The same dialog is refilled with the current index and a fresh list on every open.
        catalogDialog.refresh(getCurrentChapterIndex(), getChapterList());
        catalogDialog.show();
    }

    /**
     * The online book's chapter names are read from the book server (null: they could not be):
     * the catalogue opens with them.
     */
    void onChapterListLoaded(List<String> names) {
        // Names are stored before onCatalog runs, so that call skips the fetch; a result after
        // finishing is dropped.
        if (names == null) {
            ToastUtils.show(R.string.sc_common_message_netConnectFail);
        } else if (!isFinishing()) {
            onlineChapterNames = names;
            onCatalog();
        }
    }

    @Override
    public void onDayNightToggle() {
        // Saved before recolouring, so the mode holds when onResume applies the settings again.
        settings.setNightMode(!settings.isNightMode());
        settings.save();
        applyColors();
    }

    @Override
    public void onFontSettings() {
        if (fontMenu == null) {
            fontMenu = new FontSettingMenu(this);
            fontMenu.setSettingListener(this);
        }
        fontMenu.show();
    }

    @Override
    public void onSettings() {
        if (moreMenu == null) {
            moreMenu = new MoreSettingMenu(this);
        }
        moreMenu.show();
    }

    @Override
    public int getChapterCount() {
        if (isOnline()) {
            // Never below 1 online, and 1 offline until a BookParser is open.
            return chapterInfo != null ? Math.max(1, chapterInfo.getChapterCount()) : 1;
        }
        return bookReader instanceof BookParser ? ((BookParser) bookReader).getChapterCount() : 1;
    }

    // ---- FontSettingMenu.SettingListener ----

    @Override
    public void onFontSizeChanged(int fontSize) {
        applyReadSettings();
        readerView.refreshPage();
    }

    @Override
    public void onCustomFormatChanged(int paragraphSpace, int lineSpace) {
        // Applies only the two spacings, not the full applyReadSettings; the line gap is scaled
        // from the saved font size.
        readerView.setLineSpace(getLineSpacePx(lineSpace));
        readerView.setParagraphSpace(BitmapDecoder.dipToPx(paragraphSpace));
        readerView.refreshPage();
    }

    @Override
    public void onFormatChanged() {
        applyReadSettings();
        readerView.refreshPage();
    }

    @Override
    public void onColorChanged(ColorTheme colorTheme) {
        applyColors();
    }

    private void applyReadSettings() {
        readerView.setTextSize(BitmapDecoder.dipToPx(settings.getFontSize()));
        readerView.setLineSpace(getLineSpacePx(settings.getLineSpace()));
        readerView.setParagraphSpace(BitmapDecoder.dipToPx(settings.getParagraphSpace()));
        readerView.setIndent(settings.getIndent());
        readerView.setMargins(BitmapDecoder.dipToPx(settings.getLeftMargin()), BitmapDecoder.dipToPx(settings.getTopMargin()),
                BitmapDecoder.dipToPx(settings.getRightMargin()), BitmapDecoder.dipToPx(settings.getBottomMargin()));
        readerView.setTypeface(TypefaceSettings.getTypeface());
        readerView.setTurnMode(settings.getTurnPageMode());
        readerView.setTurnOptions(settings.isSaveOneLine(), settings.isAlwaysTurnNext());
        readerView.setTurnEffect(settings.isTurnPageEffect());
        // The cached layout mode is a bit mask. With SHOW_STATE_BAR set the window leaves
        // fullscreen so the status bar shows; otherwise it goes fullscreen.
        int layoutMode = PageCurlUtils.getCachedLayoutMode(true);
        readerView.setLayoutMode(layoutMode);
        if ((layoutMode & ReadLayoutSettings.SHOW_STATE_BAR) != 0) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Colours are applied last, after every layout setting.
        applyColors();
    }

    /**
     * The gap between lines: the line spacing setting is a percentage of the font size.
     */
    private int getLineSpacePx(int lineSpace) {
        // Multiplies before dividing so integer division loses less. Example: a font of 40 px with
        // setting 50 gives 20 px.
        return BitmapDecoder.dipToPx(settings.getFontSize()) * lineSpace / 100;
    }

    private void applyColors() {
        boolean night = settings.isNightMode();
        ColorTheme background = ColorThemeManager.getBackgroundTheme(night);
        ColorTheme text = ColorThemeManager.getTextTheme(night);
        // A drawable theme whose resource id is 0 falls back to the plain background colour.
        if (background.getType() == ColorThemeType.drawable && background.getBackgroundDrawable() != 0) {
            readerView.setColors(background.getBackgroundColor(), getResources().getDrawable(background.getBackgroundDrawable()), text.getTextColor());
        } else {
            readerView.setColors(background.getBackgroundColor(), null, text.getTextColor());
        }
    }

    // ---- purchase and menus ----

    public void setMenuEnabled(boolean enabled) {
        menuEnabled = enabled;
    }

    /**
     * Before a pay dialog: menus close and the page waits.
     */
    public void prepareForPayDialog() {
        // Only an open toolbar is hidden, without animation. The flag set next keeps
        // onMenuRequested from reopening it while the dialog is up.
        if (viewerMenu != null && viewerMenu.isShowing()) {
            viewerMenu.hideMenuWithoutAnimation();
        }
        setPayDialogShowing(true);
        readerView.setWaiting(true);
    }

    /**
     * After a pay dialog has closed: the page as it was.
     */
    public void restorePage() {
        readerView.setWaiting(false);
        readerView.refreshPage();
    }

    public void setPayDialogShowing(boolean showing) {
        payDialogShowing = showing;
    }

    /**
     * A purchase through the purchase flow (PaymentHandler) is paid: the chapter it was for is
     * shown.
     */
    public void showPurchasedChapter() {
        setPayDialogShowing(false);
        // Offline there is no chapter to load; only the flag is cleared.
        if (isOnline()) {
            loadOnlineChapter(purchaseChapterIndex, false);
        }
    }

    // ---- more settings: eye protection, auto turning, search ----

    public boolean isEyeProtectMode() {
        return settings.isEyeProtectMode();
    }

    public void setEyeProtectMode(boolean on) {
        // The setting and the overlay's visibility change together.
        settings.setEyeProtectMode(on);
        eyeProtectView.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns a page every eight seconds until the page is tapped.
     */
    public void startAutoScroll() {
        autoScrolling = true;
        // Removing first keeps repeated starts from queueing two chains of page turns.
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
        autoScrollHandler.postDelayed(autoScrollRunnable, 8000L);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Shows the next place of the word after the page shown; false when there is none.
     */
    public boolean searchText(String keyword) {
        if (TextUtils.isEmpty(keyword) || !(bookReader instanceof BookParser)) {
            return false;
        }
        BookParser parser = (BookParser) bookReader;
        // The whole text is searched from the end of the page shown, wrapping to the start. A page
        // at offset 1000 holding 800 characters starts the search at 1800; if nothing follows, it
        // retries from 0. Math.min keeps the start inside the text on the last page.
        String all = parser.getText(0, parser.length());
        int from = readerView.getOffset() + readerView.getPageText().length();
        int at = all.indexOf(keyword, Math.min(from, all.length()));
        if (at < 0) {
            at = all.indexOf(keyword);
        }
        if (at < 0) {
            return false;
        }
        readerView.showOffset(at);
        return true;
    }

    private class AutoScrollRunnable implements Runnable {
        @Override
        public void run() {
            // Ends the chain once auto turning is off or the activity is finishing; otherwise it
            // turns one page and reposts itself 8 s later.
            if (!autoScrolling || isFinishing()) {
                return;
            }
            readerView.nextPage();
            autoScrollHandler.postDelayed(this, 8000L);
        }
    }

    /**
     * Counts the continuous reading time from now: the eye-strain reminder comes once the chosen
     * interval has passed (sc_options_cumulate_time: none, 30, 60, 90, 120 minutes).
     */
    private void startRestReminder() {
        restHandler.removeCallbacks(restReminder);
        // Example: index 2 means 60 minutes, posted 3,600,000 ms ahead; index 0 posts nothing.
        int minutes = settings.getCumulateTimeIndex() * 30;
        if (minutes > 0) {
            restHandler.postDelayed(restReminder, minutes * 60000L);
        }
    }

    private class RestReminderRunnable implements Runnable {
        @Override
        public void run() {
            ToastUtils.show(R.string.sc_tig_eye_2, settings.getCumulateTimeIndex() * 30);
            // Restarting after the toast repeats the reminder every interval while the activity
            // stays resumed.
            startRestReminder();
        }
    }

    // ---- reading position ----

    /**
     * Stores the reading position for the shelf (progress, chapter) and the next opening.
     */
    private void saveReadingRecord() {
        // Online books keep no local reading record.
        if (!(bookReader instanceof BookParser) || isOnline()) {
            return;
        }
        BookParser parser = (BookParser) bookReader;
        // Example: offset 2500 in 10000 characters stores 25. The long multiplier keeps 100 times
        // a large offset from overflowing int, and a finished book stores 100.
        int percent = bookFinished ? 100 : (parser.length() > 0 ? (int) (100L * readOffset / parser.length()) : 0);
        ReadingRecord.save(filePath, parser.getBookName(), readOffset, readChapter, parser.getChapterName(readChapter), parser.getChapterCount(), percent);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        setKeepScreenOn(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys turn pages and the menu key opens the toolbar, all consumed. Back only
        // closes the end-of-book panel while it is visible; otherwise default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            readerView.nextPage();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            readerView.previousPage();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            onMenuRequested();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && findViewById(R.id.layout_end_recommend).getVisibility() == View.VISIBLE) {
            hideRecommendPanel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Settings changed on other screens: restore defaults, page turning, reading UI, typeface.
        setScreenOrientation(settings.getScreenOrientation());
        if (settings.isDefaultsRestored() || settings.isPageSettingChanged()) {
            settings.setDefaultsRestored(false);
            settings.setPageSettingChanged(false);
            eyeProtectView.setVisibility(settings.isEyeProtectMode() ? View.VISIBLE : View.GONE);
        }
        // Every resume reapplies all reading settings and restarts the rest timer, so the reminder
        // counts from the latest resume.
        applyReadSettings();
        readerView.refreshPage();
        startRestReminder();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops both timers and saves the position whenever the activity leaves the foreground.
        stopAutoScroll();
        restHandler.removeCallbacks(restReminder);
        saveReadingRecord();
    }

    @Override
    protected void onDestroy() {
        // Releases the popups, panel, receiver and dialog this activity holds before the base
        // class tears down.
        stopAutoScroll();
        if (loadingMenu != null) {
            loadingMenu.removeFromWindow();
        }
        if (recommendPanel != null) {
            recommendPanel.release();
        }
        if (moreMenu != null) {
            moreMenu.unregisterResetReceiver();
        }
        if (purchaseDialog != null) {
            purchaseDialog.dismiss();
        }
        WizardHelper.dismiss(WizardHelper.WizardType.text_viewer);
        super.onDestroy();
    }
}
