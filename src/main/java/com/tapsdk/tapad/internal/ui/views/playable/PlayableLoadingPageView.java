/*
 * Shows a loading screen in front of a playable ad. It fills in the title, description, blurred
 * cover, score stars or tags, and a volume button from an AdInfo, then moves a progress bar toward
 * completion. bindAd starts a 1200 ms animation up to 90 and queues a 2500 ms wait on a single
 * background thread, which then posts tryFinish to the main thread. tryFinish marks the timer as
 * done and starts the finish animation only if dataReady is also true. That animation carries the
 * bar to 100, calls onLoadingFinished and then release, which stops the avatar view, the executor
 * and both animators.
 */
package com.tapsdk.tapad.internal.ui.views.playable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.BlurTransformation;
import com.tapsdk.tapad.PlayableLoadingAnimatorListener;
import com.tapsdk.tapad.internal.ui.views.NewRewardTagView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.bumptech.glide.request.RequestOptions;

/**
 * Playable广告Loading页面视图
 */
public class PlayableLoadingPageView extends FrameLayout {
    
    /**
     * Loading页面回调接口
     */
    public interface PageCallback {
        /**
         * 跳过按钮点击
         */
        void onSkip();
        
        /**
         * Loading完成
         */
        void onLoadingFinished();
        
        /**
         * 音量按钮点击
         */
        void onVolumeToggled();
        
        /**
         * 获取当前音量状态
         */
        boolean isMuted();
    }
    
    // UI组件
    public ImageView backgroundImageView;
    /**
     * initViews fills every view reference from the inflated layout; any id missing from the
     * chosen layout leaves its field null.
     */
    public AvatarSurfaceView avatarSurfaceView;
    public TextView titleTextView;
    public TextView descriptionTextView;
    public ProgressBar loadingProgressBar;
    public TextView rewardCountDownTextView;
    public TextView skipTextView;
    public LinearLayout scoreLayout;
    public ImageView scoreStar1ImageView;
    public ImageView scoreStar2ImageView;
    public ImageView scoreStar3ImageView;
    public ImageView scoreStar4ImageView;
    public ImageView scoreStar5ImageView;
    public TextView realScoreTextView;
    public NewRewardTagView rewardTagView;
    public ImageView volumeImageView;
    
    // 数据
    public volatile boolean dataReady = false;
    /**
     * tryFinish sets this on the main thread when the countdown ends, and together with dataReady
     * it gates the finish animation. Because the flags are volatile, a write on one thread is seen
     * by reads on another.
     */
    public volatile boolean timerElapsed = false;
    /**
     * Becomes true when startFinishAnimation begins; nothing in this class resets it.
     */
    public volatile boolean finishing = false;
    
    // 异步任务
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Carries the countdown result back to the main thread, where views and animators may be
     * touched.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    // 动画
    public ObjectAnimator progressAnimator = null;
    public ObjectAnimator finishAnimator = null;
    
    // 回调
    public PageCallback pageCallback = null;

    /**
     * uiStyle 0 picks the portrait layout; any other value picks landscape.
     */
    public PlayableLoadingPageView(Context context, int uiStyle) {
        super(context);
        initViews(context, uiStyle);
    }

    public final void initViews(Context context, int uiStyle) {
        int layoutRes;
        // 根据方向选择布局
        if (uiStyle == 0) {
            layoutRes = R.layout.tapad_view_playable_game_loading_portrait;
        } else {
            layoutRes = R.layout.tapad_view_playable_game_loading_landscape;
        }

        // The layout is inflated with attachToRoot true, so the returned view is this FrameLayout
        // and the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(layoutRes, this, true);
        backgroundImageView = view.findViewById(R.id.loadingPageBackgroundImageView);
        avatarSurfaceView = view.findViewById(R.id.loadingPageAvatarSurfaceView);
        titleTextView = view.findViewById(R.id.loadingPageTitleTextView);
        descriptionTextView = view.findViewById(R.id.loadingPageDescriptionTextView);
        loadingProgressBar = view.findViewById(R.id.loadingPageLoadingProgressBar);
        rewardCountDownTextView = view.findViewById(R.id.loadingPageRewardCountDownTimeTextView);

        skipTextView = view.findViewById(R.id.skipTextView);
        scoreLayout = view.findViewById(R.id.loadingPageScoreLinearLayout);
        scoreStar1ImageView = view.findViewById(R.id.loadingPageScoreStar1ImageView);
        scoreStar2ImageView = view.findViewById(R.id.loadingPageScoreStar2ImageView);
        scoreStar3ImageView = view.findViewById(R.id.loadingPageScoreStar3ImageView);
        scoreStar4ImageView = view.findViewById(R.id.loadingPageScoreStar4ImageView);
        scoreStar5ImageView = view.findViewById(R.id.loadingPageScoreStar5ImageView);
        realScoreTextView = view.findViewById(R.id.loadingPageRealScoreTextView);
        rewardTagView = view.findViewById(R.id.loadingPageTagView);
        volumeImageView = view.findViewById(R.id.loadingPageNewVolumeImageView);
    }
    
