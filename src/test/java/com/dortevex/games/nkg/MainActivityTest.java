/*
 * Robolectric tests that drive MainActivity through deep links, lifecycle steps, system services
 * and dialogs, and check the effects through shadows: started activities, broadcasts, alarms, the
 * vibrator and requested permissions. Messages for the game go through
 * UnityPlayer.UnitySendMessage, which writes them to the log under the tag "Unity", so the
 * permission test reads them there. Restart swaps the JVM security manager only inside a try whose
 * finally puts it back.
 */
package com.dortevex.games.nkg;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
  static Intent Link(String link)
  {
    return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
  }

  static MainActivity Start()
  {
    // Launches with ACTION_MAIN and no link data; setup runs create, start, post-create, resume
    // and visible.
    return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
  }

  @Test public void MemberLink()
  {
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Link("nkg://open?memberid=42&s=1")).setup();
    MainActivity activity = controller.get();
    assertEquals(42, activity.GetMemberId());
    assertEquals(1, activity.GetSocialType());
    assertFalse(activity.IsWebOpen());

    // Setting a new intent and cycling pause and resume is expected to read the link again, so the
    // values follow the second link.
    activity.setIntent(Link("nkg://open?memberid=7&s=2"));
    controller.pause().resume();
    assertEquals(7, activity.GetMemberId());
    assertEquals(2, activity.GetSocialType());

    // After clearing, a resume with the same intent is expected to leave both values at 0 instead
    // of reading the link again.
    activity.SetMemberInfoClear();
    controller.pause().resume();
    assertEquals(0, activity.GetMemberId());
    assertEquals(0, activity.GetSocialType());

    // A memberid without s is expected to be ignored, which leaves the member id at 0.
    activity = Robolectric.buildActivity(MainActivity.class, Link("nkg://open?memberid=42")).setup().get();
    assertEquals(0, activity.GetMemberId());
  }

  @Test public void WebLink()
  {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, Link("nkg://open?server=2&userid=abc&toplog=1")).setup().get();
    assertTrue(activity.IsWebOpen());
    assertEquals(2, activity.GetServerType());
    assertEquals("abc", activity.GetUserId());
    assertEquals(1, activity.GetTopLog());
    // Parameters absent from the link are expected to read as 0.
    assertEquals(0, activity.GetDebug());
    assertEquals(0, activity.GetShellcommand());
    assertEquals(0, activity.GetCutscene());
  }

  @Test public void UpdateIconBadge()
  {
    MainActivity activity = Start();
    // The static call takes no activity, yet the badge broadcast is expected on the started
    // activity's application, with count 0 and this package and class.
    MainActivity.updateIconBadge();
    Intent badge = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
    assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
    assertEquals(0, badge.getIntExtra("badge_count", -1));
    assertEquals("com.dortevex.games.nkg", badge.getStringExtra("badge_count_package_name"));
    assertEquals(MainActivity.class.getName(), badge.getStringExtra("badge_count_class_name"));
  }

  @Test public void IsLineStatus()
  {
    MainActivity activity = Start();
    assertFalse(activity.IsLineStatus());
    ComponentName line = new ComponentName("jp.naver.line.android", "jp.naver.line.android.Main");
    // Both an activity and a MAIN/LAUNCHER filter are registered for the package
    // jp.naver.line.android; the test expects true only once that package has a launchable
    // activity.
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(line);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(line, filter);
    assertTrue(activity.IsLineStatus());
  }

  @Test public void SendLineMsg() throws Exception
  {
    MainActivity activity = Start();
    activity.SendLineMsg("hello\nworld");
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, view.getAction());
    // The newline is expected to be dropped, so "hello\nworld" reaches the URL path as
    // "helloworld".
    assertEquals("http://line.me/R/msg/text/helloworld", view.getDataString());
  }

  @Test public void Permissions()
  {
    MainActivity activity = Start();
    String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.VIBRATE);
    // VIBRATE is already granted, so no request is expected; the storage permission is not
    // granted, so it is requested.
    MainActivity.requestPermission(android.Manifest.permission.VIBRATE);
    assertNull(shadowOf(activity).getLastRequestedPermission());
    MainActivity.requestPermission(storage[0]);
    assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

    activity.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_GRANTED});
    activity.onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_DENIED});
    // A granted result and then a denied one are expected to send OnPermit and NotPermit to the
    // game object AndroidPluginJar, in that order.
    assertEquals("AndroidPluginJar.OnPermit()", ShadowLog.getLogsForTag("Unity").get(0).msg);
    assertEquals("AndroidPluginJar.NotPermit()", ShadowLog.getLogsForTag("Unity").get(1).msg);
  }

  @Test public void SetClipboardMsg()
  {
    // The call is expected to return the text it was given.
    assertEquals("invite-code", Start().SetClipboardMsg("invite-code"));
  }

  @Test public void Vibrate()
  {
    MainActivity activity = Start();
    activity.vibrate(300);
    assertEquals(300, shadowOf((Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
  }

  static AlertDialog Dialog(MainActivity activity, int button)
  {
    activity.CALLDialog("Title", "Message", "OK", "No");
    AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
    assertEquals("Title", shadowOf(dialog).getTitle());
    assertEquals("Message", shadowOf(dialog).getMessage());
    dialog.getButton(button).performClick();
    // Idling the main looper runs the click handler and the dismissal queued on it before the
    // dialog is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    return dialog;
  }

  @Test public void CALLDialog()
  {
    MainActivity activity = Start();
    Dialog(activity, AlertDialog.BUTTON_NEGATIVE);
    // The negative button starts nothing; the positive one opens this app's details page in system
    // settings.
    assertNull(shadowOf(activity).getNextStartedActivity());
    Dialog(activity, AlertDialog.BUTTON_POSITIVE);
    Intent settings = shadowOf(activity).getNextStartedActivity();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals("package:com.dortevex.games.nkg", settings.getDataString());
  }

  @Test public void Restart()
  {
    MainActivity activity = Start();
    // The security manager allows every permission check, including the one for resetting it
    // later, but turns System.exit into a SecurityException carrying the status.
    System.setSecurityManager(new SecurityManager()
    {
      @Override public void checkPermission(Permission permission) {}
      @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try
    {
      activity.Restart();
      fail();
    }
    catch (SecurityException e)
    {
      assertEquals("exit 0", e.getMessage());
    }
    finally
    {
      System.setSecurityManager(null);
    }
    ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager)activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    // Before exiting, Restart is expected to have set an alarm at 10 ms that relaunches
    // MainActivity.
    assertEquals(10, alarm.getTriggerAtMs());
    assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
  }
}
