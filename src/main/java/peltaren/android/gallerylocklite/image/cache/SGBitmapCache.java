/*
 * Loads bitmaps in the background from four sources: media-store image and video thumbnails,
 * camera-roll image files, lock thumbnail files, and lock image files that begin with a 1024-byte
 * header. Each load method first checks the shared LocalMemBitmapCache and answers a hit at once.
 * On a miss it attaches the listener to the pending task for the same cache key, or queues a new
 * LoadBitmapAsyncTask. updateTasks then moves queued tasks into runningTasks, and each finished
 * task removes itself and calls updateTasks again to start the next. createCache must run before
 * getCache.
 */
package peltaren.android.gallerylocklite.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.BitmapUtil;
import peltaren.android.gallerylocklite.data.AppDataManager;

public class SGBitmapCache extends BitmapCache {
	private static SGBitmapCache cache = null;
	
	/**
	 * Upper bound on waiting tasks. When the queue is full, putQueue drops the oldest waiting task
	 * without running it, and that task's listeners get no callback.
	 */
	private final int TASK_QUEUE_MAX_SIZE = 27;
	/**
	 * Upper bound on tasks in runningTasks at once, enforced by updateTasks.
	 */
	private final int MULTIPLE_LOAD_MAX_SIZE = 6;	
	
	//mem cache 관련 상수
	private final String THUMBNAIL_IMAGE_CACHE_KEY_FORMAT = "thumbnail_image:%d";
	private final String THUMBNAIL_VIDEO_CACHE_KEY_FORMAT = "thumbnail_video:%d";
	private final String ORIGINAL_IMAGE_CACHE_KEY_FORMAT = "image:%s";
	private final String THUMBNAIL_LOCK_MEDIA_CACHE_KEY_FORMAT = "thumbnail_lock:%s";	
	private final String ORIGINAL_LOCK_MEDIA_CACHE_KEY_FORMAT = "image_lock:%s";	
	
	private Context context = null;
	private LocalMemBitmapCache memCache = null;	
	/**
	 * Maps a cache key to its pending or running task, so repeated requests for one bitmap share a
	 * single load. Entries are removed when a task finishes or is dropped from the queue.
	 */
	private Map<String, LoadBitmapAsyncTask> tasks = null;
	private HashSet<LoadBitmapAsyncTask> runningTasks = null;
	private LinkedList<LoadBitmapAsyncTask> taskQueue = null;
	
	/**
	 * Target decode size for full camera-roll and lock images, used in doInBackground to choose
	 * inSampleSize.
	 */
	private int targetImageWidth;
	private int targetImageHeigth;

	private SGBitmapCache(Context context){
		this.context = context;
		
		//init map
		this.memCache = LocalMemBitmapCache.getCache();
		this.tasks = new HashMap<String, LoadBitmapAsyncTask>();
		this.runningTasks = new HashSet<LoadBitmapAsyncTask>();
		this.taskQueue = new LinkedList<LoadBitmapAsyncTask>();

		AppDataManager sgDataMrg = AppDataManager.getManager();
		int bitmapCacheSize = this.memCache.getCacheMaxSize();
		float photoDetailMaxRatio = 1.0f;
		// The screen size is scaled by a ratio picked from the cache's max size. For example, a
		// max size of 4 gives 0.6, so a 1080x1920 screen yields a 648x1152 target. A max size of
		// 10 gives 1.0, keeping 1080x1920, and any value below 2 gives 1.2.
		if(bitmapCacheSize >= 16){
			photoDetailMaxRatio = 1.1f;
		}else if(bitmapCacheSize >= 8){
			photoDetailMaxRatio = 1.0f;
		}else if(bitmapCacheSize >= 6){
			photoDetailMaxRatio = 0.9f;
		}else if(bitmapCacheSize >= 2){
			photoDetailMaxRatio = 0.6f;
		}else{
			photoDetailMaxRatio = 1.2f;
		}
		
		this.targetImageWidth = (int)(sgDataMrg.getScreenWidth() * photoDetailMaxRatio);
		this.targetImageHeigth = (int)(sgDataMrg.getScreenHeight() * photoDetailMaxRatio);
	}

