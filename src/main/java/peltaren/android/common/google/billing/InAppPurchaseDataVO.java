/*
 * Purchase record that Gson parses from the purchase JSON in InAppBillingUtil.getBuyPurchase. It
 * adds an autoRenewing flag to the fields inherited from InAppPurchasedDataVO, and toString prints
 * every field as bracketed name-value pairs.
 */
package peltaren.android.common.google.billing;

/**
 * in-app 구매 정보
 * 
 */
public class InAppPurchaseDataVO extends InAppPurchasedDataVO {

	// 자동 갱신 여부
	private boolean autoRenewing;

	@Override
	public String toString() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("InAppPurchaseDataVO :: ");
		sbf.append("autoRenewing [").append(this.autoRenewing);
		sbf.append("], orderId [").append(getOrderId());
		sbf.append("], packageName [").append(getPackageName());
		sbf.append("], productId [").append(getProductId());
		sbf.append("], purchaseTime [").append(getPurchaseTime());
		sbf.append("], purchaseState [").append(getPurchaseState());
		sbf.append("], developerPayload [").append(getDeveloperPayload());
		sbf.append("], purchaseToken [").append(getPurchaseToken());
		sbf.append("]");
		return sbf.toString();
	}

	public boolean isAutoRenewing() {
		return autoRenewing;
	}

	/**
	 * Gson fills fields by reflection using their names, so a JSON key autoRenewing sets this
	 * field without calling the setter.
	 */
	public void setAutoRenewing(boolean autoRenewing) {
		this.autoRenewing = autoRenewing;
	}
}
