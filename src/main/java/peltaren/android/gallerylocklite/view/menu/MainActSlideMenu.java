/*
 * Builds MainAct's slide menu: the constructor inflates the layout into this view and registers
 * this object as the click handler of the panel, the close button and all ten items. It also fills
 * in the version label once. Clicks on the panel or the close button go to the owner activity's
 * exitSelectionMode. Every other click is forwarded to the listener stored by setOnClickListener.
 * setMainSubmenuViewType records the screen type, sets each item together with its matching entry
 * in submenuViews, and then applies the ads-free flag; getMainSubmenuViewType returns the recorded
 * type. setOwnerAct and setOnClickListener must be called before clicks have any effect.
 */
package peltaren.android.gallerylocklite.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import peltaren.android.gallerylocklite.data.AdsManager;

import peltaren.android.common.widget.imageview.ClickAlphaImageView;
import peltaren.android.common.widget.layout.ClickAlphaRelativeLayout;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.MainAct;

/**
 * This is the slide menu used by MainAct. Items are shown or hidden per MainSubmenuViewType, and the
 * menu consumes every touch that lands on it.
 */
public class MainActSlideMenu extends LinearLayout implements View.OnClickListener {

    /**
     * Backdrop panel; clicking it has the same effect as the close button.
     */
    private LinearLayout panel;
    private ClickAlphaImageView closeButton;
    
    /**
     * The eight items from topItem to lockedItem pair, in declaration order, with submenuViews
     * indices 0 to 7.
     */
    private ClickAlphaRelativeLayout topItem;
    private ClickAlphaRelativeLayout folderListItem;
    private ClickAlphaRelativeLayout mediaFolderItem;
    private ClickAlphaRelativeLayout imageVideoItem;
    private ClickAlphaRelativeLayout mediaListItem;
    private ClickAlphaRelativeLayout commonItem;
    private ClickAlphaRelativeLayout secondCommonItem;
    private ClickAlphaRelativeLayout lockedItem;
    private ClickAlphaRelativeLayout bottomItem;
    private ClickAlphaRelativeLayout extraItem;
    
    /**
     * Null until setOwnerAct; while it is null, panel and close-button clicks do nothing.
     */
    private MainAct ownerAct;
    /**
     * The constructor does not apply this default. Until setMainSubmenuViewType runs, the getter
     * reports CAMERA_ROLL_FOLDER while the items keep the visibility given in the layout XML.
     */
    private MainSubmenuViewType submenuViewType = MainSubmenuViewType.CAMERA_ROLL_FOLDER;
    /**
     * Ten views from the layout: indices 0 to 7 match the eight items above, 8 goes with
     * extraItem, and 9 is the version text background, which is always made visible together with
     * bottomItem.
     */
    private View[] submenuViews = null;
    /**
     * Receives every click except those on the panel and close button; while it is null, those
     * clicks are dropped.
     */
    private OnClickListener clickListener = null;
    
    private TextView versionText;
    
    public MainActSlideMenu(Context context, AttributeSet attr) {
		super(context, attr);

		initViews();
	}
    
