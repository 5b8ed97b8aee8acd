/*
 * Groups media files under one folder. It keeps the folder's shown name, its original location on
 * the device, an image/video type and an ordered list of MediaFileVO entries. A video flag tracks
 * whether any listed file has type 2. The add methods and setMediaFileList raise that flag, and
 * removing a file by object rescans the remaining files so the flag is dropped once no video is
 * left. Removing by position delegates to removal by object, so both paths update the flag the
 * same way. The two constructors fill type, name and location from either a camera roll entry or a
 * MediaInfo folder entry.
 */
package peltaren.android.gallerylocklite.db.vo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollMediaStore;
import peltaren.android.common.contents.media.MediaInfo;

/********************************************************
 * 
 * 미디어 폴더 VO
 *
 ********************************************************/
public class MediaFolderVO extends MediaVO
{

    /******************************************************** 
     * {@link #type} get
     ********************************************************/
    public int getType()
    {
        // Returns the folder's own type, which the constructors or setType assign; it is not
        // derived from the files in the list.
        return this.type;
    }

    /******************************************************** 
     * {@link #type} set
     ********************************************************/
    public void setType( int type )
    {
        this.type = type;
    }

    /******************************************************** 
     * {@link #isExistVideoMedia} get
     ********************************************************/
    public boolean isExistVideoMedia()
    {
        // The flag reflects the add and remove paths below; setExistVideoMedia overwrites it
        // directly, whatever the list holds.
        return this.isExistVideoMedia;
    }
    /******************************************************** 
     * {@link #isExistVideoMedia} set
     ********************************************************/
    public void setExistVideoMedia( boolean isExistVideoMedia )
    {
        this.isExistVideoMedia = isExistVideoMedia;
    }

    /******************************************************** 
     * {@link #foldName} get
     ********************************************************/
    public String getFoldName()
    {
        return this.foldName;
    }

    /******************************************************** 
     * {@link #foldName} set
     ********************************************************/
    public void setFoldName( String foldName )
    {
        this.foldName = foldName;
    }

    /******************************************************** 
     * {@link #oriFoldName} get
     ********************************************************/
    public String getOriFoldName()
    {
        return this.oriFoldName;
    }

    /******************************************************** 
     * {@link #oriFoldName} set
     ********************************************************/
    public void setOriFoldName( String oriFoldName )
    {
        this.oriFoldName = oriFoldName;
    }

    /******************************************************** 
     * {@link #mediaFileList} get
     ********************************************************/
    public List<MediaFileVO> getMediaFileList()
    {
        // The list is recreated only when setMediaFileList has replaced it with null. The live
        // list is returned, so files added to it directly do not update the video flag.
        if ( this.mediaFileList == null )
        {
            this.mediaFileList = new ArrayList<MediaFileVO>();
        }
        return this.mediaFileList;
    }

    /******************************************************** 
     * {@link #mediaFileList} set
     ********************************************************/
    public void setMediaFileList( List<MediaFileVO> mediaFileList )
    {
        // The caller's list is stored by reference, not copied, so later changes the caller makes
        // to it show up here.
        this.mediaFileList = mediaFileList;

        // The scan stops at the first type-2 file. If no video is found, the flag keeps whatever
        // value it already had.
        for ( MediaFileVO media : this.mediaFileList )
        {
            if ( media.getType() == 2 )
            {
                this.isExistVideoMedia = true;
                break;
            }
        }
    }

    /******************************************************** 
     * {@link #mediaFileList} get(위치)
     ********************************************************/
    public MediaFileVO getMediaFile( int position )
    {
        // List.get throws IndexOutOfBoundsException when position is outside 0..size-1.
        return this.mediaFileList.get( position );
    }

    /******************************************************** 
     * {@link #mediaFileList} add
     ********************************************************/
    public void addMediaFile( MediaFileVO mediaFile )
    {
        // Only type 2 raises the flag. Other types leave it as it is, so adding an image never
        // clears it.
        switch (mediaFile.getType()) {
            case 2:
                this.isExistVideoMedia = true;
                break;
            default:
                break;
        }
        // The file is appended at the end of the list.
        this.mediaFileList.add( mediaFile );
    }

    /******************************************************** 
     * {@link #mediaFileList} add(위치)
     ********************************************************/
    public void addMediaFile( int position, MediaFileVO mediaFile )
    {
        // This follows the same rule as the appending add: a video raises the flag, and nothing
        // here lowers it.
        if ( mediaFile.getType() == 2 )
        {
            this.isExistVideoMedia = true;
        }
        // List.add(position, e) shifts later entries up by one. It throws
        // IndexOutOfBoundsException unless 0 <= position <= size.
        this.mediaFileList.add( position, mediaFile );
    }

    /******************************************************** 
     * {@link #mediaFileList} delete(위치)
     ********************************************************/
    public boolean removeMediaFile( int position )
    {
        // A position out of range throws from getMediaFile instead of returning false. false comes
        // back here only when the stored element is null.
        MediaFileVO media = getMediaFile( position );
        if ( media != null )
        {
            // Delegating to removal by object keeps the video-flag rescan in one place.
            return removeMediaFile( media );
        }

        return false;
    }

