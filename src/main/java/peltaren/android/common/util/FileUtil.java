/*
 * Static helpers for paths and the local file system: normalizing separators, creating and
 * recursively deleting or copying directories, and reading, writing, copying and moving files
 * through NIO channels in 4 KB chunks. deleteDir and copyDir call themselves for subdirectories,
 * and copyDir hands plain files to copyFile. moveFile falls back on copyFile when a rename fails.
 * The read, write and copy methods close their channels and streams in finally blocks.
 */
package peltaren.android.common.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileUtil {

	/**
	 * Read from the JVM property, so it is "\" on Windows and "/" elsewhere; getParentDirectory
	 * splits on it.
	 */
	public final static String FILE_SEPARATOR = System.getProperty("file.separator");
	public final static int MB_SIZE = (1024*1024);
	
	public final static String FILE_EXTENSION_GIF = "gif";
	
	public static String getRealName(String filePath)
	{
		// Only the separator the platform does not use is rewritten, e.g. "a\b/c" becomes "a/b/c"
		// on Unix and "a\b\c" on Windows.
		char oriDirectoryChar = File.separatorChar;
		if(oriDirectoryChar == '\\') // windows: '/' -> '\'
			filePath = filePath.replace('/', '\\');
		else
			filePath = filePath.replace('\\', '/');
		return filePath;
	}
	public static void makeDir(String filePath)
	{
		File file = new File(filePath);
		file.mkdirs();
	}
	public static void deleteDir(String filePath)
	{
		filePath = getRealName(filePath);
		File file = new File(filePath);
		if(!file.exists()) {
			return;
		}
		// Children go first because File.delete fails on a non-empty directory; listFiles gives
		// null for a plain file, so the loop is skipped and the file alone is deleted.
		File[] fileList = file.listFiles();
		if(fileList != null)
		{
			for(File innerFile:fileList)
			{
				if(innerFile.isDirectory())
					deleteDir(innerFile.getAbsolutePath());
				else
					innerFile.delete();
			}
		}
		file.delete();
	}
	public static void delete(String filePath)
	{
		File file = new File(filePath);
		if(file.exists())
			file.delete();
	}
	public static String getExtension(String filePath)
	{
		int index = filePath.lastIndexOf(".");
		// Using > 0 makes ".profile", whose only dot is at index 0, give null, as does a name with
		// no dot; "a.tar.gz" gives "gz".
		if(index > 0)
		{
			return filePath.substring(index+1).trim();
		}
		return null;
	}
	public static String getFileNameFrom(String url)
	{
		int index = url.lastIndexOf("/");
		if(index > 0)
		{
			return url.substring(index+1).trim();
		}
		return null;
	}
	public static void writeFile(String fileName, byte[] bytes, boolean isAppend) throws Exception
	{    	
		FileOutputStream fileOutputStream = null;
		FileChannel fileChannel = null;        
		try{
			fileOutputStream = new FileOutputStream(fileName, isAppend);            
			fileChannel = fileOutputStream.getChannel();
			ByteBuffer buffer = ByteBuffer.allocateDirect(4 * 1024);
			int position = 0;
			int length = bytes.length;
			// Chunks take at most the buffer's 4096 bytes: 10000 bytes go out as 4096, 4096 and
			// 1808. An empty array skips the loop but still creates the file, or truncates it when
			// not appending.
			while(length > 0) {
				int part = (length>=buffer.capacity())? buffer.capacity():length;            	
				buffer.put(bytes, position, part);
				position+=part;                        
				// flip limits the buffer to the bytes just put, so write sends only them; clear
				// then readies it for the next chunk.
				buffer.flip();
				fileChannel.write(buffer);                        
				length-=part;
				buffer.clear();
			}
		}finally{
			if(fileChannel != null)
				fileChannel.close();
			if(fileOutputStream != null)
				fileOutputStream.close();
		}
	}
	public static void writeFile(String fileName, byte[] bytes) throws Exception
	{
		writeFile(fileName, bytes, false);
	}
	public static void writeFile(String fileName, String contents, boolean isAppend) throws Exception
	{
		// getBytes uses the platform default charset, the same one readFile decodes with.
		writeFile(fileName, contents.getBytes(), isAppend);
	}
	public static void writeFile(String fileName, String str) throws Exception
	{
		writeFile(fileName, str.getBytes());
	}	
	public static String readFile(String fileName) throws Exception
	{
		StringBuffer str = new StringBuffer();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		FileInputStream fileInputStream = null;
		FileChannel fileChannel = null;
		try{
			fileInputStream = new FileInputStream(fileName);
			fileChannel = fileInputStream.getChannel();
			ByteBuffer byteBuffer = ByteBuffer.allocate(4 * 1024);
			while (true) {
				int count = fileChannel.read(byteBuffer);
				if (count <= 0)
					break;
				byteBuffer.flip();
				// The 4 KB chunks are collected and decoded once, so a multi-byte character split
				// across two reads stays whole.
				bytes.write(byteBuffer.array(), 0, count);
			}        
		}finally{
			if(fileChannel != null)
				fileChannel.close();
			if(fileInputStream != null)
				fileInputStream.close();    
		}
		str.append(new String(bytes.toByteArray()));
		return str.toString();
	}
	public static void copyFile(File srcFile, File destFile) throws Exception
	{  
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
	    FileChannel src = null, des = null;
	    try {
	        src = (fileInputStream = new FileInputStream(srcFile)).getChannel();
	        des = (fileOutputStream = new FileOutputStream(destFile)).getChannel();

	        long size = src.size();
	        long position = 0;
	        // Each transferTo call moves at most 4096 bytes from position, and position grows by
	        // the count actually moved, so the loop stops once the source size is reached.
	        while(position < size)
	        {
	            position += src.transferTo(position, 1024*4, des);
	        }
	    }finally {
	    	if(src != null)
	    		src.close();
	    	if(fileInputStream!= null)
	    		fileInputStream.close();
	    	if(des != null)
	    		des.close();
	    	if(fileOutputStream != null)
	    		fileOutputStream.close();   	
	    }
	}
	public static void copyFile(String sourcePath, String destPath) throws Exception
	{
		File src = new File(sourcePath);
		File dest = new File(destPath);
		copyFile(src, dest);
	}
	
	public static void copyDir(File src, File dest) throws Exception
	{
		if(!src.isDirectory())
			throw (new Exception("not a directory"));
		
		// The destination tree exists before any entry is copied into it.
		dest.mkdirs();
		
		File temp;
		File[] files = src.listFiles();
		// Subdirectories are copied recursively; other entries go to copyFile.
		int length = files.length;
		
		for(int i=0; i<length; i++)
		{
			temp = new File(dest, files[i].getName());
			if(files[i].isDirectory())
				copyDir(files[i], temp);
			else
				copyFile(files[i], temp);
		}
	}
	
	public static void copyDir(String sourcePath, String destPath)  throws Exception
	{
		File src = new File(sourcePath);
		File dest = new File(destPath);
		copyDir(src, dest);
	}
	
	public static boolean moveFile(String sourcePath, String destPath) throws Exception
	{
		File src = new File(sourcePath);
		File dest = new File(destPath);
		return moveFile(src, dest);
	}
	
	public static boolean moveFile(File src, File dest) throws Exception
	{
		boolean ret = true;
		// renameTo can fail, for example across file systems; the copy and delete then stand in
		// for it. ret never changes, so true is returned either way.
		if(!src.renameTo(dest))
		{
			copyFile(src, dest);
			src.delete();
		}
		
		return ret;
	}
	
	public static boolean directoryCheck(String fileName)
	{
		boolean result = true;
		String path = fileName;
		int i = path.lastIndexOf(".");
		// Taking the path before the last '/' requires a slash; a dotted name without one is
		// checked as it is.
		if(i > 0 && path.lastIndexOf("/") >= 0)
			path = path.substring(0, path.lastIndexOf("/"));
		// A path holding both a dot and a slash is cut before the last '/', so "dir/a.txt" tests
		// "dir"; other paths are tested whole.
		if(!new File(path).isDirectory())
		{
			result = false;
		}
		return result;
	}
	public static boolean exists(String sFileName)
	{
		return (new File(sFileName)).exists();
	}
	public static boolean touchFile(String sFileName) throws FileNotFoundException
	{
		boolean bRet = true;
		try{
			// Opening without append creates the file or truncates it to zero length; a failed
			// close is ignored.
			FileOutputStream fout = new FileOutputStream(sFileName);
			try {
				fout.close();
			} catch (IOException e) {}
		}catch(FileNotFoundException fne){
			throw fne;
		}
		return bRet;
	}
	public static String getParentDirectory(String sFileName)
	{
		// Only FILE_SEPARATOR is searched, so "/a/b.txt" gives "/a" on Unix, while on Windows a
		// '/' path gives null unless getRealName ran first.
		int pos = sFileName.lastIndexOf(FILE_SEPARATOR);
		if(pos < 0) return null;
		return sFileName.substring(0, pos);
	}
	public static String getName(String sFileName)
	{
		return (new File(sFileName)).getName();
	}
	
}
