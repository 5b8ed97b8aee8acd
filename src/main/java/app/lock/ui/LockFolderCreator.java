/*
 * Asks for a folder name through an InputDialog and creates a folder of the kind given by a
 * MediaSource, refusing names already present in LockDataManager. showNameDialog builds the
 * dialog, and its confirm callback passes a non-empty name to submitFolderName. That method checks
 * for a duplicate, then either shows a warning that reopens the name dialog or dispatches to one
 * of five creation methods, and finally tells the listener. Four of those methods insert a
 * LockFolderVO row of a fixed type in a transactional DbSession, read its number back and add it
 * to an in-memory list. The fifth creates a directory under Pictures and adds an album entry.
 * After each confirm, a handler message dismisses the dialog and notifies the listener.
 */
package app.lock.ui;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Date;

import app.ads.LockDataManager;
import app.camera.media.CameraFolderInfo;
import app.db.DbSession;
import app.db.dao.LockFolderDao;
import app.model.MediaSource;
import app.res.ResourceUtil;
import app.ui.SelectionListener;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.InputDialog;
import app.util.DialogUtils;
import app.util.StringUtil;
import peltaren.android.common.data.db.vo.BaseLockVO;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;

public class LockFolderCreator {
    private Activity        activity;
    /**
     * May be null; every notification checks for that first.
     */
    private SelectionListener listener        = null;
    /**
     * Replaced on each buildNameDialog call and kept so the handler can dismiss it after confirm.
     */
    private InputDialog     inputDialog;
    /**
     * Edit text of the current inputDialog, read when the user confirms.
     */
    private EditText        nameInput;
    
    private CreatorHandler handler = new CreatorHandler(this);
    
    /**
     * Static and holding only a WeakReference, so a queued message does not keep the creator
     * alive; once it is collected, messages are ignored.
     */
    static class CreatorHandler extends Handler {
        WeakReference<LockFolderCreator> owner;
        
        CreatorHandler(LockFolderCreator activity) {
            owner = new WeakReference<LockFolderCreator>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            LockFolderCreator activity = owner.get();
            if (activity != null) {
                switch (msg.what) {
                    // 폴더 이름 입력이 끝났을 때
                    case 2131362162:
                        // Dismisses the name dialog first and then lets the listener refresh its
                        // view.
                        if (activity.inputDialog != null) {
                            DialogUtils.dismissDialog(activity.inputDialog, true);
                        }
                        
                        if (activity.listener != null) {
                            activity.listener.onUpdate();
                        }
                        break;
                    
                    default:
                        break;
                }
            }
        }
    };
    
