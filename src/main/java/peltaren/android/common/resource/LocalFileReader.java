/*
 * Reads a local File into bytes or a string through a FileInputStream, in 2048-byte chunks; the
 * string readers decode readByte's result, with the platform default charset unless an encoding is
 * given.
 */
package peltaren.android.common.resource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 로컬 파일을 로딩하거나 inputstream얻는 클래스
 *
 */
public class LocalFileReader {

	public FileInputStream openInputStream(File file) throws IOException {
		
		return new FileInputStream(file);
	}
	
	public byte[] readByte(File file) throws IOException {
		
		FileInputStream fis = null;
		try {
			
			fis = openInputStream(file);
			// available() sets only the starting capacity; reading continues until read returns
			// -1, and the stream is closed in the finally block.
			ByteArrayOutputStream baos = new ByteArrayOutputStream(fis.available());
		
			byte[] readBuffer = new byte[2048];
			for(int readLength ; (readLength = fis.read(readBuffer)) != -1 ;) {
				
				baos.write(readBuffer, 0, readLength);
			}
			
			return baos.toByteArray();
		} finally {
			
			if(fis != null) {
				
				fis.close();
			}
		}
	}
	
	public String readString(File file) throws IOException {
		
		return new String(readByte(file));
	}
	
	public String readString(File file, String enc) throws IOException {
		
		return new String(readByte(file), enc);
	}
}
