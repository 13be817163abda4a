/*
 * Downloads a queue of files for a Unity game through a separate DownloadService and reports
 * progress back to Unity as JSON messages. InitSdk has to run first, because it creates the lists,
 * thread pool, handlers and storage folder that the other calls check for null. AddDownload
 * collects files by URL. StartDownload sorts them by priority, moves them into the pending list
 * and per-tag trackers, starts and binds the service, and schedules DownloadRun on the Handler
 * made by InitSdk. DownloadRun reposts itself, hands pending files to the service up to a queue
 * limit, refreshes the notification, and abandons pending files on too many failures, low disk
 * space or a long network loss. Service reports come back through ReceiveMessage into
 * DownloadHandler, which updates the lists and frees queue slots; Unity gets only the callbacks
 * whose names were passed to RegisterMsgType.
 */
package com.zenlanor.takedownload;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;

import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task for download files, include any file
 */
public class TakeDownloadEngine 
{
	/**
	 * Creates the single engine on first use; the second null check inside the class lock stops
	 * two threads that both saw null from each building an instance. Nothing is set up here, so
	 * InitSdk must follow before any list or handler exists.
	 */
	public static TakeDownloadEngine GetInstance()
	{
		if (instance == null) 
		{
			synchronized (TakeDownloadEngine.class) 
			{
				if (instance == null) 
				{
					instance = new TakeDownloadEngine();
				}
			}
		}
		
		return instance;
	}
	
	/**
	 * Copies the limits into fields, turns 3G use and the speed cap off, and builds every
	 * collection, helper and handler the engine uses. It must run on a thread that has a Looper,
	 * because both Handlers below are created without one and bind to the calling thread. Calling
	 * it again replaces all lists with empty ones and creates a new thread pool, so anything
	 * queued before is dropped.
	 */
	public void InitSdk(int maxDownloadQueue, int httpTimeout, int httpReadBufferSize, int retryCountWhenDownloadFailure, int maxAllowCountForDownloadFailure)
	{
		MyLog.i(String.format("InitSdk,maxDownloadQueue:%d", maxDownloadQueue));
		MyLog.i(String.format("InitSdk,httpTimeout:%d", httpTimeout));
		MyLog.i(String.format("InitSdk,httpReadBufferSize:%d", httpReadBufferSize));
		MyLog.i(String.format("InitSdk,retryCountWhenDownloadFailure:%d", retryCountWhenDownloadFailure));
		MyLog.i(String.format("InitSdk,maxAllowCountForDownloadFailure:%d", maxAllowCountForDownloadFailure));
		
		// _maxDownloadQueue limits how many files DownloadRun hands to the service at once; the
		// two failure counts drive the retry decision in DownloadHandler and the abort check in
		// DownloadRun.
		_maxDownloadQueue = maxDownloadQueue;
		_httpTimeout = httpTimeout;
		_httpReadBufferSize = httpReadBufferSize;
		_retryCountWhenDownloadFailure = retryCountWhenDownloadFailure;
		_maxAllowCountForDownloadFailure = maxAllowCountForDownloadFailure;
		
		//默认不支持3g网络
		_isSupport3G = false;
		//默认不限速
		_maxBandwidth = 0;
		
		// A cached pool creates threads on demand and reuses idle ones; ExecuteThread submits work
		// here until DestroySdk shuts it down.
		_threadPool = Executors.newCachedThreadPool();
		
		// The map is keyed by URL, which is how AddDownload rejects duplicates, and its insertion
		// order settles ties after the priority sort in StartDownload.
		_addDownloadFiles = new LinkedHashMap<String, DownloadFileInfo>();//LinkedHashMap是有序的
		_needDownloadFiles = new ArrayList<DownloadFileInfo>();
		_isDownloadingFiles = new ArrayList<DownloadFileInfo>();
		_tag_needDownloadFiles = new LinkedHashMap<String, TagForNeedDownloadFile>();
		_hasDownloadFiles_success = new ArrayList<DownloadFileInfo>();
		_hasDownloadFiles_failure = new ArrayList<DownloadFileInfo>();
		
		// True lets the first StartDownload through and makes AddDownload add each file size
		// straight into the run total.
		_canStart = true;
		
		Activity tmpActivity = UnityPlayer.currentActivity;
		// LocalData is what GetDownloadBytes(url) reads to total the bytes already written for a
		// URL.
		_localData = new LocalData(tmpActivity);
		_memDataPool = new MemoryDataPool();
		
		// Created without a Looper argument, this handler binds to the thread running InitSdk, so
		// messages that ReceiveMessage posts from any thread are handled there one at a time.
		_downloadHandler = new DownloadHandler();
		
		//初始化包名
		_packageName = UnityPlayer.currentActivity.getApplicationContext().getPackageName();
		// On an empty package name or a folder that cannot be created, setup stops here, leaving
		// the notification helper and the DownloadRun handler null; StartDownload then never
		// schedules DownloadRun and SetNotificationBar only logs.
		if(_packageName.isEmpty())
		{
			MyLog.outSpecial("onCreate:Get package name failed!");
			return;
		}
		
		//初始化下载路径
		_appPathInExternalStoryage = PathUtils.GetAppPathInExternalStoryage(_packageName);
		// mkdirs also creates any missing parent folders and returns false on failure, which ends
		// setup early.
		File file = new File(_appPathInExternalStoryage);
		if (!file.exists())
	    {
	        if(!file.mkdirs())
	        {
	        	MyLog.outSpecial("onCreate:Download path is not exist!");
				return;
	        }
	    }
		
		MyApplication.getInstance().initSome();
		_notificationBar = NotificationHelper.getInstance();
		
		//disk space check
		_openDiskCheck = false;
		
		//初始化资源工具
		ResourcesUtil.init(UnityPlayer.currentActivity.getApplicationContext());
		
		//启动下载runnable
		_startDownload_handler = new Handler();
		// DownloadRun is first posted by StartDownload and afterwards reposts itself, so every
		// tick runs on the thread whose Looper the Handler above captured.
		_startDownload_run = new DownloadRun();
	}
	
