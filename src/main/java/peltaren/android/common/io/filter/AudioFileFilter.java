package peltaren.android.common.io.filter;

import java.io.File;
import java.io.FileFilter;

import peltaren.android.common.util.FileUtil;

/**
 * 지원하는 오디오 파일의 확장자만 읽을수 있게 해주는 {@link FileFilter}
 *
 *
 */
public class AudioFileFilter implements FileFilter {

  private NoMediaFileFilter nomediaFileFilter = new NoMediaFileFilter();
  
  // 디렉토리 필터링 여부
  private final boolean allowDirectories;

  public AudioFileFilter(final boolean allowDirectories) {
    this.allowDirectories = allowDirectories;
  }

  public AudioFileFilter() {
    // 기본값: 디렉토리는 지원함
    this(true);
  }

  /**
   * Hidden or unreadable entries are rejected before any directory test, so a hidden folder is
   * never offered even when directories are allowed.
   */
  public boolean accept(File file) {
    // 읽을수 있어야 함
    if (file.isHidden() || !file.canRead())	return false;

    // 디렉토리 검색 후 리턴 (조건에 맞지 않으면 확장자 검사로 넘어감)
    if (file.isDirectory() && checkDirectory(file)) {
    	// A directory only reaches this return when checkDirectory passed, which already required
    	// allowDirectories, so this always returns true here. A directory that fails falls through
    	// to the extension check.
    	return allowDirectories;
    }

    // 파일 확장자 검색 후 리턴
    return checkFileExtension(file);
  }

  // ==================================================================================== //
  //  Audio Directory
  // ==================================================================================== //
  
  private boolean checkDirectory(File directory) {
    // Disallowed directories fall through to checkFileExtension, so a folder whose name ends in a
    // supported extension is still accepted.
    if (!allowDirectories) return false;

    // {@link NoMediaFileFilter} 적용
    return (directory.listFiles(nomediaFileFilter).length == 0);
  }

  // ==================================================================================== //
  //  Audio File
  // ==================================================================================== //

  private boolean checkFileExtension(File file) {
    String extension = FileUtil.getExtension(file.getName());
    // 확장자 없는경우 필터링
    if (extension == null)  return false;

    // 지원되는 확장자면 OK
    try {
      // The extension is compared with each fileSuffix ignoring case, so "3gp" matches _3GP.
      for (SupportedFileFormat format : SupportedFileFormat.values()) {
        if (format.getFileSuffix().equalsIgnoreCase(extension)) return true;
      }
      return false;
    } catch (IllegalArgumentException e) {
      return false;
    }
  }

	// ==================================================================================== //
	//  Inner Class
	// ==================================================================================== //
	
	/**
	 * 지원되는 파일포맷을 관리하는 Enum 클래스
	 *
	 */
	public enum SupportedFileFormat {
		/**
		 * The fileSuffix, not the constant name, decides acceptance in checkFileExtension; adding a
		 * format needs a fileSuffix equal to its extension.
		 */
		MP3("mp3"), FLAC("flac"), M4A("m4a"), AAC("aac"), TS("ts"), MID("mid"), XMF("xmf"), RTX("rtx"), OTA("ota"),
		OGG("ogg"), MKV("mkv"), WAV("wav"), _3GP("3gp");
	
		private String fileSuffix;
		private SupportedFileFormat(String suffix) {
	  	this.fileSuffix = suffix;
		}
		
		public String getFileSuffix() {
			return fileSuffix;
		}
	}

}