    /******************************************************** 
     * {@link #mediaFileList} delete
     ********************************************************/
    public boolean removeMediaFile( MediaFileVO mediaFile )
    {
        // List.remove(Object) drops the first element that is equal to mediaFile according to
        // equals, and returns false if nothing matched.
        boolean isDeleted = this.mediaFileList.remove( mediaFile );
        
        // The rescan runs only after a successful removal while the flag is set. Example: with
        // file types [1,2,2], removing one video leaves another 2, so the loop returns early with
        // the flag still true. Removing the second video finds no 2, so the flag is cleared.
        if ( isDeleted && this.isExistVideoMedia == true )
        {
            for ( MediaFileVO media : this.mediaFileList )
            {
                if ( media.getType() == 2 )
                {
                    return isDeleted;
                }
            }
 
            this.isExistVideoMedia = false;
        }

        return isDeleted;
    }

    /******************************************************** 
     * {@link #mediaFileList} clear
     ********************************************************/
    public void clearMediaFile()
    {
        // The list is emptied, but isExistVideoMedia keeps the value it had.
        this.mediaFileList.clear();
    }

    /******************************************************** 
     * 미디어 폴더 내 미디어 파일 개수 get
     ********************************************************/
    public int getMediaFileCount()
    {
        return this.mediaFileList.size();
    }

    //=========================================================================================================================
    //
    //                                                 PRIVATE 멤버
    //                          
    //=========================================================================================================================
    /** 미디어 타입 (1: 이미지, 2: 비디오) */
    private Integer type = 1;

    /** 실제에서 보여지는 폴더명 */
    private String foldName = null;

    /** 디바이스 내 원본 폴더명 */
    private String oriFoldName = null;

    /** 비디오 미디어를 포함한 경우 */
    private boolean isExistVideoMedia = false;

    /** 미디어 리스트 */
    private List<MediaFileVO> mediaFileList = new ArrayList<MediaFileVO>();

    //=========================================================================================================================
    //
    //                                                  PUBLIC 생성자 
    //                          
    //=========================================================================================================================
    public MediaFolderVO()
    {
    }

    /**
     * Only type, foldName and oriFoldName are set from the entry; the file list starts out empty.
     */
    public MediaFolderVO( CameraMediaInfo mediaInfo )
    {
        // A media type that is neither IMAGE nor VIDEO leaves type at its default of 1.
        if ( mediaInfo.getMediaType() == CameraRollMediaStore.CameraRollMediaType.IMAGE )
        {
            this.type = 1;
        }
        else if ( mediaInfo.getMediaType() == CameraRollMediaStore.CameraRollMediaType.VIDEO )
        {
            this.type = 2;
        }

        // The entry's bucket display name becomes the shown folder name.
        this.foldName = mediaInfo.getBucketDisplayName();

        // The original folder comes from the file's own location. For example, data
        // "/sdcard/DCIM/Camera/a.jpg" has the parent "/sdcard/DCIM/Camera", and that absolute path
        // is stored.
        File filePath = new File( mediaInfo.getData() );
        File folder = filePath.getParentFile();

        this.oriFoldName = folder.getAbsolutePath();
    }

    /**
     * Here the entry already describes a folder, so its path is stored directly instead of being
     * derived from a file's parent.
     */
    public MediaFolderVO( MediaInfo mediaFolder )
    {
        // IMEGE_FOLD maps to 1 and VIDEO_FOLD maps to 2. Any other type keeps the default of 1.
        if ( mediaFolder.getType() == MediaInfo.TYPE.IMEGE_FOLD )
        {
            this.type = 1;
        }
        else if ( mediaFolder.getType() == MediaInfo.TYPE.VIDEO_FOLD )
        {
            this.type = 2;
        }

        this.foldName = mediaFolder.getDisplayName();
        this.oriFoldName = mediaFolder.getPath();
    }

    //=========================================================================================================================
    //
    //                                                 OVERRIDE 메소드 
    //                          
    //=========================================================================================================================
    @Override
    public String toString()
    {
        StringBuffer trace = new StringBuffer();

        // The line reports the number of files instead of listing them. Example: "Lock Media Fold
        // : NO[3], TYPE[1], FOLD_NAME[Camera], ORIGINAL_FOLD_NAME[/sdcard/DCIM/Camera],
        // MEDIA_FILE_COUNT [12]".
        trace.append("Lock Media Fold").append(" : ").append(
                "NO" + "[").append(no).append("], ").append("TYPE").append("[")
                .append(type).append("], ").append("FOLD_NAME").append(
                        "[").append(foldName).append("], ").append("ORIGINAL_FOLD_NAME").append("[")
                .append(oriFoldName).append("], ").append("MEDIA_FILE_COUNT").append(" [").append(
                        mediaFileList.size()).append("]");

        return trace.toString();
    }

}
