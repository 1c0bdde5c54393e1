/*
 * Adapts a list of Voice records to chat-style rows in an Android list view. Incoming voices go in
 * a left bubble and outgoing ones in a right bubble. getView inflates or reuses a row, caches its
 * child views in a ViewHolder, and hands it to setView, which sets visibility, backgrounds, bubble
 * width and click handlers from the Voice. Tapping a bubble plays its file through ShoutPlayUtil;
 * long-pressing opens a dialog whose choice deletes the record in VoiceDBManager, its audio file
 * and its list entry. The voices list is shared state: setView reads the previous entry to decide
 * on a timestamp, and deletion changes the list in place.
 */
package com.briviro.dorsatia.shout.ui.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briviro.dorsatia.base.utils.local.TimeUtil;
import com.briviro.dorsatia.base.utils.third.PicassoUtils;
import com.briviro.dorsatia.shout.R;
import com.briviro.dorsatia.shout.managers.ClientTypeUtil;
import com.briviro.dorsatia.shout.managers.ShoutPlayUtil;
import com.briviro.dorsatia.shout.managers.VoiceDBManager;
import com.briviro.dorsatia.shout.managers.constant.VoiceFromToType;
import com.briviro.dorsatia.shout.managers.constant.VoiceType;
import com.briviro.dorsatia.shout.models.Voice;

import java.io.File;
import java.util.List;

/**
 * 聊天界面adapter
 */
public class ChatMsgAdapter extends BaseAdapter {
	/**
	 * Held by reference, so removals made on deletion change the caller's list object too.
	 */
	private List<Voice> voices;
	/**
	 * An Activity rather than a plain Context because the width helpers need its WindowManager.
	 */
	private Activity ctx;
	private LayoutInflater mInflater;
	private String cHeadUrl = "";
	private String pHeadUrl = "";

	public ChatMsgAdapter(Activity context, List<Voice> voices) {
		this.ctx = context;
		this.voices = voices;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only swaps the reference; the list view is not redrawn until notifyDataSetChanged is called.
	 */
	public void setData(List<Voice> voices) {
		this.voices = voices;
	}

	@Override
	public int getCount() {
		return voices.size();
	}

	@Override
	public Object getItem(int position) {
		return voices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift after an earlier item is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Voice voice = voices.get(position);

		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so a fresh one is inflated and
		// its children are looked up once and kept in the tag for later reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chatting_item_msg_text,
					null);
			holder = new ViewHolder();
			holder.leftLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_left);
			holder.leftContent = (TextView) convertView
					.findViewById(R.id.left_content);
			holder.leftHead = (ImageView) convertView
					.findViewById(R.id.left_head);
			holder.leftTime = (TextView) convertView
					.findViewById(R.id.left_time);

