/*
 * Holds one int, the saved system brightness, and writes it to and reads it from a Parcel. Until
 * it is set, the value is -1.
 */
package com.baidu.shuchengreadersdk.shucheng91.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Snapshot of the system settings the reader changes while it runs (the system screen
 * brightness), kept across a restart under the key "systemSet".
 */
public class ModeSet implements Parcelable {

    private int systemBrightness = -1;

    public ModeSet() {
    }

    /**
     * Reads back the single int that writeToParcel writes. If fields are added, the order of the
     * reads here must match the order of the writes.
     */
    protected ModeSet(Parcel in) {
        systemBrightness = in.readInt();
    }

    public int getSystemBrightness() {
        return systemBrightness;
    }

    public void setSystemBrightness(int systemBrightness) {
        this.systemBrightness = systemBrightness;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(systemBrightness);
    }

    /**
     * Required by Parcelable to rebuild ModeSet instances and arrays from a Parcel.
     */
    public static final Creator<ModeSet> CREATOR = new Creator<ModeSet>() {
        @Override
        public ModeSet createFromParcel(Parcel in) {
            return new ModeSet(in);
        }

        @Override
        public ModeSet[] newArray(int size) {
            return new ModeSet[size];
        }
    };
}
