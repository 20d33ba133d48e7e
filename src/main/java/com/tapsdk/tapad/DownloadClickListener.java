/*
 * Connects an interstitial's app icon to its DownloadManager. An icon tap runs the same
 * handleClick as the button, which also refreshes the state. The icon's start and end callbacks
 * are ignored.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.internal.ui.views.TapAdAppIconView;

/** Hands a tap on the app icon of an interstitial to its download manager, as the button does. */
public final class DownloadClickListener implements TapAdAppIconView.IconDownloadListener {
    private final DownloadManager manager;

    public DownloadClickListener(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onDownloadEnd() {
    }

    @Override
    public void onDownloadClick() {
        manager.handleClick();
    }
}
