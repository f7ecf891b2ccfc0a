/*
 * Draws a focus frame around the grid's selected child and can scale that child, drawing it above
 * its neighbours. dispatchDraw lets the grid draw its children first. Then, once setMySelector has
 * supplied a drawable, it calls drawSelector, which records the selected child as the front child,
 * scales it and paints the selector over its bounds widened by the selector's padding.
 * getChildDrawingOrder reads frontChildIndex to draw that child last, and losing focus undoes the
 * scaling.
 */
package com.brinotia.poem.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.brinotia.poem.util.DimenUtil;
import com.brinotia.poem.util.Logger;

public class FocuesScaleGridView extends GridView {
	protected Drawable	selector = null;
	
	protected View		scaledView = null;
	
	protected Rect		gridRect = new Rect();
	protected float		scaleX = 1;
	protected float		scaleY = 1;
	
	protected Rect 	selectorPadding = new Rect();
	
	private int frontChildIndex = 0;
	
	protected int verticalSpacing=0;

	
	public FocuesScaleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
	}

	public FocuesScaleGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setChildrenDrawingOrderEnabled(true);
	}

	void scaleSelectedView() {
		View v = getSelectedView();
	
		resetScaledView();
		// Both factors start at 1, and at that value the method only undoes earlier scaling.
		if (v != null && scaleX != 1 && scaleY != 1) {
			scaledView = v;
		
			scaledView.setScaleX(scaleX);
			scaledView.setScaleY(scaleY);

			Logger.debug("scaleCurrentView " + scaleX + " " + scaleY);
		}
	}
	
	protected void drawSelector(Canvas canvas){
		View v = getSelectedView();
		bringChildToFront(v);
		
		if (isFocused() && v!=null) {
			scaleSelectedView();
			Logger.debug("drawSelector v.top1="+v.getTop()+" "+v.getLeft());
			
			Rect r = new Rect();
			v.getGlobalVisibleRect(r);
			getGlobalVisibleRect(gridRect);
			
			Logger.debug("drawSelector mTmpGridViewRect r.top1="+gridRect.top
                    +" r.left="+gridRect.left+" r.right="+gridRect.right
                    +" r.bottom="+gridRect.bottom+"");
			Logger.debug("drawSelector r.top1="+r.top
                    +" r.left="+r.left+" r.right="+r.right
                    +" r.bottom="+r.bottom+"");

			// getGlobalVisibleRect gives screen coordinates, so subtracting the grid's origin
			// makes r canvas-local. A child at global (300, 200) in a grid at (100, 50) becomes
			// (200, 150) before the padding widens it.
			r.offset(-gridRect.left, -gridRect.top);
			r.top -= (selectorPadding.top);
			r.left -= (selectorPadding.left);
			r.right += (selectorPadding.right );  
			r.bottom += (selectorPadding.bottom);
			
			r.top -= (DimenUtil.dipToPx(this.getContext(), 0));
			r.left -= (DimenUtil.dipToPx(this.getContext(), 0));
			r.right += (DimenUtil.dipToPx(this.getContext(), 0));
			r.bottom += (DimenUtil.dipToPx(this.getContext(), 0));
			
			Logger.debug("drawSelector r.top2="+r.top
			        +" r.left="+r.left+" r.right="+r.right
			        +" r.bottom="+r.bottom+"");

			selector.setBounds(r);
			selector.draw(canvas);
		}else if (isFocused()) {
			Logger.debug("drawSelector by error isFocused=="+this.isFocused()+"  v is null? "+(v==null));
			this.setSelection(0);
		}

	}

	void resetScaledView() {
		if (scaledView != null) {
			scaledView.setScaleX(1f);
			scaledView.setScaleY(1f);
	
			scaledView = null;
		}
	}

	/**
	 * Does not reorder children as the framework method does. It only records the index (-1 for a
	 * view that is not a child), and the drawing-order override puts that child on top.
	 */
	@Override
	public void bringChildToFront(View child)
	{
		frontChildIndex = this.indexOfChild(child);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (selector != null) {
			drawSelector(canvas);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
 
		// ACTION_DOWN is consumed here without reaching the grid or its children; every other
		// action goes through normal dispatch.
		return (ev.getAction() == MotionEvent.ACTION_DOWN) ? true : super.dispatchTouchEvent(ev);

	}
	
	/**
	 * Swaps the front child with the last slot. With 5 children and frontChildIndex 1 the order is
	 * 0, 4, 2, 3, 1, so child 1 draws last. This runs only because the constructors enable custom
	 * drawing order.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i)
	{
	    if (frontChildIndex == -1) {
	        return i;
        }
	    
		if (i == childCount - 1) { // draw the front child last
			return  frontChildIndex;
		}
		
		if (i == frontChildIndex) { // draw the last child in the front child's place
			return childCount - 1;	
		}
		
		return i;
	}
	
	public int getMyVerticalSpacing(){ 
	    return verticalSpacing; 
	} 
	 
	
	@Override
	public boolean isInTouchMode() {
		// Reports touch mode whenever neither the grid nor any descendant holds focus.
		return !hasFocus() || super.isInTouchMode();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

		if (!gainFocus) {
			resetScaledView();
			requestLayout();
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	
	

	
	/**
	 * Until this is called, dispatchDraw skips the selector. getPadding fills selectorPadding,
	 * which drawSelector adds around the child.
	 */
	public void setMySelector(int resID) {
		selector = getResources().getDrawable(resID);
		
		selectorPadding = new Rect();
		selector.getPadding(selectorPadding);
	}
	
	/**
	 * Only stores the value for getMyVerticalSpacing; it does not call
	 * GridView.setVerticalSpacing.
	 */
	public void setMyVerticalSpacing(int vspc){
	    this.verticalSpacing=vspc;
	}


}
