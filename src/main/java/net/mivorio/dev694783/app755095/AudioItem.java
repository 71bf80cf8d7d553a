/*
 * A Parcelable with no state. writeToParcel writes nothing and CREATOR returns a fresh instance
 * without reading the parcel, so any instance round-trips as an empty object. The private
 * constructor leaves CREATOR as the only way to create instances.
 */
package net.mivorio.dev694783.app755095;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

}