	/**
	 * Only the first call builds the instance, so the context from that first call is kept and
	 * later contexts are ignored.
	 */
	public static SGBitmapCache createCache(Context context){
		if(cache == null){
			cache =  new SGBitmapCache(context);
		}
		return cache;
	}
	
	/**
	 * Throws NullPointerException until createCache has run once.
	 */
	public static SGBitmapCache getCache(){
		if(cache == null){
			throw new NullPointerException("cache is null. first create the cache.");
		}
		return cache;
	}	
	
	@Override
	public synchronized void loadImageThumbnailBitmap(final long mediaId, final int orientation, final OnLoadCameraRollBitmapListener listener) {
		final int loadType = LoadBitmapAsyncTask.TYPE_CAMERA_ROLL_IMAGE_THUMBNAIL;
		final String cacheKey = this.getImageThumbnailCacheKey(mediaId);
		Bitmap cachedBitmap = this.memCache.getEntry(cacheKey);		

		if(cachedBitmap != null){
			// A recycled bitmap cannot be drawn, so it is evicted and the code falls through to a
			// fresh load.
			if(cachedBitmap.isRecycled()){
				this.memCache.removeEntry(cacheKey); //recycled 됬으니깐 cache에서 제거
			}else{
				if(orientation != 0){		
					// The cache holds unrotated bitmaps, so each hit gets its own rotated copy and
					// the cached original stays unchanged.
					cachedBitmap = BitmapUtil.rotateBitmap(cachedBitmap, orientation);
				}
							
				// A cache hit calls the listener on the caller's thread before returning, with
				// true as the third argument; no task is created.
				listener.onLoadComplete(mediaId, cachedBitmap, true, loadType);
				return;	
			}
		}

		// A request for a key that is already pending joins that task, so the listener is called
		// when the shared load ends.
		if(this.tasks.containsKey(cacheKey)){
			LoadBitmapAsyncTask task = this.tasks.get(cacheKey);
			if(task != null){
				task.addOnLoadCameraRollBitmapListener(listener);
			}

			// A task still waiting is moved to the back of the queue. That delays its start,
			// because updateTasks takes tasks from the front, but keeps it from being the next one
			// dropped when the queue overflows.
			if(!this.runningTasks.contains(task)){
				this.taskQueue.remove(task);
				this.putQueue(task);
			}			
		}else{
			LoadBitmapAsyncTask task = new LoadBitmapAsyncTask(loadType, mediaId, orientation);
			task.addOnLoadCameraRollBitmapListener(listener);
			this.putQueue(task);
		}

		this.updateTasks();		
	}
	
	@Override
	public synchronized void loadImageBitmap(final long mediaId, final String imagePath, final int orientation,
			final OnLoadCameraRollBitmapListener listener) {
		final int loadType = LoadBitmapAsyncTask.TYPE_CAMERA_ROLL_IMAGE;
		// Full camera-roll images are keyed by file path rather than mediaId, so the same file
		// maps to one cache entry.
		final String cacheKey = this.getImageCacheKey(imagePath);
		Bitmap cachedBitmap = this.memCache.getEntry(cacheKey);		
		
		if(cachedBitmap != null){
			if(cachedBitmap.isRecycled()){
				this.memCache.removeEntry(cacheKey); //recycled 됬으니깐 cache에서 제거				
			}else{
				if(orientation != 0){		
					cachedBitmap = BitmapUtil.rotateBitmap(cachedBitmap, orientation);
				}		
				
				listener.onLoadComplete(mediaId, cachedBitmap, true, loadType); 				
				return;	
			}
		}
		
		if(this.tasks.containsKey(cacheKey)){
			LoadBitmapAsyncTask task = this.tasks.get(cacheKey);
			if(task != null){
				task.addOnLoadCameraRollBitmapListener(listener);
			}
			
			if(!this.runningTasks.contains(task)){
				this.taskQueue.remove(task);
				this.putQueue(task);
			}
		}else{
			LoadBitmapAsyncTask task = new LoadBitmapAsyncTask(loadType, mediaId, orientation, imagePath);
			task.addOnLoadCameraRollBitmapListener(listener);
			this.putQueue(task);
		}

		this.updateTasks();
	}

