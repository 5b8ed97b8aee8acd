/*
 * Adapter for a fixed list of six pattern rows, each with an image over a background, a label and
 * a divider. Each item and id is simply its position. getView reuses recycled views through a
 * ViewHolder stored as the view's tag, sets the drawables and divider visibility for each
 * position, and labels the rows Pattern 1 to Pattern 6, marking the third as the default.
 */
package app.pattern;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.sdk.R;

public class PatternAdapter extends BaseAdapter {

	private Context context;
    /**
     * Overwritten on every getView call, so it only ever refers to the row bound last.
     */
    private ViewHolder viewHolder = null;
 
	public PatternAdapter(Context context) {
		super();
		this.context = context;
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
	public int getCount() {
		// Fixed at six, matching cases 0 to 5 in getView; a larger count would show rows whose
		// images keep a recycled row's state.
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// layout and drawables are referenced by their raw resource ids
		if (convertView == null) {
			LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(2131558585, null);
			viewHolder = new ViewHolder(convertView);
			// The tag lets a recycled view reuse its holder and skip view lookups.
			convertView.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Every case sets the divider, visible for rows 0 to 3 and gone for 4 and 5, so a recycled
        // view never keeps the previous row's setting.
        switch (position) {
			case 0 : 
				viewHolder.getImageView().setBackgroundResource(2131231236);
				viewHolder.getImageView().setImageResource(2131231230);
				viewHolder.getDividerView().setVisibility(View.VISIBLE);
				break;
			case 1 :
				viewHolder.getImageView().setBackgroundResource(2131231234);
				viewHolder.getImageView().setImageResource(2131231230);
				viewHolder.getDividerView().setVisibility(View.VISIBLE);
				break;
			case 2 :
				viewHolder.getImageView().setBackgroundResource(2131231236);
				viewHolder.getImageView().setImageResource(2131231228);
				viewHolder.getDividerView().setVisibility(View.VISIBLE);
				break;
			case 3 :
				viewHolder.getImageView().setBackgroundResource(2131231234);
				viewHolder.getImageView().setImageResource(2131231228);
				viewHolder.getDividerView().setVisibility(View.VISIBLE);
				break;
			case 4 :
				viewHolder.getImageView().setBackgroundResource(2131231238);
				viewHolder.getImageView().setImageResource(2131231232);
				viewHolder.getDividerView().setVisibility(View.GONE);
				break;
			case 5 :
				viewHolder.getImageView().setBackgroundResource(2131231240);
				viewHolder.getImageView().setImageResource(2131231232);
				viewHolder.getDividerView().setVisibility(View.GONE);
				break;
		}
        
        if (position == 2) {
        	// Labels are one-based, so position 2 shows "Pattern 3 (Default)" and position 0 shows
        	// "Pattern 1".
        	viewHolder.getTextView().setText("Pattern " + (position + 1) + " (Default)");
        } else {
        	viewHolder.getTextView().setText("Pattern " + (position + 1));
        }
        
        return convertView;
	}
	
	/**
	 * Each view is looked up on first use and cached for later calls.
	 */
	private class ViewHolder {
        View rootView;
        View dividerView = null;
        TextView textView = null;
        ImageView imageView = null;
 
        protected ViewHolder(View rootView) {
            this.rootView = rootView;
        }
 
        protected ImageView getImageView(){
            if(imageView == null){
                imageView = (ImageView) rootView.findViewById(R.id.image);
            }
            return imageView;
        }
 
        protected TextView getTextView(){
            if(textView == null){
                textView = (TextView) rootView.findViewById(com.inmobi.ads.R.id.text);
            }
            return textView;
        }
        
        public View getDividerView() {
            if(dividerView == null){
            	dividerView = rootView.findViewById(2131363080);
            }
            return dividerView;
        }
    }
}
