/*
 * Base for the main pager's pages. It holds the shared grid mode and routes a local back-button
 * broadcast to onBackPressed, but only on the page whose user-visible hint is set. The receiver is
 * created in onCreate and registered only between onResume and onPause, so paused pages never
 * react. Subclasses override the empty hooks, and getSearchType returns null by default.
 */
package peltaren.android.gallerylocklite.view.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import peltaren.android.gallerylocklite.AppConstants.GridViewType;
import peltaren.android.gallerylocklite.AppConstants.SEARCH_TYPE;

public class BaseMainPagerFragment extends Fragment {

  /**
   * Starts in plain view mode. Subclasses read the field directly.
   */
  protected GridViewType gridViewType = GridViewType.VIEWTYPE_VIEW;
  private BroadcastReceiver backButtonReceiver = null;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    backButtonReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        // Every page listens for the same action, so this check limits back handling to the
        // visible page.
        if (getUserVisibleHint()) {
          onBackPressed();
        }
      }
    };
  }

  @Override public void onResume() {
    super.onResume();

    //== 브로드 캐스트 리시버 등록
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(backButtonReceiver, new IntentFilter(
        "gallery_lock.action.pressed.back.button"));

  }

  @Override public void onPause() {

    //== 브로드 캐스트 리시버 해제
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(backButtonReceiver);
    super.onPause();
  }

  //== 현재 그리드 화면 상태를 반환한다.
  public GridViewType getGridViewType() {
    return gridViewType;
  }

  //== 그리드 화면 상태를 변경한다.
  public void setGridViewType(GridViewType viewType) {
    this.gridViewType = viewType;
  }

  //== 백 버튼을 누를 시의 액션 설정
  public void onBackPressed() {

  }

  //== 데이터 변경 통지
  public void notifyDataSetChanged() {

  }

  public SEARCH_TYPE getSearchType() {
    return null;
  }

  public void refresh() {

  }

  public void refreshInitialize() {

  }
}
