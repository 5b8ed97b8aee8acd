/*
 * View holder for one chooser row. The constructor looks up the name and date views once; the
 * adapter stores the holder as the row's tag and calls setFileInfo on each bind. The dialog reads
 * the bound FolderInfo back with getFileInfo when a row is clicked.
 */
package peltaren.android.gallerylocklite.view.dialog.folderchooser;

import android.view.View;
import android.widget.TextView;

import java.util.Date;

import peltaren.android.common.util.DateUtil;
import peltaren.android.gallerylocklite.R;

public class FolderChooserItem 
{
  /** File Name */
  private TextView tvName;
  
  /** Modifyed date */
  private TextView tvModiDate;

  /** FolderInfo */
  private FolderInfo fileInfo;
  
  public FolderChooserItem(View view) {
    if (view !=null) {
      tvName = (TextView) view.findViewById(R.id.tvName);
      tvModiDate = (TextView) view.findViewById(R.id.tvModiDate);
    }
  }
  
  public FolderInfo getFileInfo() {
    return fileInfo;
  }

  public void setFileInfo(FolderInfo fileInfo) {
    
    this.fileInfo = fileInfo;
    
    if (fileInfo != null) {
      
      // 파일명 변경
      tvName.setText(fileInfo.getName());
      
      // 상위 디렉토리인 경우
      if (fileInfo.getName().equals("..")) {
        // The ".." row has no meaningful date, so it is hidden; other rows show it in DateUtil
        // format 2.
        tvModiDate.setVisibility(View.GONE);
        tvModiDate.setText(null);
      }
      // 디렉토리, 파일의 경우
      else {
        tvModiDate.setText(DateUtil.format(new Date(fileInfo.getLastModified()), 2));
        tvModiDate.setVisibility(View.VISIBLE);
      }
    }
  }
  
}
