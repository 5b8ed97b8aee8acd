/*
 * Declares three easing curves that map elapsed time over a duration to an interpolated value.
 */
package peltaren.android.common.widget.imageview;

public interface Easing {
	public double easeIn(double time, double start, double end, double duration);
	public double easeOut(double time, double start, double end, double duration);
	public double easeInOut(double time, double start, double end, double duration);
}
