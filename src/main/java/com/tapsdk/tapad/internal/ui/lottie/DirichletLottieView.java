/*
 * Shows a Lottie animation in an ImageView through its own LottieDrawable. The animation can come
 * from a JSON string, an asset, a raw resource or a URL. JSON sources are parsed off the main
 * thread and patched by fixKeyframes so keyframes carry start and end values, then wrapped in a
 * cached LottieTask. That task is handed to setComposition on the main thread, which registers
 * success and failure listeners. Each load first calls clearAnimation, which bumps loadGeneration,
 * and async callbacks compare the generation they captured so results of superseded loads are
 * dropped. onCompositionLoaded installs the composition and may start playback, onAttachedToWindow
 * resumes pending playback, and onDraw recomputes the scale when an auto-scale mode is on.
 */
package com.tapsdk.tapad.internal.ui.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tapsdk.tapad.AssetCompositionCallable;
import com.tapsdk.tapad.RawResCompositionCallable;
import com.tapsdk.tapad.JsonStringCompositionCallable;
import com.tapsdk.tapad.NetworkFetcher;
import com.tapsdk.tapad.LottieDrawable;
import com.tapsdk.tapad.MainThreadExecutor;
import com.tapsdk.tapad.LottieListener;
import com.tapsdk.tapad.LottieTask;
import com.tapsdk.tapad.LottieComposition;
import com.tapsdk.tapad.LottieCompositionFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 核心设计:
 * 1. 使用独立 LottieDrawable 实例，完全隔离每个Lottie动画
 * 2. 支持动态设置 scale 比例
 */
public class DirichletLottieView extends ImageView {

    // ==================== 核心组件 ====================

    /** 每个实例独立的 Drawable */
    public final LottieDrawable lottieDrawable = new LottieDrawable();

    /** 动态缩放比例，默认1.0 */
    public volatile float scale = 1.0f;

    /** 当前使用的 composition 任务 */
    public volatile LottieTask<LottieComposition> compositionTask;

    /** 监听器 */
    public volatile LottieListener<LottieComposition> successListener;
    /**
     * Both listeners are kept so clearAnimation can remove exactly the instances that
     * setComposition registered on the current task.
     */
    public volatile LottieListener<Throwable> failureListener;

    /** 状态标志 */
    public volatile boolean isAttached;
    /**
     * When true, the load callbacks, onCompositionLoaded and onLoadFailed return at once without
     * touching the drawable.
     */
    public volatile boolean released;
    /**
     * Set once a composition arrives while autoPlay or a previous pending request is on, so
     * playback can start later in onAttachedToWindow; clearAnimation, onLoadFailed and a failed
     * URL fetch reset it.
     */
    public volatile boolean pendingPlay;
    /**
     * While true, setRepeatCount ignores its argument so the INFINITE count set by setLoop is
     * kept.
     */
    public volatile boolean loop;
    public volatile boolean autoPlay;
    /**
     * The three auto-scale modes exclude each other: each setter turns the other two off, and
     * onDraw checks height first, then width, then full fill.
     */
    public volatile boolean autoScaleToFill;
    public volatile boolean autoScaleToFillWidth;
    public volatile boolean autoScaleToFillHeight;
    /**
     * View size used for the last auto-scale computation; resetting both to 0 forces onDraw to
     * recompute, because onDraw only computes once the real size is above zero.
     */
    public volatile int cachedWidth;
    public volatile int cachedHeight;

    /**
     * The single end listener currently registered on the drawable's animator, held so it can be
     * removed again.
     */
    public volatile AnimationEndRunnable animationEndRunnable;

    /** Counts clearAnimation calls, so a load that finishes after a newer one began is dropped. */
    public volatile int loadGeneration;

    // ==================== 构造函数 ====================

    public DirichletLottieView(Context context) {
        super(context);
        // The drawable is attached during construction, so every instance draws through its own
        // LottieDrawable from the start.
        init();
    }

    /** 初始化 */
    public final void init() {
        // FIT_CENTER is also what sends auto-scale in onDraw to its default branch, which takes
        // the smaller of the two ratios.
        setScaleType(ScaleType.FIT_CENTER);
        // Hands the drawable to ImageView, whose onDraw then paints the animation.
        setImageDrawable(lottieDrawable);
    }

    // ==================== 设置缩放比例 ====================

