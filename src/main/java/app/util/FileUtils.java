/*
 * Static helpers for files on the local file system. They copy files through FileChannel
 * transfers, move by renaming with a copy-and-delete fallback, and delete directory trees
 * recursively. They also create empty files, check whether a path exists, and split path strings
 * at the last dot or separator. No state is shared except the separator read from system
 * properties.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
    
    /**
     * Read once when the class loads; getParentPath splits paths on it.
     */
    public static final String fileSeparator = System.getProperty("file.separator");
    
    public static void copyFile(File src, File target) throws Exception {

        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel inc = null;
        FileChannel outc = null;

        try {
            fis = new FileInputStream(src);
            inc = fis.getChannel();

            fos = new FileOutputStream(target);
            outc = fos.getChannel();

            long size = inc.size();
            int bufSize = 4 * 1024;
            long position = 0;
            long copied = 0;

            // The position advances by the count transferTo actually moved, which can be less than
            // the 4 KiB asked for. A 10,000-byte file takes at least three calls: 4,096, 4,096 and
            // 1,808. An empty source skips the loop and leaves an empty target.
            while (position < size) {
                copied = inc.transferTo(position, bufSize, outc);

                position += copied;
            }

        } finally {

            if (inc != null) inc.close();
            
            if (fis != null) fis.close();

            if (outc != null) outc.close();
            
            if (fos != null) fos.close();

        }
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);

        if (file.exists()) file.delete();
    }

    public static void deleteDirectory(String directoryPath) {
        directoryPath = normalizePath(directoryPath);

        File file = new File(directoryPath);

        if (!file.exists()) return;

        // listFiles returns null for a path that is not a directory or cannot be read. In that
        // case a plain file path falls through and is deleted itself.
        File[] files = file.listFiles();

        if (files != null) {

            for (File fi : files) {

                if (fi.isDirectory()) {
                    // Subdirectories are emptied first, because File.delete fails on a directory
                    // that still has entries.
                    deleteDirectory(fi.getAbsolutePath());

                } else {
                    fi.delete();
                }
            }
        }

        file.delete();

    }

    public static boolean fileExists(String filePath) {
        File file = new File(filePath);

        return file.exists();
    }

    public static String getFileExtension(String filePath) {
        String extension = null;

        int index = filePath.lastIndexOf(".");

        // An index of 0 is excluded, so ".hidden" gives null, as does a path with no dot;
        // "photo.JPG " gives "JPG".
        if (index > 0) extension = filePath.substring(index + 1).trim();

        return extension;
    }

    public static String getFileName(String filepath) {
        File file = new File(filepath);

        return file.getName();
    }

    public static String getParentPath(String filePath) {
        int index = filePath.lastIndexOf(fileSeparator);

        // Returns null when there is no separator. "/a/b" gives "/a", and "/a" gives an empty
        // string.
        if (index < 0) return null;

        return filePath.substring(0, index);
    }

    public static String normalizePath(String path) {

        if (File.separatorChar == '\\') {
            return path.replace('/', '\\');
        } else {
            return path.replace('\\', '/');
        }
    }
    
    public static boolean moveFile(File src, File target) throws Exception {
        
        // renameTo can fail, for example across file systems. The fallback then returns true even
        // if deleting the source fails, and exceptions from copyFile propagate to the caller.
        boolean moved = src.renameTo(target);

        if (!moved) {
            copyFile(src, target);

            src.delete();

            moved = true;
        }

        return moved;
    }
    
    public static boolean createFile(String filePath) throws FileNotFoundException {
        FileOutputStream fos = null;
        
        try {
            // This creates the file or truncates an existing one to zero length. Failure throws
            // FileNotFoundException, so true is returned only when the stream opened.
            fos = new FileOutputStream(filePath);
            
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (IOException e) {}
        }
        
        return true;
        
    }
    

}
