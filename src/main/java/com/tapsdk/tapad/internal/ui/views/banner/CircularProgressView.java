/*
 * Square view that draws a translucent dark overlay with a circular hole showing progress.
 * setProgressData stores the clamped progress and geometry, then invalidates; onDraw draws nothing
 * while outerRadius is still negative. With marks shown, the inner disk is filled again, two
 * vertical bars either side of center are cut out, and a ring arc sweeping clockwise from 12
 * o'clock is erased in proportion to progress. Without marks, the part not yet reached is filled
 * back as a pie wedge. All drawing happens in an offscreen layer so the clearing paints erase only
 * the overlay.
 */
package com.tapsdk.tapad.internal.ui.views.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

public class CircularProgressView extends View {

    public float progress = 0f;
    public final int backgroundColor = Color.parseColor("#BF000000");

    /**
     * -1 means geometry not set yet; onDraw checks outerRadius against this.
     */
    public float outerRadius = -1;
    public float innerRadius = -1;
    public float markWidth = -1;
    public float markHeight = -1;
    public float markSpacing = -1;
    public boolean showMarks = true;

    public float strokeWidth = -1;

    public Paint backgroundPaint;
    public Paint clearPaint;
    public Paint strokePaint;

    public final RectF fillBounds = new RectF();
    public final RectF ringBounds = new RectF();

    public CircularProgressView(Context context) {
        super(context);
        initPaints();
    }

    public final void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
        // The ring is drawn with CLEAR too, so the progress arc becomes a transparent gap rather
        // than a colored stroke.
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * 设置进度及几何参数
     *
     * @param progress     进度 [0, 1]
     * @param outerRadius  外圆半径
     * @param innerRadius  内圆半径
     * @param markWidth    左右竖条宽度
     * @param markHeight   左右竖条高度
     * @param markSpacing  左右竖条间距
     * @param showMarks    是否镂空左右竖条
     * @param strokeWidth  进度圈宽度
     */
    public final void setProgressData(
            float progress,
            float outerRadius,
            float innerRadius,
            float markWidth,
            float markHeight,
            float markSpacing,
            boolean showMarks,
            float strokeWidth) {
        // Worked example: 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        this.outerRadius = outerRadius;
        this.innerRadius = innerRadius;
        this.markWidth = markWidth;
        this.markHeight = markHeight;
        this.markSpacing = markSpacing;
        this.showMarks = showMarks;
        this.strokeWidth = strokeWidth;
        // Negative widths become 0, and onDraw skips the arc whenever strokeWidth is not positive.
        strokePaint.setStrokeWidth(strokeWidth > 0 ? strokeWidth : 0);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (outerRadius < 0) {
            return;
        }

        int w = getWidth();
        int h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;

        if (w == 0 || h == 0) return;

        // The offscreen layer confines CLEAR to the overlay pixels; without it the hole would also
        // erase whatever lies beneath this view.
        int layer = canvas.saveLayer(0, 0, w, h, null);

        canvas.drawRect(0, 0, w, h, backgroundPaint);

        canvas.drawCircle(cx, cy, outerRadius, clearPaint);

        if (showMarks) {
            canvas.drawCircle(cx, cy, innerRadius, backgroundPaint);

            float halfSpacing = markSpacing * 0.5f;
            float halfHeight = markHeight * 0.5f;

            float leftEdge = cx - halfSpacing;
            canvas.drawRect(
                    leftEdge - markWidth, cy - halfHeight,
                    leftEdge, cy + halfHeight,
                    clearPaint);

            float rightEdge = cx + halfSpacing;
            canvas.drawRect(
                    rightEdge, cy - halfHeight,
                    rightEdge + markWidth, cy + halfHeight,
                    clearPaint);

            // Centers the stroke so its outer edge meets innerRadius: inner 40 and stroke 6 give
            // radius 37, covering 34 to 40.
            float strokeRadius = innerRadius - (strokeWidth * 0.5f);

            if (strokeWidth > 0 && progress > 0) {
                ringBounds.set(cx - strokeRadius, cy - strokeRadius, cx + strokeRadius, cy + strokeRadius);
                float sweepAngle = progress * 360f;
                // Start -90 is 12 o'clock; progress 0.25 sweeps 90 degrees clockwise to 3 o'clock.
                canvas.drawArc(ringBounds, -90f, sweepAngle, false, strokePaint);
            }
        } else {
            // Fills the remaining share: progress 0.25 gives a 270-degree wedge starting at 0
            // degrees (3 o'clock), so the cleared area grows clockwise from the top.
            float sweepAngle = (1f - progress) * 360f;
            if (sweepAngle > 0) {
                float startAngle = -90f + progress * 360f;
                fillBounds.set(cx - innerRadius, cy - innerRadius, cx + innerRadius, cy + innerRadius);
                canvas.drawArc(fillBounds, startAngle, sweepAngle, true, backgroundPaint);
            }
        }

        canvas.restoreToCount(layer);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller side regardless of measure mode; 300 by 200 yields 200 by 200, keeping
        // circles centered.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }
}
