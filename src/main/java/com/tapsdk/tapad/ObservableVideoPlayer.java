/*
 * Wraps another VideoPlayer, forwards each call to it, and sends analytics events through
 * EventTracker on load, prepare, first start, resume, pause, volume change and playback error.
 * Every event carries the same request, track and ad-type ids. The timings come from state kept
 * here: a play clock started on the first start, pause time accumulated across resumes, the last
 * recorded volumes, and metadata captured when the wrapped prepared listener fires. Tracking
 * failures are caught and logged, so they never prevent the delegated call. The fields are plain,
 * unsynchronized state.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.tapsdk.tapad.log.TapADLogger;

import java.io.IOException;
import java.util.HashMap;

/**
 * 可观测的视频播放器包装类
 * <p>
 * 这是一个装饰器模式实现，为任何 {@link VideoPlayer} 添加数据收集能力，
 * 无需修改原有播放器的实现。
 * <p>
 * 收集的事件：
 * <ul>
 * <li> video_load_start: load() 时
 * <li> video_load_complete: setPlayerListeners() 中的 onPrepared 回调时
 * <li> video_play_start: 首次调用 start() 时
 * <li> video_play_error: setPlayerListeners() 中的 onError 回调时
 * <li> video_play_resume: 非首次且未在播放时调用 start() 时
 * <li> video_play_pause: 播放中调用 pause() 时
 * <li> video_volume_change: setVolume() 音量变化时
 * </ul>
 */
public final class ObservableVideoPlayer implements VideoPlayer {
    /**
     * Receives every call, usually after this wrapper has updated its own state; it is never
     * replaced.
     */
    public final VideoPlayer player;
    public final String requestId;
    public final String trackId;
    public final String adType;
    
    // Load相关
    public String videoUrl;
    /**
     * Set in setPlayerListeners, not in load, so load_duration measures from listener registration
     * to onPrepared.
     */
    public long loadStartTime = 0;
    
    // Play相关
    public long playStartTime = 0;
    /**
     * Sum of finished pauses since the last first start. It is subtracted from wall-clock time to
     * give played_duration and is reset by stop.
     */
    public long pausedDuration = 0;
    /**
     * Set on each pause and not cleared on resume, so it holds the most recent pause time; zero
     * means no pause has happened yet.
     */
    public long pauseStartTime = 0;
    /**
     * True until the first start and again after stop, so a start after stop sends
     * video_play_start rather than a resume event.
     */
    public boolean firstPlay = true;
    
    // 播放状态标志（重复调用防护）
    public boolean playing = false;
    
    // 音量相关：记录上次左右声道音量，用于检测静音/取消静音
    public float lastLeftVolume = 1.0f;
    /**
     * The last volumes that crossed the 0.01 change threshold. They start at 1.0, so play start
     * reports sound on until setVolume records a lower level.
     */
    public float lastRightVolume = 1.0f;
    
    // 视频元数据（用于事件跟踪）
    public int videoDuration = 0;  // 视频时长（毫秒）
    public int videoWidth = 0;     // 视频宽度
    public int videoHeight = 0;    // 视频高度
    
    /**
     * 构造函数
     * 
     * @param player    要包装的视频播放器
     * @param requestId 请求ID，用于数据关联
     * @param trackId   跟踪ID，用于数据关联
     * @param adType    广告类型
     */
    public ObservableVideoPlayer(VideoPlayer player, String requestId, String trackId, String adType) {
        this.player = player;
        this.requestId = requestId;
        this.trackId = trackId;
        this.adType = adType;
    }
    
    // ==================== 委托方法（转发到被包装的播放器）====================
    
    @Override
    public void prepare() {
        player.prepare();
    }
    
