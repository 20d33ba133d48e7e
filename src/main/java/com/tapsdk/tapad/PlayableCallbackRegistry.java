/*
 * A process-wide map from an Integer id to a host's callback, which a screen looks up by its id.
 * ConcurrentHashMap lets screens read while hosts register from other threads, but it rejects null
 * keys and values.
 */
package com.tapsdk.tapad;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The hosts' callbacks for playable ad screens, by the id a screen gets as its "c_id" extra. */
public final class PlayableCallbackRegistry {
    public static final Map<Integer, PlayableCallback> callbackMap = new ConcurrentHashMap<>();

    /** What a playable ad's screen tells its host. Called on the main thread. */
    public interface PlayableCallback {
        void onAdShow(AdShowParams params);

        /** The screen closes; event is null when it closes without a skip or exit (such as by the system). */
        void onAdClose(PlayableEvent event);

        /** A click on the drawer or the completion page. */
        void onAdEvent(AdEvent event);

        void onSkipClicked();

        void onExposure(ExposureConfig config);

        /** The game lets the player leave: the skip button shows. */
        void onPlayComplete();

        void onPlayEnd();
    }
}
