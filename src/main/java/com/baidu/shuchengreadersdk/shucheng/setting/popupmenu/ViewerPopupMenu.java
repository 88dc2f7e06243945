/*
 * Shows the reader's top bar, bottom bar and chapter slider as one popup, with a share/comment
 * submenu and a chapter info bar that open inside it. All clicks go to one
 * ViewerMenuClickListener, which works directly on the package-visible viewerMenu,
 * chapterInfoLayout, chapterHistory and callback. A history of the two latest chapter positions
 * lets the chapter back button return to an earlier position. The slider's maximum comes from the
 * callback's chapter count on the first show, so setChapterInfo can run before the menu has ever
 * been shown.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.SearchEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.menu.AbsPopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.menu.PopupMenu;
import com.baidu.shuchengreadersdk.shucheng91.setting.ReaderSettings;

import java.util.LinkedList;

/**
 * Displays the viewer's toolbar, bottom bar, chapter bar.
 */
public class ViewerPopupMenu extends AbsPopupMenu {

    private Context context;

    /**
     * The share and comment submenu; it stays hidden until the menu button opens it.
     */
    View viewerMenu;
    private View topLayout, bottomLayout;
    private TextView nameLabel;
    private View menuButton, commentButton, commentDivider;

    private SeekBar chapterProgress;
    /**
     * Set on the first onPreShow to the chapter count minus one and used as the divisor for the
     * percent text.
     */
    private int maxProgress;
    private TextView chapterNameText, chapterPercentText;
    private ImageView dayNightButton;

    LinearLayout chapterInfoLayout;
    private ImageView chapterBackButton;

    final ViewerMenuCallback callback;

    /**
     * Holds the two latest chapter positions, oldest first.
     */
    CappedHistoryQueue chapterHistory = new CappedHistoryQueue(2);

    private View.OnClickListener clickListener = new ViewerMenuClickListener(this);

    /**
     * @param context The Context the view is running in, through which it can access the
     *                current theme, resources, etc.
     */

    public ViewerPopupMenu(Context context, boolean animate, ViewerMenuCallback callback) {
        super(context, animate);
        this.context = context;
        this.callback = callback;

        // The content layout must be set first, because every init step finds its views in it.
        setContentLayout(R.layout.sc_layout_textview_popmenu);
        initBars();
        initMenuViews();
        initChapterViews();
        initBottomButtons();
    }

    private void initBars() {
        topLayout = findView(R.id.view_menu_top_layout);
        topLayout.setVisibility(View.GONE);
        bottomLayout = findView(R.id.bottom_bar);
        bottomLayout.setVisibility(View.GONE);
        findView(R.id.middle_view).setOnClickListener(clickListener);
    }

    private void initMenuViews() {
        nameLabel = (TextView) findView(R.id.name_label);

        findView(R.id.top_back).setOnClickListener(clickListener);
        menuButton = findView(R.id.menu_btn);
        menuButton.setOnClickListener(clickListener);


        viewerMenu = findView(R.id.viewer_menu);
        viewerMenu.setVisibility(View.GONE);

        viewerMenu.findViewById(R.id.share).setOnClickListener(clickListener);
        commentButton = viewerMenu.findViewById(R.id.comment);
        commentDivider = viewerMenu.findViewById(R.id.comment_divider);
        commentButton.setOnClickListener(clickListener);
    }

    private void initChapterViews() {
        chapterInfoLayout = (LinearLayout) findView(R.id.chapter_info_rl);
        findView(R.id.pre_chapter).setOnClickListener(clickListener);
        findView(R.id.next_chapter).setOnClickListener(clickListener);
        chapterBackButton = (ImageView) findView(R.id.chapter_back);
        chapterBackButton.setOnClickListener(clickListener);
        chapterNameText = (TextView) findView(R.id.tv_chapter_name);
        chapterPercentText = (TextView) findView(R.id.chapter_per);
        chapterProgress = (SeekBar) findView(R.id.chapter_progress);

        // Tag 1 marks a slider whose maximum has not been set yet; onPreShow changes it to 2 once
        // it has set the maximum.
        chapterProgress.setTag(1);

        chapterProgress.setOnSeekBarChangeListener(new ChapterSeekBarListener(this));
    }

    private void initBottomButtons() {
        dayNightButton = (ImageView) findView(R.id.menu_day_night_mode);
        dayNightButton.setOnClickListener(clickListener);

        findView(R.id.menu_catalog).setOnClickListener(clickListener);
        findView(R.id.menu_font).setOnClickListener(clickListener);
        findView(R.id.menu_setting).setOnClickListener(clickListener);
    }


    @Override
    public void show() {
        super.show();
        // The day/night button shows the mode the reader is in.
        updateDayNightIcon();
    }

    @Override
    public void dismiss() {
        // Closes the submenu, clears the button's selection and hides the chapter info bar before
        // the base dismiss, so the next show starts with only the bars; hideMenuWithoutAnimation
        // does the same cleanup.
        viewerMenu.setVisibility(View.GONE);
        deselectMenuButton();

        if (chapterInfoLayout.getVisibility() == View.VISIBLE) {
            chapterInfoLayout.setVisibility(View.GONE);
        }

        super.dismiss();
    }

    @Override
    public void hideMenuWithoutAnimation() {
        viewerMenu.setVisibility(View.GONE);
        deselectMenuButton();

        if (chapterInfoLayout.getVisibility() == View.VISIBLE) {
            chapterInfoLayout.setVisibility(View.GONE);
        }

        super.hideMenuWithoutAnimation();
    }