    private void initViews() {
        LayoutInflater li = 
                (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true makes the inflated views children of this layout, so the findViewById
		// lookups below resolve against it.
		li.inflate(R.layout.act_slide_menu, this, true);
        
        panel = (LinearLayout)findViewById(R.id.menuPanel);
        panel.setOnClickListener(this);
        closeButton = (ClickAlphaImageView)findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        
        submenuViews = new View[] {findViewById(R.id.view1), findViewById(R.id.view2), findViewById(R.id.view3),
        		findViewById(R.id.view4), findViewById(R.id.view5), findViewById(R.id.view6),
        		findViewById(R.id.view7), findViewById(R.id.view8), findViewById(R.id.view9),
        		findViewById(R.id.version_text_bg_view)
        };
        
        topItem = (ClickAlphaRelativeLayout)findViewById(R.id.topItem);
        topItem.setOnClickListener(this);
        folderListItem = (ClickAlphaRelativeLayout)findViewById(R.id.folderListItem);
        folderListItem.setOnClickListener(this);
        mediaFolderItem = (ClickAlphaRelativeLayout)findViewById(R.id.mediaFolderItem);
        mediaFolderItem.setOnClickListener(this);
        imageVideoItem = (ClickAlphaRelativeLayout)findViewById(R.id.imageVideoItem);
        imageVideoItem.setOnClickListener(this);
        mediaListItem = (ClickAlphaRelativeLayout)findViewById(R.id.mediaListItem);
        mediaListItem.setOnClickListener(this);
        commonItem = (ClickAlphaRelativeLayout)findViewById(R.id.commonItem);
        commonItem.setOnClickListener(this);
        secondCommonItem = (ClickAlphaRelativeLayout)findViewById(R.id.secondCommonItem);
        secondCommonItem.setOnClickListener(this);
        lockedItem = (ClickAlphaRelativeLayout)findViewById(R.id.lockedItem);
        lockedItem.setOnClickListener(this);
        bottomItem = (ClickAlphaRelativeLayout)findViewById(R.id.bottomItem);
        bottomItem.setOnClickListener(this);
        extraItem = (ClickAlphaRelativeLayout)findViewById(R.id.extraItem);
        extraItem.setOnClickListener(this);
        
        versionText = (TextView)findViewById(R.id.version_text_view);
        // The text is built once from the strVerName string resource; a resource value of 1.2, for
        // example, shows as "Version 1.2".
        versionText.setText(String.format("Version %s", getContext().getString(R.string.strVerName)));
    }
    
    /**
     * 메인 서브메뉴의 현재 뷰 타입 Get
     */
    public MainSubmenuViewType getMainSubmenuViewType() {
    	// Returns the type from the last setMainSubmenuViewType call, or CAMERA_ROLL_FOLDER if
    	// there has been none.
    	return submenuViewType;
    }

	@Override
	public void onClick(View v){
		// This single handler serves the panel, the close button and every item, so the click is
		// told apart by view id.
		switch(v.getId()){
			case R.id.closeButton:
		    case R.id.menuPanel:
		    	if(ownerAct != null) {
		    		// Panel and close-button clicks are handed to MainAct.exitSelectionMode, and
		    		// only when an owner has been set.
		    		ownerAct.exitSelectionMode(); // 닫기 버튼
		    	}
		        break;
		        
		    default:
		    	// Item clicks are not handled here; the caller's listener decides by view id.
		    	if(clickListener != null) {
		    		clickListener.onClick(v);
		    	}
		        break;
		}
	}
	
	/**
	 * 메인액티비티의 서브 메뉴 레이아웃 설정
	 * @param viewType
	 */
    public void setMainSubmenuViewType(MainSubmenuViewType viewType) {
    	// The type is stored before the switch. Each branch then sets all eight items and views 0
    	// to 7, so the resulting layout depends only on the type and the ads flag, never on the
    	// previous type.
    	submenuViewType = viewType;
        // Switching on a null enum throws NullPointerException, which would happen after
        // submenuViewType has already been set to null.
        switch(viewType) {
	        // Camera roll folder list: every item except mediaListItem and lockedItem is shown.
	        case CAMERA_ROLL_FOLDER:
	        	// 카메라 롤 폴더 목록
	        	topItem.setVisibility(View.VISIBLE);
	        	submenuViews[0].setVisibility(View.VISIBLE);
	        	folderListItem.setVisibility(View.VISIBLE);
	        	submenuViews[1].setVisibility(View.VISIBLE);
	        	mediaFolderItem.setVisibility(View.VISIBLE);
	        	submenuViews[2].setVisibility(View.VISIBLE);
	        	imageVideoItem.setVisibility(View.VISIBLE);
	        	submenuViews[3].setVisibility(View.VISIBLE);
	        	mediaListItem.setVisibility(View.GONE);
	        	submenuViews[4].setVisibility(View.GONE);
	        	commonItem.setVisibility(View.VISIBLE);
	        	submenuViews[5].setVisibility(View.VISIBLE);
	        	secondCommonItem.setVisibility(View.VISIBLE);
	        	submenuViews[6].setVisibility(View.VISIBLE);
	        	lockedItem.setVisibility(View.GONE);
	        	submenuViews[7].setVisibility(View.GONE);
	            break;
	            
	        // Inside a camera roll folder: folderListItem and mediaFolderItem hide, mediaListItem
	        // appears, and lockedItem stays hidden.
	        case CAMERA_ROLL_MEDIA:
	        	// 카메라 롤 폴더
	        	topItem.setVisibility(View.VISIBLE);
	        	submenuViews[0].setVisibility(View.VISIBLE);
	        	folderListItem.setVisibility(View.GONE);
	        	submenuViews[1].setVisibility(View.GONE);
	        	mediaFolderItem.setVisibility(View.GONE);
	        	submenuViews[2].setVisibility(View.GONE);
	        	imageVideoItem.setVisibility(View.VISIBLE);
	        	submenuViews[3].setVisibility(View.VISIBLE);
	        	mediaListItem.setVisibility(View.VISIBLE);
	        	submenuViews[4].setVisibility(View.VISIBLE);
	        	commonItem.setVisibility(View.VISIBLE);
	        	submenuViews[5].setVisibility(View.VISIBLE);
	        	secondCommonItem.setVisibility(View.VISIBLE);
	        	submenuViews[6].setVisibility(View.VISIBLE);
	        	lockedItem.setVisibility(View.GONE);
	        	submenuViews[7].setVisibility(View.GONE);
	        	break;
	        	
	        // Identical to CAMERA_ROLL_FOLDER except that lockedItem and view 7 are shown.
	        case LOCKED_FOLDER:
	        	// 잠금 폴더 목록
	        	topItem.setVisibility(View.VISIBLE);
	        	submenuViews[0].setVisibility(View.VISIBLE);
	        	folderListItem.setVisibility(View.VISIBLE);
	        	submenuViews[1].setVisibility(View.VISIBLE);
	        	mediaFolderItem.setVisibility(View.VISIBLE);
	        	submenuViews[2].setVisibility(View.VISIBLE);
	        	imageVideoItem.setVisibility(View.VISIBLE);
	        	submenuViews[3].setVisibility(View.VISIBLE);
	        	mediaListItem.setVisibility(View.GONE);
	        	submenuViews[4].setVisibility(View.GONE);
	        	commonItem.setVisibility(View.VISIBLE);
	        	submenuViews[5].setVisibility(View.VISIBLE);
	        	secondCommonItem.setVisibility(View.VISIBLE);
	        	submenuViews[6].setVisibility(View.VISIBLE);
	        	lockedItem.setVisibility(View.VISIBLE);
	        	submenuViews[7].setVisibility(View.VISIBLE);
	        	break;
	        	
	        // Inside a locked folder: like LOCKED_FOLDER, but mediaFolderItem and view 2 are
	        // swapped for mediaListItem and view 4.
	        case LOCKED_MEDIA:
	        	// 잠금 폴더
	        	topItem.setVisibility(View.VISIBLE);
	        	submenuViews[0].setVisibility(View.VISIBLE);
	        	folderListItem.setVisibility(View.VISIBLE);
	        	submenuViews[1].setVisibility(View.VISIBLE);
	        	mediaFolderItem.setVisibility(View.GONE);
	        	submenuViews[2].setVisibility(View.GONE);
	        	imageVideoItem.setVisibility(View.VISIBLE);
	        	submenuViews[3].setVisibility(View.VISIBLE);
	        	mediaListItem.setVisibility(View.VISIBLE);
	        	submenuViews[4].setVisibility(View.VISIBLE);
	        	commonItem.setVisibility(View.VISIBLE);
	        	submenuViews[5].setVisibility(View.VISIBLE);
	        	secondCommonItem.setVisibility(View.VISIBLE);
	        	submenuViews[6].setVisibility(View.VISIBLE);
	        	lockedItem.setVisibility(View.VISIBLE);
	        	submenuViews[7].setVisibility(View.VISIBLE);
	        	break;
	        	
	        // Audio folder list: only topItem, folderListItem and the two common items show; the
	        // media folder, image/video, media list and locked items hide.
	        case AUDIO_FOLDER:
	        	// 음악 폴더 목록
	        	topItem.setVisibility(View.VISIBLE);
	        	submenuViews[0].setVisibility(View.VISIBLE);
	        	folderListItem.setVisibility(View.VISIBLE);
	        	submenuViews[1].setVisibility(View.VISIBLE);
	        	mediaFolderItem.setVisibility(View.GONE);
	        	submenuViews[2].setVisibility(View.GONE);
	        	imageVideoItem.setVisibility(View.GONE);
	        	submenuViews[3].setVisibility(View.GONE);
	        	mediaListItem.setVisibility(View.GONE);
	        	submenuViews[4].setVisibility(View.GONE);
	        	commonItem.setVisibility(View.VISIBLE);
	        	submenuViews[5].setVisibility(View.VISIBLE);
	        	secondCommonItem.setVisibility(View.VISIBLE);
	        	submenuViews[6].setVisibility(View.VISIBLE);
	        	lockedItem.setVisibility(View.GONE);
	        	submenuViews[7].setVisibility(View.GONE);
	            break;
	            
	        // Inside an audio folder: as AUDIO_FOLDER, but folderListItem also hides, leaving
	        // topItem, commonItem and secondCommonItem.
	        case AUDIO_MEDIA:
	        	// 음악 폴더
	        	topItem.setVisibility(View.VISIBLE);
	        	submenuViews[0].setVisibility(View.VISIBLE);
	        	folderListItem.setVisibility(View.GONE);
	        	submenuViews[1].setVisibility(View.GONE);
	        	mediaFolderItem.setVisibility(View.GONE);
	        	submenuViews[2].setVisibility(View.GONE);
	        	imageVideoItem.setVisibility(View.GONE);
	        	submenuViews[3].setVisibility(View.GONE);
	        	mediaListItem.setVisibility(View.GONE);
	        	submenuViews[4].setVisibility(View.GONE);
	        	commonItem.setVisibility(View.VISIBLE);
	        	submenuViews[5].setVisibility(View.VISIBLE);
	        	secondCommonItem.setVisibility(View.VISIBLE);
	        	submenuViews[6].setVisibility(View.VISIBLE);
	        	lockedItem.setVisibility(View.GONE);
	        	submenuViews[7].setVisibility(View.GONE);
	        	break;
        }
        
        // 광고 미지원 시 광고 관련 메뉴 아이템은 보이지 않게 한다.
        if(AdsManager.getManager().isAdsFree()) {
        	// Reread on every call, so a change in the ads-free state appears the next time the
        	// view type is set; view 8 hides with extraItem.
        	extraItem.setVisibility(View.GONE);
        	submenuViews[8].setVisibility(View.GONE);
		} else {
			extraItem.setVisibility(View.VISIBLE);
			submenuViews[8].setVisibility(View.VISIBLE);
		}
        // Runs for every type, so bottomItem and the version background at index 9 are visible in
        // all six layouts.
        bottomItem.setVisibility(View.VISIBLE);
        submenuViews[9].setVisibility(View.VISIBLE);
    }
    
    @Override
    public void setOnClickListener(OnClickListener listener) {
    	// Does not call super, so this layout gets no listener of its own; the stored listener
    	// only receives the item clicks forwarded by onClick.
    	this.clickListener = listener;
    }
    
    /**
     * Must be set before panel or close-button clicks do anything.
     */
    public void setOwnerAct(MainAct ownerAct) {
    	this.ownerAct = ownerAct;
    }
    
    /**
     * Children with click listeners still receive their touches first. This catches what remains,
     * such as touches between items, so they are not handled by the parent or by views behind the
     * menu.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// 터치 이벤트를 모두 소비한다.
    	return true;
    }
    
    /**
     * MainActSlideMenu 에서 사용하는 메뉴 타입 정의
     */
    public enum MainSubmenuViewType {
    	/**
    	 * Each of these six values has its own branch in setMainSubmenuViewType. A new value needs
    	 * a branch there, or its items keep whatever visibility they had before.
    	 */
    	AUDIO_FOLDER,			// 오디오 폴더
    	AUDIO_MEDIA,			// 오디오 폴더 내부
    	CAMERA_ROLL_FOLDER,		// 카메라 롤 폴더
    	CAMERA_ROLL_MEDIA,		// 카메라 롤 폴더 내부
    	LOCKED_FOLDER,			// 잠김 폴더
    	LOCKED_MEDIA,			// 잠김 폴더 내부
    }
}
