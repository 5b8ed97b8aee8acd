/*
 * Pairs a parsed purchase record with its signature string, as built by
 * InAppBillingUtil.getBuyPurchase. Either field can be null when the source Bundle lacks its key,
 * since Gson returns null for null input.
 */
package peltaren.android.common.google.billing;

/**
 * in-app 구매 정보
 * 
 */
public class InAppPurchaseVO {

	// in-app 구매 정보
	private InAppPurchaseDataVO inappPurchaseData;
	// 구매 서명
	private String inappDataSignature;
	
	@Override
	public String toString() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("InAppPurchaseVO :: ");
		// The nested record is appended through its own toString, so the output includes all of
		// its fields, or "null" if it is absent.
		sbf.append("inappPurchaseData [").append(this.inappPurchaseData);
		sbf.append("], inappDataSignature [").append(this.inappDataSignature);
		sbf.append("]");
		return sbf.toString();
	}
	
	public InAppPurchaseDataVO getInappPurchaseData() {
		return inappPurchaseData;
	}

	public void setInappPurchaseData(InAppPurchaseDataVO inappPurchaseData) {
		this.inappPurchaseData = inappPurchaseData;
	}

	public String getInappDataSignature() {
		return inappDataSignature;
	}

	public void setInappDataSignature(String inappDataSignature) {
		this.inappDataSignature = inappDataSignature;
	}
}
