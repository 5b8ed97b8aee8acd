/*
 * Shows one page of the camera-roll viewer: a photo, a GIF, a video preview or an ad. onCreate
 * restores the index and takes the pager adapter from the host activity, and onCreateView finds
 * the views. On each onResume a page with an index fetches its item from the adapter, resolves the
 * file, decides GIF handling from the extension and calls loadImage. loadImage picks a GifTask,
 * ImageLoader or the video preview, and the loading callbacks swap between placeholder icons and
 * the photo. A page without an index or adapter loads a banner instead, once.
 */
package app.ui.gallery;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.applovin.mediation.ads.MaxAdView;

import java.io.File;

import adutil.AdUtils;
import app.ads.AdManager;
import app.ads.LockDataManager;
import app.camera.media.CameraPhotoInfo;
import app.camera.media.MediaQuery.MediaType;
import app.io.FailReason;
import app.util.FileUtils;
import app.util.StringUtil;
import gif.GifTask;
import imaging.ImageLoader;
import listener.LoadingListener;
import pl.droidsonroids.gif.GifDrawable;
import task.BackgroundTask;

import peltaren.android.common.widget.imageview.photoview.PhotoView;
import peltaren.android.common.widget.imageview.photoview.PhotoViewAttacher;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.CameraImageViewerAct;
import peltaren.android.gallerylocklite.view.image.CameraRollCachedImageView;

public final class CameraPhotoFragment extends Fragment implements View.OnClickListener, LoadingListener, GifTask.Listener {
	/**
	 * The image container holds the photo and the placeholder, and the status container holds the
	 * video preview. The show* helpers keep just one of them visible.
	 */
	private RelativeLayout imageContainer = null, statusContainer = null;
    private PhotoView photoView = null;
    private PhotoViewAttacher zoomAttacher = null;
    private ImageView placeholderView = null;
    private CameraRollCachedImageView imageView = null;
    private ImageView openButton = null;
    /**
     * Written in onSaveInstanceState and read back in onCreate, so a recreated fragment stays on
     * the same item.
     */
    private final String indexKey = "bundle.fragment.key.media.index";
    /**
     * -1 marks an ad page. newInstance() leaves it, and onResume then sets up ads instead of
     * loading media.
     */
    private int index = -1;
    private String tag = null;
    private View rootView = null;
    private CameraPagerAdapter adapter = null;
    private CameraPhotoInfo item = null;
    /**
     * null when the item is missing, its path is empty or the file does not exist. loadImage then
     * shows the no-media icon.
     */
    private File mediaFile = null;
    /**
     * Set in onResume by a case-insensitive extension check, so clip.GIF counts as a GIF.
     */
    private boolean isGif = false;
    /**
     * Kept so a later loadImage can detach and cancel a decode that is still running.
     */
    private GifTask gifTask = null;
    
    /**
     * Also builds the tag, e.g. position 3 gives PhotoViewFragment-3.
     */
    private void setIndex(int position) {
    	this.index = position;
    	this.tag = "PhotoViewFragment-" + position;
    }

    public static final CameraPhotoFragment newInstance() {
    	CameraPhotoFragment fragment = new CameraPhotoFragment();
        
        return fragment;
    }
    
    public static final CameraPhotoFragment newInstance(int position) {
    	CameraPhotoFragment fragment = new CameraPhotoFragment();
        
        fragment.setIndex(position);
        
        return fragment;
    }
    
    /**
     * Clears the placeholder image before hiding it, then brings the image container forward in
     * case a video preview was showing.
     */
    private void showPhoto() {
    	this.placeholderView.setImageBitmap(null);
		this.placeholderView.setVisibility(View.GONE);
    	this.photoView.setVisibility(View.VISIBLE);
    	
    	this.showImageContainer();
    }
    
    private void showImageContainer() {
		this.statusContainer.setVisibility(View.GONE);
    	this.imageContainer.setVisibility(View.VISIBLE);
    }
    
