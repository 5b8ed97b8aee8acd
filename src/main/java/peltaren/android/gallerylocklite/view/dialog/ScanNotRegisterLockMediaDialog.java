/*
 * Looks for locked media that the app has not registered and offers to recover it. Showing the
 * dialog fires onShow, which starts a RecoveryTargetScanner. When the scan completes, the listener
 * closes this dialog, keeps the result list and the more-files flag in fields, and posts a message
 * to SelfHandler. The handler then opens one of two alerts: one saying nothing was found, or one
 * offering recovery, whose confirm button hands the list to AppDataManager and starts
 * LockMediaRecoveryService. The ad banner is destroyed on dismiss.
 */
package peltaren.android.gallerylocklite.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.List;

import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.widget.util.DialogUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.BaseAct;
import peltaren.android.gallerylocklite.act.BaseFragmentAct;
import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.data.RecoveryTargetScanner;
import peltaren.android.gallerylocklite.data.vo.RecoveryTargetVO;
import peltaren.android.gallerylocklite.service.LockMediaRecoveryService;
import peltaren.android.gallerylocklite.view.ToastPopupWindow;
import peltaren.android.gallerylocklite.view.ads.AdsMediumBannerView;

/**
 * 미등록 잠금 미디어 검색 다이얼로그
 */
public class ScanNotRegisterLockMediaDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener
{
	/** 잠금 처리 시작 메세지 */
	protected static final int HANDLER_WHAT_START_LOCK_PROCESS = 1;
	
	/** 소유 액티비티 */
	private Activity ownerActivity = null;
	
	/** 중형배너 뷰 */
	private AdsMediumBannerView vwAdsMediumBanner = null;
	
	/** 복구대상 잠금 미디어 리스트 */
	private List<RecoveryTargetVO> recoveryTargetList = null;
	/** 복구대상 미디어 추가 검색 유무 */
	private boolean isMoreRecoveryFiles = false;
	
	/** 핸들러 */
	private SelfHandler selfHandler = new SelfHandler(this);
	
	/**
	 * 생성자
	 */
	public ScanNotRegisterLockMediaDialog(Activity ownerActivity)
	{
		super(ownerActivity);
		
		this.ownerActivity = ownerActivity;
		initial();
	}

	private void initial()
	{
		// setup
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_scan_not_register_lock_media);
		DialogUtil.changeDialogWindowSize(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		// 광고
		vwAdsMediumBanner = (AdsMediumBannerView)findViewById(R.id.vwAdsMediumBanner);
		// With ads removed the banner is hidden and no ad is requested.
		if(AdsManager.getManager().isAdsFree())	// 광고제거 여부 판단
			vwAdsMediumBanner.setVisibility(View.GONE);
		else
			vwAdsMediumBanner.requestMediumBannerAd();
		
		// The user cannot close the scan dialog; it closes itself when the scan completes. The
		// dialog is its own show and dismiss listener, so the scan starts on show and the ad is
		// released on dismiss.
		setCancelable(false);
		setOnShowListener(this);
		setOnDismissListener(this);
	}
	
	@Override
	public void show()
	{
		// When this returns early, onShow never fires, so no scan is started.
		if(ownerActivity == null || ownerActivity.isFinishing())
			return;
		
		super.show();
	}
	
	/**
	 * 광고뷰  해제 
	 */
	private void destoryAd()
	{
		// vwAdsMediumBanner 해제
		if(vwAdsMediumBanner != null)
		{
			// Clearing the field after destroy means a later call finds null and does nothing.
			vwAdsMediumBanner.destroy();
			vwAdsMediumBanner = null;
		}
	}
	