	@Override
	public synchronized void loadVideoThumbnailBitmap(final long mediaId, final int orientation,
			final OnLoadCameraRollBitmapListener listener) {
		final int loadType = LoadBitmapAsyncTask.TYPE_CAMERA_ROLL_VIDEO_THUMBNAIL;
		// Video thumbnails use their own key prefix, so they never collide with an image thumbnail
		// that has the same mediaId.
		final String cacheKey = this.getVideoThumbnailCacheKey(mediaId);
		Bitmap cachedBitmap = this.memCache.getEntry(cacheKey);		

		if(cachedBitmap != null){
			if(cachedBitmap.isRecycled()){
				this.memCache.removeEntry(cacheKey); //recycled 됬으니깐 cache에서 제거	
			}else{
				if(orientation != 0){		
					cachedBitmap = BitmapUtil.rotateBitmap(cachedBitmap, orientation);
				}		
				
				listener.onLoadComplete(mediaId, cachedBitmap, true, loadType); 				
				return;	
			}		
		}
		
		if(this.tasks.containsKey(cacheKey)){
			LoadBitmapAsyncTask task = this.tasks.get(cacheKey);
			if(task != null){
				task.addOnLoadCameraRollBitmapListener(listener);
			}
			
			if(!this.runningTasks.contains(task)){
				this.taskQueue.remove(task);
				this.putQueue(task);
			}			
		}else{
			LoadBitmapAsyncTask task = new LoadBitmapAsyncTask(loadType, mediaId, orientation);
			task.addOnLoadCameraRollBitmapListener(listener);
			this.putQueue(task);
		}
		
		this.updateTasks();		
	}	
	
	@Override
	public synchronized void loadLockThumbnailBitmap(final long mediaId, final String lockThumbnailPath, final int orientation,
			final OnLoadCameraRollBitmapListener listener) {
		final int loadType = LoadBitmapAsyncTask.TYPE_LOCK_THUMBNAIL;
		// Lock thumbnails are keyed by the thumbnail file path and decoded straight from that
		// file.
		final String cacheKey = this.getLockThumbnailCacheKey(lockThumbnailPath);
		Bitmap cachedBitmap = this.memCache.getEntry(cacheKey);		
		if(cachedBitmap != null){
			if(cachedBitmap.isRecycled()){
				this.memCache.removeEntry(cacheKey); //recycled 됬으니깐 cache에서 제거				
			}else{
				if(orientation != 0){		
					cachedBitmap = BitmapUtil.rotateBitmap(cachedBitmap, orientation);
				}		
			
				listener.onLoadComplete(mediaId, cachedBitmap, true, loadType); 				
				return;
			}
		}

		if(this.tasks.containsKey(cacheKey)){
			LoadBitmapAsyncTask task = this.tasks.get(cacheKey);
			if(task != null){
				task.addOnLoadCameraRollBitmapListener(listener);
			}
			
			if(!this.runningTasks.contains(task)){
				this.taskQueue.remove(task);
				this.putQueue(task);
			}			
		}else{
			LoadBitmapAsyncTask task = new LoadBitmapAsyncTask(loadType, mediaId, orientation, lockThumbnailPath);
			task.addOnLoadCameraRollBitmapListener(listener);
			this.putQueue(task);
		}
		
		this.updateTasks();			
	}

