/*
 * Holds a tree of notification counters in one process-wide instance. Each node has an id, its own
 * count and an optional list of child nodes. creatNotify loads the tree as JSON from
 * SharedPreferences, or on first use from notify_tree.json. saveNotify writes the tree back under
 * the same key, and destroyNotify clears both the instance and the stored copy. getNotifyCount and
 * getNotify walk the tree breadth-first, using a Vector as a queue, and addNotify relies on
 * getNotify to find the node that receives a new child.
 */
package com.briviro.dorsatia.base.utils.local;

import android.content.Context;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Notify implements Serializable{
    private static Notify notify;
    String id;
    int notifyCount;
    List<Notify> childNotifies;
    private static final String Notify_KEY="notify_key";

    /**
     * 创建一个消息列表通知数字管理数据,单例方式
     * @return 返回一个已经初始化了的Notify对象
     */
    public static Notify creatNotify(Context context) {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops a waiting thread from loading a second time. If neither source yields
        // JSON, null is returned and the next call tries again.
        if (notify == null) {
            synchronized (Notify.class) {
                if (notify == null) {
                    String notifyTxt = SharedPreferencesUtils.getValue(Notify_KEY, null, String.class);
                    if(notifyTxt == null) {
                        try {
                            notifyTxt = new DebugUtils(context).getJson("notify_tree.json");
                        }catch (IOException e){
                            ExceptionUtil.send(e);
                            e.printStackTrace();
                        }
                    }
                    if(notifyTxt != null)
                        notify = GsonUtils.fromJson(notifyTxt,Notify.class);

                }
            }
        }
        return notify;
    }

    /**
     * 销毁由creatNotify函数创建的单例
     */
    public static void destroyNotify(Context context) {
        // After this, the next creatNotify finds no stored JSON and rebuilds the tree from
        // notify_tree.json.
        notify = null;
        SharedPreferencesUtils.putValue(Notify_KEY,null);
    }

    public void saveNotify(Context context){
        SharedPreferencesUtils.putValue(Notify_KEY,GsonUtils.toJson(this));
    }

    /**
     * Only leaves (nodes whose child list is null) add their notifyCount. Inner nodes, including
     * the root when it has children, contribute nothing. Example: a root with leaf A (2) and inner
     * node B whose leaf C has 3 gives 2 + 3 = 5.
     */
    public int getNotifyCount() {
        int allComentCount = 0;
        if (childNotifies == null) {
            allComentCount = notifyCount;
        } else {
            Vector<Notify> vector = new Vector<>();
            vector.add(this);
            Notify tempNotify;
            while (vector.size() > 0 && vector.firstElement() != null) {
                tempNotify = vector.firstElement();
                if (tempNotify.childNotifies != null) {
                    for (Notify each : tempNotify.childNotifies) {
                        if (each != null)
                            if (each.childNotifies == null)
                                allComentCount = allComentCount + each.notifyCount;
                            else
                                vector.add(each);
                    }
                } else {
                    allComentCount = allComentCount + tempNotify.notifyCount;
                }
                vector.removeElement(tempNotify);
            }
        }
        return allComentCount;
    }

    public Notify getNotify(String notification_id) {
        Vector<Notify> vector = new Vector<>();
        vector.add(this);
        Notify tempNotify;
        while (vector.size() > 0 && vector.firstElement() != null) {
            tempNotify = vector.firstElement();
            // Leaf children are matched as soon as they are seen, but inner children only when
            // they reach the front of the queue. With duplicate ids the first hit in this order
            // wins, and a null id returns null after the whole walk.
            if (notification_id != null && notification_id.equals(tempNotify.id))
                return tempNotify;
            else if (tempNotify.childNotifies != null) {
                for (Notify each : tempNotify.childNotifies) {
                    if (each != null)
                        if (each.childNotifies == null) {
                            if (notification_id != null && notification_id.equals(each.id))
                                return each;
                        } else
                            vector.add(each);
                }
            }
            vector.removeElement(tempNotify);
        }
        return null;
    }

    public void addNotify(String parent_notify_id,Notify childResolve){
        // parent_notify_id must name a node in this tree. Attaching a child to a former leaf turns
        // it into an inner node, so its own notifyCount no longer counts in getNotifyCount.
        Notify parent = getNotify(parent_notify_id);
        List<Notify> notifies = parent.childNotifies;
        if(notifies == null){
            notifies = new ArrayList<>();
        }
        notifies.add(childResolve);
        parent.childNotifies=notifies;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNotifyCount(int notifyCount) {
        this.notifyCount = notifyCount;
    }

    public List<Notify> getChildNotifies() {
        return childNotifies;
    }

    public void setChildNotifies(List<Notify> childNotifies) {
        this.childNotifies = childNotifies;
    }
}
