/*
 * Static helpers for views: map a point up the view tree to window coordinates, add up the heights
 * of a layout's leaf views, and set HTML text using the API that fits the running SDK.
 */
package peltaren.android.common.widget.util.android;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

public class ViewUtil {
	public static float[] findLocationInWindow(View view, float[] point) {
		// Works on a copy, so the caller's array is left unchanged.
		float[] location = {point[0], point[1]};
		view.getMatrix().mapPoints(location);
		location[0] = (location[0] + view.getLeft());
		location[1] = (location[1] + view.getTop());
		ViewParent viewParent = view.getParent();
		// Each ancestor removes its scroll, applies its transform and adds its own offset; the
		// walk stops at the first parent that is not a View.
		while (viewParent instanceof View) {
			View parentView = (View) viewParent;
			location[0] -= parentView.getScrollX();
			location[1] -= parentView.getScrollY();
			parentView.getMatrix().mapPoints(location);
			location[0] = (location[0] + parentView.getLeft());
			location[1] = (location[1] + parentView.getTop());
			viewParent = parentView.getParent();
		}
		// Adding 0.5 and casting rounds positive values to nearest, but negatives truncate toward
		// zero: -3 becomes -2.5 and then -2.
		location[0] = (int) (0.5F + location[0]);
		location[1] = (int) (0.5F + location[1]);
		return location;
	}
	
	public static int getFullHeight(ViewGroup viewGroup) {
        int height = 0;
        // Only leaf heights are summed, through recursion, so the padding of nested groups is not
        // counted.
        viewGroup.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int initialViewVisibility = viewGroup.getVisibility();
        viewGroup.setVisibility(View.VISIBLE);

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);

            if (view instanceof ViewGroup) {
               height = height + getFullHeight((ViewGroup) view);
            }
            else {
                // Before layout getWidth() is 0; the height spec 0 equals UNSPECIFIED.
                view.measure(View.MeasureSpec.makeMeasureSpec(viewGroup.getWidth(), View.MeasureSpec.AT_MOST), 0);
                height = height + view.getMeasuredHeight();
            }
        }
        viewGroup.setVisibility(initialViewVisibility);
        return height;
    }
	
	@SuppressWarnings("deprecation")
	public static void setHtmlText(TextView textView, String htmlText) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			textView.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT));
		} else {
			textView.setText(Html.fromHtml(htmlText));
		}
	}
}