    /**
     * 动态设置Lottie动画的缩放比例
     * @param scale 缩放比例，如0.8表示缩小到80%
     */
    public void setScale(float scale) {
        // The value goes straight to the drawable and is ignored only while autoScaleToFill is on,
        // because onDraw computes the scale in that mode.
        if(!autoScaleToFill) {
            lottieDrawable.scale = scale;
            lottieDrawable.updateBounds();
        }
    }

    // ==================== 设置动画 ====================

    /**
     * 从 JSON 字符串加载动画
     * @param jsonString JSON 格式的 Lottie 动画
     */
    public void setAnimationFromJson(String jsonString) {
        // Null or empty input returns early, leaving the current animation in place.
        if (TextUtils.isEmpty(jsonString)) return;

        clearAnimation();
        // clearAnimation has just incremented loadGeneration, so this load holds the newest
        // number. For example, 3 becomes 4 and 4 is captured; a later load raises it to 5, and
        // this result, still tagged 4, is discarded.
        final int generation = loadGeneration;

        // Parsing and keyframe fixing run on a worker thread; the result is posted back to the
        // main thread in loadAnimationFromJson.
        MainThreadExecutor.runOnWorkerThread(() -> {
            loadAnimationFromJson(jsonString, generation);
        });
    }

    /**
     * 从 Asset 目录加载动画
     * @param fileName Asset 文件名，如 "animation.json"
     */
    public void setAnimationFromAsset(String fileName) {
        if (TextUtils.isEmpty(fileName)) return;

        clearAnimation();

        // The asset manager used on the worker thread comes from the application context, read
        // here on the calling thread.
        Context context = getContext().getApplicationContext();
        final int generation = loadGeneration;

        MainThreadExecutor.runOnWorkerThread(() -> {
            loadAnimationFromAsset(context, fileName, generation);
        });
    }

    /**
     * 从 Raw 资源加载动画
     * @param rawResId R.raw 资源ID
     */
    public void setAnimationFromRaw(int rawResId) {
        // Resource id 0 is never a valid Android resource, so it is treated as no input.
        if (rawResId == 0) return;

        clearAnimation();

        Context context = getContext();
        // The cache key is built from the id, e.g. 42 gives "rawRes_42".
        String cacheKey = "rawRes_" + rawResId;

        LottieTask<LottieComposition> task = LottieCompositionFactory.cache(
                cacheKey,
                new RawResCompositionCallable(context.getApplicationContext(), rawResId)
        );
        // Unlike the other sources, no worker thread or generation check is used; the task is
        // wired up directly on the calling thread.
        setComposition(task);
    }

    /**
     * 从 URL 下载加载动画
     * @param url 动画 JSON 的下载地址
     */
    public void setAnimationFromUrl(String url) {
        if (TextUtils.isEmpty(url)) return;

        clearAnimation();
        final int generation = loadGeneration;

        // The callback does the JSON fixing itself and only switches to the main thread to apply
        // the result.
        NetworkFetcher.getInstance().fetch(url, new NetworkFetcher.NetworkFetchCallback() {
            @Override
            public final void onSuccess(String jsonData) {
                // Returns before parsing anything if the view was released while the download ran.
                if (released) return;

                // 修复关键帧
                if (!TextUtils.isEmpty(jsonData)) {
                    // A body that is not a JSON object throws here and is passed on unchanged to
                    // the composition callable.
                    try {
                        JSONObject json = new JSONObject(jsonData);
                        fixKeyframes(json);
                        jsonData = json.toString();
                    } catch (JSONException ignored) {}
                }

                // 创建 Composition
                LottieTask<LottieComposition> task = LottieCompositionFactory.cache(
                        url, new JsonStringCompositionCallable(jsonData, url)
                );

                // The generation check happens in onTaskReady on the main thread, the same thread
                // where clearAnimation changes loadGeneration.
                MainThreadExecutor.runOnMainThread(() -> {
                    onTaskReady(task);
                });
            }

            @Override
            public final void onFailure(Exception exception) {
                if (released) return;
                // Failure only clears state; no error is shown and nothing else is loaded.
                MainThreadExecutor.runOnMainThread(() -> {
                    clearPending();
                });
            }


            private void onTaskReady(LottieTask<LottieComposition> task) {
                // Drops the result if the view was released or another load has started since this
                // fetch began.
                if (released || generation != loadGeneration) return;
                setComposition(task);
            }

            private void clearPending() {
                if (released || generation != loadGeneration) return;
                // Clearing both fields means a later attach will not try to play for this failed
                // load.
                pendingPlay = false;
                compositionTask = null;
            }
        });
    }

