/*
 * Serves as a base for the pages of the main view pager. It provides overridable hooks for back
 * presses, refresh and data changes, and holds the current grid view type. A local broadcast
 * receiver is created once, registered while the fragment is resumed and unregistered on pause. It
 * forwards the back-button action to onBackPressed, but only on the page the user can currently
 * see.
 */
package peltaren.android.gallerylocklite.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import peltaren.android.gallerylocklite.AppConstants;

/**
 * 
 * 뷰페이저를 사용하는 메인페이지의 상속 프레그먼트
 * 
 */
public class BaseMainPagerFragment extends Fragment {
    /**
     * Every page starts in VIEWTYPE_VIEW until setGridViewType changes it.
     */
    protected AppConstants.GridViewType gridViewType = AppConstants.GridViewType.VIEWTYPE_VIEW;
    private BroadcastReceiver           backButtonReceiver    = null;

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is created once so the same instance can be registered in onResume and
        // unregistered in onPause.
        backButtonReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Several pager pages can be resumed at once and all receive the broadcast. The
                // visibility hint limits handling to the page in view.
                if (getUserVisibleHint()) {
                    onBackPressed();
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to the resumed state, so back-button broadcasts are ignored while
        // the fragment is paused.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(backButtonReceiver,
                new IntentFilter("gallery_lock.action.pressed.back.button"));
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(backButtonReceiver);
        super.onPause();
    }

    /**
     * <pre>
     * 백버튼 눌렀을 경우
     * </pre>
     */
    public void onBackPressed() {

    }

    /**
     * <pre>
     * 프레그먼트 갱신
     * </pre>
     */
    public void refresh() {

    }
    
    /**
     * <pre>
     * 프레그먼트 데이터 변경
     * </pre>
     */
    public void notifyDataSetChanged() {

    }

    /**
     * 그리드 뷰 타입 반환
     * 
     * @return
     */
    public AppConstants.GridViewType getGridViewType() {
        return gridViewType;
    }

    /**
     * 그리드 뷰 타입 세팅
     * 
     * @param type
     */
    public void setGridViewType(AppConstants.GridViewType type) {
        this.gridViewType = type;
    }

    /**
     * 검색 타입 반환
     * 
     * @return
     */
    public AppConstants.SEARCH_TYPE getSearchType() {
        // The base class reports no search type; callers must handle null unless a subclass
        // overrides this.
        return null;
    }

}
