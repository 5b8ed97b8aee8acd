/*
 * Supplies a list view with six fixed pattern rows, each built from a background and a foreground
 * drawable plus a numbered label. As in the button list, getView inflates a row only when none is
 * recycled, keeps a ViewWrapper in the row's tag, and rebinds images, divider and text on each
 * call. Item values and ids are both the position itself.
 */
package peltaren.android.gallerylocklite.view.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import peltaren.android.gallerylocklite.R;

public class PatternListAdapter extends BaseAdapter {
	private Context context = null;
	private ViewWrapper wrapper = null;
	
	public PatternListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Must match the cases in getView's switch; a position with no case would keep the images
		// and divider left on a recycled row.
		return 6;
	}

	@Override
	public Integer getItem(int position) {
		return position;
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
			convertView = inflater.inflate(R.layout.pattern_list_item, null);
			convertView.setTag(wrapper = new ViewWrapper(convertView));			
		}
		else {			
			wrapper = (ViewWrapper) convertView.getTag();
		}
		
		// Each case pairs a dot background with a code image. Rows 0 to 3 show the divider and
		// rows 4 and 5 hide it. Every case sets visibility because recycled rows keep the last
		// value.
		switch (position) {
		case 0:
			wrapper.getImage().setBackgroundResource(R.drawable.lock_point_3_d);
			wrapper.getImage().setImageResource(R.drawable.lock_code_2_d);
			wrapper.getViewLine().setVisibility(View.VISIBLE);
			break;
			
		case 1:
			wrapper.getImage().setBackgroundResource(R.drawable.lock_point_2_d);
			wrapper.getImage().setImageResource(R.drawable.lock_code_2_d);
			wrapper.getViewLine().setVisibility(View.VISIBLE);
			break;
			
		case 2:
			wrapper.getImage().setBackgroundResource(R.drawable.lock_point_3_d);
			wrapper.getImage().setImageResource(R.drawable.lock_code_1_d);
			wrapper.getViewLine().setVisibility(View.VISIBLE);
			break;
			
		case 3:
			wrapper.getImage().setBackgroundResource(R.drawable.lock_point_2_d);
			wrapper.getImage().setImageResource(R.drawable.lock_code_1_d);
			wrapper.getViewLine().setVisibility(View.VISIBLE);
			break;

		case 4:
			wrapper.getImage().setBackgroundResource(R.drawable.lock_point_4_d);
			wrapper.getImage().setImageResource(R.drawable.lock_code_3_d);
			wrapper.getViewLine().setVisibility(View.GONE);
			break;

		case 5:
			wrapper.getImage().setBackgroundResource(R.drawable.lock_point_5_d);
			wrapper.getImage().setImageResource(R.drawable.lock_code_3_d);
			wrapper.getViewLine().setVisibility(View.GONE);
			break;
		}
		
		// Position 2 reads "Pattern 3 (Default)"; others read, for example, "Pattern 5" for
		// position 4.
		if(position == 2) {
			wrapper.getText().setText("Pattern " + (position + 1) + " (Default)");
		} 
		else {
			wrapper.getText().setText("Pattern " + (position + 1));
		}		
				
		return convertView;
	}
	
	/**
	 * Looks each child view up by id on first request and caches it for later binds of the same
	 * row.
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
