/*
 * A helper view that reads onShow and onHide flags from MotionHelper XML attributes and passes a
 * progress value to other views through the per-view hook x. setProgress stores the value in m,
 * then picks its targets: the first c views of the array from l when c is positive, otherwise
 * every sibling that is not itself an h_2. x, t, w and the three listener callbacks do nothing
 * here, so a subclass must override x for progress to have any effect.
 */
package androidx.constraintlayout.motion.widget;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.R$styleable;
import androidx.constraintlayout.widget.c_2;

public class h_2 extends c_2 implements j_2.d_2 {
	/**
	 * onShow flag, false unless the attribute sets it; returned by v().
	 */
	private boolean k;
	/**
	 * onHide flag, false unless the attribute sets it; returned by u().
	 */
	private boolean l;
	/**
	 * Last value given to setProgress, starting at 0; returned by getProgress.
	 */
	private float m = 0.0f;
	/**
	 * Replaced on each setProgress call when c is positive.
	 */
	protected View[] n;
	
	public float getProgress() {
		return m;
	}
	
	@Override
    protected void m(AttributeSet attrs) {
        super.m(attrs);
        // A view built without XML passes null attrs, which leaves both flags false.
        if (attrs != null) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R$styleable.MotionHelper);
            final int count = attributes.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = attributes.getIndex(i);
                if (attr == R$styleable.MotionHelper_onShow) {
                    // The current value is the default, so an unreadable entry leaves the flag as
                    // it was.
                    k = attributes.getBoolean(attr, k);
                } else if (attr == R$styleable.MotionHelper_onHide) {
                    l = attributes.getBoolean(attr, l);
                }
            }
            // The TypedArray must not be used after recycle, so this stays after the loop.
            attributes.recycle();
        }
    }
	
	public void setProgress(float progress) {
		this.m = progress;
		// This branch needs the parent to be a ConstraintLayout and reads entries 0 to c-1 of n,
		// so the array must hold at least c views.
		if (this.c > 0) {
			this.n = this.l((ConstraintLayout)getParent());
			int index = 0;

			while (index < this.c) {
				this.x(this.n[index], progress);
				++index;
			}
		} else {
			final ViewGroup parent = (ViewGroup)this.getParent();
			for (int childCount = parent.getChildCount(), i = 0; i < childCount; ++i) {
				final View child = parent.getChildAt(i);
				// Skipping every h_2, including this one, keeps helpers from driving each other;
				// with a TextView, this helper and an ImageView as children, x runs twice.
				if (!(child instanceof h_2)) {
					this.x(child, progress);
				}
			}
		}
	}
	
	public boolean u() {
		return l;
	}
	
	public boolean v() {
		return k;
	}
	
	public void x(View view, float progress) {

	}

	public boolean t() {
		return false;
	}

	public void w(Canvas canvas) {

	}

	@Override
	public void a(j_2 motionlayout, int startid, int endid, float progress) {

	}

	@Override
	public void b(j_2 motionlayout, int currentid) {

	}

	@Override
	public void c(j_2 motionlayout, int startid, int endid) {

	}

	protected h_2() {
		super(null);
	}
}
