/*
 * Overlay panel for viewing one locked file that shows "name (position/total)" from a
 * caller-supplied list of LockFileVO items. The caller passes the list with setMediaList, then
 * calls setMediaIndex as the shown item changes; the title is redrawn only when the index differs
 * from the last one. Every child click goes to the listener given to setOnClickListener. The
 * button bound to share_before_button is hidden once at construction when AdsManager reports
 * ad-free.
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

import peltaren.android.common.widget.imageview.ClickAlphaImageView;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;

/**
 * <pre>
 * 잠긴 이미지 세부 조작 화면 panel
 * </pre>
 * 
 * @file LockImageViewGuidePanel.java
 */
public class LockImageViewGuidePanel extends RelativeLayout implements View.OnClickListener{
	
	private TextView titleText;
	private ClickAlphaImageView menuButton
			, audioButton
			, zoomInButton
			, zoomOutButton
			, prevButton
			, shareButton
			, editButton;
	/**
	 * Index 0 of a 4-item list whose first entry's display name is "x" renders "x (1/4)".
	 */
	private final String titleFormat = "%s (%d/%d)";
	/**
	 * -1 so the first setMediaIndex call with any valid index counts as a change and draws the
	 * title.
	 */
	private int mediaIndex = -1;
	private List<LockFileVO> mediaList = null;
	private OnClickListener clickListener = null;
	private LockGuideListener changeListener = null;
	
	public LockImageViewGuidePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	
	/**
	 * 화면 초기화
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.l_view_guide_panel, this, true);
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setOnClickListener(this);
		
		menuButton = (ClickAlphaImageView) findViewById(R.id.menu);
		menuButton.setOnClickListener(this);
		
		// audioButton is the zoom_in view, zoomInButton zoom_out and zoomOutButton rotate; onClick
		// and outside listeners see those ids, not the field names.
		audioButton = (ClickAlphaImageView) findViewById(R.id.zoom_in);
		audioButton.setOnClickListener(this);
		
		zoomInButton = (ClickAlphaImageView) findViewById(R.id.zoom_out);
		zoomInButton.setOnClickListener(this);
		
		zoomOutButton = (ClickAlphaImageView) findViewById(R.id.rotate);
		zoomOutButton.setOnClickListener(this);
		
		prevButton = (ClickAlphaImageView) findViewById(R.id.pre_button);
		prevButton.setOnClickListener(this);
		
		shareButton = (ClickAlphaImageView) findViewById(R.id.share_button);
		shareButton.setOnClickListener(this);
		
		editButton = (ClickAlphaImageView) findViewById(R.id.share_before_button);
		editButton.setOnClickListener(this);
		
		// Checked only at construction, so a later change in ad-free status does not affect this
		// button.
		if(AdsManager.getManager().isAdsFree()) {
			editButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 타이틀 업데이트
	 */
	public void updateTitle() {
		// Requires setMediaList first; an index at or beyond the list size leaves the old title in
		// place.
		if(mediaIndex < mediaList.size()) {
			titleText.setText(
					String.format(
								titleFormat
								, mediaList.get(mediaIndex).getDisplayName()
								, mediaIndex + 1
								, mediaList.size()
							)
				);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// All cases are empty, so every click reaches the forwarding below.
		switch (v.getId()) {
			case R.id.title_text:
				break;
			case R.id.menu:
				break;
			case R.id.zoom_in:
				break;
			case R.id.pre_button:
				break;
			case R.id.zoom_out:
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
	 * 표시 그림 index 설정
	 * 
	 * @param 표시 index
	 */
	public void setMediaIndex(int index) {
		if(this.mediaIndex != index) {
			this.mediaIndex = index;
			updateTitle();
		}
	}
	

	/**
	 * @param mediaList the mediaList to set
	 */
	public void setMediaList(List<LockFileVO> mediaList) {
		// Does not redraw; if the index is unchanged, call updateTitle afterwards, since
		// setMediaIndex skips equal indexes.
		this.mediaList = mediaList;
	}


	/**
	 * @param listener the listener to set
	 */
	public void setOnChangeGalleryItemListener(LockGuideListener listener) {
		this.changeListener = listener;
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Stores the listener for forwarding rather than registering it on the panel, so only
		// child view clicks reach it.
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
	

	public interface LockGuideListener 
	{
	}
}
