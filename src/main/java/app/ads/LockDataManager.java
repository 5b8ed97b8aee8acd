/*
 * Holds one process-wide store of the app's in-memory media data: device media folders,
 * camera-roll albums, and four kinds of database-backed lock folders (audio, camera roll, locked
 * box, custom), along with screen metrics, the SD card root and UI state flags. createInstance
 * must run once with a Context before getInstance can be used. Each category keeps a list for
 * ordering and a map for lookup, and its add, remove, clear and load methods update both together.
 * A getter that finds its list empty calls the matching load method, which clears, re-reads, marks
 * files under the SD card root and sorts by orders read from LockPreferences.
 */
package app.ads;

import android.content.Context;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import l7.FileItem;
import l7.FolderItem;
import l7.LockableFile;
import l7.MediaFolderLoader;
import app.camera.media.CameraFolderInfo;
import app.camera.media.CameraPhotoInfo;
import app.camera.media.MediaQuery;
import app.camera.media.SelectableItem;
import app.util.FileUtils;
import app.util.ScreenUtil;
import app.util.StringUtil;
import app.lock.AppInfoPreferences;
import app.lock.LockPreferences;
import c9.AlbumComparator;
import c9.AlbumItemComparator;
import c9.LockFileComparator;
import c9.LockFolderComparator;
import c9.MediaFolderComparator;
import c9.MediaItemComparator;
import d9.LockTarget;
import d9.TagItem;
import e9.DbSession;
import f9.LockFileDao;
import f9.LockFolderDao;
import p7.ScreenSize;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.config.AppConfig;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.view.menu.MainActSlideMenu;

/**
 * The folder type codes are 1 audio, 2 camera roll, 3 locked and 4 custom. They are passed both to
 * selectFolders in the load methods and to the sort*ByType switches, so the two uses must stay
 * aligned.
 */
public class LockDataManager {
	
	private static LockDataManager instance = null;
	
	/**
	 * Synchronized on the class so that threads racing on first use create only one instance.
	 * Later calls ignore contxt and return the existing instance.
	 */
	public static synchronized LockDataManager createInstance(Context contxt) { 
    	if(null == instance) {
    		instance = new LockDataManager(contxt);
    	}    	
    	return instance;
    } 
     
    /**
     * Only reads the field, and throws NullPointerException until createInstance has run.
     */
    public static LockDataManager getInstance() {
    	if(null == instance) {
    		throw new NullPointerException("not created data manager.");
    	}
    	return instance;
    }
    
    private Context context = null;
    private String sdCardRoot = null;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Thumbnail width in pixels, computed once in initialize and never recomputed after that.
     */
    private int itemWidth = 0;
    
    /** 미디어 리스트 */
    private List<FileItem> mediaSources = null;
    /** 카메라 롤 리스트 */
	private List<SelectableItem> albumSources = null;
	/** 현재 선택된 대상의 정보를 담아놓는다 */
	private LockTarget selection = null;
	/** 최근 추가된 파일 리스트 */
	private List<LockFileVO> recentFiles = null;
	/** 개인정보 태그 리스트 */
	private List<TagItem> tagList = null;
	/** 개인정보 리스트 */
	private List<LockVO> lockList = null;
	/** 리스트 고정 열개수 */
	private int listColumns = 3;
	/** 그리드 고정 열개수 */
	private int gridColumns = 3;
	
	/** 현재 적어도 한개 이상의 편집대상이 선택된 상태인지에 대한 여부 (선택된 대상을 취소하기 위함)*/
	private boolean editing = false;
	/** 데이터의 로딩이 완료되었는지 여부 */
	private boolean loaded = false;
	/** 전체 선택 상태 여부 */
	private boolean allSelected = false;
	/** 편집창 모드(앨범/선택) 돌입여부 */
	private boolean selectionActive = false;
	/** 편집창 잠금 여부 */
	private boolean selectionLocked = false;
	/** 정렬 버튼 아이콘 선택번호 */
	private int sortType = 3;
	
	/** 설정정보 */
	private AppConfig config;
	
	/** 첫번째 슬라이드 메뉴 번호의 카테고리 */
	private MainActSlideMenu.SlideMenuType[] menuItems = {MainActSlideMenu.SlideMenuType.AUDIO_FOLDER, 
										MainActSlideMenu.SlideMenuType.CAMERA_ROLL_FOLDER,
										MainActSlideMenu.SlideMenuType.LOCKED_FOLDER, 
										MainActSlideMenu.SlideMenuType.LOCKED_FOLDER, 
										MainActSlideMenu.SlideMenuType.LOCKED_FOLDER,
										MainActSlideMenu.SlideMenuType.LOCKED_FOLDER};
	
	
	// 미디어
	private final Map<String, FolderItem> mediaFolderByPath;
	/**
	 * Paired with mediaFolderByPath, which is keyed by FolderItem.getPath(). removeMediaItem looks
	 * folders up by a parent directory's absolute path, so stored paths must be in that same form
	 * to be found.
	 */
	private final List<FolderItem> mediaFolders;

