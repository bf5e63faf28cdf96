// Stand-in for Umeng's MobClickCppHelper (analytics): init only leaves a log line.
package com.umeng.mobclickcpp;

import android.content.Context;
import android.util.Log;

public class MobClickCppHelper {
	public static void init(Context context) {
		Log.d("MobClickCppHelper", "init " + context.getPackageName());
	}
}
