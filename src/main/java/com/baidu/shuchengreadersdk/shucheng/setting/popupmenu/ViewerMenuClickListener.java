/*
 * Handles every click in ViewerPopupMenu by view id, adjusting the menu's own panels and then
 * forwarding the action to its ViewerMenuCallback. Back, share and comment dismiss the menu with
 * animation before calling back, while catalog, day/night, font and settings hide it without
 * animation first. The menu button and the middle area toggle the share and comment submenu, and
 * chapter back uses the menu's two-entry chapter history. Any id not matched dismisses the menu.
 */
package com.baidu.shuchengreadersdk.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.util.BitmapDecoder;

class ViewerMenuClickListener implements View.OnClickListener {

  final ViewerPopupMenu menu;

  ViewerMenuClickListener(ViewerPopupMenu viewerPopupMenu) {
    super();
    this.menu = viewerPopupMenu;
  }

  @Override
  public void onClick(View v) {
    BitmapDecoder.mark(this.menu.hashCode(), 800);
    int id = v.getId();
    if (id == R.id.top_back) {
      this.menu.dismiss();
      this.menu.callback.onBack();

    } else if (id == R.id.menu_btn) {
      // Opens or closes the share/comment submenu; the button is selected while it is open.
      if (this.menu.viewerMenu.getVisibility() == View.VISIBLE) {
        this.menu.viewerMenu.setVisibility(View.GONE);
        this.menu.deselectMenuButton();
      } else {
        // The chapter info bar is closed so that only the submenu shows.
        if (this.menu.chapterInfoLayout.getVisibility() == View.VISIBLE) {
          this.menu.chapterInfoLayout.setVisibility(View.GONE);
        }
        this.menu.viewerMenu.setVisibility(View.VISIBLE);
        this.menu.selectMenuButton();
      }
      // The callback is told in both branches, whether the submenu opened or closed.
      this.menu.callback.onMenuButton();

    } else if (id == R.id.bookmark) {
      this.menu.callback.onMenuButton();

    } else if (id == R.id.share) {
      this.menu.dismiss();
      this.menu.callback.onShare();

    } else if (id == R.id.comment) {
      this.menu.dismiss();
      this.menu.callback.onComment();

    } else if (id == R.id.middle_view) {
      // A tap on the middle area first closes an open submenu; only when no submenu is open does
      // it dismiss the whole menu.
      if (this.menu.viewerMenu.getVisibility() == View.VISIBLE) {
        this.menu.viewerMenu.setVisibility(View.GONE);
        this.menu.deselectMenuButton();
      } else {
        if (this.menu.chapterInfoLayout.getVisibility() == View.VISIBLE) {
          this.menu.chapterInfoLayout.setVisibility(View.GONE);
        }
        this.menu.dismiss();
      }

    } else if (id == R.id.pre_chapter) {
      this.menu.callback.onPreChapter();

    } else if (id == R.id.next_chapter) {
      this.menu.callback.onNextChapter();

    } else if (id == R.id.menu_catalog) {
      this.menu.hideMenuWithoutAnimation();
      this.menu.callback.onCatalog();

    } else if (id == R.id.menu_day_night_mode) {
      this.menu.hideMenuWithoutAnimation();
      this.menu.callback.onDayNightToggle();

    } else if (id == R.id.menu_font) {
        this.menu.hideMenuWithoutAnimation();
      this.menu.callback.onFontSettings();

    } else if (id == R.id.menu_setting) {
        this.menu.hideMenuWithoutAnimation();
      this.menu.callback.onSettings();

    } else if (id == R.id.chapter_back) {
      // Returns only when the history holds two entries: peekFirst is the older one, so a history
      // of 12 then 30 jumps to 12, and the cleared history makes further taps do nothing until two
      // chapters are recorded again.
      if (this.menu.chapterHistory.size() == 2) {
        this.menu.callback.onChapterSelected((Integer) menu.chapterHistory.peekFirst());
        this.menu.chapterHistory.clear();
      }
    } else {
        this.menu.dismiss();
    }
  }
}
