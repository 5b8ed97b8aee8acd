/*
 * Shared constants for the bound in-app billing service: the API version, the bind target, the
 * product type, response and purchase-state codes, the activity request code, and the Bundle keys
 * that replies are read by.
 */
package peltaren.android.common.google.billing;

/**
 * in-app 상수
 * 
 */
public interface InAppBillingConstants {

	public static final int IN_APP_VERSION = 3;
	public static final String IN_APP_BILLING_SERVICE_PACKAGE = "com.android.vending";
	public static final String IN_APP_BILLING_INTENT_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String IN_APP_BILLING_TYPE_IN_APP = "inapp";
	
	/**
	 * Replies carry their status under RESPONSE_CODE, and both InAppBillingService and
	 * InAppBillingUtil treat only this value as success.
	 */
	public static final int IN_APP_BILLING_RESPONSE_CODE_SUCCESS = 0;
	
	/**
	 * 성공시
	 */
	public static final int PURCHASE_STATE_PURCHASED = 0;
	/**
	 * 구매 취소시
	 */
	public static final int PURCHASE_STATE_CANCELED = 1;
	/**
	 * 구매 환불시
	 */
	public static final int PURCHASE_STATE_REFUNDED = 2;
	
	/**
	 * Passed to startIntentSenderForResult in InAppBillingService.buy, so the activity can match
	 * the purchase screen's result by this code.
	 */
	public static final int INTENT_REQUEST_CODE_IN_APP_BUY = 0x1202;
	
	public static final String IN_APP_BILLING_BUNDLE_DATA_NAME_RESPONSE_CODE = "RESPONSE_CODE";
	public static final String IN_APP_BILLING_BUNDLE_DATA_NAME_ITEM_ID_LIST = "ITEM_ID_LIST";
	public static final String IN_APP_BILLING_BUNDLE_DATA_NAME_DETAILS_LIST = "DETAILS_LIST";
	public static final String IN_APP_BILLING_BUNDLE_DATA_NAME_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	public static final String IN_APP_BILLING_BUNDLE_DATA_NAME_BUY_INTENT = "BUY_INTENT";
	public static final String IN_APP_BILLING_BUNDLE_DATA_NAME_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String IN_APP_BILLING_BUNDLE_DATA_NAME_INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
}
