/*
 * Shows a sort-type picker for audio folders, camera roll folders or locked media. On confirm it
 * saves the choice in preferences, re-sorts the lists held by AppDataManager and asks the listener
 * to refresh. Each show method loads the stored value, copies it into selectSortType and
 * preselects it in the spinner, and a spinner listener then updates selectSortType. Confirming
 * with an unchanged value does nothing. The fields are shared by all three dialogs on one
 * instance, so each show method reloads them before use.
 */
package peltaren.android.gallerylocklite.process;

import android.app.Activity;
import android.view.View;

import peltaren.android.common.context.ResourceGetter;
import com.jaredrummler.materialspinner.MaterialSpinner;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.dialog.SingleSelectItemCommonDialog;
import peltaren.android.gallerylocklite.view.event.OnRefreshRequestListener;

/**
 * @project GalleryLock
 * @brief 소팅 관련 처리 유틸 클래스
 *
 */
public class SortTypeProcess {

	private Activity ownerActivity = null;

	/**
	 * Last saved folder sort value, reloaded from preferences on each show and updated on confirm.
	 */
	private int folderSortType = 0;
	/**
	 * Last saved locked-media sort value; only the lock-media dialog reads or writes it.
	 */
	private int mediaSortType = 0;
	/**
	 * Spinner position currently picked; this is what gets saved, so preferences hold indexes into
	 * array_sort_types.
	 */
	private int selectSortType = 0;
	/**
	 * Decides whether the lock-media confirm saves the folder sort or the file sort.
	 */
	private boolean isFolderType;

	private OnRefreshRequestListener refreshListener = null;

	/**
	 * @brief 생성자
	 */
	public SortTypeProcess(Activity ownerActivity) {
		this.ownerActivity = ownerActivity;
	}

	/**
	 * @brief 생성자
	 */
	public SortTypeProcess(Activity ownerActivity, OnRefreshRequestListener refreshListener) {
		this.ownerActivity = ownerActivity;
		this.refreshListener = refreshListener;
	}

