/*
 * Checks that pending notifications survive a reboot: saved entries come back as alarms, and an
 * entry that has been shown does not. Reboot clears every alarm, sends the boot broadcast and
 * returns the alarms scheduled again from storage.
 */
package com.dortevex.games.nkg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dortevex.games.nkg.resources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushControllerTest
{
  Context context = RuntimeEnvironment.getApplication();

  List<ShadowAlarmManager.ScheduledAlarm> Reboot()
  {
    AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    // Walks a copy, so cancelling does not change the list being looped over.
    for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(mgr).getScheduledAlarms()))
    {
      mgr.cancel(alarm.operation);
    }
    context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    // Broadcasts are delivered on the main looper, so idling it runs the boot receivers before the
    // alarms are read.
    shadowOf(Looper.getMainLooper()).idle();
    return shadowOf(mgr).getScheduledAlarms();
  }

  @Test public void RebootBringsBackOnlyNotificationsNotShown() throws Exception
  {
    PushController.SetNotification(context, new PushNotificationParams(1, 500, "Old", "replaced"));
    // Saving id 1 again overwrites its stored entry, so storage holds two entries: id 1 at 1000
    // and id 2 at 2000.
    PushController.SetNotification(context, new PushNotificationParams(1, 1000, "Energy", "full"));
    PushController.SetNotification(context, new PushNotificationParams(2, 2000, "Event", "starts"));

    List<ShadowAlarmManager.ScheduledAlarm> alarms = Reboot();
    assertEquals(2, alarms.size());
    assertEquals(1000, alarms.get(0).getTriggerAtMs());
    assertEquals(2000, alarms.get(1).getTriggerAtMs());

    // Firing id 1's alarm runs onReceive, which posts notification 1 and removes its stored entry.
    alarms.get(0).operation.send();
    shadowOf(Looper.getMainLooper()).idle();
    Notification shown = shadowOf((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("full", shown.extras.getString(Notification.EXTRA_TEXT));
    assertEquals(R.drawable.anp_message, shown.getSmallIcon().getResId());

    // Only id 2 is left in storage, so only its 2000 alarm comes back.
    alarms = Reboot();
    assertEquals(1, alarms.size());
    assertEquals(2000, alarms.get(0).getTriggerAtMs());
  }
}
