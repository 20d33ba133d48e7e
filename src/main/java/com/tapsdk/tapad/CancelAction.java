package com.tapsdk.tapad;

/** Sent to a DownloadTask to stop it for good: the download stops and its listeners detach. */
public final class CancelAction {
}
