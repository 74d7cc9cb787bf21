/*
 * Two-option toggle made of two text labels and an indicator image that slides between them.
 * leftState holds the choice, and the indicator's place is the horizontal scroll of
 * indicate_view_group: 0 on the left, -slideWidth on the right. Each move jumps the scroll to its
 * end position, then plays a short translate animation from the old spot. slideWidth comes from
 * the left label's measured width, and each move that runs reports the state to the listener.
 */
package com.fenvatix.ui.MyView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrilix.res.Res;

public class SlideButton extends RelativeLayout implements View.OnClickListener{

	private ImageView indicate;
	private boolean leftState = false;
	private int slideWidth;
	private TextView left;
	private TextView right;
	private OnChangedListener changedListener;
	private View indicate_view_group;
	
	public SlideButton(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		indicate_view_group = findViewById(Res.id.indicate_view_group);
		indicate = (ImageView) findViewById(Res.id.indicate_view);
		left = (TextView) findViewById(Res.id.textView1);
		right = (TextView) findViewById(Res.id.textView2);
	}
	
	public interface OnChangedListener{
		public abstract void OnChanged(boolean leftState);
	}
	
	public void SetOnChangedListener(OnChangedListener l){
		// Clicks toggle the state only after a listener is set, because this is where the view
		// registers itself as its own click listener.
		this.setOnClickListener(this);
		changedListener = l;
	}
	
	public void setState(boolean left){
		leftState = left;
		if (!leftState) {
			slideRight();
		} else {
			slideLeft();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Keeping the previous width makes the initial move run only on the first measure that
		// yields a width; later measures just refresh slideWidth.
		int lastwidth = slideWidth;
		slideWidth = left.getMeasuredWidth();
		if(leftState == false && slideWidth > 0 && lastwidth == 0){
			slideRight();
		}
		
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b){
		super.onLayout(changed, l, t, r, b);
		//动态设置指示View的大小
		android.view.ViewGroup.LayoutParams lp = indicate.getLayoutParams();
		// The indicator is resized on every layout to match the left label, so it covers one label
		// and one slide equals that label's width.
		lp.width = left.getWidth();
		lp.height = left.getHeight();
		indicate.setLayoutParams(lp);
	}
	
	//点击事件处理 
	//标识开关状态，调动外部处理
	//处理动画
	@Override
	public void onClick(View v) {
		// A running animation is stopped first, so a quick second click does not start a move on
		// top of an unfinished one.
		indicate.clearAnimation();
		leftState = !leftState;
		
		if (leftState) {
			slideLeft();
		} else {
			slideRight();
		}
	}
	
	//向左滑动
	private void slideLeft(){
		int curr = indicate_view_group.getScrollX();
		if (curr == 0) {
			return;
		}
		// From the right (scroll -200, slideWidth 200), the scroll jumps to 0 and the indicator
		// animates from 200 to 0, so it appears to glide left.
		int from = -curr;
		int to = 0;
		indicate_view_group.scrollTo(0, 0);
		moveAnimation(from, to);
	}
	//向右滑动
	private void slideRight(){
		int curr = indicate_view_group.getScrollX();
		int from = -curr;
		int to = 0;
		if (curr == -slideWidth) {
			return;
		}
		// From the left (scroll 0, slideWidth 200), from becomes -200: the scroll jumps to -200
		// and the animation runs from -200 to 0, so the indicator starts at the left label's spot.
		from = -(slideWidth - from);
		indicate_view_group.scrollTo(-slideWidth, 0);
		moveAnimation(from, to);
	}
	
	private void clickListener(){
		if(changedListener != null){
			changedListener.OnChanged(leftState);
		}
	}
	
	private void moveAnimation(int from, int to){
		// The listener fires before the animation starts, with leftState already updated.
		clickListener();
		//滑动提示
		if (indicate != null) {
			Animation animation = new TranslateAnimation(from, to, 0, 0);
			animation.setDuration(100);// ms
			animation.setFillAfter(false);
			animation.setInterpolator(new DecelerateInterpolator());
			indicate.startAnimation(animation);
		}
	}

	private AnimationSet getGoRightAnimation() {
		AnimationSet animationSet_bottom_out = new AnimationSet(true);
		AlphaAnimation myAlphaAnimation_bottom_out = new AlphaAnimation(0.0f, 1.0f);

		TranslateAnimation myTranslateAnimation_bottom_out = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		animationSet_bottom_out.addAnimation(myTranslateAnimation_bottom_out);
		animationSet_bottom_out.setFillAfter(false);
		animationSet_bottom_out.setDuration(150);
		return animationSet_bottom_out;
	}

	private AnimationSet getGoLeftAnimation() {
		AnimationSet animationSet_bottom_in = new AnimationSet(true);
		AlphaAnimation myAlphaAnimation_bottom_in = new AlphaAnimation(0.0f, 1.0f);
		TranslateAnimation myTranslateAnimation_bottom_in = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animationSet_bottom_in.addAnimation(myTranslateAnimation_bottom_in);
		animationSet_bottom_in.setFillAfter(false);
		animationSet_bottom_in.setDuration(150);
		return animationSet_bottom_in;
	}
	
	
	
}
