/*
 * Keeps a foreground media-playback service alive during a focus session, plays a looping WAV
 * through MediaPlayer and runs a wall-clock timer that ends the session. Callers reach it two
 * ways: start intents, whose action extra picks prepare, play, park, foreground-only or a combined
 * prepare-and-play, and static methods that act on the live instance through sInstance. The end
 * time and volume sit in static fields, so values set before the service exists are applied later:
 * the end time in onCreate, the volume at the next startAtSeek. When the timer fires, the player
 * is released, a completion flag is raised for consumeCompletionPending, feedback helpers run and
 * Unity is messaged.
 */
package com.zennoza.unity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Foreground media playback service that plays looping focus BGM from a WAV file and
 * fires a wall-clock focus-end timer that notifies Unity when it is reached.
 */
public class FocusMediaPlaybackService extends Service {

    private static final String TAG = "FocusMediaFG";

    public static final String CHANNEL_ID = "focus_media_playback";
    /**
     * Notification id passed to startForeground, so the one foreground notification is created
     * once and replaced on later calls.
     */
    public static final int NOTIF_ID = 10203;

    /**
     * Intent extra keys read by onStartCommand; the action values below select its branch.
     */
    public static final String EXTRA_WAV_PATH = "wav_path";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_SEEK_MS = "seek_ms";
    public static final String ACTION_PREPARE = "prepare";
    public static final String ACTION_PLAY = "play";
    public static final String ACTION_PARK = "park";
    /** 仅升级为前台，不启动 MediaPlayer */
    public static final String ACTION_FOREGROUND_ONLY = "foreground_only";

    /**
     * Set in onCreate and cleared in onDestroy; while it is null the static controls leave the
     * player alone and only update the static fields.
     */
    private static FocusMediaPlaybackService sInstance;
    /**
     * Target end time in epoch milliseconds, where 0 means none; kept here so a service created
     * after scheduling can still pick it up in onCreate.
     */
    private static long sPendingFocusEndUtcMs;
    /**
     * Raised when the end time is reached and read-and-cleared atomically, so two callers cannot
     * both see one completion.
     */
    private static final AtomicBoolean sCompletionPending = new AtomicBoolean();
    /**
     * Last clamped volume; the player stays muted from prepare until startAtSeek applies this
     * value.
     */
    private static float sPendingVolume = 1.0f;

    /**
     * Guards ensureForegroundStarted so the session, notification and focus request happen once
     * per foreground period; forceStopPlayback resets it so the next start command promotes again.
     */
    private boolean foregroundStarted;
    private MediaSession mediaSession;
    private AudioFocusRequest audioFocusRequest;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * True only when a focus loss paused audio that was playing, so a later gain resumes just that
     * case.
     */
    private boolean pausedForFocusLoss;
    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;
    /**
     * Set only by onPrepared and cleared by errors or release; playPreparedInternal waits on it
     * before starting.
     */
    private boolean playerPrepared;
    /**
     * Path the current player was built for, null after release; set before preparing finishes so
     * a repeat request for the same path reuses the pending player.
     */
    private String loadedWavPath;

