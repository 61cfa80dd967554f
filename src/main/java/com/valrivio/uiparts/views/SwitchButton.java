/*
 * A switch drawn entirely in onDraw: a rounded track, green when checked and grey otherwise, with
 * a white circle at its right or left end. The checked state and toggling on click come from
 * CompoundButton. The default size is 52 by 30 dp unless the measure spec overrides it.
 */
package com.valrivio.uiparts.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，选中时滑块在右、底色为绿色
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_CHECKED = Color.parseColor("#4CD964");
    private static final int COLOR_UNCHECKED = Color.parseColor("#CCCCCC");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setFocusable(true);
        // 不用系统的勾选框图
        setButtonDrawable(null);
        // Removing the background as well leaves the shapes from onDraw as the only drawing.
        setBackgroundDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize caps the 52 dp default at an AT_MOST limit and uses an EXACTLY size as
        // given.
        int width = resolveSize((int) (52 * density), widthMeasureSpec);
        int height = resolveSize((int) (30 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // A radius of half the height makes the track's ends fully round.
        float radius = h / 2f;
        // 底
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isChecked() ? COLOR_CHECKED : COLOR_UNCHECKED);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 滑块
        float inset = h / 15f;
        float thumbRadius = radius - inset;
        // The thumb centre sits one radius from the chosen end, so the track shows evenly around
        // it.
        float cx = isChecked() ? w - radius : radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, thumbRadius, mPaint);
    }
}
