/*
 * Checks in the background whether the ad-free period ends within six hours and, if the reminder
 * preference is on, tells the listener; the listener is called from doInBackground, not from
 * onPostExecute.
 */
package peltaren.android.gallerylocklite.task;

import android.content.Context;

import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.gallerylocklite.resource.preference.AdsPreferencesManager;

public class AdFreeUseRemainDialogAsyncTask extends ParallelAsyncTask<Void, Void, Void>{
	private final Context context;
	private final OnShowAdFreeUseRemainDialogListener onShowAdFreeUseRemainDialogListener;
	/**
	 * Six hours: 1000 × 60 × 60 × 6 = 21,600,000 ms.
	 */
	private final long DELAY = 1000 * 60 * 60 * 6;

	public AdFreeUseRemainDialogAsyncTask(Context context, OnShowAdFreeUseRemainDialogListener onShowAdFreeUseRemainDialogListener) {
		super();
		this.context = context;
		this.onShowAdFreeUseRemainDialogListener = onShowAdFreeUseRemainDialogListener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(onShowAdFreeUseRemainDialogListener != null) {
			if(AdsPreferencesManager.getManager(context).isShowAdFreeUseRemainDialog()) {
				long remainMilliseconds = AdsPreferencesManager.getManager(context).getAdsFreeUseLimitTime() - System.currentTimeMillis();
				// A period that has already ended gives a negative remainder, which is also below
				// DELAY, so the listener is called then too.
				if(remainMilliseconds < DELAY) 
					onShowAdFreeUseRemainDialogListener.onShowAdFreeUseRemainDialog();
			}
		}
		return null;
	}
	
	public interface OnShowAdFreeUseRemainDialogListener {
		public void onShowAdFreeUseRemainDialog();
		
	}
}