	/**
	 * Tears the engine down in a fixed order: thread pool, message handler, scheduled DownloadRun,
	 * memory and local data, all lists and the notification helper, then both services are unbound
	 * and stopped. The whole body sits in one try block, so a throw from any step skips all later
	 * ones. Calls that check the nulled fields then return early until InitSdk runs again.
	 */
	public void DestroySdk()
	{
		MyLog.i("DestroySdk");
		
		try
		{
			//退出线程池中的线程
			synchronized (_lock_theadPool) 
			{
					if (_threadPool != null)
					{
		                try 
		                {
		                    // shutdown refuses new work, awaitTermination lets running tasks
		                    // finish for up to 10 seconds, and shutdownNow in the finally block
		                    // interrupts whatever still runs, whether the wait completed, timed
		                    // out or was interrupted.
		                    _threadPool.shutdown();
		                    _threadPool.awaitTermination(10, TimeUnit.SECONDS);  //最多等待10秒，让线程池中线程执行完毕
		                } catch (InterruptedException e) {
		                    e.printStackTrace();
		                }
		                finally
		                {
		                	_threadPool.shutdownNow();
		                }
						
						_threadPool = null;
					}
			}
			
			synchronized (_lock_downloadHandler) 
			{
				// ReceiveMessage reads this field under the same lock, so once it is null, reports
				// arriving from the service are dropped instead of posted.
				_downloadHandler = null;
			}
			
			// Removing the queued callback stops a pending DownloadRun tick from firing after the
			// lists below are nulled.
			if (_startDownload_handler != null && _startDownload_run != null)
			{
				_startDownload_handler.removeCallbacks(_startDownload_run);
				
				_startDownload_handler = null;
				_startDownload_run = null;
			}
			
			synchronized (_lock_memoryDataPool) 
			{
				if (_memDataPool != null)
				{
					_memDataPool.clear();
					_memDataPool = null;
				}
			}
			synchronized (_lock_localData) 
			{
				if (_localData != null)
				{
					_localData.clear();
					_localData = null;
				}
			}
			
			synchronized (this)
			{
				if (_isDownloadingFiles != null)
				{
					_isDownloadingFiles.clear();
					_isDownloadingFiles = null;
				}
				
				if (_needDownloadFiles != null)
				{
					_needDownloadFiles.clear();
					_needDownloadFiles = null;
				}
				
				if (_hasDownloadFiles_success != null)
				{
					_hasDownloadFiles_success.clear();
					_hasDownloadFiles_success = null;
				}
				
				if (_hasDownloadFiles_failure != null)
				{
					_hasDownloadFiles_failure.clear();
					_hasDownloadFiles_failure = null;
				}
				
				if (_tag_needDownloadFiles != null)
				{
					_tag_needDownloadFiles.clear();
					_tag_needDownloadFiles = null;
				}
				
				if (_notificationBar != null)
				{
					_notificationBar.clear();
					_notificationBar = null;
				}
				
				// Each service is unbound before it is stopped; on Android a service that is both
				// started and bound is destroyed only once it is stopped and no client remains
				// bound.
				Activity tmpActivity = UnityPlayer.currentActivity;
				UnBindDownloadService(tmpActivity);
				UnBindMyLiveService(tmpActivity);
				if (tmpActivity != null)
				{
					tmpActivity.stopService(new Intent(tmpActivity, DownloadService.class));
					tmpActivity.stopService(new Intent(tmpActivity, MyLiveService.class));
				}
				_downloadServiceConnection = null;
				_myLiveServiceConnection = null;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Only stored here; within this class the values are read back only through
	 * GetFileSizeForBigFile and GetDownloadQueueForBigFile.
	 */
	public void SetDownloadInfoForBigFile(int fileSize, int downloadQueue)
	{
		_fileSizeForBigFile = fileSize;
		_maxDownloadQueueForBigFile = downloadQueue;
	}
	
	/**
	 * When false, DownloadRun holds back new starts on the network-check ticks that find no Wi-Fi;
	 * it has no effect while SetClientNetCheck has switched the check off.
	 */
	public void Support3G(boolean support3G)
	{
		_isSupport3G = support3G;
	}
	
	/**
	 * Only logs until InitSdk has created the helper. The small icon always uses the fixed name
	 * "small_icon_default", whatever colour is passed in.
	 */
	public void SetNotificationBar(boolean returnToGameWhenClickPushBar, 
			String title, String updatingText, String updateSucceedText, 
			String updateFailedText, String builerColor, 
			String largeIconName, String errorText)
	{
		MyLog.i(String.format("SetNotificationBar,returnToGameWhenClickPushBar:%b", returnToGameWhenClickPushBar));
		MyLog.i(String.format("SetNotificationBar,title:%s", title));
		MyLog.i(String.format("SetNotificationBar,updateTips:%s", updatingText));
		MyLog.i(String.format("SetNotificationBar,successTips:%s", updateSucceedText));
		MyLog.i(String.format("SetNotificationBar,failureTips:%s", updateFailedText));
		MyLog.i(String.format("SetNotificationBar,smallIconColor:%s", builerColor));
		
		if (_notificationBar == null)
		{
			return;
		}
		
		_notificationBar.ReturnToGameWhenClickPushBar(returnToGameWhenClickPushBar);
		
		_notificationBar.SetContextInfo(title, updatingText, updateSucceedText, updateFailedText, 
				builerColor, "small_icon_default", largeIconName);
	}
	
	/**
	 * Builds a settings intent by API level: 26 and up opens this app's notification settings with
	 * the standard package extra, 21 to 25 uses the same action with "app_package" and "app_uid"
	 * extras, and older versions open the app details screen through a "package:" URI.
	 */
	public void OpenNotificationInSetting()
	{
		MyLog.i("OpenNotificationInSetting");
		
		if (UnityPlayer.currentActivity == null)
		{
			return;
		}
		Context context = UnityPlayer.currentActivity;
		  
		Intent intent = new Intent();
	
	if (Build.VERSION.SDK_INT >= 26)
	{
	    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
	    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
	}
	else if(Build.VERSION.SDK_INT >=21)
	{
	    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
	    intent.putExtra("app_package", context.getPackageName());
	    intent.putExtra("app_uid", context.getApplicationInfo().uid);
	}
	else 
	{
	    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
	}
	  
	  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  UnityPlayer.currentActivity.startActivity(intent);
	}
	
	/**
	 * minDiskSpace is in bytes; checkInterval is a file count, not a time: DownloadRun asks the
	 * system for free space once more than that many files have finished or been abandoned since
	 * the last query.
	 */
	public void SetDiskSpaceCheck(boolean openCheck, long minDiskSpace, int checkInterval)
	{
		MyLog.i(String.format("SetDiskSpaceCheck,openDiskCheck:%b", openCheck));
		MyLog.i(String.format("SetDiskSpaceCheck,minDiskSpace:%d", minDiskSpace));
		MyLog.i(String.format("SetDiskSpaceCheck,checkInterval:%d", checkInterval));
		
		_openDiskCheck = openCheck;
		_minDiskSpace = minDiskSpace;
		_checkDiskInterval = checkInterval;
	}
	
	/**
	 * The cap is compared directly with the measured speed, which DownloadRun computes in bytes
	 * per second, and 0 turns limiting off. Setting _curDownloadSpeed makes GetDownloadSpeed
	 * report the cap until the first one-second sample replaces it.
	 */
	public void SetMaxSpeed(int maxBandwidth)
	{
		_maxBandwidth = maxBandwidth;
		_curDownloadSpeed = maxBandwidth;//初始值为最大带宽
		
		MyLog.i(String.format("SetMaxSpeed,maxBandwidth:%d", maxBandwidth));
	}
	
	/**
	 * Both times are in milliseconds: the network is checked at most once per checkNetInterval,
	 * and pending files are abandoned once the summed disconnect time passes
	 * maxTimeForClientNetDisconnect.
	 */
	public void SetClientNetCheck(boolean openNetCheck, int maxTimeForClientNetDisconnect, int checkNetInterval)
	{
		_openNetCheck = openNetCheck;
		_maxTimeForClientNetDisconnect = maxTimeForClientNetDisconnect;
		_checkNetInterval = checkNetInterval;
	}
	
	/**
	 * The first value is the delay between DownloadRun ticks; the second is only stored and handed
	 * out by GetServiceSleepTime.
	 */
	public void SetSleepTime(int sleepTimeForMainThread, int sleepTimeForServiceThread)
	{
		_mainThreadSleepTime = sleepTimeForMainThread;
		_serviceSeeepTime = sleepTimeForServiceThread;
	}
	
	/**
	 * Adds to a running byte count under its own lock; each DownloadRun tick compares it with the
	 * speed cap and resets it to 0 after asking the service to sleep.
	 */
	public void PushReadBytes(int bytes)
	{
		synchronized (_lock_bytesReadBandWidth) 
		{
			_bytesReadBandWidth += bytes;
		}
	}
	
	public void AddHostnameForVerify(String hostname)
	{
		SSLUtils.addHostname(hostname);
	}
	
	public void ClearHostnameForVerify()
	{
		SSLUtils.ClearHostnameForVerify();
	}
	
	/**
	 * set hostname verify type
	 */
	public void SetHostnameVerifyType(int type)
	{
		SSLUtils.setHostnameVerifyType(type);
	}
	
	/**
	 * Queues one file keyed by its URL and returns its new id, or -1 before InitSdk or when that
	 * URL is already waiting in the add map. Ids come from a counter that only grows, so the first
	 * file gets 0, the next 1, and a rejected duplicate uses no id. A URL that StartDownload has
	 * already moved on is no longer in the map, so it can be added again.
	 */
	public synchronized int AddDownload(String url, String downloadPath, long fileLength, String tag, int priority)
	{
		if (_addDownloadFiles == null)
		{
			return -1;
		}
		
		DownloadFileInfo addFile = _addDownloadFiles.get(url);
		if (addFile != null)
		{
			MyLog.i("已经在下载列表:" + url);
			return -1;
		}
		
		//有新的下载加入，统计下载文件字节总数
		_isDownloadFinished = false;
		
		// While no run is active, the size is added to the total as soon as the file is queued,
		// even before StartDownload, which counts the total again from the files it starts.
		if (_canStart)
		{
			_allFileLengthForCurDownload += fileLength;
		}
		addFile = new DownloadFileInfo(_curDownloadId, url, false, null, downloadPath, fileLength, tag, priority, 0, 0, 0);
		_addDownloadFiles.put(addFile._url, addFile);
		_curDownloadId++;
		return addFile._downloadId;
	}
	
	/**
	 * Searches the add map, then the pending list, then the in-progress list, and stops at the
	 * first file with this id; false means it is in none of them, for example because it has
	 * already finished or failed. Removal from the two later stages also subtracts the file size
	 * from the run total and drops the file from its tag tracker.
	 */
	public synchronized boolean RemoveDownload(int id)
	{
		if (_addDownloadFiles != null)
		{
			Iterator<DownloadFileInfo> itad = _addDownloadFiles.values().iterator();
			while (itad.hasNext())
			{
				DownloadFileInfo item = itad.next();
				if (item != null && item._downloadId == id)
				{
					itad.remove();
					return true;
				}
			}
		}
		
		//1、先从needDownloadFiles列表中查找，找到了则删除，并返回
		if (_needDownloadFiles != null)
		{
			Iterator<DownloadFileInfo> itnd = _needDownloadFiles.iterator();
			while (itnd != null && itnd.hasNext())
			{
				DownloadFileInfo item = itnd.next();
				if (item != null && item._downloadId == id)
				{
					// Lowering the total keeps the percent denominator equal to the files still in
					// this run; otherwise the removed file's size would stay in it and hold the
					// percent below 100.
					_allFileLengthForCurDownload -= item._fileLengthForNotifyBar;//统计文件总大小
					removeFromTag(item);
					
					itnd.remove();
					
					return true;
				}
			}
		}
		
		//2、再从isDownloadingFiles列表中查找，找到了则通知服务移除，并从列表删除
		if (_isDownloadingFiles != null)
		{
			Iterator<DownloadFileInfo> itnd = _isDownloadingFiles.iterator();
			while (itnd != null && itnd.hasNext())
			{
				DownloadFileInfo item = itnd.next();
				if (item != null && item._downloadId == id)
				{
					_allFileLengthForCurDownload -= item._fileLengthForNotifyBar;//统计文件总大小
					removeFromTag(item);
					
					//send command to service
					Activity tmpActivity = UnityPlayer.currentActivity;
					// A file already handed to the service needs an ACTION_REMOVE command;
					// AddServiceCommand drops it silently if the service is not connected.
					Intent stopIntent = new Intent(tmpActivity, DownloadService.class);
					stopIntent.setAction("ACTION_REMOVE");
					stopIntent.putExtra("downloadId", item._downloadId);
					stopIntent.putExtra("url", item._url);
					stopIntent.putExtra("downloadPath", item._downloadPath);
					TakeDownloadEngine.GetInstance().AddServiceCommand(stopIntent);
					
					// Freeing the slot lets DownloadRun start the next pending file; without the
					// decrement the queue limit would still count a file that no longer runs.
					_downloadingNum--;
					itnd.remove();
					
					return true;
				}
			}
		}
		
		return false;
	}
	
	//移除下载地址列表中，相同tag的地址
	public synchronized int RemoveDownloads(String tag)
	{
		// Every file with this tag is removed from all three stages and counted in the return
		// value; in-progress ones also get ACTION_REMOVE and free their queue slot, as in
		// RemoveDownload.
		int ret = 0;
		if (_addDownloadFiles != null)
		{
			Iterator<DownloadFileInfo> itad = _addDownloadFiles.values().iterator();
			while (itad.hasNext())
			{
				DownloadFileInfo item = itad.next();
				if (item != null && item._tag.equals(tag))
				{
					ret++;
					itad.remove();
				}
			}
		}
		
		//1、先从needDownloadFiles列表中查找，找到了则删除
		if (_needDownloadFiles != null)
		{
			Iterator<DownloadFileInfo> itnd = _needDownloadFiles.iterator();
			while (itnd != null && itnd.hasNext())
			{
				DownloadFileInfo item = itnd.next();
				if (item != null && item._tag.equals(tag))
				{
					ret++;
					
					_allFileLengthForCurDownload -= item._fileLengthForNotifyBar;//统计文件总大小
					removeFromTag(item);
					
					itnd.remove();
					
				}
			}
		}
		
		//2、再从isDownloadingFiles列表中查找，找到了则通知服务移除，并从列表删除
		if (_isDownloadingFiles != null)
		{
			Iterator<DownloadFileInfo> itnd = _isDownloadingFiles.iterator();
			while (itnd != null && itnd.hasNext())
			{
				DownloadFileInfo item = itnd.next();
				if (item != null && item._tag.equals(tag))
				{
					ret++;
					
					_allFileLengthForCurDownload -= item._fileLengthForNotifyBar;//统计文件总大小
					removeFromTag(item);
					
					//send command to service
					Activity tmpActivity = UnityPlayer.currentActivity;
					Intent stopIntent = new Intent(tmpActivity, DownloadService.class);
					stopIntent.setAction("ACTION_REMOVE");
					stopIntent.putExtra("downloadId", item._downloadId);
					stopIntent.putExtra("url", item._url);
					stopIntent.putExtra("downloadPath", item._downloadPath);
					TakeDownloadEngine.GetInstance().AddServiceCommand(stopIntent);
					
					_downloadingNum--;
					itnd.remove();
				}
			}
		}
		
		return ret;
	}
	
	//移除下载地址列表中所有的地址
	public int RemoveAllDownloads()
	{
		// Empties the add map, the pending list and the in-progress list and returns how many
		// entries went, sending ACTION_REMOVE for each in-progress file. The add map is cleared
		// under the engine lock and each list under the lock named after it.
		int ret = 0;
		synchronized (this)
		{
			if (_addDownloadFiles != null)
			{
				ret += _addDownloadFiles.size();
				_addDownloadFiles.clear();
			}
		}
		
		//1、先从needDownloadFiles列表中删除
		synchronized (_lock_needDownloadFiles)
		{
			if (_needDownloadFiles != null)
			{
				Iterator<DownloadFileInfo> itnd = _needDownloadFiles.iterator();
				while (itnd != null && itnd.hasNext())
				{
					DownloadFileInfo item = itnd.next();
					if (item != null)
					{
						ret++;
						
						_allFileLengthForCurDownload -= item._fileLengthForNotifyBar;//统计文件总大小
						removeFromTag(item);
						
						itnd.remove();
					}
				}
			}
		}
		
		//2、再从isDownloadingFiles列表中删除，并通知服务移除
		synchronized (_lock_isDownloadingFiles)
		{
			if (_isDownloadingFiles != null)
			{
				Iterator<DownloadFileInfo> itnd = _isDownloadingFiles.iterator();
				while (itnd != null && itnd.hasNext())
				{
					DownloadFileInfo item = itnd.next();
					if (item != null)
					{
						ret++;
						
						_allFileLengthForCurDownload -= item._fileLengthForNotifyBar;//统计文件总大小
						removeFromTag(item);
						
						//send command to service
						Activity tmpActivity = UnityPlayer.currentActivity;
						Intent stopIntent = new Intent(tmpActivity, DownloadService.class);
						stopIntent.setAction("ACTION_REMOVE");
						stopIntent.putExtra("downloadId", item._downloadId);
						stopIntent.putExtra("url", item._url);
						stopIntent.putExtra("downloadPath", item._downloadPath);
						TakeDownloadEngine.GetInstance().AddServiceCommand(stopIntent);
						
						_downloadingNum--;
						itnd.remove();
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Tells the item's tag tracker, through RemoveOne, that the file has left the run; if the tag
	 * has no tracker, as for files still in the add map or tags already reported, nothing changes.
	 */
	private void removeFromTag(DownloadFileInfo item)
	{
		synchronized (_lock_tag_needDownloadFiles)
		{
			if (_tag_needDownloadFiles != null)
			{
				TagForNeedDownloadFile tmpTagNeedObj = _tag_needDownloadFiles.get(item._tag);
				if (tmpTagNeedObj != null)
				{
					tmpTagNeedObj.RemoveOne(item);
				}
			}
		}
	}
	
	/**
	 * accumulateDownloadBytes is the byte count finished in earlier runs and only feeds the
	 * cumulative figures. Example: 40 MB from before plus 60 MB queued now gives
	 * _allBytesForAllUrl of 100 MB, so after 10 MB more the cumulative percent is 50 while the
	 * current-run percent is 10/60, truncated to 16.
	 */
	public void StartDownload(long accumulateDownloadBytes)
	{
		MyLog.i("..........StartDownload...............");
		
		// With nothing added, or before InitSdk, there is nothing to start and no state changes.
		if (_addDownloadFiles == null || _addDownloadFiles.isEmpty())
		{
			return;
		}
		
		Activity tmpActivity = UnityPlayer.currentActivity;
		if (tmpActivity == null)
		{
			return;
		}
		
		//检查AndroidManifest.xml里面的网络权限，没有则提示
		if (!checkDownloadPermission()) {
			
			// The permission check comes before _canStart is taken, so a missing INTERNET
			// permission leaves the engine ready to start later; Unity hears about it only if
			// "onOtherError" is registered.
			if (_msgType_onOtherError)
			{
				JSONObject json = new JSONObject();
				
				try
				{
					json.putOpt("ErrorType", Constants.OtherErrorType_NoNetPermission);
					json.putOpt("ErrorMessage", "no net permission");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				UnityPlayer.UnitySendMessage("TakeDownload", "OnOtherError", json.toString());
			}
			return;
		}
		
		// _canStart stays false for the whole run and turns true again in StopDownload or when
		// DownloadRun sees every file done, so a second call during a run returns here.
		if (!_canStart)
		{
			return;
		}
		_canStart = false;
		
		_fileNumSinceLastCheck = _checkDiskInterval+1;//第一次要立即统计磁盘空间
		_timeForClientNetDisconnect = 0;
		_netAvailableAtLastCheck = true;
		
		// Counters for the new run start at zero; the run total is rebuilt from the added files in
		// the loop below.
		_downloadingNum = 0;
		
		_downloadSuccessLength = 0;
		_downloadFailLength = 0;
		
		_lastCheckClientNetTime = _lastShowNotificationTime = System.currentTimeMillis();
		_lastDownloadLength = 0;
		_hasOpenNotifyBar = false;
		
		_fileNumDownloadSuccess = _fileNumDownloadFail = 0;
		_curPercent = _accumulateDownloadPercent = 0;
		_allFileLengthForCurDownload = 0;
		
		//将要下载的地址移到needDownloadFiles中
		if (_needDownloadFiles != null)
		{
			_needDownloadFiles.clear();
		}
		
		if (_tag_needDownloadFiles != null)
		{
			_tag_needDownloadFiles.clear();
		}
		
		if (_addDownloadFiles != null)
		{
			//优先级排序 start
			List<Map.Entry<String, DownloadFileInfo>> addDownloadFilesList = new ArrayList<Map.Entry<String, DownloadFileInfo>>(_addDownloadFiles.entrySet());
			// Sorts copies of the map entries by priority, highest first, so priorities 5, 1, 5
			// become 5, 5, 1. Collections.sort is stable, so equal priorities keep the order they
			// were added in.
			Collections.sort(addDownloadFilesList, new Comparator<Map.Entry<String, DownloadFileInfo>>()
			{   
				//降序排序
				@Override
				public int compare(Map.Entry<String, DownloadFileInfo> o1, Map.Entry<String, DownloadFileInfo> o2)
				{
					return o2.getValue()._priority - o1.getValue()._priority;
				}
			});
			//优先级排序 end
			
			for (Map.Entry<String, DownloadFileInfo> mapping : addDownloadFilesList)
			{
				DownloadFileInfo item = mapping.getValue();
				_allFileLengthForCurDownload += item._fileLengthForNotifyBar;
				
				if (_needDownloadFiles != null)
				{
					_needDownloadFiles.add(item);
				}
				
				//放入tag列表
				if (_tag_needDownloadFiles != null)
				{
					// One tracker per tag collects all files of that tag; DownloadRun reports the
					// tag complete once its tracker says it is finished.
					if (!_tag_needDownloadFiles.containsKey(item._tag))
					{
						_tag_needDownloadFiles.put(item._tag, new TagForNeedDownloadFile(item._tag));
					}
					
					TagForNeedDownloadFile tmp = _tag_needDownloadFiles.get(item._tag);
					if (tmp != null)
					{
						tmp.AddOne(item);
					}
				}
			}
			
			if (_addDownloadFiles != null)
			{
				// Emptying the add map means files added during this run wait there until the next
				// StartDownload.
				_addDownloadFiles.clear();
			}
		}
		
		//记录已下载字节数与总字节数
		_alreadyDownloadBytesForSuccessUrl = accumulateDownloadBytes;
		_allBytesForAllUrl = accumulateDownloadBytes + _allFileLengthForCurDownload;
		
		//启动并绑定下载服务
		Intent service = new Intent(tmpActivity, DownloadService.class);
		// The service is started without a foreground request and then bound; until
		// onServiceConnected stores it, AddServiceCommand drops commands, and the first
		// DownloadRun tick comes 1000 ms later.
		service.setAction("ACTION_START_SERVICE");
		StartMyService(tmpActivity, service, false);
		BindDownloadService(tmpActivity, service);
		
		MyLog.i("StartDownload,needDownloadFiles num:" + _needDownloadFiles.size());
		
		//启动下载，开启一个runnable
		if (_startDownload_handler != null)
		{
			// Removing any queued tick first keeps a repeated start from running two DownloadRun
			// chains at once.
			_startDownload_handler.removeCallbacks(_startDownload_run);
			_startDownload_handler.postDelayed(_startDownload_run, 1000);
		}
		
		//检测通知权限
		checkNotify();
	}
	
	/**
	 * Only while DownloadService runs: each in-progress file gets ACTION_PAUSE, a copy goes to the
	 * end of the pending list, and the service stops ticking, so paused files later come after
	 * those still pending whatever their priority. _downloadingNum and _isPaused are set even when
	 * the service is not running; while paused, DownloadRun only reposts itself every second.
	 */
	public void PauseDownload()
	{
		MyLog.e(String.format("..........PauseDownload..............."));
		
		Activity tmpActivity = UnityPlayer.currentActivity;
		if (tmpActivity != null && ServiceUtils.isServiceRunning(tmpActivity, DownloadService.class.getName()))
		{
			//pause下载，将_isDownloadingFiles中的地址移动到_needDownloadFiles中
			synchronized (_lock_isDownloadingFiles) 
			{
				if (_isDownloadingFiles != null && !_isDownloadingFiles.isEmpty())
				{
					Iterator<DownloadFileInfo> it = _isDownloadingFiles.iterator();
					while (it != null && it.hasNext())
					{
						DownloadFileInfo item = it.next();
						if (item != null)
						{
							//send command to service
							Intent pauseIntent = new Intent(tmpActivity, DownloadService.class);
							pauseIntent.setAction("ACTION_PAUSE");
							pauseIntent.putExtra("downloadId", item._downloadId);
							pauseIntent.putExtra("url", item._url);
							pauseIntent.putExtra("downloadPath", item._downloadPath);
							TakeDownloadEngine.GetInstance().AddServiceCommand(pauseIntent);
							
							DownloadFileInfo tmpInfo = new DownloadFileInfo(item);
							
							if (_needDownloadFiles != null)
							{
								_needDownloadFiles.add(tmpInfo);
							}
							
							it.remove();
						}
					}
				}
			}
			Intent service = new Intent(tmpActivity, DownloadService.class);
			service.setAction("ACTION_STOP_TICK");
			TakeDownloadEngine.GetInstance().AddServiceCommand(service);
		}
		
		_downloadingNum = 0;
		
		_isPaused = true;
	}
	
	/**
	 * Clears the pause flag so the next DownloadRun tick, within a second, hands pending files out
	 * again, and asks the service to resume ticking.
	 */
	public void ResumeDownload()
	{
		MyLog.e(String.format("..........ResumeDownload..............."));
		
		_isPaused = false;
		
		Activity tmpActivity = UnityPlayer.currentActivity;
		Intent service = new Intent(tmpActivity, DownloadService.class);
		service.setAction("ACTION_START_TICK");
		TakeDownloadEngine.GetInstance().AddServiceCommand(service);
	}
	
	/**
	 * Cancels the scheduler, sends stop-all, stop-tick and stop-foreground commands, unbinds and
	 * stops both services, and clears every list and counter so the next StartDownload begins
	 * fresh. Files still in the add map are kept and are picked up by that next StartDownload.
	 */
	public void StopDownload()
	{
		MyLog.i(String.format("..........StopDownload..............."));
		
		//停止下载启动线程
		if (_startDownload_handler != null)
		{
			_startDownload_handler.removeCallbacks(_startDownload_run);
		}
		
		Activity tmpActivity = UnityPlayer.currentActivity;
		if (tmpActivity != null)
		{
			if (ServiceUtils.isServiceRunning(tmpActivity, DownloadService.class.getName()))
			{
				//send command to service
				Intent stopIntent = new Intent(tmpActivity, DownloadService.class);
				// These commands are queued before the unbind and stopService calls below.
				stopIntent.setAction("ACTION_STOP_ALL");
				TakeDownloadEngine.GetInstance().AddServiceCommand(stopIntent);
				
				Intent stopTickIntent = new Intent(tmpActivity, DownloadService.class);
				stopTickIntent.setAction("ACTION_STOP_TICK");
				TakeDownloadEngine.GetInstance().AddServiceCommand(stopTickIntent);
				
				Intent stopFroundIntent = new Intent(tmpActivity, DownloadService.class);
				stopFroundIntent.setAction("ACTION_STOPFOREGROUND");
				TakeDownloadEngine.GetInstance().AddServiceCommand(stopFroundIntent);
				
				Intent serviceIntent = new Intent(tmpActivity, DownloadService.class);
				
				TakeDownloadEngine.GetInstance().UnBindDownloadService(tmpActivity);
				tmpActivity.stopService(serviceIntent);
			}
			
			if (ServiceUtils.isServiceRunning(tmpActivity, MyLiveService.class.getName()))
			{
				Intent serviceIntent = new Intent(tmpActivity, MyLiveService.class);
				
				UnBindMyLiveService(tmpActivity);
				tmpActivity.stopService(serviceIntent);
			}
		}
		
		_hasOpenNotifyBar = false;
		
		//删除所有的下载列表
		synchronized (this)
		{
			if (_isDownloadingFiles != null)
			{
				_isDownloadingFiles.clear();
			}
			
			if (_needDownloadFiles != null)
			{
				_needDownloadFiles.clear();
			}
			
			if (_hasDownloadFiles_success != null)
			{
				_hasDownloadFiles_success.clear();
			}
			
			if (_hasDownloadFiles_failure != null)
			{
				_hasDownloadFiles_failure.clear();
			}
			
			if (_tag_needDownloadFiles != null)
			{
				_tag_needDownloadFiles.clear();
			}
		}
		
		_fileNumSinceLastCheck = _checkDiskInterval+1;//第一次要立即统计磁盘空间
		_timeForClientNetDisconnect = 0;
		_netAvailableAtLastCheck = true;
		
		_downloadingNum = 0;
		
		_allFileLengthForCurDownload = 0;
		
		_downloadSuccessLength = 0;
		_downloadFailLength = 0;
		
		_curDownloadBytes = 0;
		_curDownloadSpeed = 0;
		_curPercent = 0;
		
		_accumulateDownloadBytes = 0;
		_accumulateDownloadPercent = 0;
		
		//other error flags
		_hasSendOtherErrorMsg_DiskSpaceNotEnough = false;
		// Each of these flags lets one kind of other-error message reach Unity once; StopDownload
		// is the only place that clears them, so the next run can report the same errors again.
		_hasSendOtherErrorMsg_TooManayDownloadError = false;
		_hasSendOtherErrorMsg_ClientNetDisconnect = false;
		
		_canStart = true;
	}
	
	/**
	 * Forwards to the bound DownloadService; a null intent, or a call before onServiceConnected or
	 * after a disconnect, drops the command silently.
	 */
	public void AddServiceCommand(Intent intent)
	{
		if (intent == null)
		{
			return;
		}
		
		if (_downloadService != null)
		{
			_downloadService.AddCommand(intent);
		}
	}
	
	/**
	 * On API 26 and up, createFloatBar picks startForegroundService over startService; every call
	 * in this class passes false. Any throwable from the start call, such as the platform refusing
	 * a background start, is logged and swallowed, so callers cannot tell whether the service
	 * started.
	 */
	private void StartMyService(Context context, Intent intent, boolean createFloatBar)
	{
        if (context == null) {
            return;
        }
        if (intent == null) {
            return;
        }
		
		try
		{
			//android O之后可以启动前台服务
			if (Build.VERSION.SDK_INT >= 26)
			{
				if (createFloatBar)
				{
					context.startForegroundService(intent);
				}
				else
				{
					context.startService(intent);
				}
			}
			else
			{
				context.startService(intent);
			}
		}
		catch (Throwable e)
		{
			MyLog.outSpecial("TakeDownloadEngine.StartService exception, e:" + e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * The bindService result and the connection object are kept because UnBindDownloadService
	 * needs both. The callback runs later on the main thread, casts the binder to DownloadBinder,
	 * stores the service so commands can flow, and first asks it to take over the notification.
	 */
	private void BindDownloadService(final Context context, final Intent _intent)
	{
		if (context == null)
			return;
		if (_intent == null)
			return;

			try {
				_isBound2DownloadService = context.bindService(_intent, _downloadServiceConnection = new ServiceConnection() {

					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						MyLog.i("1111111onDownloadServiceConnected");
						DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;

						_downloadService = binder.getService();
						
						if (_downloadService != null)
						{
							//send command to service,将通知栏转移到服务进程
							Intent attachIntent = new Intent(context, DownloadService.class);
							attachIntent.setAction("ACTION_ATTACH_NOTIFICATION");
							TakeDownloadEngine.GetInstance().AddServiceCommand(attachIntent);
							
						}
					}

					// Android calls this when the connection to the service is lost, not on
					// unbind; clearing the field makes AddServiceCommand drop commands until a new
					// connection arrives.
					@Override
					public void onServiceDisconnected(ComponentName name) {
						MyLog.i("1111111onDownloadServiceDisconnected");
						_downloadService = null;
					}
				}, Context.BIND_IMPORTANT);
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Unbinds only when a binding was made and its connection is still held, so a second call does
	 * nothing; _downloadService keeps its reference afterwards.
	 */
	private void UnBindDownloadService(final Context context){
		if (context == null)
			return;
		
			if (_isBound2DownloadService && _downloadServiceConnection != null) {
				context.unbindService(_downloadServiceConnection);
				_downloadServiceConnection = null;
				_isBound2DownloadService = false;
			}
	} 
	
	/**
	 * Same binding pattern for MyLiveService, which DownloadRun starts when all downloads end
	 * while the app is in the background; the attach command goes straight to this service because
	 * AddServiceCommand only reaches DownloadService.
	 */
	private void BindMyLiveService(final Context context, final Intent _intent)
	{
		if (context == null)
			return;
		if (_intent == null)
			return;

			try {
				_isBound2MyLiveService = context.bindService(_intent, _myLiveServiceConnection = new ServiceConnection() {

					@Override
					public void onServiceConnected(ComponentName name, IBinder service) {
						MyLog.i("1111111onMyLiveServiceConnected");
						MyLiveService.MyLiveBinder binder = (MyLiveService.MyLiveBinder) service;
												
						_myLiveService = binder.getService();
						
						if (_myLiveService != null)
						{
							//send command to service,将通知栏转移到服务进程
							Intent attachIntent = new Intent(context, MyLiveService.class);
							attachIntent.setAction("ACTION_ATTACH_NOTIFICATION");
							_myLiveService.AddCommand(attachIntent);
						}
						
					}

					@Override
					public void onServiceDisconnected(ComponentName name) {
						MyLog.i("1111111onMyLiveServiceDisconnected");
						
						_myLiveService = null;
					}
				}, Context.BIND_IMPORTANT);
			} catch (Throwable e) {
				e.printStackTrace();
			}
	}
	
	public void UnBindMyLiveService(final Context context){
		if (context == null)
			return;
		
			if (_isBound2MyLiveService && _myLiveServiceConnection != null) {
				context.unbindService(_myLiveServiceConnection);
				_myLiveServiceConnection = null;
				_isBound2MyLiveService = false;
			}
	} 
	
	/**
	 * 获取当前下载速度
	 */
	public int GetDownloadSpeed()
	{
		return _curDownloadSpeed;
	}

	/**
	 * 获取当前下载字节数
	 */
	public long GetDownloadBytes()
	{
		return _curDownloadBytes;
	}
	
	/**
	 * Adds up the _finished bytes of every ThreadInfo that LocalData holds for this URL, so a file
	 * stored in several pieces reports their total; a null or empty URL gives 0. If DestroySdk
	 * cleared LocalData, it is rebuilt from the current activity first.
	 */
	public long GetDownloadBytes(String url)
	{
		if (url == null || url.length() == 0)
		{
			return 0;
		}
		
		long downloadBytesForUrl = 0;
		synchronized (_lock_localData) 
		{
			if (_localData == null)
			{
				Activity tmpActivity = UnityPlayer.currentActivity;
				_localData = new LocalData(tmpActivity);
			}
		}
		List<ThreadInfo> threadInfos = _localData.queryDatas(url);
		if (threadInfos != null && threadInfos.size() != 0)
		{
			for (ThreadInfo threadInfo : threadInfos)
			{
				downloadBytesForUrl += threadInfo._finished;
			}
		}
		
		return downloadBytesForUrl;
	}
	
	/**
	 * For one tag, finished files count their full length, abandoned and in-progress files count
	 * the bytes they had written, and pending files are not counted. Example: one 10 MB success
	 * and one file at 3 MB in progress give 13 MB. StopDownload empties these lists, so the sum
	 * covers only work since the last stop.
	 */
	public long GetDownloadBytesWithTag(String tag)
	{
		long ret = 0;
		//遍历下载成功的文件
		synchronized (_lock_hasDownloadFiles_success) 
		{
			if (_hasDownloadFiles_success != null)
			{
				Iterator<DownloadFileInfo> itnd = _hasDownloadFiles_success.iterator();
				while (itnd != null && itnd.hasNext())
				{
					DownloadFileInfo item = itnd.next();
					if (item != null)
					{
						if (item._tag.equals(tag))
						{
							ret += item._fileLength;
						}
					}
				}
			}
		}
		
		//遍历下载失败的文件
		synchronized (_lock_hasDownloadFiles_failure) 
		{
			if (_hasDownloadFiles_failure != null)
			{
				Iterator<DownloadFileInfo> itnd = _hasDownloadFiles_failure.iterator();
				while (itnd != null && itnd.hasNext())
				{
					DownloadFileInfo item = itnd.next();
					if (item != null)
					{
						if (item._tag.equals(tag))
						{
							ret += item._finished;
						}
					}
				}
			}
		}
		
		//遍历正在下载的文件
		synchronized (_lock_isDownloadingFiles) 
		{
			if (_isDownloadingFiles != null)
			{
				Iterator<DownloadFileInfo> itnd = _isDownloadingFiles.iterator();
				while (itnd != null && itnd.hasNext())
				{
					DownloadFileInfo item = itnd.next();
					if (item != null)
					{
						if (item._tag.equals(tag))
						{
							ret += item._finished;
						}
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * 获取当前下载百分比,百分比的分母为本次下载文件的总大小
	 */
	public int GetDownloadPercent()
	{
		return _curPercent;
	}
	
	/**
	 * 获得累计下载字节数
	 */
	public long GetAccumulateDownloadBytes()
	{
		return _accumulateDownloadBytes;
	}
	
	//累计下载百分比
	public int GetAccumulateDownloadPercent()
	{
		return _accumulateDownloadPercent;
	}
	
	/**
	 * 本次下载是否全部完成
	 */
	public boolean IsDownloadFinished()
	{
		return _isDownloadFinished;
	}
	
	public int GetHttpTimeout()
	{
		return _httpTimeout;
	}
	
	public int GetHttpReadBufferSize()
	{
		return _httpReadBufferSize;
	}
	
	public int GetFileSizeForBigFile()
	{
		return _fileSizeForBigFile;
	}
	
	public int GetDownloadQueueForBigFile()
	{
		return _maxDownloadQueueForBigFile;
	}
	
	public int GetServiceSleepTime()
	{
		return _serviceSeeepTime;
	}
	
	public boolean IsDownloadPaused()
	{
		return _isPaused;
	}
	
	/**
	 * 在线程池中执行线程
	 * @param thread
	 */
	public void ExecuteThread(Thread thread)
	{
		if (thread == null)
		{
			return;
		}
		
		try
		{
			synchronized (_lock_theadPool) 
			{
				if (_threadPool != null)
				{
					_threadPool.execute(thread);
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * taskType becomes Message.what and msgInfo its obj; the message is handled on the thread that
	 * created DownloadHandler, so service threads can call this. A null info or a destroyed engine
	 * drops the report.
	 */
	public void ReceiveMessage(int taskType, DownloadMessageInfo msgInfo)
	{
		if (msgInfo == null)
		{
			return;
		}
		
		synchronized (_lock_downloadHandler) 
		{
			if (_downloadHandler != null)
			{
				Message message = _downloadHandler.obtainMessage(taskType);
				if (message != null)
				{
					message.obj = msgInfo;
					_downloadHandler.sendMessage(message);
				}
				
			}
		}
		
	}
	
	/**
	 * Only MEDIA_MOUNTED counts; storage that is mounted read-only, removed or unmounted returns
	 * false.
	 */
	public boolean HasSdcard()
	{
		String status = Environment.getExternalStorageState(); 
    	return status.equals(Environment.MEDIA_MOUNTED); 
	}
	 
	/**
	 * Any throwable, such as a missing current activity, makes the answer false.
	 */
	private boolean HasPermission(String permission)
	{
		MyLog.i("HasPermission::" + permission);
		boolean bRet = false;
		try
		{
			Context context = UnityPlayer.currentActivity.getApplicationContext();
			int flag = context.checkCallingOrSelfPermission(permission);
			MyLog.i("context.checkCallingOrSelfPermission:" + flag);
			if (flag == PackageManager.PERMISSION_GRANTED)
			{
				bRet = true;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return bRet;
	}
	
	/**
	 * Only "net" is recognised, mapped to the INTERNET permission check; any other type returns
	 * false.
	 */
	public boolean HasSystemPermission(String type)
	{
		boolean bRet = false;
		if (type.equals("net"))
		{
			bRet = checkDownloadPermission();
		}
		
		return bRet;
	}
	
	private boolean checkDownloadPermission(){
		boolean bHasPermit = false;
		///Android --- AndroidManifest.xml里面的uses-permission
		if (!HasPermission(Manifest.permission.INTERNET))
		{
			MyLog.e(String.format("TakeDownload没有网络权限，请加android.permission.INTERNET"));
			bHasPermit = false;
		}
		else
		{
			bHasPermit = true;
		}
		return bHasPermit;
	}
	
	/**
	 * areNotificationsEnabled exists from API 24, so older versions are treated as enabled; when
	 * notifications are off, only a registered "onOtherError" is told.
	 */
	public void checkNotify()
	{
		if (UnityPlayer.currentActivity == null)
		{
			return;
		}
		
		NotificationManager manager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		
		boolean needToTurnOnNotification = (Build.VERSION.SDK_INT >= 24) ? (!manager.areNotificationsEnabled()) : false;
		
		if (needToTurnOnNotification) {

		    //Code to request user to turn on notification for this app
		    MyLog.outSpecial("please open notification in setting");
		    if (GetInstance()._msgType_onOtherError)
			{
				JSONObject json = new JSONObject();
				
				try
				{
					json.putOpt("ErrorType", Constants.OtherErrorType_NotificationDisable);
					json.putOpt("ErrorMessage", "please open notification in setting");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				UnityPlayer.UnitySendMessage("TakeDownload", "OnOtherError", json.toString());
			}

		}
	}
	
	/**
	 * 获取下载的绝对路径
	 */
	public String GetSaveFullPath()
	{
		return _appPathInExternalStoryage;
	}
	
	//注册UNITY消息类型
	public void RegisterMsgType(String msgName)
	{
		// Unity receives a callback only after its name was registered here; names must match
		// exactly, unknown names are ignored, and all flags start off.
		if (msgName.equals("onDownloadStart"))
		{
			_msgType_onDownloadStart = true;
		}
		else if (msgName.equals("onDownloadSuccess"))
		{
			_msgType_onDownloadSuccess = true;
		}
		else if (msgName.equals("onDownloadFailure"))
		{
			_msgType_onDownloadFailure = true;
		}
		else if (msgName.equals("onDownloadUpdate"))
		{
			_msgType_onDownloadUpdate = true;
		}
		else if (msgName.equals("onAllDownloadComplete"))
		{
			_msgType_onAllDownloadComplete = true;
		}
		else if (msgName.equals("onTagDownloadComplete"))
		{
			_msgType_onTagDownloadComplete = true;
		}
		else if (msgName.equals("onOtherError"))
		{
			_msgType_onOtherError = true;
		}
	}
	
	//反注册UNITY消息类型
	public void UnRegisterMsgType(String msgName)
	{
		if (msgName.equals("onDownloadStart"))
		{
			_msgType_onDownloadStart = false;
		}
		else if (msgName.equals("onDownloadSuccess"))
		{
			_msgType_onDownloadSuccess = false;
		}
		else if (msgName.equals("onDownloadFailure"))
		{
			_msgType_onDownloadFailure = false;
		}
		else if (msgName.equals("onDownloadUpdate"))
		{
			_msgType_onDownloadUpdate = false;
		}
		else if (msgName.equals("onAllDownloadComplete"))
		{
			_msgType_onAllDownloadComplete = false;
		}
		else if (msgName.equals("onTagDownloadComplete"))
		{
			_msgType_onTagDownloadComplete = false;
		}
		else if (msgName.equals("onOtherError"))
		{
			_msgType_onOtherError = false;
		}
	}
	
	/**
	 * Set once by GetInstance and never cleared, so after DestroySdk the same engine serves the
	 * next InitSdk.
	 */
	private static TakeDownloadEngine instance = null;
	
	/**
	 * Filled by InitSdk and used to build the external-storage folder path.
	 */
	public String _packageName = "";
	/**
	 * Empty until InitSdk has resolved and created the folder; GetSaveFullPath returns it.
	 */
	public String _appPathInExternalStoryage = "";
	
	//线程池
	private ExecutorService _threadPool = null;
	//本地数据
	public LocalData _localData = null;
	//内存数据池
	public MemoryDataPool _memDataPool = null;
	//异步消息
	public DownloadHandler _downloadHandler = null;
		
	//将要添加的下载地址列表
	private Map<String, DownloadFileInfo> _addDownloadFiles = null;
	//要下载的地址列表
	private ArrayList<DownloadFileInfo> _needDownloadFiles = null;
	//正在下载的地址列表
	private ArrayList<DownloadFileInfo> _isDownloadingFiles = null;
	//按tag分类,要下载的地址列表
	private Map<String, TagForNeedDownloadFile> _tag_needDownloadFiles = null;
	//已下载的列表
	private ArrayList<DownloadFileInfo> _hasDownloadFiles_success = null;
	/**
	 * Holds copies of files given up on; their written bytes feed GetDownloadBytesWithTag.
	 */
	private ArrayList<DownloadFileInfo> _hasDownloadFiles_failure = null;
	
	//用同一个对象实例锁同一个数据！
	private Object _lock_needDownloadFiles = new Object();
	/**
	 * DownloadRun and DownloadHandler guard each list with the lock named after it, while
	 * AddDownload, RemoveDownload and RemoveDownloads synchronize on the engine instance.
	 */
	private Object _lock_isDownloadingFiles = new Object();
	private Object _lock_hasDownloadFiles_success = new Object();
	private Object _lock_hasDownloadFiles_failure = new Object();
	private Object _lock_tag_needDownloadFiles = new Object();
	/**
	 * Guards the pool between ExecuteThread submits and the shutdown in DestroySdk.
	 */
	private Object _lock_theadPool = new Object();
	private Object _lock_memoryDataPool = new Object();
	private Object _lock_localData = new Object();
	/**
	 * Guards _downloadHandler between ReceiveMessage posting to it and DestroySdk nulling it.
	 */
	private Object _lock_downloadHandler = new Object();
	
	//是否允许使用3G网络下载
	private boolean _isSupport3G = false;
	//同时再下载的最大队列个数
	private int _maxDownloadQueue = 2;
	//http的超时时间,单位秒
	public int _httpTimeout = 10;
	//http读取缓冲区大小为1024個字节
	private int _httpReadBufferSize = 1024;
	//大文件尺寸
	private int _fileSizeForBigFile = 100*1024*1024;//100M
	//同时再下载大文件的最大队列个数
	private int _maxDownloadQueueForBigFile = 5;
	//下载失败时，重试下载的次数
	private int _retryCountWhenDownloadFailure = 1;
	//允许失败的次数，超过该次数，停止下载
	private int _maxAllowCountForDownloadFailure = 0;
	//当网络断开时，能够容忍的最大时间(单位毫秒)
	private int _maxTimeForClientNetDisconnect = 30*1000;
	
	//上次检测网络时网络是否可用，可用时为true
	private boolean _netAvailableAtLastCheck = false;
	//网络已经断开的时间
	private int _timeForClientNetDisconnect = 0;
	//最大带宽
	private int _maxBandwidth = 0;
	//可用磁盘空间
	public long _freeDiskSpace = 0;
	
	//是否打开磁盘空间检测，默认关闭
	private boolean _openDiskCheck = false;
	//下载最小允许的可用SD卡空间，单位Byte，默认100M
	private long _minDiskSpace = 100*1024*1024;//100M
	//磁盘空间检查周期，下载这么多文件，检查一次磁盘
	private int _checkDiskInterval = 50;
	//当前已下载的文件个数
	private int _fileNumSinceLastCheck = 0;
	
	//是否打开检查网络状态，默认打开
	private boolean _openNetCheck = true;
	//客户端网络检测的时间间隔,单位豪秒
	private int _checkNetInterval = 5000;
	
	//主线程sleep时间，毫秒
	private int _mainThreadSleepTime = 300;
	//service线程sleep时间，毫秒
	private int _serviceSeeepTime = 500;
	
	//当前正在下载的文件数
	private int _downloadingNum = 0;
	//自增长下载ID,从0开始
	private int _curDownloadId = 0;
	//开始下载时，已下载成功的文件字节数
	long _alreadyDownloadBytesForSuccessUrl = 0;
	//总字节数，包括已下载和没下载的
	long _allBytesForAllUrl = 0;
	
	//当前下载任务的文件总大小，_the filesize in notification bar
	private long _allFileLengthForCurDownload = 0;
	
	//当前下载成功的字节数
	private long _downloadSuccessLength = 0;
	//当前下载失败的字节数
	private long _downloadFailLength = 0;
	
	//当前下载字节总数--目的：显示当次下载数据量
	private long _curDownloadBytes = 0;
	//累计下载字节总数，accumulateDownloadBytes加上_curDownloadBytes--目的：显示累计下载数据量
	private long _accumulateDownloadBytes = 0;
	
	//当前下载速度
	private int _curDownloadSpeed = 0;
	//当前下载百分比，等于_curDownloadBytes/_allFileLengthForCurDownload
	private int _curPercent = 0;
	//累计下载百分比，等于_accumulateDownloadBytes/_allBytesForAllUrl
	private int _accumulateDownloadPercent = 0;
	
	//本次下载是否全部完成
	private boolean _isDownloadFinished = false;
	//是否暂停下载
	public boolean _isPaused = false;
	
	/**
	 * Converts byte counts to megabytes for the notification; 52428800 bytes times 1/1048576 gives
	 * 50.0.
	 */
	private float megabytesPerByte = 1.0f/(1024.0f * 1024.0f);
	
	/**
	 * False from StartDownload until StopDownload or the completion step of DownloadRun; while
	 * false, AddDownload no longer adds sizes to the run total and StartDownload returns early.
	 */
	private boolean _canStart = true;
	
	//上次更新通知栏的时间
	long _lastShowNotificationTime = 0;
	//上次检测网络的时间
	long _lastCheckClientNetTime = 0;
	
	//上次显示通知栏时已下载字节数
	long _lastDownloadLength = 0;
	//标记，是否已经打开通知栏
	boolean _hasOpenNotifyBar = false;
	
	//下载成功、下载失败的文件个数
	int _fileNumDownloadSuccess = 0;
	/**
	 * Counts files given up on in this run; DownloadRun compares it with
	 * _maxAllowCountForDownloadFailure on every tick and uses it to choose the finish notification
	 * type.
	 */
	int _fileNumDownloadFail = 0;
	
	//通知栏管理类
	private NotificationHelper _notificationBar;
	
	//消息模型，默认关闭
	private boolean _msgType_onDownloadStart = false;
	private boolean _msgType_onDownloadSuccess = false;
	private boolean _msgType_onDownloadFailure = false;
	private boolean _msgType_onDownloadUpdate = false;
	private boolean _msgType_onAllDownloadComplete = false;
	private boolean _msgType_onTagDownloadComplete = false;
	private boolean _msgType_onOtherError = false;
	
	//其他的外部错误标记标记
	//磁盘空间不够错误
	private boolean _hasSendOtherErrorMsg_DiskSpaceNotEnough = false;
	//网络中断错误
	private boolean _hasSendOtherErrorMsg_ClientNetDisconnect = false;
	//下载失败任务过多错误
	private boolean _hasSendOtherErrorMsg_TooManayDownloadError = false;
	
	//带宽控制，已读字节数
	private Object _lock_bytesReadBandWidth = new Object();
	/**
	 * Bytes read since the last throttle command; reset to 0 whenever it passes the cap.
	 */
	private int _bytesReadBandWidth = 0;
	//任务线程睡眠时间
	private int _taskSleepTime = 30;
	
	int _lastGroundState = Constants.STATE_FOREGROUND;
	
	//用于更新下载，循环检测更新下载的runnable
	Handler _startDownload_handler = null;
	
	/**
	 * Posted by StartDownload and reposted by itself; StopDownload and DestroySdk remove it.
	 */
	Runnable _startDownload_run = null;
	/**
	 * Set in onServiceConnected; every service command goes through it.
	 */
	private DownloadService _downloadService = null;
	private ServiceConnection _downloadServiceConnection = null;
	/**
	 * The bindService result, checked by UnBindDownloadService.
	 */
	private boolean _isBound2DownloadService = false;
	
	private MyLiveService _myLiveService = null;
	private ServiceConnection _myLiveServiceConnection = null;
	private boolean _isBound2MyLiveService = false;
	
	//是否打开弹窗提示
	boolean g_popNotifyTips = false;
	
	/**
	 * Private so GetInstance is the only way to get the engine; all setup happens in InitSdk.
	 */
	private TakeDownloadEngine()
	{
	}
	
	/**
	 * One scheduler tick: pause check, bandwidth throttle, tag completion, completion or
	 * notification opening, progress refresh, failure limit, disk check, network check, then new
	 * starts, each step reading the shared lists under their own locks.
	 */
	class DownloadRun implements Runnable
	{
		@Override 
        public void run()
		{
			try
			{
				//暂停下载时，1秒后再检查
				if (_isPaused)
				{
					// While paused the tick only reposts after 1000 ms, so throttling, completion,
					// limit checks and new starts all wait for ResumeDownload.
					MyLog.i("startDownload_run,aaaaaaaaaaaa,pause");
					if (_startDownload_handler != null)
					{
						_startDownload_handler.postDelayed(_startDownload_run, 1000);
					}
					return;
				}
				
				Activity tmpActivity = UnityPlayer.currentActivity;
				// With no current activity the tick returns without reposting, which ends the
				// DownloadRun chain until StartDownload posts it again.
				if (tmpActivity == null)
				{
					return;
				}
				
				//带宽限制：已读字节数超过最大带宽时，通知服务休眠
    			if (_maxBandwidth > 0)
    			{
	    			// With a cap set, reads beyond it since the last reset make the service sleep
	    			// for _taskSleepTime, which the speed sample below tunes. Example: a cap of
	    			// 500000 with 620000 bytes pushed since the reset sends one sleep command and
	    			// sets the count back to 0.
	    			synchronized (_lock_bytesReadBandWidth) 
		    		{
		    			if (_bytesReadBandWidth > _maxBandwidth)
		    			{
			    			Intent serviceIntent = new Intent(tmpActivity, DownloadService.class);
							serviceIntent.putExtra("sleepTime", (long)_taskSleepTime);
							serviceIntent.setAction("ACTION_START_SLEEP");
							TakeDownloadEngine.GetInstance().AddServiceCommand(serviceIntent);

		    				_bytesReadBandWidth = 0;
		    			}
		    		}
    			}
				
				// Each tracker whose IsFinished is true is reported through OnTagDownloadComplete
				// and then removed, so a tag is reported once; it is removed even when that
				// callback is not registered.
				synchronized (_lock_tag_needDownloadFiles) 
				{
					if (_tag_needDownloadFiles != null && !_tag_needDownloadFiles.isEmpty())
					{
						for (Iterator<Map.Entry<String, TagForNeedDownloadFile>> it = _tag_needDownloadFiles.entrySet().iterator(); it != null && it.hasNext();)
				        {
							TagForNeedDownloadFile tmpTagNeedObj = it.next().getValue();
							if (tmpTagNeedObj != null && tmpTagNeedObj.IsFinished())
							{
								//发送tag下载完成消息，通知U3D
								if (_msgType_onTagDownloadComplete)
								{
									JSONObject jData = new JSONObject();
									
									try
									{
										jData.putOpt("Tag", tmpTagNeedObj._tag);
									}
									catch (JSONException e) 
									{
										e.printStackTrace();
									}
									
									UnityPlayer.UnitySendMessage("TakeDownload", "OnTagDownloadComplete", jData.toString());
								}
								
								it.remove();
							}
				        }
					}
				}
				
				//需要更新
				int needDownloadFileCount = 0;
				// Both counts are read once here and reused by the network check further down.
				synchronized (_lock_needDownloadFiles) 
		    	{
					if (_needDownloadFiles != null)
					{
						needDownloadFileCount = _needDownloadFiles.size();
					}
		    	}
				
				//正在下载
				int downloadingFileCount = 0;
				synchronized (_lock_isDownloadingFiles) 
		    	{
					if (_isDownloadingFiles != null)
					{
						downloadingFileCount = _isDownloadingFiles.size();
					}
		    	}
				
				// The completion block acts only while _hasOpenNotifyBar is true and clears it, so
				// the finish is reported once per run even though DownloadRun keeps ticking
				// afterwards.
				if (needDownloadFileCount <= 0 && downloadingFileCount <= 0)//所有下载任务均完成了
				{
					if (_hasOpenNotifyBar)
					{
						//最后一次更新统计数据：百分比，下载字节数
						long totalDownloadBytesForCurDownload = _downloadSuccessLength + _downloadFailLength;
						
						// Final figures use only finished and abandoned bytes, since both lists
						// are empty. Example: 150 MB succeeded plus 20 MB written by failed files
						// out of 200 MB gives 85 percent; the stored percent is only ever raised.
						int curDownloadPercent = 0;
						if (_allFileLengthForCurDownload > 0)
						{
							curDownloadPercent = (int)(100*totalDownloadBytesForCurDownload/_allFileLengthForCurDownload);
						}
						
						if (curDownloadPercent > _curPercent)//防止百分比回退
						{
							_curPercent = curDownloadPercent;
						}
						
						_curDownloadBytes = totalDownloadBytesForCurDownload;
						_accumulateDownloadBytes = (_alreadyDownloadBytesForSuccessUrl + _curDownloadBytes);
						
						int totalAccumulatePercent = 0;
						if (_allBytesForAllUrl > 0)
						{
							totalAccumulatePercent = (int)(100*_accumulateDownloadBytes/_allBytesForAllUrl);
						}
						if (totalAccumulatePercent > _accumulateDownloadPercent)//防止百分比回退
						{
							_accumulateDownloadPercent = totalAccumulatePercent;
						}
						
						//累计下载百分比，下载速度，累计下载字节数，总字节数
						if (_notificationBar != null)
						{
							// The speed argument is bytes per second times 0.001, so 250000 bytes
							// per second shows as 250.
							_notificationBar.refreshUpdateNotification(
									_accumulateDownloadPercent, 
									(int)(0.001f*_curDownloadSpeed),
									_accumulateDownloadBytes*megabytesPerByte, 
									_allBytesForAllUrl*megabytesPerByte);
						}
						
						MyLog.i("all download complete，_fileNumDownloadSuccess:" + _fileNumDownloadSuccess + ",_fileNumDownloadFail:" + _fileNumDownloadFail);
						
						if (_msgType_onAllDownloadComplete)
						{
							JSONObject jData = new JSONObject();
							
							try
							{
								jData.putOpt("FileNumDownloadSuccess", _fileNumDownloadSuccess);
								jData.putOpt("DownloadBytesForSuccessUrl", _downloadSuccessLength);
								jData.putOpt("FileNumDownloadFail", _fileNumDownloadFail);
								jData.putOpt("DownloadBytesForErrorUrl", _downloadFailLength);
							}
							catch (JSONException e) 
							{
								e.printStackTrace();
							}
							
							UnityPlayer.UnitySendMessage("TakeDownload", "OnAllDownloadComplete", jData.toString());
						}

						//send command to service
						Intent stopTickIntent = new Intent(tmpActivity, DownloadService.class);
						stopTickIntent.setAction("ACTION_STOP_TICK");
						TakeDownloadEngine.GetInstance().AddServiceCommand(stopTickIntent);
						
						Intent stopFroundIntent = new Intent(tmpActivity, DownloadService.class);
						stopFroundIntent.setAction("ACTION_STOPFOREGROUND");
						TakeDownloadEngine.GetInstance().AddServiceCommand(stopFroundIntent);
						
						Intent stopIntent = new Intent(tmpActivity, DownloadService.class);
						TakeDownloadEngine.GetInstance().UnBindDownloadService(tmpActivity);
						tmpActivity.stopService(stopIntent);
						
						// Reopening _canStart lets the next StartDownload begin a new run.
						GetInstance()._canStart = true;
						
						//所有下载均完成，应用在后台时启动常驻服务
						if (MyApplication.getInstance().isBackground()) {
							//修改通知属性
                            if (_notificationBar != null)
                            {
                                // No abandoned files marks the finish as success and any abandoned
                                // file as failure; MyLiveService is then started and bound to
                                // carry that notification while the app is in the background.
                                if (_fileNumDownloadFail == 0)
                                {
                                	_notificationBar.setFinishType(Constants.FINISH_NOTIFICATION_SUCCESS);
                                }
                                else if (_fileNumDownloadFail > 0)
                                {
                                	_notificationBar.setFinishType(Constants.FINISH_NOTIFICATION_FAILURE);
                                }
                            }
                            
							Intent serviceIntent = new Intent(tmpActivity, MyLiveService.class);
							serviceIntent.setAction("ACTION_START_SERVICE");
							TakeDownloadEngine.GetInstance().StartMyService(tmpActivity, serviceIntent, false);
							TakeDownloadEngine.GetInstance().BindMyLiveService(tmpActivity, serviceIntent);
						}
                        MyLog.i("startDownload_run,22222222222222222222,close notify bar");
						_hasOpenNotifyBar = false;
						
						// IsDownloadFinished reads this; AddDownload sets it back to false.
						_isDownloadFinished = true;
					}
				}
				else//正在更新
				{
					// The first tick that sees work opens the notification, restarts the speed and
					// network timers from now and sends ACTION_START_TICK; later ticks skip this
					// until the completion block clears the flag.
					if (!_hasOpenNotifyBar)
					{
                        MyLog.i("startDownload_run,11111111111111111111,open notify bar");
						_lastShowNotificationTime = _lastCheckClientNetTime = System.currentTimeMillis();
						//open notification
						if (_notificationBar != null)
						{
							_notificationBar.showUpdateNotification();
						}
						_hasOpenNotifyBar = true;
						
						_isDownloadFinished = false;
						//通知service线程开始轮询
						Intent service = new Intent(tmpActivity, DownloadService.class);
						service.setAction("ACTION_START_TICK");
						TakeDownloadEngine.GetInstance().AddServiceCommand(service);
					}
				}
				
				if (_hasOpenNotifyBar)
				{
					//update notification
					long currentTime = System.currentTimeMillis();
					long deltaTime = currentTime-_lastShowNotificationTime;
					// Progress is refreshed at most once per second from finished and abandoned
					// bytes plus the _finished bytes of every pending and in-progress file.
					if (deltaTime > 1000)//1s
					{
						_lastShowNotificationTime = currentTime;
						
						long totalDownloadBytesForCurDownload = _downloadSuccessLength + _downloadFailLength;
						//正在下载的，统计已下载的字节数
						//1、needDownloadFiles
						synchronized (_lock_needDownloadFiles) 
				    	{
							if (_needDownloadFiles != null && !_needDownloadFiles.isEmpty())
							{
								for (Iterator<DownloadFileInfo> it = _needDownloadFiles.iterator(); it != null && it.hasNext();)
						        {
									DownloadFileInfo item = it.next();
									totalDownloadBytesForCurDownload += item._finished;
						        }
							}
				    	}
						
						//2、isDownloadingFiles
						synchronized (_lock_isDownloadingFiles) 
				    	{
							if (_isDownloadingFiles != null && !_isDownloadingFiles.isEmpty())
							{
								for (Iterator<DownloadFileInfo> it = _isDownloadingFiles.iterator(); it != null && it.hasNext();)
						        {
									DownloadFileInfo item = it.next();
									totalDownloadBytesForCurDownload += item._finished;
						        }
							}
				    	}
						
						long deltaLength = totalDownloadBytesForCurDownload - _lastDownloadLength;
						
						// The division runs before the multiply: 1500000 bytes over 1200 ms gives
						// 1250 per ms, then 1250000 bytes per second. The sum can fall below the
						// last sample when a file leaves the lists, so a negative speed is clamped
						// to 0.
						_curDownloadSpeed = (int)(deltaLength/deltaTime*1000);
						if (_curDownloadSpeed < 0)
						{
							_curDownloadSpeed = 0;
						}
						
						//超过最大带宽则增加任务睡眠时间，否则减少
						if (_maxBandwidth > 0)
						{
							// Each one-second sample moves the throttle sleep by 2 toward the cap:
							// up when faster, down when slower, unchanged when equal, and never
							// below 0.
							if (_curDownloadSpeed > _maxBandwidth)
							{
								_taskSleepTime += 2;
							}
							else if (_curDownloadSpeed < _maxBandwidth)
							{
								_taskSleepTime -= 2;
							}
							
							if (_taskSleepTime < 0)
							{
								_taskSleepTime = 0;
							}
						}
						
						_lastDownloadLength = totalDownloadBytesForCurDownload;
						
						//下载百分比
						int updatePercent = 0;
						if (_allFileLengthForCurDownload > 0)
						{
							updatePercent = (int)(100*totalDownloadBytesForCurDownload/_allFileLengthForCurDownload);
						}
						if (updatePercent > _curPercent)//防止百分比回退
						{
							_curPercent = updatePercent;
						}
						
						// The current-run figures feed GetDownloadBytes and GetDownloadPercent;
						// adding the bytes from earlier runs gives the cumulative pair shown in
						// the notification.
						_curDownloadBytes = totalDownloadBytesForCurDownload;
						_accumulateDownloadBytes = (_alreadyDownloadBytesForSuccessUrl + _curDownloadBytes);
						
						int totalAccumulatePercent = 0;
						if (_allBytesForAllUrl > 0)
						{
							totalAccumulatePercent = (int)(100*_accumulateDownloadBytes/_allBytesForAllUrl);
						}
						if (totalAccumulatePercent > _accumulateDownloadPercent)//防止百分比回退
						{
							_accumulateDownloadPercent = totalAccumulatePercent;
						}
						
						//累计下载百分比，下载速度，累计下载字节数，总字节数
						if (_notificationBar != null)
						{
							_notificationBar.refreshUpdateNotification(
									_accumulateDownloadPercent, 
									(int)(0.001f*_curDownloadSpeed),
									_accumulateDownloadBytes*megabytesPerByte, 
									_allBytesForAllUrl*megabytesPerByte);
						}
					}
				}
				
				//1、下载失败的文件总数，超过最大允许值，直接终止下载
				if (_fileNumDownloadFail > _maxAllowCountForDownloadFailure)
				{
					// With the default limit of 0, the first file given up on makes the count 1
					// and triggers this. Every pending file is then abandoned: its written bytes
					// come from LocalData, a copy joins the failure list, it leaves its tag
					// tracker and OnDownloadFailure reports it. In-progress files are left to
					// finish, and because the count does not drop within a run, retries requeued
					// later are abandoned on the next tick.
					MyLog.outSpecial("_fileNumDownloadFail > _maxAllowCountForDownloadFailure");
					//返回错误信息
					if (_msgType_onOtherError && !_hasSendOtherErrorMsg_TooManayDownloadError)
					{
						// The error message goes out once per run, and only while "onOtherError"
						// is registered.
						_hasSendOtherErrorMsg_TooManayDownloadError = true;
						
						JSONObject json = new JSONObject();
						
						try
						{
							json.putOpt("ErrorType", Constants.OtherErrorType_TooManayDownloadError);
							json.putOpt("ErrorMessage", "too many download error,return");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						UnityPlayer.UnitySendMessage("TakeDownload", "OnOtherError", json.toString());
					}
					
					//抛弃所有的下载
					synchronized (_lock_needDownloadFiles) 
					{
						if (_needDownloadFiles != null && _needDownloadFiles.size() > 0)
						{
							for (Iterator<DownloadFileInfo> it = _needDownloadFiles.iterator(); it != null && it.hasNext();)
					        {
								DownloadFileInfo item = it.next();
								
								_downloadFailLength += GetInstance().GetDownloadBytes(item._url);
								
								_fileNumDownloadFail++;
								_fileNumSinceLastCheck++;
								synchronized (_lock_hasDownloadFiles_failure) 
								{
									if (_hasDownloadFiles_failure != null)
									{
										DownloadFileInfo hasDownloadFile = new DownloadFileInfo(item);
										
										_hasDownloadFiles_failure.add(hasDownloadFile);
									}
								}
								
								synchronized (_lock_tag_needDownloadFiles) 
								{
									if (_tag_needDownloadFiles != null)
									{
										TagForNeedDownloadFile tmpTagNeedObj = _tag_needDownloadFiles.get(item._tag);
										if (tmpTagNeedObj != null)
										{
											tmpTagNeedObj.RemoveOne(item);
										}
									}
								}
								
								//发送下载失败消息，通知U3D
								if (_msgType_onDownloadFailure)
								{
									JSONObject jData = new JSONObject();
									
									try
									{
										jData.putOpt("SerialId", item._downloadId);
										jData.putOpt("DownloadPath", item._downloadPath);
										jData.putOpt("DownloadUri", item._url);
										jData.putOpt("ErrorMessage", "too many error,return other");
									}
									catch (JSONException e) 
									{
										e.printStackTrace();
									}
									
									UnityPlayer.UnitySendMessage("TakeDownload", "OnDownloadFailure", jData.toString());
								}
					        }
							
							if (_needDownloadFiles != null)
							{
								_needDownloadFiles.clear();
							}
						}
					}
				}
				
				//2、磁盘空间检查
				if (_openDiskCheck)
				{
					// Free space is queried only after more than _checkDiskInterval files have
					// finished or been abandoned; between queries the value is an estimate lowered
					// by each success's length. Example: with an interval of 50, the 51st file
					// counted triggers a new query.
					if (_fileNumSinceLastCheck > _checkDiskInterval)//每下载_checkDiskInterval个文件检查一次
					{
						_fileNumSinceLastCheck = 0;
						
						//统计当前磁盘可用空间
						_freeDiskSpace = DeviceUtils.GetFreeDiskSpace();
						
						MyLog.i("free disk space is :" + _freeDiskSpace);
					}
					
					//resources are not enough
					if (_freeDiskSpace < _minDiskSpace)
					{
						// Below the minimum, every pending file is abandoned the same way as for
						// too many failures; the abandoned files also count toward the next
						// free-space query.
						MyLog.outSpecial("_minDiskSpace:" + _minDiskSpace);
						MyLog.outSpecial("disk space is not enough,freeDiskSpace:" + _freeDiskSpace);
						
						//返回磁盘空间不足的错误
						if (_msgType_onOtherError && !_hasSendOtherErrorMsg_DiskSpaceNotEnough)
						{
							_hasSendOtherErrorMsg_DiskSpaceNotEnough = true;
							
							JSONObject json = new JSONObject();
							
							try
							{
								json.putOpt("ErrorType", Constants.OtherErrorType_DiskSpaceNotEnough);
								json.putOpt("ErrorMessage", "disk space is not enough");
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
							UnityPlayer.UnitySendMessage("TakeDownload", "OnOtherError", json.toString());
						}
						
						//抛弃所有的下载
						synchronized (_lock_needDownloadFiles) 
						{
							if (_needDownloadFiles != null && _needDownloadFiles.size() > 0)
							{
								for (Iterator<DownloadFileInfo> it = _needDownloadFiles.iterator(); it != null && it.hasNext();)
						        {
									DownloadFileInfo item = it.next();
									
									_downloadFailLength += GetInstance().GetDownloadBytes(item._url);
									
									_fileNumDownloadFail++;
									_fileNumSinceLastCheck++;
									synchronized (_lock_hasDownloadFiles_failure) 
									{
										if (_hasDownloadFiles_failure != null)
										{
											DownloadFileInfo hasDownloadFile = new DownloadFileInfo(item);
											
											_hasDownloadFiles_failure.add(hasDownloadFile);
										}
									}
									
									synchronized (_lock_tag_needDownloadFiles) 
									{
										if (_tag_needDownloadFiles != null)
										{
											TagForNeedDownloadFile tmpTagNeedObj = _tag_needDownloadFiles.get(item._tag);
											if (tmpTagNeedObj != null)
											{
												tmpTagNeedObj.RemoveOne(item);
											}
										}
									}
									
									//发送下载失败消息，通知U3D
									if (_msgType_onDownloadFailure)
									{
										JSONObject jData = new JSONObject();
										
										try
										{
											jData.putOpt("SerialId", item._downloadId);
											jData.putOpt("DownloadPath", item._downloadPath);
											jData.putOpt("DownloadUri", item._url);
											jData.putOpt("ErrorMessage", "disk space is not enough");
										}
										catch (JSONException e) 
										{
											e.printStackTrace();
										}
										
										UnityPlayer.UnitySendMessage("TakeDownload", "OnDownloadFailure", jData.toString());
									}
						        }
								
								if (_needDownloadFiles != null)
								{
									_needDownloadFiles.clear();
								}
							}
						}
					}
				}
				
				//3、检查客户端网络状态
				if (_openNetCheck)
				{
					// The network is checked only when more than _checkNetInterval ms have passed
					// and files remain. Disconnect time grows only from the second failing check
					// in a row: with 5000 ms checks and a 30000 ms limit the total goes 0, 5000
					// and so on up to 35000 at the eighth failing check, which abandons the
					// pending files.
					long currentTime = System.currentTimeMillis();
					long deltaTime = currentTime-_lastCheckClientNetTime;
					if (deltaTime > _checkNetInterval)
					{
						_lastCheckClientNetTime = currentTime;
						
						if (needDownloadFileCount > 0 || downloadingFileCount > 0)
						{
							// An offline check reposts and returns, so no new file starts on that
							// tick; ticks between checks skip this block and still reach the start
							// step.
							if (!NetworkUtils.isNetWorkAvailable(tmpActivity))
							{ 
								MyLog.outSpecial("startDownload_run,aaaaaaaaaaaa,net is not available");
								
								//如果上次检查时网络已经断开，则累计断开时间
								if (!_netAvailableAtLastCheck)
								{
									_timeForClientNetDisconnect += _checkNetInterval;
								}
								
								//网络已经断开
								_netAvailableAtLastCheck = false;				
								
								//网络断开时间超过业务要求时间，停止所有的下载
								if (_timeForClientNetDisconnect > _maxTimeForClientNetDisconnect)
								{
									MyLog.outSpecial("net is disconnect for time:" + _timeForClientNetDisconnect);
									
									//返回网络中断错误
									if (_msgType_onOtherError && !_hasSendOtherErrorMsg_ClientNetDisconnect)
									{
										_hasSendOtherErrorMsg_ClientNetDisconnect = true;
										
										JSONObject json = new JSONObject();
										
										try
										{
											json.putOpt("ErrorType", Constants.OtherErrorType_ClientNetDisconnect);
											json.putOpt("ErrorMessage", "net disconnect too long ");
										}
										catch (JSONException e)
										{
											e.printStackTrace();
										}
										UnityPlayer.UnitySendMessage("TakeDownload", "OnOtherError", json.toString());
									}
									
									//抛弃所有的下载
									synchronized (_lock_needDownloadFiles) 
									{
										if (_needDownloadFiles != null && _needDownloadFiles.size() > 0)
										{
											for (Iterator<DownloadFileInfo> it = _needDownloadFiles.iterator(); it != null && it.hasNext();)
									        {
												DownloadFileInfo item = it.next();
												
												_downloadFailLength += GetInstance().GetDownloadBytes(item._url);
												
												_fileNumDownloadFail++;
												_fileNumSinceLastCheck++;
												synchronized (_lock_hasDownloadFiles_failure) 
												{
													if (_hasDownloadFiles_failure != null)
													{
														DownloadFileInfo hasDownloadFile = new DownloadFileInfo(item);
														
														_hasDownloadFiles_failure.add(hasDownloadFile);
													}
												}
												
												synchronized (_lock_tag_needDownloadFiles) 
												{
													if (_tag_needDownloadFiles != null)
													{
														TagForNeedDownloadFile tmpTagNeedObj = _tag_needDownloadFiles.get(item._tag);
														if (tmpTagNeedObj != null)
														{
															tmpTagNeedObj.RemoveOne(item);
														}
													}
												}
												
												if (_msgType_onDownloadFailure)
												{
													JSONObject jData = new JSONObject();
													
													try
													{
														jData.putOpt("SerialId", item._downloadId);
														jData.putOpt("DownloadPath", item._downloadPath);
														jData.putOpt("DownloadUri", item._url);
														jData.putOpt("ErrorMessage", "net is not available");
													}
													catch (JSONException e) 
													{
														e.printStackTrace();
													}
													
													UnityPlayer.UnitySendMessage("TakeDownload", "OnDownloadFailure", jData.toString());
												}
									        }
											
											if (_needDownloadFiles != null)
											{
												_needDownloadFiles.clear();
											}
										}
									}
								}
								
								if (_startDownload_handler != null)
								{
									_startDownload_handler.postDelayed(_startDownload_run, _mainThreadSleepTime);
								}
								return;
							}
							else//网络正常
							{
								//网络恢复正常，重置网络未连接累计时间
								_timeForClientNetDisconnect = 0;
								
								_netAvailableAtLastCheck = true;
								
								// Without 3G permission a connection that is not Wi-Fi holds back
								// new starts on this tick in the same way.
								if (!_isSupport3G && !NetworkUtils.isWifi(tmpActivity))//当前网络不是Wifi
								{
									MyLog.i("startDownload_run,bbbbbbbbbbbb,net is not wifi");
									if (_startDownload_handler != null)
									{
										_startDownload_handler.postDelayed(_startDownload_run, _mainThreadSleepTime);
									}
									
									return;
								}
							}
						}
					}
				}

				//4、开启新的下载，开始下载后就从needDownloadFiles移除该地址
				synchronized (_lock_needDownloadFiles) 
				{
					if (_needDownloadFiles != null && !_needDownloadFiles.isEmpty())
					{
						// _downloadingNum caps how many files are handed to the service. Every path
						// that takes a file out of _isDownloadingFiles must lower it again, or the
						// queue stalls. The paths that do so are success, final failure, redirect
						// and the remove calls.
						for (Iterator<DownloadFileInfo> it = _needDownloadFiles.iterator(); it != null && it.hasNext() && _downloadingNum < _maxDownloadQueue;)
				        {
							DownloadFileInfo item = it.next();
							if (item != null)
							{
								// Example: with a limit of 2 and one file running, one more is
								// started here. Each file gets ACTION_PRESTART carrying its
								// redirect state and error count; the service's
								// MSG_DOWNLOAD_PRESTART reply then triggers the real start in
								// DownloadHandler.
								Intent prestartIntent = new Intent(tmpActivity, DownloadService.class);
								prestartIntent.setAction("ACTION_PRESTART");
								prestartIntent.putExtra("downloadId", item._downloadId);
								prestartIntent.putExtra("url", item._url);
								prestartIntent.putExtra("isRedirect", item._isRedirect);
								prestartIntent.putExtra("redirectUrl", item._redirectUrl);
								prestartIntent.putExtra("downloadPath", item._downloadPath);
								prestartIntent.putExtra("fileLengthForNotifyBar", item._fileLengthForNotifyBar);
								prestartIntent.putExtra("downloadErrorCount", item._downloadErrorCount);
								prestartIntent.putExtra("tag", item._tag);
								prestartIntent.putExtra("priority", item._priority);
								TakeDownloadEngine.GetInstance().AddServiceCommand(prestartIntent);
								
								MyLog.i("download start000,id: " + item._downloadId + " ,file name:" + item._fileName + ",priority:" + item._priority);
								// This copy is the entry DownloadHandler later finds by URL and
								// updates.
								DownloadFileInfo isDownloadingFile = new DownloadFileInfo(item);
								synchronized (_lock_isDownloadingFiles) 
								{
									if (_isDownloadingFiles != null)
									{
										_isDownloadingFiles.add(isDownloadingFile);
									}
								}
								
								_downloadingNum++;
								
								it.remove();
							}
				        }
					}
				}
				
				//下载监听runnable
				if (_startDownload_handler != null)
				{
					// Every path that reaches here reposts, so DownloadRun keeps ticking after
					// completion until StopDownload or DestroySdk removes it; a thrown exception
					// ends the chain because the catch does not repost.
					_startDownload_handler.postDelayed(_startDownload_run, _mainThreadSleepTime);
				}
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
        }
    }
	
	/**
	 * Handles each report from ReceiveMessage on the handler's thread; entries are found by the
	 * file's original URL, which redirects leave unchanged, so later reports still match.
	 */
	public class DownloadHandler extends Handler 
	{

		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
            {
                // The service has learned the file length: it is stored on the matching
                // in-progress entry and ACTION_START follows with the message's file data and the
                // speed cap. If the file left the list meanwhile, through pause or removal, no
                // start is sent.
                case Constants.MSG_DOWNLOAD_PRESTART:
                {
                	boolean matched = false;
                	synchronized (_lock_isDownloadingFiles) 
    				{
    					if (_isDownloadingFiles != null)
    					{
    						DownloadMessageInfo tmpDMsgInfo = (DownloadMessageInfo)msg.obj;
    						if (_isDownloadingFiles.size() > 0)
    						{
    							for (Iterator<DownloadFileInfo> it = _isDownloadingFiles.iterator(); it != null && it.hasNext();)
    					        {
    								DownloadFileInfo item = it.next();
    								
    								if (item._url.equals(tmpDMsgInfo.fileInfo._url))
									{
    									//更新文件尺寸
    									item._fileLength = tmpDMsgInfo.fileInfo._fileLength;
    									matched = true;
    									break;
									}
    							}
    							
    						    if (!matched)
    						    {
    						    	return;
    						    }
    						    //通知服务开始下载
    							Activity tmpActivity1 = UnityPlayer.currentActivity;
    							// getClass() throws NullPointerException when there is no current
    							// activity, so the command is never sent.
    							tmpActivity1.getClass();//确保当前Activity不为空
    							Intent startIntent = new Intent(tmpActivity1, DownloadService.class);
    							startIntent.setAction("ACTION_START");
    							startIntent.putExtra("downloadId", tmpDMsgInfo.fileInfo._downloadId);
    							startIntent.putExtra("url", tmpDMsgInfo.fileInfo._url);
    							startIntent.putExtra("isRedirect", tmpDMsgInfo.fileInfo._isRedirect);
    							startIntent.putExtra("redirectUrl", tmpDMsgInfo.fileInfo._redirectUrl);
    							startIntent.putExtra("downloadPath", tmpDMsgInfo.fileInfo._downloadPath);
    							startIntent.putExtra("fileLengthForNotifyBar", tmpDMsgInfo.fileInfo._fileLengthForNotifyBar);
    							startIntent.putExtra("downloadErrorCount", tmpDMsgInfo.fileInfo._downloadErrorCount);
    							startIntent.putExtra("tag", tmpDMsgInfo.fileInfo._tag);
    							startIntent.putExtra("priority", tmpDMsgInfo.fileInfo._priority);
    							startIntent.putExtra("fileLength", tmpDMsgInfo.fileInfo._fileLength);
    							startIntent.putExtra("maxBandwidth", _maxBandwidth);
    							TakeDownloadEngine.GetInstance().AddServiceCommand(startIntent);
    						}
    					}
    		    	}
                }
                    break;
	            // Records the starting offset on the matching entry and tells Unity through
	            // OnDownloadStart; the callback goes out even when no entry matched.
	            case Constants.MSG_DOWNLOAD_START:
	            {
                	synchronized (_lock_isDownloadingFiles) 
    				{
    					if (_isDownloadingFiles != null)
    					{
    						DownloadMessageInfo tmpDMsgInfo = (DownloadMessageInfo)msg.obj;
    						
							for (Iterator<DownloadFileInfo> it = _isDownloadingFiles.iterator(); it != null && it.hasNext();)
					        {
								DownloadFileInfo item = it.next();
								if (item._url.equals(tmpDMsgInfo.fileInfo._url))
								{
									//更新已下载尺寸
									item._finished = tmpDMsgInfo.fileInfo._finished;
									break;
								}
					        }
							
							if (tmpDMsgInfo.fileInfo._fileLength > 0)
							{
								long percent = tmpDMsgInfo.fileInfo._finished*100/tmpDMsgInfo.fileInfo._fileLength;
							}
							
							//发送开始下载消息，通知U3D
							if (_msgType_onDownloadStart)
							{
								JSONObject jData = new JSONObject();
								
								try
								{
									jData.putOpt("SerialId", tmpDMsgInfo.fileInfo._downloadId);
									jData.putOpt("DownloadPath", tmpDMsgInfo.fileInfo._downloadPath);
									jData.putOpt("DownloadUri", tmpDMsgInfo.fileInfo._url);
									jData.putOpt("CurrentLength", tmpDMsgInfo.fileInfo._finished);
								}
								catch (JSONException e) 
								{
									e.printStackTrace();
								}
								
								UnityPlayer.UnitySendMessage("TakeDownload", "OnDownloadStart", jData.toString());
							}
    					}
    				}
	            }
                    break;
                // Byte updates land on the matching entry, where the one-second sum in DownloadRun
                // reads them.
                case Constants.MSG_DOWNLOAD_UPDATE:
                	synchronized (_lock_isDownloadingFiles) 
    				{
    					if (_isDownloadingFiles != null)
    					{
    						//更新已下载字节数
    						DownloadMessageInfo tmpDMsgInfo = (DownloadMessageInfo)msg.obj;
    						
							for (Iterator<DownloadFileInfo> it = _isDownloadingFiles.iterator(); it != null && it.hasNext();)
					        {
								DownloadFileInfo item = it.next();
								
								if (item._url.equals(tmpDMsgInfo.fileInfo._url))
								{
									//更新已下载尺寸
									item._finished = tmpDMsgInfo.fileInfo._finished;
									break;
								}
					        }
							
							long downloadPaused = (tmpDMsgInfo.fileInfo._fileLength);
							
							//发送更新下载消息，通知U3D
							if (_msgType_onDownloadUpdate)
							{
								JSONObject jData = new JSONObject();
								
								try
								{
									jData.putOpt("SerialId", tmpDMsgInfo.fileInfo._downloadId);
									jData.putOpt("DownloadPath", tmpDMsgInfo.fileInfo._downloadPath);
									jData.putOpt("DownloadUri", tmpDMsgInfo.fileInfo._url);
									jData.putOpt("CurrentLength", tmpDMsgInfo.fileInfo._finished);
								}
								catch (JSONException e) 
								{
									e.printStackTrace();
								}
								
								UnityPlayer.UnitySendMessage("TakeDownload", "OnDownloadUpdate", jData.toString());
							}
							
    					}
    				}
                    break;
                // A success counts the entry's full _fileLength rather than the bytes the message
                // reports, frees the queue slot, copies the entry to the success list, leaves its
                // tag tracker, lowers the estimated free disk space, and sends ACTION_FINISH
                // before telling Unity.
                case Constants.MSG_DOWNLOAD_SUCCESS:
                {
                	//下载成功
                	synchronized (_lock_isDownloadingFiles) 
    				{
    					if (_isDownloadingFiles != null)
    					{
    						DownloadMessageInfo tmpDMsgInfo = (DownloadMessageInfo)msg.obj;
    						
							for (Iterator<DownloadFileInfo> it = _isDownloadingFiles.iterator(); it != null && it.hasNext();)
					        {
								DownloadFileInfo item = it.next();
								if (item != null && item._url.equals(tmpDMsgInfo.fileInfo._url))
								{
									_downloadSuccessLength += item._fileLength;
									
									_fileNumDownloadSuccess++;
									_fileNumSinceLastCheck++;
									
									_downloadingNum--;
									
									synchronized (_lock_hasDownloadFiles_success) 
									{
										if (_hasDownloadFiles_success != null)
										{
											DownloadFileInfo newItem = new DownloadFileInfo(item);
											_hasDownloadFiles_success.add(newItem);
										}
									}
									
									//将其从_tag_needDownloadFiles中删除
									synchronized (_lock_tag_needDownloadFiles) 
									{
										if (_tag_needDownloadFiles != null)
										{
											TagForNeedDownloadFile tmpTagNeedObj = _tag_needDownloadFiles.get(item._tag);
											if (tmpTagNeedObj != null)
											{
												tmpTagNeedObj.RemoveOne(item);
											}
										}
									}
									
									it.remove();
									
									_freeDiskSpace -= item._fileLength;
									
									if (tmpDMsgInfo.fileInfo._isRedirect)
									{
										MyLog.i("302 file,download success,id: " + tmpDMsgInfo.fileInfo._downloadId + " ,file name:" + tmpDMsgInfo.fileInfo._fileName + ",length:" + tmpDMsgInfo.fileInfo._finished + ",priority:" + tmpDMsgInfo.fileInfo._priority);
									}
									
									//通知服务该文件下载完成
									Activity tmpActivity = UnityPlayer.currentActivity;
									tmpActivity.getClass();//确保当前Activity不为空
									Intent finishIntent = new Intent(tmpActivity, DownloadService.class);
									finishIntent.setAction("ACTION_FINISH");
									finishIntent.putExtra("url", tmpDMsgInfo.fileInfo._url);
									TakeDownloadEngine.GetInstance().AddServiceCommand(finishIntent);
									
									//发送下载成功消息，通知U3D
									if (_msgType_onDownloadSuccess)
									{
										JSONObject jData = new JSONObject();
										
										try
										{
											jData.putOpt("SerialId", tmpDMsgInfo.fileInfo._downloadId);
											jData.putOpt("DownloadPath", tmpDMsgInfo.fileInfo._downloadPath);
											jData.putOpt("DownloadUri", tmpDMsgInfo.fileInfo._url);
											jData.putOpt("CurrentLength", tmpDMsgInfo.fileInfo._finished);
										}
										catch (JSONException e) 
										{
											e.printStackTrace();
										}
										
										UnityPlayer.UnitySendMessage("TakeDownload", "OnDownloadSuccess", jData.toString());
									}
								}
					        }
    					}
    		    	}
                }
                    break;
                // The entry leaves the in-progress list and frees its slot first, and errorType 1
                // also sends ACTION_FINISH. The error count comes from the report: below
                // _retryCountWhenDownloadFailure a copy goes back to the end of the pending list,
                // otherwise the file is abandoned. With the default limit of 1, a report with
                // count 0 is retried and one with count 1 is abandoned.
                case Constants.MSG_DOWNLOAD_FAILURE:
                {
                	//下载失败
                	synchronized (_lock_isDownloadingFiles) 
    				{
    					if (_isDownloadingFiles != null)
    					{
    						DownloadMessageInfo tmpDMsgInfo = (DownloadMessageInfo)msg.obj;
    						
    						for (Iterator<DownloadFileInfo> it = _isDownloadingFiles.iterator(); it != null && it.hasNext();)
					        {
								DownloadFileInfo item = it.next();
								if (item != null && item._url.equals(tmpDMsgInfo.fileInfo._url))
								{
		                            _downloadingNum--;
		        					it.remove();
		        					
	                            	if (tmpDMsgInfo.errorType == 1)
	                            	{
	                            		Activity tmpActivity = UnityPlayer.currentActivity;
	                            		tmpActivity.getClass();//确保当前Activity不为空
	                            		Intent stopIntent = new Intent(tmpActivity, DownloadService.class);
	                					stopIntent.setAction("ACTION_FINISH");
	                					stopIntent.putExtra("url", tmpDMsgInfo.fileInfo._url);
	                					TakeDownloadEngine.GetInstance().AddServiceCommand(stopIntent);
	                            	}
	                            	
                        			item._downloadErrorCount = tmpDMsgInfo.fileInfo._downloadErrorCount;
                        			
                        			//失败次数未超过重试次数，重新放入需要下载列表
                        			if (item._downloadErrorCount<_retryCountWhenDownloadFailure)
                        			{
                                    	MyLog.i("download fail count " + (item._downloadErrorCount) +" < " + _retryCountWhenDownloadFailure +  ", download id: " + tmpDMsgInfo.fileInfo._downloadId + ", file name:" + tmpDMsgInfo.fileInfo._fileName);
                                    	synchronized (_lock_needDownloadFiles) 
                        		    	{
                            				if (_needDownloadFiles != null)
                            				{
                            					DownloadFileInfo obj = new DownloadFileInfo(item);
                            					_needDownloadFiles.add(obj);
                            				}
                        		    	}
                        			}
                        			else//已经超过最大允许值，放弃下载
                        			{
                            			//该文件下载失败的字节数
                            			long downloadBytes = GetInstance().GetDownloadBytes(item._url);
                            			// The written bytes come from LocalData, so a partial
                            			// download still counts toward the failed total.
                            			_downloadFailLength += downloadBytes;
                            			
                            			_fileNumDownloadFail++;
                            			_fileNumSinceLastCheck++;
                            			synchronized (_lock_hasDownloadFiles_failure) 
                		    			{
                                			if (_hasDownloadFiles_failure != null)
                                			{
                            					DownloadFileInfo newItem = new DownloadFileInfo(item);
                                				_hasDownloadFiles_failure.add(newItem);
                                			}
                			    		}
                            			
                            			//将其从_tag_needDownloadFiles中删除
                            			synchronized (_lock_tag_needDownloadFiles) 
                        				{
                            				if (_tag_needDownloadFiles != null)
                            				{
                            					TagForNeedDownloadFile tmpTagNeedObj = _tag_needDownloadFiles.get(item._tag);
                            					if (tmpTagNeedObj != null)
                            					{
                            						tmpTagNeedObj.RemoveOne(item);
                            					}
                            				}
                        				}
                            			
                            			MyLog.i("download fail count >= _retryCountWhenDownloadFailure,remove it,id: " + tmpDMsgInfo.fileInfo._downloadId + " ,file name:" + tmpDMsgInfo.fileInfo._fileName);
                            			
                            			//发送下载失败消息，通知U3D
                            			if (_msgType_onDownloadFailure)
                            			{
                            				JSONObject jData = new JSONObject();
                            				
                            				try
                            				{
                            					jData.putOpt("SerialId", tmpDMsgInfo.fileInfo._downloadId);
                            					jData.putOpt("DownloadPath", tmpDMsgInfo.fileInfo._downloadPath);
                            					jData.putOpt("DownloadUri", tmpDMsgInfo.fileInfo._url);
                            					jData.putOpt("ErrorMessage", tmpDMsgInfo.errorTips);
                            				}
                            				catch (JSONException e) 
                            				{
                            					e.printStackTrace();
                            				}
                            				
                            				UnityPlayer.UnitySendMessage("TakeDownload", "OnDownloadFailure", jData.toString());
                            			}
                        			}
                        			
                        			// Stopping at the first match means one report changes one
                        			// entry.
                        			break;
								}
					        }
    					}
    		    	}
                }
                    break;
                // The entry takes the redirect address, a copy goes to the end of the pending list
                // and the slot is freed; DownloadRun later sends ACTION_PRESTART with isRedirect
                // and redirectUrl, while _url keeps the original so reports still match.
                case Constants.MSG_DOWNLOAD_REDICT:
                {
                	//重定向，带上重定向地址重新放入需要下载列表
                	synchronized (_lock_isDownloadingFiles) 
    				{
    					if (_isDownloadingFiles != null)
    					{
    						DownloadMessageInfo tmpDMsgInfo = (DownloadMessageInfo)msg.obj;
    						if (_isDownloadingFiles.size() > 0)
    						{
    							for (Iterator<DownloadFileInfo> it = _isDownloadingFiles.iterator(); it != null && it.hasNext();)
    					        {
    								DownloadFileInfo item = it.next();
    								if (item != null && item._url.equals(tmpDMsgInfo.fileInfo._url))
    								{
    									item._isRedirect = tmpDMsgInfo.fileInfo._isRedirect;
    									item._redirectUrl = tmpDMsgInfo.fileInfo._redirectUrl;
    									
    									DownloadFileInfo redirectFile = new DownloadFileInfo(item);
    									if (_needDownloadFiles != null)
    									{
    										_needDownloadFiles.add(redirectFile);
    									}
    									
    									_downloadingNum--;
    									it.remove();
    									
    									break;
    								}
    					        }
    						}
    					}
    		    	}
                }
                    break;
                default:
                    break;
            }
		}
	}
	
	
}
