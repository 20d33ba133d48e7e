/*
 * Shows a bottom sheet that starts a download as soon as it is created and displays the file name,
 * size and progress. onCreate makes sure the shared DownloadEngine exists, starts the download
 * through DownloadHelper with downloadListener, and records the start time and session tag used by
 * every tracking call. The state icon toggles pause and resume, and the close icon dismisses the
 * dialog. The listener dismisses on failure, or 300 ms after completion once the file has been
 * handed to DownloadedFileHandler. The close icon and the listener set dismissReason before
 * dismissing, so the dismiss listener can report how the dialog closed and how long it was open.
 */
package com.tapsdk.tapad;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public final class TapAdDownloadDialog extends Dialog {
    public ImageView stateIcon;
    public ImageView closeIcon;
    public TextView fileNameText;
    public TextView fileSizeText;
    /**
     * Null until DownloadHelper.start returns; replaced on every resume.
     */
    public String downloadId = null;
    /**
     * Never null: it holds a copy of the constructor's list and is handed to DownloadedFileHandler
     * on completion.
     */
    public final ArrayList extraItems = new ArrayList<>();
    public final DownloadInfo downloadInfo;
    public ProgressBar progressBar;
    /**
     * With the three-argument constructor, posId and requestId stay null and are passed to the
     * tracker as null.
     */
    public String posId;
    public String requestId;
    
    // 点击事件上报相关字段
    public String sessionTag;
    /**
     * Set in onCreate; every reported duration is the current time minus this value, and
     * sessionTag embeds it.
     */
    public long startTime;
    public String dismissReason; // "close", "programmatic"

    public TapAdDownloadDialog(Context context, DownloadInfo downloadInfo, ArrayList extraItems) {
        super(context, R.style.TapAD_Dialog);
        this.downloadInfo = downloadInfo;

        // A null list leaves extraItems empty instead of null.
        if (extraItems != null) {
            this.extraItems.addAll(extraItems);
        }
    }
    
    public TapAdDownloadDialog(Context context, DownloadInfo downloadInfo, ArrayList extraItems, String posId, String requestId) {
        this(context, downloadInfo, extraItems);
        this.posId = posId;
        this.requestId = requestId;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without download info there is nothing to show or start, so the dialog closes at once.
        // The dismiss listener is not set yet, so no dismiss event is reported.
        if (downloadInfo == null) {
            dismiss();
            return;
        }
        setContentView(R.layout.tapad_webview_bottom_downloading);

        Window window = getWindow();
        if (window != null) {
            // Anchored to the bottom at full width, with the height following the content.
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // Neither an outside touch nor the back key closes it, so on the user's side it closes
        // only through the close icon.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        
        // 初始化点击事件上报
        startTime = System.currentTimeMillis();
        sessionTag = "bottom_downloading_" + startTime;
        
        // 上报弹窗初始化事件
        EventTracker.getInstance().trackUiEvent(posId, requestId,
                "download_bottom_sheet",
                sessionTag,
                "download_initiated",
                false);

        progressBar =  findViewById(R.id.download_progress);
        closeIcon = findViewById(R.id.download_close_icon);
        fileNameText = findViewById(R.id.download_file_name_text);
        fileSizeText = findViewById(R.id.download_file_size_text);
        stateIcon = findViewById(R.id.download_state_icon);
        // Each view is checked because findViewById returns null when the layout lacks that id.
        if (fileNameText != null) {
            fileNameText.setText(downloadInfo.fileName);
        }

        if (fileSizeText != null) {
            // The size is shown as raw bytes with a B suffix; for example, 1048576 becomes
            // "1048576B".
            fileSizeText.setText(downloadInfo.fileSize + "B");
        }
        if (closeIcon != null) {
            closeIcon.setOnClickListener(this::onCloseClick);
        }
        if (stateIcon != null) {
            stateIcon.setOnClickListener(this::onPauseResumeClick);
        }

        Context context = getContext();
        Context applicationContext = getContext().getApplicationContext();
        // 双重检查创建下载引擎单例
        if (DownloadEngine.instance == null) {
            synchronized (DownloadEngine.class) {
                if (DownloadEngine.instance == null) {
                    DownloadEngine.instance = new DownloadEngine(applicationContext);
                }
            }
        }
        // The returned id is kept, since pause/resume does nothing while it is null.
        downloadId = DownloadHelper.start(context, downloadInfo, DownloadEngine.instance, downloadListener);
        
        // 添加dismiss监听器来上报最终事件
        setOnDismissListener(dialog -> reportDismiss());
    }
    
    /**
     * The reported duration is the number of milliseconds since onCreate.
     */
    private void reportDismiss() {
        // 未指定关闭原因时按 "close" 上报
        EventTracker.getInstance().trackUiEvent(posId, requestId,
                "download_bottom_sheet",
                sessionTag,
                dismissReason != null ? dismissReason : "close",
                System.currentTimeMillis() - startTime);
    }

    /**
     * A click produces two events: this click event, then the dismiss event from reportDismiss
     * with the reason "close".
     */
    private void onCloseClick(View view) {
        // 上报关闭按钮点击事件
        EventTracker.getInstance().trackUiEvent(posId, requestId,
                "download_bottom_sheet",
                sessionTag,
                "close",
                "close_icon",
                null,
                System.currentTimeMillis() - startTime);
        
        dismissReason = "close";
        dismiss();
    }

    /**
     * stateIcon is used without a check because this handler is attached only when stateIcon was
     * found; with a null downloadId the click does nothing.
     */
    private void onPauseResumeClick(View view) {
        if (downloadId != null) {
            // The current state decides the action: a running download is paused and the icon
            // shows pause; in any other state the download is started again.
            if (DownloadHelper.isDownloading(getContext(), downloadId)) {
                DownloadHelper.pause(getContext(), downloadId);
                stateIcon.setImageResource(R.drawable.tapad_webview_downloading_pause_icon);
                
                // 上报暂停事件
                EventTracker.getInstance().trackUiEvent(posId, requestId,
                        "download_bottom_sheet",
                        sessionTag,
                        "pause",
                        "pause_icon",
                        null,
                        System.currentTimeMillis() - startTime);
            } else {
                Context context = getContext();
                Context applicationContext = getContext().getApplicationContext();
                if (DownloadEngine.instance == null) {
                    synchronized (DownloadEngine.class) {
                        if (DownloadEngine.instance == null) {
                            DownloadEngine.instance = new DownloadEngine(applicationContext);
                        }
                    }
                }
                // Resuming calls start again and replaces downloadId with the returned value.
                downloadId = DownloadHelper.start(context, downloadInfo, DownloadEngine.instance, downloadListener);
                stateIcon.setImageResource(R.drawable.tapad_webview_downloading_icon);
                
                // 上报继续事件
                EventTracker.getInstance().trackUiEvent(posId, requestId,
                        "download_bottom_sheet",
                        sessionTag,
                        "resume",
                        "resume_icon",
                        null,
                        System.currentTimeMillis() - startTime);
            }
        }
    }

    /**
     * Its callbacks update the progress bar and dismiss the dialog; onStart and onPaused do
     * nothing.
     */
    public final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public final void onStart() {
        }

        @Override
        public final void onProgress(int progress) {
            if (progressBar != null) {
                // progress is passed as it is; ProgressBar clamps values outside 0 to its max,
                // which is 100 by default.
                progressBar.setProgress(progress);
            }
        }

        @Override
        public final void onFailure() {
            // A failure dismisses at once with the reason "programmatic", which reportDismiss then
            // sends.
            dismissReason = "programmatic";
            dismiss();
        }

        @Override
        public final void onPaused() {
        }

        @Override
        public final void onComplete(File file) {
            // 下载完成，自动关闭弹窗
            dismissReason = "programmatic";
            // new Handler() binds to the calling thread's looper, so onComplete must run on a
            // thread that has one.
            new Handler().postDelayed(() -> dismissDialog(), 300L);

            // The file is handed off right away, before the delayed dismiss runs; an empty URL is
            // passed when downloadInfo is null.
            DownloadedFileHandler.handle(downloadInfo != null ? downloadInfo.downloadUrl : "", file, extraItems, downloadInfo, getContext());

        }

        private void dismissDialog() {
            dismiss();
        }

    };
}
