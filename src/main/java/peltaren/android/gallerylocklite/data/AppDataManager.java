package peltaren.android.gallerylocklite.data;

import android.content.Context;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import peltaren.android.common.contents.audio.AudioDirectoryInfo;
import peltaren.android.common.contents.audio.AudioFileInfo;
import peltaren.android.common.contents.audio.AudioFileItem;
import peltaren.android.common.contents.audio.AudioScanner;
import peltaren.android.common.contents.media.CameraFolderInfo;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollItem;
import peltaren.android.common.contents.media.CameraRollMediaStore;
import peltaren.android.common.graphics.Dimension;
import peltaren.android.common.util.DisplayUtil;
import peltaren.android.common.util.FileUtil;
import peltaren.android.common.util.StorageUtil;
import peltaren.android.common.util.StringUtil;
import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.config.AppConfig;
import peltaren.android.gallerylocklite.data.sort.AudioDirectoryComparator;
import peltaren.android.gallerylocklite.data.sort.AudioFileComparator;
import peltaren.android.gallerylocklite.data.sort.CameraRollMediaFileComparator;
import peltaren.android.gallerylocklite.data.sort.CameraRollMediaFolderComparator;
import peltaren.android.gallerylocklite.data.sort.LockMediaFileComparator;
import peltaren.android.gallerylocklite.data.sort.LockMediaFolderComparator;
import peltaren.android.gallerylocklite.data.vo.RecoveryTargetVO;
import peltaren.android.gallerylocklite.data.vo.WebImageVO;
import peltaren.android.gallerylocklite.db.DBAdapter;
import peltaren.android.gallerylocklite.db.dao.LockFileNewDAO;
import peltaren.android.gallerylocklite.db.dao.LockFolderDAO;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.resource.preference.AppInfoPreferencesManager;
import peltaren.android.gallerylocklite.resource.preference.PreferencesManager;
import peltaren.android.gallerylocklite.view.menu.MainActSlideMenu.MainSubmenuViewType;

/**
 * 응용에서 공통으로 사용할 데이터를 관리한다.
 */
public class AppDataManager {

	/** 싱글톤 메니저 */
	private static AppDataManager manager;

	/** 안드로이드 컨텍스트 */
	private Context context = null;

	/** 화면의 너비. pixel */
	private int screenWidth;

	/** 화면의 높이. pixel */
	private int screenHeight;

	/** 그리드 보기에서 썸네일 이미지의 넓이 */
	private int gridColumnWidth;

	/** 추가 SDCard 경로 */
	private String additionalSDCardPath = null;

	/** 음원 잠금 대상 리스트 */
	private List<AudioFileItem> lockTargetAudioList = null;

	/** 카메라롤 잠금 대상 리스트 */
	private List<CameraRollItem> lockTargetMediaList = null;

	/** 웹이미지 */
	private WebImageVO lockTargetWebImageInfo = null;

	/** 잠금해제 대상 리스트 */
	private List<LockFileVO> unlockTargetMediaList = null;

	/** 복구 대상 리스트 */
	private List<RecoveryTargetVO> recoveryTargetMediaList = null;

	/** 내보내기(export) 대상 리스트 */
	private List<LockVO> exportLockMediaList = null;

	/** 앱 설정정보 */
	private AppConfig appConfig;

	/** 카메라롤의 이미지 축소판 이미지 종류  */
	private int cameraRollImageThumbnailType = MediaStore.Images.Thumbnails.MICRO_KIND;

	/** 카메라롤의 동영상 축소판 이미지 종류  */
	private int cameraRollVideoThumbnailType = MediaStore.Video.Thumbnails.MICRO_KIND;

	/** 잠금작업 중 여부 상태 */
	private boolean isLocking = false;

	/** 잠금해제 작업 중 여부 상태 */
	private boolean isUnlocking = false;
	
	/** 복구 작업 중 여부 상태 */
	private boolean isRecovering = false;
	
	/** 잠금내보내기(Export) 작업 중 여부 상태 */
	private boolean isExporting = false;
	
	/** 잠금가져오기(Import) 작업 중 여부 상태 */
	private boolean isImporting = false;
	
	/** 웹 이미지 잠금 모드 여부 */
	private boolean isWebImageLocking;

	/** 이미지 확대보기의 최대 확대 레벨 */
	private int maxZoomImageViewer = 3;

	/** 메인 화면의 서브메뉴 클릭시 데이터 표시 타입 */
	private MainSubmenuViewType[] mainSubmenuViewType =
			{MainSubmenuViewType.AUDIO_FOLDER, MainSubmenuViewType.CAMERA_ROLL_FOLDER,
					MainSubmenuViewType.LOCKED_FOLDER, MainSubmenuViewType.LOCKED_FOLDER,
					MainSubmenuViewType.LOCKED_FOLDER, MainSubmenuViewType.LOCKED_FOLDER};

	/** 폰의 음원 데이터  */
	private final Map<String, AudioDirectoryInfo> audioFolderMap;
	private final List<AudioDirectoryInfo> audioFolderList;
	
	/** 카메라롤 */
	private final Map<String, CameraFolderInfo> cameraFolderMap;
	private final List<CameraFolderInfo> cameraFolderList;

	/** 잠금이미지 */
	private final Map<String, LockFolderVO> lockImageFolderMap;
	private final List<LockFolderVO> lockImageFolderList;

	/** 잠금동영상 */
	private final Map<String, LockFolderVO> lockVideoFolderMap;
	private final List<LockFolderVO> lockVideoFolderList;

	/** 잠금 웹이미지 */
	private final Map<String, LockFolderVO> lockWebImageFolderMap;
	private final List<LockFolderVO> lockWebImageFolderList;

	/** 잠금 음원 */
	private final Map<String, LockFolderVO> lockAudioFolderMap;
	private final List<LockFolderVO> lockAudioFolderList;


	/* --------------------------------------------------------------------------------------------------
	 * Singleton Pattern
	 * :: 항상 하나의 인스턴스 생성을 보장한다.
	 * -------------------------------------------------------------------------------------------------- */
	private AppDataManager(Context context) {
		this.context = context;

		// 초기화
		this.audioFolderMap = new HashMap<>();
		this.audioFolderList = new ArrayList<>();
		this.cameraFolderMap = new HashMap<>();
		this.cameraFolderList = new ArrayList<>();
		this.lockImageFolderMap = new HashMap<>();
		this.lockImageFolderList = new ArrayList<>();
		this.lockVideoFolderMap = new HashMap<>();
		this.lockVideoFolderList = new ArrayList<>();
		this.lockWebImageFolderMap = new HashMap<>();
		this.lockWebImageFolderList = new ArrayList<>();
		this.lockAudioFolderMap = new HashMap<>();
		this.lockAudioFolderList = new ArrayList<>();

		// initialize runs after every map and list is created and after the context is stored,
		// because calculateGridColumnWidth reads context resources and the refresh methods rely on
		// these collections being non-null.
		initialize(context);
	}

	/**
	 * 데이터 관리자를 생성한다.
	 *
	 * @param context    Android 컨텍스트
	 * @return 데이터 관리자
	 */
	public static synchronized AppDataManager createManager(Context context) {
		// The first context passed in is kept for the lifetime of the process, and later calls
		// ignore their argument.
		if (manager == null) {
			manager = new AppDataManager(context);
		}
		return manager;
	}

	/**
	 * 데이터 관리자를 호출한다. <br>
	 * createManager(Context context) 호출전에는 사용하지 않도록 한다.
	 */
	public static AppDataManager getManager() {
		// Throws NullPointerException with this message when called before createManager.
		return Objects.requireNonNull(manager, "not created data manager.");
	}


	/* --------------------------------------------------------------------------------------------------
	 * Public Method
	 * -------------------------------------------------------------------------------------------------- */
	/**
	 * 초기화한다.
	 *
	 * @param context    안드로이드 컨텍스트
	 */
	private void initialize(Context context) {
		// 디스플레이 사이즈
		Dimension displaySize = DisplayUtil.getDisplaySize(context);
		this.screenWidth = displaySize.getWidth();
		this.screenHeight = displaySize.getHeight();

		this.gridColumnWidth = calculateGridColumnWidth(); // grid의 칼럼 넓이 계산

		// 이미지 확대보기의 최대 레벨
		this.maxZoomImageViewer = PreferencesManager.getManager(context).getMaxZoomImageViewer();

		// 외부 sdcard의 존재여부 확인
		this.searchAdditionalSDCard();

		// 응용 구성 데이터
		this.appConfig = AppInfoPreferencesManager.getManager(context).getAppConfig();
	}