	@Override
	public synchronized void loadLockImageBitmap(final long mediaId, final String imageEncPath, final int orientation,
			final OnLoadCameraRollBitmapListener listener) {
		final int loadType = LoadBitmapAsyncTask.TYPE_LOCK_IMAGE;
		// Lock images are keyed by the path of the file whose first 1024 bytes are skipped when
		// decoding.
		final String cacheKey = this.getLockImageCacheKey(imageEncPath);
		Bitmap cachedBitmap = this.memCache.getEntry(cacheKey);	

		if(cachedBitmap != null){
			if(cachedBitmap.isRecycled()){
				this.memCache.removeEntry(cacheKey); //recycled 됬으니깐 cache에서 제거				
			}else{
				if(orientation != 0){		
					cachedBitmap = BitmapUtil.rotateBitmap(cachedBitmap, orientation);
				}		
	
				listener.onLoadComplete(mediaId, cachedBitmap, true, loadType); 					
				return;
			}
		}	

		if(this.tasks.containsKey(cacheKey)){
			LoadBitmapAsyncTask task = this.tasks.get(cacheKey);
			if(task != null){
				task.addOnLoadCameraRollBitmapListener(listener);
			}
			
			if(!this.runningTasks.contains(task)){
				this.taskQueue.remove(task);
				this.putQueue(task);
			}			
		}else{
			LoadBitmapAsyncTask task = new LoadBitmapAsyncTask(loadType, mediaId, orientation, imageEncPath);
			task.addOnLoadCameraRollBitmapListener(listener);
			this.putQueue(task);
		}
		
		this.updateTasks();		
	}

	/**
	 * Registers the task in tasks and appends it to the queue. When 27 tasks are already waiting,
	 * the front task is first removed from both, so a later request for its key will create a new
	 * task.
	 */
	private synchronized void putQueue(LoadBitmapAsyncTask task){
		if(this.taskQueue.size() >= TASK_QUEUE_MAX_SIZE){
			LoadBitmapAsyncTask queueTask = this.taskQueue.removeFirst();
			if(queueTask != null){
				this.tasks.remove(queueTask.getCacheKey());
			}
		}
		
		this.tasks.put(task.getCacheKey(), task);
		this.taskQueue.addLast(task);
	}
	
	private String getImageThumbnailCacheKey(final long mediaId){
		String result = String.format(THUMBNAIL_IMAGE_CACHE_KEY_FORMAT, mediaId);
		
		return result;
	}
	
	private String getVideoThumbnailCacheKey(final long mediaId){
		String result = String.format(THUMBNAIL_VIDEO_CACHE_KEY_FORMAT, mediaId);
		
		return result;
	}
	
	private String getImageCacheKey(final String path){
		String result = String.format(ORIGINAL_IMAGE_CACHE_KEY_FORMAT, path);
		
		return result;
	}

	private String getLockThumbnailCacheKey(final String path){
		String result = String.format(THUMBNAIL_LOCK_MEDIA_CACHE_KEY_FORMAT, path);
		
		return result;
	}
	
