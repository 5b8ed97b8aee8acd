package peltaren.android.gallerylocklite.data.sort;

import java.util.Comparator;

/**
 * Random order comparator.
 */
public class RandomTextComparator implements Comparator<String> {
	private int prevNumber = 0;
	private int currentNumber = 0;
	
	public RandomTextComparator() {
		prevNumber = (int) (Math.random() * Integer.MAX_VALUE);
	}
	
	@Override
	public int compare(String lhs, String rhs) {
		// The arguments are never read. Each call compares the previous random draw with a new
		// one, giving a random order.
		currentNumber = (int) (Math.random() * Integer.MAX_VALUE);
		int ret = prevNumber - currentNumber;
		prevNumber = currentNumber;
		return ret;
	}

}
