/*
 * Keeps the message-center list in one process-wide instance and persists it as JSON in the
 * private "MassageCenterData" preferences under the key "data". The first getInstance call loads
 * the saved list. Callers then edit the list from getMassageBeans, or replace it with
 * setMassageBeans, and call save to write the whole instance back. updatStatus marks one message
 * read and saves it. clear wipes the file and drops the instance, so the next getInstance starts
 * empty.
 */
package com.briviro.dorsatia.base.notif.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.briviro.dorsatia.base.notif.NotiMessage;
import com.briviro.dorsatia.base.utils.local.CollectionUtils;
import com.briviro.dorsatia.base.utils.local.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageCentermanager {
	private static MessageCentermanager	messageCentermanager;
	private List<NotiMessage> massageBeans;
	
	/**
	 * No-argument constructor that Gson can use when it builds the temporary instance from saved
	 * JSON.
	 */
	public MessageCentermanager(){
		
	}
	
	private MessageCentermanager(Context context) {
		SharedPreferences sp = context.getSharedPreferences("MassageCenterData", Context.MODE_PRIVATE);
		String json = sp.getString("data", "");
		
		if (json.length() > 0) {
			// The stored JSON is this class itself; only its list field is taken, and the static
			// instance is not part of it.
			MessageCentermanager buffer = GsonUtils.fromJson(json, MessageCentermanager.class);
			if (buffer != null) {
				massageBeans = buffer.massageBeans;
			}
		}
	}
	
	public static MessageCentermanager getInstance(Context context) {
		if (messageCentermanager == null) {
			synchronized (MessageCentermanager.class) {
				if (messageCentermanager == null) {
					messageCentermanager = new MessageCentermanager(context);
				}
			}
		}
		return messageCentermanager;
	}
	
	/**
	 * Returns the live list, created empty on first access, so edits by callers are exactly what
	 * save later writes.
	 */
	public List<NotiMessage> getMassageBeans() {
		if (massageBeans == null) {
			massageBeans = new ArrayList<NotiMessage>();
		}
		return massageBeans;
		
	}
	
	public void setMassageBeans(List<NotiMessage> massageBeans) {
		this.massageBeans = massageBeans;
	}
	
	
	public void save(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("MassageCenterData", Context.MODE_PRIVATE);  
		// commit writes synchronously before returning.
		sharedPreferences.edit().putString("data", GsonUtils.toJson(this)).commit();
	}
	

	public void clear(Context context){
		// Dropping the instance forces the next getInstance to reload, which then finds no data.
		messageCentermanager = null;
		SharedPreferences sharedPreferences = context.getSharedPreferences("MassageCenterData", Context.MODE_PRIVATE);
		sharedPreferences.edit().clear().commit();
	}
	
	/**
	 * 更新消息状态
	 * @param msg
	 */
	public void updatStatus(Context context,boolean isLook,NotiMessage msg){
	
		if (!CollectionUtils.isEmpty(massageBeans)) {
			int j = -1;
			for (int i = 0; i < massageBeans.size(); i++) {
				// Messages are matched only by creation time. The first one with an equal time is
				// replaced at the same index by msg, now flagged with isLook. No match, or an
				// empty list, saves nothing.
				if (msg.getCreateTime()==massageBeans.get(i).getCreateTime()) {
					j = i;
					break;
				}
			}
			if (j>=0) {
				massageBeans.remove(j);
				msg.setIsLook(isLook);
				massageBeans.add(j, msg);
				save(context);
			}
		}
		
	}

}
