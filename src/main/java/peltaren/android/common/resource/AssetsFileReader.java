/*
 * Loads files packed in the app's assets through the AssetManager of the given Context, as open
 * streams, directory listings or whole contents in bytes or a string; both string readers decode
 * what readByte returns.
 */
package peltaren.android.common.resource;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Assets폴더의 파일을 로딩하거나 open하는 Util
 */
public class AssetsFileReader {

	private Context context = null;
	
	public AssetsFileReader(Context c){
		
	    this.context = c;
	}
	
	public InputStream openAssetFile(String fileName) throws IOException {
		
		return context.getResources().getAssets().open(fileName);
	}
	
	public InputStream openAssetFile(String fileName, int accessMode) throws IOException {
		
		return context.getResources().getAssets().open(fileName, accessMode);
	}
	
	public String[] dirList(String path) throws IOException {
		
		return context.getResources().getAssets().list(path);
	}
	
	public byte[] readByte(String fileName) throws IOException {
		
		DataInputStream dis = null;
		try {
			
			dis = new DataInputStream(openAssetFile(fileName));
			// available() only sets the starting capacity; the loop reads until end of stream, so
			// a low estimate just lets the buffer grow.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(dis.available());
			
			byte[] readBuffer = new byte[2048];
			for(int readLength ; (readLength = dis.read(readBuffer)) != -1 ;) {
				
				baos.write(readBuffer, 0, readLength);
			}
			
			return baos.toByteArray();
		} finally {
			
			// The stream is closed even when reading fails; if opening itself failed, dis is still
			// null.
			if(dis != null) {
				
				dis.close();
			}
		}
	}
	
	public String readString(String fileName) throws IOException {
		
		// Decodes with the platform default charset.
		return new String(readByte(fileName));
	}
	
	public String readString(String fileName, String enc) throws IOException {
		
		return new String(readByte(fileName), enc);
	}
}
