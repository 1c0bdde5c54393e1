/*
 * Builds and posts local notifications through the system NotificationManager, or turns a running
 * service into a foreground service with an ongoing notification. The two showNotification
 * overloads build the same kind of notification (default sound, blue light, high priority,
 * auto-cancel). They differ only in where the icon, ticker and title come from. showNotif instead
 * opens the given activity when tapped and passes the notification to Service.startForeground.
 */
package com.briviro.dorsatia.base.utils.local;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.briviro.dorsatia.base.R;
import com.briviro.dorsatia.base.template.BaseActivity;

public class NotificationUtil {

    /**
     * Uses tick as both ticker and title. Posting again with the same notiId replaces the earlier
     * notification rather than adding a second one.
     */
    public static void showNotification(int icon, String tick, String content, int notiId, PendingIntent pi, Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        Notification noti;
        mBuilder.setSmallIcon(icon).setTicker(tick).setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setContentIntent(pi).setContentText(content).setContentTitle(tick)
                .setLights(Color.BLUE, 300, 0);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Builder.build only exists from API 16 (Jelly Bean), so older releases fall back to the
        // deprecated getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            noti = mBuilder.build();
        } else {
            noti = mBuilder.getNotification();
        }
        // Assigning flags replaces whatever the builder set, leaving exactly auto-cancel on tap
        // and the light flag.
        noti.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        mNotificationManager.notify(notiId, noti);
    }

    /**
     * Same recipe as the overload above, but the icon is fixed to the app's notification icon and
     * the ticker and title to the app name.
     */
    public static void showNotification(String content, int notiId, PendingIntent pi, Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon_notification)
                .setTicker(context.getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setContentIntent(pi)
                .setContentText(content)
                .setContentTitle(context.getString(R.string.app_name))
                .setLights(Color.BLUE, 300, 0);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

        Notification noti;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            noti = mBuilder.build();
        } else {
            noti = mBuilder.getNotification();
        }
        noti.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;

        mNotificationManager.notify(notiId, noti);
    }

    //由service调用
    public static void showNotif(Service context, String notiContent, Class<? extends BaseActivity> activityClass) {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the activity to the top instead
        // of stacking a new copy above it.
        Intent intent = new Intent(context, activityClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code is the app_name resource id and FLAG_UPDATE_CURRENT refreshes a
        // matching PendingIntent, so repeated calls reuse one PendingIntent with the newest
        // intent.
        PendingIntent pi = PendingIntent.getActivity(context,
                R.string.app_name,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon_notification)
                .setTicker(context.getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setContentIntent(pi)
                .setContentText(notiContent)
                .setContentTitle(context.getString(R.string.app_name));

        Notification noti;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            noti = builder.build();
        } else {
            noti = builder.getNotification();
        }
        // Only the ongoing flag is set, so the user cannot swipe this notification away.
        noti.flags = Notification.FLAG_ONGOING_EVENT;

        // Calling startForeground again with the same id 255 updates the existing foreground
        // notification rather than adding another.
        context.startForeground(255, noti);
    }
}