	/**
	 * 미등록된 잠금 미디어 확인 다이얼로그 표시
	 */
	private void showNotRegisteredLockedMedia()
	{
		String message;
		
		// The more-files case uses a separate message that gets the list size and a fixed 200.
		// Otherwise the size fills both placeholders, so 12 files gives 12 and 12.
		if(isMoreRecoveryFiles)
			message = String.format(ResourceGetter.getString(ownerActivity, R.string.str_dlg_message_not_regist_lock_media_more), recoveryTargetList.size(), 200);
		else
			message = String.format(ResourceGetter.getString(ownerActivity, R.string.str_dlg_message_not_regist_lock_media), recoveryTargetList.size(), recoveryTargetList.size());
		
		// The title and the confirm button both use the recovery string, and the No button has no
		// listener, so declining starts nothing.
		AlertCommonDialog.showDialogWithTitle(ownerActivity, R.drawable.ic_repair, ResourceGetter.getString(ownerActivity, R.string.str_btn_recovery), message, true
				, ResourceGetter.getString(ownerActivity, R.string.str_btn_recovery)
				, new AlertCommonDialog.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							// 복구 서비스 시작 
							AppDataManager.getManager().setRecoveryTargetMediaList(recoveryTargetList);
							// The list is stored in AppDataManager before the service is started;
							// the Intent itself carries no extras.
							ownerActivity.startService(new Intent(ownerActivity, LockMediaRecoveryService.class));
							
							// The success toast uses the activity's own showToast when the
							// activity is a BaseAct or BaseFragmentAct, and a plain Toast
							// otherwise.
							if(ownerActivity instanceof BaseAct)
								((BaseAct)ownerActivity).showToast(ToastPopupWindow.ToastType.TOAST_SUCCESS, R.string.str_toast_media_recovery_start);
							else if(ownerActivity instanceof BaseFragmentAct)
								((BaseFragmentAct)ownerActivity).showToast(ToastPopupWindow.ToastType.TOAST_SUCCESS, R.string.str_toast_media_recovery_start);
							else
								Toast.makeText(ownerActivity, R.string.str_toast_media_recovery_start, Toast.LENGTH_SHORT).show();
						}
				}, ResourceGetter.getString(ownerActivity, R.string.str_btn_no), null);
	}
	
	/**
	 * 미등록된 잠금 미디어가 없음을 확인하는 다이얼로그 표시
	 */
	private void showEmptyNotRegisterLockedMedia()
	{
		AlertCommonDialog.showDialog(ownerActivity, ResourceGetter.getString(ownerActivity, R.string.str_dlg_empty_not_register_locked_media), true
				, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm), null);
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		destoryAd();
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		// 복구대상 스캐너 시작
		RecoveryTargetScanner scanner = new RecoveryTargetScanner(ownerActivity, new RecoveryTargetListener());
		scanner.start();
	}
	
	/**
	 * 복구대상 스캐너 리스너 
	 */
	private class RecoveryTargetListener implements RecoveryTargetScanner.RecoveryTargetScannerListener
	{
		@Override
		public void onCompletedScan(List<RecoveryTargetVO> recoveryTargetList, boolean isMoreRecoveryFiles)
		{
			// 다이얼로그 해제 시작
			dismiss();
			
			// 복구대상 리스트 저장
			ScanNotRegisterLockMediaDialog.this.recoveryTargetList = recoveryTargetList;
			// Both fields are written before the message is sent, so the handler sees this scan's
			// list and flag.
			ScanNotRegisterLockMediaDialog.this.isMoreRecoveryFiles = isMoreRecoveryFiles;
			
			// 스캔 완료 핸들러 메세지 전송
			selfHandler.sendEmptyMessage(R.id.handle_msg_scanning_complete);
		}
	}
	
	/**
	 * 핸들러
	 */
	static class SelfHandler extends Handler
	{
		/**
		 * A weak reference keeps a queued message from holding the dialog in memory.
		 */
		WeakReference<ScanNotRegisterLockMediaDialog> refer;
		
		SelfHandler(ScanNotRegisterLockMediaDialog act)
		{
			refer = new WeakReference<ScanNotRegisterLockMediaDialog>(act);
		}
		
		public void handleMessage(Message msg)
		{
			ScanNotRegisterLockMediaDialog act = refer.get();
			if(act == null)
				return;
			
			switch(msg.what)
			{
				case R.id.handle_msg_scanning_complete:
					// This second dismiss makes sure the scan dialog is gone before the next alert
					// opens.
					act.dismiss();
					
					// An empty list shows the nothing-found alert; one or more entries show the
					// recovery offer.
					if(act.recoveryTargetList.size() < 1)
						act.showEmptyNotRegisterLockedMedia();
					else
						act.showNotRegisteredLockedMedia();
					break;
				default:
					break;
			}
		}
	}
}