	// 앨범
	private final Map<String, CameraFolderInfo> albumsByKey;
	/**
	 * Paired with albumsByKey, which is keyed by bucket id. moveAlbumItem, removeAlbumItem and
	 * getAlbumItems all find albums through that key.
	 */
	private final List<CameraFolderInfo> albums;
	
	/**
	 * Each LockFolderVO pair from here down is keyed by String.valueOf(getNo()). For example,
	 * folder number 7 is stored under "7", and the get*Folder(int) methods convert their argument
	 * the same way.
	 */
	private final Map<String, LockFolderVO> audioFolderMap;
	private final List<LockFolderVO> audioFolders;
	
	private final Map<String, LockFolderVO> cameraFolderMap;
	private final List<LockFolderVO> cameraFolders;
	
	// 개인정보 - 보관함
	private final Map<String, LockFolderVO> lockedFolderMap;
	private final List<LockFolderVO> lockedFolders;
	
	// 개인정보 - 커스텀
	private final Map<String, LockFolderVO> customFolderMap;
	private final List<LockFolderVO> customFolders;
	
	/**
	 * Every collection is created before initialize runs, so all final fields are non-null from
	 * then on. gridColumns already holds 3 from its field initializer when computeItemWidth reads
	 * it.
	 */
	private LockDataManager(Context contxt) {
		context = contxt;
		
		mediaFolderByPath = new HashMap<String, FolderItem>();
		mediaFolders = new ArrayList<FolderItem>();
		
		albumsByKey = new HashMap<String, CameraFolderInfo>();
		albums = new ArrayList<CameraFolderInfo>();
		
		audioFolderMap = new HashMap<String, LockFolderVO>();
		audioFolders = new ArrayList<LockFolderVO>();

		cameraFolderMap = new HashMap<String, LockFolderVO>();
		cameraFolders = new ArrayList<LockFolderVO>();

		lockedFolderMap = new HashMap<String, LockFolderVO>();
		lockedFolders = new ArrayList<LockFolderVO>();

		customFolderMap = new HashMap<String, LockFolderVO>();
		customFolders = new ArrayList<LockFolderVO>();
		
		initialize(contxt);
	}
	
	private void initialize(Context contxt) {	
		ScreenSize ss = ScreenUtil.getScreenSize(contxt);
		screenWidth = ss.getWidth();
		screenHeight = ss.getHeight();
		
		itemWidth = computeItemWidth();
		
		// Replaces the field's initial 3 with the value from preferences, so the initializer value
		// never reaches callers.
		sortType = LockPreferences.getExistingInstance(contxt).getMaxZoom();
		
		initSdCardRoot();
		
		config = AppInfoPreferences.getInstance(contxt).getConfig();
	}
	
	private int computeItemWidth() {
		float sourceMargin = context.getResources().getDimension(R.dimen.thumb_margin_source);
		float itemMargin = context.getResources().getDimension(R.dimen.thumb_margin_item);
		// The horizontal space left after both margins on each side. For example, a 1080 px screen
		// with margins of 8 and 4 gives 1080 - 24 = 1056, and 1056 / 3 columns = 352 px per item.
		float sumWidth = screenWidth - ((sourceMargin + itemMargin) * 2);
		
		return (int) (sumWidth / gridColumns);
	}
	
	/**
	 * SD카드 경로를 구해놓는다.
	 */
	public void initSdCardRoot() {
		// Holds one entry per storage volume, with index 0 the primary one. Entries can be null
		// when a volume is unavailable, which is why f is checked below.
		File[] externalStorageVolumes = ContextCompat.getExternalFilesDirs(context, null);
		// 두번째 저장소 볼륨(외장 SD카드)
		if (externalStorageVolumes != null && externalStorageVolumes.length > 1) {
			File f = externalStorageVolumes[1];
			if(f != null) {
				String absRoot = f.getAbsolutePath();
				// Matches on the upper-cased copy so the marker is found in any letter case, but
				// cuts the original path so its case is kept. For example,
				// "/storage/ABCD-1234/Android/data/pkg/files" gives "/storage/ABCD-1234".
				int index = absRoot.toUpperCase().indexOf("/ANDROID/DATA/");
				// With no second volume or no marker, sdCardRoot keeps its previous value (null on
				// first use). In that case no file is marked as being on the SD card.
				if(index != -1) {
					sdCardRoot = absRoot.substring(0, index);
				}
			}
		}
	}

	public int getListColumns() {
		return listColumns;
	}

	public int getGridColumns() {
		return gridColumns;
	}
	
