/*
 * Negative-button listener for the quit dialog built by QuitHandler; clicking it just dismisses
 * the dialog and the app keeps running.
 */
package com.torvivo.fly;

import android.content.DialogInterface;

/** 显示Quit界面取消监听器 **/
class QuitCancelListener implements DialogInterface.OnClickListener {
	final QuitHandler handler;
	QuitCancelListener(QuitHandler o) {
		handler = o;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
