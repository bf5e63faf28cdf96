/*
 * Positive-button listener for QuitHandler's quit dialog; it dismisses the dialog, then ends the
 * whole process with System.exit(0) instead of finishing the activity.
 */
package com.torvivo.fly;

import android.content.DialogInterface;

/** 显示Quit界面确认监听器 **/
class QuitConfirmListener implements DialogInterface.OnClickListener {
	final QuitHandler handler;
	QuitConfirmListener(QuitHandler o) {
		handler = o;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		System.exit(0);
	}
}
