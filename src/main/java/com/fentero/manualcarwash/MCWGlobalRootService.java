/*
 * Bound service that shows the employee's sign-in status as an ongoing notification and runs in
 * the foreground while it does. Clients bind, get the instance through RootBinder, and call
 * updatedServiceUI. The first call builds the notification and channel and starts foreground mode;
 * later calls only rewrite the text and re-post under the same ID. The builder, manager and built
 * notification live in fields shared by these steps, and onDestroy leaves foreground mode and
 * clears them.
 */
package com.fentero.manualcarwash;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.fentero.coreCode.baseclass.MCWBaseService;
import com.fentero.coreCode.login.MCWUserInfoManager;
import com.fentero.coreCode.module.homepage.activity.MCWHomePageActivity;
import com.fentero.coreCode.network.netdata.login.MCWUserEntityResponseModel;

public class MCWGlobalRootService extends MCWBaseService {

    /**
     * Returned from every onBind; it only hands back this same service object, so it is useful to
     * callers in the same process.
     */
    private final IBinder kBinder = new RootBinder();
    /**
     * One ID shared by notify and startForeground, so both refer to a single notification that
     * later updates replace.
     */
    private final int ROOT_NOTIFI_ID = 121212;
    private Notification notification = null;
    public static final String NOTIFICATION_UPDATED = "notification_updated";

    private Notification.Builder notificationBuilder = null;
    private NotificationManager notificationManager = null;

    public class RootBinder extends Binder {
        public MCWGlobalRootService getRootService() {
            return MCWGlobalRootService.this;
        }
    }

    public MCWGlobalRootService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return kBinder;
    }

    @SuppressLint("WrongConstant")
    private void showNotification(String contentText) {
        String title = getResources().getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(contentText)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MAX);

            // From Android O on, a notification must name a channel; this ID matches the channel
            // created below.
            notificationBuilder.setChannelId("mcw_notification_id");
        } else {
            notificationBuilder = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(contentText)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MAX);
        }
        Intent notificationIntent = new Intent(this, MCWHomePageActivity.class);
        // Tapping opens the home page; SINGLE_TOP reuses it when it is already on top of its task
        // instead of stacking another copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the channel's low importance, not the builder's PRIORITY_MAX, decides
            // how intrusive the notification is; recreating an existing channel does not fail.
            NotificationChannel channel = new NotificationChannel("mcw_notification_id", "mcw_notification_name", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        notification = notificationBuilder.build();
        notificationManager.notify(ROOT_NOTIFI_ID, notification);
        startForeground(ROOT_NOTIFI_ID, notification);
    }

    public void updatedServiceUI() {
        MCWUserEntityResponseModel userModel = MCWUserInfoManager.getInstance().getUserInfo();
        if (userModel != null) {
            String signStatusDesc = "";
            int signStatus = userModel.getSignStatus();
            // Codes 1 and 3 both read as 上班中, and any code outside 0–4 leaves an empty
            // description, giving just 员工状态：. Example: signStatus 2 yields 员工状态：离开中.
            switch (signStatus) {
                case 0:
                    signStatusDesc = "未签到";
                    break;
                case 1:
                    signStatusDesc = "上班中";
                    break;
                case 2:
                    signStatusDesc = "离开中";
                    break;
                case 3:
                    signStatusDesc = "上班中";
                    break;
                case 4:
                    signStatusDesc = "已下班";
                    break;
            }
            // A null manager means showNotification has not run yet in this service instance. The
            // first call therefore builds everything, and later calls only rebuild with the new
            // text.
            if (notificationManager == null) {
                showNotification("员工状态：" + signStatusDesc);
            } else {
                notificationBuilder.setContentText("员工状态：" + signStatusDesc);
                notification = notificationBuilder.build();
                notificationManager.notify(ROOT_NOTIFI_ID, notification);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only a service that reached showNotification is in the foreground; stopForeground(true)
        // also removes the notification.
        if (notification != null) {
            stopForeground(true);
        }
        super.onDestroy();
        notification = null;
        notificationBuilder = null;
        notificationManager = null;
    }
}
