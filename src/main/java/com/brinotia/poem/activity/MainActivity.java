/*
 * Runs the main screen, where three tab labels (study, game, about) drive a ViewPager of three
 * fragments. Page changes, clicks and focus changes all go through selectTab and
 * updateTabBackground, so the highlighted label and the shown page stay in step. onCreate must run
 * initView before initData, because initData links the fragments to the tab views and needs the
 * pager. While the activity is resumed, a Timer posts a message every 500 ms to a main-thread
 * Handler that shows the time as HH:mm. The back key must be pressed twice within two seconds to
 * exit.
 */
package com.brinotia.poem.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotia.poem.R;
import com.brinotia.poem.activity.fragment.AboutFragment;
import com.brinotia.poem.activity.fragment.GameFragment;
import com.brinotia.poem.activity.fragment.StudyFragment;
import com.brinotia.poem.data.PoemAssetLoader;
import com.brinotia.poem.data.PoemRepository;
import com.brinotia.poem.adapter.MainPagerAdapter;
import com.brinotia.poem.music.MessageEvent;
import com.brinotia.poem.music.MessageListener;
import com.brinotia.poem.util.DimenUtil;
import com.brinotia.poem.util.Logger;
import com.brinotia.poem.util.ToastUtil;
import com.brinotia.poem.model.ModelPoem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener ,MessageListener{

    private final String TAG = MainActivity.class.getSimpleName();
    private TextView tabStudy;
    private TextView tabGame;
    private TextView tabAbout;
    private ViewPager viewPager;
    private int pageCount;
    private StudyFragment studyFragment;
    private GameFragment gameFragment;
    private AboutFragment aboutFragment;
    private Handler handler = new Handler();
    /**
     * True for two seconds after a first back press; a second press in that window exits the
     * process.
     */
    boolean exitPending = false;
    /**
     * Time of the last handled key, used to drop key events that arrive within 50 ms of the
     * previous one.
     */
    long lastKeyTime = 0;
    private List<ModelPoem> poems;
    /**
     * Index of the highlighted tab, 0 to 2; initData opens the pager on it.
     */
    private int currentTab;
    private TextView timeView;
    private Timer timer = new Timer();
    private TextView[] tabs;
    private Map<Integer,Integer> tabIndexById;

    /**
     * Keeps the label highlight in step when the page changes by swiping or by setCurrentItem.
     */
    ViewPager.OnPageChangeListener pageChangeListener=new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
        	setCurrentTab(i);
			// Moving focus to the about label also fires onFocusChange for it, which selects page
			// 2 again and redraws the tabs with the focused drawable.
			if(i == 2){
				tabAbout.requestFocus();
			}
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Unknown ids and indexes outside 0..2 are ignored; a valid one changes the page, and
     * onPageSelected then redraws the labels.
     */
    private void selectTab(int tabId){
    	Integer index = tabIndexById.get(tabId);
    	if(index != null &&index >=0 && index < tabs.length){
    		viewPager.setCurrentItem(index);
    	}
    }
    
    /**
     * The current tab gets the focused drawable if its label has focus, otherwise the selected
     * drawable, plus white text; every other tab loses its background and turns gray.
     */
    private void updateTabBackground(int currentTab){
    	Logger.debug(TAG, TAG + " updateTabBackground********"+currentTab);
    	this.currentTab = currentTab;
    	for (int i = 0; i < tabs.length; i++) {
    		if (i == currentTab) {
    			if(tabs[i].hasFocus()){
    				tabs[i].setBackgroundResource(R.drawable.tab_focues);
    			}else{
    				tabs[i].setBackgroundResource(R.drawable.tab_select);
    			}
    			tabs[i].setTextColor(getResources().getColor(R.color.white));
    		}else {
    			tabs[i].setBackgroundResource(0);
    			tabs[i].setTextColor(getResources().getColor(R.color.gray));
    		}
		}
    }
    
    private void setCurrentTab(int currentTab){
    	this.currentTab = currentTab;
    	updateTabBackground(currentTab);
    }

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * touch timeView even though the Timer posts from its own thread.
     */
    private Handler timeHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	// Only message 1001, sent by the Timer in onResume, updates the clock; at 9:05 it
        	// shows 09:05.
        	if(msg.what==1001){
				Calendar now = Calendar.getInstance();
				String hour = formatTwoDigits(now.get(Calendar.HOUR_OF_DAY));
				String mins = formatTwoDigits(now.get(Calendar.MINUTE));
				timeView.setText(hour + ":" + mins);		
			}	
        }
    };

	/**
	 * Pads single-digit values with a zero: 7 gives 07, while 12 stays 12.
	 */
	private String formatTwoDigits(int val){
		String res = String.valueOf(val);
		return res.length() == 1?"0"+res:res;
	}
    
    private void initView() {
		Logger.debug(TAG, TAG + " initView***********");
        tabStudy = findView(R.id.tv_study);
        tabGame = findView(R.id.tv_game);
        tabAbout = findView(R.id.tv_about);
        // The three tab ids map to pages 0, 1 and 2, the same order as the tabs array and the
        // fragments added in initData.
        tabIndexById = new HashMap<Integer, Integer>();
        tabIndexById.put(R.id.tv_study, 0);
        tabIndexById.put(R.id.tv_game, 1);
        tabIndexById.put(R.id.tv_about, 2);
        tabs = new TextView[3];
        tabs[0] = tabStudy;
        tabs[1] = tabGame;
        tabs[2] = tabAbout;
        tabStudy.setOnClickListener(this);
        tabGame.setOnClickListener(this);
        tabAbout.setOnClickListener(this);
        tabStudy.setOnFocusChangeListener(this);
        tabGame.setOnFocusChangeListener(this);
        tabAbout.setOnFocusChangeListener(this);
        viewPager = findView(R.id.viewpager);
        timeView=findView(R.id.tv_time);
    }

    private void initData() {
    	poems = PoemRepository.getInstance().getPoems();
        // When the repository has no poems the JSON asset is loaded, but the pages are built only
        // if poems is non-empty at the check below.
        if(poems==null|| poems.size()<=0){
        	PoemAssetLoader.load(this, "poem.json");
        }
        if(poems!=null&&poems.size()>0){
            // The order of the fragments fixes the page order: study 0, game 1, about 2, matching
            // tabIndexById.
            List<Fragment> fragments=new ArrayList<Fragment>();
            studyFragment=new StudyFragment();
            gameFragment=new GameFragment();
            aboutFragment=new AboutFragment();
            pageCount=fragments.size();
            studyFragment.setTabView(tabStudy);
            gameFragment.setTabView(tabGame);
            fragments.add(studyFragment);
            fragments.add(gameFragment);
            fragments.add(aboutFragment);
            viewPager.setAdapter(new MainPagerAdapter(getFragmentManager(), fragments));
            viewPager.setOnPageChangeListener(pageChangeListener);
            // currentTab is still 0 here unless a tab was already selected, so the study page
            // opens first. setCurrentItem calls no listener for the page already current, so its
            // tab is highlighted here.
            viewPager.setCurrentItem(currentTab);
            setCurrentTab(currentTab);
        }else{
            // Without poems no pager adapter is set and only a short toast is shown.
            ToastUtil.show(appContext, "没有获取到古诗信息", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Also runs on every onResume, so the music listener is registered and background music is
     * started again each time the activity returns.
     */
    private void initEvents() {
		addMusicListener(this);
		playBgMusicIfEnabled();
	}

	@Override
	public void onEvent(MessageEvent e) {
		// Only event type 6 is handled, by calling playBgMusicIfEnabled again; all other types are
		// ignored.
		switch (e.getType()) {
		case 6:
			playBgMusicIfEnabled();
			break;
		default:
			break;
		}
	}
    
    @Override
    public void onClick(View v) {
        switch (v.getId()){
        	case R.id.tv_study:
			case R.id.tv_game:
			case R.id.tv_about:
				selectTab(v.getId());
			    break;
            default:
            	break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
		initView();
		initData();
		initEvents();
        DimenUtil.init(appContext);
    }


	
	/**
	 * A label gaining focus selects its page and redraws the labels at once, so the focused
	 * drawable appears before onPageSelected runs; losing focus changes nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.debug(TAG, TAG+"onFocusChange v " + v.getId()+" "+hasFocus);
		switch (v.getId()) {
		case R.id.tv_study:
			if(hasFocus){
				selectTab(R.id.tv_study);
				updateTabBackground(0);
				
			}
			break;
		case R.id.tv_game:
			if(hasFocus){
				selectTab(R.id.tv_game);
				updateTabBackground(1);
			}
			break;
			case R.id.tv_about:
				if(hasFocus){
					selectTab(R.id.tv_about);
					updateTabBackground(2);
				}
			break;

		default:
			break;
		}
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = false;
        // Key events within 50 ms of the last handled one are consumed by returning true and
        // otherwise ignored, which also drops the second of two very fast back presses.
        if(System.currentTimeMillis()-lastKeyTime>50){
        	lastKeyTime=System.currentTimeMillis();
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
	            Runnable runnable = new Runnable() {
	                public void run() {
	                    exitPending = false;
	                }
	            };
	            if (exitPending) {
	                // A second back press while exitPending is set ends the whole process, not
	                // just this activity.
	                System.exit(0);
	            }else{
	                exitPending = true;
	                ToastUtil.show(this, "连续点击两次退出",Toast.LENGTH_SHORT);
	                // After 2000 ms the runnable clears exitPending, so a later press starts the
	                // two-step exit over.
	                handler.postDelayed(runnable, 2000);
	            }
	        }
        }else{
        	ret = true;
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseMusic();
        // A cancelled Timer cannot be scheduled again, so it is dropped here and onResume creates
        // a new one.
        if(timer!=null){
        	timer.cancel();
        	timer.purge();
        }
        timer=null;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
		initEvents();
        if(timer==null){
        	timer=new Timer();
        }
        // Runs at once and then every 500 ms; each tick only posts message 1001 to timeHandler.
        timer.schedule(new TimerTask() {
        	 @Override
             public void run() {
                 timeHandler.sendEmptyMessage(1001);
             }
        }, 0, 500);
    }

}
