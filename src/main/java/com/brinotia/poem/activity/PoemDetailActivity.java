/*
 * Shows one poem from the shared repository, chosen by the int extra "poem". The screen shows its
 * title, dynasty and author, sentence lines and a background image, and starts playing the poem's
 * mp3 from the assets folder. Player events drive the view: playback time moves the sentence
 * highlight, some event types reset the play button and highlight, and one type advances to the
 * next poem. The prev and next buttons step poemIndex through the repository and reload everything
 * through showPoem. Touch handlers swap button drawables, three FlyImage views animate while
 * resumed, and the player is released on destroy.
 */
package com.brinotia.poem.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotia.poem.R;
import com.brinotia.poem.config.AppConfig;
import com.brinotia.poem.data.PoemRepository;
import com.brinotia.poem.music.MessageEvent;
import com.brinotia.poem.music.MessageListener;
import com.brinotia.poem.music.MusicPlayer;
import com.brinotia.poem.music.MusicPlayerFactory;
import com.brinotia.poem.util.ResourceUtil;
import com.brinotia.poem.util.LayoutUtil;
import com.brinotia.poem.util.Logger;
import com.brinotia.poem.util.ToastUtil;
import com.brinotia.poem.model.ModelPoem;
import com.brinotia.poem.view.TranslationDialog;
import com.brinotia.poem.widgets.FlyImage;
import com.brinotia.poem.widgets.PoemSentenceView;

public class PoemDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,MessageListener{

	public static final String TAG=PoemDetailActivity.class.getSimpleName();
	/**
	 * Position in the repository of the poem shown; prev, next and event type 6 replace it.
	 */
	private int poemIndex;
	private ModelPoem poem;
	private TextView tvTitle;
	private TextView tvAuthor;
	private PoemSentenceView sentenceView;
	private ImageView bgImage;
	private FlyImage butterfly1;
	private FlyImage butterfly2;
	private FlyImage butterfly3;
	/**
	 * Screen size is read in initData and used in onResume to bound the FlyImage animations.
	 */
	private int screenWidth;
	private int screenHeight;
	private MusicPlayer player;
	private RelativeLayout rlTranslation;
	private RelativeLayout rlPlayPause;
	private TextView tvTranslation;
	private TextView tvPlayPause;
	private RelativeLayout rlPlayPrev;
	private RelativeLayout rlPlayNext;
	private TextView tvPlayPrev;
	private TextView tvPlayNext;
	private RelativeLayout rlAd;
	private ScrollView scrollView;
	private RelativeLayout rlBack;
	private TextView tvBack;
    private ImageView ivQrCode;
    private TextView tvQrCode;
    /**
     * True shows the stop drawable for a playing state, false the play drawable.
     */
    private void updatePlayButton(boolean flag){
    	if(flag){
    		tvPlayPause.setBackgroundResource(R.drawable.btn_stop_normal);
    	}else{
    		tvPlayPause.setBackgroundResource(R.drawable.btn_play_normal);
    	}
    }


	/**
	 * LayoutUtil gives a left margin for the background drawable: zero or more places the scroll
	 * view at that margin, and a negative value centers it horizontally. Either way, the new
	 * layout params replace the scroll view's existing ones.
	 */
	private void updateLayoutMargin(int resId){
		int padding = LayoutUtil.getLeftMargin(this, resId);
		if(padding >=0){
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = padding;
			RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams(lp);
			scrollView.setLayoutParams(sp);
		}else{
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			scrollView.setLayoutParams(lp);
		}
	}
	
	private void initView() {		
		 // A missing extra falls back to index 0; a null poem is handled in initData.
		 poemIndex = getIntent().getIntExtra("poem", 0);
		 poem = PoemRepository.getInstance().getPoem(poemIndex);
		 Logger.debug(TAG, TAG + " initView poem="+poem);
		 bgImage = findView(R.id.iv_bg);
		 tvTitle = findView(R.id.tv_title);
		 tvAuthor = findView(R.id.tv_author);
		 sentenceView = findView(R.id.view_sentence);
		 butterfly1= findView(R.id.img_butterfly);
		 butterfly2= findView(R.id.img_butterfly2);
		 butterfly3= findView(R.id.img_butterfly3);
		 tvTranslation = findView(R.id.tv_translation);
		 tvPlayPause = findView(R.id.tv_play_pause);
		 tvPlayPrev = findView(R.id.tv_play_prev);
		 tvPlayNext = findView(R.id.tv_play_next);
		 rlPlayPause = findView(R.id.rl_play_pause);
		 rlTranslation = findView(R.id.rl_translation);
		 rlPlayPrev = findView(R.id.rl_play_prev);
		 rlPlayNext = findView(R.id.rl_play_next);
		 rlBack=findView(R.id.rl_back);
		 tvBack=findView(R.id.tv_back);
		 rlPlayPause.setOnClickListener(this);
		 rlTranslation.setOnClickListener(this);
		 rlPlayPrev.setOnClickListener(this);
		 rlPlayNext.setOnClickListener(this);
		 rlBack.setOnClickListener(this);
		 rlPlayPause.setOnTouchListener(this);
		 rlTranslation.setOnTouchListener(this);
		 rlPlayPrev.setOnTouchListener(this);
		 rlPlayNext.setOnTouchListener(this);
		 rlBack.setOnTouchListener(this);
		 // The activity becomes the player's listener here, and again in each onResume.
		 player = MusicPlayerFactory.getInstance(this);
		 player.setListener(this);
		 rlAd = findView(R.id.rl_ad);
		 scrollView=findView(R.id.scrollView);

	}
	
