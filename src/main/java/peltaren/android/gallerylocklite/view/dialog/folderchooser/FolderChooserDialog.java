/*
 * Full-screen dialog for browsing folders under external storage and picking one. currentFolder
 * starts at the storage root. Each navigation, whether a row click, back or creating a folder,
 * replaces it and then calls refreshFileChooserList, which hands it to FolderChooserAdapter and
 * reloads the rows. Select reports currentFolder's absolute path through OnChooseFolderListener,
 * and cancel calls onCancel; both dismiss first.
 */
package peltaren.android.gallerylocklite.view.dialog.folderchooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.view.dialog.CommonDialogHelper;

/**
 * 폴더 선택을 위한 대화상자
 * 
 */
public class FolderChooserDialog extends Dialog 
implements AdapterView.OnItemClickListener, View.OnClickListener {

	/** 대화상자 호출 Activity */
	private Activity ownerActivity;
	
	/** 현재 경로 표시 */
	private TextView tvCurrentPath;

	/** 경로 리스트를 표시할 ListView 객체 */
	private ListView ltvFileChooser;

	/** 폴더 리스트 어댑터 */
	private FolderChooserAdapter fileChooserAdapter;

	/** 새폴더 생성 버튼 */
	private ImageView ivNewFolder;

	/** 취소/선택 버튼 */
	private Button btnCancel;
	private Button btnSelect;
	
	/** File choose result listener */
	private OnChooseFolderListener onChooseFolderListener;

	/** 현재 폴더 객체 */
	private File currentFolder;

	public FolderChooserDialog(Activity ownerActivity) {
		super(ownerActivity);
		this.ownerActivity = ownerActivity;
		initialize();
	}

	public FolderChooserDialog(Activity ownerActivity, int themeId) {
		super(ownerActivity, themeId);
		this.ownerActivity = ownerActivity;
		initialize();
	}

	/**
	 * 초기화
	 */
	private void initialize() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.dialog_folder_chooser);
		// Set after setContentView so the window fills the whole screen.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT); // 전체화면 모드로 설정

		// ListView Adapter
		fileChooserAdapter = new FolderChooserAdapter(getContext());

		// 현재 경로
		tvCurrentPath = (TextView) findViewById(R.id.tvCurrentPath);

		// 폴더 선택 리스트뷰
		ltvFileChooser = (ListView) findViewById(R.id.ltvFileChooser);
		ltvFileChooser.setOnItemClickListener(this);
		ltvFileChooser.setAdapter(fileChooserAdapter);

		// 새폴더 생성 버튼
		ivNewFolder = (ImageView) findViewById(R.id.ivNewFolder);
		ivNewFolder.setOnClickListener(this);

		// 하단 버튼(Cancel, Select)
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		btnSelect = (Button) findViewById(R.id.btnSelect);
		btnSelect.setOnClickListener(this);

		// 디폴트 경로 설정
		currentFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
	}

	@Override
	public void onBackPressed() {
		// Compares only the last path component with the storage root's name, the same rule the
		// adapter uses to add the ".." row. At the root, back dismisses the dialog instead of
		// going up.
		if (!currentFolder.getName().equals(
				Environment.getExternalStorageDirectory().getName())
				&& currentFolder.getParentFile() != null) {
			// 이전 디렉토리로 이동
			currentFolder = currentFolder.getParentFile();
			refreshFileChooserList();
		} else {
			dismiss();
		}
	}
	
	@Override
	public void show() {
		// 파일 선택 리스트 업데이트
		refreshFileChooserList();

		if (ownerActivity != null && !ownerActivity.isFinishing()) {
			super.show();
		}
	}
	
	/**
	 * 새롭게 Adapter의 데이터를 갱신한다.
	 */
	private void refreshFileChooserList() {
		tvCurrentPath.setText(currentFolder.getAbsolutePath());
		fileChooserAdapter.setCurrentFolder(currentFolder);
		fileChooserAdapter.refresh();
		// Scrolls back to the first row, since the previous scroll position belongs to another
		// folder.
		ltvFileChooser.setSelection(0); // 이동된 위치에서 Top 위치를 설정한다.(폴더 이동시..)
	}
	
	
	/**
	 * 새폴더 생성을 위한 다이얼로그 표시
	 */
	private void showNewFolderDialog() {
		AlertDialog.Builder builder = CommonDialogHelper.createAlertDialogBuilder(getContext());
		builder.setTitle("New Folder");
		final EditText editText = new EditText(getContext());
		editText.setTextSize(18f);
		editText.setSingleLine(true);
		builder.setView(editText)
		.setPositiveButton(R.string.str_btn_create, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String folderName = editText.getText().toString();
				// Empty names are ignored and the input dialog simply closes.
				if (StringUtil.isNotEmpty(folderName)) {
					createNewFolder(folderName);
				}
			}
		})
		.setNegativeButton(R.string.str_btn_cancel, null)
		.show();
	}
	
	/**
	 * 새로운 폴더 생성
	 * @param folderName
	 */
	private void createNewFolder(String folderName) {
		File newFolder = new File(currentFolder, folderName);
		// mkdir creates a single level and returns false if the folder exists or cannot be made.
		// In that case nothing changes and no message is shown. On success the chooser moves into
		// the new folder.
		if (newFolder.mkdir()) {
			currentFolder = newFolder;
			refreshFileChooserList();
		}
	}
	
	/**
	 * 선택 완료 리스너 반환
	 * @return
	 */
	public OnChooseFolderListener getOnChooseFileListener() {
		return onChooseFolderListener;
	}
	
	/**
	 * 선택완료 리스너 설정
	 * @param listener
	 */
	public void setOnChooseFolderListener(OnChooseFolderListener listener) {
		this.onChooseFolderListener = listener;
	}
	
	
	/*************************************************************
	 * UI 이벤트 리스너
	 *************************************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 리스트 아이템 클릭
		FolderInfo item = ((FolderChooserItem) view.getTag()).getFileInfo();
		
		// The row's FolderChooserItem holder comes from the view tag set in the adapter's getView.
		// Folder rows and the ".." row, whose path is the parent, navigate; other rows do nothing.
		if (item.isFolder() || item.isParent()) {
			// 폴더 또는 상위폴더 선택시 경로 이동
			currentFolder = new File(item.getPath());
			refreshFileChooserList();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivNewFolder: // 새폴더 생성
			showNewFolderDialog();
			break;
		case R.id.btnCancel: // 취소
			dismiss();
			if (getOnChooseFileListener() != null) getOnChooseFileListener().onCancel();
			break;
		case R.id.btnSelect: // 선택
			dismiss();
			// Returns the folder being browsed, not a clicked row, so the user must enter a folder
			// before selecting it.
			if (getOnChooseFileListener() != null) getOnChooseFileListener().onChooseFolder(currentFolder.getAbsolutePath());
			break;
		}
	}

}
