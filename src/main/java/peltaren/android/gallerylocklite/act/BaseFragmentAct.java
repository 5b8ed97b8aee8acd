/*
 * Base activity for the app's screens that gathers their shared behaviour: a popup toast that
 * hides itself through a delayed handler message, banner and interstitial ads that follow the
 * ads-free status, storage permission requests, toasts passed back as activity results, and alert
 * dialog helpers. A child activity calls setActivityResultForToastMessage before it finishes, and
 * the parent's onActivityResult reads the same two extras and shows the toast. The ads-free
 * receiver registered in onCreate calls back into changeStatusAdsFree. onDestroy dismisses a
 * showing toast, unregisters that receiver and destroys both ad views.
 */
package peltaren.android.gallerylocklite.act;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;

import peltaren.android.common.context.ResourceGetter;
import peltaren.android.gallerylocklite.IntentConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.SafeGalleryApplication;
import peltaren.android.gallerylocklite.app.HandlerMessageConstants;
import peltaren.android.gallerylocklite.config.AppConfig;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.receiver.ScreenReceiver;
import peltaren.android.gallerylocklite.receiver.local.ChangeStatusAdsFreeReceiver;
import peltaren.android.gallerylocklite.view.ToastPopupWindow;
import peltaren.android.gallerylocklite.view.ToastPopupWindow.ToastType;
import peltaren.android.gallerylocklite.view.ads.AdsBannerView;
import peltaren.android.gallerylocklite.view.ads.AdsInterstitialView;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;