    /**
     * 绑定广告数据
     */
    public final void bindAd(AdInfo ad, Activity activity, PageCallback callback) {
        // A null ad returns before anything is bound, so the callback, animators and countdown
        // stay unset.
        if(ad == null) return;
        // Stored for startFinishAnimation; the skip and volume listeners below capture the
        // callback parameter directly.
        this.pageCallback = callback;
        
        // 绑定头像视图
        avatarSurfaceView.bind(activity,ad,null,true);
        
        // 设置标题
        if (ad.appInfo != null && ad.appInfo.appName != null && ad.appInfo.appName.length() > 0) {
            // A missing or empty name keeps whatever text the layout already shows; the
            // description below follows the same rule.
            titleTextView.setText(ad.appInfo.appName);
        }
        
        // 设置描述
        if (ad.appInfo != null && ad.materialInfo != null 
            && ad.materialInfo.description != null && ad.materialInfo.description.length() > 0) {
            descriptionTextView.setText(ad.materialInfo.description);
        }

        // 设置背景图
        backgroundImageView.setBackgroundColor(Color.parseColor("#25252B"));
        // The dark color set just above shows until Glide fills the image, and it stays if there
        // is no cover URL. The activity checks keep the load from starting on a destroyed or
        // finishing activity.
        if (ad.appInfo != null && ad.appInfo.coverImage != null && ad.appInfo.coverImage.imageUrl != null
                && ad.appInfo.coverImage.imageUrl.length() > 0
                && activity != null && !activity.isDestroyed() && !activity.isFinishing()) {

            Glide.with( activity )
                    .load( ad.appInfo.coverImage.imageUrl )
                    .apply( RequestOptions.bitmapTransform(new BlurTransformation(25, 4, activity)))
                    .into( backgroundImageView );
        }
        
        // 重置进度与状态
        if (loadingProgressBar != null) {
            loadingProgressBar.setProgress(0);
        }
        loadingProgressBar.setProgress( 0 );
        // Progress and both flags are reset, so a repeated bindAd starts from zero with neither
        // condition met.
        dataReady = false;
        timerElapsed = false;

        // 启动进度条
        progressAnimator = ObjectAnimator.ofInt( loadingProgressBar, "progress", 0, 90);
        // The bar eases from 0 to 90 over 1200 ms. The last 10 points are left for the finish
        // animation, which starts from whatever value the bar holds at that moment.
        progressAnimator.setDuration(1200);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addListener( new PlayableLoadingAnimatorListener(this) );
        progressAnimator.start();

        // 启动倒计时线程
        startCountdown();
        // incentiveTime is shown as given, with no bound check or unit conversion here.
        rewardCountDownTextView.setText("试玩 " + ad.incentiveTime + " 秒后可获得奖励");
        // 设置跳过按钮
        skipTextView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSkip();
            }
        });
        
        // 设置评分或标签
        if(ad.highlightTags != null && ad.highlightTags.size() > 0) {
            // Non-empty highlight tags replace the score row; each branch hides one of the two, so
            // they never show together.
            scoreLayout.setVisibility(GONE);
            rewardTagView.setVisibility( VISIBLE );
            rewardTagView.setTags( ad.highlightTags, 10, 3, 0, Color.WHITE );
        }else {
            rewardTagView.setVisibility( GONE );
            // The score row is visible only for a positive score.
            scoreLayout.setVisibility(ad.appInfo != null && ad.appInfo.score > 0.0F ? VISIBLE : GONE);
            // If appInfo is null, reading the score throws and the catch leaves the score text
            // unchanged. The "#.0" pattern keeps one decimal: 8 becomes "8.0" and 0.5 becomes
            // ".5".
            try {
                DecimalFormat df = new DecimalFormat("#.0");
                String score = df.format(ad.appInfo.score);
                realScoreTextView.setText(score);
            } catch (Exception e) {
                // ignore
            }

            List<ImageView> stars = Arrays.asList(
                    scoreStar1ImageView, scoreStar2ImageView, scoreStar3ImageView,
                    scoreStar4ImageView, scoreStar5ImageView
            );
            // The score is halved and rounded up into stars: 7.3 gives ceil(3.65) = 4 filled, 10
            // gives 5, and 0 gives 0. A score above 10 still fills only five, because the loop
            // stops after index 4.
            int filledStars = ad.appInfo != null ? (int) Math.ceil(ad.appInfo.score / 2.0F) : 0;
            for (int i = 0; i < 5; i++) {
                stars.get(i).setImageResource(
                        i < filledStars ? R.drawable.tapad_star_filled : R.drawable.tapad_star_nofilled
                );
            }

        }

        // 设置音量按钮
        volumeImageView.setOnClickListener(v -> toggleVolume(callback, v));
        // The initial icon follows the callback's mute state; with no callback it shows the
        // sound-on icon.
        if(callback != null && callback.isMuted()){
            volumeImageView.setImageResource(R.drawable.tapad_ic_sound_off);
        }else{
            volumeImageView.setImageResource(R.drawable.tapad_ic_sound_on);
        }
    }
    
    /**
     * The icon is refreshed from isMuted() after the toggle, so it follows the state the
     * callback reports, not a local flag.
     */
    private void toggleVolume(PageCallback callback, View anchor) {
        // With no callback a click does nothing, and the icon does not change.
        if (callback != null) {
            callback.onVolumeToggled();
            if(callback.isMuted()){
                volumeImageView.setImageResource(R.drawable.tapad_ic_sound_off);
            }else {
                volumeImageView.setImageResource(R.drawable.tapad_ic_sound_on);
            }
        }
    }

    /**
     * 尝试完成loading（两个条件都满足时才开始完成动画）
     */
    private void tryFinish() {
        // Runs on the main thread once the countdown is over; if the game is not ready yet, the
        // screen finishes the page when it is.
        timerElapsed = true;
        // timerElapsed is true at this point, so the outcome depends on dataReady alone.
        if (timerElapsed && dataReady) {
            startFinishAnimation();
        }
    }
    
    /**
     * 释放资源
     */
    public final void release() {
        // 释放 AvatarSurfaceView
        if (avatarSurfaceView != null) {
            avatarSurfaceView.destroy();
        }

        // shutdown does not interrupt a countdown that is already sleeping, so its tryFinish can
        // still be posted after release.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        
        // Cancelling stops further frame updates to the progress bar, and clearing the field lets
        // a later bindAd create a fresh animator.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        
        if (finishAnimator != null) {
            finishAnimator.cancel();
            finishAnimator = null;
        }
    }

    /**
     * 启动倒计时：2.5秒后尝试完成loading
     */
    public final void startCountdown() {
        executor.execute(() -> {
            try {
                // The sleep sets the minimum time before the page can finish at 2500 ms,
                // independent of how far the progress animation has got.
                Thread.sleep(2500);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early but still posts tryFinish; the interrupt flag
                // is restored on the worker thread.
                Thread.currentThread().interrupt();
            }
            // Posting moves tryFinish onto the main thread, where it reads the progress bar and
            // may start an animator.
            mainHandler.post(this::tryFinish);
        });
    }

    /**
     * 启动完成动画
     */
    public final void startFinishAnimation() {
        finishing = true;

        // The animation starts from the current value, for example 90 once the first animation has
        // ended or lower if it is still running, and eases up to 100 in 700 ms.
        int currentProgress = loadingProgressBar.getProgress();
        finishAnimator = ObjectAnimator.ofInt(loadingProgressBar, "progress", currentProgress, 100);
        finishAnimator.setDuration(700);
        finishAnimator.setInterpolator(new DecelerateInterpolator());
        finishAnimator.addListener( new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd( Animator animation) {
                // onLoadingFinished runs first; release then tears down the avatar view, the
                // executor and the animators.
                if (pageCallback != null) {
                    pageCallback.onLoadingFinished();
                }
                release();
            }
        } );
        finishAnimator.start();
    }
}