	private String getLockImageCacheKey(final String path){
		String result = String.format(ORIGINAL_LOCK_MEDIA_CACHE_KEY_FORMAT, path);
		
		return result;
		
	}
	/**
	 * Does nothing while isProcessClean is set. Otherwise it starts tasks from the front of the
	 * queue until six are running or the queue is empty; with 4 running and 10 waiting, it starts
	 * 2. It is also called from each task's finally block on the worker thread, which keeps the
	 * queue draining.
	 */
	public synchronized void updateTasks() {
		boolean tmp = isProcessClean;
		try{
			if(tmp){
				return;
			}
			
			while(runningTasks.size() < MULTIPLE_LOAD_MAX_SIZE && !this.taskQueue.isEmpty()){
				LoadBitmapAsyncTask task = this.taskQueue.removeFirst();
				this.runningTasks.add(task);
				
				try{
					task.executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR, new Void[][]{});
				} catch (Exception e) {}
			}
		}catch(Exception | Error e){}
	}

	@Override
	public synchronized void clearTaskQueue() {
		this.isProcessClean = true;
		
		try{
			for (LoadBitmapAsyncTask task : this.taskQueue) {
				this.tasks.remove(task.getCacheKey());
			}
		}catch(Exception e){}
		
		this.taskQueue.clear();
		this.isProcessClean = false;
	}

	public int getTargetImageWidth(){
		return this.targetImageWidth;
	}

	public int getTargetImageHeigth(){
		return this.targetImageHeigth;
	}	
	
	/**
	 * A single load job for one cache key. Listeners collected while it waits are all told the
	 * outcome.
	 */
	class LoadBitmapAsyncTask extends ParallelAsyncTask<Void[], Void, Void> {
		public final static int TYPE_CAMERA_ROLL_VIDEO_THUMBNAIL = 12;
		public final static int TYPE_CAMERA_ROLL_IMAGE_THUMBNAIL = 11;
		public final static int TYPE_CAMERA_ROLL_IMAGE = 13;		
		public final static int TYPE_LOCK_THUMBNAIL = 1;
		public final static int TYPE_LOCK_THUMBNAIL_2 = 2;
		public final static int TYPE_LOCK_IMAGE = 3;
		
		private final int loadType;
		private final long mediaId;
		private final String localPath;
		private final int orientation;
		
		private String cacheKey = null;
		private List<OnLoadCameraRollBitmapListener> listeners = null;
		
		public LoadBitmapAsyncTask(final int loadType, final long mediaId, final int orientation, final String localPath) {
			super();
			
			this.loadType = loadType;
			this.mediaId = mediaId;
			this.orientation = orientation;
			this.localPath = localPath;	
			
			this.listeners = new ArrayList<OnLoadCameraRollBitmapListener>();
			
			// The key is built with the same helpers the load methods use, so tasks.get in those
			// methods finds this task; any other type leaves cacheKey null.
			switch(loadType){
				case TYPE_CAMERA_ROLL_IMAGE_THUMBNAIL:
					this.cacheKey = getImageThumbnailCacheKey(mediaId);
					break;
				case TYPE_CAMERA_ROLL_VIDEO_THUMBNAIL:
					this.cacheKey = getVideoThumbnailCacheKey(mediaId);
					break;
				case TYPE_CAMERA_ROLL_IMAGE:
					this.cacheKey = getImageCacheKey(localPath);
					break;
				case TYPE_LOCK_THUMBNAIL:
				case TYPE_LOCK_THUMBNAIL_2:
					this.cacheKey = getLockThumbnailCacheKey(localPath);
					break;
				case TYPE_LOCK_IMAGE:
					this.cacheKey = getLockImageCacheKey(localPath);
					break;
			}
		}

		public LoadBitmapAsyncTask(final int loadType, final long mediaId, final int orientation){
			this(loadType, mediaId, orientation, null);
		}
		
		@Override
		protected void onPreExecute() {
			// Tells every attached listener that loading is starting, before the background work
			// runs.
			for (OnLoadCameraRollBitmapListener listener : this.listeners) {
				if(listener != null){
					listener.onLoadStart(this.mediaId);
				}
			}
		}
		
		@Override
		protected Void doInBackground(Void[]... params) {
			try{
			Bitmap loadedBitmap = null;			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving memory at the
			// cost of alpha.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inDither = false;
			
			switch(this.loadType){
				case TYPE_CAMERA_ROLL_IMAGE_THUMBNAIL:
					this.cacheKey = getImageThumbnailCacheKey(this.mediaId);
					loadedBitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), this.mediaId, 
							AppDataManager.getManager().getCameraRollImageThumbnailType(), options);
					break;
					
				case TYPE_CAMERA_ROLL_VIDEO_THUMBNAIL:
					this.cacheKey = getVideoThumbnailCacheKey(this.mediaId);
					loadedBitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), this.mediaId, 
							AppDataManager.getManager().getCameraRollVideoThumbnailType(), options);					
					break;
					
				case TYPE_CAMERA_ROLL_IMAGE:
					this.cacheKey = getImageCacheKey(this.localPath);
					try{
						// The first pass reads only the bounds, so inSampleSize can be chosen
						// before any pixels are allocated.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(this.localPath, options);
						int photoWidth = options.outWidth;
						int photoHeight = options.outHeight;
						
						int reqWidth = targetImageWidth;
						int reqHeight = targetImageHeigth;
						
						// Subsampling uses the shorter side of the photo. For a 4000x3000 photo
						// with a 1080x1920 target, the width is larger, so the sample size is
						// round(3000/1920) = 2, decoding about 2000x1500.
						if (photoHeight > reqHeight || photoWidth > reqWidth) {
							if (photoWidth > photoHeight) {
								options.inSampleSize = Math.round((float) photoHeight / (float) reqHeight);
							} else {
								options.inSampleSize = Math.round((float) photoWidth / (float) reqWidth);
							}
						}
						
						options.inJustDecodeBounds = false;
						loadedBitmap = BitmapFactory.decodeFile(this.localPath, options);
						// Success leaves the switch here. On an exception or error, loadedBitmap
						// stays null and the listeners get onLoadFail.
						break;
					}catch(Exception e){
						Log.e("safegallery", "camera photo load error", e);
					}catch(Error e){
						Log.e("safegallery", "camera photo load error", e);
					}
					break;
					
				case TYPE_LOCK_THUMBNAIL: 
				case TYPE_LOCK_THUMBNAIL_2: 
					this.cacheKey = getLockThumbnailCacheKey(this.localPath);
					loadedBitmap = BitmapFactory.decodeFile(this.localPath, options);
					break;
					
				case TYPE_LOCK_IMAGE:
					this.cacheKey = getLockImageCacheKey(this.localPath);
					FileInputStream encFis = null;

					try{
						// The image data starts after a 1024-byte header, so the header is skipped
						// before each decode.
						encFis = new FileInputStream(this.localPath);
						encFis.skip(1024L); //skip header		
						
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeStream(encFis, null, options);
						encFis.close();
						// The bounds pass has consumed the stream, so the file is reopened and the
						// header skipped again before the real decode.
						encFis = new FileInputStream(this.localPath);
						encFis.skip(1024L); //skip again
						
						int photoWidth = options.outWidth;
						int photoHeight = options.outHeight;
						
						int reqWidth = targetImageWidth;
						int reqHeight = targetImageHeigth;
						
						if (photoHeight > reqHeight || photoWidth > reqWidth) {
							if (photoWidth > photoHeight) {
								options.inSampleSize = Math.round((float) photoHeight / (float) reqHeight);
							} else {
								options.inSampleSize = Math.round((float) photoWidth / (float) reqWidth);
							}
						}
						
						options.inJustDecodeBounds = false;
						loadedBitmap = BitmapFactory.decodeStream(encFis, null, options);
					}catch(Exception e){
						Log.e("safegallery", "lock image load error", e);
					}catch(Error e){
						Log.e("safegallery", "lock image load error", e);
					}finally{
						if(encFis != null){
							try {encFis.close();} catch (Exception e1) {}
						}						
					}
					break;
			}
			
			// The unrotated bitmap goes into the cache, matching the cache-hit path, which rotates
			// on every hit.
			if(loadedBitmap != null){
				memCache.putEntry(cacheKey, loadedBitmap);			

				if(this.orientation != 0){
					loadedBitmap = BitmapUtil.rotateBitmap(loadedBitmap, this.orientation);
				}

			}			
			
			// The key is removed under the cache lock before the listeners are called. After this
			// point a load method cannot add a listener to this task, so none is added that the
			// loop below would miss; new requests start a fresh task.
			synchronized(SGBitmapCache.this){
				tasks.remove(this.cacheKey);
			}
			
			for(OnLoadCameraRollBitmapListener listener : this.listeners){
				if(listener != null){
					if(loadedBitmap != null){
						listener.onLoadComplete(this.mediaId, loadedBitmap, false, this.loadType);
					}else{
						listener.onLoadFail(this.mediaId, "load fail", this.loadType);
					}
				}
			}			
			
			return null;
			}finally{
				synchronized(SGBitmapCache.this){
					// The entry is removed only if it still points to this task, because a newer
					// task for the same key may have been registered after the earlier removal.
					// Leaving runningTasks frees a slot that updateTasks can refill.
					if(tasks.get(this.cacheKey) == this){
						tasks.remove(this.cacheKey);
					}
					runningTasks.remove(this);
				}
				updateTasks();
			}
		}		
		
		/**
		 * Called by the load methods while they hold the cache lock, before the task has finished.
		 */
		public void addOnLoadCameraRollBitmapListener(OnLoadCameraRollBitmapListener listener){
			this.listeners.add(listener);
		}
		
		public void removeOnLoadCameraRollBitmapListener(OnLoadCameraRollBitmapListener listener){
			this.listeners.remove(listener);
		}
		
		public String getCacheKey(){
			return this.cacheKey;
		}		
	}
}
