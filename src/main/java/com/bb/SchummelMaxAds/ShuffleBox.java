/*
 * An ImageView that draws its image shifted by a stored offset. changePos adds to the offset and
 * setPos replaces it; both call invalidate so onDraw repaints at the new place. The offset starts
 * at (0, 0).
 */
package com.bb.SchummelMaxAds;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShuffleBox extends ImageView {
	private float mPosX;
	private float mPosY;
	
	public ShuffleBox(Context context) {
		super(context);
	}
	
	public ShuffleBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ShuffleBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void changePos(float x, float y) {
		mPosX += x;
		mPosY += y;
		invalidate();
	}
	
	public void setPos(float x, float y) {
		mPosX = x;
		mPosY = y;
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Translating before super.onDraw moves the whole image; with changePos(5, -3) from (0,
		// 0), it is drawn 5 px right and 3 px up.
		canvas.translate(mPosX, mPosY);
		super.onDraw(canvas);
	}

}