    // ==================== 动画控制 ====================

    /**
     * 设置自动播放
     * @param autoPlay true表示自动播放，false表示不自动播放
     */
    public void setAutoPlay(boolean autoPlay) {
        // Read only when a composition arrives in onCompositionLoaded; setting it after loading
        // does not start playback.
        this.autoPlay = autoPlay;
    }


    /**
     * 取消动画并清除
     */
    @Override
    public final void clearAnimation() {
        // Bumping the generation makes every in-flight load that captured the old value discard
        // its result.
        pendingPlay = false;
        loadGeneration++;

        // 移除监听器
        if (compositionTask != null) {
            if (successListener != null) {
                LottieTask<LottieComposition> task = compositionTask;
                LottieListener<LottieComposition> listener = successListener;
                // The success listener is removed under the task's monitor, the same one
                // setComposition holds while adding it. The task's observer is then stopped if it
                // is no longer needed.
                synchronized (task) {
                    task.successListeners.remove(listener);
                    task.stopTaskObserverIfNeeded();
                }
            }
            if (failureListener != null) {
                // The failure listener is removed through the task's own method instead of under
                // the lock.
                compositionTask.removeFailureListener(failureListener);
            }
            compositionTask = null;
        }

        // 移除 AnimationEndRunnable（动画播放结束监听器）
        if (animationEndRunnable != null) {
            // Also drops the end-of-animation callback, so a new animation starts with none.
            lottieDrawable.animator.listeners.remove(animationEndRunnable);
            animationEndRunnable = null;
        }

        // 清理 Drawable
        lottieDrawable.lazyCompositionTasks.clear();
        // Pending lazy tasks are cleared and the animator is cancelled before the composition is
        // dropped, leaving the drawable empty until the next composition arrives.
        lottieDrawable.animator.cancel();
        lottieDrawable.clearComposition();
    }

    /**
     * 获取当前播放进度 (0-1)
     */
    public float getProgress() {
        // Returns the animator's value directly, with no conversion here.
        return lottieDrawable.animator.getAnimatedValueAbsolute();
    }

    /**
     * 设置播放进度 (0-1)
     * @param progress 进度值，范围0-1
     */
    public void setProgress(float progress) {
        lottieDrawable.setProgress(progress);
    }

    /**
     * 设置是否循环播放
     * @param loop true表示循环播放，false表示播放一次
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
        // INFINITE repeats forever; 0 plays the animation once.
        lottieDrawable.animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
        // 清理旧的动画结束Runnable
        if (animationEndRunnable != null) {
            // Changing the loop mode also unregisters the end callback, so callers must call
            // setOnAnimationEnd again afterwards.
            lottieDrawable.animator.listeners.remove(animationEndRunnable);
            animationEndRunnable = null;
        }
    }

    public void setOnAnimationEnd(Runnable runnable) {
        // 清理旧的
        if (animationEndRunnable != null) {
            // Any previous callback is removed first, so at most one end callback is registered; a
            // null argument only removes it.
            lottieDrawable.animator.listeners.remove(animationEndRunnable);
        }
        if (runnable == null) return;

        // The Runnable is wrapped as an Animator listener so it can be added to the animator's
        // listener list.
        animationEndRunnable = new AnimationEndRunnable(runnable);
        lottieDrawable.animator.listeners.add(animationEndRunnable);
    }

    /**
     * 移除当前的动画结束监听器，传入的 listener 不会被注册
     */
    public void setAnimationEndListener(AnimationEndListener listener) {
        // Only removes the current end callback; the argument is not used.
        if (animationEndRunnable != null) {
            lottieDrawable.animator.listeners.remove(animationEndRunnable);
            animationEndRunnable = null;
        }
    }

    /**
     * Empty interface used only as the parameter type of setAnimationEndListener.
     */
    public interface AnimationEndListener {
    }
    /**
     * 设置播放速度倍率
     * @param speed 速度倍率，1.0表示正常速度，大于1加速，小于1减速
     */
    public void setSpeed(float speed) {
        // Written straight to the animator field, without checking the range.
        lottieDrawable.animator.speed = speed;
    }
    public void setRepeatCount(int count) {
        // Ignored while looping, so an explicit count cannot override INFINITE.
        if(!loop){
            lottieDrawable.animator.setRepeatCount(count);
        }

    }


