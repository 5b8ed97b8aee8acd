package peltaren.android.gallerylocklite.view.dialog.folderchooser;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import peltaren.android.gallerylocklite.R;

/**
 * FolderInfo 리스트 어댑터
 * 
 */
public class FolderChooserAdapter extends BaseAdapter {

	/** Current Folder */
	private File currentFolder;
	
	/** Folder filter */
	private FileFilter folderFilter;
	
	/** Layout inflater */
	private LayoutInflater inflater;
	
	/** Item list */
	private final List<FolderInfo> itemList = new ArrayList<FolderInfo>();
	
	/**
	 * 생성자
	 * @param context
	 */
	public FolderChooserAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		
		folderFilter = new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory()) {
					return true;
				}
				return false;
			}
		};
	}

	@Override
	public FolderInfo getItem(int position) {
		return itemList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FolderChooserItem holder = null;

		if (convertView != null) {
			holder = (FolderChooserItem) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_folder_chooser_item, parent, false);
			holder = new FolderChooserItem(convertView);
			convertView.setTag(holder);
		}

		// 데이터를 변경한다.
		holder.setFileInfo(getItem(position));

		// View객체 반환
		return convertView;
	}
	
	/**
	 * 현재 폴더 객체 반환
	 * @return
	 */
	public File getCurrentFolder() {
		return currentFolder;
	}
	
	/**
	 * 지정한 경로를 현재 폴더로 설정
	 * @param file
	 */
	public void setCurrentFolder(File file) {
		currentFolder = file;
	}
	
	/**
	 * 새롭게 파일 리스트 데이터를 설정한다.
	 */
	public void refresh() {

		if (currentFolder != null) {

			// Cleared only when a folder is set, so a null folder keeps the old list.
			itemList.clear();
			
			// 파일 리스트를 가지고 온다.
			File[] files = currentFolder.listFiles(folderFilter);
			
			// 디렉토리, 파일 리스트를 각각 얻어온다.
			List<FolderInfo> fileList = new ArrayList<FolderInfo>();

			try {
				// listFiles returns null on an unreadable folder; the resulting exception is
				// swallowed and leaves an empty list.
				for (File file : files) {
					if (file.isDirectory() && !file.isHidden()) {
						itemList.add(new FolderInfo(
																file.getName()
																, -1
																, file.lastModified()
																, file.getAbsolutePath()
																, true
																, false));
					} else if (!file.isHidden()) {
						// The filter passes directories only, so this branch only adds folders
						// that failed the hidden check; hidden entries are dropped in both
						// branches.
						fileList.add(new FolderInfo(
																file.getName()
																, file.length()
																, file.lastModified()
																, file.getAbsolutePath()
																, false
																, false));
					}
				}
			} catch (Exception e) {}

			// 디렉토리 + 파일 리스트를 정렬한다.
			Collections.sort(itemList);
			Collections.sort(fileList);

			// 데이터 병합(디렉토리, 파일 순서)
			itemList.addAll(fileList);

			// 현재 폴더가 Root가 아닌 경우 상위 폴더 항목을 맨 앞에 추가한다.
			if (!currentFolder.getName().equalsIgnoreCase(Environment.getExternalStorageDirectory().getName())) {
				// Added after sorting, so ".." always stays at the top.
				if (currentFolder.getParentFile() != null) itemList.add(0,new FolderInfo("..",-1, -1, currentFolder.getParent(), false, true));
			}

			notifyDataSetChanged();
		}
	}
}
