/*
 * Lets the user browse external storage from its root for zip files and hands the chosen one to
 * LockMediaImportService. startImport checks the lock state, sets rootPath and opens an
 * AlertDialog whose ListView uses ZipFileAdapter. The adapter constructor sets currentPath to the
 * root and loads the entries. A click on a folder or on the ".." row changes currentPath, reloads
 * the shared entries list and notifies the adapter. A click on a zip file starts the import
 * service and closes the dialog. entries, currentPath and rootPath are shared by the dialog, its
 * click listener and the adapter.
 */
package app.lock.ui;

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

import app.ads.LockDataManager;
import app.dialogs.DialogHelper;
import app.res.ResourceUtil;
import app.util.FileUtils;
import toast.MessageType;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.AdActivity;
import peltaren.android.gallerylocklite.act.AdFragmentActivity;
import peltaren.android.gallerylocklite.service.LockMediaImportService;

/**
 * 사진 복원을 위해 zip import 를 실행한다.
 * 
 */
public class ZipImportDialog {
	
	//+++++++++++++++++++++++
    // Private Variables   
    //+++++++++++++++++++++++	
	
	/** zip 파일이 저장된 폴더를 나타내는 루트 경로. */
	private String rootPath;
	
	/** 현재 경로. zip 파일을 보는 다이얼로그에서 이 경로를 이동하며 zip 파일을 선택할 수 있다. */
    private String currentPath = null;
    
    /** 외부 저장소의 Root 경로. */
    private String storagePath;
    
    /**
     * Built anew on each showFileDialog call, and filled through the adapter.
     */
    private ListView listView = null;
    private ZipFileAdapter adapter = null;
    /**
     * Rows for the current folder, with sub-folders first and zip files after them; loadEntries
     * clears and refills this same list, so the adapter sees the change after
     * notifyDataSetChanged.
     */
    private List<File> entries = null;
    
    private Activity activity;
	
	//+++++++++++++++++++++++
    // Constructor   
    //+++++++++++++++++++++++
    
	public ZipImportDialog(Activity activity) {
		this.activity = activity;
		// External storage root; startImport copies it into rootPath.
		this.storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
		this.entries = new ArrayList<File>();
	}

    /**
     * 지정한 경로에 있는 폴더(숨김 폴더 제외)와 zip 파일들을 읽어온다. 폴더가 먼저, zip 파일이 뒤에 이름순으로 정렬된다.
     * 
     */
    private void loadEntries(String path) {
    	
        // Keeps only non-hidden folders and files whose extension is zip in any case, skipping
        // other files. If listFiles returns null, as for an unreadable folder, the list stays
        // empty.
        File dir = new File(path);
        File[] files = dir.listFiles();
        List<File> zipFiles = new ArrayList<File>();
        this.entries.clear();
        
        if (files != null && files.length > 0) {
            for (File file : files) {
            	if (file.isFile()) {
            		String extension = FileUtils.getFileExtension(file.getName());
            		if (extension != null
            				&& extension.equalsIgnoreCase("zip")) {
            			zipFiles.add(file);
            		}
            	}
                else if (file.isDirectory() && !file.getName().startsWith(".")) {
                	this.entries.add(file);
                }
            }
        }

    
        // Both groups are sorted with String.compareTo on the name, which is case sensitive, so
        // "Backup" comes before "archive".
        try {
            Collections.sort(this.entries, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return a.getName().compareTo(b.getName());
                }
            });
            
