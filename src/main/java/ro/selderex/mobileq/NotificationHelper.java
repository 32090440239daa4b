package ro.selderex.mobileq;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

/**
 * A helper class to manage the "Notification" Channel and corresponding
 * building a Notification. <br />
 * Note that {@link #NotificationHelper(Context)} is backward compatible.
 *
 */
public class NotificationHelper extends ContextWrapper {
  public static final String channelID = "channelID";
  public static final String channelName = "Channel Name";
  private NotificationManager mManager;

  /**
   * Registers notification channel on API 26+.
   *
   * @param base Context.
   */
  public NotificationHelper(Context base) {
    super(base);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createChannel();
    }
  }

  /**
   * Registers notification channels, which can be used later by individual
   * notifications.
   *
   */
  @RequiresApi(Build.VERSION_CODES.O)
  private void createChannel() {
    NotificationChannel notificationChannel =
        new NotificationChannel(channelID, channelName,
                                NotificationManager.IMPORTANCE_HIGH);
    getManager().createNotificationChannel(notificationChannel);
  }

  /**
   * Gets a notification manager which is used to notify the user on a new
   * event.
   */
  public NotificationManager getManager() {
    if (mManager == null) {
      mManager =
          (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    }
    return mManager;
  }

  /**
   * Gets Channel notification that can be triggered later.
   */
  public NotificationCompat.Builder getChannelNotification() {
    Intent intent =
        new Intent(getApplicationContext(), NotificationActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pendingIntent = PendingIntent.getActivity(
        getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    return new NotificationCompat.Builder(getApplicationContext(), channelID)
        .setContentTitle("Session over!")
        .setContentText(
            "Testing session for your app is over. The report can be found in the app")
        .setSmallIcon(R.drawable.ic_launcher_foreground)
        .setDefaults(NotificationCompat.DEFAULT_SOUND)
        .setAutoCancel(true)
        .setContentIntent(pendingIntent)
        .setColor(Color.BLUE);
  }
}
