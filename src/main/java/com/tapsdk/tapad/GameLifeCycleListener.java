package com.tapsdk.tapad;

/**
 * What a playable page tells its screen through MraidBridge. Called on the WebView's bridge thread,
 * not the main thread.
 */
public interface GameLifeCycleListener {
    /** The game is loaded and playing (gameReady, the export hook game_ready). */
    void onGameReady();

    /** The player may leave: the page closes or unloads itself, or fails to render (gameClose, mraid.close, ExitApi.close, renderFail). */
    void onGameComplete();

    /** The game is over (gameEnd, the export hook game_end). */
    void onGameEnd();

    /** The player asks for the advertised app (install, the export hook download). */
    void onShowInteraction();
}
