/*
 * Draws up to five straight lines over a RelativeLayout: a center vertical, a left and a right
 * vertical, and two diagonals from the top center to the bottom corners. onSizeChanged recomputes
 * the six end points from the current size and the inset r. onDraw rebuilds one Path from
 * whichever flags are on and strokes it with the shared paint. Each flag setter, and resetDraw,
 * calls invalidate so the change is redrawn.
 */
package com.selletix.usli.home.line;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LineSplitView extends RelativeLayout{

	private boolean drawLeftVertical = true;
	private boolean drawRightVertical = true;
	private boolean drawCenterToLeft = true;
	private boolean drawCenterToRight = true;
	private boolean drawCenter = true;
	
	/**
	 * The 15 is replaced in initView by 10dp in pixels, before any size or draw pass reads it.
	 */
	private int r = 15;
	
	private Point top_center = null;
	private Point top_left = null;
	private Point top_right = null;
	private Point bottom_center = null;
	private Point bottom_left = null;
	private Point bottom_right = null;
	
	
	private Paint paint = null;
	private Path path = null;
	
	public LineSplitView(Context context) {
		super(context);
		initView();
	}
	
    public LineSplitView(Context context, AttributeSet attrs){  
        super(context,attrs);  
        initView();
    }  
    
    public LineSplitView(Context context, AttributeSet attrs, int defStyle){  
        super(context, attrs, defStyle);
        initView();
    }
    
    private void initView(){
    	// ViewGroups skip onDraw by default; without this the lines would never be drawn.
    	this.setWillNotDraw(false);
		paint = new Paint();
		paint.setColor(Color.parseColor("#979797"));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		// A 2dp stroke, e.g. 6px at density 3.
		paint.setStrokeWidth(this.getContext().getResources().getDisplayMetrics().density*2.0f);
		
		path = new Path();
		// At density 2, r becomes 20px.
		r = (int)(10*this.getContext().getResources().getDisplayMetrics().density);
		
		this.top_center = new Point();
		this.top_left = new Point();
		this.top_right = new Point();
		this.bottom_center = new Point();
		this.bottom_left = new Point();
		this.bottom_right = new Point();
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Example with width 300, height 200 and r 20: top points (150,0), (20,0), (280,0) and
		// bottom points (150,180), (20,180), (280,180). Lines start at the top edge but stop r
		// above the bottom.
		top_center.set(this.getWidth()/2, 0);
		top_left.set(r, 0);
		top_right.set(this.getWidth() - r, 0);
		bottom_center.set(this.getWidth()/2, this.getHeight() - r);
		bottom_left.set(r, this.getHeight() - r);
		bottom_right.set(this.getWidth() - r, this.getHeight() - r);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Cleared on every draw so segments from the previous pass don't pile up.
		path.reset();
		if(drawCenter) drawLine(path, top_center, bottom_center);
		if(drawLeftVertical) drawLine(path, top_left, bottom_left);
		if(drawRightVertical) drawLine(path, top_right, bottom_right);
		if(drawCenterToLeft) drawLine(path, top_center, bottom_left);
		if(drawCenterToRight) drawLine(path, top_center, bottom_right);
		// All enabled segments are stroked in one call with the same paint.
		canvas.drawPath(path, paint);
		super.onDraw(canvas);
	}
	
	private void drawLine(Path p, Point start, Point stop){
		// moveTo begins a new subpath so each segment stays separate and is never joined to the
		// previous one.
		p.moveTo(start.x, start.y);
		p.lineTo(stop.x, stop.y);
	}
	
	/**
	 * 重置线条样式
	 */
	public void resetDraw(){
		// All flags go off, so nothing is drawn until a setter turns a line back on.
		this.drawLeftVertical = false;
		this.drawRightVertical = false;
		this.drawCenterToLeft = false;
		this.drawCenterToRight = false;
		this.drawCenter = false;
		invalidate();
	}

	
	public boolean isDrawLeftVertical() {
		return drawLeftVertical;
	}

	
	public void setDrawLeftVertical(boolean drawLeftVertical) {
		this.drawLeftVertical = drawLeftVertical;
		invalidate();
	}

	
	public boolean isDrawRightVertical() {
		return drawRightVertical;
	}

	
	public void setDrawRightVertical(boolean drawRightVertical) {
		this.drawRightVertical = drawRightVertical;
		invalidate();
	}

	
	public boolean isDrawCenterToLeft() {
		return drawCenterToLeft;
	}

	
	public void setDrawCenterToLeft(boolean drawCenterToLeft) {
		this.drawCenterToLeft = drawCenterToLeft;
		invalidate();
	}

	
	public boolean isDrawCenterToRight() {
		return drawCenterToRight;
	}

	
	public void setDrawCenterToRight(boolean drawCenterToRight) {
		this.drawCenterToRight = drawCenterToRight;
		invalidate();
	}

	
	public boolean isDrawCenter() {
		return drawCenter;
	}

	
	public void setDrawCenter(boolean drawCenter) {
		this.drawCenter = drawCenter;
		invalidate();
	}
	
	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		// Unlike the flag setters, this does not call invalidate; the new paint is used on the
		// next draw.
		this.paint = paint;
	}

	/**
	 * onDraw resets this path each pass, so anything a caller adds to it is discarded.
	 */
	public Path getPath() {
		return path;
	}

	public void setPath(Path path) {
		this.path = path;
	}
	
}