	/**
	 * 음원 목록을 새롭게 가져온다. <br>
	 * 기존 데이터는 초기화된다.
	 *
	 * @return 음원 폴더 목록
	 */
	public synchronized List<AudioDirectoryInfo> refreshAudioFolderList() {
		// 기존 데이터 초기화
		clearAudioFolderList();

		/* 음원 폴더 가져오기 */
		List<AudioDirectoryInfo> foldList = new AudioScanner().scanAudioFiles();
		// addAll runs before the null check below, so a null scan result throws here instead of
		// leaving the list empty.
		audioFolderList.addAll(foldList);

		/* 각 음원파일 가져오기 */
		if (foldList != null && foldList.size() > 0) {
			// Each folder is stored in the map under its path, and removeAudio later looks it up
			// by the parent directory's absolute path. These two strings have to match for removal
			// to find the folder.
			for (AudioDirectoryInfo audioDirectoryInfo : foldList) {
				audioFolderMap.put(audioDirectoryInfo.getPath(), audioDirectoryInfo);

				// 폴더 별로 정렬
				sortAudio(audioDirectoryInfo.getAudioFileList());
			}
			// 전체 정렬
			sortAudioFolder();
		}

		return audioFolderList;
	}

	/**
	 * 음원 폴더 목록을 초기화한다.
	 */
	public void clearAudioFolderList() {
		if (this.audioFolderList != null) {
			this.audioFolderList.clear();
		}
		if (this.audioFolderMap != null) {
			this.audioFolderMap.clear();
		}
	}

	/**
	 * 등록된 음원 목록을 설정된 정렬 방법으로 정렬한다.
	 */
	public void sortAudioFolder() {
		// 정렬방법
		int sortType = PreferencesManager.getManager(context).getSortTypeAudioFolder();

		try {
			Collections.sort(this.audioFolderList, new AudioDirectoryComparator(sortType));
		} catch (Exception e) {
		}
	}

	/**
	 * 음원 데이터를 정렬한다.
	 *
	 * @param list    음원데이터
	 */
	public void sortAudio(List<AudioFileInfo> list) {
		try {
			Collections.sort(list, new AudioFileComparator());
		} catch (Exception e) {
		}
	}

	/**
	 * 해당 폴더의 음원파일들을 가져온다.
	 *
	 * @param path    음원 폴더 절대경로
	 */
	public List<AudioFileInfo> getAudioList(String path) {
		if (StringUtil.isEmpty(path)) {
			return new ArrayList<AudioFileInfo>();
		}

		AudioDirectoryInfo folderInfo = getAudioFolderInfo(path);
		if (folderInfo == null) {
			return new ArrayList<AudioFileInfo>();
		}

		return folderInfo.getAudioFileList();
	}

	/**
	 * 해당 경로의 음원 폴더 정보를 가져온다.
	 *
	 * @param path    음원 폴더 경로
	 * @return 음원 폴더 정보
	 */
	public AudioDirectoryInfo getAudioFolderInfo(String path) {
		return audioFolderMap.get(path);
	}
	
	/**
	 * 해당 음원 폴더 정보를 삭제한다.
	 *
	 * @param folderInfo    삭제할 음원폴더 정보
	 * 
	 * @return 성공(1) / 실패(0)
	 */
	public int removeAudioFolder(AudioDirectoryInfo folderInfo) {
		if (audioFolderList.remove(folderInfo)) {
			// 찾기용 map에서도 삭제
			audioFolderMap.remove(folderInfo.getPath());
			return 1;
		}

		return 0;
	}
	
	/**
	 * 해당 음원 정보를 삭제한다.
	 *
	 * @param audioFileInfo    삭제할 음원 정보
	 * 
	 * @return 성공(1) / 실패(0)
	 */
	public int removeAudio(AudioFileInfo audioFileInfo) {
		// 음원파일의 폴더 정보
		File file = new File(audioFileInfo.getPath());
		// The owning folder is found from the file's parent directory path rather than from a
		// stored id.
		File parentFolder = file.getParentFile();

		// 해당 폴더 정보
		AudioDirectoryInfo audioDirectoryInfo =
				audioFolderMap.get(parentFolder.getAbsolutePath());
		if (audioDirectoryInfo == null) {
			return 0;
		}

		// 해당 폴더정보 내의 음원 목록에서 삭제
		if (audioDirectoryInfo.removeAudioFile(audioFileInfo)) {
			// 폴더에 음원 존재 여부 체크
			if (audioDirectoryInfo.getAudioFileCount() < 1) {
				// 음원파일 목록 제거시 빈 폴더가 되면 폴더목록에서 제거
				removeAudioFolder(audioDirectoryInfo);
			}
			return 1;
		}

		return 0;
	}

	/**
	 * 음원 폴더 목록을 가져온다. <br>
	 * 음원 폴더 목록이 없는 경우 새로 음원 데이터를 가져온다.
	 *
	 * @return 음원 폴더 목록
	 */
	public List<AudioDirectoryInfo> getAudioFolderList() {
		// audio 폴더가 없는 경우 새롭게 가져온다.
		if (this.audioFolderList == null || this.audioFolderList.size() == 0) {
			this.refreshAudioFolderList();
		}
		return this.audioFolderList;
	}

	/**
	 * 카메라롤의 이미지, 동영상 폴더 목록을 새롭게 가져온다. <br>
	 * 기존 데이터는 초기화된다. <br>
	 * 이미지 폴더 정보와 동영상 폴더 정보를 합친다.
	 *
	 * @return 카메라롤 폴더 목록
	 */
	public synchronized List<CameraFolderInfo> refreshCameraFolderList() {
		// 기존 데이터 초기화
		clearCameraFolderList();

		/* 카메라롤 폴더 가져오기 */
		// 이미지
		List<CameraFolderInfo> imageFolderList =
				CameraRollMediaStore.getBucketImages(context, additionalSDCardPath);

		// 비디오
		List<CameraFolderInfo> videoFolderList =
				CameraRollMediaStore.getBucketVideos(context, additionalSDCardPath);

		// 이미지 폴더 정보를 전역 변수에 설정
		cameraFolderList.addAll(imageFolderList);
		// At this point the list holds only the image folders, so the map is keyed by bucket id
		// before the videos are merged in.
		for (CameraFolderInfo cameraFolderInfo : cameraFolderList) {
			cameraFolderMap.put(cameraFolderInfo.getBucketId(), cameraFolderInfo);
		}

		// 비디오 폴더가 있고 아이템이 있는 경우
		if (videoFolderList != null && videoFolderList.size() > 0) {
			// 이미지 폴더 정보에 동영상정보 추가
			for (CameraFolderInfo videoFolder : videoFolderList) {
				// 동일 폴더가 있는 경우
				CameraFolderInfo folderInfo = cameraFolderMap.get(videoFolder.getBucketId());
				// A video bucket becomes its own folder entry when no image folder has the same
				// bucket id, or when the image folder for that id is empty. In the empty case the
				// map entry is replaced, but the empty image folder stays in the list alongside
				// the new video folder.
				if (folderInfo == null || folderInfo.getMediaCount() < 1) {
					cameraFolderList.add(videoFolder); // 새롭게 추가
					cameraFolderMap.put(videoFolder.getBucketId(), videoFolder);
				} else {
					// 동일 폴더 정보가 있고 아이템이 있는 경우 동일폴더 정보에 동영상 데이터만 추가.
					for (CameraMediaInfo videoInfo : videoFolder.getMediaList()) {
						// Video items are appended after the image items of the same bucket. The
						// per-folder sort below puts the merged list in order.
						folderInfo.addMedia(videoInfo);
					}
				}
			}
		}
		
		// 이미지 파일 정렬
		if (imageFolderList == null || imageFolderList.size() < 1) {
			return cameraFolderList;
		}
		// Only the media lists of image folders are sorted, including those that received merged
		// videos. Folders that came only from the video scan are added unsorted.
		for (CameraFolderInfo imageFolder : imageFolderList) {
			// 폴더에 존재하는 이미지들을 정렬
			sortCameraRollMedia(imageFolder.getMediaList());
		}

		// 폴더 정렬
		sortCameraRollFolder();

		return cameraFolderList;
	}
	