    /**
     * 设置自动缩放到容器尺寸
     * 当该属性为true时，框架会自动根据ImageView的宽高动态计算合适的缩放比例
     *
     * 缩放策略取决于 ScaleType：
     * - CENTER_CROP：选择 scaleX 和 scaleY 中较大的，动画可能超出容器
     * - FIT_XY：使用 scaleX 和 scaleY 的几何平均数
     * - 其他（默认 FIT_CENTER）：选择 scaleX 和 scaleY 中较小的，
     *   这样可以确保动画完整显示在容器内，不会被裁剪
     *
     * @param autoScaleToFill true表示开启自动缩放，false表示关闭
     */
    public void setAutoScaleToFill(boolean autoScaleToFill) {
        this.autoScaleToFill = autoScaleToFill;
        // Turning full fill on or off also turns off both single-axis modes. The cached size is
        // reset so the next onDraw recomputes the scale, and invalidate schedules that draw.
        this.autoScaleToFillWidth = false;
        this.autoScaleToFillHeight = false;
        this.cachedWidth = 0;
        this.cachedHeight = 0;
        invalidate();
    }

    /**
     * 设置自动缩放为填充高度
     * 强制动画高度填充到ImageView的高度
     *
     * 注意：这会导致动画宽度可能超出ImageView，从而被裁剪
     *
     * @param fillHeight true表示填充高度，false表示关闭
     */
    public void setAutoScaleToFillHeight(boolean fillHeight) {
        // Height fill turns the other two modes off and resets the cached size, so onDraw
        // recomputes the scale on the next frame.
        this.autoScaleToFillHeight = fillHeight;
        this.autoScaleToFill = false;
        this.autoScaleToFillWidth = false;
        this.cachedWidth = 0;
        this.cachedHeight = 0;
        invalidate();
    }

    /**
     * 设置自动缩放为填充宽度
     * 强制动画宽度填充到ImageView的宽度
     *
     * 注意：这会导致动画高度可能超出ImageView，从而被裁剪
     *
     * @param fillWidth true表示填充宽度，false表示关闭
     */
    public void setAutoScaleToFillWidth(boolean fillWidth) {
        // Width fill turns the other two modes off and resets the cached size, so onDraw
        // recomputes the scale on the next frame.
        this.autoScaleToFillWidth = fillWidth;
        this.autoScaleToFill = false;
        this.autoScaleToFillHeight = false;
        this.cachedWidth = 0;
        this.cachedHeight = 0;
        invalidate();
    }

    // ==================== 内部方法 ====================

