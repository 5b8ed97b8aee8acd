/*
 * Holds one media item's record: its folder number, image/video type, display name, stored,
 * thumbnail and original paths, rotation, GPS position and added/modified times. It also carries
 * the SD-card and selection flags of MediaVO and the fields it inherits from BaseVO. The
 * CameraMediaInfo constructor copies what a camera roll entry provides and leaves the stored path,
 * thumbnail path and folder number for setters to fill. MediaFolderVO reads getType and treats 2
 * as video when it keeps its folder-level video flag. toString prints every field on one line.
 */
package peltaren.android.gallerylocklite.db.vo;

import peltaren.android.common.contents.media.CameraMediaInfo;
import peltaren.android.common.contents.media.CameraRollMediaStore;

/********************************************************
 * 
 * 미디어 File VO
 *
 ********************************************************/
public class MediaFileVO extends MediaVO
{

    /******************************************************** 
     * {@link #foldNo} get
     ********************************************************/    
    public Integer getFoldNo()
    {
        return foldNo;
    }
    /******************************************************** 
     * {@link #foldNo} set
     ********************************************************/
    public void setFoldNo( Integer foldNo )
    {
        this.foldNo = foldNo;
    }
    /******************************************************** 
     * {@link #displayName} get
     ********************************************************/    
    public String getDisplayName()
    {
        return displayName;
    }
    /******************************************************** 
     * {@link #displayName} set
     ********************************************************/
    public void setDisplayName( String displayName )
    {
        this.displayName = displayName;
    }
    /******************************************************** 
     * {@link #path} get
     ********************************************************/    
    public String getPath()
    {
        return path;
    }
    /******************************************************** 
     * {@link #path} set
     ********************************************************/
    public void setPath( String path )
    {
        this.path = path;
    }
    /******************************************************** 
     * {@link #oriPath} get
     ********************************************************/    
    public String getOriPath()
    {
        return oriPath;
    }
    /******************************************************** 
     * {@link #oriPath} set
     ********************************************************/
    public void setOriPath( String oriPath )
    {
        this.oriPath = oriPath;
    }
    /******************************************************** 
     * {@link #thumPath} get
     ********************************************************/    
    public String getThumPath()
    {
        return thumPath;
    }
    /******************************************************** 
     * {@link #thumPath} set
     ********************************************************/
    public void setThumPath( String thumPath )
    {
        this.thumPath = thumPath;
    }

    /**
     * The field is an Integer, but it is only ever assigned an int or a literal, so unboxing here
     * cannot meet null. 1 means image and 2 means video, and MediaFolderVO checks for 2 to decide
     * whether a folder holds video.
     */
    public int getType() {
        return type;
    }

    /**
     * There is no range check, so any int is stored as given; MediaFolderVO treats only 2 as video
     * and everything else as non-video.
     */
    public void setType(int type) {
        this.type = type;
    }
    /******************************************************** 
     * {@link #rotation} get
     ********************************************************/    
    public Integer getRotation()
    {
        // Starts at 0 and is replaced by the camera entry's orientation in the CameraMediaInfo
        // constructor, or by this setter.
        return rotation;
    }
    /******************************************************** 
     * {@link #rotation} set
     ********************************************************/
    public void setRotation( Integer rotation )
    {
        this.rotation = rotation;
    }
    /******************************************************** 
     * {@link #latitude} get
     ********************************************************/    
    public Double getLatitude()
    {
        return latitude;
    }
    /******************************************************** 
     * {@link #latitude} set
     ********************************************************/
    public void setLatitude( Double latitude )
    {
        this.latitude = latitude;
    }
    /******************************************************** 
     * {@link #longitude} get
     ********************************************************/    
    public Double getLongitude()
    {
        return longitude;
    }
    /******************************************************** 
     * {@link #longitude} set
     ********************************************************/
    public void setLongitude( Double longitude )
    {
        this.longitude = longitude;
    }
    /******************************************************** 
     * {@link #dateAdded} get
     ********************************************************/    
    public Long getDateAdded()
    {
        return dateAdded;
    }
    /******************************************************** 
     * {@link #dateAdded} set
     ********************************************************/
    public void setDateAdded( Long dateAdded )
    {
        this.dateAdded = dateAdded;
    }
    /******************************************************** 
     * {@link #dateModified} get
     ********************************************************/    
    public Long getDateModified()
    {
        return dateModified;
    }
    /******************************************************** 
     * {@link #dateModified} set
     ********************************************************/
    public void setDateModified( Long dateModified )
    {
        this.dateModified = dateModified;
    }

//=========================================================================================================================
//
//                                                 PRIVATE 멤버
//                          
//=========================================================================================================================
    /** 미디어 폴더 번호 */
    private Integer foldNo = null;
    
