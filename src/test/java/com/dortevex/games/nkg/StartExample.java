/*
 * Runs the game's link handling off a device and reports the values MainActivity exposes for one
 * link.
 */
package com.dortevex.games.nkg;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts MainActivity for the link given as -Dlink and prints what the game reads.
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
  @Test public void Start()
  {
    // The property must be set, and the link becomes the intent's data as given.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("link")));
    MainActivity game = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    System.out.println("GetMemberId=" + game.GetMemberId() + " GetSocialType=" + game.GetSocialType()
        + " IsWebOpen=" + game.IsWebOpen() + " GetServerType=" + game.GetServerType() + " GetUserId=" + game.GetUserId()
        + " GetDebug=" + game.GetDebug() + " GetShellcommand=" + game.GetShellcommand()
        + " GetCutscene=" + game.GetCutscene() + " GetTopLog=" + game.GetTopLog());
  }
}
