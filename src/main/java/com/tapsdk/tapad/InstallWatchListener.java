/*
 * A progress listener whose only job is to keep itself in the install observer registry between
 * attach and detach.
 */
package com.tapsdk.tapad;

/**
 * Registers itself with the install observer registry on attach and unregisters on detach. Other
 * callbacks are ignored.
 */
public final class InstallWatchListener implements DownloadTask.ProgressListener {

    @Override
    public void onAttach() {
        // Attach and detach must pair up, or the registry keeps holding this listener.
        AppInstallChecker.InstallObserverRegistry.register(this);
    }

    @Override
    public void onDetach() {
        AppInstallChecker.InstallObserverRegistry.unregister(this);
    }

    @Override
    public final void onStateChanged(int status) {
    }

    @Override
    public final void onFinish() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }
}
