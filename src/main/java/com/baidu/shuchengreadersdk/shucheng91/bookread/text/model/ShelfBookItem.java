/*
 * Pairs a book with its source, favorite for a history entry or file for a shelf file;
 * createBookCover prefers favorite when both are set.
 */
package com.baidu.shuchengreadersdk.shucheng91.bookread.text.model;

import com.baidu.shuchengreadersdk.shucheng91.favorite.model.FavoriteBook;

import java.io.File;

/**
 * A book offered at the end of a book: a reading-history entry, or a shelf file.
 */
public class ShelfBookItem {
    public FavoriteBook favorite;
    public File file;

    public ShelfBookItem(FavoriteBook favorite, File file) {
        this.favorite = favorite;
        this.file = file;
    }
}
