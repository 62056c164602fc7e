/*
 * Runs as the Unity player activity and keeps launch and session state in static fields that its
 * getters hand back to callers. onCreate reads the launch URI into either member login fields
 * (memberid and s) or server and debug options, and onResume re-reads the member fields from the
 * same intent until SetMemberInfoClear drops its data. context and mActive are set in onCreate, so
 * static helpers such as updateIconBadge, requestPermission and hasPermission need onCreate to
 * have run first. Other methods wrap platform services: permission results reported through
 * UnitySendMessage, the clipboard, vibration, a restart via AlarmManager, a settings dialog and a
 * LINE message link.
 */
package com.dortevex.games.nkg;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class MainActivity extends UnityPlayerActivity
{
  /**
   * Application context and current activity shared by the static helpers; both stay null until
   * onCreate runs.
   */
  public static Context context;
  public static Activity mActive;

  public static long MemberId = 0;
  public static long MemberIdExpireTime = 0;
  public static int SocialType = 0;

  public static boolean IsWebOpen = false;
  public static int ServerType = 0;
  public static String UserId = "";
  public static int DebugLog = 0;
  public static int Shellcommand = 0;
  public static int Cutscene = 0;
  public static int TopLog = 0;


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    
    super.onCreate(savedInstanceState);
    // Reset first, because static fields outlive the activity within the process, so a launch
    // without a valid memberid keeps no stale member data.
    MemberId = 0;
    SocialType = 0;

    context = this.getApplicationContext();
    mActive = this;
    
    if (getIntent() != null && getIntent().getData() != null)
    {
      Uri uri = getIntent().getData();

      if (uri != null)
      {
        if (uri.getQueryParameter("memberid") != null)
        {
          // A memberid link wins over server, so at most one of the two branches runs.
          IsWebOpen = false;
          
          String strMemberId = uri.getQueryParameter("memberid");
          String strSocialType = uri.getQueryParameter("s");

          try
          {
            // Example: memberid=42 with no s parameter sets MemberId to 42, then
            // Integer.parseInt(null) throws NumberFormatException and the catch resets MemberId to
            // 0, so both values must be numeric for the login to hold.
            MemberId = Long.parseLong(strMemberId);
            SocialType = Integer.parseInt(strSocialType);
          }
          catch (NumberFormatException e)
          {
            MemberId = 0;
          }


        }
        else if (uri.getQueryParameter("server") != null)
        {
          IsWebOpen = true;

          String strServerType = uri.getQueryParameter("server");
          // Optional parameters default to "0", so an absent debug, shellcommand, cutscene or
          // toplog parses to 0 and an absent userid stays the string "0".
          String strUserId = "0";
          if(uri.getQueryParameter("userid") != null)
            strUserId = uri.getQueryParameter("userid");

          String strDebugLog = "0";
          if(uri.getQueryParameter("debug") != null)
            strDebugLog = uri.getQueryParameter("debug");

          String strShellcommand = "0";
          if(uri.getQueryParameter("shellcommand") != null)
            strShellcommand = uri.getQueryParameter("shellcommand");

          String strCutscene = "0";
          if(uri.getQueryParameter("cutscene") != null)
            strCutscene = uri.getQueryParameter("cutscene");

          String strTopLog = "0";
          if(uri.getQueryParameter("toplog") != null)
            strTopLog = uri.getQueryParameter("toplog");

          ServerType = Integer.parseInt(strServerType);
          UserId = strUserId;
          DebugLog = Integer.parseInt(strDebugLog);
          Shellcommand = Integer.parseInt(strShellcommand);
          Cutscene = Integer.parseInt(strCutscene);
          TopLog = Integer.parseInt(strTopLog);

        }
      }
    }

    //런처 아이콘 뱃지 초기화
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
    {
      // The badge broadcast is sent only below Android O, and it always sets the count to 0.
      updateIconBadge();
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    context = this.getApplicationContext();

    // After SetMemberInfoClear sets the intent data to null this block is skipped, so cleared
    // member values are not restored on resume.
    if (getIntent() != null && getIntent().getData() != null)
    {
      Uri uri = getIntent().getData();

          if (uri != null && uri.getQueryParameter("memberid") != null) {
              String strMemberId = uri.getQueryParameter("memberid");
              String strSocialType = uri.getQueryParameter("s");

              try {
                  MemberId = Long.parseLong(strMemberId);
                  SocialType = Integer.parseInt(strSocialType);
              } catch (NumberFormatException e) {
                  MemberId = 0;
              }
          }
      }
  }

  /**
   * Returns the class name of the first launcher activity whose package matches this app's,
   * compared case-insensitively, or null when none matches.
   */
  public static String getLauncherClassName(Context context) {

    //create the intent with default start activity for your application
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    PackageManager pm = context.getPackageManager();

    //Get all launcher activities
    List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);

    for (ResolveInfo resolveInfo : resolveInfos)
    {

      String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
      if (pkgName.equalsIgnoreCase(context.getPackageName()))
      {
        return resolveInfo.activityInfo.name;
      }
    }
    return null;
  }

  /**
   * Reads the static context, so it depends on onCreate having set it.
   */
  public static void updateIconBadge()
  {
    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
    intent.putExtra("badge_count", 0);
    intent.putExtra("badge_count_package_name", context.getPackageName());
    intent.putExtra("badge_count_class_name", getLauncherClassName(context));
    context.sendBroadcast(intent);
  }

  public int GetBuildVersion() {

    Log.d("unity", "GetBuildVersion");
    return android.os.Build.VERSION.SDK_INT;
  }
  public static String CallString(String sText)
  {
    return "Plugin Object: " + sText;
  }

  public boolean IsLineStatus()
  {
    boolean IsIntent;
    // LINE counts as installed when the package manager returns a launch intent for its package.
    Intent intent = getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");

    if (intent != null)
    {
      IsIntent = true;
    }
    else
    {
      IsIntent = false;
    }

    return IsIntent;
  }



  /**
   * Request code 0 is the case onRequestPermissionsResult handles; nothing is requested when the
   * permission is already held.
   */
  public static void requestPermission(String permissionStr)
  {
    Log.i("unity ", "requestPermission");
    if (!hasPermission(permissionStr)) {
      Log.i("unity ", "in if");
      ActivityCompat.requestPermissions(mActive, new String[]{permissionStr}, 0);
    }
  }

  public static boolean hasPermission(String permissionStr){
    // Below Android M permissions are granted at install time, so the check always passes.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
      return true;
    if (context.checkCallingOrSelfPermission(permissionStr) == PackageManager.PERMISSION_GRANTED)
      return true;
    return false;
  }


  //권한 요청 사유를 보여줘야 하는지 확인 (다시 묻지 않음 선택 시 false)
  public boolean IsPermissionCheck()
  {
    // The permission checked here is fixed to WRITE_EXTERNAL_STORAGE, whatever requestPermission
    // was asked for.
    return ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    switch (requestCode) {

      case 0: {
        // Only the first result is checked, matching the single permission requestPermission
        // sends; an empty array, as on a cancelled request, reports NotPermit.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          UnityPlayer.UnitySendMessage("AndroidPluginJar", "OnPermit", "");
        } else {

          UnityPlayer.UnitySendMessage("AndroidPluginJar", "NotPermit", "");
        }
      }
    }
  }

  public void SendLineMsg(String str) throws UnsupportedEncodingException
  {
    try
    {
      String link = "http://line.me/R/msg/text/";
      // str is appended as given with no encoding here, and newlines are then stripped from the
      // whole URL.
      String url = link + str;
      url = url.replaceAll("\n", "");

      System.out.print("SendLineMsg : " + url);

      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));

      // startActivity throws when no app can view the URL; the catch prints the trace and the call
      // returns normally.
      startActivity(intent);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * These getters return static fields, so any instance sees the values parsed in onCreate and
   * onResume.
   */
  public long GetMemberId()
  {
    return MemberId;
  }
  public long GetExpireTime()
  {
    return MemberIdExpireTime;
  }
  public int GetSocialType()
  {
    return SocialType;
  }
  public boolean IsWebOpen() { return IsWebOpen; }
  public int GetServerType()
  {
    return  ServerType;
  }
  public String GetUserId() { return UserId; }
  public int GetDebug() { return DebugLog; }
  public int GetShellcommand(){
    return Shellcommand;
  }
  public int GetCutscene() {
    return Cutscene;
  }
  public int GetTopLog() {
    return TopLog;
  }

  public void SetMemberInfoClear()
  {
    MemberId = 0;
    SocialType = 0;
    // Clearing the intent data stops onResume from restoring the member values from the launch
    // URI.
    getIntent().setData(null);
  }


  public String SetClipboardMsg(String msg)
  {
    ClipboardManager myClipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData myClip = ClipData.newPlainText("label",msg);
    myClipboard.setPrimaryClip(myClip);

    // Reads the clip back and returns its first item's text, which is the msg just stored.
    ClipData primaryClip = myClipboard.getPrimaryClip();
    ClipData.Item item = primaryClip.getItemAt(0);
    String text = item.getText().toString();
    return text;
  }

  public void Restart()
  {
    Intent mStartActivity = new Intent(context, MainActivity.class);
    int mPendingIntentId = 123456;
    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code 123456.
    PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity,
            PendingIntent.FLAG_CANCEL_CURRENT);
    AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    // A trigger time of 10 ms after the epoch is already past, so the alarm fires at once and
    // relaunches MainActivity after System.exit ends the process.
    mgr.set(AlarmManager.RTC, 10, mPendingIntent);
    System.exit(0);
  }

  public void vibrate(long milliseconds)
  {
    Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    vib.vibrate(milliseconds);
  }

  public void CALLDialog(String Title,String Msg,String ok,String No)
  {
    Log.d("unity", "CALLDialog");
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    alertDialog.setTitle(Title);
    alertDialog.setMessage(Msg);

    alertDialog.setPositiveButton(ok,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                // The positive button opens this app's details screen in system settings, where
                // the user can change its permissions; either button then dismisses the dialog.
                Intent intent = new Intent(Settings
                        .ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri
                        .parse("package:" + getApplicationContext().getPackageName()));
                startActivity(intent);

                dialog.cancel();
              }
            });

    alertDialog.setNegativeButton(No,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
              }
            });


    alertDialog.show();
  }
}
