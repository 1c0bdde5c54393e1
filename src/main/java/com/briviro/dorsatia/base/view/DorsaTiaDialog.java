/*
 * Builds a dialog whose content view comes from a layout chosen at runtime. The layout must
 * contain ids bt_yes, tv_message and tv_tile, and may contain tv_no. setLayout inflates it, sizes
 * the window to four fifths of the display width and binds the buttons. Button clicks are
 * forwarded to the registered ClickListenerInterface. setLayout must run before the text setters,
 * and a listener must be set before any button is clicked.
 */
package com.briviro.dorsatia.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.briviro.dorsatia.base.R;

/**
 * 自定义dialog
 */
public class DorsaTiaDialog extends Dialog implements View.OnClickListener {

    private TextView tvmsg, tvTitle;
    private View btYes;
    private TextView tvCancle;

    private ClickListenerInterface clickListenerInterface;

    private String titleMsg;


    /**
     * Nothing is inflated here; the views stay null until setLayout is called.
     */
    public DorsaTiaDialog(Context activity) {
        super(activity);

    }

    private void init(Context context, int layout) {
        View view = LayoutInflater.from(context).inflate(layout, null);

        setContentView(view);

        getWindow().setBackgroundDrawableResource(R.color.translucent);

        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new BitmapDrawable());

        Window dialogWindow = getWindow();

        // Example: a 1080-pixel-wide display gives 1080 * 4 / 5 = 864 pixels; the height wraps the
        // content.
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
        getWindow().getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        // bt_yes is required, since a click listener is set on it without a null check.
        btYes = view.findViewById(R.id.bt_yes);

        tvCancle = (TextView) view.findViewById(R.id.tv_no);
        tvmsg = (TextView) view.findViewById(R.id.tv_message);
        tvTitle = (TextView) view.findViewById(R.id.tv_tile);

        btYes.setOnClickListener(this);

        // tv_no is optional, so single-button layouts work; when present it is drawn underlined.
        if (tvCancle != null) {
            tvCancle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvCancle.setOnClickListener(this);
        }
    }

    public void setLayout(Context activity, int layout) {
        init(activity, layout);
    }


    public void setClickListenerInterface(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {

        public void doConfirm();

        public void cancle();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.bt_yes) {
            clickListenerInterface.doConfirm();

        } else if (v.getId() == R.id.tv_no) {
            clickListenerInterface.cancle();
        }

    }


    /**
     * A null or empty string hides the message view instead of showing blank space.
     */
    public void setTvmsg(String titleMsg) {
        if (!TextUtils.isEmpty(titleMsg)) {
            tvmsg.setVisibility(View.VISIBLE);
            tvmsg.setText(titleMsg);
        } else {
            tvmsg.setVisibility(View.GONE);
        }
    }

    public void setTvtitle(String titleMsg) {
        if (!TextUtils.isEmpty(titleMsg)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleMsg);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the width and height set by init, for example to change the four-fifths width.
     */
    public void setLocation(int width, int height) {
        getWindow().setLayout(width, height);
    }

}