    @Override
    public void start() {
        // 防止重复调用 start()
        boolean wasPlaying = playing;
        
        // The wrapped player is started even when already playing; wasPlaying guards only the
        // resume event.
        player.start();
        playing = true;
        
        // playStartTime is assigned only here, so played durations count from the first start
        // after construction or after stop.
        if (firstPlay) {
            firstPlay = false;
            playStartTime = System.currentTimeMillis();
            
            // 首次播放时收集 video_play_start 事件
            try {
                HashMap<String, Object> playStartData = new HashMap<>();
                playStartData.put("request_id", requestId);
                playStartData.put("track_id", trackId);
                playStartData.put("ad_type", adType);
                playStartData.put("video_url", videoUrl);
                playStartData.put("is_auto_play", true); // 默认自动播放
                
                // 视频时长（仅在已知时上报）
                if (videoDuration > 0) {
                    playStartData.put("video_duration", videoDuration);
                }
                
                // 初始音量状态
                float currentVolume = (lastLeftVolume + lastRightVolume) / 2.0f;
                // Uses the recorded volumes, not the player's own: with the defaults of 1.0 the
                // average is 1.0 and initial_volume_state is 1.
                boolean volumeState = currentVolume > 0.01f;
                playStartData.put("initial_volume_state", volumeState ? 1 : 0);
                
                EventTracker.getInstance().trackEvent("d51a848b", playStartData);
            } catch (Exception e) {
                TapADLogger.e("ObservableVideoPlayer: Error tracking video_play_start", e);
            }
        } else {
            // 防止重复调用 resume
            if (wasPlaying) {
                // A start while already playing sends nothing, so repeated start calls produce at
                // most one resume event per pause.
                return;
            }
            
            // 计算本次暂停时长并累计到总暂停时长
            if (pauseStartTime > 0) {
                // Example: a first start at 0 ms, a pause at 10000 and a start at 13000 add 3000
                // to pausedDuration.
                long currentPauseDuration = System.currentTimeMillis() - pauseStartTime;
                pausedDuration += currentPauseDuration;
            }
            
            // 收集 video_play_resume 事件
            try {
                HashMap<String, Object> resumeData = new HashMap<>();
                resumeData.put("request_id", requestId);
                resumeData.put("track_id", trackId);
                resumeData.put("ad_type", adType);
                
                // 计算已播放时长（使用累计的暂停时长）
                long playedDuration = playStartTime > 0 
                        ? (System.currentTimeMillis() - playStartTime - pausedDuration) 
                        : 0;
                // Continuing the example, played_duration is 13000 − 0 − 3000 = 10000.
                // pause_duration below is also 3000, because both values measure from the same
                // pauseStartTime.
                resumeData.put("played_duration", playedDuration);
                
                // 暂停时长
                long totalPauseDuration = pauseStartTime > 0 
                        ? (System.currentTimeMillis() - pauseStartTime) 
                        : 0;
                resumeData.put("pause_duration", totalPauseDuration);
                
                EventTracker.getInstance().trackEvent("80861c59", resumeData);
            } catch (Exception e) {
                TapADLogger.e("ObservableVideoPlayer: Error tracking video_play_resume", e);
            }
        }
    }
    
    @Override
    public void pause() {
        // 防止重复调用 pause()
        if (!playing) {
            // Pausing when not playing, including before any start or after stop, does nothing and
            // sends no event.
            return;
        }
        
        player.pause();
        playing = false;
        // Recorded before the event so that the next resume can measure how long this pause
        // lasted.
        pauseStartTime = System.currentTimeMillis();
        
        // 收集 video_play_pause 事件
        try {
            HashMap<String, Object> pauseData = new HashMap<>();
            pauseData.put("request_id", requestId);
            pauseData.put("track_id", trackId);
            pauseData.put("ad_type", adType);
            
            // 计算已播放时长
            long playedDuration = playStartTime > 0 
                    ? (System.currentTimeMillis() - playStartTime - pausedDuration) 
                    : 0;
            // Only finished pauses are excluded; the pause that has just begun adds nothing yet.
            pauseData.put("played_duration", playedDuration);
            
            // 暂停原因：用户主动暂停
            pauseData.put("pause_reason", "user_action");
            
            EventTracker.getInstance().trackEvent("39be1f99", pauseData);
        } catch (Exception e) {
            TapADLogger.e("ObservableVideoPlayer: Error tracking video_play_pause", e);
        }
    }
    
