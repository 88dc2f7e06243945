/*
 * On click, copies the text of the reader view's current note to the clipboard and shows a success
 * toast. The text is read from the book parser between the note's start and end offsets, with CRLF
 * line ends turned into LF. With no current note, an empty string is copied. Any exception is
 * printed and skips the toast.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text;

import android.text.ClipboardManager;
import android.view.View;

import com.baidu.shuchengreadersdk.R;
import com.baidu.shuchengreadersdk.shucheng.ui.common.ToastUtils;
import com.baidu.shuchengreadersdk.shucheng91.favorite.data.NoteBean;
import com.nd.android.pandareaderlib.parser.BookParser;

class CopyNoteListener
  implements View.OnClickListener
{
  final NotePopupMenu noteMenu;

  CopyNoteListener(NotePopupMenu noteMenu)
  {
    this.noteMenu = noteMenu;
  }

  @Override
  public void onClick(View view)
  {
    try
    {
      String noteText = "";
      NoteBean noteBean = this.noteMenu.activity.readerView.getCurNoteBean();
      if (noteBean != null)
      {
        // The cast requires `bookReader` to be a `BookParser`; otherwise the exception lands in
        // the catch and nothing is copied.
        noteText = ((BookParser)this.noteMenu.activity.bookReader).getText(noteBean.getStartOffset(), noteBean.getEndOffset());
        if ((noteText != null) && (!noteText.equals("")))
          noteText = noteText.replaceAll("\r\n", "\n");
      }
      ((ClipboardManager)this.noteMenu.activity.getSystemService("clipboard")).setText(noteText);
      ToastUtils.show(this.noteMenu.activity.getString(R.string.sc_hint_copy_success));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
