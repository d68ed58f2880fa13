/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity: a plain Activity. In a game
 * build Unity's own class is here, and its player draws the screen.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