	@SuppressLint("NewApi")
	private void initData() {
		// Without a poem the activity shows a toast and finishes, so none of the views below are
		// filled.
		if (poem == null) {
			ToastUtil.show(appContext, "无法获取该古诗信息,请联系客服",
                    Toast.LENGTH_LONG);
			finish();
		}else{
			// Guards against initData running before initView; in onCreate the views are already
			// set up.
			if(tvTitle==null){
				initView();
			}
			tvTitle.setText(poem.getPoemName());
			tvAuthor.setText("["+poem.getDynasty()+"]" + poem.getAuthor());
			sentenceView.setSentencesText(poem.getSentences());
			// The same drawable id sets the background and later picks the scroll view's margin.
			int resId = ResourceUtil.getDrawableId(poem.getPoemBgUrl(), appContext);
			bgImage.setBackgroundResource(resId);
			screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
			butterfly1.setBackgroundResource(R.drawable.wildgoosefly);
			butterfly2.setBackgroundResource(R.drawable.wildgoosefly);
			butterfly3.setBackgroundResource(R.drawable.wildgoosefly);
			String fileName = "file:///android_asset/"+poem.getPoemBgMp3()+".mp3";
			player.setSource(fileName);
			player.play();
			updatePlayButton(true);
			updateLayoutMargin(resId);
		}
	}
	private void initQrCode() {
		ivQrCode=findView(R.id.iv_qrCode);
		tvQrCode=findView(R.id.tv_qrcode);
		ivQrCode.setOnClickListener(this);
		// When showAd is true, both QR views are hidden.
		ivQrCode.setVisibility(AppConfig.showAd?View.GONE:View.VISIBLE);
		tvQrCode.setVisibility(AppConfig.showAd?View.GONE:View.VISIBLE);
		// Without ads, the ad area and the QR label become invisible, the QR image stays visible,
		// and focus starts on the translation button.
		if(!AppConfig.showAd){
			rlAd.setVisibility(View.INVISIBLE);
            tvQrCode.setVisibility(View.INVISIBLE);
			rlTranslation.requestFocus();
		}
		// The QR label shows only while the QR image has focus.
		ivQrCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(tvQrCode!=null){
					tvQrCode.setVisibility(hasFocus?View.VISIBLE:View.GONE);
				}
			}
		});
	}
    
	/**
	 * Playing pauses; otherwise a paused player resumes where it stopped, and any other state
	 * plays from the start. The button then shows the new state.
	 */
	private void togglePlayPause(){
		if(player!=null){
			if(player.isPlaying()){
				player.pause();
				updatePlayButton(false);
			}else{
				if(player.isPaused()){
					player.resume();
				}else{
					player.play();
				}
				updatePlayButton(true);
			}
		}
	}
	
	private void showTranslation(){
		TranslationDialog.show(this, poem);
	}
	
	@Override
	public void onEvent(MessageEvent e) {
		// Every event's time is logged, though only type 3 uses it.
		int time = e.getTime();
		Logger.log("play time : " + time);
		switch (e.getType()) {
		case 3:
			// Type 3 moves the sentence highlight to the given playback time.
			sentenceView.updateHighlight(time);
			break;
		case 0:
		case 5:
		case 8:
			updatePlayButton(false);
			// Integer.MAX_VALUE is later than any playback time.
			sentenceView.updateHighlight(Integer.MAX_VALUE);	
			break;
		case 6:
			// Type 6 loads and plays the next poem by the same path as the next button.
			poemIndex = PoemRepository.getInstance().getNextIndex(poemIndex);
			poem = PoemRepository.getInstance().getPoem(poemIndex);
			showPoem(poem);
		default:
			break;
		}
	}

	/**
	 * Reloads into the existing views without rereading the screen size; a playing track is
	 * stopped before the new source is set and played.
	 */
	public void showPoem(ModelPoem pm) {
		if (pm == null) {
			ToastUtil.show(appContext, "无法获取该古诗信息,请联系客服",
                    Toast.LENGTH_LONG);
			finish();
			return;
		}
		// The player is fetched from the factory again rather than taken from the field as it
		// stands.
		player = MusicPlayerFactory.getInstance(this);
		if(player.isPlaying()){
			player.stop();
		}
		// The button shows the playing state before play is called.
		updatePlayButton(true);	
		String fileName = "file:///android_asset/"+pm.getPoemBgMp3()+".mp3";
		player.setSource(fileName);
		tvTitle.setText(pm.getPoemName());
		tvAuthor.setText("["+pm.getDynasty()+"]" +pm.getAuthor());
		sentenceView.setSentencesText(pm.getSentences());
		int resId = ResourceUtil.getDrawableId(pm.getPoemBgUrl(), appContext);
		bgImage.setBackgroundResource(resId);
		updateLayoutMargin(resId);
		player.play();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			activity.finish();
			break;
        case R.id.iv_qrCode:
            // Tapping the QR image opens QRCodeActivity.
            Intent i = new Intent(this,QRCodeActivity.class);
            startActivity(i);
            break;
		case R.id.rl_play_pause:
			togglePlayPause();
			break;
		case R.id.rl_translation:
			showTranslation();
			break;
		case R.id.rl_play_prev:
			// Prev and next replace both the index and the poem, then showPoem reloads; a null
			// poem there finishes the activity.
			poemIndex = PoemRepository.getInstance().getPrevIndex(poemIndex);
			poem = PoemRepository.getInstance().getPoem(poemIndex);
			showPoem(poem);		
			 break;
		case R.id.rl_play_next:
			poemIndex = PoemRepository.getInstance().getNextIndex(poemIndex);
			poem = PoemRepository.getInstance().getPoem(poemIndex);
			showPoem(poem);		
			 break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poemdetail);
		// initView must come first: initData fills its views, and initQrCode needs rlAd and
		// rlTranslation from it.
		initView();
		initData();
		initQrCode();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released when the activity is destroyed; ad views are removed inside a try
		// so that a failure there is only printed.
		if(player!=null){
			player.release();
		}
		try {
			if(rlAd!=null){
				rlAd.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The animations run only between onResume and onPause.
		butterfly1.stopFlying();
		butterfly2.stopFlying();
		butterfly3.stopFlying();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The player is fetched again if missing, and the listener is set again so events reach
		// this activity after it returns to the front.
		if(player==null){
			player=MusicPlayerFactory.getInstance(this);
		}
		player.setListener(this);
		// All three share screenWidth and a third of the screen height, with different first and
		// third arguments; on a 1920 by 1080 screen that last bound is 360.
		butterfly1.startFlying(50, screenWidth, 0,screenHeight/3);
		butterfly2.startFlying(150, screenWidth, 50,screenHeight/3);
		butterfly3.startFlying(100, screenWidth, 150,screenHeight/3);
	}
	@Override
	protected void onStop() {
		super.onStop();
		if(player!=null){
			// Stopping is passed on to the player.
			player.onActivityStop();
		}
	}
/**
 * Any action other than ACTION_UP or ACTION_CANCEL shows the pressed drawable. Returning false
 * lets the click listener still fire on release.
 */
@Override
public boolean onTouch(View v, MotionEvent event) {
	switch (v.getId()) {
	case R.id.rl_back:
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			tvBack.setBackgroundResource(R.drawable.btn_back_normal);
		} else {
			tvBack.setBackgroundResource(R.drawable.btn_back_pressed);
		}
		break;
	case R.id.rl_play_pause:
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Play/pause picks the stop or play drawable by whether the player is playing, in its
			// pressed or normal form.
			if(player.isPlaying()){
				tvPlayPause.setBackgroundResource(R.drawable.btn_stop_normal);
			}else{
				tvPlayPause.setBackgroundResource(R.drawable.btn_play_normal);
			}		
		} else {
			if(player.isPlaying()){
				tvPlayPause.setBackgroundResource(R.drawable.btn_stop_pressed);
			}else{
	    		tvPlayPause.setBackgroundResource(R.drawable.btn_play_pressed);
			}
		}
		break;
	case R.id.rl_translation:
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			tvTranslation.setBackgroundResource(R.drawable.btn_translate_nromal);
		} else {
			tvTranslation.setBackgroundResource(R.drawable.btn_translate_pressed);
		}
		break;
	case R.id.rl_play_prev:
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			tvPlayPrev.setBackgroundResource(R.drawable.btn_left_normal);
		} else {
			tvPlayPrev.setBackgroundResource(R.drawable.btn_left_pressed);
		}
		break;
		case R.id.rl_play_next:
			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				tvPlayNext.setBackgroundResource(R.drawable.btn_right_normal);
			} else {
				tvPlayNext.setBackgroundResource(R.drawable.btn_right_pressed);
			}
			break;
	default:
		break;
	}
	return false;
}
}
