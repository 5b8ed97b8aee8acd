/*
 * Adds two flags to BaseVO that MediaFileVO and MediaFolderVO share: whether the item lives on an
 * additional SD card, and whether it is currently selected. Both start false until a setter
 * changes them.
 */
package peltaren.android.gallerylocklite.db.vo;

import peltaren.android.common.data.db.vo.BaseVO;

/********************************************************
 * 
 * 미디어 기본 VO
 *
 ********************************************************/
public class MediaVO extends BaseVO
{

    /******************************************************** 
     * {@link #isAdditionalSDCard} get
     ********************************************************/
    public boolean isAdditionalSDCard()
    {
        // None of the constructors shown in the subclasses set this flag, so it stays false unless
        // setAdditionalSDCard is called.
        return this.isAdditionalSDCard;
    }

    /******************************************************** 
     * {@link #isAdditionalSDCard} set
     ********************************************************/
    public void setAdditionalSDCard( boolean isAdditionalSDCard )
    {
        this.isAdditionalSDCard = isAdditionalSDCard;
    }

    /******************************************************** 
     * {@link #isSelected} get
     ********************************************************/
    public boolean isSelected()
    {
        // Selection state lives on the object itself, so every holder of the same instance sees
        // the same value.
        return this.isSelected;
    }

    /******************************************************** 
     * {@link #isSelected} set
     ********************************************************/
    public void setSelected( boolean isSelected )
    {
        this.isSelected = isSelected;
    }

    //=========================================================================================================================
    //
    //                                                 PROTECTED 멤버
    //                          
    //=========================================================================================================================
    /** 부가 SD카드에 존재 여부 */
    protected boolean isAdditionalSDCard = false;
    
    /** 선택 여부 */
    protected boolean isSelected = false;

}
