package com.briviro.dorsatia.base.utils.third;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.briviro.dorsatia.base.template.MainApplication;

import java.io.File;

/**
 * Picasso图片加载封装
 * url 可以是网络地址，也可以是本地文件的绝对路径；为空时只显示默认图。
 */
public class PicassoUtils {

    /**
     * Local paths go through File so that Picasso can read them; an empty url loads nothing and
     * leaves the placeholder shown.
     */
    private static RequestCreator load(ImageView view, String url) {
        Picasso picasso = Picasso.with(view.getContext());
        if (TextUtils.isEmpty(url)) {
            return picasso.load((String) null);
        } else if (url.startsWith("/")) {
            return picasso.load(new File(url));
        }
        return picasso.load(url);
    }

    public static void setImage(ImageView view, String url, int defaultRes) {
        load(view, url).placeholder(defaultRes).error(defaultRes).into(view);
    }

    public static void setImage(ImageView view, String url, int defaultRes, Callback callback) {
        load(view, url).placeholder(defaultRes).error(defaultRes).into(view, callback);
    }

    public static void setImage(ImageView view, int resId, int defaultRes) {
        Picasso.with(view.getContext()).load(resId).placeholder(defaultRes).error(defaultRes).into(view);
    }

    /**
     * 圆角图片，radius 单位为像素
     */
    public static void setRoundCorner(ImageView view, String url, int defaultRes, int radius) {
        load(view, url).placeholder(defaultRes).error(defaultRes)
                .transform(new RoundCornerTransform(radius, false)).into(view);
    }

    /**
     * 灰色圆角图片（不可用状态）
     */
    public static void setRoundCornerGrey(ImageView view, String url, int defaultRes) {
        load(view, url).placeholder(defaultRes).error(defaultRes)
                .transform(new RoundCornerTransform(10, true)).into(view);
    }

    /**
     * 圆形图片
     */
    public static void setRoundAll(ImageView view, String url, int defaultRes) {
        load(view, url).placeholder(defaultRes).error(defaultRes)
                .transform(new CircleTransform()).into(view);
    }

    /**
     * Round image with a local default: the drawable when there is one, otherwise defaultRes.
     */
    public static void setPicassoDefaultDrawble(ImageView view, String url, Drawable defaultDrawable,
                                                int defaultRes, Callback callback) {
        RequestCreator creator = load(view, url).transform(new CircleTransform());
        if (defaultDrawable != null) {
            creator.placeholder(defaultDrawable).error(defaultDrawable);
        } else {
            creator.placeholder(defaultRes).error(defaultRes);
        }
        creator.into(view, callback);
    }

    /**
     * 清除本地文件在内存缓存中的图片，同名文件更新后重新加载
     */
    public static void cleanBitmap(String path) {
        Picasso.with(MainApplication.getContext())
                .invalidate(new File(path));
    }

    /**
     * Returns a new circular bitmap cut from the centre of the source; the source is left as is.
     */
    public static Bitmap getRoundBitmap(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        if (squared != source) {
            squared.recycle();
        }
        return result;
    }

    private static class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap result = getRoundBitmap(source);
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            return "circle";
        }
    }

    private static class RoundCornerTransform implements Transformation {
        private final int radius;
        private final boolean grey;

        RoundCornerTransform(int radius, boolean grey) {
            this.radius = radius;
            this.grey = grey;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            if (grey) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            }
            canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                    radius, radius, paint);
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            return "roundCorner(" + radius + "," + grey + ")";
        }
    }
}
