package peltaren.android.gallerylocklite.view.dialog.folderchooser;

/**
 * Callback for the folder chooser result; exactly one of the two methods is called after a button
 * press.
 */
public interface OnChooseFolderListener 
{
  /**
   * 선택 완료
   * @param path  전체 경로
   */
  void onChooseFolder(String path);
  
  /**
   * 대화상자 취소
   */
  void onCancel();
  
}
