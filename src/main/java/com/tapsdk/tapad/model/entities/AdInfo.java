/*
 * Holds one ad's data in public fields and moves it through intents as a Parcelable. writeToParcel
 * and the Parcel constructor handle the same fields in the same order: strings and numbers
 * directly, everything else as Serializable, with the interstitial fields handled by a pair of
 * helpers in the middle. The two header getters return empty lists instead of null.
 */
package com.tapsdk.tapad.model.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One ad as the component shows it. Parcelable, since it travels in intents. */
public class AdInfo implements Parcelable {
    public AppInfo appInfo;
    public MaterialInfo materialInfo;
    /** What the ad's button does (interactionType 1: the app is downloaded in the component). */
    public InteractionInfo btnInteractionInfo;
    /** The page a tap opens when the ad is not handled in the component. */
    public String landingUrl;
    public ArrayList<TagDetail> highlightTags;
    public String trackId;
    public TrackBackData trackBackData;
    /** Reports the ad's events; without it, clicks go to clickMonitorUrls. */
    public TapADTrackerObject tapADTrackerObject;
    public ArrayList<String> clickMonitorUrls;
    public ArrayList<DynamicHeader> clickMonitorHeaders;

    /**
     * Leaves every field at its default, with renderStyles already set by its initializer.
     */
    public AdInfo() {
    }

    @SuppressWarnings("unchecked")
    protected AdInfo(Parcel in) {
        // readSerializable needs each of these classes, and everything they hold, to be
        // Serializable.
        appInfo = (AppInfo) in.readSerializable();
        materialInfo = (MaterialInfo) in.readSerializable();
        btnInteractionInfo = (InteractionInfo) in.readSerializable();
        landingUrl = in.readString();
        highlightTags = (ArrayList<TagDetail>) in.readSerializable();
        trackId = in.readString();
        trackBackData = (TrackBackData) in.readSerializable();
        tapADTrackerObject = (TapADTrackerObject) in.readSerializable();
        clickMonitorUrls = (ArrayList<String>) in.readSerializable();
        clickMonitorHeaders = (ArrayList<DynamicHeader>) in.readSerializable();
        // These five fields sit between clickMonitorHeaders and logoInfo on both the reading and
        // the writing side.
        readInterstitialFields(in);
        logoInfo = (LogoInfo) in.readSerializable();
        incentiveTime = in.readInt();
    }

    /** The headers sent with the click monitor requests, empty when there are none. */
    public List<DynamicHeader> getClickMonitorHeaderListWrapper() {
        // The stored list itself is returned when present, not a copy.
        return clickMonitorHeaders != null ? clickMonitorHeaders : Collections.<DynamicHeader>emptyList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(appInfo);
        dest.writeSerializable(materialInfo);
        dest.writeSerializable(btnInteractionInfo);
        dest.writeString(landingUrl);
        dest.writeSerializable(highlightTags);
        dest.writeString(trackId);
        dest.writeSerializable(trackBackData);
        dest.writeSerializable(tapADTrackerObject);
        dest.writeSerializable(clickMonitorUrls);
        dest.writeSerializable(clickMonitorHeaders);
        writeInterstitialFields(dest);
        dest.writeSerializable(logoInfo);
        dest.writeInt(incentiveTime);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR field, which Android uses to rebuild an
     * AdInfo from a parcel, for example in getParcelableExtra.
     */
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

    /** How the ad's screen is laid out (adSpaceStyle 0: full screen, else half). */
    public RenderStyles renderStyles = new RenderStyles();
    public long bidPrice;
    /** Requested when the ad is shown, with viewMonitorHeaders. */
    public ArrayList<String> viewMonitorUrls;
    public ArrayList<DynamicHeader> viewMonitorHeaders;
    /** The button's label for ads that do not download an app. */
    public String btnName;

    /** The headers sent with the view monitor requests, empty when there are none. */
    public List<DynamicHeader> getViewMonitorHeaderListWrapper() {
        return viewMonitorHeaders != null ? viewMonitorHeaders : Collections.<DynamicHeader>emptyList();
    }

    @SuppressWarnings("unchecked")
    private void readInterstitialFields(Parcel in) {
        // Replaces the default renderStyles with the parceled value, including null if null was
        // written.
        renderStyles = (RenderStyles) in.readSerializable();
        bidPrice = in.readLong();
        viewMonitorUrls = (ArrayList<String>) in.readSerializable();
        viewMonitorHeaders = (ArrayList<DynamicHeader>) in.readSerializable();
        btnName = in.readString();
    }

    private void writeInterstitialFields(Parcel dest) {
        dest.writeSerializable(renderStyles);
        dest.writeLong(bidPrice);
        dest.writeSerializable(viewMonitorUrls);
        dest.writeSerializable(viewMonitorHeaders);
        dest.writeString(btnName);
    }
    /** The ad marker shown beside the ad. */
    public LogoInfo logoInfo;
    /** The seconds a player tries a playable ad before earning its reward. */
    public int incentiveTime;
}
