/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer, which only a Unity game build has.
 * UnitySendMessage logs each message under tag "Unity" as "<GameObject> <method> <message>", so a
 * run shows what the game would get.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + " " + methodName + " " + message);
	}
}
