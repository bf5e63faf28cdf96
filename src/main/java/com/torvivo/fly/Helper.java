/*
 * Static helpers for the activity and native code: device identifiers and carrier, vibration, app
 * version and package name, a channel id read from an assets XML file, manifest meta-data, and a
 * quit dialog. init stores the Context and TelephonyManager that most methods read, so it must run
 * first, as Fly.onCreate does. showQuitDialog only posts a message, and QuitHandler builds the
 * dialog from the same shared context.
 */
package com.torvivo.fly;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class Helper {

    public static final String TAG = "Helper";
	/**
	 * Set only by init; QuitHandler also reads it when it builds the quit dialog.
	 */
	static Context context;
	private static TelephonyManager tm;
	/**
	 * The message code QuitHandler checks before showing the dialog.
	 */
	static final int MYMSG_ID_SHOW = 0;

	public static void init(Context ct) {
		context = ct;
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// 显示Quit界面
	private static Handler m_quitHandler = new QuitHandler();
	/**
	 * Posts to the handler rather than showing the dialog here; the handler belongs to the looper
	 * of the thread that first loads Helper, which is the UI thread when that first use is the
	 * Helper.init call in Fly.onCreate.
	 */
	public static void showQuitDialog() {
		Log.d(TAG,"[java-------->showQuitDialog]:");
		m_quitHandler.sendEmptyMessage(MYMSG_ID_SHOW);
	}

	// 震动
	public static void Vibrate(int milliseconds) {
		Vibrator vib = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}

	// 获取IMSI
	public static String getIMSI() {
		// getSubscriberId can return null, for example with no SIM, and the null is returned as
		// is.
		String IMSI = tm.getSubscriberId();
		Log.d(TAG,"[java-------->getIMSI]: tm.getSubscriberId() = "+ IMSI);
		return IMSI;
	}

	// 获取IMEI
	public static String getIMEI() {
		String IMEI = tm.getDeviceId();
		Log.d(TAG,"[java-------->getIMEI]: tm.getDeviceId() = "+ IMEI);
		return IMEI;
	}

	// 获取运营商名
	public static String getProvider() {
		// Returns null when the IMSI is null or its prefix matches none of the lists; for example,
		// an IMSI starting 46001 takes the second branch.
		String ProvidersName = null;
		String IMSI = tm.getSubscriberId();
		if (IMSI != null) {
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
				ProvidersName = "ChinaMobile";
			}
			else if (IMSI.startsWith("46001") || IMSI.startsWith("46006")) {
				ProvidersName = "ChinaUnicom";
			}
			else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")) {
				ProvidersName = "ChinaTelecom";
			}
		}
		Log.d(TAG,"[java-------->getProviderName]: ProvidersName = "+ ProvidersName);
		return ProvidersName;
	}

	// 获取渠道号
	public static String getChannel() {
		// Yields the channel text, "unknow" if the asset is missing, or null on a parse error or
		// when no channel element exists.
		return getMobileChannel("mmiap.xml", context);
	}

	// 获取游戏版本
	public static String getVersion() {
		// Fallback used when versionName is null or empty, or when the package lookup throws.
		String VersionName = "1.0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			String version = info.versionName;
			if(null != version && version.length() > 0)
				return version;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return VersionName;
	}

	// 获取程序包名
	public static String getPackage() {
		return context.getPackageName();
	}

	// 读取assets中的文件
	public static String getResFileContent(String fname, Context context){
		// Returns null if the asset cannot be opened and an empty string on a read error. readLine
		// drops line breaks, so the lines are joined with nothing between them.
		String res = "";
		AssetManager am = context.getAssets();
		InputStream is = null;
		try {
			is = am.open(fname);
		} catch (Exception e) {}
		if (is==null){
			return null;
		}
		StringBuilder str_res = new StringBuilder();  
		BufferedReader br = new BufferedReader(new InputStreamReader(is));      
		try {
			String temp;
			while((temp = br.readLine()) != null){
				str_res.append(temp);  
			}
			br.close();
		} catch (IOException e) {
			return res; 
		}   
		res = str_res.toString();		    
		return res;
	}
	/** 读取计费渠道ID mmiap **/
	public static  String getMobileChannel (String channel_file, Context context) {
		  String channleStr = Helper.getResFileContent(channel_file,context);
		  String channleId = null;

		  if (channleStr==null) {
		   return "unknow";
		  }

		  try {
		   XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		   XmlPullParser pullParser = factory.newPullParser();
		   byte [] input = channleStr.getBytes();
		   ByteArrayInputStream bast = new ByteArrayInputStream(input);
		      pullParser.setInput(bast,"utf-8");
		      int event = pullParser.getEventType();
		      while (event != XmlPullParser.END_DOCUMENT) {
		    	  switch (event) {
		    	  	case XmlPullParser.START_DOCUMENT:
		    	  		break;
		    	  	case XmlPullParser.START_TAG:
		    	  		// Each channel element overwrites channleId, so the last one in the file
		    	  		// wins; nextText reads its text and leaves the parser on the end tag.
		    	  		String nodeName = pullParser.getName();
		    	  		if ("channel".equals(nodeName)) {
		    	  			channleId = pullParser.nextText(); // 获取文本中的字符串信息
		    	  		}
		    	  		break;
		    	  	case XmlPullParser.END_TAG:
		    	  		break;
		    	  	default:
		    	  		break;
		      }
			  event = pullParser.next();
		 }
		 return channleId;
		} catch(XmlPullParserException |IOException e) {
		 	return null;
		}
	}

	/** 读取Metadata **/
	public static int getAppMetaDataInt (Context ctx, String key) {
		// Returns 0 for a null context, an empty key, missing meta-data, a missing key or an
		// unknown package, since Bundle.getInt also defaults to 0.
		int value = 0;
		if (ctx != null && !TextUtils.isEmpty(key)) {
			try {
				PackageManager packageManager = ctx.getPackageManager();
				if (packageManager != null) {
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
					if (applicationInfo != null && applicationInfo.metaData != null) {
						value = applicationInfo.metaData.getInt(key);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static String getAppMetaDataString (Context ctx, String key) {
		// Same lookup as getAppMetaDataInt, but null is the fallback, and Bundle.getString also
		// gives null when the value is not a string.
		String value = null;
		if (ctx != null && !TextUtils.isEmpty(key)) {
			try {
				PackageManager packageManager = ctx.getPackageManager();
				if (packageManager != null) {
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
					if (applicationInfo != null && applicationInfo.metaData != null) {
						value = applicationInfo.metaData.getString(key);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
}
