/*
 * Builds a rounded, semi-transparent pill in code, holding an icon, a small gap and a single-line
 * label, and turns a tap on it into a click event. The constructor fills in default sizes and
 * colors, then setup styles the view, adds the three children and installs the click handler.
 * Styling and building both read those defaults, so initDefaults must run first. A tap dispatches
 * a ClickTrackEvent, records a tracking entry with the label text and the time, then calls the
 * registered listener. The listener is dropped when the view leaves the window, and sensor
 * listeners are accepted but ignored.
 */
package com.tapsdk.tapad.internal.ui.views.shake;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.R;
import com.tapsdk.tapad.ClickTrackEvent;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.EventTracker;
import com.tapsdk.tapad.SensorMonitorListener;
import com.tapsdk.tapad.SensorMonitor;
import com.tapsdk.tapad.DensityUtils;
import com.tapsdk.tapad.EventDispatcher;

import java.util.HashMap;

public class ShakeMotionView extends LinearLayout implements SensorMonitor {

    public interface ShakeClickListener {
        void onShakeClick();
    }

    /**
     * These values are in pixels, except shakeTextSize, which is applied in sp. They are read once
     * when the views are built, so later changes have no effect, apart from the text through
     * setShakeText.
     */
    public String shakeText;
    public int shakeTextSize;
    public int shakeTextColor;
    public int backgroundColor;
    public float cornerRadius;
    public int horizontalPadding;
    public int verticalPadding;
    public int iconSize;
    public int spacing;
    public int strokeWidth;
    public int strokeColor;

    public FrameLayout iconContainer;
    public View spacerView;
    public TextView shakeTextView;

    public ShakeClickListener clickListener;
    public final EventDispatcher eventDispatcher = EventDispatcher.getInstance();
    public final EventTracker eventTracker = EventTracker.getInstance();

    public ShakeMotionView( Context context) {
        super(context);
        initDefaults();
        setup(context);
    }

    public final void initDefaults() {
        this.shakeText = "点击立即查看";
        this.shakeTextSize = 14;
        this.shakeTextColor = 0xFFFFFFFF;
        // 0xB3000000 is black at about 70% opacity; the stroke color below is white at about 20%.
        this.backgroundColor = 0xB3000000;
        // A 100 dp radius is far more than half the pill's height, which gives the pill fully
        // rounded ends.
        this.cornerRadius = DensityUtils.dp2px(100f);
        this.horizontalPadding = DensityUtils.dp2px(16f);
        this.verticalPadding = DensityUtils.dp2px(8f);
        this.iconSize = DensityUtils.dp2px(20f);
        this.spacing = DensityUtils.dp2px(4f);
        this.strokeWidth = DensityUtils.dp2px(1f);
        this.strokeColor = 0x33FFFFFF;
    }

    public final void setup(Context context) {
        // Any exception during styling, building or click binding is logged and swallowed. The
        // view can then exist with fewer children and no click handler, which is why the setters
        // below null-check the children.
        try {
            applyStyle();
            buildViews(context);
            bindClick();
        } catch (Exception e) {
            TapADLogger.e("ShakeMotionView: Failed to initialize ShakeMotionView", e);
        }
    }

    public final void applyStyle() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Padding sits inside the stroked background, so the pill is 16 dp wider than its content
        // on each side and 8 dp taller at top and bottom by default.
        setPadding(horizontalPadding, verticalPadding,
                horizontalPadding, verticalPadding);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(cornerRadius);
        background.setColor(backgroundColor);
        background.setStroke(strokeWidth, strokeColor);

        setBackground(background);

        // These wrap-content params hold only until a parent adds the view with params of its own.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        setLayoutParams(layoutParams);

        setClickable(true);
        setFocusable(true);
    }

    public final void buildViews( Context context) {
        FrameLayout frameContainer = new FrameLayout(context);
        // The icon gets a fixed square of iconSize, 20 dp by default, and the image fills it,
        // scaled to fit.
        LayoutParams frameParams = new LayoutParams(iconSize, iconSize);
        frameContainer.setLayoutParams(frameParams);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.tapad_ic_shake_motion_composite);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        );
        imageView.setLayoutParams(imageParams);
        frameContainer.addView(imageView);

        this.iconContainer = frameContainer;
        addView(frameContainer);

        View spacer = new View(context);
        // With zero height and a width of spacing, the spacer only adds a horizontal gap, 4 dp by
        // default, between icon and label.
        LayoutParams spacerParams = new LayoutParams(spacing, 0);
        spacer.setLayoutParams(spacerParams);
        addView(spacer);
        this.spacerView = spacer;

        TextView textView = new TextView(context);
        textView.setText(shakeText);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, shakeTextSize);
        textView.setTextColor(shakeTextColor);
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        
        textView.setShadowLayer(2f, 0f, 2f, 0x66000000);
        // This bold typeface replaces the normal style set earlier, so the label renders bold.
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLineSpacing(0, 1.4f);

        LayoutParams textParams = new LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(textParams);
        this.shakeTextView = textView;
        addView(textView);
    }

    public final void bindClick() {
        setOnClickListener(this::onShakeClicked);
    }

    /**
     * The order is dispatch, then tracking, then the listener. A tracking failure is logged and
     * does not stop the listener call. The tracked text is the current shakeText, so it reflects
     * setShakeText.
     */
    private void onShakeClicked( View view) {
        ClickTrackEvent event = new ClickTrackEvent();
        eventDispatcher.dispatch(event);

        try {
            HashMap<String, Object> trackingData = new HashMap<>();
            trackingData.put("action", "click");
            trackingData.put("text", shakeText);
            trackingData.put("timestamp", System.currentTimeMillis());
            eventTracker.trackEvent("70df206f", trackingData);
        } catch (Exception e) {
            TapADLogger.e("ShakeMotionView: Failed to track click", e);
        }

        if (clickListener != null) {
            clickListener.onShakeClick();
        }
    }

    /**
     * Updates both the field and the label, so later clicks report the new text; if the label was
     * never built, only the field changes.
     */
    public void setShakeText( String text) {
        this.shakeText = text;
        if (shakeTextView != null) {
            shakeTextView.setText(text);
        }
    }

    public String getShakeText() {
        return shakeText;
    }

    /**
     * The spacer is hidden together with the icon, so no leftover gap sits before the label.
     */
    public void setShakeIconVisible(boolean visible) {
        if (iconContainer != null) {
            iconContainer.setVisibility(visible ? VISIBLE : GONE);
        }
        if (spacerView != null) {
            spacerView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setOnShakeMotionClickListener(ShakeClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view that is removed and added again must have its listener set again before taps
        // reach anyone.
        this.clickListener = null;
    }

    @Override
    public final void onVisibilityChanged( View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Sensor listeners are ignored, so this view reacts to taps and never to device motion.
     */
    @Override
    public void setListener(SensorMonitorListener listener) {
    }
}
