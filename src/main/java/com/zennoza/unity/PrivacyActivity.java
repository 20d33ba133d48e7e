/*
 * Gates entry to the Unity player activity behind a one-time privacy consent. onCreate reads a
 * boolean from the FocusPrivacy preferences. If it is set, the player activity starts and this
 * activity finishes; otherwise a non-cancelable dialog with the consent text is shown. Agreeing
 * stores the flag and starts the player, declining finishes and exits the process, and viewing the
 * policy opens a browser and shows the dialog again.
 */
package com.zennoza.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

public class PrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This file name and key must match the ones the agree handler writes, or consent is asked
        // for again on every launch.
        SharedPreferences prefs = getSharedPreferences("FocusPrivacy", Context.MODE_PRIVATE);
        boolean accepted = prefs.getBoolean("privacy_accepted", false);

        if (accepted) {
            startUnityPlayer();
            return;
        }

        showPrivacyDialog();
    }

    private void startUnityPlayer() {
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        // CLEAR_TOP removes any activities above an existing player instance in the task, and
        // finish() drops this activity so back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void showPrivacyDialog() {
        TextView tv = new TextView(this);
        // Converts 20 dp to pixels; at density 3.0 this gives 60 px.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setTextSize(14);
        tv.setText(
            "欢迎使用专注农场。使用本游戏前，请仔细阅读并同意隐私政策。\n\n" +
            "为向您提供登录、安全防护、统计分析与广告等服务，在您同意本政策后，相关SDK将收集如下信息：\n\n" +
            "一、Unity引擎\n" +
            "1. Android ID：用于设备识别、保障账号与运行安全、排查崩溃与兼容性问题。\n" +
            "2. 设备传感器（如加速度计、陀螺仪等）：用于适配设备姿态与画面方向，保障游戏正常运行与交互体验。\n\n" +
            "二、TapTap（含登录及相关服务）\n" +
            "1. 设备传感器：用于登录与安全风控、异常行为识别及服务稳定性保障。\n" +
            "2. IP地址：用于网络安全、防作弊、区域合规与服务调度。\n\n" +
            "详细规则请点击下方查看隐私政策。若您不同意，将无法进入游戏。"
        );

        ScrollView sv = new ScrollView(this);
        sv.addView(tv);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("隐私政策");
        builder.setView(sv);
        // Because it is not cancelable, back or an outside tap cannot dismiss the dialog without a
        // choice.
        builder.setCancelable(false);
        builder.setPositiveButton("同意", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getSharedPreferences("FocusPrivacy", Context.MODE_PRIVATE)
                    .edit().putBoolean("privacy_accepted", true).apply();
                startUnityPlayer();
            }
        });
        builder.setNegativeButton("暂不使用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                // System.exit ends the whole process after finish, so nothing else starts.
                System.exit(0);
            }
        });
        builder.setNeutralButton("查看隐私政策", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // If no app can open the link, the exception is ignored. Either way a new
                    // dialog is built, because clicking a button dismisses the current one.
                    Intent web = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://docs.example/privacy-policy"));
                    startActivity(web);
                } catch (Exception e) {
                    // ignore
                }
                // 重新显示对话框，用户仍需选择同意或拒绝
                showPrivacyDialog();
            }
        });

        builder.create().show();
    }
}
