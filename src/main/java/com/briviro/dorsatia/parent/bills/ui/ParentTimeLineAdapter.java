/*
 * Binds a list of Bill objects to wallet rows. Each row shows a time, subject, points, an optional
 * note, the first picture with a count, the first comment and a status icon. getView inflates a
 * row only when none is recycled and keeps a ViewHolder in its tag. setView then rebinds every
 * part for the row's current bill, so values from a bill shown earlier don't carry over. Status-0
 * icons open WalletConfirmActivity for request 200 with the bill and its index, which the hosting
 * activity uses to patch its list. The list is held by reference, so the caller's changes show
 * after notifyDataSetChanged.
 */
package com.briviro.dorsatia.parent.bills.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.base.view.indicator.ShowPicturesActivity;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.bills.bean.Bill;
import com.briviro.dorsatia.parent.bills.bean.Picture;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 家长钱包消息列表：
 * 由于代码格式过于复杂。
 * 只需关注getview中ViewHolder即可
 */
public class ParentTimeLineAdapter extends BaseAdapter {
    DisplayMetrics displayMetrics;
    /**
     * Used for bills older than yesterday. The today and yesterday format starts with a space,
     * which separates the day word from the time.
     */
    SimpleDateFormat formatProgressTime = new SimpleDateFormat("MM-dd HH:mm");
    SimpleDateFormat todayProgressTime = new SimpleDateFormat(" HH:mm");

    protected Activity activity;
    private List<Bill> messages;

    /**
     * Decoded once in the constructor and shared by every inflated row.
     */
    private Bitmap walletBackIcon;

    public ParentTimeLineAdapter(Activity context, List<Bill> listMsg) {
        activity = context;
        messages = listMsg;
        walletBackIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.dsqb_daishujia);

    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Only new rows get a holder and the fixed back icon; recycled rows already have both.
            convertView = LayoutInflater.from(activity).inflate(R.layout.parent_wallet_list_item, null);

            ImageView work_first_back_icon = (ImageView) convertView.findViewById(R.id.work_first_back_icon);
            work_first_back_icon.setImageBitmap(walletBackIcon);

            viewHolder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
            viewHolder.workType = (ImageView) convertView.findViewById(R.id.work_type);
            viewHolder.workState = (ImageView) convertView.findViewById(R.id.work_state);
            viewHolder.titleContent = (TextView) convertView.findViewById(R.id.title_content);
            viewHolder.titleDescription = (TextView) convertView.findViewById(R.id.title_description);
            viewHolder.typeImgView = convertView.findViewById(R.id.layout_img_type);
            viewHolder.workFirstImg = (ImageView) convertView.findViewById(R.id.work_first_img);
            viewHolder.workImgCount = (TextView) convertView.findViewById(R.id.work_img_count);
            viewHolder.feedComments = (TextView) convertView.findViewById(R.id.et_parent_feed_content);
            viewHolder.feedCommentsView = convertView.findViewById(R.id.layout_feed_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Bill and position are rebound on every call, because a recycled holder still holds the
        // previous row's values that its listeners would use.
        viewHolder.message = messages.get(position);
        viewHolder.position = position;
        viewHolder.setView();
        return convertView;
    }

    class ViewHolder {
        ImageView headImg;
        ImageView workType;
        ImageView workState;
        TextView titleContent;
        TextView titleDescription;
        ImageView workFirstImg;
        TextView workImgCount;
        TextView feedComments;
        View typeImgView;
        View feedCommentsView;

        Bill message;
        String[] paths;
        int position;

        //设置label
        private void setComments() {
            // Shows only the first comment, and only when its trimmed text is not empty. Otherwise
            // the block is hidden, so a recycled row doesn't keep an old comment.
            if (message.getComments() != null && message.getComments().size() >= 1 &&
                    message.getComments().get(0).getComment().trim().length() >= 1) {
                feedCommentsView.setVisibility(View.VISIBLE);
                feedComments.setText(message.getComments().get(0).getComment());
            } else {
                feedCommentsView.setVisibility(View.GONE);
            }
        }

        private void setView() {
            // Visibility is set in both branches because the row may be recycled from a bill that
            // had pictures.
            if (message.getPictures() != null && message.getPictures().size() >= 1) {
                typeImgView.setVisibility(View.VISIBLE);
                setItemImg();
            } else {
                typeImgView.setVisibility(View.GONE);
            }
            setState();
            setItemText();
            setComments();
        }