    private Handler mainHandler;
    private Runnable focusEndRunnable;
    /**
     * Target the runnable rechecks; cancelling sets it to 0, so a runnable already queued returns
     * without acting.
     */
    private long scheduledFocusEndUtcMs;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: returning null means it cannot be bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        createNotificationChannel();
        if (sPendingFocusEndUtcMs > 0) {
            // Picks up an end time that was scheduled before this instance existed.
            scheduleFocusEndInternal(sPendingFocusEndUtcMs);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, leaves all three values empty, so only the
        // foreground step below runs.
        String action = intent != null ? intent.getStringExtra(EXTRA_ACTION) : null;
        String wavPath = intent != null ? intent.getStringExtra(EXTRA_WAV_PATH) : null;
        int seekMs = intent != null ? intent.getIntExtra(EXTRA_SEEK_MS, 0) : 0;

        // Runs before any branch, so even park and foreground-only commands leave the service in
        // the foreground with audio focus requested.
        ensureForegroundStarted();

        if (ACTION_PARK.equals(action)) {
            parkPlayback();
            return START_STICKY;
        }

        if (ACTION_FOREGROUND_ONLY.equals(action)) {
            return START_STICKY;
        }
        // No action and no path means nothing to load or play.
        if (action == null && (wavPath == null || wavPath.isEmpty())) {
            return START_STICKY;
        }
        if (ACTION_PREPARE.equals(action)) {
            if (wavPath != null && wavPath.length() > 0) {
                prepareMediaPlayer(wavPath);
            }
            return START_STICKY;
        }
        if (ACTION_PLAY.equals(action)) {
            // PLAY rebuilds only for a new path; for the same path it reuses the player even if
            // preparing is still in progress, and playPreparedInternal then waits for onPrepared.
            if (wavPath != null && wavPath.length() > 0 && !wavPath.equals(loadedWavPath)) {
                prepareMediaPlayer(wavPath);
            }
            // A negative seek becomes 0, which startAtSeek treats as no seek.
            playPreparedInternal(Math.max(0, seekMs));
            return START_STICKY;
        }

        // Combined start (prepare + play)
        if (wavPath != null && wavPath.length() > 0) {
            // Any unrecognised action string also reaches this branch; an unprepared player for
            // the same path is rebuilt here, since prepareMediaPlayer skips only a prepared one.
            if (!wavPath.equals(loadedWavPath) || !playerPrepared) {
                prepareMediaPlayer(wavPath);
            }
            playPreparedInternal(Math.max(0, seekMs));
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so no end callback runs against the player and session
        // being torn down below.
        cancelFocusEndScheduleInternal();
        releasePlayerInternal();
        abandonAudioFocusInternal();

        if (mediaSession != null) {
            try {
                mediaSession.setActive(false);
                mediaSession.release();
            } catch (Throwable ignored) {}
            mediaSession = null;
        }

        // Both forms remove the notification along with leaving the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        foregroundStarted = false;
        sInstance = null;
        super.onDestroy();
    }

    /**
     * Stores the target even when no instance is running, so onCreate can schedule it later; a
     * value of 0 or less is stored but never scheduled.
     */
    public static void scheduleFocusEndUtc(long focusEndUtcMs) {
        sPendingFocusEndUtcMs = focusEndUtcMs;
        FocusMediaPlaybackService instance = sInstance;
        if (instance != null) {
            instance.scheduleFocusEndInternal(focusEndUtcMs);
        }
    }

    /**
     * Clears the stored target and any unread completion even when the service is not running.
     */
    public static void cancelFocusEndSchedule() {
        sPendingFocusEndUtcMs = 0L;
        sCompletionPending.set(false);
        FocusMediaPlaybackService instance = sInstance;
        if (instance != null) {
            instance.cancelFocusEndScheduleInternal();
        }
    }

    /**
     * Does not set pausedForFocusLoss, so a later focus gain leaves this pause in place.
     */
    public static void pauseNativeBgm() {
        FocusMediaPlaybackService instance = sInstance;
        if (instance != null && instance.mediaPlayer != null) {
            try {
                if (instance.mediaPlayer.isPlaying()) {
                    instance.mediaPlayer.pause();
                }
            } catch (Throwable t) {
                Log.w(TAG, "pauseNativeBgm: " + t.getMessage());
            }
        }
    }

    /**
     * Starts at whatever volume the player has now and does not check playerPrepared; failures,
     * such as starting an unprepared player, are only logged.
     */
    public static void resumeNativeBgm() {
        FocusMediaPlaybackService instance = sInstance;
        if (instance != null && instance.mediaPlayer != null) {
            try {
                instance.mediaPlayer.start();
            } catch (Throwable t) {
                Log.w(TAG, "resumeNativeBgm: " + t.getMessage());
            }
        }
    }

    public static void setNativeBgmVolume(float vol) {
        // Clamps to the 0..1 range, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0, and stores it for
        // players started later.
        float clamped = Math.max(0f, Math.min(1f, vol));
        sPendingVolume = clamped;
        FocusMediaPlaybackService instance = sInstance;
        if (instance != null && instance.mediaPlayer != null) {
            try {
                instance.mediaPlayer.setVolume(clamped, clamped);
            } catch (Throwable t) {
                Log.w(TAG, "setVolume: " + t.getMessage());
            }
        }
    }

    /**
     * Ends playback and the foreground state but leaves the service running and audio focus held;
     * because the focus listener stays set, the next promotion does not request focus again.
     */
    public static void forceStopPlayback() {
        cancelFocusEndSchedule();
        FocusMediaPlaybackService instance = sInstance;
        if (instance == null) return;
        instance.releasePlayerInternal();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                instance.stopForeground(STOP_FOREGROUND_REMOVE);
            } else {
                instance.stopForeground(true);
            }
        } catch (Throwable t) {
            Log.w(TAG, "forceStopPlayback stopForeground: " + t.getMessage());
        }
        instance.foregroundStarted = false;
    }

    /**
     * Read and clear in one step: returns true once per completion set in onFocusEndReached.
     * cancelFocusEndSchedule also clears it.
     */
    public static boolean consumeCompletionPending() {
        return sCompletionPending.getAndSet(false);
    }

    /**
     * The media session is created before the notification because buildNotification attaches its
     * token only when the session exists.
     */
    private void ensureForegroundStarted() {
        if (foregroundStarted) {
            return;
        }

        if (mediaSession == null) {
            mediaSession = new MediaSession(this, "FocusBgmSession");
            mediaSession.setActive(true);
            // Reports playing at position 0 and normal speed; this state is set once and not
            // updated on pause or park.
            PlaybackState state = new PlaybackState.Builder()
                .setState(PlaybackState.STATE_PLAYING, 0, 1.0f)
                .build();
            mediaSession.setPlaybackState(state);
        }

        Notification notification = buildNotification(buildContentPendingIntent());
        // From API 34 the media-playback foreground type is passed explicitly; older versions use
        // the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(NOTIF_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIF_ID, notification);
        }
        requestAudioFocusInternal();
        foregroundStarted = true;
    }

    private void prepareMediaPlayer(String path) {
        File f = new File(path);
        // Missing files, or files of 44 bytes or less, are skipped and leave any current player
        // untouched.
        if (!f.exists() || f.length() <= 44) {
            Log.w(TAG, "WAV missing or empty: " + path);
            return;
        }
        // Same path, already prepared and still present: nothing to rebuild.
        if (path.equals(loadedWavPath) && playerPrepared && mediaPlayer != null) {
            return;
        }
        // The old player is released before the new one is created, so at most one MediaPlayer
        // exists at a time.
        releasePlayerInternal();
        playerPrepared = false;
        loadedWavPath = path;

        try {
            MediaPlayer mp = new MediaPlayer();
            mediaPlayer = mp;
            mp.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
            mp.setDataSource(path);
            mp.setLooping(true);
            // Muted while preparing; onPrepared mutes again, and only startAtSeek raises the
            // volume.
            mp.setVolume(0f, 0f);
            // playPreparedInternal may replace this listener before it fires, in which case this
            // mute-only callback never runs.
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    playerPrepared = true;
                    try {
                        player.setVolume(0f, 0f);
                    } catch (Throwable ignored) {}
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.w(TAG, "MediaPlayer error what=" + what + " extra=" + extra);
                    playerPrepared = false;
                    return true;
                }
            });
            // Returns at once; readiness arrives later through whichever prepared listener is
            // attached then.
            mp.prepareAsync();
        } catch (Throwable t) {
            Log.e(TAG, "prepareMediaPlayer: " + t.getMessage());
            // The field was already set to the new player, so this releases it and clears the path
            // as well.
            releasePlayerInternal();
        }
    }

    /**
     * If preparing is still pending, the start is deferred by swapping the prepared listener, e.g.
     * PLAY with seekMs 1500 right after PREPARE seeks to 1500 and starts once onPrepared fires.
     */
    private void playPreparedInternal(int seekMs) {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (!playerPrepared) {
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        playerPrepared = true;
                        startAtSeek(player, seekMs);
                    }
                });
                return;
            }
            startAtSeek(mediaPlayer, seekMs);
        } catch (Throwable t) {
            Log.w(TAG, "playPreparedInternal: " + t.getMessage());
        }
    }

    /**
     * A seek of 0 keeps the current position; the volume is applied before start so the first
     * audible output is at the requested level.
     */
    private void startAtSeek(MediaPlayer mp, int seekMs) {
        try {
            if (seekMs > 0) {
                mp.seekTo(seekMs);
            }
            float vol = sPendingVolume;
            mp.setVolume(vol, vol);
            if (!mp.isPlaying()) {
                mp.start();
            }
        } catch (Throwable t) {
            Log.w(TAG, "startAtSeek: " + t.getMessage());
        }
    }

    /**
     * Keeps the player and its prepared state, so a later PLAY for the same path resumes without
     * preparing again.
     */
    private void parkPlayback() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // Parking also mutes the player. A later resumeNativeBgm restarts it silently until
            // startAtSeek restores the volume; a focus gain leaves it parked.
            mediaPlayer.setVolume(0f, 0f);
        } catch (Throwable t) {
            Log.w(TAG, "parkPlayback: " + t.getMessage());
        }
    }

    private void releasePlayerInternal() {
        // Flags are cleared first so the state reads as unprepared even if a teardown call throws;
        // each call has its own try so one failure does not skip the rest.
        playerPrepared = false;
        loadedWavPath = null;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Throwable ignored) {}
            try {
                mediaPlayer.reset();
            } catch (Throwable ignored) {}
            try {
                mediaPlayer.release();
            } catch (Throwable ignored) {}
            mediaPlayer = null;
        }
    }

    private void scheduleFocusEndInternal(long focusEndUtcMs) {
        // Zero or negative targets are ignored, matching the 0-means-none rule of the static
        // field.
        if (focusEndUtcMs <= 0) {
            return;
        }
        // Drops any previous runnable, so only one end check is ever queued.
        cancelFocusEndScheduleInternal();
        scheduledFocusEndUtcMs = focusEndUtcMs;
        long now = System.currentTimeMillis();
        long delay = focusEndUtcMs - now;
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        focusEndRunnable = new Runnable() {
            @Override
            public void run() {
                if (scheduledFocusEndUtcMs <= 0) {
                    return;
                }
                long t = System.currentTimeMillis();
                // Fires only once the wall clock is within 50 ms of the target, which allows for
                // postDelayed counting uptime rather than wall-clock time. Earlier, it waits again
                // for the rest.
                if (t >= scheduledFocusEndUtcMs - 50L) {
                    onFocusEndReached();
                } else {
                    // E.g. running 200 ms before the target reposts for the remaining 200 ms.
                    mainHandler.postDelayed(this, scheduledFocusEndUtcMs - t);
                }
            }
        };
        // A target already in the past is posted at once and fires on the first check, since the
        // clock is past the 50 ms threshold.
        if (delay <= 0) {
            mainHandler.post(focusEndRunnable);
        } else {
            mainHandler.postDelayed(focusEndRunnable, delay);
        }
    }

    private void cancelFocusEndScheduleInternal() {
        scheduledFocusEndUtcMs = 0L;
        if (mainHandler != null && focusEndRunnable != null) {
            mainHandler.removeCallbacks(focusEndRunnable);
        }
        focusEndRunnable = null;
    }

    private void onFocusEndReached() {
        // Clearing the stored target keeps a later onCreate from rescheduling an end that already
        // happened.
        sPendingFocusEndUtcMs = 0L;
        cancelFocusEndScheduleInternal();
        releasePlayerInternal();
        // The flag is raised before Unity is messaged, so the completion can also be picked up
        // through consumeCompletionPending.
        sCompletionPending.set(true);

        Context appCtx = getApplicationContext();
        FocusCompleteFeedbackHelper.playCompletionFeedback(appCtx);
        FocusScreenWakeHelper.wakeScreenAndBringAppForward(appCtx);

        try {
            // Sends to the Unity object FocusAndroidBridge with an empty argument; a failure is
            // only logged.
            UnityPlayer.UnitySendMessage(
                "FocusAndroidBridge",
                "OnFocusTimerCompletedFromNative",
                ""
            );
        } catch (Throwable t) {
            Log.w(TAG, "UnitySendMessage: " + t.getMessage());
        }
    }

    private void requestAudioFocusInternal() {
        // A non-null listener means focus is already requested; abandonAudioFocusInternal clears
        // it, which allows a new request.
        if (audioManager == null || audioFocusListener != null) {
            return;
        }
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (mediaPlayer == null) {
                    return;
                }
                try {
                    // Ducking is treated like any loss: playback pauses. A gain restarts only what
                    // a loss paused, not music paused or parked on purpose.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                        || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                        || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        // OR keeps the flag across repeated losses, e.g. a transient loss pauses
                        // playing music and sets it, and a following permanent loss, arriving
                        // while already paused, does not clear it.
                        pausedForFocusLoss |= mediaPlayer.isPlaying();
                        mediaPlayer.pause();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && pausedForFocusLoss) {
                        pausedForFocusLoss = false;
                        mediaPlayer.start();
                    }
                } catch (Throwable ignored) {}
            }
        };

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
                // From API 26 the request object is kept because abandoning focus must pass the
                // same object; older versions register the listener with the music stream.
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attrs)
                    .setOnAudioFocusChangeListener(audioFocusListener)
                    .build();
                audioManager.requestAudioFocus(audioFocusRequest);
            } else {
                audioManager.requestAudioFocus(
                    audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
                );
            }
        } catch (Throwable t) {
            Log.w(TAG, "requestAudioFocus: " + t.getMessage());
        }
    }

    private void abandonAudioFocusInternal() {
        if (audioManager == null || audioFocusListener == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (audioFocusRequest != null) {
                    audioManager.abandonAudioFocusRequest(audioFocusRequest);
                    audioFocusRequest = null;
                } else {
                    audioManager.abandonAudioFocus(audioFocusListener);
                }
            } else {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        } catch (Throwable t) {
            Log.w(TAG, "abandonAudioFocus: " + t.getMessage());
        }
        // Cleared even if abandoning threw, so the next promotion can request focus again.
        audioFocusListener = null;
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; creating one with an existing id again does not make a
        // duplicate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(
            CHANNEL_ID,
            "专注音乐",
            NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("熄屏时保持播放");
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.createNotificationChannel(channel);
        }
    }

    private PendingIntent buildContentPendingIntent() {
        // Falls back to an empty intent when the package has no launch activity.
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null) {
            launch = new Intent();
        }
        // Immutable with request code 0; UPDATE_CURRENT makes repeated builds refresh the same
        // PendingIntent.
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        return PendingIntent.getActivity(this, 0, launch, flags);
    }

    private Notification buildNotification(PendingIntent contentIntent) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setContentTitle("专注中")
            .setContentText("正在播放专注音乐")
            .setSmallIcon(getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_media_play)
            .setContentIntent(contentIntent)
            .setOngoing(true);
        // Before API 26 low priority stands in for the channel's low importance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(Notification.PRIORITY_LOW);
        }
        if (mediaSession != null) {
            Notification.MediaStyle style = new Notification.MediaStyle().setMediaSession(mediaSession.getSessionToken());
            builder.setStyle(style);
        }
        return builder.build();
    }
}
