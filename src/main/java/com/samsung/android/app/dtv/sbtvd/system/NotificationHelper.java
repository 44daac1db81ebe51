/*
 * Posts and cancels the app's single ongoing status-bar notification under a fixed ID, on a
 * low-importance channel created in the constructor. showDefaultNotification builds the title from
 * the last channel stored in AppPreferences, and the text from the program that MtvProgramManager
 * reports for that channel at the controller's last update time; showNotification then builds and
 * posts the notification. Tapping it opens the player activity, its action sends a close
 * broadcast, and hideNotification cancels it by the same ID. Although the class extends
 * NotificationCompat.Builder, each post uses a new builder of its own.
 */
package com.samsung.android.app.dtv.sbtvd.system;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.samsung.android.app.dtv.sbtvd.R;
import com.samsung.android.app.dtv.sbtvd.common.AppPreferences;
import com.samsung.android.app.dtv.sbtvd.common.MtvController;
import com.samsung.android.app.dtv.sbtvd.log.DebugLog;
import com.samsung.android.app.dtv.sbtvd.provider.MtvChannelManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProgramManager;
import com.samsung.android.app.dtv.sbtvd.provider.MtvProvider;

import java.util.Arrays;

public class NotificationHelper extends NotificationCompat.Builder {
    /**
     * Created on the first getInstance call. The contexts passed on later calls are ignored.
     */
    private static NotificationHelper instance = null;

    /**
     * The same ID is used for notify, cancel and the lookup in getActiveNotification, and as the
     * request code of the tap PendingIntent.
     */
    private static final int NOTIFICATION_ID = 0x4D5456;
    private static final String CHANNEL_ID = "com.samsung.android.app.dtv.sbtvd.NOTIFICATION_CHANNEL";
    private static final String CHANNEL_N = "com.samsung.android.app.dtv.sbtvd";

    private NotificationManager mNotificationManager;

    private Context context;
    private AppPreferences appPrefs;

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }

        return instance;
    }

    private NotificationHelper(Context context) {
        super(context.getApplicationContext());

        this.context = context.getApplicationContext();
        mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        appPrefs = AppPreferences.obtain(this.context);

        String notificationChannelName = context.getResources().getString(R.string.app_name);
        NotificationChannel channel;
        // Low importance with no badge, lights, vibration or sound keeps the repeated updates of
        // this notification silent.
        channel = new NotificationChannel(CHANNEL_ID, notificationChannelName, NotificationManager.IMPORTANCE_LOW);
        channel.setShowBadge(false);
        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setSound(null, null);

        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * A negative stored channel gives an empty label. A found channel of type 1 uses its formatted
     * display number, other types use the virtual channel, and the name follows in both cases. A
     * channel that is not found gives the bare number, so 27 gives "27".
     */
    private String buildChannelLabel() {
        String label = "";
        int currentChannel = appPrefs.getLatestChannel();
        if (currentChannel >= 0) {
            MtvProvider.MtvChannel ch = MtvChannelManager.getByPhysicalChannel(context, currentChannel);
            if (ch != null) {
                if (ch.type == 1) {
                    label = MtvProvider.MtvChannel.getDisplayNumber(ch) + " " + ch.name;
                } else {
                    label = ch.virtualChannel + " " + ch.name;
                }
            } else {
                label = label + currentChannel;
            }
        }
        return label;
    }

    // Returns the posted notification with NOTIFICATION_ID, or null if there is none
    public Notification getActiveNotification() {
        return Arrays.stream(mNotificationManager.getActiveNotifications())
                .filter(n -> n.getId() == NOTIFICATION_ID)
                .findFirst()
                .map(StatusBarNotification::getNotification)
                .orElse(null);
    }

    public Notification showDefaultNotification() {
        return showNotification(buildChannelLabel(), currentProgramName());
    }

    private String currentProgramName() {
        int chNum = appPrefs.getLatestChannel();
        if (chNum >= 0) {
            MtvController controller = MtvController.getInstance();
            // Uses the controller's last update time, and falls back to the wall clock when no
            // controller exists. An empty string means no channel is stored or no program was
            // found.
            long now = controller != null ? controller.getLastUpdateTime() : System.currentTimeMillis();
            MtvProvider.MtvProgram program = MtvProgramManager.getCurrentProgram(context, chNum, now);
            if (program != null) return program.mPgmName;
        }
        return "";
    }

    public Notification showNotification(String label, String programName) {
        DebugLog.debug("MtvNotificationManager", "showNotification");

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, CHANNEL_ID)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(true)
                        .setTicker(context.getResources().getText(R.string.app_name))
                        .setSmallIcon(R.drawable.ic_app_icon_notification)
                        .setChannelId(CHANNEL_ID);

        // An empty label sets a title only when there are no visible channels. Otherwise the
        // notification has neither title nor text, and programName is ignored.
        if (label == null || label.isEmpty()) {
            long count = MtvChannelManager.countVisibleChannels(context);
            if (count == 0) {
                mBuilder.setContentTitle(context.getResources().getString(R.string.no_channels));
            }
        } else {
            mBuilder.setContentTitle(label);
            if (programName != null && !programName.isEmpty()) {
                mBuilder.setContentText(programName);
            }
        }

        // The explicit component makes a tap open that player activity. The "from" extra lets the
        // activity tell launches from the notification apart from other launches.
        Intent resultIntent = new Intent()
                .setFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                .setAction(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(CHANNEL_N, "com.samsung.android.app.dtv.sbtvd.ui.MtvUiPlayer"))
                .putExtra("from", "notification");

        // FLAG_IMMUTABLE prevents whoever fires the intent from filling in or changing its extras.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, NOTIFICATION_ID, resultIntent,
                        PendingIntent.FLAG_IMMUTABLE);

        final Intent closeIntent = new Intent()
                .setAction("com.samsung.android.app.dtv.sbtvd.CLOSE.NOTIFICATION")
                .putExtra("from", "notification_close");

        // The "from" extra marks this broadcast as coming from the close action.
        PendingIntent closeAppPendingIntent =
                PendingIntent.getBroadcast(context, 13, closeIntent, PendingIntent.FLAG_IMMUTABLE);

        // The action label is the close_app string formatted with the app name.
        mBuilder.addAction(R.drawable.ic_stop, String.format(context.getString(R.string.close_app),
                context.getString(R.string.app_name)), closeAppPendingIntent);

        Notification notification = mBuilder.build();
        notification.when = 0;
        notification.visibility = Notification.VISIBILITY_PUBLIC;
        // The ongoing and no-clear flags stop the user from swiping the notification away. These
        // flags are OR-ed into any flags the builder already set.
        notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR | Notification.FLAG_GROUP_SUMMARY;
        notification.contentIntent = pendingIntent;
        // Posting again with the same ID replaces the notification already shown instead of adding
        // a second one.
        mNotificationManager.notify(NOTIFICATION_ID, notification);
        return notification;
    }

    public void hideNotification() {
        DebugLog.debug("MtvNotificationManager", "hideNotification");
        mNotificationManager.cancel(NOTIFICATION_ID);
    }
}
