/*
 * Drifts the view rightward in small random hops while its background frame animation plays.
 * startFlying stores the origin and bounds, then starts the AnimationDrawable and a Timer that
 * fires every 500 ms. Each tick posts MESSAGE_MOVE to the handler, whose animateStep starts a 500
 * ms TranslateAnimation and saves its end point in currentX/currentY as the next start.
 * startFlying calls stopFlying first, so repeated starts leave only one timer running.
 */
package com.brinotia.poem.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class FlyImage extends ImageView{
	private float currentX;
	private float currentY;
	private float targetX;
	private float targetY;
	private int maxX;
	private int maxY;
	private int originX;
	private int originY;
	private Timer moveTimer;
    private AnimationDrawable frameAnimation;
    private static final int MESSAGE_MOVE = 1001;
    /**
     * Bound to the thread that constructs the view, so animateStep and startAnimation run there
     * and not on the Timer thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        	if(msg.what == MESSAGE_MOVE){
        		animateStep(500);
        	}
        }
	};

	public FlyImage(Context context) {
		super(context);
	}

	public FlyImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlyImage(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Example: from x 95 with maxX 100, x may target 95 + 13 = 108. On the next call 108 > 100
	 * clamps x to 100, which then meets the reset test below. Y moves by -5 to +5 px per hop and
	 * is pulled back only after currentY has already left 0..maxY.
	 */
	private void animateStep(int duration){
        if(currentX > maxX){
            currentX = maxX;
        }else{
            targetX = (float) (currentX+(Math.random()*10+10));
        }
        targetY = (float) (currentY + (Math.random()*10-5));
        if(currentY > maxY){
            targetY = maxY;
        }else if(currentY < 0){
            targetY = 0;
        }

        // reached the right edge: restart from the origin
        if(currentX == maxX){
        	targetX = 0; 
        	currentX = targetX; 
        	targetY = originY; 
        	currentY = targetY;     
        }
        
        // The four values are pixel offsets from the view's laid-out position.
        TranslateAnimation translateAnimation = new TranslateAnimation(currentX, targetX, currentY, targetY);
        currentX = targetX;
        currentY = targetY;
        translateAnimation.setDuration(duration);
        startAnimation(translateAnimation);
    }
    
    public void stopFlying(){
    	if(moveTimer != null){
			moveTimer.cancel();
			moveTimer.purge();
		}
		moveTimer = null;
    }
	
	public void startFlying(int originX, int maxX, int originY, int maxY)
	{
		if(originX < 0){
			originX = 0;
		}
		this.originX = originX;
		this.currentX = originX;
		
		if(originY < 0){
			originY = 0;
		}
		this.originY = originY;
		this.currentY = originY;
		
		this.maxX = maxX;
		this.maxY = maxY;
		
        // The background must be an AnimationDrawable, or this cast throws ClassCastException.
        frameAnimation = (AnimationDrawable) getBackground();
        frameAnimation.start();
        
        stopFlying();
        moveTimer = new Timer();
        
        moveTimer.schedule(new TimerTask() {
		@Override
		public void run() {
				handler.sendEmptyMessage(MESSAGE_MOVE);
				}
		}, 0, 500);
	}
}