    /**
     * 修复 Lottie JSON 中的关键帧数据
     * <p>
     * 设计思路：
     * 1. 遍历 Lottie JSON，识别所有带有 "k" 字段且 "k" 是数组的属性
     * 2. 检查每个关键帧是否有 "s" 起始值和 "e" 结束值
     * 3. 如果缺失，从相邻关键帧中推断填充，保证动画插值连贯
     * <p>
     * 通过递归遍历JSON对象和数组，逐个检查关键帧
     *
     * @param jsonElement 要修复的 JSON 元素（对象或数组）
     */
    public static void fixKeyframes(Object jsonElement) throws JSONException {
        // Walks objects and arrays recursively and edits them in place; any other value is left
        // alone.
        if (jsonElement instanceof JSONObject) {
            JSONObject obj = (JSONObject) jsonElement;

            // 检查是否有 k 字段（关键帧数组）
            Object kObj = obj.opt("k");
            if (kObj instanceof JSONArray) {
                JSONArray kArray = (JSONArray) kObj;
                if (kArray.length() > 0) {
                    Object firstElem = kArray.optJSONObject(0);
                    // Only a non-empty "k" array whose first entry is an object counts as
                    // keyframes; arrays of plain numbers are left untouched.
                    if (firstElem instanceof JSONObject) {
                        // 遍历关键帧，补充缺失的 s/e 字段
                        for (int i = 0; i < kArray.length(); i++) {
                            JSONObject keyframe = kArray.optJSONObject(i);
                            // Entries that are not objects are skipped, and keyframes with neither
                            // "s" nor "e" are left unchanged.
                            if (keyframe == null) continue;

                            boolean hasS = keyframe.has("s");
                            boolean hasE = keyframe.has("e");

                            // 跳过既没有 s 也没有 e 的关键帧
                            if (hasS || hasE) {
                                // 补充缺失的起始值 s（从之前的关键帧拷贝）
                                if (!hasS) {
                                    // Searches backwards for the nearest earlier keyframe,
                                    // preferring its "e" and otherwise its "s". For example, in
                                    // [{s:[0],e:[10]},{e:[20]}] the second keyframe gets s [10].
                                    Object startValue = null;
                                    for (int j = i - 1; j >= 0; j--) {
                                        JSONObject prevKf = kArray.optJSONObject(j);
                                        if (prevKf != null) {
                                            if (prevKf.has("e")) {
                                                startValue = prevKf.get("e");
                                                break;
                                            } else if (prevKf.has("s")) {
                                                startValue = prevKf.get("s");
                                                break;
                                            }
                                        }
                                    }
                                    // If no earlier keyframe has a value, the keyframe's own "e"
                                    // is used, which makes a constant segment.
                                    if (startValue == null && hasE) {
                                        startValue = keyframe.get("e");
                                    }
                                    if (startValue != null) {
                                        // 拷贝值，避免多个关键帧共享同一实例
                                        if (startValue instanceof JSONObject) {
                                            // Objects and arrays are copied by serializing and
                                            // reparsing, so editing one keyframe later does not
                                            // change another.
                                            startValue = new JSONObject(startValue.toString());
                                        } else if (startValue instanceof JSONArray) {
                                            startValue = new JSONArray(startValue.toString());
                                        }
                                        keyframe.put("s", startValue);
                                    }
                                }
                                // 补充缺失的结束值 e（从后续关键帧拷贝）
                                if (!hasE) {
                                    Object endValue = null;
                                    // Searches forward for the nearest later keyframe that has
                                    // "s". Those keyframes are not processed yet, so only their
                                    // original "s" can be found.
                                    for (int j = i + 1; j < kArray.length(); j++) {
                                        JSONObject nextKf = kArray.optJSONObject(j);
                                        if (nextKf != null && nextKf.has("s")) {
                                            endValue = nextKf.get("s");
                                            break;
                                        }
                                    }
                                    // Uses keyframe.has("s") rather than hasS, so an "s" filled in
                                    // just above also counts. For example, in [{s:[0]},{s:[5]}]
                                    // the first gets e [5], and the last copies its own s [5] as
                                    // its e.
                                    if (endValue == null && keyframe.has("s")) {
                                        endValue = keyframe.get("s");
                                    }
                                    if (endValue != null) {
                                        // 拷贝值，避免多个关键帧共享同一实例
                                        if (endValue instanceof JSONObject) {
                                            endValue = new JSONObject(endValue.toString());
                                        } else if (endValue instanceof JSONArray) {
                                            endValue = new JSONArray(endValue.toString());
                                        }
                                        keyframe.put("e", endValue);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 递归处理对象的所有键（只在必要时递归）
            JSONArray keys = obj.names();
            // names() returns null for an object with no keys, so the null check covers empty
            // objects.
            if (keys != null) {
                for (int i = 0; i < keys.length(); i++) {
                    String key = keys.optString(i);
                    // Empty key names are skipped.
                    if (key != null && !key.isEmpty()) {
                        Object value = obj.opt(key);
                        // 只递归对象和数组，跳过原始类型
                        if (value instanceof JSONObject || value instanceof JSONArray) {
                            // The recursion also re-enters the "k" array just fixed, so keyframe
                            // objects that have their own "k" fields are fixed as well.
                            fixKeyframes(value);
                        }
                    }
                }
            }
        } else if (jsonElement instanceof JSONArray) {
            JSONArray arr = (JSONArray) jsonElement;
            for (int i = 0; i < arr.length(); i++) {
                // Elements of an array are visited in order; non-container elements end the
                // recursion right away.
                fixKeyframes(arr.get(i));
            }
        }
    }

    /**
     * 从 JSON 字符串加载动画
     */
    private void loadAnimationFromJson(String jsonString, int generation) {
        // Runs on the worker thread; if the view is already released, nothing is parsed.
        if (released) return;

        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // Invalid JSON throws here and the original string is used unchanged.
                JSONObject json = new JSONObject(jsonString);
                fixKeyframes(json);
                jsonString = json.toString();
            } catch (JSONException ignored) {}
        }

        // No cache key is passed for string input, unlike the asset and URL paths.
        LottieTask<LottieComposition> task = LottieCompositionFactory.cache(
                null, new JsonStringCompositionCallable(jsonString, null)
        );
        // loadGeneration is read on the main thread, so a newer load started meanwhile causes this
        // result to be dropped.
        MainThreadExecutor.runOnMainThread(() -> {
            if (generation == loadGeneration) applyComposition(task);
        });
    }

    /**
     * 从 Asset 文件加载动画
     */
    private void loadAnimationFromAsset(Context context, String fileName, int generation) {
        if (released) return;

        String jsonString = null;
        // readLine strips line breaks and the lines are joined without them. This keeps the JSON
        // valid, because JSON strings cannot contain raw newlines.
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            jsonString = builder.toString();
        } catch (IOException e) {
            // 文件读取失败，jsonString保持null
        }

        // 修复关键帧
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject json = new JSONObject(jsonString);
                fixKeyframes(json);
                jsonString = json.toString();
            } catch (JSONException ignored) {}
        }
        LottieTask<LottieComposition> task;
        // An empty file or a read error falls back to AssetCompositionCallable with the file name.
        // Text that failed to parse as JSON still goes to the JSON-string branch unchanged.
        if (TextUtils.isEmpty(jsonString)) {
            // Asset read failed, fallback to fileName as key to load
            task = LottieCompositionFactory.cache(
                    fileName, new AssetCompositionCallable(context.getApplicationContext(), fileName)
            );
        } else {
            task = LottieCompositionFactory.cache(
                    fileName, new JsonStringCompositionCallable(jsonString, fileName)
            );
        }

        MainThreadExecutor.runOnMainThread(() -> {
            // Applies the task only if no newer load started while the asset was being read.
            if (generation == loadGeneration) setCompositionTask(task);
        });
    }

    /**
     * 应用 Composition 到 Drawable
     */
    private void applyComposition(LottieTask<LottieComposition> task) {
        // Returns without applying anything if the view was released.
        if (released) return;
        setComposition(task);
    }

    private void setCompositionTask(LottieTask<LottieComposition> task) {
        // Returns without applying anything if the view was released.
        if (released) return;
        setComposition(task);
    }

    public final void setComposition(LottieTask<LottieComposition> composition) {
        // A null task is ignored, and the current task and listeners stay in place.
        if (composition == null) return;

        // New method-reference listeners are made on every call and stored, so clearAnimation
        // removes exactly these.
        compositionTask = composition;
        successListener = this::onCompositionLoaded;
        failureListener = this::onLoadFailed;

        // 已有结果时立即回调，再登记成功监听器
        LottieListener<LottieComposition> listener = successListener;
        // Under the task's monitor, an already-available result is delivered at once, then the
        // listener is added and the task's observer started. This is the same monitor
        // clearAnimation takes when removing the listener.
        synchronized (composition) {
            if (composition.result != null && composition.result.value != null) {
                listener.onResult(composition.result.value);
            }
            composition.successListeners.add(listener);
            composition.startTaskObserverIfNeeded();
        }
        // The failure listener is added outside the lock.
        composition.addFailureListener(failureListener);
    }

    private void onCompositionLoaded(LottieComposition composition) {
        if (released) return;

        // The steps below run only when the drawable's setComposition returns true.
        if (lottieDrawable.setComposition(composition)) {
            // 重置缓存尺寸，以便 onDraw 中的缩放逻辑重新计算
            cachedWidth = 0;
            cachedHeight = 0;
            invalidate();

            if (autoPlay || pendingPlay) {
                // pendingPlay is set even when detached, so onAttachedToWindow starts playback
                // later; when attached, playback starts now.
                pendingPlay = true;
                if (isAttached) {
                    // Auto play on load
                    lottieDrawable.playAnimation();
                }
            }
        }
    }

    private void onLoadFailed(Throwable error) {
        if (released) return;

        // A failed load cancels any pending playback.
        pendingPlay = false;
    }

    // ==================== View 生命周期 ====================

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 尺寸变化时，清除缓存，下次onDraw会重新计算
        cachedWidth = 0;
        cachedHeight = 0;

        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // 实现动态缩放逻辑
        if (autoScaleToFill || autoScaleToFillHeight || autoScaleToFillWidth) {
            // Without a composition there are no bounds to scale against, so the scale is left as
            // is.
            LottieComposition composition = lottieDrawable.composition;
            if (composition != null) {
                int currentWidth = getWidth();
                int currentHeight = getHeight();

                // 检查尺寸是否有效且发生变化
                if (currentWidth > 0 && currentHeight > 0) {
                    // The scale is recomputed only for a real size that differs from the one last
                    // used, not on every frame.
                    if (currentWidth != cachedWidth || currentHeight != cachedHeight) {
                        cachedWidth = currentWidth;
                        cachedHeight = currentHeight;

                        float compositionWidth = composition.bounds.width();
                        float compositionHeight = composition.bounds.height();

                        // Zero-sized composition bounds are skipped to avoid dividing by zero.
                        if (compositionWidth > 0 && compositionHeight > 0) {
                            float calculatedScale = 1f;

                            // Height fill uses only the height ratio. For example, a 300x600 view
                            // and a 200x100 composition give 600/100 = 6.
                            if (autoScaleToFillHeight) {
                                // 仅填充高度 (可能导致宽度溢出被裁剪)
                                calculatedScale = (float) currentHeight / compositionHeight;
                            } else if (autoScaleToFillWidth) {
                                // 仅填充宽度 (可能导致高度溢出被裁剪)
                                calculatedScale = (float) currentWidth / compositionWidth;
                            } else {
                                // 完整填充 (默认)
                                ScaleType scaleType = getScaleType();

                                // With a 400x200 view and a 100x100 composition, scaleX is 4 and
                                // scaleY is 2. CENTER_CROP takes 4, FIT_XY takes sqrt(8) ≈ 2.83,
                                // and any other scale type takes 2.
                                if (scaleType == ScaleType.CENTER_CROP) {
                                    float scaleX = (float) currentWidth / compositionWidth;
                                    float scaleY = (float) currentHeight / compositionHeight;
                                    calculatedScale = Math.max(scaleX, scaleY);
                                } else if (scaleType == ScaleType.FIT_XY) {
                                    // 非均匀填充 (使用几何平均数)
                                    float scaleX = (float) currentWidth / compositionWidth;
                                    float scaleY = (float) currentHeight / compositionHeight;
                                    calculatedScale = (float) Math.sqrt(scaleX * scaleY);
                                } else {
                                    // 完整显示 (默认 FIT_CENTER)
                                    float scaleX = (float) currentWidth / compositionWidth;
                                    float scaleY = (float) currentHeight / compositionHeight;
                                    calculatedScale = Math.min(scaleX, scaleY);
                                }
                            }

                            // The computed value is stored both in this view and in the drawable;
                            // updateBounds applies it.
                            scale = calculatedScale;
                            lottieDrawable.scale = scale;
                            lottieDrawable.updateBounds();
                        }
                    }
                }
            }
        }

        // If drawing throws, the drawable's lazy tasks are cleared and its animator cancelled, so
        // animation stops instead of the exception reaching the view system.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            lottieDrawable.lazyCompositionTasks.clear();
            lottieDrawable.animator.cancel();
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;

        if (pendingPlay && lottieDrawable.composition != null) {
            // Playback deferred while detached starts here, once a composition is present.
            lottieDrawable.playAnimation();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The drawable's frame callback is removed and lazy tasks are cleared. pendingPlay is left
        // unchanged, so reattaching starts playback again.
        isAttached = false;

        // 停止回调
        lottieDrawable.lazyCompositionTasks.clear();
        lottieDrawable.animator.removeFrameCallback(true);
    }

    /**
     * Lottie 动画播放结束监听器
     * 通过Runnable回调通知
     */
    private class AnimationEndRunnable implements Animator.AnimatorListener {
        /**
         * Adapts a plain Runnable to Animator.AnimatorListener; only the end event is used.
         */
        private final Runnable originalRunnable;
        AnimationEndRunnable(Runnable runnable) {
            this.originalRunnable = runnable;

        }
        @Override
        public void onAnimationEnd(Animator animation) {
            // The Runnable is posted to the main thread, and any Throwable thrown while posting is
            // swallowed.
            try {
                    if (originalRunnable != null) {
                        MainThreadExecutor.runOnMainThread(originalRunnable);
                    }
            } catch (Throwable ignored) {
            }
        }

        /**
         * Start, cancel and repeat events are ignored, so a cancel does not run the end Runnable.
         */
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
