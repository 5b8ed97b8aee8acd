/*
 * Exports the locked folders and their media to one zip file in the background and shows its
 * progress in a notification. onStartCommand reads the target directory from the intent extra and
 * calls startExport. startExport sets the exporting flag, gathers the folders and file count,
 * posts the first notification and starts ZipExportTask on a thread pool. The task posts progress
 * and stop messages through ServiceHandler, so the notification updates and stopSelf run on the
 * service's main thread. onDestroy then posts the final result, clears the exporting flag and
 * shows a toast.
 */
package peltaren.android.gallerylocklite.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.Gson;
import peltaren.android.common.app.NotificationBuilder;
import peltaren.android.common.context.ResourceGetter;
import peltaren.android.common.os.ParallelAsyncTask;
import peltaren.android.common.util.StringUtil;

import peltaren.android.gallerylocklite.AppConstants;
import peltaren.android.gallerylocklite.R;
import peltaren.android.gallerylocklite.data.AppDataManager;
import peltaren.android.gallerylocklite.db.vo.LockFileVO;
import peltaren.android.gallerylocklite.db.vo.LockFolderVO;
import peltaren.android.gallerylocklite.db.vo.LockVO;

public class LockMediaExpertService extends Service
{
	/* field */
	private final int notificationId= 421990455;
	
	/* object */
	// service
	private NotificationManager notificationManager= null;
	private NotificationCompat.Builder notificationBuilder= null;
	
	// data
	private List<LockFolderVO> lockFolders= null;
	
