// Stand-in for the MM billing SDK's Purchase: no billing server. An order answers
// unpaid, unless a test's own call to setPaid(true) has set it paid.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int NOT_PAID = 401;

	private static Purchase instance = null;
	private boolean paid = false;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static String getReason(int code) {
		switch (code) {
			case INIT_OK: return "初始化成功";
			case ORDER_OK: return "订购成功";
			case NOT_PAID: return "未付费";
			default: return "未知结果 " + code;
		}
	}

	/**
	 * Empty here, so the app id, key and mode go nowhere; the MM SDK registers them for later
	 * orders.
	 */
	public void setAppInfo(String appId, String appKey, int mode) {
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		if (!paid) {
			listener.onBillingFinish(NOT_PAID, null);
			return;
		}
		HashMap<String, String> result = new HashMap<String, String>();
		result.put("OrderId", UUID.randomUUID().toString());
		result.put("Paycode", paycode);
		listener.onBillingFinish(ORDER_OK, result);
	}
}
