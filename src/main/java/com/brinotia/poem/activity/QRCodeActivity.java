/*
 * Shows the QR code layout with a single back button: tapping it finishes the activity, and
 * touches swap its drawable between pressed and normal.
 */
package com.brinotia.poem.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.poem.R;

/**QR二维码面*/
public class QRCodeActivity extends BaseActivity {
	private RelativeLayout rlBack;
	private TextView tvBack;
	private void initView() {
		rlBack=findView(R.id.rl_back);
		tvBack=findView(R.id.tv_back);
		rlBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		rlBack.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_UP restores the normal drawable; any other action, including cancel,
				// shows the pressed one. Returning false lets the click still fire.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					tvBack.setBackgroundResource(R.drawable.btn_back_normal);
				} else {
					tvBack.setBackgroundResource(R.drawable.btn_back_pressed);
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		initView();
	}
}
