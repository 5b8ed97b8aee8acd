/*
 * Lets the user pick a folder under external storage as the destination for exporting a list of
 * locks, then starts the export service with that path. exportLocks stores the list and opens a
 * dialog whose ListView is fed by FolderAdapter. The adapter and the click listener share
 * currentPath and folderList, which loadFolders refills each time the user moves into or out of a
 * folder. Below the storage root an extra ".." row sits at position 0 and shifts every folder down
 * by one. Confirming hands the list to LockDataManager, starts LockMediaExpertService and posts a
 * message whose handling calls ExportCallback.onExportFinished.
 */
package app.lock.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.ads.LockDataManager;
import app.dialog.DialogHelper;
import app.message.ToastMessages;
import app.res.ResourceUtil;

import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.act.AdActivity;
import peltaren.android.gallerylocklite.act.AdFragmentActivity;
import peltaren.android.gallerylocklite.db.vo.LockVO;
import peltaren.android.gallerylocklite.service.LockMediaExpertService;

public class ExportFolderChooser {
    /**
     * Holds the chooser only weakly, so queued messages do not keep it alive, and drops any
     * message that arrives after it has been collected; it is bound to the looper of the thread
     * that created the chooser.
     */
    static class ExportHandler extends Handler {
        WeakReference<ExportFolderChooser> _weakCtrl;
        ExportHandler(ExportFolderChooser ctrl) {
            _weakCtrl = new WeakReference<ExportFolderChooser>(ctrl);
        }
        public void handleMessage(Message msg) {
            ExportFolderChooser self = _weakCtrl.get();
            if (self == null) {
                return;
            }
            switch (msg.what) {
                // Sent by the positive button; handling it here means the callback runs only after
                // the click handler has returned.
                case 2131362154:
                    if (self.callback != null) {
                        self.callback.onExportFinished();
                    }
                    break;
            }
        }
    }

    /*
     * 내보내기 콜백.
     */
    public interface ExportCallback {
        public void onExportFinished();
    }

    private Activity activity;

    private int selectedIndex = -1;

    /**
     * The directory currently listed; it is reset to rootPath whenever a FolderAdapter is created,
     * and each row tap changes it.
     */
    private String currentPath = null;

    /**
     * Absolute external storage path; string equality with currentPath decides whether the ".."
     * row is shown.
     */
    private String rootPath;

    private ListView listView = null;
    private FolderAdapter adapter = null;
    /**
     * Visible subfolders of currentPath, sorted by name, without the ".." row; shared by the
     * adapter and the click listener.
     */
    private List<File> folderList = null;

    /**
     * The locks to export, kept from exportLocks until the positive button passes them on.
     */
    private List<LockVO> lockList = null;

    private ExportCallback callback = null;

    private ExportHandler handler = new ExportHandler(this);

    public ExportFolderChooser(Activity activity, ExportCallback callback) {
        this.activity = activity;
        this.callback = callback;
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        folderList = new ArrayList<File>();
    }

