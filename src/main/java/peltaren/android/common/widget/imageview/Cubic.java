/*
 * Computes cubic easing, where each method maps time in 0..duration to start plus a fraction of
 * end, so end acts as the total change.
 */
package peltaren.android.common.widget.imageview;

public class Cubic implements Easing {
   public double easeOut(double time, double start, double end, double duration) {
	   double t = time / duration - 1;
	   return end * (t * t * t + 1) + start;
   }
   public double easeIn(double time, double start, double end, double duration) {
   	   double t = time / duration;
   	   return end * t * t * t + start;
   }
   public double easeInOut(double time, double start, double end, double duration) {
	   double t = time / (duration / 2);
	   // At the halfway point both branches give start plus end/2.
	   if (t < 1)
		   return end / 2 * t * t * t + start;
	   t -= 2;
	   return end / 2 * (t * t * t + 2) + start;
   }
}
