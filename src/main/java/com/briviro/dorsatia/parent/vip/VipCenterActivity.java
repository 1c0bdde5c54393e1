/*
 * Membership center screen that shows the VipInfo passed in the "vipInfo" extra: name, active or
 * expired badge, expiry text and a card background chosen by member type. onUserEvent receives a
 * Long expiration time from EventBus after a payment and switches the display to active. Buttons
 * open VipPayActivity to pay and OrderListActivity to see orders; isEbestAccount accounts get
 * neither.
 */
package com.briviro.dorsatia.parent.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.briviro.dorsatia.base.template.BaseActivity;
import com.briviro.dorsatia.parent.R;
import com.briviro.dorsatia.parent.managers.ParentUserManager;
import com.briviro.dorsatia.parent.vip.bean.VipInfo;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.text.SimpleDateFormat;

/*
 ** 会员中心界面
 */
public class VipCenterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_vip_state;
	private TextView tv_vip_time;
	private TextView tv_vip_name;
	private RelativeLayout layout_vipInfo;
	private TextView tv_vip_royal;
	private Button bt_vip_Pay;
	private VipInfo vipInfo;
	private TextView tv_head_right;

	@Override
	public int setContentView() {
		return R.layout.activity_vip_center;
	}

	@Override
	public void setupViews(Bundle savedInstanceState) {
		initView();
		setListener();
		showVipInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void setListener() {
		bt_vip_Pay.setOnClickListener(this);
		v(R.id.tv_head_back).setOnClickListener(this);
		tv_head_right.setOnClickListener(this);
	}

	private void initView() {
		iv_vip_state = (ImageView) v(R.id.iv_vip_state);
		tv_vip_time = (TextView) v(R.id.tv_vip_time);
		tv_vip_name = (TextView) v(R.id.tv_vip_name);
		layout_vipInfo = (RelativeLayout) v(R.id.layout_vipInfo);
		tv_vip_royal = (TextView) v(R.id.tv_vip_royal);
		tv_head_right = (TextView) v(R.id.tv_head_right);
		// The header's right slot is shown as an order-list icon with empty text; it opens
		// OrderListActivity.
		tv_head_right.setText("");
		tv_head_right.setBackgroundResource(R.drawable.dingdan);
		tv_head_right.setVisibility(View.VISIBLE);
		bt_vip_Pay = (Button) v(R.id.bt_vip_Pay);
		((TextView) v(R.id.tv_head_title)).setText("会员中心");
		View v = v(R.id.tv_head_right);
		v.setVisibility(View.VISIBLE);
		 // For these accounts the pay button and order link are hidden, and the perk text uses the
		 // parent_ebest string instead.
		 if(ParentUserManager.getInstance().isEbestAccount()){
			 bt_vip_Pay.setVisibility(View.GONE);
			 tv_head_right.setVisibility(View.GONE);
			 tv_vip_royal.setText(R.string.vip_royal_parent_ebest);
		 }
	}

	/**
	 * Updates the cached vipInfo with the posted time and marks it active (status 1) before
	 * redrawing. It needs showVipInfo to have already set vipInfo from the intent.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onUserEvent(Long time) {

		SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		vipInfo.setExpirationTime(time);
		vipInfo.setStatus(1);
		iv_vip_state.setImageResource(R.drawable.biaoqian1);
		if(vipInfo.getMemberType()==2){
			tv_vip_time.setText("永久有效");
		}else{
			// SimpleDateFormat.format treats a Number as epoch milliseconds, so the Long
			// expiration time is shown as yyyy/MM/dd HH:mm in the device's default time zone.
			tv_vip_time.setText("有效期至 "+dateFormater.format(vipInfo.getExpirationTime()));
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.bt_vip_Pay:
			MobclickAgent.onEvent(mContext, "parent_goto_pay");
			startActivity(new Intent(this, VipPayActivity.class));
			break;
		case R.id.tv_head_back:
			finish();
			break;
		case R.id.tv_head_right:
			Intent intent = new Intent(this, OrderListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showVipInfo() {
		vipInfo = (VipInfo) getIntent().getSerializableExtra("vipInfo");
		if (vipInfo != null) {

			tv_vip_name.setText(vipInfo.getMemberName());
			// Status 1 shows the active badge and, unless the member type is 2, the formatted
			// expiry date. Status 2 shows the expired badge and message. Any other status leaves
			// the badge and time as the layout sets them.
			if (vipInfo.getStatus() == 1) {// 会员有效使用中
				if(vipInfo.getMemberType()==2){
					tv_vip_time.setText("永久有效");
				}else{
					SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy/MM/dd HH:mm");
					tv_vip_time.setText("有效期至 "+dateFormater.format(vipInfo.getExpirationTime()));
				}
				iv_vip_state.setImageResource(R.drawable.biaoqian1);

			} else if (vipInfo.getStatus() == 2) {// 会员到期

				iv_vip_state.setImageResource(R.drawable.biaoqia2);
				tv_vip_time.setText("您的会员已到期");
			}

			// Member types 2 and 3 get the gold card background; every other type gets the plain
			// one.
			if (vipInfo.getMemberType() == 2||vipInfo.getMemberType() == 3) {// 金卡

				layout_vipInfo.setBackgroundResource(R.drawable.vip_bj_huangjin);
			} else {// 普通卡

				layout_vipInfo.setBackgroundResource(R.drawable.vip_bj);

			}

		}
	}

}