abstract public class BaseFragmentAct
	extends FragmentActivity
	implements ChangeStatusAdsFreeReceiver.OnChangeStatusAdsFreeListener
{
	/* request code */
	protected static final int REQUEST_CODE_GRANT_PERMISSIONS = 5904;

	/**
	 * Receives the delayed hide message posted by showToast and dismisses the toast; the activity
	 * is read through a weak reference, and once it has been cleared the message does nothing.
	 */
	class ToastHandler
		extends Handler
	{
		WeakReference<BaseFragmentAct> refer = null;

		ToastHandler(BaseFragmentAct activity)
		{
			refer = new WeakReference<BaseFragmentAct>(activity);
		}

		public void handleMessage(Message msg)
		{
			BaseFragmentAct activity = refer.get();
			if (activity == null)
			{
				return;
			}

			// Only the toast-hide message is handled; any other what value is ignored.
			switch (msg.what)
			{
				/* dismiss the toast window */
				case HandlerMessageConstants.WHAT_TOAST_HIDE :
					activity.hideToast();
					break;
			}
		}
	}

	/* handler */
	private ToastHandler toastHandler = new ToastHandler(this);

	/* window */
	private ToastPopupWindow toastWindow;

	/* view - ads */
	protected AdsBannerView vwAdsBanner;
	protected AdsInterstitialView vwAdsInterstitial;

	/* receiver */
	private ChangeStatusAdsFreeReceiver receiverChangeStatusAdsFree;
	/**
	 * Created with the activity but registered only by registerScreenOffReceiver, so subclasses
	 * must pair that call with unregisterScreenOffReceiver.
	 */
	protected ScreenReceiver screenReceiver = new ScreenReceiver();

    @Override
    protected void onActivityResult(
    		int requestCode,
    		int resultCode,
    		Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on the result code, not the request code, so any launched activity that sets
        // INTENT_RESULT_SHOW_TOAST produces a toast here.
        switch (resultCode)
        {
        	/* result carrying a toast message */
        	case IntentConstants.INTENT_RESULT_SHOW_TOAST :
            {
            	// The message extra is required; a missing type extra falls back to an info toast,
            	// so a result carrying only a message shows as TOAST_INFO.
            	if (data.hasExtra("intent.bndl.toast.msg"))
            	{
		        	ToastType type = (ToastType)data.getSerializableExtra("intent.bndl.toast.type");
		        	if (type == null)
		        	{
		        		type = ToastType.TOAST_INFO;
		        	}
		        	showToast(type, data.getStringExtra("intent.bndl.toast.msg"));
            	}
        		break;
			}
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy; while registered, changes of the ads-free
		// status reach onChangeStatusAdsFree.
		receiverChangeStatusAdsFree = new ChangeStatusAdsFreeReceiver(this);
	    receiverChangeStatusAdsFree.registerReceiver(this);
	}

	@Override
	public boolean onSearchRequested()
	{
		// Returning false keeps the search UI from opening.
		return false;
	}

	public abstract void onRealBackPressed();

    @Override
    protected void onDestroy()
    {
    	super.onDestroy();

    	// A toast that is not showing is left as is; a showing one is dismissed so its window is
    	// not left attached to a destroyed activity.
    	if (toastWindow != null && toastWindow.isShowing())
        {
        	toastWindow.dismiss();
        	toastWindow = null;
        }

        if (receiverChangeStatusAdsFree != null)
        {
        	receiverChangeStatusAdsFree.unregisterReceiver(this);
        }

		if (vwAdsBanner != null)
		{
			vwAdsBanner.destroy();
			vwAdsBanner = null;
		}

		if (vwAdsInterstitial != null)
		{
			vwAdsInterstitial.destroy();
			vwAdsInterstitial = null;
		}
	}

	/** check granted permissions */
	public boolean isGrantPermissions()
	{
		// Both read and write storage must be granted; if either is denied the result is false.
		return
			ContextCompat.checkSelfPermission(
				this,
				Manifest.permission.READ_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED &&
			ContextCompat.checkSelfPermission(
				this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED;
	}

	/** request permissions */
	public void requestGrantPermission()
	{
		ActivityCompat.requestPermissions(
			this,
			new String[]
			{
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
			},
			REQUEST_CODE_GRANT_PERMISSIONS);
	}

	/** called with the result of the permission request **/
	@Override
    public void onRequestPermissionsResult(
    		int requestCode,
    		String[] tarPermissions,
    		int[] grantResult)
	{
        if (requestCode == REQUEST_CODE_GRANT_PERMISSIONS)
        {
	        // Media data loads only when exactly two results come back and both are granted. For
	        // example, [GRANTED, DENIED] or an empty array from a cancelled request both finish
	        // the activity.
	        if (grantResult.length == 2 &&
	        	grantResult[0] == PackageManager.PERMISSION_GRANTED &&
	        	grantResult[1] == PackageManager.PERMISSION_GRANTED)
	        {
	        	((SafeGalleryApplication)getApplicationContext()).loadMediaData();
	        }
	        else
	        {
	        	finish();
	        }
        }
	}

    /** resume interstitial advertisement */
    protected void resumeInterstitialAd()
    {
    	if (vwAdsInterstitial != null)
    	{
    		vwAdsInterstitial.resumeAd();
    	}
	}

    protected void pauseInterstitialAd()
    {
    	if (vwAdsInterstitial != null)
    	{
    		vwAdsInterstitial.pauseAd();
    	}
    }

    protected boolean showInterstitialAd()
    {
    	// Ads-free short-circuits. The method returns true only when an ad was actually shown, so
    	// callers can tell whether to continue their own flow.
    	if (AdsManager.getManager().isAdsFree())
    	{
    		return false;
    	}
    	if (vwAdsInterstitial != null && vwAdsInterstitial.isInterstitialAdLoadCompleted())
    	{
    		vwAdsInterstitial.showAd();
    		return true;
    	}
    	return false;
    }

    /** initialize advertisements */
    protected boolean initializedAd = false;
    /**
     * The banner is looked up again on every call, while the interstitial is created at most once
     * per activity because of initializedAd. Only MainAct, LockImageViewerAct and
     * CameraImageViewerAct get an interstitial; other subclasses keep it null, so the show, pause
     * and resume helpers do nothing for them.
     */
    protected synchronized void initializeAd()
	{
		/* initialize banner-ad */
		vwAdsBanner = (AdsBannerView)findViewById(R.id.vwAdsBanner);
        if (vwAdsBanner != null)
        {
        	if (AdsManager.getManager().isAdsFree())
        	{
        		vwAdsBanner.setVisibility(View.GONE);
        	}
        	else
        	{
        		vwAdsBanner.requestBannerAd();
        	}
        }

		/* initialize interstitial-ad */
	    if (initializedAd == false && AdsManager.getManager().isAdsFree() == false)
	    {
	        AppConfig apcfg = AppDataManager.getManager().getAppConfig();

	        // Each kind of screen reads its own show frequency from AppConfig, and the main screen
	        // uses its own request method.
	        if (this instanceof MainAct)
	        {
	        	vwAdsInterstitial = new AdsInterstitialView(
	        		this,
	        		apcfg.getInterstitial_main_show_frequency());
	        	vwAdsInterstitial.requestInterstitialAdForMain();
			}
	        else if (this instanceof LockImageViewerAct ||
	        		 this instanceof CameraImageViewerAct)
	        {
	        	vwAdsInterstitial = new AdsInterstitialView(
	        		this,
	        		apcfg.getInterstitial_viewer_show_frequency());
	        	vwAdsInterstitial.requestInterstitialAd();
			}
	    }

	    // Set even when ads-free, so turning ads-free off later in the same activity does not
	    // create an interstitial here.
	    initializedAd = true;
	}

    /** change status advertisements */
    protected void changeStatusAdsFree()
	{
		/* update banner-ad visibility */
		vwAdsBanner = (AdsBannerView)findViewById(R.id.vwAdsBanner);
        if (vwAdsBanner != null)
        {
        	if (AdsManager.getManager().isAdsFree())
        	{
        		vwAdsBanner.setVisibility(View.GONE);
        	}
        	else
        	{
        		vwAdsBanner.setVisibility(View.VISIBLE);
        	}
        }
    }

    /* set activity-result - toast */
    protected void setActivityResultForToastMessage(
    		ToastType toastType,
    		int msgId)
    {
    	Intent intent = new Intent();

    	// These keys must match the ones read in onActivityResult, or the parent shows nothing.
    	intent.putExtra("intent.bndl.toast.type", toastType);
    	intent.putExtra("intent.bndl.toast.msg", ResourceGetter.getString(this, msgId));
        setResult(IntentConstants.INTENT_RESULT_SHOW_TOAST, intent);
    }

    protected void setActivityResultForToastMessage(
			ToastType toastType,
			String msg)
	{
		Intent intent = new Intent();

		intent.putExtra("intent.bndl.toast.type", toastType);
		intent.putExtra("intent.bndl.toast.msg", msg);
		setResult(IntentConstants.INTENT_RESULT_SHOW_TOAST, intent);
	}

    /** run-on-UI job */
	public void runOnUIBackendJob(final Runnable runnable)
	{
		(new Thread(
			new Runnable()
		{
    		@Override
    		public void run()
    		{
    			// The new thread only posts the runnable to the UI thread, so the job itself runs
    			// on the main thread after the work already queued there.
    			runOnUiThread(runnable);
    		}
    	})).start();
	}

	protected void registerScreenOffReceiver()
	{
	    // Listens for both screen-on and screen-off broadcasts.
	    IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
	    filter.addAction(Intent.ACTION_SCREEN_OFF);

	    registerReceiver(screenReceiver, filter);
	}

	protected void unregisterScreenOffReceiver()
	{
		// Android throws IllegalArgumentException when unregistering a receiver that is not
		// registered, so this must follow registerScreenOffReceiver.
		unregisterReceiver(screenReceiver);
	}

	@Override
	public void onChangeStatusAdsFree()
	{
		changeStatusAdsFree();
	}

	/** alert-dialog */
	protected void showAlertDialogForConfirmMessage(
		int msgId,
		boolean canCancel,
		AlertCommonDialog.OnClickListener ocl)
	{
		// Uses str_btn_confirm as the default button text.
		showAlertDialogForConfirmMessage(
			msgId,
			canCancel,
			R.string.str_btn_confirm,
			ocl);
	}

	protected void showAlertDialogForConfirmMessage(
		int msgId,
		boolean canCancel,
		int btnTextId,
		AlertCommonDialog.OnClickListener ocl)
	{
		AlertCommonDialog.showDialog(
			this,
			ResourceGetter.getString(this, msgId),
			canCancel,
			ResourceGetter.getString(this, btnTextId),
			ocl);
	}

	protected void showAlertDialogForConfirmMessage(
		String msg,
		boolean canCancel,
		AlertCommonDialog.OnClickListener ocl)
	{
		showAlertDialogForConfirmMessage(
			msg,
			canCancel,
			R.string.str_btn_confirm,
			ocl);
	}

	protected void showAlertDialogForConfirmMessage(
		String msg,
		boolean canCancel,
		int btnTextId,
		AlertCommonDialog.OnClickListener ocl)
	{
		AlertCommonDialog.showDialog(
			this,
			msg,
			canCancel,
			ResourceGetter.getString(this, btnTextId),
			ocl);
	}

	protected void showAlertDialogForQuestionMessage(
		int msgId,
		boolean canCancel,
		int okBtnTextId,
		AlertCommonDialog.OnClickListener okOcl,
		int cancelBtnTextId,
		AlertCommonDialog.OnClickListener cancelOcl)
	{
		AlertCommonDialog.showDialog(
			this,
			ResourceGetter.getString(this, msgId),
			canCancel,
			ResourceGetter.getString(this, okBtnTextId),
			okOcl,
			ResourceGetter.getString(this, cancelBtnTextId),
			cancelOcl);
	}

	protected void showAlertDialogForConfirmMessageWithDelay(
		final int msgId,
		final boolean canCancel,
		final AlertCommonDialog.OnClickListener ocl,
		final int time)
	{
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the UI thread. The delay is in milliseconds, and the strings are
		// resolved only when it ends.
		Handler handler = new Handler();
		handler.postDelayed(
			() ->
			{
				AlertCommonDialog.showDialog(
					BaseFragmentAct.this,
					ResourceGetter.getString(BaseFragmentAct.this, msgId),
					canCancel,
					ResourceGetter.getString(BaseFragmentAct.this, R.string.str_btn_confirm),
					ocl);
			}, time);
	}

	protected void showAlertDialogForQuestionMessageWithDelay(
		final int msgId,
		final boolean canCancel,
		final int okBtnTextId,
		final AlertCommonDialog.OnClickListener okOcl,
		final int cancelBtnTextId,
		final AlertCommonDialog.OnClickListener cancelOcl,
		int time)
	{
		// Same delayed pattern as the confirm variant, but with two buttons and their own
		// listeners.
		Handler handler = new Handler();
		handler.postDelayed(
			() ->
			{
				AlertCommonDialog.showDialog(
					BaseFragmentAct.this,
					ResourceGetter.getString(BaseFragmentAct.this, msgId),
					canCancel,
					ResourceGetter.getString(BaseFragmentAct.this, okBtnTextId),
					okOcl,
					ResourceGetter.getString(BaseFragmentAct.this, cancelBtnTextId),
					cancelOcl);
			}, time);
	}


	/* show toast */
	public void showToast(
		final ToastType tyType,
		final String strMsg)
	{
		// Clears any pending hide message first, so the previous toast's timer cannot close the
		// new toast early.
		hideToast();

		toastWindow = new ToastPopupWindow(this);
		toastWindow.setToastType(tyType);
		toastWindow.setMessage(strMsg);
		toastWindow.setOnDismissListener(
			() ->
			{
				// Clearing the field on dismiss lets later hideToast and onDestroy calls see no
				// toast.
				toastWindow = null;
			});
		toastWindow.show(getWindow().getDecorView());
		// The auto-hide delay comes from the window's own duration.
		toastHandler.sendEmptyMessageDelayed(
			HandlerMessageConstants.WHAT_TOAST_HIDE,
			toastWindow.getDuration());
	}

	/* show toast */
	public void showToast(final ToastType tyType,
								 int nStrId)
	{
		showToast(tyType, ResourceGetter.getString(this, nStrId));
	}

	/* hide toast */
	public void hideToast()
	{
		// Removing the pending message stops a manual hide from leaving a stale timer that would
		// close a toast shown later.
		toastHandler.removeMessages(HandlerMessageConstants.WHAT_TOAST_HIDE);

		if (toastWindow != null && toastWindow.isShowing())
		{
			toastWindow.dismiss();
		}
	}
}
