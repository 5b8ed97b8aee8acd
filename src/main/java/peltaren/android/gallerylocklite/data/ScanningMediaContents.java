/*
 * Builds an in-memory picture of the device's images and, optionally, videos, grouped by the
 * directory each file lives in. Everything happens in the constructor: MediaContents returns the
 * full lists, and each entry is added to a MediaFoldInfo keyed by its parent path, kept both in
 * foldList in first-seen order and in mediaFoldMap for lookup. Videos are grouped first, so
 * folders holding videos come first in foldList and are marked as containing video, and images
 * from the same directory join those same folders.
 */
package peltaren.android.gallerylocklite.data;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peltaren.android.common.contents.media.MediaContents;
import peltaren.android.common.contents.media.MediaFoldInfo;
import peltaren.android.common.contents.media.MediaInfo;
import peltaren.android.common.util.FileUtil;

public class ScanningMediaContents {
	/**
	 * Defaults to true, so the one-argument constructor includes videos.
	 */
	private boolean isIncludeVideo = true;
	private MediaContents mediaContents = null;
	private List<MediaInfo> mediaList = null;
	/**
	 * Stays null when videos are excluded.
	 */
	private List<MediaInfo> videoList = null;
	private List<MediaInfo> foldList = null;
	private Map<String, MediaInfo> mediaFoldMap = null;
	
	public ScanningMediaContents(Activity activity) {
		initial(activity);
	}
	
	public ScanningMediaContents(Activity activity, boolean isIncludeVideo) {
		// Has to be set before initial, which reads it to decide whether to scan videos.
		this.isIncludeVideo = isIncludeVideo;
		
		initial(activity);
	}
	
	private void initial(Activity activity) {
		mediaFoldMap = new HashMap<String, MediaInfo>();
		foldList = new ArrayList<MediaInfo>();
		
		mediaContents = new MediaContents();
		
		MediaInfo mediaInfo = null;
		MediaInfo mediaFoldInfo = null;
		String parentPath = null;
		
		// search video media all
		if(isIncludeVideo) {
			videoList = mediaContents.searchMediaVideoAll(activity);
			
			for(int i=0,total=videoList.size();i<total;i++) {
				mediaInfo = videoList.get(i);
				// Entries whose type is not VIDEO_MEDIA are skipped and join no folder.
				if(mediaInfo.getType() == MediaInfo.TYPE.VIDEO_MEDIA) {
					parentPath = FileUtil.getParentDirectory(mediaInfo.getPath());
				
					// E.g. /DCIM/Camera/a.mp4 creates the Camera folder, and a later
					// /DCIM/Camera/b.jpg is appended to that same folder's child list.
					if(mediaFoldMap.containsKey(parentPath) == false) {
						// new fold
						mediaFoldInfo = new MediaFoldInfo(parentPath);
						mediaFoldInfo.setExistVideoMedia(true);
						
						foldList.add(mediaFoldInfo);
						mediaFoldMap.put(parentPath, mediaFoldInfo);
					} else {
						mediaFoldInfo = mediaFoldMap.get(parentPath);
					}
					
					mediaFoldInfo.getChildMediaList().add(mediaInfo);
				}
			}
		}
		
		// search image media all
		mediaList = mediaContents.searchMediaImageAll(activity);
			
		for(int i=0,total=mediaList.size();i<total;i++) {
			mediaInfo = mediaList.get(i);
			if(mediaInfo.getType() == MediaInfo.TYPE.IMAGE_MEDIA) {
				parentPath = FileUtil.getParentDirectory(mediaInfo.getPath());
			
				if(mediaFoldMap.containsKey(parentPath) == false) {
					// new fold
					mediaFoldInfo = new MediaFoldInfo(parentPath);
					
					foldList.add(mediaFoldInfo);
					mediaFoldMap.put(parentPath, mediaFoldInfo);
				} else {
					mediaFoldInfo = mediaFoldMap.get(parentPath);
				}
				
				mediaFoldInfo.getChildMediaList().add(mediaInfo);
			}
		}
	}

	public List<MediaInfo> getMediaList() {
		return mediaList;
	}

	/**
	 * Replacing a list or map through these setters does not rebuild the folder grouping, so the
	 * two can fall out of step.
	 */
	public void setMediaList(List<MediaInfo> mediaList) {
		this.mediaList = mediaList;
	}

	public List<MediaInfo> getFoldList() {
		return foldList;
	}

	public void setFoldList(List<MediaInfo> foldList) {
		this.foldList = foldList;
	}

	public Map<String, MediaInfo> getMediaFoldMap() {
		return mediaFoldMap;
	}

	public void setMediaFoldMap(Map<String, MediaInfo> mediaFoldMap) {
		this.mediaFoldMap = mediaFoldMap;
	}
	
	/**
	 * Returns the folder's own child list for a known path, and a new empty list for an unknown
	 * one, never null.
	 */
	public List<MediaInfo> getFoldMediaList(String foldPath) {
		// 폴더의 자식 미디어리스트 리턴
		MediaInfo foldInfo = mediaFoldMap.get(foldPath);
		if(foldInfo != null) {
			return foldInfo.getChildMediaList();
		}
		
		return new ArrayList<MediaInfo>();
	}

	public MediaContents getMediaContents() {
		return mediaContents;
	}
}
