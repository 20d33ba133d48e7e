/*
 * A replacement span that takes room equal to the drawable's right bound plus a gap and paints the
 * drawable there, centred between the line's top and bottom. The drawable's bounds must be set
 * before the text is measured.
 */
package com.tapsdk.tapad;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

/** Draws a drawable, at the bounds it has, in place of the text it covers, centred on the line and followed by a gap. */
public class DrawableSpan extends ReplacementSpan {
    private final Drawable drawable;
    private final int gapPx;

    public DrawableSpan(Drawable drawable, int gapPx) {
        this.drawable = drawable;
        this.gapPx = gapPx;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Uses bounds.right, not width(), so a left offset in the bounds adds space. fm is left
        // unchanged, so the line height comes from the text.
        return drawable.getBounds().right + gapPx;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        // Example: top 0, bottom 60 and a drawable 40 high give a downward shift of 10.
        canvas.translate(x, (top + bottom - drawable.getBounds().height()) / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
