/*
 * Runs one poem quiz. It loads the poem chosen by the intent's game extra, wraps it in an
 * ExamSession, and shows the current topic, its index out of the total, and a grid of candidate
 * characters. Each grid tap feeds a character to the session; once an answer is complete the
 * result image appears. A handler then either loads the next question after one second or computes
 * the performance, saves the level and offers a restart or exit. Background music and three
 * animated butterflies run alongside and are stopped or released with the lifecycle.
 */
package com.brinotia.poem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotia.poem.R;
import com.brinotia.poem.adapter.WordAdapter;
import com.brinotia.poem.config.AppConfig;
import com.brinotia.poem.data.PoemRepository;
import com.brinotia.poem.exam.ExamSession;
import com.brinotia.poem.exam.Performance;
import com.brinotia.poem.model.ModelPoem;
import com.brinotia.poem.music.MessageEvent;
import com.brinotia.poem.music.MessageListener;
import com.brinotia.poem.prefs.PrefsUtil;
import com.brinotia.poem.util.Logger;
import com.brinotia.poem.view.GameEndDialogView;
import com.brinotia.poem.view.PerformanceDialogManager;
import com.brinotia.poem.view.dialog.DialogHolder;
import com.brinotia.poem.widgets.FlyImage;
import com.brinotia.poem.widgets.WordGridView;

import java.util.List;

/***
 * 答题界面：
 * <p>
 * (1)手机版本不显示二维码，否则显示二维码
 * <p>
 * (2)选择汉字作答，答完一题后进入下一题
 * <p>
 * (3)题目做完后显示成绩
 * <p>
 */
public class GameActivity extends BaseActivity implements MessageListener, View.OnClickListener, View.OnTouchListener {

    private TextView tvTopic;// 题目
    private TextView tvTopicCount;// 题目数量

    private RelativeLayout rlBack;// 返回
    private TextView tvBack;// 返回

    private RelativeLayout rlDelete;// 删除
    private TextView tvDelete;// 删除

    private WordGridView wordGridView;// 答题网格显示

    private ImageView qrCodeView;// 二维码图片
    private TextView tvQrcode;// 二维码文本

    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度

    private GameEndDialogView endDialogView;// 游戏结束提示框
    private TextView tvResult;// 答题提示

    private FlyImage butterflyImage;// 飞行的蝴蝶
    private FlyImage butterflyImage2;// 飞行的蝴蝶
    private FlyImage butterflyImage3;// 飞行的蝴蝶

    /**
     * Characters currently shown in the grid; replaced for each question and indexed by the tapped
     * grid position.
     */
    private List<String> words;
    private WordAdapter wordAdapter;

    private ModelPoem poem;
    private ExamSession examSession;
    /**
     * Set when a completed answer has been scored and cleared by resetQuestion; it keeps
     * showAnswerResult from scoring the same question twice.
     */
    private boolean answered;// 是否答题

    /**
     * Runs after the views and session are built and only restores the saved performance object; a
     * null bundle means a fresh start.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            performance = (Performance) savedInstanceState.getSerializable("performance");
            boolean isEndShowing = savedInstanceState.getBoolean("isendshowing");
            if (isEndShowing) {
            }
            Logger.debug("GameActivity *****************onCreate1 " + performance);
        }
    }

    /**
     * 初始化View控件
     */
    private void initViews() {
        // Raw display size in pixels, used later to derive the butterfly flight arguments.
        screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        rlBack = findView(R.id.rl_back);
        tvBack = findView(R.id.tv_back);
        rlDelete = findView(R.id.rl_delete);
        tvDelete = findView(R.id.tv_delete);

        tvResult = findView(R.id.tv_result);
        tvTopic = findView(R.id.tv_topic);
        tvTopicCount = findView(R.id.tv_topic_count);

        wordGridView = findView(R.id.gv_word);

        // Each button gets both listeners: touch swaps the pressed background, and click performs
        // the action.
        rlBack.setOnClickListener(this);
        rlBack.setOnTouchListener(this);
        rlDelete.setOnClickListener(this);
        rlDelete.setOnTouchListener(this);
        findViewById(R.id.iv_qrCode).setOnClickListener(this);

        // 游戏结束显示的部分
        endDialogView = findView(R.id.view_gameenddialog);
        // The end view starts hidden; its visibility is what onKeyDown and onSaveInstanceState
        // check.
        endDialogView.setVisibility(View.GONE);

        butterflyImage = findView(R.id.img_butterfly);
        butterflyImage2 = findView(R.id.img_butterfly2);
        butterflyImage3 = findView(R.id.img_butterfly3);

    }

    /**
     * Poem id from the launching intent, defaulting to 0, and sent back to the caller in
     * finishWithResult.
     */
    int gameId;

