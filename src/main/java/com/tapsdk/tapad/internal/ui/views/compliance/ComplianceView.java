/*
 * Fills an inflated footer row with compliance details for an ad's app: tappable description,
 * privacy and permission links, a version line, a supplier line and an ad logo with a short label.
 * The constructor inflates the layout and caches its child views through initViews, and bindAdInfo
 * then reads the AdInfo to set visibility, text, click handlers and the logo image. Binding also
 * reports an impression for this view. It changes nothing unless the ad has app info and a button
 * interaction of type 1.
 */
package com.tapsdk.tapad.internal.ui.views.compliance;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tapsdk.tapad.AdActionLauncher;
import com.tapsdk.tapad.ImpressionReporter;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.AppInfo;
import com.tapsdk.tapad.model.entities.ImageInfo;
import com.tapsdk.tapad.model.entities.InteractionInfo;
import com.tapsdk.tapad.model.entities.LogoInfo;

public class ComplianceView extends LinearLayout {

    public TextView privacyTextView;

    public TextView permissionTextView;

    public TextView privacyVersionTextView;

    public TextView supplierTextView;

    public ImageView adLogoImageView;
    public TextView adLogoTextView;

    public TextView describeTextView;

    public ComplianceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    /**
     * Runs from the constructor. bindAdInfo uses the views cached here without null checks, so
     * this must complete before any bind.
     */
    public final void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.tapad_new_compliance_footer, this, true);

        describeTextView = findViewById(R.id.describeTextView);
        privacyTextView = findViewById(R.id.privacyTextView);
        permissionTextView = findViewById(R.id.permissionTextView);
        privacyVersionTextView = findViewById(R.id.privacyVersionTextView);
        supplierTextView = findViewById(R.id.supplierTextView);
        adLogoImageView = findViewById(R.id.adLogoImageview);
        adLogoTextView = findViewById(R.id.adLogoTextView);
    }

    /**
     * Each early return leaves every child view in whatever state the layout or an earlier bind
     * gave it. A rebind with a null ad, null app info or a non-type-1 interaction therefore does
     * not clear old content.
     */
    public final void bindAdInfo(final Activity activity, final AdInfo adInfo) {

        if (adInfo == null) {
            return;
        }

        final AppInfo appInfo = adInfo.appInfo;
        if (appInfo == null) {
            return;
        }

        final InteractionInfo btnInteractionInfo = adInfo.btnInteractionInfo;
        if (btnInteractionInfo == null || 1 != btnInteractionInfo.interactionType) {
            return;
        }

        // A failure in impression reporting is swallowed, so the rest of the footer still binds.
        try {
            ImpressionReporter.getInstance().report(this, adInfo);
        } catch (Exception ignored) {
        }

        if (!TextUtils.isEmpty(appInfo.descriptionUrl)) {
            describeTextView.setVisibility(View.VISIBLE);
            // The listener reads adInfo.appInfo when tapped, not the appInfo local, so the URL
            // opened follows the field's value at click time.
            describeTextView.setOnClickListener(v -> AdActionLauncher.openUrl(activity, adInfo.appInfo.descriptionUrl, adInfo));
        }else {
            describeTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(appInfo.privacyUrl)) {
            privacyTextView.setVisibility(View.VISIBLE);
            privacyTextView.setOnClickListener(v -> AdActionLauncher.openUrl(activity, adInfo.appInfo.privacyUrl, adInfo));
        } else {
            privacyTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(appInfo.permissionUrl)) {
            permissionTextView.setVisibility(View.VISIBLE);
            permissionTextView.setOnClickListener(v -> AdActionLauncher.openUrl(activity, adInfo.appInfo.permissionUrl, adInfo));
        } else {
            permissionTextView.setVisibility(View.GONE);
        }

        if (appInfo.versionName != null && appInfo.versionName.length() > 0) {
            privacyVersionTextView.setVisibility(View.VISIBLE);
            String str = String.format(
                    getResources().getString(R.string.tapad_ad_version_title),
                    appInfo.versionName);
            privacyVersionTextView.setText(str);
        } else {
            privacyVersionTextView.setVisibility(View.GONE);
            // Text is cleared as well as hidden, so no value from an earlier bind is kept.
            privacyVersionTextView.setText("");
        }

        if (appInfo.supplier != null && appInfo.supplier.length() > 0) {
            supplierTextView.setVisibility(VISIBLE);
            supplierTextView.setText(appInfo.supplier);
        } else {
            supplierTextView.setVisibility(GONE);
            supplierTextView.setText("");
        }

        LogoInfo logoInfo = adInfo.logoInfo;
        // Without logo info, the logo image and label keep their previous state.
        if (null == logoInfo) {
            return;
        }

        adLogoImageView.setVisibility(logoInfo.showImage == 1 ? VISIBLE : GONE);
        final String defaultTitle = getResources().getString(R.string.tapad_str_ads);
        // A custom title is used only when it has 1 to 4 characters. A 2-character title is shown
        // as is, while an empty title or a 9-character one falls back to the default string
        // resource.
        String text = adInfo.logoInfo.title != null && adInfo.logoInfo.title.length() > 0 && adInfo.logoInfo.title.length() < 5
                ? adInfo.logoInfo.title
                : defaultTitle;
        adLogoTextView.setText(text);
        ImageInfo imageInfo = adInfo.logoInfo.image;
        // The image loads whenever a URL exists, regardless of showImage. With showImage other
        // than 1, it is loaded into a hidden view.
        if (imageInfo != null && !TextUtils.isEmpty(imageInfo.imageUrl)) {
            Glide.with(getContext())
                    .load(adInfo.logoInfo.image.imageUrl)
                    .into(adLogoImageView);
        }

    }

}
