/*
 * Offers getters only, with no setters or constructor arguments: Gson fills the private fields by
 * reflection, matching the JSON keys of the purchase data to these field names.
 */
package peltaren.android.common.google.billing;

/**
 * in-app 구매 데이터 (INAPP_PURCHASE_DATA json, gson 으로 채움)
 */
public class InAppPurchasedDataVO {

	private String orderId;
	private String packageName;
	private String productId;
	private long purchaseTime;
	// 0 (purchased), 1 (canceled), 2 (refunded)
	private int purchaseState;
	private String developerPayload;
	private String purchaseToken;

	public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getProductId() {
		return productId;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}
}
