/*
 * String constants for the folder chooser: two intent extra keys, one for a file-extension filter
 * and one for a preselected file, plus labels for parent and folder entries.
 */
package peltaren.android.gallerylocklite.view.dialog.folderchooser;

/**
 * FileChooser Constants
 * 
 */
public interface FolderChooserConstants 
{
  /** Filter Key(Required) */
  public static final String INTENT_KEY_FILTER_FILES_EXTENSIONS = 
      "file.choose.file_filter.extensions";
  
  /** Selected File Key(Optional) */
  public final static String INTENT_KEY_SELECTED_FILE = 
      "file.choose.file_filter.selected.file";
  
  /** Misc Constants */
  public final static String PARENT_FOLDER = "Parent Directory";
  public final static String FOLDER = "Folder";
}
