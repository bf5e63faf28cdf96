/*
 * Robolectric tests launch the Fly activity fresh for each test and check what it shows, logs,
 * prints and hands to the game. A shadow takes the place of Fly's native onPayResult, so pay
 * outcomes collect in a static list instead of reaching C++. Before each launch, System.out is
 * redirected into a buffer so printed billing text can be matched; afterwards stdout is restored
 * and the shared Purchase singleton is set back to unpaid. PluginWrapper calls are read back from
 * the stub's log lines through ShadowLog.
 */
package com.torvivo.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.purchasesdk.Purchase;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlyTest.ShadowFly.class)
public class FlyTest {
	/** Stands in for the game's C++ side, which receives onPayResult. */
	@Implements(Fly.class)
	public static class ShadowFly extends ShadowActivity {
		/**
		 * Static, so it outlives each activity; launch clears it before building the activity, so
		 * results from one test never show up in the next.
		 */
		static final List<String> results = new ArrayList<String>();

		/**
		 * Robolectric runs this instead of Fly's own onPayResult and records "ret,payId"; for
		 * example, ret 0 and payId 3 give "0,3".
		 */
		@Implementation
		protected static void onPayResult(int ret, int payId) {
			results.add(ret + "," + payId);
		}
	}

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Captured when the test instance is built, before launch swaps System.out, so restore can put
	 * the real stream back.
	 */
	private final PrintStream stdout = System.out;
	private ActivityController<Fly> controller;
	private Fly fly;

	@Before
	public void launch() throws Exception {
		// Must come before buildActivity, because launch itself prints the channel line that the
		// first test looks for; autoflush is on so each println lands in the buffer at once.
		System.setOut(new PrintStream(out, true, "UTF-8"));
		ShadowFly.results.clear();
		controller = Robolectric.buildActivity(Fly.class).create().start().resume().visible();
		fly = controller.get();
	}

	@After
	public void restore() {
		System.setOut(stdout);
		// The Purchase singleton is static and survives the test, so a test that set it paid would
		// otherwise make later orders succeed.
		Purchase.getInstance().setPaid(false);
	}

	/**
	 * Returns everything printed since launch, or since the last out.reset().
	 */
	private String printed() throws Exception {
		return out.toString("UTF-8");
	}

	@Test
	public void startShowsTheGameViewAndKeepsTheScreenOn() throws Exception {
		ViewGroup content = fly.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		int flags = fly.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		assertEquals("com.torvivo.fly", Helper.getPackage());
		assertTrue(printed().contains("Helper.getChannel() = 2200123456"));
	}

