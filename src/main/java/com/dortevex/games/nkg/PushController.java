/*
 * Schedules a local notification for a wall-clock time and shows it when the alarm fires.
 * SetNotification saves the content through PushStorage and then sets an alarm whose intent
 * carries only the id. onReceive reads the content back by that id, posts it and deletes the
 * entry, so a stored entry means a notification not yet shown.
 */
package com.dortevex.games.nkg;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dortevex.games.nkg.resources.R;

public class PushController extends BroadcastReceiver
{
  public static void SetNotification(Context context, PushNotificationParams params)
  {
    PushStorage.SaveNotification(context, params);
    Intent intent = new Intent(context, PushController.class).putExtra("id", params.Id);
    // Using the id as the request code with FLAG_UPDATE_CURRENT gives one PendingIntent per id, so
    // setting id 1 again replaces its earlier alarm instead of adding a second one.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, params.Id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    mgr.set(AlarmManager.RTC_WAKEUP, params.Time, pendingIntent);
  }

  @Override public void onReceive(Context context, Intent intent)
  {
    // A missing extra reads as 0, and an id with no stored entry, such as one already shown, ends
    // here without posting anything.
    int id = intent.getIntExtra("id", 0);
    PushNotificationParams params = PushStorage.GetNotification(context, id);
    if (params == null)
      return;

    String channel = context.getString(R.string.app_name);
    NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    {
      manager.createNotificationChannel(new NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT));
    }
    PendingIntent open = PendingIntent.getActivity(context, id, new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
    manager.notify(id, new NotificationCompat.Builder(context, channel)
            .setSmallIcon(R.drawable.anp_message)
            .setContentTitle(params.Title)
            .setContentText(params.Message)
            .setContentIntent(open)
            .build());
    // The entry is removed only after notify, so it stays listed in storage until it has been
    // shown.
    PushStorage.RemoveNotification(context, id);
  }
}
