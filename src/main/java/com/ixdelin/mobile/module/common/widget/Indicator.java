/*
 * Draws a row of dots across the middle of the view, the current one white and the others
 * translucent grey. setCount and setCurrentIndex both pass through the modulo step and a redraw,
 * so the count can be set before or after the index.
 */
package com.ixdelin.mobile.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots, the current one filled. Endless pagers pass raw positions, so the index is
 * taken modulo the count.
 */
public class Indicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int currentIndex;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        // Reduces the stored index against the new count and redraws. That index was already
        // reduced against the old count, so count 5, index 4, then setCount(3) gives 4 % 3 = 1.
        setCurrentIndex(currentIndex);
    }

    public void setCurrentIndex(int index) {
        // With no dots the index is held at 0, which also keeps the modulo from dividing by zero.
        currentIndex = count > 0 ? index % count : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each dot is half the view's height across, and dot centres are three radii apart. The
        // first centre is offset so the group is centred. Example: a 200 by 40 view with 5 dots
        // gives radius 10 and step 30, so the first x is (200 - 120) / 2 = 40 and the centres run
        // 40 to 160.
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == currentIndex ? Color.WHITE : 0x88888888);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