	@Test
	public void lifecycleReachesThePluginWrapper() {
		// Launch already logged one onResume, so this pause and resume add a later onResume after
		// the last onPause; the new intent logs as "onNewIntent Intent { act=again }".
		controller.pause().resume().newIntent(new Intent("again"));
		Intent request = new Intent("pick");
		fly.startActivityForResult(request, 7);
		// Activity.RESULT_OK is -1, which is why the expected log line is "onActivityResult 7 -1".
		shadowOf(fly).receiveResult(request, Activity.RESULT_OK, new Intent());
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PluginWrapper")) {
			calls.add(item.msg);
		}
		// lastIndexOf is used because the earlier onResume from launch would also satisfy indexOf.
		int pause = calls.lastIndexOf("onPause");
		assertTrue(pause >= 0 && calls.lastIndexOf("onResume") > pause);
		assertTrue(calls.contains("onActivityResult 7 -1"));
		assertTrue(calls.toString().contains("onNewIntent Intent { act=again }"));
	}

	@Test
	public void payHandsASuccessToTheGameAndNothingElse() throws Exception {
		// While unpaid, the stub answers NOT_PAID, so Fly prints the reason and a result of 2, and
		// onPayResult is never called.
		Fly.pay(3);
		assertTrue(printed().contains("订购结果：" + Purchase.getReason(Purchase.NOT_PAID)));
		assertTrue(printed().contains("[payNotify]====================result = 2"));
		assertTrue(ShadowFly.results.isEmpty());

		Fly.purchase.setPaid(true);
		// Once paid, index 3 orders paycode 30000900010115 and the game receives ret 0 with payId
		// 3.
		Fly.pay(3);
		assertTrue(printed().contains(",Paycode:30000900010115"));
		assertEquals("[0,3]", ShadowFly.results.toString());

		// The reset limits the count below to the next two calls: each out-of-range index (0 and
		// 16) prints the message once, so split gives three pieces, and the count is 2; no "[pay]"
		// line appears and no result is added.
		out.reset();
		Fly.pay(0);
		Fly.pay(16);
		assertEquals(2, printed().split("索引超出范围或者索引没有对应计费点").length - 1);
		assertFalse(printed().contains("[pay]"));
		assertEquals(1, ShadowFly.results.size());
	}

	@Test
	public void billingReportsPrintAsFlyWordsThem() throws Exception {
		// The stub's init reports INIT_OK synchronously during onCreate, so the first
		// CMIAPListener log line is this one.
		assertEquals("Init finish, status code = " + Purchase.INIT_OK,
				ShadowLog.getLogsForTag("CMIAPListener").get(0).msg);
		// CMIAPListener is an inner class, so it needs the fly instance to be built.
		Fly.CMIAPListener listener = fly.new CMIAPListener();
		HashMap<String, String> bought = new HashMap<String, String>();
		bought.put("OrderId", "o-1");
		bought.put("Paycode", "30000900010101");
		listener.onQueryFinish(101, bought);
		listener.onQueryFinish(Purchase.NOT_PAID, null);
		listener.onUnsubscribeFinish(Purchase.NOT_PAID);
		String reason = Purchase.getReason(Purchase.NOT_PAID);
		// endsWith checks the three println lines in order: the bought query, the null-map query
		// and the unsubscribe.
		assertTrue(printed().endsWith("查询成功,该商品已购买,OrderID ： o-1,Paycode:30000900010101\n"
				+ "查询结果：" + reason + "\n" + "退订结果：" + reason + "\n"));
	}

	@Test
	public void quitDialogShowsAndCancelDismissesIt() {
		Helper.showQuitDialog();
		// Runs any work queued on the main looper, so the dialog exists and shows before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(fly.getString(R.string.quit_dialog_title), shadowOf(dialog).getTitle().toString());
		assertEquals(fly.getString(R.string.quit_dialog_msg), shadowOf(dialog).getMessage().toString());
		assertEquals(fly.getString(R.string.quit_dialog_btn_ok),
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(fly.getString(R.string.quit_dialog_btn_cancel),
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the queued dismissal before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void vibrateReachesTheVibrator() {
		Helper.Vibrate(120);
		assertEquals(120, shadowOf((Vibrator) fly.getSystemService(Vibrator.class)).getMilliseconds());
	}

	@Test
	public void phoneIdentityAndProviderComeFromTelephony() {
		shadowOf(fly.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowTelephonyManager telephony = shadowOf(fly.getSystemService(TelephonyManager.class));
		telephony.setDeviceId("860000000000001");
		assertEquals("860000000000001", Helper.getIMEI());
		// The first five digits of the IMSI choose the provider: 46007 gives ChinaMobile, 46006
		// ChinaUnicom and 46005 ChinaTelecom, while 310260 and a null IMSI give null.
		String[][] cases = {{"460071234567890", "ChinaMobile"}, {"460061234567890", "ChinaUnicom"},
				{"460051234567890", "ChinaTelecom"}, {"310260000000000", null}, {null, null}};
		for (String[] c : cases) {
			telephony.setSubscriberId(c[0]);
			assertEquals(c[0], Helper.getIMSI());
			assertEquals(c[1], Helper.getProvider());
		}
	}

	@Test
	public void channelComesFromMmiapXml() {
		assertEquals("2200123456", Helper.getChannel());
		// A channel file that cannot be found gives the fallback "unknow".
		assertEquals("unknow", Helper.getMobileChannel("missing.xml", fly));
	}

	@Test
	public void versionIsTheManifestsVersionName() {
		assertEquals("1.2", Helper.getVersion());
	}

	@Test
	public void metaDataReadsIntsAndStrings() {
		assertEquals(2, Helper.getAppMetaDataInt(fly, "shell"));
		assertEquals("mm", Helper.getAppMetaDataString(fly, "test"));
		// A missing key reads as 0 for ints and as null for strings.
		assertEquals(0, Helper.getAppMetaDataInt(fly, "missing"));
		assertNull(Helper.getAppMetaDataString(fly, "missing"));
	}
}
