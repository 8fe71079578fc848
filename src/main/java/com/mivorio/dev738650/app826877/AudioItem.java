/*
 * A Parcelable with no state: writeToParcel writes nothing and CREATOR returns a fresh instance
 * without reading, so it travels through a Parcel only as an empty marker object.
 */
package com.mivorio.dev738650.app826877;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int n) {
            return new AudioItem[n];
        }
    };
    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int n) {
    }
}