    @Override
    public void stop() {
        player.stop();
        // Clearing playing makes a pause after stop a no-op. The next start takes the first-play
        // path and overwrites playStartTime.
        playing = false;
        // 重置状态
        firstPlay = true;
        // The next start() restarts the play clock, so earlier pauses no longer count against it.
        pausedDuration = 0;
    }
    
    @Override
    public void release() {
        player.release();
    }
    
    @Override
    public boolean isPlaying() {
        // Answers from the wrapped player, not from the playing flag that guards the events.
        return player.isPlaying();
    }
    
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // 计算平均音量以检测静音/取消静音
        float currentVolume = (leftVolume + rightVolume) / 2.0f;
        
        // 检测音量变化，收集 video_volume_change 事件
        // 只有当音量真正变化时才收集事件
        if (Math.abs(leftVolume - lastLeftVolume) > 0.01f || Math.abs(rightVolume - lastRightVolume) > 0.01f) {
            // Reached only when a channel moved by more than 0.01 from its recorded value. Smaller
            // moves leave the record unchanged, so several small steps add up until one crosses
            // the threshold. The wrapped player's setVolume is called in every case.
            float previousVolume = (lastLeftVolume + lastRightVolume) / 2.0f;
            
            // 更新记录的音量
            lastLeftVolume = leftVolume;
            lastRightVolume = rightVolume;
            
            // 收集音量变化事件
            try {
                HashMap<String, Object> volumeData = new HashMap<>();
                volumeData.put("request_id", requestId);
                volumeData.put("track_id", trackId);
                volumeData.put("ad_type", adType);
                
                // 音量状态：1=有声音（音量>0.01），0=静音
                boolean volumeState = currentVolume > 0.01f;
                volumeData.put("volume_state", volumeState ? 1 : 0);
                
                // 音量级别
                volumeData.put("volume_level", (double) currentVolume);
                
                // 是否静音
                volumeData.put("is_muted", !volumeState);
                
                // 变化类型：mute（静音）、unmute（取消静音）或 adjust（调整）
                if (previousVolume > 0.01f && !volumeState) {
                    // Example: going from 1.0/1.0 to 0/0, the previous average 1.0 is above 0.01
                    // and the new one is not, giving mute. From 0/0 to 0.3/0.3 gives unmute, and
                    // from 1.0 to 0.5 on both channels gives adjust.
                    volumeData.put("change_type", "mute");
                } else if (previousVolume <= 0.01f && volumeState) {
                    volumeData.put("change_type", "unmute");
                } else {
                    volumeData.put("change_type", "adjust");
                }
                
                EventTracker.getInstance().trackEvent("0656ac2f", volumeData);
            } catch (Exception e) {
                TapADLogger.e("ObservableVideoPlayer: Error tracking video_volume_change", e);
            }
        }
        
