package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

/** One ad as the component shows it. Parcelable, since it travels in intents. */
public class AdInfo implements Parcelable {
    public AppInfo appInfo;
    public MaterialInfo materialInfo;

    public AdInfo() {
    }

    protected AdInfo(Parcel in) {
        appInfo = (AppInfo) in.readSerializable();
        materialInfo = (MaterialInfo) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(appInfo);
        dest.writeSerializable(materialInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdInfo> CREATOR = new Creator<AdInfo>() {
        @Override
        public AdInfo createFromParcel(Parcel in) {
            return new AdInfo(in);
        }

        @Override
        public AdInfo[] newArray(int size) {
            return new AdInfo[size];
        }
    };
}
