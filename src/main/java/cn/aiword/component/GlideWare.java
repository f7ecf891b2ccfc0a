/*
 * Loading starts inside the constructor, so creating a GlideWare is the whole use, and the object
 * keeps no state afterwards.
 */
package cn.aiword.component;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

/** 用 Glide 把 url 处的图片显示在 view 中；mode 1 裁剪填满，其余完整显示 */
public class GlideWare {
    public static final int MODE_CROP = 1;

    public GlideWare(ImageView view, Context context, String url, int mode) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(url);
        // Any mode other than 1 falls through to fitCenter, so the whole image fits inside the
        // view.
        if (mode == MODE_CROP) {
            request.centerCrop();
        } else {
            request.fitCenter();
        }
        request.into(view);
    }
}
