/*
 * A plain holder of a note's start and end offsets, with a getter and a setter for each; both are
 * 0 until set.
 */
package com.baidu.shuchengreadersdk.shucheng91.favorite.data;

/**
 * A note's text range in the book: character offsets of its start and end.
 */
public class NoteBean {
    private int startOffset;
    private int endOffset;

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }
}
