/*
 * Custom view for the end-of-game panel that inflates its own layout and shows a Performance as a
 * description, a zero-to-three star image and a share button label. Clicks on its three buttons go
 * to one ButtonClickListener. The listener is read at click time, so it may be set or replaced
 * after construction, and with none set the clicks do nothing. setData can be called again to show
 * another result.
 */
package com.brinotia.poem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.poem.R;
import com.brinotia.poem.exam.Performance;

public class GameEndDialogView extends RelativeLayout {
    public Performance performance;
    public Button btnShare;
    public Button btnRetry;
    public Button btnReturn;
    public TextView detailText;
    public RelativeLayout btnsLayout;
    public ImageView scoreImage;

    private ButtonClickListener listener;
    /**
     * Kept so setData can look up string resources.
     */
    private Context context;

    public GameEndDialogView(Context context) {
        super(context);
        init(context);
    }

    public GameEndDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameEndDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor; the layout is inflated into this view, so the findViewById
     * lookups below resolve within it and the button fields are non-null before listeners are
     * attached.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_gameend, this);
        btnShare = (Button) findViewById(R.id.btn_share);
        btnRetry = (Button) findViewById(R.id.btn_retry);
        btnReturn = (Button) findViewById(R.id.btn_return);
        detailText = (TextView) findViewById(R.id.tv_detail);
        btnsLayout = (RelativeLayout) findViewById(R.id.rl_btns);
        scoreImage = (ImageView) findViewById(R.id.im_score);

        btnShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareClick(GameEndDialogView.this);
                }
            }
        });

        btnRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetryClick(GameEndDialogView.this);
                }
            }
        });

        btnReturn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReturnClick(GameEndDialogView.this);
                }
            }
        });
    }

    //************************************ func *****************************************
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * True only for VISIBLE, so an INVISIBLE view reports false just as a GONE one does.
     */
    public boolean isVisibleNow() {
        return getVisibility() == VISIBLE;
    }

    public void setBtnOnClickListener(ButtonClickListener l) {
        listener = l;
    }

    /**
     * A null Performance is stored but leaves the text, stars and share label from the previous
     * call untouched.
     */
    public void setData(Performance p) {
        performance = p;
        if (p != null) {
            detailText.setText(p.getDescription());
            // Levels 1 to 3 pick the matching star image; anything else, including 0 or a negative
            // level, shows the empty one.
            switch (p.getLevel()) {
                case 1:
                    scoreImage.setImageResource(R.drawable.star_1);
                    break;
                case 2:
                    scoreImage.setImageResource(R.drawable.star_2);
                    break;
                case 3:
                    scoreImage.setImageResource(R.drawable.star_3);
                    break;

                default:
                    scoreImage.setImageResource(R.drawable.star_0);
                    break;
            }
            if (p.isPassed()) {
                btnShare.setText(R.string.share_flaunt);
            } else {
                // When not passed, the label is the share-help string padded by two spaces on each
                // side, which needs the stored context to resolve.
                btnShare.setText("  " + context.getResources().getString(R.string.share_help) + "  ");
            }
        }

    }
    //************************************ inner *****************************************
    public interface ButtonClickListener {
        public void onShareClick(GameEndDialogView mView);

        public void onRetryClick(GameEndDialogView mView);

        public void onReturnClick(GameEndDialogView mView);
    }
}