    /**
     * 初始化数据
     */
    private void initData() {
        gameId = getIntent().getIntExtra("game", 0);
        poem = PoemRepository.getInstance().getPoem(gameId);
        examSession = new ExamSession(poem);
        // 题目
        tvTopic.setText(examSession.getTopic());
        // Counter text built from the session, e.g. current index 2 and total 5 give (2/5).
        tvTopicCount.setText("(" + examSession.getCurrentIndex() + "/" + examSession.getTotal() + ")");

        // 汉字
        words = examSession.getWords();
        wordGridView.setupListeners();

        wordAdapter = new WordAdapter(this, words);
        wordGridView.setAdapter(wordAdapter);
        // Tap flow: highlight the cell, pass the character at that position to the session, show
        // the text it returns as the new topic, then check whether the answer is complete.
        wordGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                wordGridView.selectView(view);

                // 显示下一个title
                tvTopic.setText(examSession.inputWord(words.get(position)));

                showAnswerResult();
            }
        });

        // 蝴蝶飞
        butterflyImage.setBackgroundResource(R.drawable.butterfly);
        butterflyImage2.setBackgroundResource(R.drawable.butterfly);
        butterflyImage3.setBackgroundResource(R.drawable.butterfly);

        // Arguments are fractions of the screen size; for a 1920x1080 screen the first butterfly
        // gets 0, 1920, 972 and 756.
        butterflyImage.startFlying(0, screenWidth, screenHeight * 90 / 100, screenHeight * 70 / 100);
        butterflyImage2.startFlying(screenWidth / 2, screenWidth, screenHeight * 80 / 100, screenHeight * 90 / 100);
        butterflyImage3.startFlying(screenWidth / 3, screenWidth, screenHeight * 70 / 100, screenHeight * 80 / 100);

    }

    private void initQrCode() {
        // 显示二维码
        qrCodeView = findView(R.id.iv_qrCode);
        tvQrcode = findView(R.id.tv_qrcode);

        qrCodeView.setOnClickListener(this);

        // Hidden entirely on phone builds; on other builds the code image, its label and the
        // initial focus on the delete button are set up.
        qrCodeView.setVisibility(AppConfig.isPhone ? View.GONE : View.VISIBLE);
        tvQrcode.setVisibility(AppConfig.isPhone ? View.GONE : View.VISIBLE);

        if (!AppConfig.isPhone) {

            // Overrides the VISIBLE set just above, so the label appears only through the focus
            // listener below.
            tvQrcode.setVisibility(View.INVISIBLE);
            rlDelete.requestFocus();

        }

        // The label follows keyboard or D-pad focus: it is shown while the code image is focused
        // and removed otherwise.
        qrCodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (tvQrcode != null) {
                    if (hasFocus) {
                        tvQrcode.setVisibility(View.VISIBLE);
                    } else {
                        tvQrcode.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void initMusic() {
        // The listener is registered before playback starts, so events from the first track reach
        // onEvent.
        addMusicListener(this);
        playBgMusicIfEnabled();
    }

    // 重置题目
    private void resetQuestion() {
        // Reopens scoring for the new question and restores the delete button and result state
        // that showAnswerResult changed.
        answered = false;
        // 题目
        tvTopic.setText(examSession.getTopic());
        tvTopicCount.setText("(" + examSession.getCurrentIndex() + "/" + examSession.getTotal() + ")");

        // 汉字
        words = examSession.getWords();
        // Swaps the new question's characters into the existing adapter rather than building a new
        // one.
        wordAdapter.setWords(words);

        tvDelete.setVisibility(View.VISIBLE);
        rlDelete.setFocusable(true);
        rlDelete.setClickable(true);
        tvResult.setVisibility(View.INVISIBLE);

    }

    /**
     * Distinct what codes for the handler: 16385 moves to the next question and 16386 shows the
     * performance.
     */
    final int MESSAGE_RESETQUESTION = 1 << 14 | 1;
    final int MESSAGE_PERFORMANCE = 1 << 14 | 1 << 1;

    /**
     * Null until the last question is scored; saved and restored when the activity is recreated.
     */
    private Performance performance = null;

    private void processPerformance() {
        performance = examSession.getPerformance(this);
        Logger.info("processPerformance : " + performance.getDescription());
        // 记录最后记忆的水平
        PrefsUtil.saveLevel(poem.getId(), performance.getLevel(), this);

        // Phone builds get only a short toast; other builds get the dialog with restart and exit
        // choices.
        if (AppConfig.isPhone) {

            Toast.makeText(activity, "请使用手机版进行炫耀", Toast.LENGTH_SHORT).show();

        } else {

            PerformanceDialogManager.getInstance().show(activity, performance, new PerformanceDialogManager.PerformanceDialogListener() {

                @Override
                public void onConfirm(DialogHolder holder) {
                    examSession.restart();

                    // 重新开始
                    holder.dialog.dismiss();
                    examSession.restart();
                    resetQuestion();
                }

                @Override
                public void onCancel(DialogHolder holder) {
                    // Cancel leaves the quiz and returns the game id to the caller.
                    finishWithResult();
                }
            });
        }

    }

    /**
     * Returns result code 4098 with the game id under game_id to the calling activity, then
     * finishes.
     */
    private void finishWithResult() {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("game_id", gameId);
        resultIntent.putExtras(bundle);
        setResult(4098, resultIntent);
        activity.finish();
    }

    /**
     * Main-thread handler; the delayed message keeps the result image on screen before the
     * question changes.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MESSAGE_RESETQUESTION) {
                resetQuestion();
            } else if (msg.what == MESSAGE_PERFORMANCE) {
                processPerformance();
            }
        }

    };

    private void showAnswerResult() {

        // Acts once per completed answer; incomplete input or an already scored question returns
        // without any change.
        if (examSession.isAnswerComplete() && !answered) {
            answered = true;
            // Deleting is disabled while the result is displayed and re-enabled by resetQuestion.
            tvDelete.setVisibility(View.INVISIBLE);
            rlDelete.setFocusable(false);
            rlDelete.setClickable(false);

            if (examSession.isAnswerRight()) {
                tvResult.setBackgroundResource(R.drawable.result_right);
            } else {
                tvResult.setBackgroundResource(R.drawable.result_error);
            }

            tvResult.setVisibility(View.VISIBLE);

            // A return of -1 means no question is left, so the performance is posted at once;
            // otherwise the next question is drawn after 1000 ms.
            if (examSession.nextQuestion() != -1) {
                Message msg = new Message();
                msg.what = MESSAGE_RESETQUESTION;
                handler.sendMessageDelayed(msg, 1000);
            } else {
                Message msg = new Message();
                msg.what = MESSAGE_PERFORMANCE;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onEvent(MessageEvent event) {
        // Only event type 6 is handled, starting another random background track when music is
        // enabled; other types are ignored.
        switch (event.getType()) {
            case 6:
                playBgMusicIfEnabled();
                break;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, and the player is released after it.
        super.onBackPressed();
        releaseMusic();
    }

    @Override
    public void onClick(View v) {
        // Any click first clears the grid's current selection.
        if (wordGridView != null) {
            wordGridView.clearSelection();
        }
        switch (v.getId()) {
            case R.id.rl_back:// 点击返回按钮
                releaseMusic();
                finishWithResult();
                break;
            case R.id.rl_delete:// 点击删除
                // The session drops the last entered character and returns the updated topic text.
                tvTopic.setText(examSession.deleteWord());
                break;
            case R.id.iv_qrCode:// 点击二维码
                startActivity(new Intent(this, QRCodeActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        initViews();
        initData();
        initQrCode();
        initMusic();
        restoreState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseMusic();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back while the end view is visible hides it and finishes with a result, consuming the
        // key; every other key goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                && endDialogView.isVisibleNow()) {
            endDialogView.hide();
            finishWithResult();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The performance is stored as a Serializable and is null if the quiz has not ended yet.
        outState.putBoolean("isendshowing", endDialogView.getVisibility() == View.VISIBLE);
        outState.putSerializable("performance", performance);
        super.onSaveInstanceState(outState);
        Logger.debug("GameActivity *****************onSaveInstanceState " + performance);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the butterflies with the same arguments as initData after onStop halted them.
        butterflyImage.startFlying(0, screenWidth, screenHeight * 90 / 100, screenHeight * 70 / 100);
        butterflyImage2.startFlying(screenWidth / 2, screenWidth, screenHeight * 80 / 100, screenHeight * 90 / 100);
        butterflyImage3.startFlying(screenWidth / 3, screenWidth, screenHeight * 70 / 100, screenHeight * 80 / 100);
    }

    @Override
    protected void onStop() {
        // super.onStop also posts BaseActivity's delayed inactive-screen music check.
        super.onStop();
        butterflyImage.stopFlying();
        butterflyImage2.stopFlying();
        butterflyImage3.stopFlying();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (v.getId()) {
            case R.id.rl_back: // 按下并离开返回按钮

                // Up or cancel restores the normal image; any other action, such as down or move,
                // shows the pressed image.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    tvBack.setBackgroundResource(R.drawable.btn_back_normal);
                } else {
                    tvBack.setBackgroundResource(R.drawable.btn_back_pressed);
                }
                break;
            case R.id.rl_delete: // 按下并离开删除按钮

                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    tvDelete.setBackgroundResource(R.drawable.btn_delete_normal);
                } else {
                    tvDelete.setBackgroundResource(R.drawable.btn_delete_pressed);
                }

                break;
            default:
                break;
        }

        // Returns false so the click listener still receives the gesture after the background
        // swap.
        return false;
    }
}
