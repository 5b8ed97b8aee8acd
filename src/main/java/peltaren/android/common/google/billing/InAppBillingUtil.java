/*
 * Turns reply Bundles from the billing service into value objects. Each method first reads
 * RESPONSE_CODE and throws InAppBillingServiceException carrying that code unless it equals
 * success. It then parses the Bundle's JSON strings with Gson and wraps any parse failure in the
 * same exception type, with the cause attached.
 */
package peltaren.android.common.google.billing;

import android.os.Bundle;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 인앱빌링 유틸리티
 * 
 */
public class InAppBillingUtil implements InAppBillingConstants {

	/**
	 * 단일 상품 상세 정보 수신
	 * 
	 * @param skuDetails
	 * @return
	 * @throws InAppBillingServiceException
	 */
	public static InAppSkuDetailVO getSkuDetail(Bundle skuDetails)
			throws InAppBillingServiceException {
		InAppSkuDetailVO data = null;
		// Bundle.getInt returns 0 for a missing key, and 0 equals the success code, so a Bundle
		// without RESPONSE_CODE passes this check.
		int response = skuDetails.getInt(IN_APP_BILLING_BUNDLE_DATA_NAME_RESPONSE_CODE);
		if (response != IN_APP_BILLING_RESPONSE_CODE_SUCCESS)
			throw new InAppBillingServiceException("in-app service error : "
					+ response);
		ArrayList<String> responseList = skuDetails
				.getStringArrayList(IN_APP_BILLING_BUNDLE_DATA_NAME_DETAILS_LIST);
		// Only the first JSON entry is parsed, matching the single-id query built by
		// InAppBillingService.getSkuDetail; an empty list returns null.
		if (!responseList.isEmpty()) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(responseList.get(0),
						InAppSkuDetailVO.class);
			} catch (Exception e) {
				throw new InAppBillingServiceException(
						"in-app response parse error", e);
			}
		}
		return data;
	}

	/**
	 * 구매 정보 취득
	 * 
	 * @param inappBundle
	 * @return
	 * @throws InAppBillingServiceException
	 */
	public static List<InAppPurchasedDataVO> getPurchases(
			Bundle inappBundle) throws InAppBillingServiceException {
		
		int response = inappBundle.getInt(IN_APP_BILLING_BUNDLE_DATA_NAME_RESPONSE_CODE);
		if (response != IN_APP_BILLING_RESPONSE_CODE_SUCCESS)
			throw new InAppBillingServiceException("in-app service error : " + response);
		
		ArrayList<String> responseList = inappBundle.getStringArrayList(
				IN_APP_BILLING_BUNDLE_DATA_NAME_INAPP_PURCHASE_DATA_LIST);
		// Entries are parsed in order and the first bad one aborts the call, so the caller gets
		// either every purchase or an exception; an empty list yields an empty, non-null list.
		List<InAppPurchasedDataVO> data = new ArrayList<InAppPurchasedDataVO>();
		
		if (!responseList.isEmpty()) {
			Gson gson = new Gson();
			for (int i = 0; i < responseList.size(); i++) {
				try {
					InAppPurchasedDataVO purcaseData = gson.fromJson(
									(String) responseList.get(i),
									InAppPurchasedDataVO.class);
					data.add(purcaseData);
				} catch (Exception e) {
					throw new InAppBillingServiceException(
							"in-app response parse error", e);
				}
			}
		}
		return data;
	}

	/**
	 * 구매 정보 취득
	 * 
	 * @param buyIntentBundle
	 * @return
	 * @throws InAppBillingServiceException
	 */
	public static InAppPurchaseVO getBuyPurchase(Bundle buyIntentBundle)
			throws InAppBillingServiceException {
		InAppPurchaseVO data = null;
		int buyIntentResponse = buyIntentBundle.getInt(IN_APP_BILLING_BUNDLE_DATA_NAME_RESPONSE_CODE);
		if (buyIntentResponse != IN_APP_BILLING_RESPONSE_CODE_SUCCESS)
			throw new InAppBillingServiceException("in-app service error : "
					+ buyIntentResponse);
		data = new InAppPurchaseVO();
		// The signature and the purchase JSON come from separate keys. The JSON is parsed into
		// InAppPurchaseDataVO, which adds autoRenewing to the inherited purchase fields.
		String buySignature = buyIntentBundle.getString(IN_APP_BILLING_BUNDLE_DATA_NAME_INAPP_DATA_SIGNATURE);
		data.setInappDataSignature(buySignature);
		Gson gson = new Gson();
		try {
			InAppPurchaseDataVO inAppData = gson.fromJson(
					buyIntentBundle
							.getString(IN_APP_BILLING_BUNDLE_DATA_NAME_INAPP_PURCHASE_DATA),
					InAppPurchaseDataVO.class);
			data.setInappPurchaseData(inAppData);
		} catch (Exception e) {
			throw new InAppBillingServiceException(
					"in-app response parse error", e);
		}
		return data;
	}
}
