/*
 * Lets the user browse external storage in a dialog, pick a zip file and start a background
 * service that imports it. executeImport refuses to start while an import is already running, then
 * sets the root path and opens the dialog. The dialog's list shows folders first and then zip
 * files, both read by getFolderList into the shared listFile. The click handler and the adapter
 * share selectedFolderPath: at the root there is no ".." row, so list positions map straight to
 * listFile; below the root, position 0 is the ".." row and every other entry is shifted down by
 * one.
 */
package peltaren.android.gallerylocklite.process;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.util.FileUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.BaseAct;
import peltaren.android.gallerylocklite.act.BaseFragmentAct;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.service.LockMediaImportService;
import peltaren.android.gallerylocklite.view.ToastPopupWindow;
import peltaren.android.gallerylocklite.view.dialog.AlertCommonDialog;

public class LockMediaImportProcess {
	
	private Activity ownerActivity = null;
	/**
	 * Absolute path of external storage, read once when the object is built.
	 */
	private String sdcardFoldPath = null;
	/**
	 * Browsing starts here, and string equality with this path decides whether the ".." row is
	 * shown.
	 */
	private String rootSdcardFoldPath = null;
	/**
	 * Folder being listed now; it changes on each folder click and is compared with
	 * rootSdcardFoldPath by plain string equality.
	 */
	private String selectedFolderPath = null;
	private ListView listView = null;
	private FolderListAdapter listAdapter = null;
	/**
	 * One list reused by the adapter and the click handler; getFolderList clears and refills it in
	 * place, so the adapter always sees the current folder.
	 */
	private List<File> listFile = null;
	
	/**
	* Creates a new instance of LockMediaImportProcess.
	*
	* @param activity the activity
	*/
	public LockMediaImportProcess(Activity activity) {
		this.ownerActivity = activity;
		this.sdcardFoldPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		this.listFile = new ArrayList<File>();
	}
	
	/**
	* Execute import.
	*/
	public void executeImport() {
		// 실행 중인 import 작업이 있으면 에러 메세지 출력
		if (AppDataManager.getManager().isImporting()) {
			AlertCommonDialog.showDialog(this.ownerActivity, 
											  ResourceGetter.getString(this.ownerActivity, R.string.str_dlg_import_already_running), 
											  true, 
											  ResourceGetter.getString(this.ownerActivity, R.string.str_btn_confirm), 
											  null);
		} else {
			// Must be set before selectedImportFolder builds FolderListAdapter, whose constructor
			// reads it to list the first folder.
			this.rootSdcardFoldPath = this.sdcardFoldPath;
			this.selectedImportFolder(this.rootSdcardFoldPath);
		}
	}
	
	/**
	* Selected import folder.
	*
	* @param path the path
	*/
	private void selectedImportFolder(String path) {
		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.ownerActivity);
		builder.setTitle("Select Zip(Export) File");
		
		// listView 설정
		this.listView = new ListView(this.ownerActivity);
		this.listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		this.listView.setBackgroundColor(Color.TRANSPARENT);
		this.listView.setPadding(5, 5, 5, 5);
		builder.setView(this.listView);
		
		this.listAdapter = new FolderListAdapter(this.ownerActivity);
		this.listView.setAdapter(this.listAdapter);		
		
		builder.setNegativeButton(R.string.str_btn_cancel, null);
		
		// dialong 생성
		final android.app.AlertDialog dialog = builder.show();

		// Set after show() because the handler needs the built dialog to dismiss it once a zip is
		// chosen.
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tag carries the file set by getView, so the handler reads the file
				// from the row rather than from the position.
				FolderListAdapter.ViewWrapper wrapper = (FolderListAdapter.ViewWrapper)view.getTag();
				File selectedFile = wrapper.getTargetFile();
				 