    public LockFolderCreator(Activity activity, SelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
    
    /**
     * Targets <external storage>/Pictures/<name>. An album entry is added whether the directory
     * was just made or already existed, but nothing is added when mkdirs fails.
     */
    private void createPicturesFolder(String name) {
        String path = String.format("%s/%s/%s", 
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                Environment.DIRECTORY_PICTURES, name);

        File folder = new File(path);
        if (!folder.exists()) {
            boolean result = folder.mkdirs();
            if (result) {
                CameraFolderInfo camera = new CameraFolderInfo();
                // The bucket id is the current time in milliseconds written as a decimal string,
                // so two calls in the same millisecond get equal ids.
                camera.setBucketId(String.valueOf(System.currentTimeMillis()));
                camera.setBucketDisplayName(name);
                camera.setAdditionalSdcard(false);
                
                LockDataManager.getInstance().addAlbum(camera);
            }
        }
        else {
            CameraFolderInfo existingCamera = new CameraFolderInfo();
            existingCamera.setBucketId(String.valueOf(System.currentTimeMillis()));
            existingCamera.setBucketDisplayName(name);
            existingCamera.setAdditionalSdcard(false);
            
            LockDataManager.getInstance().addAlbum(existingCamera);
        }
    }

    /**
     * Type 4 row whose original path is a fixed Audios location independent of the name; it is
     * added to the custom folder list.
     */
    private void createAudiosFolder(String name ) {
        LockFolderVO folder = new LockFolderVO();
        folder.setType(4);
        folder.setFoldName(name);
        folder.setOriFoldName(String.format("%s/%s/%s",
                Environment.getExternalStorageDirectory().getAbsolutePath(), "Audios", "SafeGallery"));
        
        folder.setRegDt(new Date());
        DbSession session = new DbSession(activity);
        try {
            // The insert and the lookup share one transaction, which is committed only after the
            // in-memory add succeeds.
            session.setTransactional(true);
            session.open();
            
            LockFolderDao dao = new LockFolderDao(session.getDatabase());
            dao.insert(folder);
            
            // The row number is fetched back by type and name. That works because submitFolderName
            // has already rejected a name the in-memory list holds for this source.
            BaseLockVO found = dao.findByTypeAndName(folder.getType(), folder.getFoldName());
            folder.setNo(found.getNo());
            
            LockDataManager.getInstance().addCustomFolder(folder);
            session.commit();
        }
        catch (Exception e) { }
        finally {
            try {
                session.rollback();
                session.close();
            } catch (Exception e) { }
        }
    }
    
    /**
     * Type 1 row with original path Pictures/<name>, added to the audio folder list.
     */
    private void registerPicturesFolder(String name) {
        LockFolderVO folder = new LockFolderVO();
        folder.setType(1);
        folder.setFoldName(name);
        folder.setOriFoldName(String.format("%s/%s/%s",
                Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_PICTURES, name));
        folder.setRegDt(new Date());
        
        DbSession session = new DbSession(activity);
        try {
            session.setTransactional(true);
            session.open();
            
            LockFolderDao dao = new LockFolderDao(session.getDatabase());
            dao.insert(folder);
            
            BaseLockVO found = dao.findByTypeAndName(folder.getType(), folder.getFoldName());
            // When the lookup finds no row, nothing is added in memory and the commit is skipped.
            if (found != null) {
                folder.setNo(found.getNo());
                LockDataManager.getInstance().addAudioFolder(folder);
                
                session.commit();
            }
        }
        catch (Exception e) { }
        finally {
            try {
                session.rollback();
                session.close();
            } catch (Exception e) { }
        }
    }
    
    /**
     * Type 2 row with a fixed relative original path under the Movies directory, added to the
     * camera folder list. Failures are logged rather than thrown.
     */
    private void createMoviesFolder(String name) {
        LockFolderVO folder = new LockFolderVO();
        folder.setType(2);
        folder.setFoldName(name);
        folder.setOriFoldName(String.format("sdcard/%s/%s", Environment.DIRECTORY_MOVIES, "SafeGallery"));
        folder.setRegDt(new Date());
        
        DbSession session = new DbSession(activity);
        try {
            session.setTransactional(true);
            session.open();
            
            LockFolderDao dao = new LockFolderDao(session.getDatabase());
            dao.insert(folder);
            
            BaseLockVO found = dao.findByTypeAndName(folder.getType(), folder.getFoldName());
            folder.setNo(found.getNo());
            
            LockDataManager.getInstance().addCameraFolder(folder);
            session.commit();
        }
        catch (Exception e) {
            Log.e("safe_gallery", "new lock folder create fail.", e);
        }
        finally {
            try {
                session.rollback();
                session.close();
            } catch (Exception e) { }
        }
    }
    
    /**
     * Type 3 row with a fixed original path under Pictures, added to the locked folder list.
     */
    private void createSafePicturesFolder(String name) {
        LockFolderVO folder = new LockFolderVO();
        folder.setType(3);
        folder.setFoldName(name);
        folder.setOriFoldName(String.format("%s/%s/%s",
                Environment.getExternalStorageDirectory().getAbsolutePath(), Environment.DIRECTORY_PICTURES, "SafeGallery"));
        folder.setRegDt(new Date());
        
        DbSession session = new DbSession(activity);
        try {
            session.setTransactional(true);
            session.open();

            LockFolderDao dao = new LockFolderDao(session.getDatabase());
            dao.insert(folder);
            
            BaseLockVO found = dao.findByTypeAndName(folder.getType(), folder.getFoldName());
            folder.setNo(found.getNo());
            LockDataManager.getInstance().addLockedFolder(folder);
            
            session.commit();
        }
        catch (Exception e) {
            Log.e("safe_gallery", "new lock folder create fail.", e);
        }
        finally {
            try {
                session.rollback();
                session.close();
            } catch (Exception e) { }
        }
    }
    
    /**
     * Each source checks the same list its creation method adds to. For example, LOCKED_IMAGE
     * checks the audio folders that registerPicturesFolder fills, and LOCKED_AUDIO checks the
     * custom folders that createAudiosFolder fills.
     */
    private void submitFolderName(final MediaSource source, String values) {
        boolean existsName = false;
        switch (source) {
        case LOCKED_IMAGE:
            existsName = LockDataManager.getInstance().hasAudioFolderNamed(values);
            break;
            
        case LOCKED_AUDIO:
            existsName = LockDataManager.getInstance().hasCustomFolderNamed(values);
            break;
            
        case LOCKED_WEB_IMAGE:
            existsName = LockDataManager.getInstance().hasLockedFolderNamed(values);
            break;
            
        case LOCKED_VIDEO:
            existsName = LockDataManager.getInstance().hasCameraFolderNamed(values);
            break;
            
        case CAMERA_ROLL:
            existsName = LockDataManager.getInstance().hasAlbumNamed(values);
            break;
            
        // Any other source leaves existsName false. The second switch has no case for it, so
        // nothing is created, but the listener is still notified.
        default:
            break;
        }
        
        // On a duplicate, the warning's confirm reopens the name dialog for the same source so the
        // user can try another name.
        if (existsName) {
            DialogHelper.showDialog(activity, ResourceUtil.getString2(activity, R.string.warning), false, ResourceUtil.getString2(activity, R.string.confirm), new DialogHelper.DialogClickListener() {
                public void onClick(android.view.View v) {
                    showNameDialog(source);
                }
            });
            // AlertDialog 또는 Toast 등 종류의 안내를 알려준다.
        }
        else {
            switch (source) {
            case LOCKED_IMAGE:
                registerPicturesFolder(values);
                break;
                
            case LOCKED_AUDIO:
                createAudiosFolder(values);
                break;
                
            case LOCKED_WEB_IMAGE:
                createSafePicturesFolder(values);
                break;
                
            case LOCKED_VIDEO:
                createMoviesFolder(values);
                break;
                
            case CAMERA_ROLL:
                createPicturesFolder(values);
                break;
            }
            
            // Runs after the creation attempt whatever its outcome, since the creation methods
            // catch their own exceptions.
            if (listener != null) {
                listener.onUpdate();
            }
        }
    }
    
    /**
     * Each call builds a fresh InputDialog and EditText and overwrites the fields the handler and
     * onConfirm read.
     */
    private void buildNameDialog(final MediaSource source) {
        inputDialog = new InputDialog(activity, new InputDialog.InputDialogListener() {
            public void onConfirm() {
                String inputName = nameInput.getText().toString();
                // An empty name skips submission, but the dismiss message below is still sent, so
                // the dialog closes either way.
                if (StringUtil.isNotEmpty(inputName)) {
                    submitFolderName(source, inputName);
                }
                
                // CreatorHandler handles this code by dismissing inputDialog and notifying the
                // listener.
                handler.sendEmptyMessage(2131362162);
            }
            
            public void onCancel() { }
        });
        
        nameInput = inputDialog.getEditText();
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Forces the soft keyboard to stay visible while the name field has focus.
                    inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        
        // Hides the message view and shows the edit text so the dialog works as a plain name
        // prompt.
        inputDialog.getMessageView().setVisibility(View.GONE);
        inputDialog.getEditText().setVisibility(View.VISIBLE);
        
        String title = activity.getString(R.string.home_menu_create_folder);
        String etitle = activity.getResources().getString(R.string.input_name_msg);
        inputDialog.show(title, etitle);
    }
    
    public void showNameDialog(MediaSource source) {
        buildNameDialog(source);
    }
}
