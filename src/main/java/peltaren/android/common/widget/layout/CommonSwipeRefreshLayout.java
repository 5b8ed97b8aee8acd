/*
 * Extends SwipeRefreshLayout so a layout XML can set the pull distance that starts a refresh. The
 * constructor reads the asrly_trigger_sync_distance attribute and applies it through
 * setDistanceToTriggerSync.
 */
package peltaren.android.common.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import peltaren.android.common.R;

/**
 * 일반적인 사용을 위한 SwipeRefreshLayout 확장
 * 주요내용
 * 1. 동기화 거리 설정 추가 - 속성으로 지정된 거리를 새로고침 기준 거리로 사용
 * 
 */
public class CommonSwipeRefreshLayout extends SwipeRefreshLayout 
{
	// ====================================================================
	// static variables
	// ====================================================================
	private static int DEFAULT_SYNC_DISTANCE = 200;
	
	// ====================================================================
	// member variables
	// ====================================================================
	private int syncDistance = DEFAULT_SYNC_DISTANCE;

	// ====================================================================
	// constructors
	// ====================================================================
	public CommonSwipeRefreshLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		applyAttributes(context, attrs);
	}

	// ====================================================================
	// private methods
	// ====================================================================
	private void applyAttributes(Context context, AttributeSet attrs)
	{
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonSwipeRefreshLayout);
		// A missing attribute reads as 0. Zero or negative values are skipped, so the distance
		// SwipeRefreshLayout already uses stays in effect. A value such as 300 is passed unchanged
		// to setDistanceToTriggerSync.
		int distance = a.getInt(R.styleable.CommonSwipeRefreshLayout_asrly_trigger_sync_distance, 0);
		if(distance > 0)
		{
			setDistanceToTriggerSync(distance);
		}
		a.recycle();
	}
}
