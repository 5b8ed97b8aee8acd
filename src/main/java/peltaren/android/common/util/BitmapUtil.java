/*
 * Rotates and optionally mirrors Bitmaps by building a Matrix and passing it to
 * Bitmap.createBitmap. The input is returned unchanged when it is null or recycled, when no
 * transform is requested, or when creation throws any Exception or Error, such as running out of
 * memory. The source bitmap is never recycled here, and it remains the caller's to manage. The
 * class also exposes a shared set of decode options.
 */
package peltaren.android.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 이미지 회전 등 기타 기능 관련 Utils
 * 
 */
public class BitmapUtil {
    
    /**
     * One static Options object is shared by every user, so a caller that changes its fields
     * changes them for all.
     */
    public static final BitmapFactory.Options decodeOptions; 
    
    static {
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = false;
    }
    

    /**
     * 이미지를 회전한다.
     * 
     * @param image 회전할 비트맵
     * @param rotate 각도
     * @return Bitmap 회전된 비트맵
     */
    public static Bitmap rotateBitmap(Bitmap image, int rotate) {

        // For a rotation of 0 or an unusable bitmap, the same object is returned without
        // allocating a new one.
        if (rotate == 0 || bitmapError(image))
            return image;

        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);

        try {
            Bitmap rotatedImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            
            // createBitmap can hand back the source itself, for instance for a transform that
            // works out to the identity; either way, image ends up as the result.
            if (image != rotatedImage) {
                image = rotatedImage;
            }
            
        } catch (Error e) {
            // nothing
        } catch (Exception e) {
            // nothing
        }

        return image;
    }
    
    public static Bitmap rotateBitmap(Bitmap image, int rotate, boolean flipVertical, boolean flipHorizontal) {
        
        Matrix matrix = null;
        
        if (!bitmapError(image)) {
            if (rotate != 0) {
                matrix = new Matrix();
                matrix.postRotate(rotate);
            }
            
            if (flipHorizontal || flipVertical) {
                if (matrix == null) matrix = new Matrix();
                
                // postScale runs after the rotation, so the mirror is applied to the rotated
                // image. For example, rotate 90 with flipHorizontal turns the image first and then
                // mirrors it left to right.
                matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1: 1);
            }
        }

        // The matrix stays null for an unusable bitmap, or when rotate is 0 and both flips are
        // false, so the input is returned as is.
        if (matrix != null) {

            try {
                Bitmap rotatedImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);

                if (image != rotatedImage) {
                    image = rotatedImage;
                }

            } catch (Error e) {
                // nothing
            } catch (Exception e) {
                // nothing
            }
        }

        return image;
        
    }
    
    private static boolean bitmapError(Bitmap image) {
        if (image == null || image.isRecycled()) return true;
        
        return false;
    }
    
}
