/*
 * Draws the image drawable through a BitmapShader, clipped to a circle or a rounded rectangle. The
 * constructor reads the type and corner radius from attributes. onMeasure squares the view in
 * circle mode and sets the radius, and onSizeChanged stores the full-size borderRect. onDraw
 * rebuilds the shader on every draw through updateShader before filling the shape. type and
 * borderRadius are also saved and restored with the view's instance state.
 */
package com.brinotia.poem.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.brinotia.poem.R;
import com.brinotia.poem.util.DimenUtil;

public class RoundImageView extends ImageView {
	public final static int TYPE_CIRCLE = 0;
	public final static int TYPE_ROUND = 1;

	private int type;
	private int borderRadius;

	private float scaleX = 1;
	private float scaleY = 1;
	/**
	 * Side of the square view in circle mode, set only by onMeasure.
	 */
	private int measuredSize;

	private BitmapShader shader;
	private Matrix shaderMatrix = new Matrix();
	private Paint paint = new Paint();
	private RectF borderRect;
	private int circleRadius;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint.setAntiAlias(true);

		// The corner radius defaults to 4 dp and the type to TYPE_ROUND.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		borderRadius = a.getDimensionPixelSize(
				R.styleable.RoundImageView_borderRadius,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics()));
		type = a.getInt(R.styleable.RoundImageView_type, RoundImageView.TYPE_ROUND);
		a.recycle();
	}

	/**
	 * A BitmapDrawable yields its own bitmap; any other drawable is painted into a new ARGB_8888
	 * bitmap at its intrinsic size.
	 */
	private Bitmap toBitmap(Drawable drawable) {
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	private void updateShader() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}

		Bitmap bmp = toBitmap(drawable);
		shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float scale = 1.0f;
		if (type == TYPE_CIRCLE) {
			// 拿到bitmap宽或高的小值
			int bSize = Math.min(bmp.getWidth(), bmp.getHeight());
			// Scales the bitmap's shorter side to the circle's diameter. A 400 x 300 bitmap in a
			// 200 px view gives 200 / 300 ≈ 0.67, so the circle shows the bitmap's left part.
			scale = measuredSize * 1.0f / bSize;
			scaleX = scaleY = scale;
		} else if (type == TYPE_ROUND) {
			if (bmp.getWidth() != getWidth() || bmp.getHeight() != getHeight()) {
				scale = Math.max(getWidth() * 1.0f / bmp.getWidth(), getHeight() * 1.0f / bmp.getHeight());
			}

			// Each axis is stretched independently to fill the view: a 100 x 100 bitmap in a 300 x
			// 200 view gets scaleX 3 and scaleY 2.
			scaleX = getWidth() * 1.0f / bmp.getWidth();
			scaleY = getHeight() * 1.0f / bmp.getHeight();

			Log.e("TAG", "RoundImageView scaleWid = " + scaleX + " , scaleHei = " + scaleY);
		}
		shaderMatrix.setScale(scaleX, scaleY);
		shader.setLocalMatrix(shaderMatrix);
		paint.setShader(shader);
	}

	public int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is never called, so ImageView's own scaleType drawing does not happen.
		// Nothing is drawn until onSizeChanged has set borderRect.
		if (getDrawable() == null || canvas == null) {
			return;
		}

		updateShader();

		if (canvas == null || borderRect == null) {
			return;
		}
		if (type == TYPE_ROUND) {
			// Both corner radii scale with scaleX, so 4 px corners on a bitmap drawn at scaleX 2
			// become 8 px.
			canvas.drawRoundRect(borderRect, borderRadius * scaleX, borderRadius * scaleX, paint);
		} else {
			canvas.drawCircle(circleRadius, circleRadius, circleRadius, paint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Makes the view square with side min(width, height): 300 x 200 becomes 200 x 200, with
		// circleRadius 100.
		if (type == TYPE_CIRCLE) {
			measuredSize = Math.min(getMeasuredWidth(), getMeasuredHeight());
			circleRadius = measuredSize / 2;
			setMeasuredDimension(measuredSize, measuredSize);
		}
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Reads the keys written by onSaveInstanceState; any non-Bundle state goes straight to
		// ImageView.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			super.onRestoreInstanceState(bundle.getParcelable("state_instance"));
			type = bundle.getInt("state_type");
			borderRadius = bundle.getInt("state_border_radius");
		} else {
			super.onRestoreInstanceState(state);
		}

	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putParcelable("state_instance", super.onSaveInstanceState());
		bundle.putInt("state_type", type);
		bundle.putInt("state_border_radius", borderRadius);
		return bundle;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		borderRect = new RectF(0, 0, w, h);
	}

	/**
	 * The argument is in dp. It is converted to px, passed through DimenUtil.scaleSize, and only a
	 * changed result triggers a redraw.
	 */
	public void setBorderRadius(int borderRadius) {
		borderRadius = DimenUtil.scaleSize(dpToPx(borderRadius), getContext());
		if (this.borderRadius != borderRadius) {
			this.borderRadius = borderRadius;
			invalidate();
		}
	}

	/**
	 * requestLayout is needed because circle mode changes what onMeasure reports.
	 */
	public void setType(int type) {
		if (this.type != type) {
			this.type = type;
			if (this.type != TYPE_ROUND && this.type != TYPE_CIRCLE)
				this.type = TYPE_ROUND;
			requestLayout();
		}
	}

}