				// At the root there is no ".." row, so position indexes listFile directly.
				if (selectedFolderPath.equals(rootSdcardFoldPath)) {
					if (selectedFile.isDirectory()) {
						selectedFolderPath = listFile.get(position).getAbsolutePath();
						getFolderList(selectedFolderPath);
						listAdapter.notifyDataSetChanged();
					} else {
						startImportService(selectedFile.getAbsolutePath());
						dialog.dismiss();
					}
				} else {
					// A null target marks the ".." row at position 0, which moves one level up.
					if (selectedFile == null) {
						File parentFolder = new File(selectedFolderPath).getParentFile();
						selectedFolderPath = parentFolder.getAbsolutePath();
						getFolderList(selectedFolderPath);
						listAdapter.notifyDataSetChanged();
					} else if (selectedFile.isDirectory()) {
						selectedFolderPath = selectedFile.getAbsolutePath();
						getFolderList(selectedFolderPath);
						listAdapter.notifyDataSetChanged();
					} else {
						startImportService(selectedFile.getAbsolutePath());
						dialog.dismiss();
					}
				}
				
			}
		});
		
	}
	
	
	/**
	* Gets folder list.
	*
	* @param path the path
	*/
	// 입력받은 경로에 있는 폴더와 zip 파일을 listFile에 저장한다.
	private void getFolderList(String path) {
		// listFile ends up holding this folder's subfolders sorted by name, followed by its zip
		// files sorted by name.
		File dir = new File(path);
		File[] files = dir.listFiles();
		// 읽을 수 없는 폴더면 빈 목록으로 처리한다.
		if (files == null) files = new File[0];
		List<File> listZipFiles = new ArrayList<File>();
		// Cleared in place rather than replaced, so the adapter and the click handler keep
		// pointing at the same list.
		if (!listFile.isEmpty()) listFile.clear();
		String exp = null;
		
		for (int i = 0; i < files.length; i++) {
			// 파일이면
			if (files[i].isFile()) {
				exp = FileUtil.getExtension(files[i].getName());
				// Files whose extension comes back null are skipped.
				if (exp == null) continue;
				
				// zip 파일이면 목록 추가한다.
				if (exp.equalsIgnoreCase("zip")) listZipFiles.add(files[i]);				
			
			// 폴더면
			} else if (files[i].isDirectory()) {
				// "." 으로 시작하면 리스트에 추가하지 않는다.
				if (files[i].getName().startsWith(".")) 
					continue;
				
				// 리스트에 추가한다.
				listFile.add(files[i]);
			}
		}
		
		try {
			// 폴더 이름 순으로 정렬
			Collections.sort(listFile, new Comparator<File>() {
				
				@Override
				public int compare(File object1, File object2) {
					// String.compareTo is case-sensitive, so "Zip" sorts before "apps" because
					// uppercase letters come first.
					return object1.getName().compareTo(object2.getName());
				}
				
			});
			
			if (listZipFiles.size() > 0) {
				// zip 파일 이름순으로 정렬
				Collections.sort(listZipFiles, new Comparator<File>() {
					
					@Override
					public int compare(File object1, File object2) {
						return object1.getName().compareTo(object2.getName());
					}
				});
				
				// zip 파일을 리스트에 추가한다.
				listFile.addAll(listZipFiles);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	* Start import service.
	*
	* @param exportFilePath the export file path
	*/
	private void startImportService(String exportFilePath) {
		// imort service 시작
		Intent intentService = new Intent(this.ownerActivity, LockMediaImportService.class);
		// The service reads the chosen file's path from this extra key.
		intentService.putExtra("gallery_lock.import.file.path", exportFilePath);
		this.ownerActivity.startService(intentService);
		
		// 시작 알림 메세지 출력
		if (this.ownerActivity instanceof BaseAct) {
			((BaseAct) this.ownerActivity).showToast(ToastPopupWindow.ToastType.TOAST_SUCCESS, R.string.str_toast_import_lock_media_start);
		} else if (this.ownerActivity instanceof BaseFragmentAct) {
			((BaseFragmentAct) this.ownerActivity).showToast(ToastPopupWindow.ToastType.TOAST_SUCCESS, R.string.str_toast_import_lock_media_start);
		} else {
			Toast.makeText(this.ownerActivity, R.string.str_toast_import_lock_media_start, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	* The listAdapter class.
	*/
	class FolderListAdapter extends BaseAdapter {
		private ViewWrapper wrapper = null;
		
		/**
		* Creates a new instance of FolderListAdapter.
		*
		* @param context the context
		*/
		public FolderListAdapter(Context context) {
			// Each new adapter resets browsing to the root and fills listFile before the list
			// first asks for its rows.
			selectedFolderPath = new File(rootSdcardFoldPath).getAbsolutePath();
			getFolderList(selectedFolderPath);
		}
		
		@Override
		public int getCount() {
			// Below the root, one extra row is counted for "..", e.g. 2 folders and 1 zip give 4
			// rows, and row 3 shows the zip.
			if (selectedFolderPath.equals(rootSdcardFoldPath)) {
				return listFile.size();
			} else {
				return listFile.size() + 1;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) ownerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_export_folder, null);
				// A new row gets a wrapper kept as its tag, and a recycled row reuses that
				// wrapper, so the findViewById lookups run only once per row.
				this.wrapper = new ViewWrapper(convertView);
				convertView.setTag(this.wrapper);
			} else {
				this.wrapper = (ViewWrapper) convertView.getTag();
			}
			
			if (selectedFolderPath.equals(rootSdcardFoldPath)) {
				this.wrapper.setTargetFile(listFile.get(position));
			} else {
				// Position 0 is the ".." row, so the other rows read listFile at position - 1.
				if (position == 0) 
					this.wrapper.setTargetFile(null);
				else 
					this.wrapper.setTargetFile(listFile.get(position - 1));
			}
			
			return convertView;
		}

		@Override
		public Integer getItem(int position) {
			// The item is simply its position, and the click handler reads the file from the row's
			// tag instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		//폴더display를 위한 wrapper 클래스
		class ViewWrapper {
			private View baseView = null;
			private TextView tvFolder = null;
			private ImageView ivFolder = null;
			private File targetFile = null;
			
			protected ViewWrapper(View baseView) {
				this.baseView = baseView;
				if (this.baseView != null) {
					tvFolder = (TextView) this.baseView.findViewById(R.id.tvFolder);
					ivFolder = (ImageView) this.baseView.findViewById(R.id.ivFolder);
				}
			}
			
			public File getTargetFile() {
				return targetFile;
			}
			/**
			 * Stores the file that the click handler reads back, and shows a folder icon for ".."
			 * (null) and for folders, or a zip icon for files.
			 */
			public void setTargetFile(File targetFile) {
				this.targetFile = targetFile;
				if (targetFile == null) {
					ivFolder.setImageResource(R.drawable.ic_folder);
					tvFolder.setText("..");
				} else if (targetFile.isDirectory()) {
					ivFolder.setImageResource(R.drawable.ic_folder);
					tvFolder.setText(this.targetFile.getName());
				} else {
					ivFolder.setImageResource(R.drawable.ic_zip_file);
					tvFolder.setText(this.targetFile.getName());
				}
			}
		}
	}

}
