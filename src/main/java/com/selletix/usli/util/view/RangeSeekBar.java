/*
 * View with two thumbs on a track for choosing a range between absoluteMin and absoluteMax. Both
 * thumbs are stored as fractions 0..1 of that span, with min never past max. Setters and touches
 * update the fractions, drawing maps them to x positions inset by a thumb radius, and valueOf
 * turns them back into the bounds' number type for the listener.
 */
package com.selletix.usli.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块选择条: picks a range between absoluteMin and absoluteMax; the listener hears every change
 * while a thumb is dragged.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	/**
	 * Kept only to choose the boxed type that valueOf returns.
	 */
	private final T absoluteMin;
	private final double min, max;
	/**
	 * Positions as fractions of the span, with normalizedMin ≤ normalizedMax kept by every setter
	 * and by touches.
	 */
	private double normalizedMin = 0, normalizedMax = 1;
	private boolean draggingMin;
	private OnRangeSeekBarChangeListener<T> listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
		super(context);
		this.absoluteMin = absoluteMin;
		min = absoluteMin.doubleValue();
		max = absoluteMax.doubleValue();
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
		this.listener = listener;
	}

	public void setSelectedMinValue(T value) {
		// A minimum above the current maximum is set equal to the maximum.
		normalizedMin = Math.min(normalize(value), normalizedMax);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normalizedMax = Math.max(normalize(value), normalizedMin);
		invalidate();
	}

	private double normalize(T value) {
		// Clamps to 0..1, e.g. bounds 0..200 give 50 → 0.25 and 300 → 1; equal bounds give 0 for
		// any value.
		return max == min ? 0 : Math.max(0, Math.min(1, (value.doubleValue() - min) / (max - min)));
	}

	@SuppressWarnings("unchecked")
	private T valueOf(double normalized) {
		double v = min + normalized * (max - min);
		if (absoluteMin instanceof Integer) {
			// Integer and Long bounds get rounded values, e.g. bounds 0..200 at 0.333 give 66.6,
			// returned as 67; other types come back as Double.
			return (T) Integer.valueOf((int) Math.round(v));
		} else if (absoluteMin instanceof Long) {
			return (T) Long.valueOf(Math.round(v));
		}
		return (T) Double.valueOf(v);
	}

	private float radius() {
		return 10 * density;
	}

	private float toX(double normalized) {
		// The ends are inset by one radius so whole thumbs fit, e.g. a 220px width at density 1
		// maps 0 to x 10 and 1 to x 210.
		return (float) (radius() + normalized * (getWidth() - 2 * radius()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Takes whatever width the parent offers, with a fixed height of 40dp.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (40 * density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float y = getHeight() / 2f;
		paint.setStrokeWidth(4 * density);
		paint.setColor(0xFFCCCCCC);
		canvas.drawLine(radius(), y, getWidth() - radius(), y, paint);
		paint.setColor(0xFF1F6FB5);
		canvas.drawLine(toX(normalizedMin), y, toX(normalizedMax), y, paint);
		canvas.drawCircle(toX(normalizedMin), y, radius(), paint);
		canvas.drawCircle(toX(normalizedMax), y, radius(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Maps the touch x to a fraction the same way as toX, clamped to 0..1; Math.max(1, …)
		// keeps a very narrow view from dividing by zero or by a negative width.
		double n = Math.max(0, Math.min(1, (event.getX() - radius()) / Math.max(1, getWidth() - 2 * radius())));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The thumb nearer the touch is chosen, ties go to min, and a touch to the right of
			// max always moves max; e.g. with min 0.2 and max 0.6, a touch at 0.35 picks min and
			// one at 0.45 picks max.
			draggingMin = Math.abs(n - normalizedMin) <= Math.abs(n - normalizedMax) && n <= normalizedMax;
			// Keeps parents such as a scrolling container from taking the drag away mid-gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		if (draggingMin) {
			normalizedMin = Math.min(n, normalizedMax);
		} else {
			normalizedMax = Math.max(n, normalizedMin);
		}
		invalidate();
		if (listener != null) {
			// Fires for every touch event, including the ACTION_DOWN and ACTION_UP, each time with
			// both current values.
			listener.onRangeSeekBarValuesChanged(this, valueOf(normalizedMin), valueOf(normalizedMax));
		}
		return true;
	}
}
