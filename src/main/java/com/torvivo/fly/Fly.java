/*
 * Hosts the Cocos2d-x GL view, passes lifecycle events to the plugin wrapper, and runs in-app
 * purchases through the purchase SDK. Native code calls pay(payId), which maps the id to a pay
 * code in row shell of PAYCODE and places the order on the UI thread. The SDK reports back to
 * CMIAPListener, whose onBillingFinish calls payNotify, which hands a success and the stored
 * curPayId to the native onPayResult. The static context, purchase and mListener are set in
 * onCreate, so pay must not run before it.
 */
package com.torvivo.fly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.anysdk.framework.PluginWrapper;
import com.umeng.mobclickcpp.MobClickCppHelper;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Fly extends Cocos2dxActivity {
	/**
	 * Set to this activity in onCreate; pay casts it to Activity to reach the UI thread and passes
	 * it to the order call.
	 */
	private static Context context = null;
	private static CMIAPListener mListener = null;
	public static Purchase purchase;
	
	static int PAY_CODE_SUCCESSED = 0;
	static int PAY_CODE_CANCELED  = 1;
	static int PAY_CODE_FAILED    = 2;
	
	/**
	 * The payId of the last accepted pay call, reported by payNotify; it stays 0 until then, and a
	 * second pay before the first result overwrites it.
	 */
	private static int curPayId = 0;
	
	/**
	 * Selects the row of APPID, APPKEY and PAYCODE; with 2, row 2 of PAYCODE has 15 entries, so
	 * only payId 1 to 15 pass the range check in pay.
	 */
	private static int shell = 2;

	private static final String[] APPID = {"YOUR_APP_ID_0",
		"YOUR_APP_ID_1",
		"YOUR_APP_ID_2",
		"YOUR_APP_ID_3",
		"YOUR_APP_ID_4",
		"YOUR_APP_ID_5",
		"YOUR_APP_ID_6"};

	private static final String[] APPKEY = {"YOUR_APP_KEY_0",
		"YOUR_APP_KEY_1",
		"YOUR_APP_KEY_2",
		"YOUR_APP_KEY_3",
		"YOUR_APP_KEY_4",
		"YOUR_APP_KEY_5",
		"YOUR_APP_KEY_6"};
	
	// 计费点id，下标为 payId - 1，空串表示没有对应计费点
	private static final String[][] PAYCODE = {{"30000899611713","30000899611714","30000899611715","30000899611706",
			"30000899611710","30000899611702","30000899611703","30000899611704",  
			"30000899611705","30000899611712","30000899611711","30000899611709",
			"30000899611707","30000899611708","30000899611701"},
			{"30000899746713","30000899746714","30000899746715","30000899746706",
			"30000899746710","30000899746702","30000899746703","30000899746704",
			"30000899746705","30000899746712","30000899746711","30000899746709",
			"30000899746707","30000899746708","30000899746701"},
			{"30000900010113","30000900010114","30000900010115","30000900010106",
			"30000900010110","30000900010102","30000900010103","30000900010104",
			"30000900010105","30000900010112","30000900010111","30000900010109",
			"30000900010107","30000900010108","30000900010101"},
			{"30000895462703","30000895462704","30000895462705","",
				"","","","","30000895462706","","","",
				"","","","","","30000895462701","30000895462702"},			
			{"30000895463303","30000895463304","30000895463305","",
				"","","","","30000895463306","","","",
				"","","","","","30000895463301","30000895463302"},			
			{"30000892744103","30000892744104","30000892744105","",
				"","","","","30000892744106","","","",
				"","","","","","30000892744101","30000892744102"}	,
		  	{"30000892742303","30000892742304","30000892742305","",
			"","","","","30000892742306","","","",
			"","","","","","30000892742301","30000892742302"},		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Helper.init must come before the getChannel log below, which reads Helper.context.
		Helper.init(getContext());
		PluginWrapper.init(this);
		MobClickCppHelper.init(this);
		
		context = this;
		
		//mm.purchasesdk
		System.out.println("[java]:-------------->>> shell = " + Helper.getAppMetaDataInt(context, "shell"));
		System.out.println("[java]:-------------->>> test = " + Helper.getAppMetaDataString(context, "test"));
		System.out.println("[java]:-------------->>> Helper.getChannel() = " + Helper.getChannel());
		
		// One listener instance receives the init callback here and every later order callback
		// started by pay.
		mListener = new CMIAPListener();
		purchase = Purchase.getInstance();

		// If setting the app info throws, the trace is printed and init is still attempted.
		try {
			//设置appkey
			purchase.setAppInfo(APPID[shell], APPKEY[shell], 2);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			//初始化接口，并且获取初始化状态
			purchase.init(context, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Implemented in native code; called only from payNotify, and only for a success.
	 */
	public static native void onPayResult(int ret, int payId);
	

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		PluginWrapper.onResume();
	}
	
	/**
	 * The plugin wrapper is told of the pause before super.onPause, the reverse of the order used
	 * in onResume.
	 */
	@Override
	public void onPause() {
		PluginWrapper.onPause();
		
		super.onPause();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		PluginWrapper.onNewIntent(intent);
		
		super.onNewIntent(intent);
	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Asks for 5 red, 6 green and 5 blue bits, no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		return glSurfaceView;
	}
	
	//mm.purchasesdk
	public class CMIAPListener implements OnPurchaseListener {

		public CMIAPListener() {
		}

		@Override
		public void onAfterApply() {

		}

		@Override
		public void onAfterDownload() {
		}

		@Override
		public void onBeforeApply() {

		}

		@Override
		public void onBeforeDownload() {
		}

		@Override
		public void onInitFinish(int code) {
			String msg = "";
			final String TAG = "CMIAPListener";
			Log.d(TAG, "Init finish, status code = " + code);
			msg = "初始化结果：" + Purchase.getReason(code);
		}

		/**
		 * Codes 102, 104 and 1001 count as success, and PAY_CODE_SUCCESSED is reported only when
		 * the result map holds a non-blank Paycode; any other code reports PAY_CODE_FAILED, which
		 * payNotify only prints. A success code with a null map reports nothing.
		 */
		@Override
		public void onBillingFinish(int code, HashMap arg1) {

			final String TAG = "CMIAPListener";
			Log.d(TAG, "billing finish, status code = " + code);
			String result = "订购结果：订购成功";

			String orderID = "";
			String tradeID = "";
			String ordertype = "";
			String paycode = "";
			String leftday = "";
			// Example: code 104 with Paycode set leads to payNotify(0) and then onPayResult(0,
			// curPayId); any code outside the three goes to the else branch.
			if (code == 102 || code == 104 || code == 1001) {
				if (arg1 != null) {
					leftday = (String) arg1.get("LeftDay");
					if (leftday != null && leftday.trim().length() != 0) {

						result += ",剩余时间 ： " + leftday;
					}

					orderID = (String) arg1.get("OrderId");
					if (orderID != null && orderID.trim().length() != 0) {
						result += ",OrderID ： " + orderID;
					}

					// The success notice sits inside this check, so the other fields only add to
					// the printed text.
					paycode = (String) arg1.get("Paycode");
					if (paycode != null && paycode.trim().length() != 0) {
						result += ",Paycode:" + paycode;
						//发送消息
						Fly.payNotify(Fly.PAY_CODE_SUCCESSED);
					}

					tradeID = (String) arg1.get("TradeID");
					if (tradeID != null && tradeID.trim().length() != 0) {
						result += ",tradeID:" + tradeID;
					}

					ordertype = (String) arg1.get("OrderType");
					if (ordertype != null && ordertype.trim().length() != 0) {
						result += ",ORDERTYPE:" + ordertype;
					}

				}

			} else {
				result = "订购结果：" + Purchase.getReason(code);
				//发送错误消息
				Fly.payNotify(Fly.PAY_CODE_FAILED);
			}
			System.out.println(result);
		}

		/**
		 * Only code 101 is read as a found purchase; the outcome is printed and never passed to
		 * payNotify.
		 */
		@Override
		public void onQueryFinish(int code, HashMap arg1) {
			final String TAG = "CMIAPListener";
			Log.d(TAG, "license finish, status code = " + code);
			String result = "查询成功,该商品已购买";
			String orderID = "";
			String leftday = "";
			String paycode = "";

			if (code != 101) {

				result = "查询结果：" + Purchase.getReason(code);
			} else {
				leftday = (String) arg1.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0) {

					result += ",剩余时间 ： " + leftday;
				}

				orderID = (String) arg1.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0) {
					result += ",OrderID ： " + orderID;
				}

				paycode = (String) arg1.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0) {
					result += ",Paycode:" + paycode;
				}
			}
			System.out.println(result);
		}

		@Override
		public void onUnsubscribeFinish(int code) {
			String result = "退订结果：" + Purchase.getReason(code);
			System.out.println(result);
		}

	}

	/**
	 * Entry point for native code. Example with shell 2: payId 3 gives index 2 and orders
	 * PAYCODE[2][2]; payId 0 or 16 falls outside the 15-entry row and is rejected.
	 */
	public static void pay(int payId) {
		final int index = payId - 1;
		if(index  >= 0 && index < PAYCODE[shell].length &&  PAYCODE[shell][index] != ""){
			// Stored before the order so the later billing result can be tied back to this payId.
			curPayId = payId;
		
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
			        try {
			        	System.out.println("[pay]====================payId = " +payId);
				        purchase.order(context,PAYCODE[shell][payId-1],mListener);
			        } catch (Exception e) {
			        	e.printStackTrace();
			        }
		        }
	        });
		}else{
			// A rejected payId is only printed; native code gets no onPayResult call.
			System.out.println("索引超出范围或者索引没有对应计费点");
		}
	}
		
	/**
	 * Only success reaches native code, paired with curPayId; failure and cancel codes end at the
	 * print, so native code never receives a failure callback.
	 */
	public static void payNotify(int ret) {
		System.out.println("[payNotify]====================result = " + ret);
		if(ret == PAY_CODE_SUCCESSED){
			Fly.onPayResult(ret, curPayId);
		}
	}
	
}