            if (zipFiles.size() > 0) {
            	Collections.sort(zipFiles, new Comparator<File>() {
            		@Override
            		public int compare(File a, File b) {
            			return a.getName().compareTo(b.getName());
            		}
            	});
            	// Zip files are appended after the sorted folders, so folders always come first.
            	this.entries.addAll(zipFiles);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * zip 파일을 선택할 수 있는 다이얼로그를 보여준다.
     *  
     */
    private void showFileDialog(String path) {
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Zip(Export) File");
		listView = new ListView(activity);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(params);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setPadding(5, 5, 5, 5);
		builder.setView(listView);
		// The adapter constructor resets currentPath to rootPath and loads the entries, so
		// rootPath must already be set here.
		adapter = new ZipFileAdapter(activity);
		listView.setAdapter(adapter);
        builder.setNegativeButton(R.string.cmmn_cancel, null);
        // Kept final so the click listener can dismiss the dialog once an import starts.
        final AlertDialog dialog = builder.show();
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row's holder returns the file bound to it; a null file marks the ".." row.
				ZipFileAdapter.ZipFileHolder holder = (ZipFileAdapter.ZipFileHolder) view.getTag();
				File file = holder.getFile();
				// At the root there is no ".." row, so positions map straight onto entries.
				if (currentPath.equals(rootPath)) {
					if (file.isDirectory()) {
						currentPath = entries.get(position).getAbsolutePath();
						loadEntries(currentPath);
						adapter.notifyDataSetChanged();
					}
					else {
						importZip(file.getAbsolutePath());
						dialog.dismiss();
					}
				}
				else {
					// Going up uses the parent of currentPath; once that equals rootPath again,
					// the ".." row disappears from getCount and getView.
					if (file == null) {
						File folder = new File(currentPath);
						folder = folder.getParentFile();
						currentPath = folder.getAbsolutePath();
						loadEntries(currentPath);
						adapter.notifyDataSetChanged();
					} 
					else if (file.isDirectory()) {
						currentPath = file.getAbsolutePath();
						loadEntries(currentPath);
						adapter.notifyDataSetChanged();
					}
					else {
						importZip(file.getAbsolutePath());
						dialog.dismiss();
					}
				}
			}
		});
    }
    
    /**
     * zip 파일을 복원한다.
     * 
     * @param filePath import할 zip 파일의 full path
     */
    private void importZip(String filePath) {
    	// The path reaches LockMediaImportService as an intent extra; the toast only reports that
    	// the import has started, since the service carries it out.
    	Intent intent = new Intent(activity, LockMediaImportService.class);
		intent.putExtra("gallery_lock.import.file.path", filePath);
		activity.startService(intent);
		// The activity's own toast helper is used when it has one, and a plain Toast otherwise.
		if (activity instanceof AdActivity) {
			((AdActivity) activity).showToast(MessageType.ToastType.TOAST_SUCCESS, R.string.progress_import);
		}
		else if (activity instanceof AdFragmentActivity) {
			((AdFragmentActivity) activity).showToast(MessageType.ToastType.TOAST_SUCCESS, R.string.progress_import);
		}
		else {
			Toast.makeText(activity, R.string.progress_import, Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * zip 파일을 선택할 수 있는 다이얼로그를 보여준다.
     */
    public void startImport() {
    	/** 안전 보관함이 잠금상태일 때는 복원할 수 없다. */
    	if (LockDataManager.getInstance().isSelectionLocked()) {
    		// While the selection is locked, a failure message is shown and the browser never
    		// opens.
    		DialogHelper.showSimple(activity,
    				ResourceUtil.getString2(activity, R.string.dialog_title_failure),
    				true,
    				ResourceUtil.getString2(activity, R.string.cmmn_close),
    				null);
    		return;
    	}
    	
    	// rootPath is set before showFileDialog because the adapter reads it in its constructor.
    	rootPath = storagePath;
        showFileDialog(rootPath);
    }
    
	/**
	 * 루트 경로 아래의 폴더,zip 파일들에 대한 정보를 다이얼로그에서 보여질
	 * list 에 매치해주기 위한 adapter 
	 * 
	 */
    class ZipFileAdapter extends BaseAdapter {
    	
		//+++++++++++++++++++++++
	    // Private Variables   
	    //+++++++++++++++++++++++
    	
    	private ZipFileHolder currentHolder = null;
    	
    	//+++++++++++++++++++++++
	    // Constructor   
	    //+++++++++++++++++++++++
    	
    	public ZipFileAdapter(Context ctx){
			super();
			/** 루트 경로를 현재 경로로 지정하고 목록을 읽어온다.*/
			currentPath = (new File(rootPath)).getAbsolutePath();
			loadEntries(currentPath);
		}

		/**
		 * Rows are addressed only by position, so the item is the position itself.
		 */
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
			// 선택된 경로가 루트 경로와 같다면 루트 경로 밑의 항목들만 리턴한다.
            if (currentPath.equals(rootPath)) {
                // For example, with 4 entries a sub-folder shows 5 rows, the first being "..".
                return entries.size();
            }
            else {
                // "상위 경로" 항목을 추가하기 위해 +1
                return entries.size() + 1;
            }
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows keep their holder as the view tag; currentHolder is only the holder of
			// the row being bound.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService
						(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.lock_partial_item_dialog, null);
				ZipFileHolder holder = new ZipFileHolder(convertView);
				convertView.setTag(holder);
				currentHolder = holder;
			}
			else {
				currentHolder = (ZipFileHolder) convertView.getTag();
			}
			
			if (currentPath.equals(rootPath)) {
				currentHolder.bindFile(entries.get(position));
			}
			else {
                // Outside the root, row 0 is bound to null for "..", and row n shows entries[n -
                // 1].
                if (position == 0) {
                	currentHolder.bindFile(null);
                }
                else {
                	currentHolder.bindFile(entries.get(position - 1));
                }
			}
			return convertView;
		}
		
		/**
		 * Holds a row's views and its bound file, which the click listener reads back through
		 * getFile.
		 */
		class ZipFileHolder {
			
			private View view = null;
			private TextView nameView = null;
			private ImageView iconView = null;
			private File file = null;
			
			protected ZipFileHolder(View v) { 
				this.view = v;
				if (this.view != null) {
					nameView = (TextView) this.view.findViewById(R.id.nameView);
					iconView = (ImageView) this.view.findViewById(R.id.iconView);
				}
			}
			
			public File getFile() {
				return file;
			}
			
			/**
			 * null draws the parent row with a folder icon and ".."; folders get the folder icon,
			 * and every other file gets the zip icon.
			 */
			public void bindFile(File file) {
				this.file = file;
				if (file == null) {
					iconView.setImageResource(R.drawable.ic_folder_dialog_list);
					nameView.setText("..");
				}
				else {
					if (file.isDirectory()) {
						iconView.setImageResource(R.drawable.ic_folder_dialog_list);
						nameView.setText(file.getName());
					}else {
						iconView.setImageResource(R.drawable.ic_zip_dialog_list);
						nameView.setText(file.getName());
					}
				}
			}

		} // end class
		
    } // end class

}
