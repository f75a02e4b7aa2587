/*
 * Draws a filled five-pointed star in the foreground colour, sized to the smaller of the view's
 * width and height. onDraw rebuilds one reused Path on every draw from the current size, so the
 * star follows layout changes.
 */
package com.selletix.usli.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class StarView extends View  {
	/**
	 * Red until set; setForegroundColor only stores the value without invalidating, so a new
	 * colour appears on the next redraw.
	 */
	private int foregroundColor = Color.RED;
	private Paint paint = null;
	private Path path = null;
	public StarView(Context context) {
		super(context);
		initView();
	}

	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public StarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	private void initView() {
		paint = new Paint();
		path = new Path();		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division runs before the float conversion, so an odd width of 21 gives 10, not
		// 10.5.
		float px = getWidth()/2;
		float py = getHeight()/2;
		float w = Math.min(getWidth(),getHeight());
		float deltaX = w;
		float deltaY = w;
		// Shifting the origin by -w places the vertices, given between 0.5w and 1.5w, inside a
		// w-sized square at the centre. For a 40 by 40 view, px becomes -20 and the start point
		// (0.5w, 0.84w) lands at (0, 13.6).
		py-=deltaY;
		px-=deltaX;
		path.reset();
		paint.setStyle(Paint.Style.FILL);
		// five-pointed star drawn as a single closed path
		path.moveTo(0.5f*w+px, 0.84f*w + py);
		path.lineTo(1.5f*w+px, 0.84f*w+py);
		path.lineTo(0.68f*w+px, 1.45f*w+py);
		path.lineTo(1.0f*w+px, 0.5f*w+py);
		path.lineTo(1.32f*w+px, 1.45f*w+py);
		path.lineTo(0.5f*w+px, 0.84f*w+py);
		path.close();
		
		paint.setColor(getForegroundColor());
		canvas.drawPath(path, paint);

		super.onDraw(canvas);
	}

	public int getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(int foregroundColor) {
		this.foregroundColor = foregroundColor;
	}
}
