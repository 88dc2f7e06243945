/*
 * Leaves note mode on click: the activity exits note mode, and the reader view drops its noting
 * flag, selection and note state. The view then reloads and refreshes the book's notes and
 * redraws, so the redraw sees the refreshed notes. The note popup is closed last.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.view.View;

class ExitNoteModeListener
  implements View.OnClickListener
{
  final NotePopupMenu noteMenu;

  ExitNoteModeListener(NotePopupMenu noteMenu)
  {
    this.noteMenu = noteMenu;
  }

  @Override
  public void onClick(View view)
  {
    this.noteMenu.activity.exitNoteMode();
    this.noteMenu.activity.readerView.setNoting(false);
    this.noteMenu.activity.readerView.clearSelection();
    this.noteMenu.activity.readerView.resetNoteState();
    this.noteMenu.activity.readerView.setBookNotes();
    this.noteMenu.activity.readerView.refreshNotes();
    this.noteMenu.activity.readerView.invalidate();
    this.noteMenu.activity.noteMenuPopup.dismiss();
  }
}
