/*
 * Static helpers for an activity's window: a factory for match-parent RelativeLayout params, a
 * reset of the status bar to black, and several ways to hide the system bars. setImmersive uses
 * WindowInsetsController on Android 11 and up and falls back to applyImmersiveFlags, which sets
 * the legacy system UI flags and applies them again whenever the bars reappear. enterFullScreen
 * and enterFullScreenWithCutout prepare the window by hiding the action bar, requesting no title
 * and adding fullscreen and keep-screen-on. They then post an ImmersiveTask to the decor view, or
 * an ImmersiveRetryTask 50 ms later if posting throws. The activity methods do nothing for a null
 * or finishing activity.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public final class LayoutHelper {

    /**
     * Returns a new params object on each call, so callers may change it freely.
     */
    public static RelativeLayout.LayoutParams createMatchParams() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    public static final class WindowHelper {

        /**
         * 重置状态栏
         */
        public static void resetStatusBar(Activity activity) {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            Window window = activity.getWindow();
            if (window == null) {
                return;
            }

            // setStatusBarColor takes effect only with the translucent flag cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, which is why both steps come first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 清除可能存在的透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // 允许绘制系统栏背景

            // 黑色状态栏
            window.setStatusBarColor(Color.BLACK);
        }

        /**
         * 设置沉浸式模式
         */
        @SuppressWarnings("deprecation")
        public static void setImmersive(Activity activity, boolean cutoutMode) {
            // cutoutMode asks for layout into the short-edge display cutout on Android 9 and up.
            // It is applied on every path, either at the end of this method or inside
            // applyImmersiveFlags.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            Window window = activity.getWindow();
            if (window == null) {
                return;
            }

            // 设置全屏并保持屏幕常亮
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    if (window.getDecorView() == null) {
                        // 使用传统方法作为后备
                        applyImmersiveFlags(window, cutoutMode);
                        return;
                    }

                    // 获取窗口插入控制器
                    WindowInsetsController insetsController = window.getInsetsController();
                    if (insetsController == null) {
                        applyImmersiveFlags(window, cutoutMode);
                        return;
                    }

                    // Hides both the status bar and the navigation bar; with the swipe behaviour
                    // the user can reveal them briefly, after which the system hides them again.
                    insetsController.hide(WindowInsets.Type.statusBars() |
                            WindowInsets.Type.navigationBars());
                    insetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                } catch (Exception e) {
                    // 出现异常时使用传统方法
                    applyImmersiveFlags(window, cutoutMode);
                    // The return skips the cutout block below, because applyImmersiveFlags already
                    // handles cutoutMode.
                    return;
                }

                // 处理刘海屏配置
                if (cutoutMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                }
            } else {
                applyImmersiveFlags(window, cutoutMode);
            }
        }

        /**
         * 应用传统的沉浸式标志 (Android 11以下版本或作为后备)
         */
        public static void applyImmersiveFlags(Window window, boolean cutoutMode) {
            // Precondition: window must be non-null, since it is not checked here.
            View decorView = window.getDecorView();
            // IMMERSIVE_STICKY keeps the bars hidden after a swipe shows them briefly. The LAYOUT_
            // flags lay content out as if the bars were absent, so it does not shift when they
            // toggle.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);

            // Replaces any earlier visibility listener on the decor view. Whenever the fullscreen
            // flag is cleared, for example when the status bar is brought back, the same flags are
            // set again 100 ms later.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        // 如果检测到导航条或状态栏显示，延迟重新隐藏
                        decorView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                decorView.setSystemUiVisibility(uiOptions);
                            }
                        }, 100);
                    }
                }
            });

            // 刘海屏适配 (Android 9+)
            if (cutoutMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        }

        /**
         * 进入全屏模式
         */
        public static void enterFullScreen(Activity activity) {
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // 隐藏标题栏
            try {
                if (activity.getActionBar() != null) {
                    activity.getActionBar().hide();
                }
            } catch (Exception e) {
                // 忽略标题栏隐藏失败
            }

            Window window = activity.getWindow();
            if (window != null) {
                // 设置全屏模式
                try {
                    // requestFeature works only before the content view is set and throws
                    // afterwards; the empty catch lets a late call still apply the flags below.
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    // 忽略不支持此特性的情况
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // FLAG_FORCE_NOT_FULLSCREEN is cleared because it would otherwise override
                // FLAG_FULLSCREEN.
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }

            // 延迟切换到沉浸式全屏模式
            if (!activity.isFinishing()) {
                // The window is read again here. post queues ImmersiveTask on the decor view; if
                // that throws, ImmersiveRetryTask is posted on the main looper after 50 ms
                // instead.
                Window finalWindow = activity.getWindow();
                if (finalWindow != null) {
                    // 设置全屏并保持屏幕常亮
                    finalWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    try {
                        finalWindow.getDecorView().post(new ImmersiveTask(activity));
                    } catch (Exception e) {
                        // 出现异常时延迟执行
                        new Handler(Looper.getMainLooper()).postDelayed(new ImmersiveRetryTask(activity), 50);
                    }
                }
            }
        }

        /**
         * 进入全屏模式（开启硬件加速）
         */
        public static void enterFullScreenWithCutout(Activity activity) {
            // Same sequence as enterFullScreen. This method sets no cutout mode itself; its only
            // difference is adding FLAG_HARDWARE_ACCELERATED to the window.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // 隐藏标题栏
            try {
                if (activity.getActionBar() != null) {
                    activity.getActionBar().hide();
                }
            } catch (Exception e) {
                // 忽略标题栏隐藏失败
            }

            Window window = activity.getWindow();
            if (window != null) {
                // 设置全屏模式
                try {
                    window.requestFeature(Window.FEATURE_NO_TITLE);
                } catch (Exception e) {
                    // 忽略不支持此特性的情况
                }
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                // Passing the flag as both value and mask turns hardware acceleration on without
                // touching other flags; once enabled on a window, it cannot be turned off.
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                );
            }

            // 延迟切换到沉浸式全屏模式
            if (!activity.isFinishing()) {
                Window finalWindow = activity.getWindow();
                if (finalWindow != null) {
                    // 设置全屏并保持屏幕常亮
                    finalWindow.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    try {
                        finalWindow.getDecorView().post(new ImmersiveTask(activity));
                    } catch (Exception e) {
                        // 出现异常时延迟执行
                        new Handler(Looper.getMainLooper()).postDelayed(new ImmersiveRetryTask(activity), 50);
                    }
                }
            }
        }

    }
}