        // 调用原播放器的setVolume方法
        player.setVolume(leftVolume, rightVolume);
    }
    
    @Override
    public void load(Context context, Uri videoUri) throws IOException {
        // 收集 video_load_start 事件
        videoUrl = videoUri != null ? videoUri.toString() : null;
        
        // The load-start event is sent before delegating, so it is recorded even when the wrapped
        // load throws IOException.
        try {
            HashMap<String, Object> loadStartData = new HashMap<>();
            loadStartData.put("request_id", requestId);
            loadStartData.put("track_id", trackId);
            loadStartData.put("ad_type", adType);
            loadStartData.put("video_url", videoUrl);
            
            // 视频类型
            String videoType = "unknown";
            // "landscape" is checked first, so an ad type containing both words counts as
            // horizontal; a null ad type stays unknown.
            if (adType != null && adType.toLowerCase().contains("landscape")) {
                videoType = "horizontal";
            } else if (adType != null && adType.toLowerCase().contains("portrait")) {
                videoType = "vertical";
            }
            loadStartData.put("video_type", videoType);
            
            EventTracker.getInstance().trackEvent("ee77cdf1", loadStartData);
        } catch (Exception e) {
            TapADLogger.e("ObservableVideoPlayer: Error tracking video_load_start", e);
        }
        
        // 调用原播放器的load
        player.load(context, videoUri);
    }
    
    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        // 直接委托，暂不收集 video_play_complete 事件
        player.setOnCompletionListener(listener);
    }
    
    /**
     * Only the prepared and error listeners are wrapped; the size-change listener is passed
     * through untouched.
     */
    @Override
    public void setPlayerListeners(
            MediaPlayer.OnPreparedListener onPreparedListener,
            MediaPlayer.OnErrorListener onErrorListener,
            MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        // 加载耗时从设置监听器时开始计算
        loadStartTime = System.currentTimeMillis();
        
        // 包装 OnPreparedListener 以收集 video_load_complete 事件
        MediaPlayer.OnPreparedListener wrappedPreparedListener = new MediaPlayer.OnPreparedListener() {
            // Runs in this order: read the metadata, send load-complete, then call the caller's
            // listener, so the caller sees the metadata fields already filled.
            @Override
            public void onPrepared(MediaPlayer mp) {
                // 尝试获取视频元数据
                try {
                    if (mp != null) {
                        // If these reads throw, the fields keep their earlier values. Values that
                        // are not positive are left out of the event below.
                        videoDuration = mp.getDuration();
                        videoWidth = mp.getVideoWidth();
                        videoHeight = mp.getVideoHeight();
                    }
                } catch (Exception e) {
                    TapADLogger.e("ObservableVideoPlayer: Error getting video metadata", e);
                }
                
                // 收集 video_load_complete 事件
                try {
                    // Example: listeners set at 5000 ms and prepared at 5400 ms give a
                    // load_duration of 400. Each setPlayerListeners call moves the start point.
                    long loadDuration = System.currentTimeMillis() - loadStartTime;
                    
                    HashMap<String, Object> loadCompleteData = new HashMap<>();
                    loadCompleteData.put("request_id", requestId);
                    loadCompleteData.put("track_id", trackId);
                    loadCompleteData.put("ad_type", adType);
                    loadCompleteData.put("load_duration", loadDuration);
                    
                    // 元数据仅在有效时上报
                    if (videoDuration > 0) {
                        loadCompleteData.put("video_duration", videoDuration);
                    }
                    if (videoWidth > 0 && videoHeight > 0) {
                        loadCompleteData.put("video_width", videoWidth);
                        loadCompleteData.put("video_height", videoHeight);
                    }
                    
                    // 视频格式
                    String format = getVideoFormat(videoUrl);
                    loadCompleteData.put("video_format", format);
                    
                    EventTracker.getInstance().trackEvent("65cd374d", loadCompleteData);
                } catch (Exception e) {
                    TapADLogger.e("ObservableVideoPlayer: Error tracking video_load_complete", e);
                }
                
                // 调用用户的监听器
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
            }
        };
        
        // 包装 OnErrorListener 以收集 video_play_error 事件
        MediaPlayer.OnErrorListener wrappedErrorListener = new MediaPlayer.OnErrorListener() {
            // Tracking runs first. The return value is whatever the caller's listener returns, or
            // false when none was supplied.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 收集错误事件
                try {
                    HashMap<String, Object> errorData = new HashMap<>();
                    errorData.put("request_id", requestId);
                    errorData.put("track_id", trackId);
                    errorData.put("ad_type", adType);
                    
                    // 错误代码
                    errorData.put("error_code", what);
                    
                    // 额外错误码（更详细的信息）
                    errorData.put("error_extra", extra);
                    
                    // 错误消息（人类可读）
                    String errorMessage = describeError(what, extra);
                    errorData.put("error_message", errorMessage);
                    
                    EventTracker.getInstance().trackEvent("05837947", errorData);
                } catch (Exception e) {
                    TapADLogger.e("ObservableVideoPlayer: Error tracking video_play_error", e);
                }
                
                // 调用用户的错误监听器
                if (onErrorListener != null) {
                    return onErrorListener.onError(mp, what, extra);
                }
                
                return false;
            }
        };
        
        // 委托给原播放器
        player.setPlayerListeners(wrappedPreparedListener, wrappedErrorListener, onVideoSizeChangedListener);
    }
    
    // ==================== 辅助方法 ====================
    
    /**
     * 根据 URL 或扩展名获取视频格式
     */
    public static String getVideoFormat(String url) {
        // A null URL, as after load with a null Uri, gives unknown.
        if (url == null) {
            return "unknown";
        }
        
        String lowerUrl = url.toLowerCase();
        if (lowerUrl.endsWith(".mp4")) {
            return "mp4";
        } else if (lowerUrl.endsWith(".m3u8")) {
            return "m3u8";
        } else if (lowerUrl.endsWith(".webm")) {
            return "webm";
        } else if (lowerUrl.endsWith(".mov")) {
            return "mov";
        }
        
        // 检查 URL 中是否包含格式信息
        if (lowerUrl.contains(".mp4?")) {
            // Catches a query string after the extension: "v.MP4?t=1" is lowercased, fails every
            // endsWith test and returns mp4 here. webm and mov followed by a query fall through to
            // unknown.
            return "mp4";
        } else if (lowerUrl.contains(".m3u8?")) {
            return "m3u8";
        }
        
        return "unknown";
    }
    
    /**
     * 生成错误的人类可读描述
     */
    public static String describeError(int what, int extra) {
        // Builds "<what part>: <extra part>". For example, MEDIA_ERROR_UNKNOWN with MEDIA_ERROR_IO
        // gives "MEDIA_ERROR_UNKNOWN: IO_ERROR (network/file)", and what 5 with extra 42 gives
        // "ERROR_5: EXTRA_42".
        StringBuilder message = new StringBuilder();
        
        // 主错误类型
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                message.append("MEDIA_ERROR_UNKNOWN");
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                message.append("MEDIA_ERROR_SERVER_DIED");
                break;
            default:
                message.append("ERROR_").append(what);
                break;
        }
        
        message.append(": ");
        
        // 额外错误信息
        switch (extra) {
            case MediaPlayer.MEDIA_ERROR_IO:
                message.append("IO_ERROR (network/file)");
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                message.append("MALFORMED_DATA");
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                message.append("UNSUPPORTED_FORMAT");
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                message.append("TIMED_OUT");
                break;
            // Integer.MIN_VALUE and 0 are both treated as carrying no extra code.
            case Integer.MIN_VALUE:
            case 0:
                message.append("NO_EXTRA_INFO");
                break;
            default:
                // 尝试识别常见错误码
                switch (extra) {
                    // This inner switch runs only for extras the outer switch did not match; any
                    // remaining value is printed as EXTRA_ followed by the number.
                    case -38: // 权限拒绝
                        message.append("PERMISSION_DENIED");
                        break;
                    case -22: // 参数无效
                        message.append("INVALID_ARGUMENT");
                        break;
                    case -19: // 设备未找到
                        message.append("DEVICE_NOT_FOUND");
                        break;
                    case -1: // 通用错误
                        message.append("GENERAL_ERROR");
                        break;
                    case 804:
                        message.append("HTTP_FORBIDDEN_OR_NOT_FOUND");
                        break;
                    case 805:
                        message.append("HTTP_SERVER_ERROR");
                        break;
                    default:
                        message.append("EXTRA_").append(extra);
                        break;
                }
                break;
        }
        
        return message.toString();
    }
}
