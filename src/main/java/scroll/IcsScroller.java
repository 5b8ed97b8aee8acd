/*
 * Supplies computeScrollOffset for the OverScroller-backed scroller by forwarding it to the
 * inherited OverScroller, which advances the animation and reports whether it is still running.
 */
package scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IcsScroller extends GingerbreadScroller {

    public IcsScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }
}
