/*
 * Lets the user browse the external storage directory tree in a dialog, then exports the selected
 * locked media to the chosen folder. The folder list is shared state: getFolderList fills
 * listFolder for selectedFolderPath, and both the adapter and the click listener read it. Below
 * the root, row 0 is a ".." entry and folder rows shift down by one. Select copies the items into
 * AppDataManager and starts LockMediaExpertService with the folder path as an extra. It then posts
 * a message so the listener hears of the start through the handler.
 */
package peltaren.android.gallerylocklite.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import peltaren.android.common.context.ResourceGetter;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.BaseAct;
import peltaren.android.gallerylocklite.act.BaseFragmentAct;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.service.LockMediaExpertService;
import peltaren.android.gallerylocklite.view.ToastPopupWindow;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;

/**
 * 잠금 컨텐츠 추출 처리 관련
 *
 */
public class LockMediaExportProcess {
	private Activity ownerActivity = null;
	/** 외부 SDcard 루트 폴더 경로 */
	private String sdcardFoldPath = null;
	/** 지금선택한 listFiles 인덱스 */
	private int selectIndex = -1;
	/** 지금선택한 폴더 경로(리스트에 표시중인폴더경로) */
	private String selectedFolderPath = null;
	private ListView listView = null;
	private FolderListAdapter listAdapter = null;
	/**
	 * Captured once in the constructor; comparing selectedFolderPath with it decides whether the
	 * ".." row exists.
	 */
	private String rootSdcardFoldPath = null;
	/** 폴더 리스트 */
	private List<File> listFolder = null;
	/** 선택된 아이템 리스트 */
	private List<LockVO> selectedItemList = null;
	/** 이벤트 처리 리스너 */
	private OnLockMediaExportListener listener = null;

	/** Handler 객체 */
	private SelfHandler selfHandler = new SelfHandler(this);

	public LockMediaExportProcess(Activity activity, OnLockMediaExportListener l) {
		this.ownerActivity = activity;
		this.listener = l;
		this.rootSdcardFoldPath = Environment.getExternalStorageDirectory().getAbsolutePath();

		listFolder = new ArrayList<File>();
	}

	/** 컨텐츠 추출 잠금 실행 */
	public void executeExport(List<LockVO> selectedItemList) {
		// 현재 내보내기 작업이 진행되고있다면...
		if (AppDataManager.getManager().isExporting()) {
			// 알림 메세지
			AlertCommonDialog.showDialog(ownerActivity,
					ResourceGetter.getString(ownerActivity, R.string.str_dlg_export_already_running),
					true, ResourceGetter.getString(ownerActivity, R.string.str_btn_confirm), null);
			// Only one export at a time: while AppDataManager reports one running, a notice is
			// shown and the selection is not stored.
			return;
		}

		this.selectedItemList = selectedItemList;
		// An empty selection opens no dialog.
		if (selectedItemList.size() > 0) {
			String currRootSdcardFoldPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			selectedExportFolder(currRootSdcardFoldPath);
		}
	}

