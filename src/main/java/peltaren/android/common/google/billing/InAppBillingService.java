/*
 * Wraps a connection to the in-app billing service. bindService sends the bind intent to the store
 * package, and onServiceConnected stores the proxy and notifies the optional listener. The query
 * and buy methods then call that proxy with the app's package name and the in-app type.
 * InAppBillingUtil checks the reply Bundles and turns them into value objects. Callers must wait
 * for onConnectedService or check isConnected before calling, and should call unbindService when
 * done.
 */
package peltaren.android.common.google.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 인앱빌링 관리
 * 
 */
public class InAppBillingService implements InAppBillingConstants, ServiceConnection {

	private final Context context;
	
	/**
	 * Null until onServiceConnected receives a non-null binder; every remote call in this class
	 * goes through it.
	 */
	private IInAppBillingService inAppBillingService;
	/**
	 * 서비스 연결여부 리스너
	 */
	private OnInAppBillingServiceListener onInAppBillingServiceListener;

	/**
	 * 생성자
	 * 
	 * @param context
	 */
	public InAppBillingService(Context context) {
		this(context, null);
	}

	/**
	 * 생성자
	 * 
	 * @param context
	 * @param onInAppBillingServiceListener
	 */
	public InAppBillingService(Context context,
			OnInAppBillingServiceListener onInAppBillingServiceListener) {
		this.context = context;
		this.onInAppBillingServiceListener = onInAppBillingServiceListener;
	}

