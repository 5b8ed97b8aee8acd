/*
 * Decides whether a purchase is this app's ad-free product in purchase state 0, either from a
 * purchase record or from its three fields passed directly; the record overload only unpacks the
 * fields and delegates.
 */
package peltaren.android.gallerylocklite.google.billing;

import android.content.Context;

import peltaren.android.common.google.billing.InAppPurchasedDataVO;
import peltaren.android.gallerylocklite.R;

public class InAppPurchaseUtil {
	/** 광고 제거 in-app 구매(구입)았는지 체크
	 */
	public static final boolean isAdsFreePurchase(Context context, InAppPurchasedDataVO responseData) {
		return isAdsFreePurchase(context, responseData.getProductId(), responseData.getPackageName(), responseData.getPurchaseState());
	}

	/**
	 * productId and packageName must be non-null, because equals is called on them; the product id
	 * is compared with a string resource and the package with the running app's package.
	 */
	public static final boolean isAdsFreePurchase(Context context, String productId, String packageName, int purchaseState) {
		if (!productId.equals(context.getString(R.string.inapp_product_id_ad_free))) {
			return false;
		}

		if (!packageName.equals(context.getPackageName())) {
			return false;
		}

		if (purchaseState != 0) {
			return false;
		}
		return true;
	}
}
