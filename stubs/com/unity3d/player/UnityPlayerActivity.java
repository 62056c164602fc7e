// Stands in for the Unity engine's activity: a plain Activity, so that MainActivity runs without Unity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