	/**
	 * 신규 카메라 롤 폴더를 추가한다.
	 * 
	 * @param folderInfo	신규 카메라 롤 폴더 정보
	 */
	public void addCameraFolder(CameraFolderInfo folderInfo) {
		// 폴더 목록 정보 추가
		cameraFolderList.add(folderInfo);
		
		// 폴더 맵에 추가
		cameraFolderMap.put(folderInfo.getBucketId(), folderInfo);
	}

	public boolean existCameraFolderName(String folderName) {
		for (CameraFolderInfo folderInfo : cameraFolderList) {
			// folderName must not be null, and the comparison ignores case.
			if (folderName.equalsIgnoreCase(folderInfo.getBucketDisplayName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 카메라롤 폴더 목록을 가져온다. <br>
	 * 카메라롤 폴더 목록이 없는 경우 새로 카메라롤 데이터를 가져온다.
	 *
	 * @return 카메라롤 폴더 목록
	 */
	public List<CameraFolderInfo> getCameraFolderList() {
		// 카메라롤 폴더가 없는 경우 새롭게 가져온다.
		if (this.cameraFolderList == null || this.cameraFolderList.size() < 1) {
			this.refreshCameraFolderList();
		}
		return this.cameraFolderList;
	}

	/**
	 * 등록된 카메라롤 폴더 목록을 설정된 정렬 방법으로 정렬한다.
	 */
	public void sortCameraRollFolder() {
		// 정렬방법
		int sortType = PreferencesManager.getManager(context).getSortTypeCameraRollFolder();

		try {
			Collections.sort(this.cameraFolderList, new CameraRollMediaFolderComparator(sortType));
		} catch (Exception e) {
		}
	}

	/**
	 * 카메라롤 데이터를 정렬한다.
	 *
	 * @param list    카메라롤 데이터
	 */
	public void sortCameraRollMedia(List<CameraMediaInfo> list) {
		try {
			Collections.sort(list, new CameraRollMediaFileComparator());
		} catch (Exception e) {
		}
	}

	/**
	 * 해당 폴더의 이미지, 비디오 리스트를 가져온다.
	 *
	 * @param bucket_id    폴더 아이디
	 */
	public List<CameraMediaInfo> getCameraMediaList(String bucket_id) {
		if (StringUtil.isEmpty(bucket_id)) {
			return new ArrayList<>();
		}

		CameraFolderInfo folderInfo = getCameraFolderInfo(bucket_id);
		if (folderInfo == null) {
			return new ArrayList<>();
		}

		return folderInfo.getMediaList();
	}

	/**
	 * 해당 카메라롤 폴더 정보를 삭제한다.
	 *
	 * @param folderInfo    삭제할 카메라롤 폴더 정보
	 * 
	 * @return 성공(1) / 실패(0)
	 */
	public int removeCameraFolder(CameraFolderInfo folderInfo) {
		if (cameraFolderList.remove(folderInfo)) {
			// 찾기용 map에서도 삭제
			cameraFolderMap.remove(folderInfo.getBucketId());
			return 1;
		}

		return 0;
	}
	
	/**
	 * 해당 카메라롤 데이터를 삭제한다.
	 *
	 * @param mediaInfo    삭제할 카메라롤 데이터 정보
	 * 
	 * @return 성공(1) / 실패(0)
	 */
	public int removeCameraMedia(CameraMediaInfo mediaInfo) {
		// 해당 폴더 정보
		CameraFolderInfo folderInfo = cameraFolderMap.get(mediaInfo.getBucketId());
		if (folderInfo == null) {
			return 0;
		}

		// 해당 폴더정보 내의 미디어 목록에서 삭제
		if (folderInfo.removeMedia(mediaInfo)) {
			// 폴더에 항목 존재 여부 체크
			if (folderInfo.getMediaCount() < 1) {
				// 파일목록 제거시 빈 폴더가 되면 폴더목록에서 제거
				removeCameraFolder(folderInfo);
			}
			return 1;
		}

		return 0;
	}
	
	/**
	 * 카메라롤 폴더명과 해당 폴더내 아이템들의 수정된 정보를 적용시킨다.
	 * 
	 * <pre>
	 * 폴더명과 경로명이 동시에 바뀔때가 있다.
	 * ex) MainVideo ==rename==> MyVideo
	 * => 이경우 폴더의 path가 바뀌며, 이에따라 media의 Data주소도 바뀌어야 한다.
	 * </pre>
	 * 
	 * @param folderInfo	변경할 카메라 폴더 정보
	 * @param newName 		새로운 폴더명
	 * @param newPath 		새로운 폴더 경로(폴더명과 함께 변경될때만 사용)
	 */
	public void renameCameraFolder(CameraFolderInfo folderInfo, String newName, String newPath) {
		// 폴더명 변경
		folderInfo.setBucketDisplayName(newName);
		
		// Data paths are rewritten only when a non-empty newPath is given. Otherwise only the
		// display names change.
		boolean isRenamePath = StringUtil.isNotEmpty(newPath);
		
		// 폴더 내 이미지들 적용
		for (CameraMediaInfo mediaInfo : folderInfo.getMediaList()) {
			// 미디어의 폴더명 설정
			mediaInfo.setBucketDisplayName(newName);

			if (isRenamePath) {
				// The new data path is built from the new folder path and the file's display name.
				// For example, "/sdcard/MyVideo" + separator + "a.mp4" gives
				// "/sdcard/MyVideo/a.mp4".
				mediaInfo.setData(newPath + FileUtil.FILE_SEPARATOR + mediaInfo.getDisplayName());
			}
		}
	}

	/**
	 * 카메라롤 아이템의 정보를 주어진 정보로 변경한다.
	 *
	 * @param mediaInfo    카메라롤 정보
	 * @param newTitle        새로운 제목
	 */
	public void renameCameraMedia(CameraMediaInfo mediaInfo, String newTitle) {
		mediaInfo.setTitle(newTitle);
	}

	/**
	 * 해당 카메라롤 폴더 정보를 가져온다.
	 *
	 * @param bucket_id    카메라롤 버킷 아이디
	 * @return 카메라롤 폴더 정보
	 */
	public CameraFolderInfo getCameraFolderInfo(String bucket_id) {
		return cameraFolderMap.get(bucket_id);
	}

	/**
	 * 대상 카메라롤 미디어를 해당 카메라롤 폴더로 이동한다.
	 *
	 * @param mediaInfo    대상 카메라롤 미디어
	 * @param toFolder    이동할 카메라롤 폴더
	 */
	public void moveCameraMediaInfo(CameraMediaInfo mediaInfo, CameraFolderInfo toFolder) {
		// 해당 폴더 내의 이동할 아이템 제거
		CameraFolderInfo fromFolder = cameraFolderMap.get(mediaInfo.getBucketId());
		// This call assumes the source bucket is present in the map; if it is missing, it throws a
		// NullPointerException. When the item is not found in that folder, nothing changes.
		if (fromFolder.removeMedia(mediaInfo) == false) {
			return;
		}

		// 아이템의 폴더 변경
		mediaInfo.setBucketId(toFolder.getBucketId());
		mediaInfo.setBucketDisplayName(toFolder.getBucketDisplayName());
		
		// 추가 SDCard에 있는 데이터이면 표시
		if (StringUtil.isNotEmpty(additionalSDCardPath) &&
				mediaInfo.getData().startsWith(additionalSDCardPath)) {
			mediaInfo.setAdditionalSDCard(true);
		} else {
			mediaInfo.setAdditionalSDCard(false);
		}

		// 이동할 폴더에 아이템 등록
		toFolder.addMedia(0, mediaInfo);
	}

	/**
	 * 카메라롤 폴더 목록을 초기화한다.
	 */
	public void clearCameraFolderList() {
		if (this.cameraFolderList != null) {
			this.cameraFolderList.clear();
		}

		if (this.cameraFolderMap != null) {
			this.cameraFolderMap.clear();
		}
	}

	/**
	 * 잠금 음원 목록을 새롭게 가져온다. <br>
	 *
	 * @return 음원 폴더 목록
	 */
	public synchronized List<LockFolderVO> refreshLockAudioFolderList() {
		// 기존 데이터 초기화
		clearLockAudioFolderList();

		/* DB에서 음원 폴더 가져오기 */
		DBAdapter dbAdapter = new DBAdapter(context);
		try {
			// 오픈
			dbAdapter.open(false);

			// 폴더 DAO 인스턴스
			LockFolderDAO foldDAO = new LockFolderDAO(dbAdapter.getDB());
			// 파일 DAO 인스턴스
			LockFileNewDAO fileDAO = new LockFileNewDAO(dbAdapter.getDB());

			// 음원 미디어 타입의 모든 폴더 정보 얻기
			List<LockFolderVO> folderList = foldDAO.selectMediaFold(AppConstants.AUDIO_TYPE);
			// The numbers passed to selectMediaFold and sortLockData are media types: 1 image, 2
			// video, 3 web image, 4 audio. The same codes select the collections in the sort
			// methods.
			if (folderList != null && folderList.size() > 0) {
				for (LockFolderVO folderInfo : folderList) {
					// 각 폴더의 파일리스트 셋팅 및 리스트에 추가
					try {
						//  해당 폴더 파일 목록 가져오기
						List<LockFileVO> fileList = fileDAO.selectLockAudioListForFolder(
								folderInfo.getNo());

						// 추가 Sdcard에 있는 파일 구분
						for (LockFileVO fileInfo : fileList) {
							// A file is marked as being on the additional card when its path
							// starts with the detected card path. When no card was found, the flag
							// is left as it was loaded.
							if (StringUtil.isNotEmpty(additionalSDCardPath) &&
									fileInfo.getPath().startsWith(additionalSDCardPath)) {
								fileInfo.setAdditionalSDCard(true);
							}

							folderInfo.addMediaFile(fileInfo);
						}

						// 폴더 리스트에 추가
						lockAudioFolderList.add(folderInfo);

						// 폴더 맵에 추가(폴더 번호를 key로 하여 추가)
						lockAudioFolderMap.put(String.valueOf(folderInfo.getNo()), folderInfo);

					} catch (Exception e) {
					}
				}

				// 정렬
				sortLockData(AppConstants.AUDIO_TYPE);
			}
		} catch (Exception e) {
		} finally {
			// 닫기
			dbAdapter.close();
		}

		return lockAudioFolderList;
	}

	/**
	 * 해당 폴더의 음원파일 목록을 가져온다.
	 *
	 * @param folderNo	폴더 번호
	 * @return 잠금 음원 목록
	 */
	public List<LockFileVO> getLockAudioList(int folderNo) {
		LockFolderVO folderInfo = getLockAudioFolder(folderNo);
		if (folderInfo != null) {
			return folderInfo.getMediaFileList();
		}
		
		return new ArrayList<>();
	}
	
	/**
	 * 해당 잠금 음원 폴더 정보를 가져온다.
	 *
	 * @param folderNo	폴더 번호
	 * @return 잠금 음원 폴더 정보
	 */
	public LockFolderVO getLockAudioFolder(int folderNo) {
		return lockAudioFolderMap.get(String.valueOf(folderNo));
	}

	/**
	 * 해당 이름의 잠금 음원 폴더 정보를 가져온다.<br>
	 *
	 * @param folderName    음원폴더명
	 * @return 잠금 음원 폴더 정보
	 */
	public LockFolderVO getLockAudioFolderByFolderName(String folderName) {
		for (LockFolderVO folderInfo : lockAudioFolderList) {
			// Name matching ignores case, so "Music" and "music" are treated as the same folder. A
			// folder with a null name makes this loop throw.
			if (folderInfo.getFoldName().equalsIgnoreCase(folderName)) {
				return folderInfo;
			}
		}

		return null;
	}

	/**
	 * 신규 잠금 음원 폴더를 추가한다.
	 *
	 * @param folderInfo    잠금 음원 폴더 정보
	 */
	public void addLockAudioFolder(LockFolderVO folderInfo) {
		// 폴더 목록 정보 추가
		lockAudioFolderList.add(folderInfo);

		// 폴더 맵에 추가
		lockAudioFolderMap.put(String.valueOf(folderInfo.getNo()), folderInfo);
	}

	/**
	 * 존재하는 잠금 음원 폴더명을 검색한다.
	 *
	 * @param folderName    폴더명
	 * @return true(존재하는 폴더명), false(없는 폴더명)
	 */
	public boolean existLockAudioFolderName(String folderName) {
		for (LockFolderVO folderInfo : lockAudioFolderList) {
			if (folderInfo.getFoldName().equalsIgnoreCase(folderName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 잠금 음원 폴더 목록에서 해당 음원데이터를 삭제한다.
	 *
	 * @param delFileInfo    삭제할 파일
	 * @return 성공(1) / 실패(0)
	 */
	public int removeLockAudio(LockFileVO delFileInfo) {
		// 해당 폴더 정보
		LockFolderVO folderInfo = getLockAudioFolder(delFileInfo.getFoldNo());
		if (folderInfo != null) {
			// 해당 폴더정보 내의 음원 목록에서 삭제
			if (folderInfo.removeMediaFile(delFileInfo)) {
				// 폴더에 음원 존재 여부 체크
				if (folderInfo.getMediaFileCount() < 1) {
					// 음원파일 목록 제거시 빈 폴더가 되면 폴더목록에서 제거
					removeLockAudioFolder(folderInfo);
				}
				return 1;
			}
		}

		return 0;
	}

	/**
	 * 잠금 음원 폴더를 전역 폴더 목록에서 삭제한다.
	 *
	 * @param delFolderInfo    삭제할 폴더
	 * @return 성공(1) / 실패(0)
	 */
	public int removeLockAudioFolder(LockFolderVO delFolderInfo) {
		if (lockAudioFolderList.remove(delFolderInfo)) {
			// 찾기용 map에서도 삭제
			// 폴더의 고유번호를 key로 이용
			lockAudioFolderMap.remove(String.valueOf(delFolderInfo.getNo()));

			return 1;
		}

		return 0;
	}

	/**
	 * 잠금 음원 폴더 목록을 초기화한다.
	 */
	public void clearLockAudioFolderList() {
		if (this.lockAudioFolderList != null) {
			this.lockAudioFolderList.clear();
		}

		if (this.lockAudioFolderMap != null) {
			this.lockAudioFolderMap.clear();
		}
	}

	/**
	 * 잠금 이미지 목록을 새롭게 가져온다. <br>
	 *
	 * @return 잠금 이미지 폴더 목록
	 */
	public synchronized List<LockFolderVO> refreshLockImageFolderList() {
		// 기존 데이터 초기화
		clearLockImageFolderList();

		/* DB에서 이미지 폴더 가져오기 */
		DBAdapter dbAdapter = new DBAdapter(context);
		try {
			// 오픈
			dbAdapter.open(false);

			// 폴더 DAO 인스턴스
			LockFolderDAO foldDAO = new LockFolderDAO(dbAdapter.getDB());
			// 파일 DAO 인스턴스
			LockFileNewDAO fileDAO = new LockFileNewDAO(dbAdapter.getDB());

			// 이미지 미디어 타입의 모든 폴더 정보 얻기
			List<LockFolderVO> folderList = foldDAO.selectMediaFold(AppConstants.IMAGE_TYPE);
			if (folderList != null && folderList.size() > 0) {
				for (LockFolderVO folderInfo : folderList) {
					// 각 폴더의 파일리스트 셋팅 및 리스트에 추가
					try {
						//  해당 폴더 파일 목록 가져오기
						List<LockFileVO> fileList = fileDAO.selectLockImageListForFolder(
								folderInfo.getNo());
						
						// 추가 Sdcard에 있는 파일 구분
						for (LockFileVO fileInfo : fileList) {
							if (StringUtil.isNotEmpty(additionalSDCardPath) &&
									fileInfo.getPath().startsWith(additionalSDCardPath)) {
								fileInfo.setAdditionalSDCard(true);
							}

							folderInfo.addMediaFile(fileInfo);
						}

						// 폴더 리스트에 추가
						lockImageFolderList.add(folderInfo);

						// 폴더 맵에 추가(폴더 번호를 key로 하여 추가)
						lockImageFolderMap.put(String.valueOf(folderInfo.getNo()), folderInfo);

					} catch (Exception e) {
					}
				}

				// 정렬
				sortLockData(AppConstants.IMAGE_TYPE);
			}
		} catch (Exception e) {
		} finally {
			// 닫기
			dbAdapter.close();
		}

		return lockImageFolderList;
	}

	/**
	 * 해당 잠금 이미지 폴더의 이미지 데이터를 가져온다.
	 *
	 * @param folderNo    잠금 이미지 폴더번호
	 * @return 잠금 이미지 리스트
	 */
	public List<LockFileVO> getLockImageList(int folderNo) {
		// A negative folder number returns a new empty list without looking up the map.
		if (folderNo < 0) {
			return new ArrayList<>();
		}

		LockFolderVO folderInfo = getLockImageFolder(folderNo);
		if (folderInfo == null) {
			return new ArrayList<>();
		}

		return folderInfo.getMediaFileList();
	}

	/**
	 * 해당 잠금 이미지 폴더 정보를 가져온다.
	 *
	 * @param folderNo    잠금 이미지 폴더번호
	 * @return 잠금 이미지 폴더 정보
	 */
	public LockFolderVO getLockImageFolder(int folderNo) {
		return lockImageFolderMap.get(String.valueOf(folderNo));
	}

	/**
	 * 해당 이름의 잠금 이미지 폴더 정보를 가져온다.<br>
	 *
	 * @param folderName    이미지폴더명
	 * @return 잠금 이미지 폴더 정보
	 */
	public LockFolderVO getLockImageFolderByFolderName(String folderName) {
		for (LockFolderVO folderInfo : lockImageFolderList) {
			if (folderInfo.getFoldName().equalsIgnoreCase(folderName)) {
				return folderInfo;
			}
		}

		return null;
	}

	/**
	 * 존재하는 잠금 이미지 폴더명을 검색한다.
	 *
	 * @param folderName    폴더명
	 * @return true(존재하는 폴더명), false(없는 폴더명)
	 */
	public boolean existLockImageFolderName(String folderName) {
		for (LockFolderVO folderInfo : lockImageFolderList) {
			if (folderInfo.getFoldName().equalsIgnoreCase(folderName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 신규 잠금 이미지 폴더를 추가한다.
	 *
	 * @param folderInfo    잠금 이미지 폴더 정보
	 */
	public void addLockImageFolder(LockFolderVO folderInfo) {
		// 폴더 목록 정보 추가
		lockImageFolderList.add(folderInfo);

		// 폴더 맵에 추가
		lockImageFolderMap.put(String.valueOf(folderInfo.getNo()), folderInfo);
	}

	/**
	 * 잠금 이미지 폴더 목록에서 해당 이미지데이터를 삭제한다.
	 *
	 * @param delFileInfo    삭제할 파일
	 * @return 성공(1) / 실패(0)
	 */
	public int removeLockImage(LockFileVO delFileInfo) {
		// 해당 폴더 정보
		LockFolderVO folderInfo = getLockImageFolder(delFileInfo.getFoldNo());
		if (folderInfo != null) {
			// 해당 폴더정보 내의 이미지 목록에서 삭제
			if (folderInfo.removeMediaFile(delFileInfo)) {
				// 폴더에 이미지 존재 여부 체크
				if (folderInfo.getMediaFileCount() < 1) {
					// 이미지파일 목록 제거시 빈 폴더가 되면 폴더목록에서 제거
					removeLockImageFolder(folderInfo);
				}
				return 1;
			}
		}

		return 0;
	}

	/**
	 * 잠금 이미지 폴더를 전역 폴더 목록에서 삭제한다.
	 *
	 * @param delFolderInfo    삭제할 폴더
	 * @return 성공(1) / 실패(0)
	 */
	public int removeLockImageFolder(LockFolderVO delFolderInfo) {
		if (lockImageFolderList.remove(delFolderInfo)) {
			// 찾기용 map에서도 삭제
			lockImageFolderMap.remove(String.valueOf(delFolderInfo.getNo()));

			return 1;
		}

		return 0;
	}

	/**
	 * 잠금 이미지 폴더 목록을 초기화한다.
	 */
	public void clearLockImageFolderList() {
		if (this.lockImageFolderList != null) {
			this.lockImageFolderList.clear();
		}

		if (this.lockImageFolderMap != null) {
			this.lockImageFolderMap.clear();
		}
	}

	/**
	 * 잠금 동영상 목록을 새롭게 가져온다. <br>
	 *
	 * @return 잠금 동영상 폴더 목록
	 */
	public synchronized List<LockFolderVO> refreshLockVideoFolderList() {
		// 기존 데이터 초기화
		clearLockVideoFolderList();

		/* DB에서 동영상 폴더 가져오기 */
		DBAdapter dbAdapter = new DBAdapter(context);
		try {
			// 오픈
			dbAdapter.open(false);

			// 폴더 DAO 인스턴스
			LockFolderDAO foldDAO = new LockFolderDAO(dbAdapter.getDB());
			// 파일 DAO 인스턴스
			LockFileNewDAO fileDAO = new LockFileNewDAO(dbAdapter.getDB());

			// 동영상 미디어 타입의 모든 폴더 정보 얻기
			List<LockFolderVO> folderList = foldDAO.selectMediaFold(AppConstants.VIDEO_TYPE);
			if (folderList != null && folderList.size() > 0) {
				for (LockFolderVO folderInfo : folderList) {
					// 각 폴더의 파일리스트 셋팅 및 리스트에 추가
					try {
						//  해당 폴더 파일 목록 가져오기
						List<LockFileVO> fileList = fileDAO.selectLockVideoListForFolder(
								folderInfo.getNo());

						// 추가 Sdcard에 있는 파일 구분
						for (LockFileVO fileInfo : fileList) {
							if (StringUtil.isNotEmpty(additionalSDCardPath) &&
									fileInfo.getPath().startsWith(additionalSDCardPath)) {
								fileInfo.setAdditionalSDCard(true);
							}

							folderInfo.addMediaFile(fileInfo);
						}

						// 폴더 리스트에 추가
						lockVideoFolderList.add(folderInfo);

						// 폴더 맵에 추가(폴더 번호를 key로 하여 추가)
						lockVideoFolderMap.put(String.valueOf(folderInfo.getNo()), folderInfo);

					} catch (Exception e) {
					}
				}

				// 정렬
				sortLockData(AppConstants.VIDEO_TYPE);
			}
		} catch (Exception e) {
		} finally {
			// 닫기
			dbAdapter.close();
		}

		return lockVideoFolderList;
	}

	/**
	 * 해당 잠금 동영상 폴더의 동영상 데이터를 가져온다.
	 *
	 * @param folderNo    잠금 동영상 폴더번호
	 * @return 잠금 동영상 리스트
	 */
	public List<LockFileVO> getLockVideoList(int folderNo) {
		LockFolderVO folderInfo = getLockVideoFolder(folderNo);
		if (folderInfo != null) {
			return folderInfo.getMediaFileList();
		}

		return new ArrayList<>();
	}

	/**
	 * 해당 잠금 동영상 폴더 정보를 가져온다.
	 *
	 * @param folderNo    잠금 동영상 폴더번호
	 * @return 잠금 동영상 폴더 정보
	 */
	public LockFolderVO getLockVideoFolder(int folderNo) {
		return lockVideoFolderMap.get(String.valueOf(folderNo));
	}

	/**
	 * 해당 이름의 잠금 동영상 폴더 정보를 가져온다.<br>
	 *
	 * @param folderName    비디오폴더명
	 * @return 잠금 동영상 폴더 정보
	 */
	public LockFolderVO getLockVideoFolderByFolderName(String folderName) {
		for (LockFolderVO folderInfo : lockVideoFolderList) {
			if (folderInfo.getFoldName().equalsIgnoreCase(folderName)) {
				return folderInfo;
			}
		}

		return null;
	}


	/**
	 * 존재하는 잠금 동영상 폴더명을 검색한다.
	 *
	 * @param folderName    폴더명
	 * @return true(존재하는 폴더명), false(없는 폴더명)
	 */
	public boolean existLockVideoFolderName(String folderName) {
		for (LockFolderVO folderInfo : lockVideoFolderList) {
			if (folderInfo.getFoldName().equalsIgnoreCase(folderName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 신규 잠금 동영상 폴더를 추가한다.
	 *
	 * @param folderInfo    잠금 동영상 폴더 정보
	 */
	public void addLockVideoFolder(LockFolderVO folderInfo) {
		// 폴더 목록 정보 추가
		lockVideoFolderList.add(folderInfo);

		// 폴더 맵에 추가
		lockVideoFolderMap.put(String.valueOf(folderInfo.getNo()), folderInfo);
	}

	/**
	 * 잠금 동영상 폴더를 전역 폴더 목록에서 삭제한다.
	 *
	 * @param delFolderInfo    삭제할 폴더
	 * @return 성공(1) / 실패(0)
	 */
	public int removeLockVideoFolder(LockFolderVO delFolderInfo) {
		if (lockVideoFolderList.remove(delFolderInfo)) {
			// 찾기용 map에서도 삭제
			lockVideoFolderMap.remove(String.valueOf(delFolderInfo.getNo()));

			return 1;
		}

		return 0;
	}

	/**
	 * 잠금 동영상 폴더 목록에서 해당 동영상 데이터를 삭제한다.
	 *
	 * @param delFileInfo    삭제할 파일
	 * @return 성공(1) / 실패(0)
	 */
	public int removeLockVideo(LockFileVO delFileInfo) {
		// 해당 폴더 정보
		LockFolderVO folderInfo = getLockVideoFolder(delFileInfo.getFoldNo());
		if (folderInfo != null) {
			// 해당 폴더정보 내의 동영상 목록에서 삭제
			if (folderInfo.removeMediaFile(delFileInfo)) {
				// 폴더에 동영상 존재 여부 체크
				if (folderInfo.getMediaFileCount() < 1) {
					// 동영상파일 목록 제거시 빈 폴더가 되면 폴더목록에서 제거
					removeLockVideoFolder(folderInfo);
				}
				return 1;
			}
		}

		return 0;
	}

	/**
	 * 잠금 동영상 폴더 목록을 초기화한다.
	 */
	public void clearLockVideoFolderList() {
		if (this.lockVideoFolderList != null) {
			this.lockVideoFolderList.clear();
		}

		if (this.lockVideoFolderMap != null) {
			this.lockVideoFolderMap.clear();
		}
	}

	/**
	 * 잠금 웹이미지 목록을 새롭게 가져온다. <br>
	 *
	 * @return 잠금 웹이미지 폴더 목록
	 */
	public synchronized List<LockFolderVO> refreshLockWebImageFolderList() {
		// 기존 데이터 초기화
		clearLockWebImageFolderList();

		/* DB에서 폴더 가져오기 */
		DBAdapter dbAdapter = new DBAdapter(context);
		try {
			// 오픈
			dbAdapter.open(false);

			// 폴더 DAO 인스턴스
			LockFolderDAO foldDAO = new LockFolderDAO(dbAdapter.getDB());
			// 파일 DAO 인스턴스
			LockFileNewDAO fileDAO = new LockFileNewDAO(dbAdapter.getDB());

			// 웹이미지 미디어 타입의 모든 폴더 정보 얻기
			List<LockFolderVO> folderList = foldDAO.selectMediaFold(AppConstants.WEB_IMAGE_TYPE);
			if (folderList != null && folderList.size() > 0) {
				for (LockFolderVO folderInfo : folderList) {
					// 각 폴더의 파일리스트 셋팅 및 리스트에 추가
					try {
						//  해당 폴더 파일 목록 가져오기
						List<LockFileVO> fileList =
								fileDAO.selectLockWebImageListForFolder(folderInfo.getNo());

						// 추가 Sdcard에 있는 파일 구분
						for (LockFileVO fileInfo : fileList) {
							if (StringUtil.isNotEmpty(additionalSDCardPath) &&
									fileInfo.getPath().startsWith(additionalSDCardPath)) {
								fileInfo.setAdditionalSDCard(true);
							}

							folderInfo.addMediaFile(fileInfo);
						}

						// 폴더 리스트에 추가
						lockWebImageFolderList.add(folderInfo);

						// 폴더 맵에 추가(폴더 번호를 key로 하여 추가)
						lockWebImageFolderMap.put(String.valueOf(folderInfo.getNo()), folderInfo);

					} catch (Exception e) {
					}
				}

				// 정렬
				sortLockData(AppConstants.WEB_IMAGE_TYPE);
			}
		} catch (Exception e) {
		} finally {
			// 닫기
			dbAdapter.close();
		}

		return lockWebImageFolderList;
	}
	
	/**
	 * 해당 잠금 웹이미지 폴더의 이미지리스트를 가져온다.
	 *
	 * @param folderNo    잠금 웹이미지 폴더번호
	 * @return 잠금 웹이미지 리스트
	 */
	public List<LockFileVO> getLockWebImageList(int folderNo) {
		if (folderNo < 0) {
			return new ArrayList<>();
		}

		LockFolderVO folderInfo = getLockWebImageFolder(folderNo);
		if (folderInfo == null) {
			return new ArrayList<>();
		}

		return folderInfo.getMediaFileList();
	}
	
	/**
	 * 해당 잠금 웹이미지 폴더 정보를 가져온다.
	 *
	 * @param folderNo    잠금 웹이미지 폴더번호
	 * @return 잠금 웹이미지 폴더 정보
	 */
	public LockFolderVO getLockWebImageFolder(int folderNo) {
		return lockWebImageFolderMap.get(String.valueOf(folderNo));
	}

	/**
	 * 해당 이름의 잠금 웹이미지 폴더 정보를 가져온다.<br>
	 * 
	 * @param folderName    웹이미지폴더명
	 * @return 잠금 웹 이미지 폴더 정보
	 */
	public LockFolderVO getLockWebImageFolderByFolderName(String folderName) {
		for (LockFolderVO folderInfo : lockWebImageFolderList) {
			if (folderInfo.getFoldName().equalsIgnoreCase(folderName)) {
				return folderInfo;
			}
		}

		return null;
	}

	/**
	 * 신규잠금 웹 이미지 폴더를 추가한다.
	 *
	 * @param folderInfo    잠금 웹 이미지 폴더 정보
	 */
	public void addLockWebImageFolder(LockFolderVO folderInfo) {
		// 폴더 목록 정보 추가
		lockWebImageFolderList.add(folderInfo);

		// 폴더 맵에 추가
		lockWebImageFolderMap.put(String.valueOf(folderInfo.getNo()), folderInfo);
	}

	/**
	 * 잠금 웹이미지 폴더 목록에서 해당 이미지데이터를 삭제한다.
	 *
	 * @param delFileInfo    삭제할 파일
	 * @return 성공(1) / 실패(0)
	 */
	public int removeLockWebImage(LockFileVO delFileInfo) {
		// 해당 폴더 정보
		LockFolderVO folderInfo = getLockWebImageFolder(delFileInfo.getFoldNo());
		if (folderInfo != null) {
			// 해당 폴더정보 내의 이미지 목록에서 삭제
			if (folderInfo.removeMediaFile(delFileInfo)) {
				// 폴더에 이미지 존재 여부 체크
				if (folderInfo.getMediaFileCount() < 1) {
					// 이미지파일 목록 제거시 빈 폴더가 되면 폴더목록에서 제거
					removeLockWebImageFolder(folderInfo);
				}
				return 1;
			}
		}

		return 0;
	}

	/**
	 * 웹 이미지 폴더 목록에서 해당 폴더 정보를 삭제한다.
	 *
	 * @param delFolderInfo 삭제할 폴더 정보
	 * @return 성공(1) / 실패(0)
	 */
	public int removeLockWebImageFolder(LockFolderVO delFolderInfo) {
		if (lockWebImageFolderList.remove(delFolderInfo)) {
			// 찾기용 map에서도 삭제
			lockWebImageFolderMap.remove(String.valueOf(delFolderInfo.getNo()));

			return 1;
		}

		return 0;
	}
	
	/**
	 * 잠금 웹이미지 폴더 목록을 초기화한다.
	 */
	public void clearLockWebImageFolderList() {
		if (this.lockWebImageFolderList != null) {
			this.lockWebImageFolderList.clear();
		}

		if (this.lockWebImageFolderMap != null) {
			this.lockWebImageFolderMap.clear();
		}
	}

	/**
	 * 존재하는 웹 이미지 폴더명을 검색한다.
	 *
	 * @param folderName 폴더명
	 * @return true(존재하는 폴더명), false(없는 폴더명)
	 */
	public boolean existLockWebImageFolderName(String folderName) {
		for (LockFolderVO folderInfo : lockWebImageFolderList) {
			if (folderInfo.getFoldName().equalsIgnoreCase(folderName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 잠금 미디어별 폴더목록을 설정된 정렬 방법으로 정렬한다.
	 * (1: 이미지, 2: 동영상, 3: 웹이미지, 4: 음원)
	 */
	public void sortLockFolder(int mediaType) {
		// 정렬방법
		int sortType = PreferencesManager.getManager(context).getSortTypeLockMediaFolder();

		try {
			List<LockFolderVO> folderList = null;

			// 미디어 타입별 분류
			switch (mediaType) {
				case AppConstants.IMAGE_TYPE:
					folderList = lockImageFolderList;
					break;
				case AppConstants.VIDEO_TYPE:
					folderList = lockVideoFolderList;
					break;
				case AppConstants.WEB_IMAGE_TYPE:
					folderList = lockWebImageFolderList;
					break;
				case AppConstants.AUDIO_TYPE:
					folderList = lockAudioFolderList;
					break;
			}

			// For an unknown media type, folderList stays null; the resulting exception is
			// swallowed, and nothing is sorted.
			Collections.sort(folderList, new LockMediaFolderComparator(sortType));
		} catch (Exception e) {
		}
	}

	/**
	 * 잠금 미디어별 폴더목록에 대한 모든 파일에 대해 정렬 방법으로 정렬한다.
	 */
	public void sortLockFileAllFolder(int mediaType) {
		try {
			// 미디어 타입별 분류
			List<LockFolderVO> folderList = null;
			switch (mediaType) {
				case AppConstants.IMAGE_TYPE:
					folderList = lockImageFolderList;
					break;
				case AppConstants.VIDEO_TYPE:
					folderList = lockVideoFolderList;
					break;
				case AppConstants.WEB_IMAGE_TYPE:
					folderList = lockWebImageFolderList;
					break;
				case AppConstants.AUDIO_TYPE:
					folderList = lockAudioFolderList;
					break;
			}

			for (LockFolderVO folderInfo : folderList) {
				sortLockFile(folderInfo);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 잠금 폴더 내의 파일들을 설정된 정렬 방법으로 정렬한다.
	 *
	 * @param folderInfo	잠금 폴더
	 */
	private void sortLockFile(LockFolderVO folderInfo) {
		try {
			// 정렬방법
			int sortType = PreferencesManager.getManager(context).getSortTypeLockMedia();

			// The comparator sorts the folder's file list in place, so any caller holding the list
			// returned by getLock*List sees the new order.
			Collections.sort(folderInfo.getMediaFileList(), new LockMediaFileComparator(sortType));
		} catch (Exception e) {
		}
	}

	/**
	 * 잠금 폴더 내의 파일들을 설정된 정렬 방법으로 정렬한다.
	 *
	 * @param mediaType	미디어 타입
	 * @param folderNo	잠금 폴더 고유번호
	 */
	public void sortLockFile(int mediaType, int folderNo) {
		// 미디어 타입별 폴더 맵
		Map<String, LockFolderVO> folderMap = null;
		switch (mediaType) {
			case AppConstants.IMAGE_TYPE:
				folderMap = lockImageFolderMap;
				break;
			case AppConstants.VIDEO_TYPE:
				folderMap = lockVideoFolderMap;
				break;
			case AppConstants.WEB_IMAGE_TYPE:
				folderMap = lockWebImageFolderMap;
				break;
			case AppConstants.AUDIO_TYPE:
				folderMap = lockAudioFolderMap;
				break;
		}

		// For an unknown media type, folderMap stays null, and this line throws because, unlike
		// the other sort methods, it has no try block.
		LockFolderVO folderInfo = folderMap.get(String.valueOf(folderNo));

		// 폴더 내 파일 정렬
		if (folderInfo != null) {
			sortLockFile(folderInfo);
		}
	}

	/**
	 * 잠금 미디어별 폴더 및 파일에 대한 정렬을 한다.
	 */
	public void sortLockData(int mediaType) {
		try {
			// 미디어 타입별 분류
			List<LockFolderVO> folderList = null;
			switch (mediaType) {
				case AppConstants.IMAGE_TYPE:
					folderList = lockImageFolderList;
					break;
				case AppConstants.VIDEO_TYPE:
					folderList = lockVideoFolderList;
					break;
				case AppConstants.WEB_IMAGE_TYPE:
					folderList = lockWebImageFolderList;
					break;
				case AppConstants.AUDIO_TYPE:
					folderList = lockAudioFolderList;
					break;
			}

			// 폴더 내의 파일 정렬
			for (LockFolderVO folderInfo : folderList) {
				sortLockFile(folderInfo);
			}
			
			// 폴더 정렬
			sortLockFolder(mediaType);
		} catch (Exception e) {
		}
	}

	/**
	 * grid의 칼럼 폭을 계산한다.
	 *
	 * @return grid의 칼럼 폭(pixel)
	 */
	private int calculateGridColumnWidth() {
		// 구분선 넓이
		float spacing = context.getResources().getDimension(R.dimen.grid_spacing);
		// 패딩 넓이
		float padding = context.getResources().getDimension(R.dimen.grid_padding);

		// Three columns share the width left after removing spacing plus padding on both sides.
		// For example, a 1080 px screen with spacing 4 and padding 8 gives (1080 - 24) / 3 = 352
		// px, and the cast truncates any fraction.
		return (int)((screenWidth - ((spacing + padding) * 2)) / 3);
	}

	/**
	 * 추가로 장착된 외부 sdcard를 확인한다.
	 */
	public void searchAdditionalSDCard() {
		// sdk 버전에 따른 sdcard 정보 얻기 분기
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			StorageUtil.determineStorageOptions(); // 초기화

			// Below KITKAT the first path reported by StorageUtil is taken as the additional card;
			// with a count of zero the path stays unchanged.
			if (StorageUtil.count > 0) { // 정보 있음
				// 외부장착 SDCard 경로를 미리 얻어두고 이용한다.
				this.additionalSDCardPath = StorageUtil.paths[0];
			}
		} else {
			// 추가 sdcard 받기
			File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
			// Index 0 is the primary external storage; a second, non-null entry exists only when a
			// removable card is mounted. If there is none, additionalSDCardPath keeps its previous
			// value, which is null at start-up.
			if (dirs != null && dirs.length > 1 && dirs[1] != null) {
				String absolutePath = dirs[1].getAbsolutePath();
				
				// The search is done on an upper-cased copy, so the path is matched regardless of
				// case. The index is still valid for the original string because upper-casing
				// these ASCII characters keeps the length unchanged.
				int index = absolutePath.toUpperCase().indexOf("/ANDROID/DATA/");
				if (index != -1) {
					// 경로상 전방 부분만 취한다.
					// 예)
					// - /mnt/sdcard/external_sd/Android/data/peltaren.android.gallerylocklite/files
					//  : /mnt/sdcard/external_sd
					this.additionalSDCardPath = absolutePath.substring(0, index);
				}
				
			}
		}
	}

	/**
	 * 잠금파일 이미지 폴더 목록 전체를 가져온다.
	 *
	 * <pre>
	 * 해당 데이터가 없는 경우 새롭게 가져온다.
	 * </pre>
	 *
	 * @return 이미지 폴더 목록
	 * @see #refreshLockImageFolderList()
	 */
	public List<LockFolderVO> getLockImageFoldList() {
		// lockImageFoldList 가 없는 경우 새롭게 가져온다.  
		if (this.lockImageFolderList == null || this.lockImageFolderList.size() == 0) {
			this.refreshLockImageFolderList();
		}
		return this.lockImageFolderList;
	}

	/**
	 * 잠금파일 음원 폴더 목록 전체를 가져온다.
	 *
	 * <pre>
	 * 해당 데이터가 없는 경우 새롭게 가져온다.
	 * </pre>
	 *
	 * @return 음원 폴더 목록
	 * @see #refreshLockAudioFolderList()
	 */
	public List<LockFolderVO> getLockAudioFoldList() {
		// lockAudioFoldList 가 없는 경우 새롭게 가져온다.
		if (this.lockAudioFolderList == null || this.lockAudioFolderList.size() == 0) {
			this.refreshLockAudioFolderList();
		}
		return this.lockAudioFolderList;
	}

	/**
	 * 잠금파일 동영상 폴더 목록 전체를 가져온다.
	 *
	 * <pre>
	 * 해당 데이터가 없는 경우 새롭게 가져온다.
	 * </pre>
	 *
	 * @return 동영상 폴더 목록
	 * @see #refreshLockVideoFolderList()
	 */
	public List<LockFolderVO> getLockVideoFoldList() {
		// lockVideoFoldList 가 없는 경우 새롭게 가져온다.  
		if (this.lockVideoFolderList == null || this.lockVideoFolderList.size() == 0) {
			this.refreshLockVideoFolderList();
		}
		return this.lockVideoFolderList;
	}

	/**
	 * 잠금파일 웹이미지 폴더 목록 전체를 가져온다.
	 *
	 * <pre>
	 * 해당 데이터가 없는 경우 새롭게 가져온다.
	 * </pre>
	 *
	 * @return 잠금파일 웹이미지 폴더 목록
	 * @see #refreshLockWebImageFolderList()
	 */
	public List<LockFolderVO> getLockWebImageFoldList() {
		// webImageFoldList 가 없는 경우 새롭게 가져온다.
		if (this.lockWebImageFolderList == null || this.lockWebImageFolderList.size() == 0) {
			this.refreshLockWebImageFolderList();
		}
		return this.lockWebImageFolderList;
	}

	/**
	 * 카메라롤의 이미지 축소판 이미지 종류 데이터를 가져온다.
	 *
	 * @return cameraRollImageThumbnailType
	 */
	public int getCameraRollImageThumbnailType() {
		return cameraRollImageThumbnailType;
	}

	/**
	 * 카메라롤의 동영상 축소판 이미지 종류 데이터를 가져온다.
	 *
	 * @return cameraRollVideoThumbnailType
	 */
	public int getCameraRollVideoThumbnailType() {
		return cameraRollVideoThumbnailType;
	}

	/**
	 * 화면의 너비 값을 반환한다.
	 *
	 * @return 화면의 너비. px
	 */
	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * grid의 칼럼 폭(픽셀)을 반환한다.
	 *
	 * @return grid의 칼럼 폭(픽셀)
	 */
	public int getGridColumnWidth() {
		return gridColumnWidth;
	}

	/**
	 * 메인 서브메뉴의 항목별 표시할 데이터 타입 정보를 반한한다.
	 *
	 * @param index       메뉴항목 색인
	 * @return 표시할 데이터 타입 (MainSubmenuViewType)
	 */
	public MainSubmenuViewType getMainSubmenuViewType(int index) {
		// The index must be from 0 to 5, matching the six default entries; any other value throws
		// ArrayIndexOutOfBoundsException.
		return mainSubmenuViewType[index];
	}

	/**
	 * 메인 서브메뉴의 항목별 표시할 데이터 타입을 설정한다.
	 *
	 * @param index       메뉴항목 색인
	 * @param newViewType 변경할 데이터 타입
	 */
	public void setMainSubmenuViewType(int index, MainSubmenuViewType newViewType) {
		mainSubmenuViewType[index] = newViewType;
	}

	/**
	 * 잠금작업 중 여부 상태를 가져온다.
	 *
	 * @return isLocking
	 */
	public boolean isLocking() {
		return isLocking;
	}

	/**
	 * 잠금작업 중 여부 상태를 변경한다.
	 *
	 * @param isLocking	잠금작업 중 여부
	 */
	public void setLocking(boolean isLocking) {
		this.isLocking = isLocking;
	}

	/**
	 * 잠금해제 작업 중 여부 상태를 가져온다.
	 *
	 * @return isUnlocking
	 */
	public boolean isUnlocking() {
		return isUnlocking;
	}

	/**
	 * 잠금해제 작업 중 여부 상태를 변경한다.
	 *
	 * @param isUnlocking	잠금해제 작업 중 여부
	 */
	public void setUnlocking(boolean isUnlocking) {
		this.isUnlocking = isUnlocking;
	}

	/**
	 * 카메라롤 잠금 대상 데이터 리스트를 가져온다.
	 *
	 * @return 카메라롤 잠금 대상 데이터 리스트
	 */
	public List<CameraRollItem> getLockTargetMediaList() {
		return lockTargetMediaList;
	}

	/**
	 * 카메라롤 잠금 대상 데이터 리스트를 설정한다.
	 *
	 * @param lockTargetMediaList 카메라롤 잠금 대상 데이터 리스트
	 */
	public void setLockTargetMediaList(List<CameraRollItem> lockTargetMediaList) {
		this.lockTargetMediaList = lockTargetMediaList;
	}
	
	/** 음원 잠금 대상 리스트를 가져온다. */
	public List<AudioFileItem> getLockTargetAudioList() {
		return lockTargetAudioList;
	}
	
	/** 음원 잠금 대상 리스트를 설정한다. */
	public void setLockTargetAudioList(List<AudioFileItem> lockTargetAudioList) {
		this.lockTargetAudioList = lockTargetAudioList;
	}

	/**
	 * 잠금해제 대상 데이터 리스트를 가져온다.
	 *
	 * @return unlockTargetMedialist 잠금해제 대상 데이터 리스트
	 */
	public List<LockFileVO> getUnlockTargetMediaList() {
		return unlockTargetMediaList;
	}

	/**
	 * 잠금해제 대상 데이터 리스트를 설정한다.
	 *
	 * @param unlockTargetMediaList 잠금해제 대상 데이터 리스트
	 */
	public void setUnlockTargetMediaList(List<LockFileVO> unlockTargetMediaList) {
		this.unlockTargetMediaList = unlockTargetMediaList;
	}
	
	/** 
	 * 복구 작업 중 여부 상태를 가져온다. 
	 */
	public boolean isRecovering() {
		return isRecovering;
	}
	
	/** 
	 * 복구 작업 중 여부 상태를 설정한다. 
	 */
	public void setRecovering(boolean isRecovering) {
		this.isRecovering = isRecovering;
	}

	/** 
	 * 복구 대상 리스트를 가져온다. 
	 */
	public List<RecoveryTargetVO> getRecoveryTargetMediaList() {
		return recoveryTargetMediaList;
	}
	
	/** 
	 * 복구 대상 리스트를 설정한다. 
	 */
	public void setRecoveryTargetMediaList(List<RecoveryTargetVO> recoveryTargetMediaList) {
		this.recoveryTargetMediaList = recoveryTargetMediaList;
	}

	/** 
	 * 이미지 확대보기의 최대 확대 레벨 값을 가져온다. 
	 */
	public int getMaxZoomImageViewer() {
		return maxZoomImageViewer;
	}
	
	/** 
	 * 이미지 확대보기의 최대 확대 레벨 값을 설정한다. 
	 */
	public void setMaxZoomImageViewer(int max) {
		this.maxZoomImageViewer = max;
	}

	/** 
	 * 추가 SDCard 절대 경로를 가져온다. 
	 */
	public String getAdditionalSDCardPath() {
		return additionalSDCardPath;
	}

	/** 
	 * 추가 SDCard 절대 경로를 설정한다. 
	 */
	public void setAdditionalSDCardPath(String path) {
		this.additionalSDCardPath = path;
	}

	/** 
	 * 내보내기할 잠금데이터 리스트를 가져온다. 
	 */
	public List<LockVO> getExportLockMediaList() {
		return exportLockMediaList;
	}
	
	/** 
	 * 내보내기할 잠금데이터 리스트를 설정한다. 
	 */
	public void setExportLockMediaList(List<LockVO> exportLockMediaList) {
		this.exportLockMediaList = exportLockMediaList;
	}
	
	/** 
	 * 데이터 내보내기 작업중 여부를 가져온다. 
	 */
	public boolean isExporting() {
		return isExporting;
	}
	
	/** 
	 * 데이터 내보내기 작업중 여부를 설정한다. 
	 */
	public void setExporting(boolean isExporting) {
		this.isExporting = isExporting;
	}
	
	/** 
	 * 데이터 가져오기 작업중 여부를 가져온다. 
	 */
	public boolean isImporting() {
		return isImporting;
	}
	
	/** 
	 * 데이터 가져오기 작업중 여부를 설정한다. 
	 */
	public void setImporting(boolean isImporting) {
		this.isImporting = isImporting;
	}

	/** 
	 * 잠금 대상 웹 이미지 정보를 가져온다. 
	 */
	public WebImageVO getLockTargetWebImageInfo() {
		return lockTargetWebImageInfo;
	}

	/**
	 * 웹이미지 잠금 대상 데이터를 설정한다.
	 *
	 * @param lockWebImageInfo	잠금 대상 웹이미지 정보
	 */
	public void setLockTargetWebImageInfo(WebImageVO lockWebImageInfo) {
		this.lockTargetWebImageInfo = lockWebImageInfo;
	}
	
	/** 
	 * 웹 이미지 잠금 여부를 가져온다.
	 */
	public boolean isWebImageLocking() {
		return isWebImageLocking;
	}

	/**
	 * 웹 이미지 잠금 여부를 설정한다.
	 *
	 * @param isWebImageLocking	웹이미지 잠금 여부
	 */
	public void setWebImageLocking(boolean isWebImageLocking) {
		this.isWebImageLocking = isWebImageLocking;
	}

	/**
	 * 응용 구성 정보를 가져온다.
	 * 
	 * @return 응용 구성 정보
	 */
	public AppConfig getAppConfig() {
		return appConfig;
	}
	
	/**
	 * 응용 구성 정보를 설정한다.
	 *
	 * @param appConfig	응용 구성 정보
	 */
	public void setAppConfig(AppConfig appConfig) {
		this.appConfig = appConfig;
	}
}
