/*
 * Shows one page of the locked-file viewer: a still image, a GIF or an ad. onCreate restores the
 * index and takes the pager adapter from the host activity. Each onResume fetches the item by
 * index, checks that its file exists and reads the file's header to decide GIF handling. It then
 * calls loadImage, which uses LockGifTask or ImageLoader with rotation and flips. Loading
 * callbacks switch between placeholder icons and the photo. Pages with no index or adapter load a
 * banner once instead.
 */
package app.ui.gallery;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.ads.MaxAdView;

import java.io.File;

import adutil.AdUtils;
import app.ads.AdManager;
import app.ads.LockDataManager;
import app.ads.SafeGalleryStorage;
import app.io.FailReason;
import app.util.FileUtils;
import app.util.StringUtil;
import gif.LockGifTask;
import imaging.ImageLoader;
import listener.LoadingListener;
import pl.droidsonroids.gif.GifDrawable;
import task.BackgroundTask;

import peltaren.android.common.widget.imageview.photoview.PhotoView;
import peltaren.android.common.widget.imageview.photoview.PhotoViewAttacher;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.LockImageViewerAct;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;

public final class LockPhotoFragment extends Fragment implements LoadingListener, LockGifTask.Listener {
    private PhotoView photoView = null;
    private PhotoViewAttacher zoomAttacher = null;
    private ImageView placeholderView = null;
    /**
     * Written in onSaveInstanceState and read in onCreate, so a recreated page keeps its item.
     */
    private final String indexKey = "bundle.fragment.key.media.index";
    /**
     * -1 marks an ad page. newInstance() leaves it, and onResume then loads a banner instead of
     * media.
     */
    private int index = -1;
    private String tag = null;
    private View rootView = null;
    private LockPagerAdapter adapter = null;
    private LockFileVO item = null;
    /**
     * null when the item is missing, its path is empty or the file does not exist. loadImage then
     * shows the no-media icon.
     */
    private File mediaFile = null;
    /**
     * Decided from the path in the file's header, not from the locked file's own name.
     */
    private boolean isGif = false;
    /**
     * Kept so a later loadImage can detach and cancel a decode still running.
     */
    private LockGifTask gifTask = null;
    
    /**
     * Also builds the tag, e.g. position 5 gives LockPhotoViewFragment-5.
     */
    private void setIndex(int position) {
    	this.index = position;
    	this.tag = "LockPhotoViewFragment-" + position;
    }

    public static final LockPhotoFragment newInstance() {
    	LockPhotoFragment fragment = new LockPhotoFragment();
        
        return fragment;
    }
    
    public static final LockPhotoFragment newInstance(int position) {
    	LockPhotoFragment fragment = new LockPhotoFragment();
        
        fragment.setIndex(position);
        
        return fragment;
    }
    
    /**
     * There is no container switch here, unlike the camera page: the layout has only the photo and
     * the placeholder.
     */
    private void showPhoto() {
    	this.placeholderView.setImageBitmap(null);
		this.placeholderView.setVisibility(View.GONE);
    	this.photoView.setVisibility(View.VISIBLE);
    }
    
    private void showBrokenIcon() {
    	this.placeholderView.setImageResource(R.drawable.ic_broken_image_white_24dp);
    	this.showPlaceholder();
    }
    
    private void showLockedIcon() {
    	this.placeholderView.setImageResource(R.drawable.ic_lock_white_24dp);
    	this.showPlaceholder();
    }
    
    private void showNoMediaIcon() {
    	this.placeholderView.setImageResource(R.drawable.ic_no_media_24dp);
    	this.showPlaceholder();
    }
    
    /**
     * Callers set the icon before calling this.
     */
    private void showPlaceholder() {
    	this.photoView.setVisibility(View.GONE);
    	
    	this.placeholderView.setVisibility(View.VISIBLE);
    }
    
    @Override
	public void onGifLoaded(GifDrawable gifDrawable) {
		this.photoView.setImageDrawable(gifDrawable);
		
    	this.showPhoto();
	}
    
    @Override
	public void onLoadingError() {
		this.showBrokenIcon();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    	this.showBrokenIcon();
	}