    private void showVideoContainer() {
    	this.imageContainer.setVisibility(View.GONE);
		this.statusContainer.setVisibility(View.VISIBLE);
    }
    
    private void showBrokenIcon() {
    	this.placeholderView.setImageResource(R.drawable.ic_broken_image_white_24dp);
    	this.showPlaceholder();
    	
    	this.showImageContainer();
    }
    
    private void showLockedIcon() {
    	this.placeholderView.setImageResource(R.drawable.ic_lock_white_24dp);
    	this.showPlaceholder();
    	
    	this.showImageContainer();
    }
    
    private void showNoMediaIcon() {
    	this.placeholderView.setImageResource(R.drawable.ic_no_media_24dp);
    	this.showPlaceholder();
    	
    	this.showImageContainer();
    }
    
    /**
     * Callers set the icon first. The broken, locked and no-media helpers then also switch to the
     * image container.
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
	 * The lock icon stands in while ImageLoader works. onLoadingComplete or onLoadingFailed
	 * replaces it.
	 */
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		this.showLockedIcon();
	}
	
	/**
	 * A cancelled load leaves whatever placeholder is showing.
	 */
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		this.showPhoto();
	}
	
	MaxAdView adView;
	
	/**
	 * The banner is looked up in the given root view. It is hidden when AdManager says to hide
	 * ads; otherwise, if the layout has it, it is loaded through AdUtils.
	 */
	private void setupAds(View rootView) {
		adView = rootView.findViewById(R.id.adView);
		if (AdManager.getInstance().shouldHideAds()) {
			adView.setVisibility(View.GONE);
		} else if (adView != null) {
			AdUtils.loadAd(adView);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fragment_photo_image_open) {
	    	if (this.item.getMediaType() == MediaType.VIDEO) {
	    		if (StringUtil.hasText(this.item.getData()) && new File(this.item.getData()).exists()) {
	    			Intent intent = new Intent(Intent.ACTION_VIEW);
	    			// The external player starts in its own task, keeps no history entry and stays
	    			// out of recents.
	    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	    			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    			// The file is exposed through FileProvider under the package name plus
	    			// .fileprovider. The read grant added above lets the player open that content
	    			// URI.
	    			Uri uri = FileProvider.getUriForFile(this.getContext(), this.getContext().getPackageName() + ".fileprovider", new File(this.item.getData()));
	    			intent.setDataAndType(uri, "video/*");
	    			this.getActivity().startActivity(intent);
	    		}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
        // The tag is rebuilt the same way setIndex builds it, so a restored page matches a freshly
        // created one.
        if (bundle != null && bundle.containsKey(this.indexKey)) {
    		this.index = bundle.getInt(this.indexKey);
    		this.tag = "PhotoViewFragment-" + this.index;
    	}
        
        FragmentActivity activity = this.getActivity();
        
        // The adapter is found only under CameraImageViewerAct. Otherwise it stays null, and
        // onResume takes the ad branch even when an index is set.
        if (activity instanceof CameraImageViewerAct) {
        	this.adapter = ((CameraImageViewerAct) activity).getPagerAdapter();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_photo, null);
        
        this.photoView = (PhotoView) this.rootView.findViewById(R.id.full_picture);
        
        this.zoomAttacher = new PhotoViewAttacher(this.photoView);
        
        // Zoom events reach the activity only when it implements PhotoViewAttacher.Listener.
        if (this.getActivity() instanceof PhotoViewAttacher.Listener) {
        	this.zoomAttacher.setListener((PhotoViewAttacher.Listener) this.getActivity());
        }
        
        // The maximum zoom is taken from LockDataManager's getSortType value.
        this.photoView.setMaximumScale(LockDataManager.getInstance().getSortType());
        
        this.imageContainer = (RelativeLayout) this.rootView.findViewById(R.id.fragment_photo_image_container);
        
        this.placeholderView = (ImageView) this.rootView.findViewById(R.id.fragment_photo_image_placeholder);
        this.statusContainer = (RelativeLayout) this.rootView.findViewById(R.id.fragment_photo_image_video_status_container);
        this.imageView = (CameraRollCachedImageView) this.rootView.findViewById(R.id.fragment_photo_image_video_status_image);
        this.openButton = (ImageView) this.rootView.findViewById(R.id.fragment_photo_image_open);
        this.openButton.setOnClickListener(this);
        
        return this.rootView;
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    public void onDestroyView() {
    	// Drops the photo view's bitmap before the view hierarchy goes away.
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
    	
    	// Media is resolved again on each resume, so the page shows whatever the adapter holds at
    	// this index now.
    	if (this.adapter != null && this.index >= 0) {
    		this.item = this.adapter.getItemAt(this.index);
    		
    		if (this.item != null && StringUtil.hasText(this.item.getData())) {
    			this.mediaFile = new File(this.item.getData());
    			
    			if (this.mediaFile.exists()) {
    				String ext = FileUtils.getFileExtension(this.mediaFile.getName());
    				
    				if (StringUtil.hasText(ext) && ext.equalsIgnoreCase("gif")) {
    					this.isGif = true;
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
    		// adLoaded keeps later resumes from requesting the banner again.
    		if (!this.adLoaded) {
    			adLoaded = true;
    		
    			this.setupAds(rootView);
    		}
    	}
    }
    
    private boolean adLoaded = false;
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	
    	// The index is saved even when it is -1, so an ad page is restored as an ad page.
    	outState.putInt(this.indexKey, this.index);
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    }
    
    /**
     * State changes only when the position differs from the current index. newInstance(position)
     * already sets that index, so the adapter's setItem call right after it leaves item null, and
     * onResume fetches the item instead.
     */
    public void setItem(int position, CameraPhotoInfo item) {
    	boolean doAction = false;
    	
    	if (this.index != position) {
    		doAction = true;
    	}
    	
    	if (doAction) {
    		this.index = position;
    		this.item = item;
    	}
    }
    
    /**
     * Needs item, mediaFile and isGif from onResume and photoView from onCreateView. A missing
     * item or file shows the no-media icon, and media types other than image or video change
     * nothing.
     */
    public void loadImage() {
    	if (this.item != null) {
    		if (this.photoView != null && this.mediaFile != null) {
    			if (this.item.getMediaType() == MediaType.IMAGE) {
    				if (this.isGif) {
    					// A running GIF task is detached and cancelled, and a new one starts.
    					if (this.gifTask != null && this.gifTask.getStatus() != BackgroundTask.Status.FINISHED) {
	    	            	this.gifTask.setListener(null);
	    	            	this.gifTask.cancel(true);
	    	            }
	    	                try {
	    	                	this.gifTask = new GifTask(this.mediaFile.getAbsolutePath(), this);
	    	                	// The decode runs on BackgroundTask.EXECUTOR and hands the
	    	                	// drawable back through onGifLoaded.
	    	                	this.gifTask.execute(BackgroundTask.EXECUTOR, new Void[][]{});
	    	                } catch (Exception e) {
	    	                	this.gifTask.setListener(null);
	    	                	this.gifTask = null;
	    	                	
	    	                	this.showBrokenIcon();
	    	                }
    				} else {
    					// This fragment is passed as the listener, so the loading callbacks above
    					// switch between lock icon, photo and broken icon, with the item's
    					// orientation applied.
    					ImageLoader.display(this.mediaFile.getAbsolutePath(), this.item.getOrientation(), this.photoView, this, null);
    				}
    			} else if (this.item.getMediaType() == MediaType.VIDEO) {
    				this.showVideoPreview();
    			}
    		} else {
    			this.showNoMediaIcon();
    		}
    	} else {
    		this.showNoMediaIcon();
    	}
    }
    
    /**
     * The preview loads into the status image view, and the open button then hands the file to an
     * external player.
     */
    private void showVideoPreview() {
    	this.imageView.setInfo(this.item);
    	this.imageView.load();
    	
    	this.showVideoContainer();
    }
}