	/**
	 * 서비스 바인딩
	 */
	public void bindService() {
		// Android rejects implicit intents for bindService on recent releases, so setPackage pins
		// the intent to the store app.
		Intent serviceIntent = new Intent(IN_APP_BILLING_INTENT_ACTION);
		serviceIntent.setPackage(IN_APP_BILLING_SERVICE_PACKAGE);
		context.bindService(serviceIntent, this,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// A null binder leaves the proxy unset and the listener unnotified, so isConnected stays
		// false.
		if (service != null) {
			this.inAppBillingService = IInAppBillingService.Stub.asInterface(service);
			/* 서비스 연결 리스너 처리 */
			if (this.onInAppBillingServiceListener != null)
				this.onInAppBillingServiceListener.onConnectedService();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		/* 서비스 연결해제 리스너 처리 */
		if (this.onInAppBillingServiceListener != null) {
			this.onInAppBillingServiceListener.onDisconnectedService();
		}
	}

	/**
	 * in-app 상품 상세 조회
	 * 
	 * @param skuId
	 * @return
	 * @throws InAppBillingServiceException
	 */
	public InAppSkuDetailVO getSkuDetail(String skuId)
			throws InAppBillingServiceException {
		// 서비스 바인딩 확인
		Objects.requireNonNull(this.inAppBillingService, "IInAppBillingService is null.");

		// The query takes a list of product ids; here it holds only the requested one, which is
		// why InAppBillingUtil reads just the first detail entry.
		Bundle querySkus = new Bundle();
		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(skuId);
		querySkus.putStringArrayList(
				IN_APP_BILLING_BUNDLE_DATA_NAME_ITEM_ID_LIST, skuList);

		Bundle skuDetails = null;
		try {
			// 정보 호출
			skuDetails = this.inAppBillingService.getSkuDetails(
					IN_APP_VERSION, context.getPackageName(),
					IN_APP_BILLING_TYPE_IN_APP, querySkus);
		} catch (Exception e) {
			// Failures such as a RemoteException from a dead binder surface as a checked
			// InAppBillingServiceException, with no cause attached.
			throw new InAppBillingServiceException("remote process error.");
		}
		// Throws if the reply's response code is not success, and returns null if the details list
		// is empty.
		return InAppBillingUtil.getSkuDetail(skuDetails);
	}

	/**
	 * in-app 구입 상품 정보 조회
	 * 
	 * @return
	 * @throws InAppBillingServiceException
	 */
	public List<InAppPurchasedDataVO> getPurchases()
			throws InAppBillingServiceException {

		Bundle inappBundle = null;
		
		// The last argument to getPurchases is the continuation token, and null requests the
		// listing from its start.
		try {
			// 구입 상품 호출
			inappBundle = this.inAppBillingService.getPurchases(
					IN_APP_VERSION, context.getPackageName(),
					IN_APP_BILLING_TYPE_IN_APP, null);
		} catch (Exception e) {
			throw new InAppBillingServiceException("remote process error.");
		}
		return InAppBillingUtil.getPurchases(inappBundle);
	}

	/**
	 * 구매
	 * 
	 * @param activity
	 * @param skuId
	 * @throws InAppBillingServiceException
	 */
	public void buy(Activity activity, String skuId)
			throws InAppBillingServiceException {
		try {
			// The last argument is the developer payload, passed here as null.
			Bundle buyIntentBundle = this.inAppBillingService.getBuyIntent(
					IN_APP_VERSION, context.getPackageName(), skuId,
					IN_APP_BILLING_TYPE_IN_APP, null);
			int buyIntentResponse = buyIntentBundle
					.getInt(IN_APP_BILLING_BUNDLE_DATA_NAME_RESPONSE_CODE);
			
			if (buyIntentResponse != IN_APP_BILLING_RESPONSE_CODE_SUCCESS) {
				throw new InAppBillingServiceException("in-app service error : "
						+ buyIntentResponse);
			}
			PendingIntent pendingIntent = buyIntentBundle
					.getParcelable(IN_APP_BILLING_BUNDLE_DATA_NAME_BUY_INTENT);
			// A null PendingIntent does nothing. Otherwise the purchase outcome is not returned
			// here; it reaches the activity's onActivityResult later under
			// INTENT_REQUEST_CODE_IN_APP_BUY.
			if (pendingIntent != null) {
				// 구매창 제어 작동
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
						INTENT_REQUEST_CODE_IN_APP_BUY, new Intent(), Integer.valueOf(0),
						Integer.valueOf(0), Integer.valueOf(0));
			}
		} catch (Exception e) {
			// This catch also takes the non-success exception thrown above, so the caller receives
			// it as the cause of a "remote process error".
			throw new InAppBillingServiceException("remote process error.", e);
		}
	}

	/**
	 * 결제 시스템 지원여부 확인
	 * 
	 * @return
	 * @throws InAppBillingServiceException
	 */
	public boolean isBillingSupported() throws InAppBillingServiceException {
		try {
			int response = this.inAppBillingService.isBillingSupported(
					IN_APP_VERSION, context.getPackageName(),
					IN_APP_BILLING_TYPE_IN_APP);
			// A non-success code returns false; only a failed remote call throws.
			if (response == IN_APP_BILLING_RESPONSE_CODE_SUCCESS) {
				return true;
			}
		} catch (Exception e) {
			throw new InAppBillingServiceException("remote process error.");
		}
		return false;
	}

	/**
	 * 서비스 언바인딩
	 */
	public void unbindService() {
		// Requires an earlier bindService. The listener is not called here, because Android calls
		// onServiceDisconnected only when the service is lost, not on unbind.
		context.unbindService(this);
	}

	/**
	 * 서비스 연결여부 리스너 조회
	 * 
	 * @return
	 */
	public OnInAppBillingServiceListener getOnInAppBillingServiceListener() {
		return onInAppBillingServiceListener;
	}

	/**
	 * 서비스 연결여부 리스너 설정
	 * 
	 * @param onInAppBillingServiceListener
	 */
	public void setOnInAppBillingServiceListener(OnInAppBillingServiceListener onInAppBillingServiceListener) {
		this.onInAppBillingServiceListener = onInAppBillingServiceListener;
	}

	/**
	 * 서비스 연결여부 확인
	 * 
	 * @return
	 */
	public boolean isConnected() {
		// True once onServiceConnected has stored a proxy; nothing in this class sets the proxy
		// back to null.
		return this.inAppBillingService != null;
	}

	/**
	 * 연결된 in-app 서비스 조회
	 * 
	 * @return
	 */
	public IInAppBillingService getInAppBillingService() {
		return this.inAppBillingService;
	}
	
	/**
	 * 인터페이스: OnInAppBillingServiceListener
	 * - 서비스 연결여부 리스너
	 *
	 */
	public interface OnInAppBillingServiceListener {
		/**
		 * 서비스 연결 함수
		 */
		void onConnectedService();

		/**
		 * 서비스 연결해제 함수
		 */
		void onDisconnectedService();
	}
}
