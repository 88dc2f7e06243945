/*
 * Rebuilds DownloadData objects from a Parcel through the DownloadData(Parcel) constructor, and
 * makes arrays for them, as the platform's Parcelable creator contract asks.
 */
package com.baidu.shuchengreadersdk.shucheng91.download;

import android.os.Parcel;
import android.os.Parcelable;

class DownloadDataCreator implements Parcelable.Creator<DownloadData> {

    @Override
    public DownloadData createFromParcel(Parcel source) {
        return new DownloadData(source);
    }

    @Override
    public DownloadData[] newArray(int size) {
        return new DownloadData[size];
    }
}
