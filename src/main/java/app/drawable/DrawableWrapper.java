/*
 * Wraps another Drawable and forwards drawing, sizing, state, tint and callbacks to it, so the
 * wrapper can stand in wherever a Drawable is expected. setDrawable makes the wrapper the inner
 * drawable's callback. The inner drawable's invalidate and schedule requests are then raised again
 * as the wrapper's own, reaching whatever callback the wrapper has. Bounds and level changes on
 * the wrapper are pushed down to the inner drawable. Most methods use drawable without a null
 * check, so a null drawable must not stay set while the wrapper is in use.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableWrapper extends Drawable implements Drawable.Callback {
  private Drawable drawable;

  public DrawableWrapper(Drawable drawable) {
    setDrawable(drawable);
  }

  public void setDrawable(@Nullable Drawable drawable) {
    // Detaching the old drawable stops its invalidations from reaching this wrapper once it has
    // been replaced.
    if (this.drawable != null) {
      this.drawable.setCallback(null);
    }
    this.drawable = drawable;
    if (drawable != null) {
      drawable.setCallback(this);
    }
  }

  @Override
  public void draw(Canvas canvas) {
    drawable.draw(canvas);
  }

  @Override
  public int getChangingConfigurations() {
    return drawable.getChangingConfigurations();
  }

  /**
   * Returns the inner drawable's current drawable, not this wrapper.
   */
  @Override
  public Drawable getCurrent() {
    return drawable.getCurrent();
  }

  @Override
  public int getIntrinsicHeight() {
    return drawable.getIntrinsicHeight();
  }

  @Override
  public int getIntrinsicWidth() {
    return drawable.getIntrinsicWidth();
  }

  @Override
  public int getMinimumHeight() {
    return drawable.getMinimumHeight();
  }

  @Override
  public int getMinimumWidth() {
    return drawable.getMinimumWidth();
  }

  @Override
  public int getOpacity() {
    return drawable.getOpacity();
  }

  @Override
  public boolean getPadding(Rect rect) {
    return drawable.getPadding(rect);
  }

  @Override
  public int[] getState() {
    return drawable.getState();
  }

  @Override
  public Region getTransparentRegion() {
    return drawable.getTransparentRegion();
  }

  /**
   * The argument is ignored: any change in the inner drawable is reported as a change in the
   * wrapper, so the view holding the wrapper redraws.
   */
  @Override
  public void invalidateDrawable(Drawable drawable) {
    invalidateSelf();
  }

  /**
   * DrawableCompat is used for the mirroring, hotspot and tint calls so they also work on API
   * levels where the platform methods are missing.
   */
  @Override
  public boolean isAutoMirrored() {
    return DrawableCompat.isAutoMirrored(drawable);
  }

  @Override
  public boolean isStateful() {
    return drawable.isStateful();
  }

  @Override
  public void jumpToCurrentState() {
    drawable.jumpToCurrentState();
  }

  /**
   * Bounds set on the wrapper become the inner drawable's bounds; without this the inner drawable
   * would keep drawing at its old bounds.
   */
  @Override
  protected void onBoundsChange(Rect rect) {
    drawable.setBounds(rect);
  }

  @Override
  protected boolean onLevelChange(int i) {
    return drawable.setLevel(i);
  }

  @Override
  public void scheduleDrawable(Drawable drawable, Runnable runnable,
      long l) {
    scheduleSelf(runnable, l);
  }

  @Override
  public void setAlpha(int alpha) {
    drawable.setAlpha(alpha);
  }

  @Override
  public void setAutoMirrored(boolean mirrored) {
    DrawableCompat.setAutoMirrored(drawable, mirrored);
  }

  @Override
  public void setChangingConfigurations(int i) {
    drawable.setChangingConfigurations(i);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    drawable.setColorFilter(colorFilter);
  }

  @Override
  public void setDither(boolean b) {
    drawable.setDither(b);
  }

  @Override
  public void setFilterBitmap(boolean b) {
    drawable.setFilterBitmap(b);
  }

  @Override
  public void setHotspot(float x, float y) {
    DrawableCompat.setHotspot(drawable, x, y);
  }

  @Override
  public void setHotspotBounds(int left, int top, int right, int bottom) {
    DrawableCompat.setHotspotBounds(drawable, left, top, right, bottom);
  }

  @Override
  public boolean setState(int[] state) {
    return drawable.setState(state);
  }

  @Override
  public void setTint(int tintColor) {
    DrawableCompat.setTint(drawable, tintColor);
  }

  @Override
  public void setTintList(ColorStateList tint) {
    DrawableCompat.setTintList(drawable, tint);
  }

  @Override
  public void setTintMode(PorterDuff.Mode tintMode) {
    DrawableCompat.setTintMode(drawable, tintMode);
  }

  /**
   * Returns true if either the wrapper's visibility or the inner drawable's visibility changed.
   */
  @Override
  public boolean setVisible(boolean visible, boolean restart) {
    // both must run so the wrapped drawable always gets the new visibility
    return super.setVisible(visible, restart) | drawable.setVisible(visible, restart);
  }

  @Override
  public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
    unscheduleSelf(runnable);
  }
}