	public List<LockVO> getLockList() {
		return lockList;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public List<LockFolderVO> getCustomFolders() {
		// Loads from the database when the list is empty. A category with no rows stays empty, so
		// every call queries the database again.
		if (customFolders == null || customFolders.size() == 0) {
			loadCustomFolders();
		}
		return customFolders;
	}
	
	public LockFolderVO getCustomFolder(int no) {
		return customFolderMap.get(String.valueOf(no));
	}

	public void setConfig(AppConfig config) {
		this.config = config;
	}
	
	/**
	 * Scans only what is already loaded and never triggers a load. It returns the first
	 * case-insensitive match or null.
	 */
	public LockFolderVO findCustomFolderByName(String name) {
		for(LockFolderVO item : customFolders) {
			if(item.getFoldName().equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}

	public void setLockList(List<LockVO> lockList) {
		this.lockList = lockList;
	}

	public List<LockFileVO> getCustomFolderFiles(int myno) {
		// An unknown number yields a new empty list each time, so changes made to it affect
		// nothing held here.
		LockFolderVO sub = getCustomFolder(myno);
		if(sub != null) {
			return sub.getMediaFileList();
		}else {
			return new ArrayList<LockFileVO>();
		}
		
	}

	/**
	 * This sets editing, which isEditing returns.
	 */
	public void setEditing(boolean editing) {
		this.editing = editing;
	}

	public List<LockFolderVO> getAudioFolders() {
		if (audioFolders == null || audioFolders.size() == 0) {
			loadAudioFolders();
		}
		return audioFolders;
	}

	/**
	 * This sets loaded, which isLoaded returns.
	 */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public LockFolderVO getAudioFolder(int no) {
		return audioFolderMap.get(String.valueOf(no));
	}

	public void setMediaSources(List<FileItem> mediaSources) {
		this.mediaSources = mediaSources;
	}
	
	public LockFolderVO findAudioFolderByName(String name) {
		for(LockFolderVO item : audioFolders) {
			if(item.getFoldName().equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}
	
	public void setAlbumSources(List<SelectableItem> albumSources) {
		this.albumSources = albumSources;
	}

	public List<LockFileVO> getAudioFolderFiles(int myno) {
		// Negative numbers skip the map lookup and return a new empty list.
		if(myno < 0) {
			return new ArrayList<LockFileVO>();
		}
		LockFolderVO sub = getAudioFolder(myno);
		
		return sub == null ? new ArrayList<LockFileVO>() : sub.getMediaFileList();
	}
	
	public void setSelection(LockTarget selection) {
		this.selection = selection;
	}

	public List<FileItem> getMediaSources() {
		return mediaSources;
	}
	
	/**
	 * index must be 0 to 5, the six slots in menuItems. Any other index throws
	 * ArrayIndexOutOfBoundsException, and getMenuItem has the same range.
	 */
	public void setMenuItem(int index, MainActSlideMenu.SlideMenuType type) {
		menuItems[index] = type;
	}

	public List<SelectableItem> getAlbumSources() {
		return albumSources;
	}
	
	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public LockTarget getSelection() {
		return selection;
	}

	public void setAllSelected(boolean allSelected) {
		this.allSelected = allSelected;
	}

	public List<LockFolderVO> getCameraFolders() {
		if (cameraFolders == null || cameraFolders.size() == 0) {
			loadCameraFolders();
		}
		return cameraFolders;
	}

	public void setTagList(List<TagItem> tagList) {
		this.tagList = tagList;
	}
	
	public LockFolderVO getCameraFolder(int no) {
		return cameraFolderMap.get(String.valueOf(no));
	}

	public void setRecentFiles(List<LockFileVO> recentFiles) {
		this.recentFiles = recentFiles;
	}
	
	public LockFolderVO findCameraFolderByName(String name) {
		for(LockFolderVO item : cameraFolders) {
			if(item.getFoldName().equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}

	public void sortMediaItems(List<LockableFile> items) {
		// Exceptions from the comparator are swallowed, so on failure the list may be left
		// unsorted or partly sorted.
		try {
			Collections.sort(items, new MediaItemComparator());
		}catch(Exception e){
			
		}
	}

	public List<LockFileVO> getCameraFolderFiles(int myno) {
		LockFolderVO sub = getCameraFolder(myno);
		if(sub != null) {
			return sub.getMediaFileList();
		}else {
			return new ArrayList<LockFileVO>();
		}
	}

	public void sortMediaFolders() {
		// The order type is read from preferences on every call, so a changed setting takes effect
		// at the next sort.
		int orderType = LockPreferences.getExistingInstance(context).getAudioFolderSort();
		
		try {
			Collections.sort(mediaFolders, 
					new MediaFolderComparator(orderType));
		}catch(Exception e) {
			
		}
	}

	public List<LockFolderVO> getLockedFolders() {
		if (lockedFolders == null || lockedFolders.size() == 0) {
			loadLockedFolders();
		}
		return lockedFolders;
	}
	
	public void sortAlbums() {
		int orderType = LockPreferences.getExistingInstance(context).getCameraRollSort();
		
		try {
			Collections.sort(albums, 
					new AlbumComparator(orderType));
		}catch(Exception e) {
			
		}
	}

	public LockFolderVO getLockedFolder(int no) {
		return lockedFolderMap.get(String.valueOf(no));
	}

	public void sortAlbumItems(List<CameraPhotoInfo> items) {
		try {
			Collections.sort(items, new AlbumItemComparator());
		}catch(Exception e){
			
		}
	}

	public LockFolderVO findLockedFolderByName(String name) {
		for(LockFolderVO item : lockedFolders) {
			if(item.getFoldName().equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * 폴더들을 파일정렬 타입에 따라 먼저 정렬 후/ 폴더정렬 타입에 따라 다시 한번 정렬함
	 * (1: 오디오, 2: 카메라 롤, 3: 보관함, 4: 커스텀)
	 */
	public void sortFoldersByType(int param) {
		List<LockFolderVO> items = null;
		
		try {
			// Codes 1 to 4 choose a list. Any other value leaves items null; the loop below then
			// throws, the catch absorbs it, and nothing is sorted.
			switch(param) {
				case 3:
					items = lockedFolders;
					break;
				case 4:
					items = customFolders;
					break;
				case 2:
					items = cameraFolders;
					break;
				case 1:
					items = audioFolders;
					break;
			}
			
			// 파일 정렬 타입을 적용한다.
			for(LockFolderVO item : items) {
				sortFolderFiles(item);
			}
			
			// 폴더 정렬타입 적용한다.
			Collections.sort(items, 
						new LockFolderComparator(LockPreferences.getExistingInstance(context).getAppFolderSort()));
			
		}catch(Exception e){
			
		}
	}
	
	public List<LockFileVO> getLockedFolderFiles(int myno) {
		if(myno < 0) {
			return new ArrayList<LockFileVO>();
		}
		LockFolderVO sub = getLockedFolder(myno);
		
		return sub == null ? new ArrayList<LockFileVO>() : sub.getMediaFileList();
	}
	
	public MainActSlideMenu.SlideMenuType getMenuItem(int index) {
		return menuItems[index];
	}
	
	private void sortFolderFiles(LockFolderVO item) {
		try {
			// Sorts, in place, the list that getMediaFileList returns, using the app media sort
			// order from preferences.
			Collections.sort(item.getMediaFileList(), 
					new LockFileComparator(LockPreferences.getExistingInstance(context).getAppMediaSort()));
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Same selection as sortFoldersByType, but only each folder's files are re-sorted and the
	 * folder order is left as it is.
	 */
	public void sortFolderFilesByType(int param) {
		List<LockFolderVO> items = null;
		
		try {
			switch(param) {
				case 3:
					items = lockedFolders;
					break;
				case 4:
					items = customFolders;
					break;
				case 2:
					items = cameraFolders;
					break;
				case 1:
					items = audioFolders;
					break;
			}
			
			// 파일 정렬 타입을 적용한다.
			for(LockFolderVO item : items) {
				sortFolderFiles(item);
			}
			
		}catch(Exception e){
			
		}
	}
	
	public void sortFolderById(int param, int myno) {
		LockFolderVO item = null;
		Map<String, LockFolderVO> targetMap =null;
		
		// param must be 1 to 4. No other value selects a map, and the lookup below is not inside a
		// try.
		switch(param) {
			case 3:
				targetMap = lockedFolderMap;
				break;
			case 4:
				targetMap = customFolderMap;
				break;
			case 2:
				targetMap = cameraFolderMap;
				break;
			case 1:
				targetMap = audioFolderMap;
				break;
		}
		
		item = targetMap.get(String.valueOf(myno));
		
		if(item != null) {
			// 파일 정렬 타입을 적용한다.
			sortFolderFiles(item);
		}
	}
	
	public int getSortType() {
		return sortType;
	}
	
	/**
	 * Re-sorts only the folder order of the chosen category and leaves each folder's files
	 * untouched.
	 */
	public void sortFolderList(int param) {
		List<LockFolderVO> items = null;
		
		 int orderType = LockPreferences.getExistingInstance(context).getAppFolderSort();
		
		try {
			switch(param) {
				case 3:
					items = lockedFolders;
					break;
				case 4:
					items = customFolders;
					break;
				case 2:
					items = cameraFolders;
					break;
				case 1:
					items = audioFolders;
					break;
			}
			
			Collections.sort(items, 
						new LockFolderComparator(orderType));
			
		}catch(Exception e){
			
		}
	}

	/**
	 * Appends without checking for duplicates. A bucket id already present is overwritten in the
	 * map while the older album stays in the list.
	 */
	public void addAlbum(CameraFolderInfo album) {
		albums.add(album);
		albumsByKey.put(album.getBucketId(), album);
	}

	public List<TagItem> getTagList() {
		return tagList;
	}

	/**
	 * This and the other add*Folder methods follow the same rule: the folder is appended to the
	 * list and the map entry for its number is replaced.
	 */
	public void addCustomFolder(LockFolderVO param) {
		customFolders.add(param);
		customFolderMap.put(String.valueOf(param.getNo()), param);
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void addAudioFolder(LockFolderVO param) {
		audioFolders.add(param);
		audioFolderMap.put(String.valueOf(param.getNo()), param);
	}

	public List<LockFileVO> getRecentFiles() {
		return recentFiles;
	}

	public void addCameraFolder(LockFolderVO param) {
		cameraFolders.add(param);
		cameraFolderMap.put(String.valueOf(param.getNo()), param);
	}

	public void addLockedFolder(LockFolderVO param) {
		lockedFolders.add(param);
		lockedFolderMap.put(String.valueOf(param.getNo()), param);	
	}

	public boolean isSelectionActive() {
		return selectionActive;
	}

	public boolean isSelectionLocked() {
		return selectionLocked;
	}

	public void clearMediaFolders() {
		if (mediaFolders != null) {
			mediaFolders.clear();
		}
		if (mediaFolderByPath != null) {
			mediaFolderByPath.clear();
		}
	}

	public boolean isEditing() {
		return editing;
	}

	public void clearAlbums() {
		if (albums != null) {	
			albums.clear();
		}
		if (albumsByKey != null) {
			albumsByKey.clear();
		}
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public void clearCustomFolders() {
		if (customFolders != null) {
			customFolders.clear();
		}
		if (customFolderMap != null) {
			customFolderMap.clear();
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void clearAudioFolders() {
		if (audioFolders != null) {
			audioFolders.clear();
		}
		if (audioFolderMap != null) {
			audioFolderMap.clear();
		}
	}

	/**
	 * The item's current bucket must be registered in albumsByKey, otherwise origin is null and
	 * the call throws. If origin does not hold the item, nothing changes.
	 */
	public void moveAlbumItem(CameraPhotoInfo item, CameraFolderInfo dest) {
		CameraFolderInfo origin = albumsByKey.get(item.getBucketId());
		if(origin.removeItem(item)) {
			// 경로 변경
			item.setBucketId(dest.getBucketId());
			item.setBucketDisplayName(dest.getBucketDisplayName());
			// The item's data path is not changed here, so the SD card flag reflects the path the
			// item already has.
			if(StringUtil.isNotEmpty(sdCardRoot) && item.getData().startsWith(sdCardRoot)) {
				item.setAdditionalSdcard(true);
			}else {
				item.setAdditionalSdcard(false);
			}
			
			// Inserted at index 0 so the moved item comes first in dest. The origin album stays
			// registered even when this leaves it empty.
			dest.insertItem(0, item);
		}
		
	}

	public void clearCameraFolders() {
		if (cameraFolders != null) {
			cameraFolders.clear();
		}
		if (cameraFolderMap != null) {
			cameraFolderMap.clear();
		}
	}

	public void clearLockedFolders() {
		if (lockedFolders != null) {
			lockedFolders.clear();
		}
		if (lockedFolderMap != null) {
			lockedFolderMap.clear();
		}
	}

	/**
	 * Unlike the database loaders, this method catches no exceptions, so a loader failure
	 * propagates after the old folders have been cleared.
	 */
	public synchronized List<FolderItem> loadMediaFolders() {
		clearMediaFolders();
		
		MediaFolderLoader loader = new MediaFolderLoader();
		List<FolderItem> folders = loader.load();
		
		mediaFolders.addAll(folders);
		
		if(folders != null && folders.size() > 0) {
			for(FolderItem item : folders) {
				mediaFolderByPath.put(item.getPath(), item);
				
				// Each folder's file list is sorted in place before the folders themselves are
				// ordered.
				sortMediaItems(item.getFiles());
			}
			
			sortMediaFolders();
		}
		
		return mediaFolders;
	}

	public synchronized List<CameraFolderInfo> loadAlbums() {
		clearAlbums();
		
		// Both queries receive sdCardRoot, so initSdCardRoot must have set it for SD-card items to
		// be recognised.
		List<CameraFolderInfo> images = MediaQuery.getImages(context, sdCardRoot);
		List<CameraFolderInfo> videos = MediaQuery.getVideos(context, sdCardRoot);
		
		albums.addAll(images);
		
		// Image albums are indexed first so that video buckets can be merged into them below.
		for(CameraFolderInfo item : albums) {
			albumsByKey.put(item.getBucketId(), item);
		}

		if(videos != null && videos.size() > 0) {
			for(CameraFolderInfo item : videos) {
				CameraFolderInfo sub = albumsByKey.get(item.getBucketId());
				// 동일 폴더가 이미 존재하면 비디오 파일을 이미지폴더에 맞게 추가함
				if(sub != null && sub.getMediaCount() > 0) {
					for(CameraPhotoInfo subItem : item.getItems()) {		
						sub.addItem(subItem);				
					}
				}else {
					albums.add(item);
					albumsByKey.put(item.getBucketId(), item);
				}
			}
		}
		
		// Item sorting walks the image albums, which now include any merged videos, so video-only
		// albums keep their query order. Albums are re-ordered only when at least one image album
		// exists.
		if(images != null && images.size() > 0) {
			for(CameraFolderInfo item : images) {
				sortAlbumItems(item.getItems());
			}
			
			sortAlbums();
		}
		
		return albums;
	}

	public synchronized List<LockFolderVO> loadCustomFolders() {
		clearCustomFolders();
		
		// Each load opens its own session and closes it in finally, even when a query throws.
		DbSession session = new DbSession(context);
		
		try {
			session.open(false);
			
			LockFolderDao foldDa = new LockFolderDao(session.getDatabase());
			
			LockFileDao fileDa = new LockFileDao(session.getDatabase());
			
			// Type code 4 selects the custom folders, matching the sortFoldersByType(4) call
			// below.
			List<LockFolderVO> folders = foldDa.selectFolders(4);
			List<LockFileVO> files = null;
			
			if(folders != null && folders.size() > 0) {
				for(LockFolderVO item : folders) {
					// A failure here skips registering this one folder while loading continues
					// with the rest. Files already added to that folder before the failure stay on
					// an object that is no longer referenced.
					try {
						files = fileDa.selectCustomFolderFiles(item.getNo());
						
						for(LockFileVO subItem : files) {
							// 외장 SD카드 폴더인 경우 체크 표시함
							if(StringUtil.isNotEmpty(sdCardRoot) 
									&& subItem.getPath().startsWith(sdCardRoot)) {
								subItem.setAdditionalSDCard(true);
							}
							item.addMediaFile(subItem);
						}
						
						customFolders.add(item);
						customFolderMap.put(String.valueOf(item.getNo()), item);
					}catch(Exception e){
						
					}
				}
				
				// Files and folders are sorted only when at least one folder was read.
				sortFoldersByType(4);
			}
			
		}catch(Exception e) {
			
		}finally {
			session.close();
		}
		
		return customFolders;
	}

	/**
	 * Calls equalsIgnoreCase on name, so a null name throws, while an album with a null display
	 * name simply does not match.
	 */
	public boolean hasAlbumNamed(String name) {
		for(CameraFolderInfo item : albums) {
			if(name.equalsIgnoreCase(item.getBucketDisplayName())) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Same flow as loadCustomFolders, with type code 1, the audio file query and the audio
	 * collections.
	 */
	public synchronized List<LockFolderVO> loadAudioFolders() {
		clearAudioFolders();
		
		DbSession session = new DbSession(context);
		
		try {
			session.open(false);
			
			LockFolderDao foldDa = new LockFolderDao(session.getDatabase());
			
			LockFileDao fileDa = new LockFileDao(session.getDatabase());
			
			List<LockFolderVO> folders = foldDa.selectFolders(1);
			List<LockFileVO> files = null;
			
			if(folders != null && folders.size() > 0) {
				for(LockFolderVO item : folders) {
					try {
						files = fileDa.selectAudioFolderFiles(item.getNo());
						
						for(LockFileVO subItem : files) {
							// 외장 SD카드 폴더인 경우 체크 표시함
							if(StringUtil.isNotEmpty(sdCardRoot) 
									&& subItem.getPath().startsWith(sdCardRoot)) {
								subItem.setAdditionalSDCard(true);
							}
							item.addMediaFile(subItem);
						}
						
						audioFolders.add(item);
						audioFolderMap.put(String.valueOf(item.getNo()), item);
					}catch(Exception e){
						
					}
				}
				
				sortFoldersByType(1);
			}
			
		}catch(Exception e) {
			
		}finally {
			session.close();
		}
		
		return audioFolders;
	}

	public boolean hasCustomFolderNamed(String name) {
		for(LockFolderVO item : customFolders) {
			if(item.getFoldName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Same flow as loadCustomFolders, with type code 2, the camera file query and the camera
	 * collections.
	 */
	public synchronized List<LockFolderVO> loadCameraFolders() {
		clearCameraFolders();
		
		DbSession session = new DbSession(context);
		
		try {
			session.open(false);
			
			LockFolderDao foldDa = new LockFolderDao(session.getDatabase());
			
			LockFileDao fileDa = new LockFileDao(session.getDatabase());
			
			List<LockFolderVO> folders = foldDa.selectFolders(2);
			List<LockFileVO> files = null;
			
			if(folders != null && folders.size() > 0) {
				for(LockFolderVO item : folders) {
					try {
						files = fileDa.selectCameraFolderFiles(item.getNo());
						
						for(LockFileVO subItem : files) {
							// 외장 SD카드 폴더인 경우 체크 표시함
							if(StringUtil.isNotEmpty(sdCardRoot) 
									&& subItem.getPath().startsWith(sdCardRoot)) {
								subItem.setAdditionalSDCard(true);
							}
							item.addMediaFile(subItem);
						}
						
						cameraFolders.add(item);
						cameraFolderMap.put(String.valueOf(item.getNo()), item);
					}catch(Exception e){
						
					}
				}
				
				sortFoldersByType(2);
			}
			
		}catch(Exception e) {
			
		}finally {
			session.close();
		}
		
		return cameraFolders;
	}

	public boolean hasAudioFolderNamed(String name) {
		for(LockFolderVO item : audioFolders) {
			if(item.getFoldName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Same flow as loadCustomFolders, with type code 3, the locked file query and the locked
	 * collections.
	 */
	public synchronized List<LockFolderVO> loadLockedFolders() {
		clearLockedFolders();
		
		DbSession session = new DbSession(context);
		
		try {
			session.open(false);
			
			LockFolderDao foldDa = new LockFolderDao(session.getDatabase());
			
			LockFileDao fileDa = new LockFileDao(session.getDatabase());
			
			List<LockFolderVO> folders = foldDa.selectFolders(3);
			List<LockFileVO> files = null;
			
			if(folders != null && folders.size() > 0) {
				for(LockFolderVO item : folders) {
					try {
						files = fileDa.selectLockedFolderFiles(item.getNo());
						
						for(LockFileVO subItem : files) {
							// 외장 SD카드 폴더인 경우 체크 표시함
							if(StringUtil.isNotEmpty(sdCardRoot) 
									&& subItem.getPath().startsWith(sdCardRoot)) {
								subItem.setAdditionalSDCard(true);
							}
							item.addMediaFile(subItem);
						}
						
						lockedFolders.add(item);
						lockedFolderMap.put(String.valueOf(item.getNo()), item);
					}catch(Exception e){
						
					}
				}
				
				sortFoldersByType(3);
			}
			
		}catch(Exception e) {
			
		}finally {
			session.close();
		}
		
		return lockedFolders;
	}

	public boolean hasCameraFolderNamed(String name) {
		for(LockFolderVO item : cameraFolders) {
			if(item.getFoldName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		
		return false;
	}

	public boolean hasLockedFolderNamed(String name) {
		for(LockFolderVO item : lockedFolders) {
			if(item.getFoldName().equalsIgnoreCase(name)) {
				return true;
			}
		}
		
		return false;
	}

	public String getSdCardRoot() {
		return sdCardRoot;
	}

	public AppConfig getConfig() {
		return config;
	}

	public FolderItem getMediaFolderByPath(String path) {
		return mediaFolderByPath.get(path);
	}

	/**
	 * The emptiness check and the load are not done under one lock, so two first callers can both
	 * trigger loadMediaFolders; the synchronized load runs them one after the other.
	 */
	public List<FolderItem> getMediaFolders() {
		if (mediaFolders == null || mediaFolders.size() == 0) {
			loadMediaFolders();
		}
		return mediaFolders;
	}

	/**
	 * An empty path or an unknown folder yields a new empty list rather than null.
	 */
	public List<LockableFile> getMediaItems(String path) {
		if(StringUtil.isEmpty(path)){
			return new ArrayList<LockableFile>();
		}
		
		FolderItem item = getMediaFolderByPath(path);
		
		return item == null ? new ArrayList<LockableFile>() : item.getFiles();
	}
	
	/**
	 * Returns 1 when the file was removed. Removing a folder's last file also drops the folder
	 * from both list and map, so getAudioFolder for that number then returns null.
	 */
	public int removeAudioFile(LockFileVO target) {
		LockFolderVO folder = getAudioFolder(target.getFoldNo());
		
		if(folder != null && folder.removeMediaFile(target)) {
			if(folder.getMediaFileCount() < 1) {
				removeAudioFolder(folder);
			}
			
			return 1;
		}else {
			return 0;
		}
	}

	public CameraFolderInfo getAlbum(String bucketId) {
		return albumsByKey.get(bucketId);
	}

	public List<CameraFolderInfo> getAlbums() {
		if (albums == null || albums.size() < 1) {
			loadAlbums();
		}
		return albums;
	}

	public int removeCameraFile(LockFileVO target) {
		LockFolderVO folder = getCameraFolder(target.getFoldNo());
		
		if(folder != null && folder.removeMediaFile(target)) {
			if(folder.getMediaFileCount() < 1) {
				// 폴더삭제
				removeCameraFolder(folder);
			}
			
			return 1;
		}else {
			return 0;
		}
	}

	public List<CameraPhotoInfo> getAlbumItems(String bucketId) {
		if(StringUtil.isEmpty(bucketId)) {
			return new ArrayList<CameraPhotoInfo>();
		}
		
		CameraFolderInfo folder = getAlbum(bucketId);
		
		return folder == null ? new ArrayList<CameraPhotoInfo>() : folder.getItems();
	}
	
	public int removeCustomFile(LockFileVO target) {
		LockFolderVO folder = getCustomFolder(target.getFoldNo());
		
		if(folder != null && folder.removeMediaFile(target)) {
			if(folder.getMediaFileCount() < 1) {
				// 폴더삭제
				removeCustomFolder(folder);
			}
			
			return 1;
		}else {
			return 0;
		}
	}

	/**
	 * The target path must have a parent directory, because a missing parent makes customFolder
	 * null. The folder key is that parent's absolute path.
	 */
	public int removeMediaItem(LockableFile target) {
		// 미디어 목록에서 폴더 찾기
				File customFolder = new File(target.getPath()).getParentFile();
				FolderItem mediaFolder = getMediaFolderByPath(customFolder.getAbsolutePath());
				
				if(mediaFolder != null && mediaFolder.removeFile(target)) {
					if(mediaFolder.getFileCount() < 1) {
						removeMediaFolder(mediaFolder);
					}
					
					return 1;
				}else {
					return 0;
				}
	}

	/**
	 * Unlike moveAlbumItem, this drops the album once it has no items left.
	 */
	public int removeAlbumItem(CameraPhotoInfo target) {
		CameraFolderInfo folder = getAlbum(target.getBucketId());
		
		if(folder != null && folder.removeItem(target)) {
			if(folder.getMediaCount() < 1) {
				// 폴더삭제
				removeAlbum(folder);
			}
			
			return 1;
		}else {
			return 0;
		}
	}

	/**
	 * List removal uses equals. The map entry is removed only when the list actually held the
	 * folder, and the method returns 1 in that case and 0 otherwise.
	 */
	public int removeCustomFolder(LockFolderVO folder) {
		if(customFolders.remove(folder)) {
			customFolderMap.remove(String.valueOf(folder.getNo()));
			return 1;
		}else {
			return 0;
		}
	}

	public int removeMediaFolder(FolderItem mediaFolder) {
		if(mediaFolders.remove(mediaFolder)) {
			mediaFolderByPath.remove(mediaFolder.getPath());
			
			return 1;
		}else {
			return 0;
		}
	}

	public int removeAlbum(CameraFolderInfo folder) {
		if(albums.remove(folder)) {
			albumsByKey.remove(folder.getBucketId());
			return 1;
		}else {
			return 0;
		}
	}

	public int removeAudioFolder(LockFolderVO folder) {
		if(audioFolders.remove(folder)) {
			audioFolderMap.remove(String.valueOf(folder.getNo()));
			
			return 1;
		}else {
			return 0;
		}
	}

	public int removeCameraFolder(LockFolderVO folder) {
		if(cameraFolders.remove(folder)) {
			cameraFolderMap.remove(String.valueOf(folder.getNo()));
			return 1;
		}else {
			return 0;
		}	
	}
	
	public int removeLockedFile(LockFileVO target) {
		LockFolderVO folder = getLockedFolder(target.getFoldNo());
		
		if(folder != null && folder.removeMediaFile(target)) {
			if(folder.getMediaFileCount() < 1) {
				removeLockedFolder(folder);
			}
			
			return 1;
		}else {
			return 0;
		}
		
	}

	public int removeLockedFolder(LockFolderVO folder) {
		if(lockedFolders.remove(folder)) {
			lockedFolderMap.remove(String.valueOf(folder.getNo()));
			return 1;
		}else {
			return 0;
		}
	}

	/**
	 * Only display names and, when path is given, item data paths change. The bucket id and
	 * albumsByKey stay the same, so lookups still work; for example, with path "/x/Trip" an item
	 * named "a.jpg" gets "/x/Trip" + FileUtils.fileSeparator + "a.jpg".
	 */
	public void renameAlbum(CameraFolderInfo origin, String newName, String path) {
		origin.setBucketDisplayName(newName);
		boolean hasPath = StringUtil.isNotEmpty(path);
		
		for(CameraPhotoInfo item : origin.getItems()) {
			item.setBucketDisplayName(newName);
			if(hasPath) {
				item.setData(path + FileUtils.fileSeparator + item.getDisplayName());
			}
		}
	}

	/**
	 * Changes only the title. The item's data path and display name stay as they are.
	 */
	public void renameAlbumFile(CameraPhotoInfo origin, String newName) {
		origin.setTitle(newName);
	}

}
