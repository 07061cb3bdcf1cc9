/*
 * Draws up to three concentric stroked circles at the view's centre and adds one ring every 500
 * ms. A Handler bumps count and calls invalidate, and onDraw reads count to decide how many rings
 * to paint. startDraw starts the loop and stopDraw ends it.
 */
package com.zalrevan.Meitu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zalrevan.Meitu.util.Tool;

public class CircleAnimationView extends View {
	private Paint circlePaint;
	private int radius1,radius2,radius3;//三个圆的半径
	private int count=0;
	private Context context;
	public CircleAnimationView(Context context) {
		this(context, null);
	}
	public CircleAnimationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		
	}
	public CircleAnimationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		initView();
	}
	
	private void initView(){
		radius1=Tool.dp2px(context, 50);
		radius2=Tool.dp2px(context, 87.5f);
		radius3=Tool.dp2px(context, 137.5f);
		circlePaint=new Paint();
		// setColor takes ARGB and this literal has no alpha byte, so the setAlpha call after it is
		// what makes the stroke visible.
		circlePaint.setColor(0x4293E2);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setAlpha(0x99);
		circlePaint.setAntiAlias(true);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width=getWidth();
		int height=getHeight();
		// A count of 1, 2 or 3 paints that many rings, starting with the innermost; a count of 0
		// leaves the view blank.
		if (count>=1) {
			
			canvas.drawCircle(width/2, height/2, radius1, circlePaint);
		}
		if (count>=2) {
			
			canvas.drawCircle(width/2, height/2, radius2, circlePaint);
		}
		if (count>=3) {
			
			canvas.drawCircle(width/2, height/2, radius3, circlePaint);
		}
	}
	
	public void startDraw(){
		handler.sendEmptyMessage(1);
	}
	public void stopDraw(){
		// count is not reset, so a later startDraw carries on from the ring where the loop
		// stopped.
		handler.removeCallbacksAndMessages(null);//清空所有的消息
	}
	Handler  handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// invalidate only schedules a redraw, so onDraw sees the count after the increment
				// below.
				invalidate();
				count++;
				// The cycle runs 1, 2, 3, then 4 wraps to 0: four frames, the last one empty,
				// repeating every 2 s.
				if (count>3) {
					count=0;
				}
				handler.sendEmptyMessageDelayed(1, 500);
				break;

			default:
				break;
			}
		};
	};

}
