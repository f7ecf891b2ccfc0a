/*
 * Builds a grid cell in code from three children: a rounded background image filling the cell, a
 * single-line name bar pinned to the bottom and a star image centered near the top. init sizes the
 * cell from the screen width so that four cells fit in a row. bindPoem fills the cell from a
 * ModelPoem, reloads the image only when its uri changes, and shows or hides the stars.
 */
package com.brinotia.poem.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.poem.R;
import com.brinotia.poem.util.DimenUtil;
import com.brinotia.poem.util.ImageOptionsUtil;
import com.brinotia.poem.util.Logger;
import com.brinotia.poem.util.ResourceUtil;
import com.brinotia.poem.model.ModelPoem;
import com.brinotia.poem.widgets.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 4 item per line
 * poem name must set on the middle bottom
 * the background must set corner
 */
public class PoemItemView extends RelativeLayout {
    TextView tvName;
    RoundImageView ivPoembg;
    /**
     * Shared by every instance; each child gets the next number, so ids differ across all item
     * views created in the process.
     */
    private static int idCounter = 10000;
    private boolean hideScore;
    private Context context;
    private ImageView scoreImage;

    public PoemItemView(Context context) {
        super(context);
        init(context);
    }

    public PoemItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PoemItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int nextViewId() {
        idCounter++;
        return idCounter;
    }

    public void init(Context context) {
        this.context = context;

        int width = DimenUtil.getScreenWidth(context);
        // Fallback cell width, used when the screen width is not positive.
        int mLPSize = (int) getResources().getDimension(R.dimen.m120);
        if (width > 0) {
            // Takes the width minus two m25 margins, three m13 gaps and 80 more, and splits it
            // four ways; with a width of 1080 and m25 and m13 at 25 and 13 px, this is (1080 - 50
            // - 39 - 80) / 4 = 227.
            mLPSize = (int) (
                    (width - (int) context.getResources().getDimension(R.dimen.m25) * 2
                            - (int) context.getResources().getDimension(R.dimen.m13) * 3 - 80) / 4f);
        }
        //background image
        ivPoembg = new RoundImageView(context);
        // The id is needed because the star image's ALIGN_TOP rule refers to this view by id.
        ivPoembg.setId(nextViewId());
        ivPoembg.setScaleType(ImageView.ScaleType.FIT_XY);
        ivPoembg.setBorderRadius(DimenUtil.scaleSize((int) getResources().getDimension(R.dimen.m5), context));
        LayoutParams mLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ivPoembg.setLayoutParams(mLP);
        //poem name
        tvName = new TextView(context);
        tvName.setId(nextViewId());
        tvName.setPadding(0, (int) context.getResources().getDimension(R.dimen.m3), 0,
                (int) context.getResources().getDimension(R.dimen.m3));
        LayoutParams mLP2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pins the name bar to the bottom edge.
        mLP2.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        tvName.setLayoutParams(mLP2);
        tvName.setGravity(Gravity.CENTER);
        tvName.setTextColor(Color.WHITE);
        tvName.setSingleLine(true);
        tvName.setEllipsize(TextUtils.TruncateAt.END);
        int size = 14;
        size = DimenUtil.scaleSize(size, context);
        Logger.debug("size========" + size);
        // The scaled size is clamped to 14..30 before being applied, in sp, as
        // TextView.setTextSize takes it.
        if (size < 14) {
            size = 14;
        }
        if (size > 30) {
            size = 30;
        }

        tvName.setTextSize(size);
        tvName.setBackgroundResource(R.drawable.shape_poem_name);
        //score
        scoreImage = new ImageView(context);
        scoreImage.setImageResource(R.drawable.star_0);
        scoreImage.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams mLP3 = new LayoutParams(102, 31);
        mLP3.topMargin = (int) getResources().getDimension(R.dimen.m3);
        mLP3.addRule(ALIGN_TOP, ivPoembg.getId());
        mLP3.addRule(CENTER_HORIZONTAL);
        scoreImage.setLayoutParams(mLP3);


        // Height is 63% of the width with integer division, so a width of 227 gives a height of
        // 143.
        setLayoutParams(new AbsListView.LayoutParams(mLPSize, mLPSize * 63 / 100));


        addView(ivPoembg);
        addView(tvName);
        addView(scoreImage);
    }

    public void bindPoem(ModelPoem p, boolean scoreHide) {
        hideScore = scoreHide;
        if (p != null) {
            tvName.setText(p.getPoemName());
            String url = "drawable://" + ResourceUtil.getDrawableId(p.getPoemBgUrl(), context);

            // only reload when the image actually changed
            if (!url.equals(ivPoembg.getTag())) {
                ImageLoader.getInstance().displayImage(url, ivPoembg, ImageOptionsUtil.getOptions(true, true));
                ivPoembg.setTag(url);
            }
        }
        // When the stars are shown, their image comes from getScoreImgResource, which also
        // refreshes the poem's cached score.
        if (hideScore) {
            scoreImage.setVisibility(GONE);
        } else {
            scoreImage.setVisibility(VISIBLE);
            scoreImage.setImageResource(p.getScoreImgResource(context));
        }
    }

    public RoundImageView getIvPoembg() {
        return ivPoembg;
    }

    public TextView getTvName() {
        return tvName;
    }
}
