// Stand-in for the Unity engine, which is not served by any registry: a message sent to a
// GameObject is written to the log under the tag "Unity", where a run or a test sees it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + " " + methodName + " " + message);
	}
}
