package peltaren.android.common.widget.imageview;

/**
 * Rotatable Interface
 *
 */
public interface Rotatable {
	
	/**
	 * set Orientation
	 * @param orientation
	 */
	public void setOrientation(int orientation);
}
