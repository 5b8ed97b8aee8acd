/*
 * Mode codes 0 to 5 that comparator constructors take to pick name, size or date order, each
 * ascending or descending.
 */
package peltaren.android.gallerylocklite.data.sort;

/**
 * Sort type constants.
 */
public interface Sorter {
	static final int SORT_NAME_ASC = 0;
	static final int SORT_NAME_DESC = 1;
	static final int SORT_SIZE_ASC = 2;
	static final int SORT_SIZE_DESC = 3;
	static final int SORT_REG_ASC = 4;
	static final int SORT_REG_DESC = 5;
}