	/**
	 * @brief 오디오 폴더 정렬 타입 다이얼로그를 보여준다.
	 */
	public void showSortTypeDialogForAudio() {
		// The chained assignment starts the picked value equal to the saved one, so confirming
		// without touching the spinner saves nothing.
		selectSortType = folderSortType = PreferencesManager.getManager(ownerActivity).getSortTypeAudioFolder();
		SingleSelectItemCommonDialog dialog = SingleSelectItemCommonDialog.showDialogWithTitle(ownerActivity, -1,
				null, null, true, ResourceGetter.getString(ownerActivity, R.string.str_btn_select),
				new SingleSelectItemCommonDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						//# 순서 정렬 타입 저장
						if (folderSortType != selectSortType) {
							folderSortType = selectSortType;
							PreferencesManager.getManager(ownerActivity).setSortTypeAudioFolder(selectSortType);
							AppDataManager.getManager().sortAudioFolder();
							if (refreshListener != null) {
								refreshListener.requestRefresh();
							}
						}
					}
				}, ResourceGetter.getString(ownerActivity, R.string.str_btn_cancel), null);

		dialog.setSpinnerItems(ownerActivity.getResources().getStringArray(R.array.array_sort_types));
		// The spinner listener is attached only after this preselection, so the starting value
		// reaches selectSortType only through the assignment above.
		dialog.setSelectedItemIndex(selectSortType);

		dialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(MaterialSpinner parent, int position, long id, Object item) {
				selectSortType = position;
			}
		});
	}

	/**
	 * @brief 카메라 롤 폴더 정렬 타입 다이얼로그를 보여준다.
	 */
	public void showSortTypeDialogForCameraRoll() {
		// Same flow as the audio dialog, but with the camera roll folder preference and sort.
		selectSortType = folderSortType = PreferencesManager.getManager(ownerActivity).getSortTypeCameraRollFolder();
		SingleSelectItemCommonDialog dialog = SingleSelectItemCommonDialog.showDialogWithTitle(ownerActivity, -1,
				null, null, true, ResourceGetter.getString(ownerActivity, R.string.str_btn_select),
				new SingleSelectItemCommonDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						//# 순서 정렬 타입 저장
						if (folderSortType != selectSortType) {
							folderSortType = selectSortType;
							PreferencesManager.getManager(ownerActivity).setSortTypeCameraRollFolder(selectSortType);
							AppDataManager.getManager().sortCameraRollFolder();
							if (refreshListener != null) {
								refreshListener.requestRefresh();
							}
						}
					}
				}, ResourceGetter.getString(ownerActivity, R.string.str_btn_cancel), null);

		dialog.setSpinnerItems(ownerActivity.getResources().getStringArray(R.array.array_sort_types));
		dialog.setSelectedItemIndex(selectSortType);

		dialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(MaterialSpinner parent, int position, long id, Object item) {
				selectSortType = position;
			}
		});
	}

	/**
	 * @brief 잠금 미디어 정렬 타입 다이얼로그를 보여준다.
	 */
	public void showSortTypeDialogForLockMedia(int mainViewpagerType) {
		//# 순서 정렬 타입 로딩
		folderSortType = PreferencesManager.getManager(ownerActivity).getSortTypeLockMediaFolder();
		mediaSortType = PreferencesManager.getManager(ownerActivity).getSortTypeLockMedia();

		// The submenu view type of the given tab picks the folder sort or the file sort.
		switch (AppDataManager.getManager().getMainSubmenuViewType(mainViewpagerType)) {
			case LOCKED_FOLDER:
				isFolderType = true;
				selectSortType = folderSortType;
				break;

			case LOCKED_MEDIA:
				isFolderType = false;
				selectSortType = mediaSortType;
				break;

			// For any other view type, isFolderType and selectSortType keep their values from an
			// earlier call on this instance; on a fresh instance those are false and 0.
			default:
				break;
		}

		//# 정렬 타입 선택 다이얼로그 생성
		SingleSelectItemCommonDialog dialog = SingleSelectItemCommonDialog.showDialogWithTitle(ownerActivity, -1,
				null, null, true, ResourceGetter.getString(ownerActivity, R.string.str_btn_select),
				new SingleSelectItemCommonDialog.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isFolderType)
						{
							//# 순서 정렬 타입 저장
							if (folderSortType != selectSortType) {
								folderSortType = selectSortType;
								PreferencesManager.getManager(ownerActivity).setSortTypeLockMediaFolder(selectSortType);
								// One folder sort preference covers all four locked kinds, so
								// every one of them is re-sorted.
								AppDataManager.getManager().sortLockFolder(AppConstants.IMAGE_TYPE);
								AppDataManager.getManager().sortLockFolder(AppConstants.VIDEO_TYPE);
								AppDataManager.getManager().sortLockFolder(AppConstants.WEB_IMAGE_TYPE);
								AppDataManager.getManager().sortLockFolder(AppConstants.AUDIO_TYPE);
								if (refreshListener != null) {
									refreshListener.requestRefresh();
								}
							}
						}
						else
						{
							//# 순서 정렬 타입 저장
							if (mediaSortType != selectSortType) {
								mediaSortType = selectSortType;
								PreferencesManager.getManager(ownerActivity).setSortTypeLockMedia(selectSortType);
								// One file sort preference covers all four locked kinds; files are
								// re-sorted in every folder of each kind.
								AppDataManager.getManager().sortLockFileAllFolder(AppConstants.IMAGE_TYPE);
								AppDataManager.getManager().sortLockFileAllFolder(AppConstants.VIDEO_TYPE);
								AppDataManager.getManager().sortLockFileAllFolder(AppConstants.WEB_IMAGE_TYPE);
								AppDataManager.getManager().sortLockFileAllFolder(AppConstants.AUDIO_TYPE);
								if (refreshListener != null) {
									refreshListener.requestRefresh();
								}
							}
						}
					}
				}, ResourceGetter.getString(ownerActivity, R.string.str_btn_cancel), null);

		dialog.setSpinnerItems(ownerActivity.getResources().getStringArray(R.array.array_sort_types));
		dialog.setSelectedItemIndex(selectSortType);

		dialog.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(MaterialSpinner parent, int position, long id, Object item) {
				selectSortType = position;
			}
		});
	}

	/**
	 * Replaces any constructor listener; dialogs confirmed later use the new one.
	 */
	public void setOnRefreshRequestListener(OnRefreshRequestListener listener) {
		refreshListener = listener;
	}
}
