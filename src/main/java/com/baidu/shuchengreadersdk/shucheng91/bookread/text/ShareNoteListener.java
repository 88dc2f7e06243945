/*
 * On click, shares the current note's text through the system chooser as a plain-text SEND intent,
 * built from the book name, the note text and the app name.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.content.Intent;
import android.view.View;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng91.favorite.data.NoteBean;
import com.nd.android.pandareaderlib.parser.BookParser;

class ShareNoteListener implements View.OnClickListener
{
  final NotePopupMenu noteMenu;

  ShareNoteListener(NotePopupMenu noteMenu) {
    this.noteMenu = noteMenu;
  }

  @Override
  public void onClick(View view)
  {
    String noteText = "";
    NoteBean noteBean = this.noteMenu.activity.readerView.getCurNoteBean();
    if (noteBean != null) {
      // Reads the note's span from the book parser, with CRLF normalised to LF; with no current
      // note the text stays empty.
      noteText = ((BookParser)this.noteMenu.activity.bookReader).getText(noteBean.getStartOffset(), noteBean.getEndOffset());
      if ((noteText != null) && (!noteText.equals("")))
        noteText = noteText.replaceAll("\r\n", "\n");
    }
    // Book "A" with note "b" yields A：“b” #<app name>#.
    String shareText = this.noteMenu.activity.getBookName() + "：“" + noteText + "” #" + this.noteMenu.activity.getString(R.string.sc_app_name) + "#";
    // A null chooser title leaves the heading to the platform's default.
    this.noteMenu.activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText), null));
  }
}
