package peltaren.android.gallerylocklite.view.dialog.folderchooser;

/**
 * Simple class that stores information of an file
 */
public class FolderInfo implements Comparable<FolderInfo>
{
	
  /** Name of the file */
	private final String name;
	
	/** Size of the file in bytes */
	private final long size;
	
	/** The last modified time for this file. */
	private final long lastModified;
	
	/** Full Path to the file(Absolute path) */
	private final String path;
	
	/** Is this entry a folder or is it a file? */
	private final boolean folder;
	
	/** Is this entry the parent directory of the current folder? */
	private final boolean parent;
	
	public FolderInfo(String name, long size, long lastModified,  String path, boolean folder,
			boolean parent) {
		this.name = name;
		this.size = size;
		this.lastModified = lastModified;
		this.path = path;
		this.folder = folder;
		this.parent = parent;
	}
	
	@Override
	public int compareTo(FolderInfo another) {
		
		// Only this name is checked; a null name on the other entry raises NullPointerException
		// instead.
		if(name == null) throw new IllegalArgumentException();
		
		// Case-insensitive, so "b" sorts before "C".
		return this.name.toLowerCase().compareTo(another.getName().toLowerCase());
	}
	
	/**
	 * The name of the file.
	 * @return
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * The path to the specific file.
	 * @return
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * Returns the size of this file.
	 * @return size
	 */
	public long getSize() {
		return size;
	}
	
	/**
	 * Returns the time this file was last modified. The time is measured
	 * in the amount of milliseconds past January 1st, 1970.
	 * @return the milliseconds when the file was last modified.
	 */
	public long getLastModified() {
		return lastModified;
	}
	
	/**
	 * Whether this entry is a folder.
	 * @return Whether this entry is a folder.
	 */
	public boolean isFolder() {
		return folder;
	}
	
	/**
	 * Whether this entry is a parent directory.
	 * @return Whether this entry is a parent directory.
	 */
	public boolean isParent() {
		return parent;
	}
}