			holder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_right);
			holder.rightContent = (TextView) convertView
					.findViewById(R.id.right_content);
			holder.rightHead = (ImageView) convertView
					.findViewById(R.id.right_head);
			holder.rightTime = (TextView) convertView
					.findViewById(R.id.right_time);
			holder.rightBar = (ProgressBar) convertView
					.findViewById(R.id.right_progbar);
			holder.rigtFaile = convertView.findViewById(R.id.iv_faile_right);
			holder.sendTime = (TextView) convertView
					.findViewById(R.id.tv_sendtime);
			holder.voiceMsg = convertView
					.findViewById(R.id.voice_message_alert);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep state from their previous item, so setView sets every visibility it
		// relies on in each branch.
		setView(voice, holder, position);

		return convertView;
	}

	private void setView(final Voice voice, final ViewHolder holder,
			final int position) {
		// getFromto is unboxed with intValue, so a null direction throws here.
		if (voice.getFromto().intValue() == VoiceFromToType.FROM.type) {
			// 设置对方发来的语音
			holder.rightLayout.setVisibility(View.GONE);
			holder.leftLayout.setVisibility(View.VISIBLE);
			// Which placeholder avatar appears depends on whether the client type is child, and
			// incoming rows use the opposite one from outgoing rows.
			PicassoUtils.setRoundAll(holder.leftHead, cHeadUrl,
					ClientTypeUtil.isChildType() ? R.drawable.dh_touxiang
							: R.drawable.zy_touxiang);
			// Shout-type messages get their own background and never show the unheard badge; other
			// incoming messages show it until isListen is true.
			if (VoiceType.SHOUT.type == voice.getMessageType()) {
				holder.leftContent.setBackgroundResource(R.drawable.dh_lv_zuo);
				holder.voiceMsg.setVisibility(View.INVISIBLE);
			} else {
				holder.leftContent
						.setBackgroundResource(R.drawable.dh_lan_zuo);

				if (voice.isListen()) {
					holder.voiceMsg.setVisibility(View.INVISIBLE);
				} else {
					holder.voiceMsg.setVisibility(View.VISIBLE);
				}
			}

			// Running time is shown with a double-apostrophe suffix, e.g. 7 becomes 7''.
			holder.leftTime.setText(voice.getFileRunningTime() + "''");
			setViewLeftLay(holder.leftContent, voice.getFileRunningTime());
			holder.leftContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A voice without a file name ignores taps and stays marked unheard.
					if (voice.getFileName() != null) {
						playMusic(voice.getFileName());
						holder.voiceMsg.setVisibility(View.INVISIBLE);
						voice.setListen(true);
						// Both the in-memory Voice and its stored record are updated, so the badge
						// stays hidden when the row is redrawn.
						VoiceDBManager.getInstance(ctx).updataListen(voice);
					}
				}
			});
			holder.leftContent.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showDialog(voice, position);
					// Returning true consumes the long press, so the tap listener does not also
					// fire.
					return true;
				}
			});
		} else if (voice.getFromto().intValue() == VoiceFromToType.TO.type) {
			// 设置自己发出的语音
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);
			PicassoUtils.setRoundAll(holder.rightHead, pHeadUrl,
					ClientTypeUtil.isChildType() ? R.drawable.zy_touxiang
							: R.drawable.dh_touxiang);
			if (VoiceType.SHOUT.type == voice.getMessageType()) {
				holder.rightContent
						.setBackgroundResource(R.drawable.dh_lv_you);
			} else {
				holder.rightContent
						.setBackgroundResource(R.drawable.dh_lan_you);
			}

			// Status picks the right-side indicator: 1 shows the duration, 0 the progress bar, 2
			// the fail view, with only one of the three visible in each case.
			if (voice.getStatus() == 1) {
				holder.rightTime.setVisibility(View.VISIBLE);
				holder.rightBar.setVisibility(View.GONE);
				holder.rigtFaile.setVisibility(View.GONE);
				holder.rightTime.setText(voice.getFileRunningTime() + "''");
			} else if (voice.getStatus() == 0) {
				holder.rightBar.setVisibility(View.VISIBLE);
				holder.rightTime.setVisibility(View.INVISIBLE);
				holder.rigtFaile.setVisibility(View.GONE);
			} else if (voice.getStatus() == 2) {
				holder.rightBar.setVisibility(View.GONE);
				holder.rightTime.setVisibility(View.GONE);
				holder.rigtFaile.setVisibility(View.VISIBLE);
			}
			if (voice.isListen()) {
				holder.voiceMsg.setVisibility(View.INVISIBLE);
			} else {
				holder.voiceMsg.setVisibility(View.VISIBLE);
			}
			// Outgoing bubbles use LinearLayout params, hence setViewLay here and setViewLeftLay
			// for incoming ones.
			setViewLay(holder.rightContent, voice.getFileRunningTime());
			holder.rightContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (voice.getFileName() != null) {
						playMusic(voice.getFileName());
					}
				}
			});
			holder.rightContent
					.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							showDialog(voice, position);
							return true;
						}
					});
		}
		// The first row always shows its timestamp, having no previous entry to compare with.
		if (position == 0) {
			holder.sendTime.setVisibility(View.VISIBLE);
			holder.sendTime.setText(TimeUtil.showTime(voice.getCreateTime()));
		} else {
			// 与上一条间隔不足5分钟时不显示时间
			if ((voice.getCreateTime() - voices.get(position - 1)
					.getCreateTime()) < (60 * 5 * 1000)) {
				// Reached when this voice was created less than 300,000 ms after the previous
				// entry; e.g. 1,000,000 then 1,200,000 gives 200,000 and hides the label. A
				// negative gap also hides it.
				holder.sendTime.setVisibility(View.GONE);
			} else {
				holder.sendTime.setVisibility(View.VISIBLE);
				holder.sendTime
						.setText(TimeUtil.showTime(voice.getCreateTime()));
			}
		}
	}

	/**
	 * Labels for the long-press dialog; its handler ignores which, so any entry deletes.
	 */
	String[] items = new String[] { "删除" };

	private void showDialog(final Voice voice, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		ListAdapter catalogsAdapter = new ArrayAdapter<String>(ctx,
				R.layout.voice_choice_item, items);
		builder.setAdapter(catalogsAdapter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						VoiceDBManager.getInstance(ctx).delet(voice);
						notifyData(position, voice);
					}
				});
		builder.create().show();
	}

	/**
	 * Deletes the audio file first, then removes the Voice from the list by object match rather
	 * than by position, and redraws; position is unused here.
	 */
	private void notifyData(int position, Voice voice) {
		if (voice.getFileName() != null) {
			File file = new File(voice.getFileName());
			if (file.exists()) {
				file.delete();
			}
		}
		voices.remove(voice);
		notifyDataSetChanged();
	}

	/**
	 * Width grows with running time: a fifth of the display width plus a fiftieth per second after
	 * the first, capped at three fifths. On a 1080-pixel display 10 gives 216 + 9 × 21 = 405, 22
	 * gives 657 which is capped to 648, and 0 gives 195.
	 */
	private void setViewLay(View view, int ratio) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		Display d = ctx.getWindowManager().getDefaultDisplay();
		int widDp = d.getWidth() / 5;
		int addWidDp = d.getWidth() / 50;
		layoutParams.width = widDp + (ratio - 1) * addWidDp;
		if (layoutParams.width > (d.getWidth() * 3 / 5)) {
			layoutParams.width = d.getWidth() * 3 / 5;
		}
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Same width rule as setViewLay, but the params are cast to FrameLayout, so the left bubble's
	 * parent must be a FrameLayout.
	 */
	private void setViewLeftLay(View view, int ratio) {
		android.widget.FrameLayout.LayoutParams layoutParams = (android.widget.FrameLayout.LayoutParams) view
				.getLayoutParams();
		Display d = ctx.getWindowManager().getDefaultDisplay();
		int widDp = d.getWidth() / 5;
		int addWidDp = d.getWidth() / 50;
		layoutParams.width = widDp + (ratio - 1) * addWidDp;
		if (layoutParams.width > (d.getWidth() * 3 / 5)) {
			layoutParams.width = d.getWidth() * 3 / 5;
		}
		layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Every voice plays with VoiceType.NORMAL, whatever its own message type.
	 */
	private void playMusic(String filePath) {
		ShoutPlayUtil.getInstance(ctx).palyVoice(VoiceType.NORMAL.type,
				filePath);
	}

	/**
	 * Per-row cache of child views kept as the row's tag; left fields serve incoming voices, right
	 * fields outgoing ones, and sendTime and voiceMsg are shared.
	 */
	class ViewHolder {

		LinearLayout leftLayout, rightLayout;
		TextView leftContent, rightContent;
		ImageView leftHead, rightHead;
		TextView leftTime, rightTime;
		TextView sendTime;
		ProgressBar rightBar;
		View rigtFaile;
		View voiceMsg;

	}

}
