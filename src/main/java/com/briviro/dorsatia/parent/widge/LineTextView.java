/*
 * Text view that draws a grey line with a 3.5-pixel stroke along its bottom edge, on top of the
 * normal text.
 */
package com.briviro.dorsatia.parent.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineTextView extends TextView {
    private Paint mPaint;

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#b3b3b3"));
        mPaint.setStrokeWidth(3.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on y = height - 1. For a height of 40 it spans about 37.25 to
        // 40.75, so part of it lies below the view.
        canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, mPaint);
    }
}
