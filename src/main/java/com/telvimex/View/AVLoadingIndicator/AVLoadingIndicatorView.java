package com.telvimex.View.AVLoadingIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: three dots in a row, one after another drawn full while the others fade,
 * redrawn as long as the view is visible.
 */
public class AVLoadingIndicatorView extends View {

	private static final int DOTS = 3;
	private static final long STEP_MS = 200;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AVLoadingIndicatorView(Context context) {
		this(context, null);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = getWidth() / (float) DOTS;
		float radius = Math.min(cell, getHeight()) / 4f;
		int active = (int) (SystemClock.uptimeMillis() / STEP_MS % DOTS);
		for (int i = 0; i < DOTS; i++) {
			paint.setAlpha(i == active ? 255 : 90);
			canvas.drawCircle(cell * i + cell / 2f, getHeight() / 2f, radius, paint);
		}
		if (getVisibility() == VISIBLE) postInvalidateDelayed(STEP_MS);
	}
}
