/*
 * Wraps a ListAdapter for the spinner base class and hides one item when the hint is turned off.
 * getCount and getItem shift positions together so that the item at getSkipIndex drops out.
 * getRawItem and getItems ignore the shift and expose every wrapped item.
 */
package peltaren.android.common.widget.spinner;

import android.content.Context;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import widget.spinner.BaseSpinnerAdapter;

/**
 * 해당클래스는 {@link ListAdapter} 를 사용한 Adapter 클래스다.
 */
final class HintSpinnerAdapter extends BaseSpinnerAdapter
{
	// ====================================================================
	// member variables
	// ====================================================================
	private final ListAdapter adapter;

	// ====================================================================
	// constructors
	// ====================================================================
	public HintSpinnerAdapter(Context context, ListAdapter adapter) {
		super(context);
		this.adapter = adapter;
	}

	// ====================================================================
	// implements/override methods
	// ====================================================================
	@Override
	public int getCount() 
	{
		int count = adapter.getCount();
		// Without the hint one item is hidden, but a list with a single item keeps it: 3 items
		// give a count of 2, and 1 item gives 1.
		return count <= 1 || isHintEnabled() ? count : count - 1;
	}

	@Override
	public Object getRawItem(int position) 
	{
		return adapter.getItem(position);
	}

	@Override
	public List<Object> getItems() 
	{
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) 
		{
			items.add(adapter.getItem(i));
		}
		return items;
	}

	@Override
	public Object getItem(int position) 
	{
		if (isHintEnabled())
		{
			return adapter.getItem(position);
		}
		else 
		{
			// 건너뛸 위치 이후의 항목은 index에 1을 추가해서 내려준다.
			return position < getSkipIndex() || adapter.getCount() == 1 ? 
					adapter.getItem(position) : adapter.getItem(position + 1);
		}
	}
}