        //设置图标和维度描述
        private void setItemText() {
            PicassoUtils.setImage(headImg, message.getSubject().getIconUrl(), R.drawable.dsqb_type);

            // Joins the time label, subject name and points with spaces. A bill from today at
            // 08:05 worth 5 shows the today word, " 08:05", the subject name, then 5 followed by
            // the coin unit.
            titleDescription.setText(getFormatText() + " " + message.getSubject().getName() + " " + message.getBonuspoint() + "袋鼠币");

            if (message.getDescription() == null ||
                    message.getDescription().trim().length() < 1) {
                titleContent.setVisibility(View.GONE);
            } else {
                titleContent.setVisibility(View.VISIBLE);
            }
            // The text is set even when the view is hidden, which replaces any text left from a
            // recycled row.
            titleContent.setText(message.getDescription());

        }

        //获得描述信息
        private String getFormatText() {
            // Compares year and day-of-year with now and with now minus one day. Calendar.add
            // keeps the year correct across New Year: on January 1, yesterday is December 31 of
            // the previous year.
            Calendar calendar = Calendar.getInstance();
            Calendar pointTime = Calendar.getInstance();
            pointTime.setTimeInMillis(message.getCreateTime());
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            if (calendar.get(Calendar.YEAR) == pointTime.get(Calendar.YEAR)
                    && calendar.get(Calendar.DAY_OF_YEAR) == pointTime.get(Calendar.DAY_OF_YEAR)) {
                String time = todayProgressTime.format(message.getCreateTime());
                return "今天" + time;
            } else if (yesterday.get(Calendar.YEAR) == pointTime.get(Calendar.YEAR)
                    && yesterday.get(Calendar.DAY_OF_YEAR) == pointTime.get(Calendar.DAY_OF_YEAR)) {
                String time = todayProgressTime.format(message.getCreateTime());
                return "昨天" + time;
            } else {
                return formatProgressTime.format(message.getCreateTime());
            }
        }

        //设置图片
        private void setItemImg() {
            Picture model = message.getPictures().get(0);
            workFirstImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            PicassoUtils.setImage(workFirstImg, model.getFileUrl(), R.drawable.kongbai);
            // Collects every picture URL so the viewer can page through all of them, starting at
            // index 0. The click listener reads paths when clicked, so it follows the holder's
            // current bill.
            paths = new String[message.getPictures().size()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = message.getPictures().get(i).getFileUrl();
            }

            workFirstImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentPicture = new Intent(activity, ShowPicturesActivity.class);
                    intentPicture.putExtra("position", 0);
                    intentPicture.putExtra("piction_path", paths);
                    activity.startActivity(intentPicture);
                }
            });
            workImgCount.setText(message.getPictures().size() + "");
        }

        //设置状态
        private void setState() {
            updateBillStatus(message.getStatus(), position, message, workState);
        }
    }

    /**
     * Width and height share one DisplayMetrics, fetched from the activity's default display the
     * first time either is asked for.
     */
    private int screenWith() {
        if (displayMetrics == null)
            displayMetrics = getDefualtMetrics();
        return displayMetrics.widthPixels;
    }

    private int screenHight() {
        if (displayMetrics == null)
            displayMetrics = getDefualtMetrics();
        return displayMetrics.heightPixels;
    }

    private DisplayMetrics getDefualtMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public List<Bill> getMessages() {
        return messages;
    }

    public void setMessages(List<Bill> messages) {
        this.messages = messages;
    }

    /**
     * Status 0 gets a clickable icon that opens WalletConfirmActivity for request 200, passing the
     * bill and the row index used later to replace that row. Statuses 1 and 2 get their own icons
     * and clear the listener, since a recycled view may still hold one from a status-0 row. Any
     * other value leaves the icon as it was.
     */
    public void updateBillStatus(int billStatus, final int position, final Bill bill, View statusIcon) {
        switch (billStatus) {
            case 0:
                statusIcon.setBackgroundResource(R.drawable.dsqb_weichuli_pn);
                statusIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("msg", bill);
                        intent.putExtra("position", position);
                        intent.setClass(activity, WalletConfirmActivity.class);
                        ParentTimeLineAdapter.this.activity.startActivityForResult(intent, 200);
                    }
                });
                break;
            case 1:
                statusIcon.setBackgroundResource(R.drawable.dsqb_wancheng);
                statusIcon.setOnClickListener(null);
                break;
            case 2:
                statusIcon.setBackgroundResource(R.drawable.dsqb_yijujue);
                statusIcon.setOnClickListener(null);
                break;
        }
    }
}
