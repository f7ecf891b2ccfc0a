/*
 * A RelativeLayout whose two constructors keep the Context they receive in a private field through
 * setContext; it adds no other behavior.
 */
package com.brinotia.poem.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FocuesButton extends RelativeLayout {
	private Context context;

	public FocuesButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public FocuesButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);

	}

	private void setContext(Context context) {
		this.context = context;
	}
}