    /**
     * Refills folderList with the non-hidden subdirectories of folder. The list is cleared before
     * the null check, so an unreadable or missing directory shows as empty instead of keeping the
     * previous folder's entries.
     */
    private void loadFolders(String folder) {
        File current = new File(folder);
        File[] fileList = current.listFiles();
        folderList.clear();
        // 읽을 수 없는 디렉토리
        if (fileList == null) {
            return;
        }
        for (File file: fileList) {
            if (file.isDirectory()) {
                // Skipping names that start with a dot also means no listed folder can be named
                // "..", so the click listener can recognise the up row by its label alone.
                if (!file.getName().startsWith(".")) {
                    folderList.add(file);
                }
            }
        }
        try {
            // String.compareTo makes the order case sensitive, so "Music" sorts before "alarms"; a
            // failure while sorting is ignored and leaves the listing order.
            Collections.sort(folderList, new Comparator<File>() {
                public int compare(File left, File right) {
                    return left.getName().compareTo(right.getName());
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Builds a new list dialog on every call; creating the FolderAdapter resets the listing to
     * rootPath, so each dialog starts at the storage root.
     */
    private void showChooser(final String currentPath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Select Directory");

        listView = new ListView(activity);
        listView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setPadding(5, 5, 5, 5);
        builder.setView(listView);
        adapter = new FolderAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The holder keeps the label that getView last set on this row, which is how the
                // ".." row is told apart.
                FolderAdapter.FolderViewHolder holder = (FolderAdapter.FolderViewHolder) view.getTag();

                // 최상위 디렉토리가 아닐 때
                if (!ExportFolderChooser.this.currentPath.equals(rootPath)) {
                    // '..' 택한 경우
                    if ("..".equals(holder.getName2())) {
                        // 현재 디렉토리의 상위 디렉토리명 알아냄.
                        File parent2 = new File(ExportFolderChooser.this.currentPath).getParentFile();
                        // 상위 디렉토리로 이동
                        ExportFolderChooser.this.currentPath = parent2.getAbsolutePath();
                    } else {
                        // Below the root, position 0 is "..", so folders sit at position - 1: with
                        // folders [a, b], tapping position 2 opens b.
                        File parent2 = folderList.get(position - 1);
                        ExportFolderChooser.this.currentPath = parent2.getAbsolutePath();
                    }
                } else {
                    // At the root there is no up row, so position indexes folderList directly.
                    File parent2 = folderList.get(position);
                    ExportFolderChooser.this.currentPath = parent2.getAbsolutePath();
                }

                // Reloading before notifying lets getCount and getView see the new folder list and
                // the new root check together.
                loadFolders(ExportFolderChooser.this.currentPath);
                adapter.notifyDataSetChanged();
            }
        });

        // The export path is whatever currentPath holds when the user confirms, which may be the
        // storage root itself.
        builder.setPositiveButton(2131886403, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the path travels in the intent; the lock list is handed over through
                // LockDataManager before the service is started.
                LockDataManager.getInstance().setLockList(lockList);

                Intent intent = new Intent(activity, LockMediaExpertService.class);
                intent.putExtra("gallery_lock.export.save.path", ExportFolderChooser.this.currentPath);
                activity.startService(intent);

                // Uses the host activity's own toast when it is one of the two ad activity types,
                // and otherwise a plain short Toast.
                if (activity instanceof AdActivity) {
                    ((AdActivity) activity).showToast(ToastMessages.ToastType.TOAST_SUCCESS, 2131886563);
                } else if (activity instanceof AdFragmentActivity) {
                    ((AdFragmentActivity) activity).showToast(ToastMessages.ToastType.TOAST_SUCCESS, 2131886563);
                } else {
                    Toast.makeText(activity, 2131886563, Toast.LENGTH_SHORT).show();
                }
                handler.sendEmptyMessage(2131362154);
            }
        });
        // Cancel has no listener, so backing out leaves lockList stored but starts nothing.
        builder.setNegativeButton(2131886383, null);
        builder.show();
    }

    /**
     * While LockDataManager reports an active selection, only a message dialog is shown and the
     * list is not stored. Otherwise the list must be non-null, and an empty list is stored but
     * opens no dialog.
     */
    public void exportLocks(List<LockVO> lockList) {
        if (LockDataManager.getInstance().isSelectionActive()) {
            DialogHelper.showMessageDialog(activity
                    , ResourceUtil.getString2(activity, 2131886425)
                    , true
                    , ResourceUtil.getString2(activity, 2131886386)
                    , null);

        } else {
            this.lockList = lockList;

            if (this.lockList.size() > 0) {
                showChooser(Environment.getExternalStorageDirectory().getAbsolutePath());
            }

        }

    }

    /**
     * Builds rows from the chooser's folderList and currentPath rather than from data of its own;
     * getItem and getItemId just return the position.
     */
    class FolderAdapter extends BaseAdapter {

        private FolderViewHolder holder = null;

        public FolderAdapter(Activity item) {
            // Resets navigation to the storage root and loads its folders, so a new adapter never
            // starts in a subfolder.
            currentPath = new File(rootPath).getAbsolutePath();
            loadFolders(currentPath);
        }

        @Override
        public Integer getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Adds one row for ".." below the root: three folders give 3 rows at the root and 4
         * anywhere else.
         */
        @Override
        public int getCount() {
            // 최상위 디렉토리일 경우
            if (currentPath.equals(rootPath)) {
                return folderList.size();
            } else {
                return folderList.size() + 1;
            }
        }

        /**
         * Reuses row views through the holder stored in the view tag, creating a holder only when
         * a view is first inflated.
         */
        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(2131558498, null);
                holder = new FolderViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (FolderViewHolder) view.getTag();
            }

            // 최상위 디렉토이 경우
            if (currentPath.equals(rootPath)) {
                holder.setName(folderList.get(pos).getName());
            } else {
                // 최상위 디렉토리가 아닌 경우이고, 자신이 첫번째인 경우 (..) Up 표시
                if (pos == 0) {
                    holder.setName("..");
                } else {
                    holder.setName(folderList.get(pos - 1).getName());
                }
            }

            return view;
        }

        /**
         * Keeps the displayed name next to the label so the click listener can read back which row
         * was tapped.
         */
        class FolderViewHolder {

            private View view = null;
            private TextView label = null;
            private String name = null;

            protected FolderViewHolder(View view) {
                this.view = view;
                if (view != null) {
                    label = (TextView) view.findViewById(R.id.folder_name);
                }
            }

            public String getName2() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
                label.setText(name);
            }
        }
    }
}
