/*
 * Slide menu for the locked-media viewer that adapts its items to an int media type from
 * AppConstants and routes their clicks. The constructor inflates the layout into this view and
 * makes this object the click handler of the panel, the close button and all seven items. Panel
 * and close-button clicks call the owner activity's closeMenu. All other clicks are passed to the
 * listener stored by setOnClickListener. Nothing happens for either kind of click until
 * setOwnerAct and setOnClickListener are called. Each setMediaType call sets the item visibility
 * for the given type and then applies the current ads-free flag.
 */
package peltaren.android.gallerylocklite.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.data.AdsManager;

import peltaren.android.common.widget.imageview.ClickAlphaImageView;
import peltaren.android.common.widget.layout.ClickAlphaRelativeLayout;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.LockImageViewerAct;

/**
 * Class LockImageViewActSlideMenu.java
 * <pre>
 * - LockImageViewerAct 에서 사용하는 슬라이드 메뉴
 * </pre>
 */
public class LockImageViewActSlideMenu extends LinearLayout implements View.OnClickListener {

    /**
     * Clicking this backdrop closes the menu, the same as the close button.
     */
    private LinearLayout panel;
    private ClickAlphaImageView closeButton;

    /**
     * Line views switched together with the items: 0 and 1 belong to the image items, 2 to the
     * video item, and 3 to extraItem.
     */
    private View[] mediaViews = null;
	private ClickAlphaRelativeLayout firstImageItem;
	private ClickAlphaRelativeLayout secondImageItem;
	private ClickAlphaRelativeLayout videoItem;
	private ClickAlphaRelativeLayout viewerItem;
	private ClickAlphaRelativeLayout commonItem;
	private ClickAlphaRelativeLayout ownerActItem;
	private ClickAlphaRelativeLayout extraItem;
    
    /**
     * Stays null until setOwnerAct; while it is null, closing clicks are ignored.
     */
    private LockImageViewerAct ownerAct = null;
    /**
     * Gets all item clicks apart from the panel and close button; while it is null, they are
     * discarded.
     */
    private OnClickListener clickListener = null;
    
    public LockImageViewActSlideMenu(Context context, AttributeSet attr) {
		super(context, attr);

		initViews();
	}
    
    private void initViews() {
        LayoutInflater li = 
                (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // the lookups below rely on.
        li.inflate(R.layout.act_lock_imgview_slidemenu, this, true);
        
        panel = (LinearLayout)findViewById(R.id.menuPanel);
        panel.setOnClickListener(this);
        closeButton = (ClickAlphaImageView)findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        
        mediaViews = new View[] {findViewById(R.id.viewerLine1), findViewById(R.id.viewerLine2),
        		findViewById(R.id.viewerLine3), findViewById(R.id.viewerLine4)
        };
        
        // 이미지용 메뉴
        firstImageItem = (ClickAlphaRelativeLayout)findViewById(R.id.firstImageItem);
        firstImageItem.setOnClickListener(this);
        secondImageItem = (ClickAlphaRelativeLayout)findViewById(R.id.secondImageItem);
        secondImageItem.setOnClickListener(this);

        // 동영상용 메뉴
        videoItem = (ClickAlphaRelativeLayout)findViewById(R.id.videoItem);
        videoItem.setOnClickListener(this);
        
        // 공통 메뉴
        viewerItem = (ClickAlphaRelativeLayout)findViewById(R.id.viewerItem);
        viewerItem.setOnClickListener(this);
        commonItem = (ClickAlphaRelativeLayout)findViewById(R.id.commonItem);
        commonItem.setOnClickListener(this);
        // The owner-specific item is found by the lockViewerItem id.
        ownerActItem = (ClickAlphaRelativeLayout)findViewById(R.id.lockViewerItem);
        ownerActItem.setOnClickListener(this);
        extraItem = (ClickAlphaRelativeLayout)findViewById(R.id.extraItem);
        extraItem.setOnClickListener(this);
    }

	@Override
	public void onClick(View v){
		// One handler serves the panel, the close button and every item, so the view id decides
		// what happens.
		switch(v.getId()){
			case R.id.closeButton:
		    case R.id.menuPanel: // 패널을 클릭하면 메뉴를 닫는다.
		    	if(ownerAct != null) {
		    		// 닫기 버튼
		    		ownerAct.closeMenu();
		    	}
		        break;
		        
		    default:
		    	if(clickListener != null) {
		    		clickListener.onClick(v);
		    	}
		        break;
		}
	}
	
	/**
	 * 미디어 정보에 따라 UI 조정하기
	 * @param mediaType
	 */
	public void setMediaType(int mediaType) {
		// 미디어 타입에 따른 UI 조정
		switch(mediaType) {
			case AppConstants.IMAGE_TYPE:
				mediaViews[0].setVisibility(View.VISIBLE);
				mediaViews[1].setVisibility(View.VISIBLE);
				mediaViews[2].setVisibility(View.GONE);
				firstImageItem.setVisibility(View.VISIBLE);
				secondImageItem.setVisibility(View.VISIBLE);
				videoItem.setVisibility(View.GONE);
				break;
				
			case AppConstants.VIDEO_TYPE:
				mediaViews[0].setVisibility(View.GONE);
				mediaViews[1].setVisibility(View.GONE);
				mediaViews[2].setVisibility(View.VISIBLE);
				firstImageItem.setVisibility(View.GONE);
				secondImageItem.setVisibility(View.GONE);
				videoItem.setVisibility(View.VISIBLE);
				break;
				
			// A web image gets exactly the same layout as IMAGE_TYPE.
			case AppConstants.WEB_IMAGE_TYPE:
				mediaViews[0].setVisibility(View.VISIBLE);
				mediaViews[1].setVisibility(View.VISIBLE);
				mediaViews[2].setVisibility(View.GONE);
				firstImageItem.setVisibility(View.VISIBLE);
				secondImageItem.setVisibility(View.VISIBLE);
				videoItem.setVisibility(View.GONE);
				break;
		}
		
		// 광고 뷰 설정
		if(AdsManager.getManager().isAdsFree()) {
			extraItem.setVisibility(View.GONE);
			mediaViews[3].setVisibility(View.GONE);
		} else {
			extraItem.setVisibility(View.VISIBLE);
			mediaViews[3].setVisibility(View.VISIBLE);
		}
	}
    
    /**
     * Not passed to super, so this layout itself gets no listener; the field only receives the
     * item clicks forwarded by onClick.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
    	this.clickListener = listener;
    }
    
    /**
     * Needed before panel or close-button clicks can call closeMenu.
     */
    public void setOwnerAct(LockImageViewerAct ownerAct) {
    	this.ownerAct = ownerAct;
    }
}