    public void setChapterInfo(int chapter, String name) {
        if (TextUtils.isEmpty(name)) {
            nameLabel.setText("");
        } else {
            nameLabel.setText(name);
        }
        // Resets the history to this chapter alone and disables chapter back, so the next slider
        // change becomes the first position there is to return to.
        chapterHistory.clear();
        chapterHistory.addWithLimit(chapter);
        chapterProgress.setProgress((Integer) chapterHistory.peek());
        chapterBackButton.setEnabled(false);
    }

    public void updateChapterProgress(int chapter, String name) {
        // Swaps the submenu for the chapter info bar before showing the new position.
        if (viewerMenu.getVisibility() == View.VISIBLE) {
            viewerMenu.setVisibility(View.GONE);
        }
            if (chapterInfoLayout.getVisibility() == View.GONE) {
                chapterInfoLayout.setVisibility(View.VISIBLE);
            }

        chapterNameText.setText(name);
        chapterHistory.addWithLimit(chapter);
        // For example chapter 24 with maxProgress 49 gives 100 * 24 / 49 = 48.98, shown as 48.98%.
        chapterPercentText.setText(String.format("%3.2f%%", 100d * chapter / maxProgress));
        chapterProgress.setProgress(chapter);

        // Back is enabled once two entries exist: setChapterInfo(10) then
        // updateChapterProgress(14) gives 10 then 14, and back returns to 10; a third update drops
        // 10.
        if (chapterHistory.size() == 2) {
            chapterBackButton.setEnabled(true);
        } else {
            chapterBackButton.setEnabled(false);
        }
    }

    public interface ViewerMenuCallback {
        void onChapterSelected(int chapter);
        void onPreChapter();
        void onNextChapter();

        void onBack();
        void onMenuButton();
        void onShare();
        void onComment();

        void onCatalog();
        void onDayNightToggle();
        void onFontSettings();
        void onSettings();

        int getChapterCount();
    }

    /**
     * A LinkedList with limited capacity.
     */
    static class CappedHistoryQueue extends LinkedList {
        /**
         * Maximum number of entries; adding to a full queue first removes the oldest.
         */
        private int capacity;

        public CappedHistoryQueue(int capacity) {
            this.capacity = capacity;
        }

        @Override
        public boolean offer(Object object) {
            // Routes queue-style offers through the capped add, so any non-Integer argument fails
            // the cast.
            return addWithLimit((Integer) object);
        }

        /**
         * With capacity 2, adding 5 to 3 then 4 polls 3 off the head and leaves 4 then 5.
         */
        public boolean addWithLimit(Integer integer) {
            if (super.size() >= capacity) {
                super.poll();
            }
            return super.offer(integer);
        }
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        return null;
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        return false;
    }

    /**
     * Selected state marks the menu button while its submenu is open; the click listener always
     * changes both together.
     */
    public void selectMenuButton() {
        menuButton.setSelected(true);
    }

    public void deselectMenuButton() {
        menuButton.setSelected(false);
    }

    @Override
    public void onDismiss(PopupMenu menu) {

    }

    public void startDismiss() {
    }

    public void showNightMenu() {
    }

    @Override
    protected void onPreShow() {
        if ((int) chapterProgress.getTag() == 1) {
            chapterProgress.setTag(2);
            // For example 50 chapters give a maximum of 49, so slider positions run from 0 to 49.
            maxProgress = callback.getChapterCount() - 1;
            chapterProgress.setMax(maxProgress);
            // A progress set before the maximum was clamped to the default maximum, so it is set
            // again from the history.
            if (!chapterHistory.isEmpty()) {
                chapterProgress.setProgress((Integer) chapterHistory.peekLast());
            }
        }

        // The chapter info bar is closed on every show, so the menu opens with just the top and
        // bottom bars.
        if (chapterInfoLayout.getVisibility() == View.VISIBLE) {
            chapterInfoLayout.setVisibility(View.GONE);
        }

        // Each bar is made visible before its slide-in starts, and each animation gets a listener
        // bound to that bar.
        topLayout.setVisibility(View.VISIBLE);
        Animation animation = createSlideInFromTop();
        animation.setAnimationListener(new ClearAnimationListener(topLayout));
        topLayout.startAnimation(animation);
        bottomLayout.setVisibility(View.VISIBLE);
        animation = createSlideInFromBottom();
        animation.setAnimationListener(new ClearAnimationListener(bottomLayout));
        bottomLayout.startAnimation(animation);
    }

    @Override
    protected void onPreDismiss() {
        if (chapterInfoLayout.getVisibility() == View.VISIBLE) {
            chapterInfoLayout.setVisibility(View.GONE);
        }
        // The bars are set GONE before their slide-out animations start.
        topLayout.setVisibility(View.GONE);
        Animation animation = createSlideOutToTop();
        animation.setAnimationListener(new ClearAnimationListener(topLayout));
        topLayout.startAnimation(animation);
        bottomLayout.setVisibility(View.GONE);
        animation = createSlideOutToBottom();
        animation.setAnimationListener(new ClearAnimationListener(bottomLayout));
        bottomLayout.startAnimation(animation);
    }

    /**
     * Follows ReaderSettings night mode.
     */
    public void updateDayNightIcon() {
        // Called from show, so the icon matches the mode each time the menu opens.
        if (ReaderSettings.getInstance().isNightMode()) {
            dayNightButton.setImageResource(R.drawable.sc_viewer_menu_night);
        } else {
            dayNightButton.setImageResource(R.drawable.sc_viewer_menu_day);
        }
    }

    private class ClearAnimationListener implements Animation.AnimationListener {
        private View view;

        public ClearAnimationListener(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // Only a repeat clears the view's animation; the start and end callbacks do nothing.
            view.clearAnimation();
        }
    }
}
