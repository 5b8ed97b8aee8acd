package peltaren.android.gallerylocklite.data.vo;

import java.io.File;

/**
 * Recovery target file and whether it is on external storage.
 */
public class RecoveryTargetVO {

	/**
	 * Both fields are final and set once in the constructor.
	 */
	protected final boolean external;
	protected final File target;
	
	public RecoveryTargetVO(boolean external, File target) {
		this.external = external;
		this.target = target;
	}

	public boolean isExternal() {
		return external;
	}

	public File getTarget() {
		return target;
	}
	
}