    /** 미디어 타입 (1: 이미지, 2: 비디오) */
    private Integer type = 1;
    
    /** 미디어명 */
    private String displayName = null;

    /** 미디어 경로 */
    private String path = null;

    /** 미디어 썸네일 경로 */
    private String thumPath = null;

    /** 원본 미디어 경로 */
    private String oriPath = null;
    
    /** 미디어 회전 각도 */
    private Integer rotation = 0;    
    
    /** 위도 */
    private Double latitude = null;
    
    /** 경도 */
    private Double longitude = null;
    
    /** 시간(추가) */
    private Long dateAdded = null;
    
    /** 시간(변경) */
    private Long dateModified = null;
    
//=========================================================================================================================
//
//                                                  PUBLIC 생성자 
//                          
//=========================================================================================================================
    public MediaFileVO()
    {
    }

    /**
     * Builds the record from a camera roll entry. mediaInfo is used directly without a null check,
     * so it must not be null.
     */
    public MediaFileVO( CameraMediaInfo mediaInfo )
    {
        // A media type that is neither IMAGE nor VIDEO matches neither branch, so type keeps its
        // default of 1 and the item counts as an image.
        if ( mediaInfo.getMediaType() == CameraRollMediaStore.CameraRollMediaType.IMAGE )
        {
            this.type = 1;
        }
        else if ( mediaInfo.getMediaType() == CameraRollMediaStore.CameraRollMediaType.VIDEO )
        {
            this.type = 2;
        }

        // The entry's title becomes the display name.
        this.displayName = mediaInfo.getTitle();
        // The entry's data location is kept as the original path. path, thumPath and foldNo are
        // not set here, so they stay null until the caller fills them.
        this.oriPath = mediaInfo.getData();
        // The orientation is copied unchanged into rotation, replacing the default of 0.
        this.rotation = mediaInfo.getOrientation();
        this.latitude = mediaInfo.getLatitude();
        this.longitude = mediaInfo.getLongitude();
        // Both timestamps are copied as given, with no unit conversion.
        this.dateAdded = mediaInfo.getDateAdded();
        this.dateModified = mediaInfo.getDateModified();
    }

//=========================================================================================================================
//
//                                                 OVERRIDE 메소드 
//                          
//=========================================================================================================================
    @Override
    public String toString()
    {
        // Builds a single log line. Example: "Lock Media File : NO[5], FOLDNO[2], TYPE[1],
        // DISPLAY_NAME[a], PATH[null], ..., REG_DT[...]".
        StringBuffer trace = new StringBuffer();

        // no and regDt are declared neither here nor in MediaVO, so they come from BaseVO. A null
        // field goes through append(Object) and prints as the text "null".
        trace.append("Lock Media File").append(" : ").append(
                "NO" + "[").append(no).append(
                "], ").append("FOLDNO").append("[").append(foldNo).append("], ").append(
                "TYPE").append("[").append(type).append("], ")
                .append("DISPLAY_NAME").append(
                "[").append(displayName).append("], ").append("PATH").append("[").append(path)
                .append("], ").append("THUMBNAIL_PATH").append(
                        "[").append(thumPath).append("], ").append("ORIGINAL_PATH").append("[")
                .append(oriPath).append("], ").append("ROTATION").append(
                        "[").append(rotation).append("], ").append("LATITUDE").append("[").append(
                        latitude).append("], ")
                .append("LONGITUDE").append("[").append(longitude).append("], ").append(
                        "DATE_ADDED").append("[").append(dateAdded).append("], ").append(
                        "DATE_MODIFIED").append("[").append(
                        dateModified).append("], ").append("REG_DT").append("[").append(regDt).append(
                        "]");

        return trace.toString();
    }

}