	// export
	private String savePath= null;
	/**
	 * These export fields are written by ZipExportTask on its worker thread and read on the main
	 * thread by updateNotification and onDestroy.
	 */
	private String zipFileName= "";
	private int totalFileCount= 0;
	private int processedFileCount= 0;
	private boolean exportCompleted= false;
	private File zipFile= null;
	/**
	 * Created while the service instance is constructed, so its messages are handled on the
	 * service's main thread.
	 */
	private ServiceHandler handler= new ServiceHandler(this);
	
/* override, implements */
	@Override
	public void onCreate()
	{
		super.onCreate();
		lockFolders= new ArrayList<LockFolderVO>();
		notificationManager= (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if( intent != null )
		{
			// With a null intent, such as a sticky restart, savePath keeps whatever value it
			// already had.
			savePath= intent.getStringExtra("gallery_lock.export.save.path");
		}

		startExport();
		// START_STICKY lets the system recreate the service after it is killed, and it may then
		// redeliver a null intent.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		// With zero files, the no-media notification from startExport stays up and no result
		// notification is posted.
		if( totalFileCount > 0 )
		{
			String title;
			String message;
			
			if( exportCompleted )
			{
				title= getString(R.string.notification_title);
				message= String.format(getString(R.string.notification_complete_export_message), zipFileName);
			}
			else
			{
				title= getString(R.string.notification_title);
				message= getString(R.string.notification_complete_export_message_fail);
			}
			notificationBuilder.setContentTitle(title);
			notificationBuilder.setContentText(message).setProgress(0, 0, false);
			
			notificationBuilder.setAutoCancel(true);

			// The progress notification is cancelled first, and the result is then posted under
			// the same id with auto-cancel turned on.
			notificationManager.cancel(notificationId);
			notificationManager.notify(notificationId, notificationBuilder.build());
		}
				
		// Exporting is cleared here on every stop, balancing the flag set at the start of
		// startExport.
		AppDataManager.getManager().setExporting(false);
		Toast.makeText(this, R.string.toast_export_done, Toast.LENGTH_SHORT).show();
		
		super.onDestroy();
	}


/* user method */
	private class ZipExportTask extends ParallelAsyncTask<Void[], Integer, Void>
	{
		/* constant */
		private final int compressionLevel= 8;
		/**
		 * Bytes copied per read when streaming the JSON and each file into the zip.
		 */
		private final int bufferSize= 2048;

		@Override
		protected void onPreExecute()
		{
			// For example, savePath "/sdcard/Export" and a clock of 1234 ms give
			// "/sdcard/Export/safe_gallery_export_1234.zip".
			String filePath= String.format("%s/safe_gallery_export_%s.zip", savePath, System.currentTimeMillis());
			zipFile= new File(filePath);
			// Kept so that onDestroy can name the file in the success message.
			zipFileName= zipFile.getName();
		}

		@Override
		protected Void doInBackground(Void[]... params)
		{
			ZipOutputStream zos= null;
			try
			{
				// FileOutputStream creates the file, or truncates it if it exists, before any
				// entry is written.
				zos= new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
				zos.setLevel(compressionLevel);

				// add json array.
				addExportJson(zos);
				
				// add media.
				File file;
				List<LockFileVO> fileList;
				
				// The JSON entry is written before this loop, so it is always the first entry in
				// the archive.
				for(LockFolderVO folderVO : lockFolders)
				{
					fileList= folderVO.getMediaFileList();
					
					for(LockFileVO fileVO : fileList)
					{
						file= new File(fileVO.getPath());
						// Entries are named by file name alone. Two files with the same name make
						// ZipOutputStream throw a duplicate-entry ZipException, and that ends the
						// export as failed.
						addFileToZip(file, zos);
						
						if( StringUtil.isNotEmpty(fileVO.getThumPath()) )
						{
							file= new File(fileVO.getThumPath());
							addFileToZip(file, zos);
						}
						
						// Counted once per media file, even when the file was skipped as missing.
						// Thumbnails are not counted, which keeps this in step with
						// totalFileCount.
						processedFileCount++;
						// update notification progress
						handler.sendEmptyMessage(AppConstants.MSG_SERVICE_PROGRESS);
					}
				}
				
				zos.finish();
				// Set only after finish succeeds. Any exception above jumps to the catch and
				// leaves this false.
				exportCompleted= true; // zip file export complete.
			}
			catch(Exception e)
			{
			}
			finally
			{
				if( zos != null )
				{
					try
					{
						zos.close();
					}
					catch(IOException e)
					{}
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// A failed export deletes the partial zip, so only complete archives stay in savePath.
			if( !exportCompleted )
			{
				// export fail, error.
				if( zipFile.exists() )
				{
					zipFile.delete();
				}
			}
			
			// stop service
			handler.sendEmptyMessage(AppConstants.MSG_SERVICE_STOP);
		}
		
		private void addFileToZip(File file, ZipOutputStream zos) throws Exception
		{
			// A missing file is skipped without an entry. The caller still counts it as processed.
			if( file.exists() == false )
			{
				return;
			}
			
			BufferedInputStream curFile= null;
			
			try
			{
				curFile= new BufferedInputStream(new FileInputStream(file));
				ZipEntry entry= new ZipEntry(file.getName());
				entry.setTime(file.lastModified());
				zos.putNextEntry(entry);
				
				int byteBuffer;
				byte data[] = new byte[bufferSize];
				while( (byteBuffer= curFile.read(data, 0, bufferSize)) != -1 )
				{
					zos.write(data, 0, byteBuffer);
		        }
				zos.closeEntry();
			}
			finally
			{
				if( curFile != null )
				{
					try
					{
						curFile.close();
					}
					catch(Exception e){}
				}
			}
		}
		
		private void addExportJson(ZipOutputStream zos) throws Exception
		{
			// Gson serializes the whole folder list, including each folder's media file list, into
			// a single JSON array.
			String exportJson= new Gson().toJson(lockFolders);
			if( StringUtil.isNotEmpty(exportJson) )
			{
				BufferedInputStream curFile= null;
				
				try
				{
					curFile= new BufferedInputStream(new ByteArrayInputStream(exportJson.getBytes("UTF-8")));
					ZipEntry entry= new ZipEntry("export_data.json");
					entry.setTime(System.currentTimeMillis());
					zos.putNextEntry(entry);
					
					int byteBuffer;
					byte data[] = new byte[bufferSize];
					while( (byteBuffer= curFile.read(data, 0, bufferSize)) != -1 )
					{
						zos.write(data, 0, byteBuffer);
			        }
					zos.closeEntry();
				}
				finally
				{
					if( curFile != null )
					{
						try
						{
							curFile.close();
						}
						catch(Exception e){}
					}
				}
			}
		}
	}
	
	/**
	 * Runs from ServiceHandler on the main thread. For example, 3 processed out of 10 fills the
	 * bar to 3/10 and formats the text with 3 and 10.
	 */
	private void updateNotification()
	{
		// 프로그레스 증가
		notificationBuilder.setContentText(String.format(getString(R.string.notification_contentText)
											, processedFileCount
											, totalFileCount))
							.setProgress(totalFileCount, processedFileCount, false);
		
		notificationManager.notify(notificationId, notificationBuilder.build());
	}
	
	private void startExport()
	{
		// Marks the lock data as being exported for the duration of the export; onDestroy clears it.
		AppDataManager.getManager().setExporting(true);
		
		// Only LockFolderVO items are exported. Any other LockVO in the list is ignored and adds
		// nothing to the count.
		List<LockVO> origLockList= AppDataManager.getManager().getExportLockMediaList();
		if( origLockList != null )
		{
			for(LockVO lockVO : origLockList)
			{
				if( lockVO instanceof LockFolderVO )
				{
					LockFolderVO lockFolderVO= (LockFolderVO)lockVO;
					lockFolders.add(lockFolderVO);
					// The total counts media files only. Two folders holding 4 and 6 files give
					// 10, which is the progress bar's maximum.
					totalFileCount += lockFolderVO.getMediaFileList().size();
				}
			}
		}

		// notification builder 생성
		notificationBuilder= new NotificationBuilder(this, "app", ResourceGetter.getString(this, R.string.pref_push_channel_name_default))
								.builderWithProgress(
										R.drawable.ic_notification,
										ResourceGetter.getString(this, R.string.notification_title),
										String.format(ResourceGetter.getString(this, R.string.notification_contentText)
														, processedFileCount
														, totalFileCount),
										1,
										1,
										true,
										false,
										4,
										RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
										PendingIntent.getBroadcast(this, 0,
													new Intent("gallery_lock.action.camera.data.changed"),
													PendingIntent.FLAG_IMMUTABLE),
										totalFileCount,
										processedFileCount,
										false);

		// export된 파일이 없으면 문구 변경.
		if( totalFileCount == 0 )
		{
			// Replaces the "0 of 0" progress text when there is nothing to export.
			notificationBuilder.setContentText(getString(R.string.toast_gallery_media_no));
		}
		
		notificationManager.notify(notificationId, notificationBuilder.build());
		
		if( totalFileCount > 0 )
		{
			try
			{
				// export 잠금파일들
				new ZipExportTask().executeOnExecutor(ParallelAsyncTask.THREAD_POOL_EXECUTOR);
			}
			catch(Exception e)
			{
				// If the task cannot be started, the service stops at once and onDestroy reports
				// the export as failed.
				handler.sendEmptyMessage(AppConstants.MSG_SERVICE_STOP);
			}
		}
		else
		{
			// The one-second delay keeps the no-media notification visible briefly before the
			// service stops.
			handler.sendEmptyMessageDelayed(AppConstants.MSG_SERVICE_STOP, 1000);
		}
	}
	
	/***************************************************
	 * static class
	 ***************************************************/
	// 서비스 handler
	static class ServiceHandler extends Handler
	{
		/**
		 * A weak reference keeps pending messages from holding the service in memory. Once it is
		 * collected, handleMessage returns without acting.
		 */
		WeakReference<LockMediaExpertService> serviceRef;
		
		ServiceHandler(LockMediaExpertService service)
		{
			serviceRef= new WeakReference<LockMediaExpertService>(service);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			LockMediaExpertService service= serviceRef.get();
			if( service == null )
			{
				return;
			}
			
			switch(msg.what)
			{
				// stop service
				case AppConstants.MSG_SERVICE_STOP:
					// stopSelf leads to onDestroy, which posts the final notification and clears
					// the exporting flag.
					service.stopSelf();
					break;

				// update notification progress
				case AppConstants.MSG_SERVICE_PROGRESS:
					service.updateNotification();
					break;

				default:
					break;
			}
		}
	}
}
