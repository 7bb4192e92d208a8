// Stand-in for Unity's player: a plain view for the game's surface; UnitySendMessage logs each message.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		// Only logs; Unity calls the method on the object.
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