	/**
	 * The lock icon shows until onLoadingComplete or onLoadingFailed replaces it.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		this.showLockedIcon();
	}
	
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		this.showPhoto();
	}
	
	private boolean adLoaded = false;
	
	MaxAdView adView;

	/**
	 * Hidden when AdManager says to hide ads; otherwise the banner, if the layout has one, is
	 * loaded through AdUtils.
	 */
	private void setupAds(View view) {
		adView = view.findViewById(R.id.adView);
		if (AdManager.getInstance().shouldHideAds()) {
			adView.setVisibility(View.GONE);
		} else if (adView != null) {
			AdUtils.loadAd(adView);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        // The tag is rebuilt as setIndex builds it, so restored and fresh pages match.
        if (bundle != null && bundle.containsKey(this.indexKey)) {
    		this.index = bundle.getInt(this.indexKey);
    		this.tag = "LockPhotoViewFragment-" + this.index;
    	}
        
        FragmentActivity activity = this.getActivity();
        
        // Without LockImageViewerAct as host, the adapter stays null and onResume takes the ad
        // branch.
        if (activity instanceof LockImageViewerAct) {
        	this.adapter = ((LockImageViewerAct) activity).getPagerAdapter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_lock_photo, null);
        
        this.photoView = (PhotoView) this.rootView.findViewById(R.id.full_picture);
        
        this.zoomAttacher = new PhotoViewAttacher(this.photoView);
        
        if (this.getActivity() instanceof PhotoViewAttacher.Listener) {
        	this.zoomAttacher.setListener((PhotoViewAttacher.Listener) this.getActivity());
        }
        
        // The maximum zoom comes from LockDataManager's getSortType value.
        this.photoView.setMaximumScale(LockDataManager.getInstance().getSortType());
        
        this.placeholderView = (ImageView) this.rootView.findViewById(R.id.fragment_photo_image_placeholder);
        
        return this.rootView;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
    	// Drops the photo view's bitmap before the views are torn down.
    	if (this.rootView != null && this.photoView != null) {
    		this.photoView.setImageBitmap(null);
    	}
    	
    	super.onDestroyView();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Media is resolved on every resume, so the page follows the adapter's current item at
    	// this index.
    	if (this.adapter != null && this.index >= 0) {
    		this.item = this.adapter.getItemAt(this.index);
    		
    		if (this.item != null && StringUtil.hasText(this.item.getPath())) {
    			this.mediaFile = new File(this.item.getPath());
    			
    			if (this.mediaFile.exists()) {
    				String[] fields = SafeGalleryStorage.readHeaderFields(this.mediaFile.getAbsolutePath());
    				
    				// The first header field holds the original file path.
    				if (fields != null && fields.length > 0 && StringUtil.hasText(fields[0])) {
    					String ext = FileUtils.getFileExtension(new File(fields[0]).getName());
    					
    					if (StringUtil.hasText(ext) && ext.equalsIgnoreCase("gif")) {
        					this.isGif = true;
        				} else {
        					this.isGif = false;
        				}
    				} else {
    					this.isGif = false;
    				}
    			} else {
    				this.mediaFile = null;
    			}
    		} else {
    			this.mediaFile = null;
    		}
    		
    		this.loadImage();
    	} else {
    		// adLoaded stops later resumes from requesting the banner again.
    		if (!this.adLoaded) {
    			this.adLoaded = true;
    			
    			this.setupAds(rootView);
    		}
    	}
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// -1 is saved too, so an ad page comes back as an ad page.
    	outState.putInt(this.indexKey, this.index);
    }
    
    /**
     * Acts only when the position differs from the current index. The adapter calls this right
     * after newInstance(position) has set that index, so item stays null until onResume fetches
     * it.
     */
    public void setItem(int position, LockFileVO item) {
    	boolean doAction = false;
    	
    	if (this.index != position) {
    		doAction = true;
    	}
    	
    	if (doAction) {
    		this.index = position;
    		this.item = item;
    	}
    }
    
    public void loadImage() {
    	// Only item types 1 and 3 are shown. Any other type, a missing item or a missing photo
    	// view gives the no-media icon.
    	if (this.item != null
			&& this.photoView != null
			&& (this.item.getType() == 1
			|| this.item.getType() == 3)) {
    		if (this.mediaFile != null) {
	    		if (this.isGif) {
	            	// A running GIF task is cancelled, and a fresh task starts.
	            	if (this.gifTask != null && this.gifTask.getStatus() != BackgroundTask.Status.FINISHED) {
		            	this.gifTask.setListener(null);
		            	this.gifTask.cancel(true);
	            	}
	            	
	                try {
	                	this.gifTask = new LockGifTask(this.mediaFile.getAbsolutePath(), this);
	                	// The decode runs on BackgroundTask.EXECUTOR and delivers its drawable
	                	// through onGifLoaded.
	                	this.gifTask.execute(BackgroundTask.EXECUTOR, new Void[][]{});
	                } catch (Exception e) {
	                	this.gifTask.setListener(null);
	                	this.gifTask = null;
	                	
	                	this.showBrokenIcon();
	                }
	    		} else {
	    			// The flip fields are ints, and only 1 turns a flip on. For example, flipVer 1
	    			// with flipHor 0 flips the image vertically only.
	    			ImageLoader.displayWithFlip(this.mediaFile.getAbsolutePath(), this.item.getRotation(), this.item.getFlipVer() == 1, this.item.getFlipHor() == 1, this.photoView, this, null);
	    		}
    		} else {
    			this.showNoMediaIcon();
    		}
    	} else {
    		this.showNoMediaIcon();
    	}
    }
}
