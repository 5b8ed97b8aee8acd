/*
 * Saves images from the web into <storage>/Pictures/SafeGallery. The constructor checks that
 * external storage is mounted and creates the folder; downloadWebImage then streams the URL
 * through HttpManager into a file named by the current millisecond time and returns its local
 * path, letting any error propagate to the caller.
 */
package peltaren.android.gallerylocklite.data;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import peltaren.android.common.resource.NotFoundExternalStorageException;
import peltaren.android.common.util.StringUtil;
import peltaren.android.common.util.UrlUtil;
import peltaren.android.gallerylocklite.net.HttpManager;

public class WebImageDownloadHandler {
	public final static String FILE_SPEC = File.separator;
	public final String DOWNLOAD_FOLD = "SafeGallery";
	
	private String internalPath = null;
	private String downloadFolderPath = null;
	
	public WebImageDownloadHandler() throws NotFoundExternalStorageException {
		boolean externalExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(!externalExist) {
        	throw new NotFoundExternalStorageException("external storage not found.");
        }
		
        // 다운로드 폴더경로 설정
        internalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // E.g. /storage/emulated/0 gives /storage/emulated/0/Pictures/SafeGallery; the result of
        // mkdirs is not checked.
        downloadFolderPath = new StringBuffer(internalPath).append(FILE_SPEC)
        		.append("Pictures").append(FILE_SPEC).append(DOWNLOAD_FOLD).toString();
		File downloadFolder = new File(downloadFolderPath);
		if(!downloadFolder.exists()) {
			downloadFolder.mkdirs();
		}
	}
	
	public String downloadWebImage(String webFilePath) throws Exception {
		BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
        	long currentTime = System.currentTimeMillis();
        	String extensionName = UrlUtil.getFileExtension(webFilePath);
        	// When UrlUtil finds no extension, jpg is used, giving e.g. <folder>/<millis>.jpg.
        	if(StringUtil.isEmpty(extensionName)) {
        		extensionName = "jpg";
        	}

        	String localFileName = new StringBuffer(downloadFolderPath).append(FILE_SPEC)
        			.append(currentTime).append(".").append(extensionName).toString();
    		
    		is = new BufferedInputStream(HttpManager.getHttpClientManager().requestGetAsStream(webFilePath));
    		os = new BufferedOutputStream(new FileOutputStream(localFileName));
            
            byte[] buf = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            for(int length;-1!=(length=is.read(buf));) os.write(buf, 0, length);
            os.flush();

            return localFileName;
        } finally {
        	// Both streams are closed even when the copy throws, and errors during close are
        	// ignored so they cannot hide the original exception.
        	if(is != null) {
        		try { is.close(); } catch(Exception ex) { }
        	}
        	if(os != null) {
        		try { os.close(); } catch(Exception ex) { }
        	}
        }
	}
}
