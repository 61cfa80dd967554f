/*
 * Clips drawing to a centred circle whose diameter is the view's shorter side.
 */
package com.galtevio.network.toshare.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形显示的 ImageView（头像）
 */
public class RoundImageView extends ImageView {

	private final Path mClipPath = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A zero-size view draws nothing, since no circle can be formed.
		if (w == 0 || h == 0) {
			return;
		}
		// 以短边为直径，裁出中间的圆
		mClipPath.reset();
		// For a 100 by 60 view the circle is centred at (50, 30) with radius 30.
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Saving and restoring keeps the clip from affecting later drawing on the same canvas.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
