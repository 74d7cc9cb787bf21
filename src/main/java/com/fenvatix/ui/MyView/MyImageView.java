/*
 * ImageView that reports each bitmap passed to setImageBitmap to one optional observer, and that
 * skips drawing when its bitmap is missing or recycled.
 */
package com.fenvatix.ui.MyView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView extends ImageView {
	
	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context) {
		super(context);
	}
	
	private ObserverSetImage listener;
	
	public void setImageViewObserverSetImage(ObserverSetImage listener){
		this.listener = listener;
	}
	
	/**
	 * This overrides ImageView.setImageBitmap. The observer sees the bitmap before the view stores
	 * it, and each setImageViewObserverSetImage call replaces the previous observer.
	 */
	public void setImageBitmap(Bitmap bm){
		if (listener != null) {
		listener.setImage(bm);
		}
		super.setImageBitmap(bm);
	}
	
	public interface ObserverSetImage{
		void setImage(Bitmap bm);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
	    Drawable drawable = getDrawable();
	    //跳过绘制缺失或已回收的Bitmap
	    if(drawable!=null){
	    	if (drawable instanceof BitmapDrawable) {
	    		final BitmapDrawable bd = (BitmapDrawable) drawable;
	    		// Drawing a recycled bitmap throws at draw time, so the whole draw is skipped
	    		// here; a null drawable also draws nothing.
	    		if(bd.getBitmap() == null || bd.getBitmap().isRecycled()){
	    			return;
	    		}
	    	}
	        super.onDraw(canvas);
    	}
	}

}
