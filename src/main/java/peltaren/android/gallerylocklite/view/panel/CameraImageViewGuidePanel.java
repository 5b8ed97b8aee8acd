/*
 * Overlay panel for viewing one camera-roll item that shows "title (position/total)" and switches
 * between the audio button and the zoom buttons by media type. The caller first calls setFolderId,
 * which loads the item list from AppDataManager, then setMediaIndex whenever the shown item
 * changes; that call redraws only when the index actually differs from the last one. Every child
 * click is handed unchanged to the listener passed to setOnClickListener. The share button is
 * hidden once at construction when AdsManager reports the app is ad-free.
 */
package peltaren.android.gallerylocklite.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import peltaren.android.gallerylocklite.data.AdsManager;
import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollMediaStore.CameraRollMediaType;
import peltaren.android.gallerylocklite.data.AppDataManager;

import peltaren.android.common.widget.imageview.ClickAlphaImageView;
import peltaren.android.gallerylocklite.R;

/**
 * <pre>
 * 카메라 이미지 세부 조작 화면 panel
 * </pre>
 * 
 * @file CameraImageViewGuidePanel.java
 */
public class CameraImageViewGuidePanel extends RelativeLayout implements View.OnClickListener{
	
	private TextView titleText;
	private ClickAlphaImageView menuButton
			, audioButton
			, zoomInButton
			, zoomOutButton
			, rotateButton
			, prevButton
			, nextButton
			, shareButton;
	/**
	 * Filled by String.format with title, one-based position and total; index 2 in a 5-item list
	 * whose entry is titled "a.jpg" gives "a.jpg (3/5)".
	 */
	private final String titleFormat = "%s (%d/%d)";
	/**
	 * -1 means no item chosen yet, so the first setMediaIndex with any valid index counts as a
	 * change and draws the title.
	 */
	private int mediaIndex = -1;
	private String folderId = null;
	private List<CameraMediaInfo> mediaItems = null;
	private OnClickListener clickListener = null;
	private CameraGuideListener changeListener = null;
	
	public CameraImageViewGuidePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	
	/**
	 * 화면 초기화
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.c_view_guide_panel, this, true);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setOnClickListener(this);
		
		menuButton = (ClickAlphaImageView) findViewById(R.id.menu);
		menuButton.setOnClickListener(this);
		
		audioButton = (ClickAlphaImageView) findViewById(R.id.audio_icon);
		audioButton.setOnClickListener(this);
		
		zoomInButton = (ClickAlphaImageView) findViewById(R.id.zoom_in);
		zoomInButton.setOnClickListener(this);
		
		zoomOutButton = (ClickAlphaImageView) findViewById(R.id.zoom_out);
		zoomOutButton.setOnClickListener(this);
		
		rotateButton = (ClickAlphaImageView) findViewById(R.id.rotate);
		rotateButton.setOnClickListener(this);
		
		prevButton = (ClickAlphaImageView) findViewById(R.id.pre_button);
		prevButton.setOnClickListener(this);
		
		nextButton = (ClickAlphaImageView) findViewById(R.id.next_button);
		nextButton.setOnClickListener(this);
		
		shareButton = (ClickAlphaImageView) findViewById(R.id.share_before_button);
		shareButton.setOnClickListener(this);
		
		// Checked only here, so a later change in ad-free status does not hide or show the share
		// button again.
		if(AdsManager.getManager().isAdsFree()) {
			shareButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 표시 타이틀 업데이트
	 */
	public void updateTitle() {
		// Needs mediaItems set by setFolderId first; an index at or past the list size leaves the
		// title and buttons as they were.
		if(mediaIndex < mediaItems.size()) {
			titleText.setText(
					String.format(
								titleFormat
								, mediaItems.get(mediaIndex).getTitle()
								, mediaIndex + 1
								, mediaItems.size()
							)
				);
		
			// Images get the zoom buttons; every other media type gets the audio button instead.
			if(mediaItems.get(mediaIndex).getMediaType() == CameraRollMediaType.IMAGE) {
				audioButton.setVisibility(View.GONE);
				zoomInButton.setVisibility(View.VISIBLE);
				zoomOutButton.setVisibility(View.VISIBLE);
			} else {
				audioButton.setVisibility(View.VISIBLE);
				zoomInButton.setVisibility(View.GONE);
				zoomOutButton.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Every case is empty, so each click, listed or not, falls through to the forwarding
		// below.
		switch (v.getId()) {
			case R.id.title_text:
				break;
			case R.id.menu:
				break;
			case R.id.audio_icon:
				break;
			case R.id.pre_button:
				break;
			case R.id.next_button:
				break;
			case R.id.rotate:
				break;
			case R.id.share_before_button:
				break;
		}
		
		if(clickListener != null) {
			clickListener.onClick(v);
		}
	}
	
	
	
	/**
	 * @param folderId the folderId to set
	 */
	public void setFolderId(String folderId) {
		this.folderId = folderId;
		// Loads the folder's list at this point but does not redraw; if the index is unchanged,
		// call updateTitle, since setMediaIndex skips equal indexes.
		mediaItems = AppDataManager.getManager().getCameraMediaList(folderId);
	}


	/**
	 * 표시 그림 index 설정
	 * 
	 * @param 표시 index
	 */
	public void setMediaIndex(int index) {
		// An equal index returns without redrawing, even if the list was replaced in between.
		if(this.mediaIndex != index) {
			this.mediaIndex = index;
			updateTitle();
		}
	}
	
	/**
	 * @param listener the listener to set
	 */
	public void setOnChangeGalleryItemListener(CameraGuideListener listener) {
		this.changeListener = listener;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Stores the listener for forwarding instead of registering it on the panel itself, so
		// only the child views' clicks reach it, with the child passed as the view.
		this.clickListener = listener;
	}

	/**
	 * 메뉴버튼 보이기/너이기 설정
	 * 
	 * @param visibility
	 */
	public void setVisibilityForMenu(int visibility) {
		menuButton.setVisibility(visibility);
	}
	

	public interface CameraGuideListener 
	{
	}
}
