// Stands in for the Unity engine: what is sent to the game is written to the log.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
  public static void UnitySendMessage(String gameObject, String method, String message)
  {
    Log.i("Unity", gameObject + "." + method + "(" + message + ")");
  }
}
