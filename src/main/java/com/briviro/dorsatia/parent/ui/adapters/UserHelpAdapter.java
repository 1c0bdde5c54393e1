/*
 * Lists help manual entries, each with an icon, a title and a notification marker, and opens the
 * entry's page in ShowWebActivity when it is tapped. The list arrives through the constructor and
 * can be swapped with setmList. getCount reads the list directly, so it must not be null. getView
 * recycles row views through a ViewHolder stored as the tag and hands all binding to upDataView.
 */
package com.briviro.dorsatia.parent.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.ExceptionUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.models.Manual;
import com.briviro.dorsatia.parent.ui.activitys.ShowWebActivity;

import java.util.List;

public class UserHelpAdapter extends BaseAdapter{
	private List<Manual> manualList;
	private Activity context;
	
	public UserHelpAdapter(Activity context, List<com.briviro.dorsatia.parent.models.Manual> manuals){
		manualList = manuals;
		this.context = context;
	}
	@Override
	public int getCount() {
		return manualList.size();
	}

	@Override
	public Object getItem(int position) {
		return manualList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView != null) {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		} else {
			view = View.inflate(context, R.layout.help_lv_item, null);
			holder = new ViewHolder();
			holder.tvImage = (ImageView)view.findViewById(R.id.tv_help_image);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_help_content);
			holder.messageAlert = (ImageView)view.findViewById(R.id.message_alert); //消息提示
			holder.ivJt=(ImageView)view.findViewById(R.id.iv_help_jt);//箭头
			holder.rlHelp=(RelativeLayout)view.findViewById(R.id.rl_help);//item
			view.setTag(holder);
		}
		// Binding runs for fresh and recycled views alike, so every field of a reused row is
		// overwritten.
		upDataView(position, holder);
		return view;
	}
	private void upDataView(int position, ViewHolder holder) {
		final Manual manual = manualList.get(position);

		// Only a notification value of 1 shows the marker. Any other value hides it with
		// INVISIBLE, which keeps its space in the layout.
		if(manual.getNotification()==1){
			holder.messageAlert.setVisibility(View.VISIBLE);
		}else{
			holder.messageAlert.setVisibility(View.INVISIBLE);
		}
		// An icon-loading exception is reported and swallowed, so the title and click handler are
		// still set.
		try {
			PicassoUtils.setImage(holder.tvImage, manual.getIconUrl(), R.drawable.icon_daishujia);
		} catch (Exception e){
			ExceptionUtil.send(e);
		}
		holder.tvContent.setText(manual.getTitle());
		// The listener is replaced on each bind so it captures this position's manual and not one
		// from an earlier use of the view.
		holder.rlHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShowWebActivity.class);
				// Appends the current child device id from ParentUserManager to the manual URL as
				// a query parameter; request code 200 lets the hosting Activity identify the
				// result.
				intent.putExtra("URL", manual.getUrl() + "?childDeviceId="+ ParentUserManager.getInstance().getChildDeviceId());
				intent.putExtra("title", manual.getTitle());
				context.startActivityForResult(intent,200);
			}
		});
	}
	class ViewHolder {
		ImageView tvImage;
		TextView tvContent;
		ImageView messageAlert; //消息提示
		ImageView ivJt; //箭头
		RelativeLayout rlHelp;
	}
	/**
	 * Replaces only the list reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setmList(List<Manual> upManual){
		this.manualList=upManual;
	}
}
