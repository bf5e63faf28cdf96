/*
 * Shows the quit confirmation dialog when Helper.showQuitDialog posts MYMSG_ID_SHOW, building it
 * from Helper.context, so Helper.init must have run first; every message, that one included, is
 * then passed on to the base handleMessage.
 */
package com.torvivo.fly;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

/** 显示Quit界面 **/
class QuitHandler extends Handler {
	@Override
	public void handleMessage(Message msg){
		if(msg.what == Helper.MYMSG_ID_SHOW){
			AlertDialog.Builder builder = new AlertDialog.Builder(Helper.context);
			builder.setTitle(R.string.quit_dialog_title).setMessage(R.string.quit_dialog_msg);
			builder.setPositiveButton(R.string.quit_dialog_btn_ok, new QuitConfirmListener(this));
			builder.setNegativeButton(R.string.quit_dialog_btn_cancel, new QuitCancelListener(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}
		super.handleMessage(msg);
	}
}
