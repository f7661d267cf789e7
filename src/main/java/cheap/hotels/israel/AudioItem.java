/*
 * Carries the one URL the audio service plays across a Parcel, so its broadcasts can hold the
 * item; writeToParcel writes only the url and CREATOR rebuilds the item from it.
 */
package cheap.hotels.israel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The item the audio service plays, as its broadcasts carry it.
 */
public class AudioItem implements Parcelable {
    final String url;

    public AudioItem(String url) {
        this.url = url;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override public AudioItem createFromParcel(Parcel source) {
            // Reads the string back in the order writeToParcel wrote it; a null url also survives
            // the trip.
            return new AudioItem(source.readString());
        }

        @Override public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
