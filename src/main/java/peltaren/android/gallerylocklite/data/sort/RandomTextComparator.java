package peltaren.android.gallerylocklite.data.sort;

import java.util.Comparator;

/**
 * Random order comparator.
 */
public class RandomTextComparator implements Comparator<String> {
	private int prevNumber = 0;
	
	public RandomTextComparator() {
		prevNumber = (int) (Math.random() * Integer.MAX_VALUE);
	}
	
	@Override
	public int compare(String lhs, String rhs) {
		// Each string's hash is mixed with this comparator's random draw, so the order is random
		// for each comparator and the same on every call, as a sort needs.
		return Integer.compare(lhs.hashCode() ^ prevNumber, rhs.hashCode() ^ prevNumber);
	}

}
