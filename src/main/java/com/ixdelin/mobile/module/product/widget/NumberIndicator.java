/*
 * Draws a rounded badge that shows "index/itemCount", for example "3/10", centred on a background
 * filled with bgColor. Text size, text colour, background colour and corner radius come from the
 * NumberIndicator styleable. Their defaults are 30 px, white, gray and 4dp. Each setter stores its
 * value and calls invalidate, so the next draw shows the new numbers.
 */
package com.ixdelin.mobile.module.product.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixdelin.mobile.module.common.util.UnitUtils;
import com.ixdelin.mobile.module.product.R;

public class NumberIndicator extends View {

    private Context context;
    private float textSize;
    private int textColor;
    private int bgColor;
    private float cornerRadius;

    private int index;
    private int itemCount;

    private Rect textBounds;
    private Paint textPaint;

    private RectF backgroundRect;

    public NumberIndicator(Context context) {
        this(context, null);
    }

    public NumberIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NumberIndicator, 0, 0);
        // getDimension returns pixels, so the radius is drawn as read; the default is 4dp.
        textSize = array.getDimension(R.styleable.NumberIndicator_textSize, 30);
        textColor = array.getColor(R.styleable.NumberIndicator_textColor, Color.WHITE);
        bgColor = array.getColor(R.styleable.NumberIndicator_bgColor, Color.GRAY);
        cornerRadius = array.getDimension(R.styleable.NumberIndicator_radius, UnitUtils.dpToPx(context, 4));
        array.recycle();
        initialize();
    }

    private void initialize() {
        textBounds = new Rect();
        // At construction the view has usually not been laid out, so this rect is likely empty.
        // draw rebuilds it from the current size.
        backgroundRect = new RectF(0, 0, getWidth(), getHeight());
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // One Paint serves both the background and the text, so its colour has to be set again
        // before each of the two drawing calls.
        textPaint.setColor(bgColor);
        backgroundRect  = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, textPaint);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        // The index is printed exactly as stored. Whether it counts from 0 or 1 is up to the
        // caller.
        String text = index + "/" + itemCount;
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textWidth = textBounds.width();
        float textHeight = textBounds.height();
        // The x position is half the width minus half the text's bounds width. The baseline is
        // half the height plus half the text's bounds height. Example: in a 100×40 view with text
        // bounds 30×20, x = 35 and y = 30. getWidth()/2 is integer division, so a width of 101
        // also centres on 50.
        canvas.drawText(text, (getWidth()/2 - textWidth/2), getHeight()/2 + (textHeight/2), textPaint);
    }

    public void setIndex(int index) {
        this.index = index;
        invalidate();
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        invalidate();
    }
}
