/*
 * Supplies a list view with eleven rows, one per button drawable, each showing the image and a
 * numbered label. getView inflates a row layout only when no recycled row is given, stores a
 * ViewWrapper in the row's tag, and later reads it back to rebind the image, label and divider for
 * the new position. The drawable list fixes both the row count and each row's image.
 */
package peltaren.android.gallerylocklite.view.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import peltaren.android.gallerylocklite.R;

public class ButtonListAdapter extends BaseAdapter {
	private Context context = null;
	/**
	 * Order matters: index 0 is labelled the default and each later index gets a lower opacity
	 * label in getView.
	 */
	private List<Integer> buttonResourceList = null;
	/**
	 * Reassigned on every getView call to the holder of the row being bound, so it carries nothing
	 * between rows.
	 */
	private ViewWrapper wrapper = null;
	
	public ButtonListAdapter(Context context) {
		this.context = context;
		buttonResourceList = new ArrayList<Integer>();
		buttonResourceList.add(R.drawable.btn_passwd);
		buttonResourceList.add(R.drawable.btn_passwd_1);
		buttonResourceList.add(R.drawable.btn_passwd_2);
		buttonResourceList.add(R.drawable.btn_passwd_3);
		buttonResourceList.add(R.drawable.btn_passwd_4);
		buttonResourceList.add(R.drawable.btn_passwd_5);
		buttonResourceList.add(R.drawable.btn_passwd_6);
		buttonResourceList.add(R.drawable.btn_passwd_7);
		buttonResourceList.add(R.drawable.btn_passwd_8);
		buttonResourceList.add(R.drawable.btn_passwd_9);
		buttonResourceList.add(R.drawable.btn_passwd_10);
	}

	@Override
	public int getCount() {
		return buttonResourceList.size();
	}

	@Override
	public Integer getItem(int position) {
		return buttonResourceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row gets its holder once here; a recycled row must already carry a ViewWrapper
		// tag.
		if (convertView == null) {
			LayoutInflater inflater = 
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.button_list_item, null);
			convertView.setTag(wrapper = new ViewWrapper(convertView));			
		}
		else {			
			wrapper = (ViewWrapper) convertView.getTag();
		}
		
		wrapper.getImage().setBackgroundResource(buttonResourceList.get(position));
		
		if(position == 0) {
			wrapper.getText().setText("Button " + (position + 1) + " (Default)");
		} else {		
			// Opacity falls by ten per step: position 1 gives (10-1)*10 = 90%, position 10 gives
			// 0%.
			wrapper.getText().setText("Button " + (position + 1) + 
					" (Opacity " + ((10-position) * 10) + "%)");
		}		
		
		// The last row hides its divider, and the else branch is needed because a recycled last
		// row may be reused higher up.
		if (position == (getCount() - 1)) {			
			wrapper.getViewLine().setVisibility(View.GONE);
		} else {
			wrapper.getViewLine().setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Looks each child view up by id on first access and reuses it afterwards.
	 */
	private class ViewWrapper {
		View baseView = null;
		TextView text = null;
		ImageView image = null;
		View viewLine = null;
		
		protected ViewWrapper(View baseView) {
			this.baseView = baseView;
		}
		
		protected TextView getText() {
			if (text == null) {
				text = (TextView) baseView.findViewById(R.id.text);				
			}
			return text;
		}
		
		protected ImageView getImage() {
			if (image == null) {
				image = (ImageView) baseView.findViewById(R.id.image);
			}
			return image;
		}
		
		public View getViewLine() {
			if(viewLine == null) {
				viewLine = (View) baseView.findViewById(R.id.viewLine);
			}
			
			return viewLine;
		}
	}
	
}
