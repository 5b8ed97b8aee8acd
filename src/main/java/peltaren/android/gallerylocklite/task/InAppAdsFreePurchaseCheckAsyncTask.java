/*
 * Binds the in-app billing service in the background and, once it connects, checks whether any
 * owned purchase is the ads-free item. The result is written to AppInfoPreferencesManager and
 * AdsManager and announced by a local broadcast. When billing is unsupported nothing is written,
 * and exceptions are swallowed. checkAfterUnbind decides whether the service is unbound after the
 * check.
 */
package peltaren.android.gallerylocklite.task;

import android.content.Context;

import java.util.List;

import peltaren.android.common.google.billing.InAppBillingService;
import peltaren.android.common.google.billing.InAppPurchasedDataVO;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.google.billing.InAppPurchaseUtil;
import peltaren.android.gallerylocklite.receiver.local.LocalBroadcastSender;
import peltaren.android.gallerylocklite.resource.preference.AppInfoPreferencesManager;

public class InAppAdsFreePurchaseCheckAsyncTask extends ParallelAsyncTask<Void[], Integer, Void>
		implements InAppBillingService.OnInAppBillingServiceListener {
	private final Context context;
	private final boolean checkAfterUnbind;
	private InAppBillingService inappService;

	public InAppAdsFreePurchaseCheckAsyncTask(Context context, boolean checkAfterUnbind) {
		super();
		this.context = context;
		this.checkAfterUnbind = checkAfterUnbind;
	}

	@Override
	protected Void doInBackground(Void[]... params) {
		// doInBackground only starts the bind; the purchase check runs later in
		// onConnectedService.
		inappService = new InAppBillingService(context, this);
		inappService.bindService();

		return null;
	}

	@Override
	public void onConnectedService() {
		try {
			if(inappService.isBillingSupported()) {
				boolean adsFreeByInApp = false;
				
				List<InAppPurchasedDataVO> purchasedList = inappService.getPurchases();
				if(purchasedList != null && !purchasedList.isEmpty()) {
					for(InAppPurchasedDataVO vo : purchasedList) {
						if(InAppPurchaseUtil.isAdsFreePurchase(context, vo)) {
							adsFreeByInApp = true;
							break;
						}
					}
				}

				// Written even when false, so a purchase list with no ads-free item clears an
				// earlier true value.
				AppInfoPreferencesManager.getManager(context).setAdsFreeByInApp(adsFreeByInApp);
				AdsManager.getManager().setAdsFreeByInApp(adsFreeByInApp);

				// send broadcast and reload ad banner when ads free InApp purchase status change
				LocalBroadcastSender.sendChangeStatusAdsFree(context);
			}
		}
		catch(Exception e) {
		}
		finally {
			// Without checkAfterUnbind the connection stays open and the reference is kept until
			// onDisconnectedService clears it.
			if(checkAfterUnbind && inappService != null) {
				inappService.unbindService();
				inappService = null;
			}
		}
	}

	@Override
	public void onDisconnectedService() {
		if(inappService != null) {
			inappService = null;
		}
	}
}
