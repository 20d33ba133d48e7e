package com.tapsdk.tapad;

import android.os.Parcel;
import android.os.Parcelable;

/** The host's request for an ad, handed to the ad's screen with the ad. */
public class AdRequest implements Parcelable {
    /** The ad space asked for. */
    public long spaceId;

    public AdRequest() {
    }

    protected AdRequest(Parcel in) {
        spaceId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(spaceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdRequest> CREATOR = new Creator<AdRequest>() {
        @Override
        public AdRequest createFromParcel(Parcel in) {
            return new AdRequest(in);
        }

        @Override
        public AdRequest[] newArray(int size) {
            return new AdRequest[size];
        }
    };
}
