/*
 * Callback with one method that receives an untyped Object parameter.
 */
package peltaren.android.common.widget.event;

public interface OnAsyncLoadingListener
{
	public void onAsyncLoadingComplete(Object param);
}
