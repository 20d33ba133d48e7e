package com.tapsdk.tapad;

/** Decides from the button state whether a banner card shows its download button. */
public final class AdDisplayCondition implements BannerAdInfoCard.ButtonStateProvider {
    public final DownloadButtonState buttonState;

    public AdDisplayCondition(DownloadButtonState buttonState) {
        this.buttonState = buttonState;
    }

    /** Shown for download ads. */
    public boolean shouldShow() {
        return AdClickHandler.isDownloadAd(buttonState.adInfo);
    }
}