	/**
	 * 이동할 폴더 선택 다이얼로그를 표시한다.
	 */
	private void selectedExportFolder(final String path) {
		// Each call builds a new list and adapter, and the adapter constructor resets browsing to
		// the storage root.
		AlertDialog.Builder builder = new AlertDialog.Builder(ownerActivity);
		builder.setTitle("Select Directory");

		listView = new ListView(ownerActivity);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setPadding(5, 5, 5, 5);
		builder.setView(listView);

		listAdapter = new FolderListAdapter(ownerActivity);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FolderListAdapter.ViewWrapper wrapper = (FolderListAdapter.ViewWrapper)view.getTag();
				// At the root, positions map directly to listFolder. Elsewhere, position 0 goes to
				// the parent folder and position n goes to listFolder.get(n - 1). For example,
				// inside Music with [A, B], tapping row 2 opens B.
				if (selectedFolderPath.equals(rootSdcardFoldPath)) {
					selectedFolderPath = listFolder.get(position).getAbsolutePath();
				} else {

					if ("..".equals(wrapper.getFolderName())) {
						File root = new File(selectedFolderPath);
						File parentFolder = root.getParentFile();
						selectedFolderPath = parentFolder.getAbsolutePath();
					} else {
						selectedFolderPath = listFolder.get(position - 1).getAbsolutePath();
					}
				}

				// listFolder must be refilled before notifyDataSetChanged, since getCount and
				// getView read it.
				getFolderList(selectedFolderPath);
				listAdapter.notifyDataSetChanged();
			}
		});

		builder.setPositiveButton(R.string.str_btn_select, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 잠금 컨텐츠 내보내기 요청
				AppDataManager.getManager().setExportLockMediaList(new ArrayList<LockVO>(selectedItemList));

				// 잠금 컨텐츠 내보내기 시작
				Intent serviceIntent = new Intent(ownerActivity, LockMediaExpertService.class);
				// The service receives the folder shown in the list when select was pressed.
				serviceIntent.putExtra("gallery_lock.export.save.path", selectedFolderPath);
				ownerActivity.startService(serviceIntent);

				// Uses the app's own toast when the activity is one of its base classes, and falls
				// back to a platform Toast otherwise.
				if (ownerActivity instanceof BaseAct) {
					((BaseAct)ownerActivity).showToast(ToastPopupWindow.ToastType.TOAST_SUCCESS, R.string.str_toast_export_lock_media_start);
				} else if (ownerActivity instanceof BaseFragmentAct) {
					((BaseFragmentAct)ownerActivity).showToast(ToastPopupWindow.ToastType.TOAST_SUCCESS, R.string.str_toast_export_lock_media_start);
				} else {
					Toast.makeText(ownerActivity, R.string.str_toast_export_lock_media_start, Toast.LENGTH_SHORT).show();
				}

				// The listener is called later from the message queue, after the service start has
				// been requested.
				selfHandler.sendEmptyMessage(R.id.handle_msg_lock_media_export_start);
			}
		});

		builder.setNegativeButton(R.string.str_btn_cancel, null);
		builder.show();
	}

	/**
	 * 폴더 리스트를 가져온다.
	 */
	private void getFolderList(String path) {
		// Rebuilds listFolder in place with subfolders only, skipping names that start with a dot.
		// An unreadable path yields an empty list. Names are sorted with String.compareTo, so
		// uppercase sorts before lowercase.
		File f = new File(path);
		File[] files = f.listFiles();

		listFolder.clear();
		// 읽을 수 없는 폴더는 빈 목록으로 처리
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory() && !file.getName().startsWith(".")) {
					listFolder.add(file);
				}
			}
		}

		// If sorting throws, the exception is discarded and the folders stay in listing order.
		try {
			Collections.sort(listFolder, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {
					return lhs.getName().compareTo(rhs.getName());
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Items are plain positions; the row text comes from listFolder and selectedFolderPath at draw
	 * time.
	 */
	class FolderListAdapter extends BaseAdapter {
		private ViewWrapper wrapper = null;

		public FolderListAdapter(Activity activity) {
			selectedFolderPath = new File(rootSdcardFoldPath).getAbsolutePath();

			getFolderList(selectedFolderPath);
		}

		@Override
		public Integer getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// The extra row is the ".." entry, shown everywhere except the root.
			if (selectedFolderPath.equals(rootSdcardFoldPath)) {
				return listFolder.size();
			} else {
				return listFolder.size() + 1;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				LayoutInflater vi = (LayoutInflater)ownerActivity.getSystemService(
						Activity.LAYOUT_INFLATER_SERVICE);
				view = vi.inflate(R.layout.item_export_folder, null);

				wrapper = new ViewWrapper(view);
				view.setTag(wrapper);
			} else {
				// Recycled rows reuse their wrapper, so the name set below replaces the row's old
				// one.
				wrapper = (ViewWrapper)view.getTag();
			}

			if (selectedFolderPath.equals(rootSdcardFoldPath)) {
				// 해당 컴포넌트에 값을 설정합니다.
				wrapper.setFolderName(listFolder.get(position).getName());
			} else {

				if (position == 0) {
					wrapper.setFolderName("..");
				} else {
					wrapper.setFolderName(listFolder.get(position - 1).getName());
				}
			}

			return view;
		}

		/**
		 * Stores the displayed folder name so the click listener can recognise the ".." row.
		 */
		class ViewWrapper {
			private View baseView = null;
			private TextView tvFolder = null;
			/** 폴더명 */
			private String folderName = null;

			protected ViewWrapper(View base) {
				this.baseView = base;

				if (base != null) {
					tvFolder = (TextView)base.findViewById(R.id.tvFolder);
				}
			}

			public String getFolderName() {
				return folderName;
			}

			public void setFolderName(String folderName) {
				this.folderName = folderName;

				tvFolder.setText(folderName);
			}
		}
	}

	/**
	 * A weak reference, so a pending start message does not keep the process alive; it is dropped
	 * once collected.
	 */
	static class SelfHandler extends Handler {
		WeakReference<LockMediaExportProcess> refer;

		SelfHandler(LockMediaExportProcess service) {
			refer = new WeakReference<LockMediaExportProcess>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			LockMediaExportProcess service = refer.get();
			if (service == null) {
				return;
			}

			switch (msg.what) {
			case R.id.handle_msg_lock_media_export_start:
				if (service.listener != null) {
					service.listener.onStartLockMediaExport();
				}
				break;
			}
		}
	}

	/** 컨텐츠 추출 이벤트 처리 리스너 */
	public interface OnLockMediaExportListener {
		/** 잠금 컨텐츠 추출 시작 */
		public void onStartLockMediaExport();
	}
}
