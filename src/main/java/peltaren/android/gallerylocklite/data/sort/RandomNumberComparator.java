/*
 * Returns a random sign on each call and ignores both arguments: it subtracts a fresh random draw
 * from the previous one, then keeps the new draw for the next call.
 */
package peltaren.android.gallerylocklite.data.sort;

import java.util.Comparator;

/**
 * Random order comparator.
 */
public class RandomNumberComparator implements Comparator<Integer> {
	private int prevNumber = 0;
	private int currentNumber = 0;
	
	public RandomNumberComparator() {
		prevNumber = (int) (Math.random() * Integer.MAX_VALUE);
	}
	
	@Override
	public int compare(Integer lhs, Integer rhs) {
		currentNumber = (int) (Math.random() * Integer.MAX_VALUE);
		int ret = prevNumber - currentNumber;
		prevNumber = currentNumber;
		return ret;
	}

}
