/*
 * Clips a LinearLayout and all of its children to a rounded rectangle. When a stroke width is set,
 * it also draws a rounded outline just inside the bounds. Radius and stroke width are given in dp
 * and converted with dpToPx, and the clip rectangle tracks the view's size through onSizeChanged.
 */
package com.ixraro.cyisdk.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Android实现一个圆角布局
 */
public class RoundedCornerLinearLayout extends LinearLayout {
    private Path path;
    private RectF rectF;
    private Paint strokePaint;
    private float mRadius;
    /**
     * Stays 0 unless setStrokeWidth is called, and a zero width means onDraw paints no outline.
     */
    private float strokeWidth = dpToPx(0);

    public RoundedCornerLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RoundedCornerLinearLayout(Context context) {
        this(context, null);
    }

    public RoundedCornerLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        path = new Path();
        rectF = new RectF();

        // This 15dp default applies until setRadius is called; the subclasses call it right after
        // construction.
        mRadius = dpToPx(15);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#FF4081"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

    }

    public void setRadius(int radius) {
        this.mRadius = dpToPx(radius);
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = dpToPx(strokeWidth);
        strokePaint.setStrokeWidth(this.strokeWidth);
        invalidate();
    }

    /**
     * This does not invalidate, so the new colour appears at the next redraw.
     */
    public void setStrokeColor(String strokeColor) {
        strokePaint.setColor(Color.parseColor(strokeColor));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rectF.set(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(strokeWidth!=0) {
            // Insetting by half the stroke keeps the whole stroke inside the view. For example, a
            // 2px stroke is centred on a rectangle running from 1 to width-1, so it covers 0 to
            // width.
            RectF mRectF = new RectF(strokeWidth/2, strokeWidth/2, getWidth()-strokeWidth/2, getHeight()-strokeWidth/2);
            canvas.drawRoundRect(mRectF,mRadius,mRadius,strokePaint);//绘制边框
            super.onDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore confine the rounded clip to this draw pass, so it does not affect
        // drawing that happens after it.
        canvas.save();
        path.reset();
        path.addRoundRect(rectF, mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restore();
    }

    public int dpToPx(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15dp at density 1.5 gives 22.5
        // + 0.5 = 23px.
        return (int) (dp * scale + 0.5f);
    }
}
