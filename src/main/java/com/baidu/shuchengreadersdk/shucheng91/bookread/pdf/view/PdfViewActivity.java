/*
 * open checks the plugin state and either starts this activity with the path and page as extras or
 * sends the user to the plugin detail page. onCreate builds a single full-screen ImageView, opens
 * the file read-only into a PdfRenderer and shows the start page, and any failure there shows a
 * toast and finishes. showPage renders one page into a screen-wide bitmap, and taps step through
 * pages with it. The renderer and its descriptor live as long as the activity and are closed in
 * onDestroy, renderer first.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.pdf.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.ReaderActivity;
import com.baidu.shuchengreadersdk.shucheng91.plugin.PlugInDetailActivity;
import com.baidu.shuchengreadersdk.shucheng91.plugin.PlugInUtils;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.io.File;

/**
 * The PDF reader. PDF needs the PDF plugin: without it the user is told so and sent to the
 * plugin page. Shows one page at a time; a tap on the left half turns back, on the right half
 * forward.
 */
public class PdfViewActivity extends ReaderActivity implements View.OnTouchListener {

    private static final String EXTRA_PATH = "absolutePath";
    private static final String EXTRA_PAGE = "page";

    private ImageView pageView;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    private int page;

    /**
     * Opens the PDF at the page (0 = first), or the plugin page when the plugin is missing.
     */
    public static void open(Activity activity, String path, int page) {
        // Any state other than installed leads to the plugin page, which gets the same type 1 used
        // in this state check.
        if (PlugInUtils.getPluginState(1, "pdfparser") != PlugInUtils.STATE_INSTALLED) {
            ToastUtils.show("阅读PDF需要先安装PDF插件");
            Intent intent = new Intent(activity, PlugInDetailActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("need_get_info", true);
            activity.startActivity(intent);
            return;
        }
        Intent intent = new Intent(activity, PdfViewActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_PAGE, page);
        activity.startActivity(intent);
    }

    @Override
    public ActivityType getActivityType() {
        return ActivityType.pdf_viewer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageView = new ImageView(this);
        pageView.setBackgroundColor(Color.WHITE);
        pageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pageView.setOnTouchListener(this);
        setContentView(pageView);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        // With no page extra, reading starts at the first page.
        page = getIntent().getIntExtra(EXTRA_PAGE, 0);
        try {
            // A missing path makes new File throw, and the catch handles that like any unreadable
            // file.
            descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            showPage(page);
        } catch (Exception e) {
            LogUtil.e(e);
            ToastUtils.show("无法打开此PDF文件");
            finish();
        }
    }

    private void showPage(int index) {
        // An index out of range is ignored, so tapping left on the first page or right on the last
        // one does nothing and page keeps its value.
        if (renderer == null || index < 0 || index >= renderer.getPageCount()) {
            return;
        }
        // page is only updated after the range check, so it always names a real page.
        page = index;
        PdfRenderer.Page pdfPage = renderer.openPage(index);
        int width = Math.max(1, getResources().getDisplayMetrics().widthPixels);
        // The height keeps the page's aspect ratio; e.g. a 1080 px screen and a 612×792 page give
        // 1080 × 792 / 612 = 1397 px, and the max(1) guards stop a zero-width page from dividing
        // by zero.
        int height = Math.max(1, width * pdfPage.getHeight() / Math.max(1, pdfPage.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The bitmap is filled white first, so areas the page leaves undrawn show white rather
        // than transparent.
        bitmap.eraseColor(Color.WHITE);
        pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // PdfRenderer keeps only one page open at a time, so the page must be closed before the
        // next openPage.
        pdfPage.close();
        pageView.setImageBitmap(bitmap);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Left of the middle goes back one page, the middle and right go forward.
            showPage(event.getX() < v.getWidth() / 2 ? page - 1 : page + 1);
        }
        // Consuming every event, including ACTION_DOWN, is what makes the matching ACTION_UP
        // arrive here.
        return true;
    }

    @Override
    protected void onDestroy() {
        // The renderer is closed before the descriptor it reads from; a failure is only logged, so
        // super.onDestroy still runs.
        try {
            if (renderer != null) {
                renderer.close();
            }
            if (descriptor != null) {
                descriptor.close();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        super.onDestroy();
    }
}
