/*
 * Runs downloads as an Android service: it keeps one DownloadTask per URL and changes them through
 * action strings passed to AddCommand or onStartCommand. ACTION_PRESTART runs an InitThread on the
 * engine, which probes the URL with a GET and reports a redirect, failure, zero-length success or
 * a prestart with the file length back to TakeDownloadEngine. ACTION_START creates and starts a
 * task; the pause, stop, remove, finish and sleep actions act on stored tasks. A Handler tick
 * runnable calls tick on every task and reposts itself until it is stopped. Two static locks guard
 * the task map and the tick handler, and onCreate must run before AddCommand touches the map.
 */
package com.zenlanor.takedownload;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadService extends Service {

	/**
	 * Set only after AttachNotification succeeds; both command paths check it, so the notification
	 * is shown and startForeground is called once per service instance.
	 */
	private boolean           _hasAttachNotification = false;
	
	/**
	 * Keyed by the request URL (fileInfo._url), with insertion order kept; it is null before
	 * onCreate and after onDestroy.
	 */
	private Map<String, DownloadTask> _tasks = null;
	/**
	 * Static, so the lock is shared by every instance of the service, not just this one.
	 */
	private static Object             _lock_tasks = new Object();
	
	private Handler         _tick_handler = null;
	/**
	 * A DownloadServiceRun that reposts itself on _tick_handler after each tick.
	 */
	private Runnable        _tick_run = null;
	private static Object   _lock_tick_handler = new Object();

	@Override
	public IBinder onBind(Intent intent) {
		// A new binder is made per bind, but its getService always returns this same service
		// instance.
		return new DownloadBinder();
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		MyLog.i("DownloadService::onCreate");

	    _hasAttachNotification = false;
	    
	    _tasks = new LinkedHashMap<String, DownloadTask>();

	    // Handler() binds to the looper of the calling thread; onCreate runs on the main thread,
	    // so every tick runs there.
	    _tick_handler = new Handler();
	    _tick_run = new DownloadServiceRun();
	}
	
	@Override
	public void onDestroy() {

		super.onDestroy();
		
		MyLog.i("DownloadService::onDestroy");
		
		// The tick chain is stopped first; nulling the fields makes DownloadServiceRun skip its
		// repost, so no tick reaches a task that is being paused.
		synchronized(_lock_tick_handler) {
		    if (_tick_handler != null) {
		    	_tick_handler.removeCallbacks(_tick_run);
		    	_tick_handler = null;
		    	_tick_run = null;
		    }
		}
		
		// Each task is paused before the map is dropped.
		synchronized(_lock_tasks) {
		    if (_tasks != null) {
		    	for (DownloadTask task : _tasks.values()) {
		    		if (task != null) {
		    			task.pause();
		    		}
		    	}
		    	_tasks.clear();
		    	_tasks = null;
		    }
		}
		
		  // stopForeground is limited to API 26+, matching AttachNotification, which calls
		  // startForeground only on 26+; any Throwable here is only logged, so teardown still
		  // completes.
		  try {
			  if(android.os.Build.VERSION.SDK_INT >= 26) {
			    	stopForeground(true);
			    }
			  
			  NotificationHelper.getInstance().cancelUpdateNotification();
		  }
		  catch(Throwable e) {
			  MyLog.i("-------DownloadService::onDestroy exception-------");
			  e.printStackTrace();
		  }
		
	}
	
    /**
     * 第一次绑定通知，此时步骤为：初始化通知、showUpdateNotification、startForeground
     */
    public void AttachNotification() {
    	// Creates the notification only if none exists, then shows it, then promotes the service
    	// with id 1; if any step throws, the flag stays false and the next attach action retries.
    	MyLog.i("DownloadService::AttachNotification start");
    	try {
    	    if(NotificationHelper.getInstance().getUpdateNotification() == null){
    	    	NotificationHelper.getInstance().initUpdateNotification();
   		    }
    	    
  		    NotificationHelper.getInstance().showUpdateNotification();
    	    // The notification is read again because initUpdateNotification may not have produced
    	    // one, and startForeground needs a non-null notification.
    	    if(Build.VERSION.SDK_INT >= 26 && NotificationHelper.getInstance().getUpdateNotification() != null) {
  		        startForeground(1, NotificationHelper.getInstance().getUpdateNotification());
  		    }
    	    
  		    _hasAttachNotification = true;
	    }
	    catch(Throwable e) {
	    	MyLog.outSpecial("DownloadService::AttachNotification exception,e:" + e.toString());
	    	e.printStackTrace();
	    }
    	
    	MyLog.i("DownloadService::AttachNotification end");
    }

	/**
	 * This handles only the start and attach actions; all other actions reach the service through
	 * AddCommand, which a bound client can call through DownloadBinder.getService.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		  try {
			  if (intent != null){
				  if("ACTION_START_SERVICE".equals(intent.getAction())) {
					  MyLog.i("TakeDownload", "DownloadService::onStartCommand::ACTION_START_SERVICE");
				  }
				  else if("ACTION_ATTACH_NOTIFICATION".equals(intent.getAction())) {
					  MyLog.i("TakeDownload", "DownloadService::onStartCommand:ACTION_ATTACH_NOTIFICATION");

					  if(!_hasAttachNotification) {
					      AttachNotification();
					  }
				  }
			  }
		  }
		  catch(Throwable e) {
			  MyLog.i("-------DownloadService::onStartCommand-------");
			  e.printStackTrace();
		  }
		  
		  
		  // Reached even when the intent is null or the handling above threw.
		  return selfStartCommand(intent,flags,startId);
	    }
	 
	private int selfStartCommand(Intent intent, int flags, int startId){
		   onStart(intent, startId);
	       // START_REDELIVER_INTENT makes the system restart the service after its process is
	       // killed and deliver the last intent again.
	       return START_REDELIVER_INTENT;
	}
	
	/**
	 * Null intents and unknown actions do nothing; any Throwable is logged so that one bad command
	 * does not escape to the caller.
	 */
	public void AddCommand(Intent intent) {
		if(intent == null) {
			return;
		}
		
		try {
			if("ACTION_ATTACH_NOTIFICATION".equals(intent.getAction())) {
				MyLog.i("DownloadService::AddCommand:ACTION_ATTACH_NOTIFICATION");

				if(!_hasAttachNotification) {
					AttachNotification();
				}
			} else if("ACTION_START_TICK".equals(intent.getAction())) {
				synchronized(_lock_tick_handler) {
					  if(_tick_handler != null && _tick_run != null) {
						  // Removing the pending tick before posting with zero delay means
						  // repeated start-tick commands leave a single tick chain instead of
						  // several.
						  _tick_handler.removeCallbacks(_tick_run);
						  _tick_handler.postDelayed(_tick_run, 0);
					  }
				}
			} else if("ACTION_STOP_TICK".equals(intent.getAction())) {
				synchronized(_lock_tick_handler) {
					  if(_tick_handler != null && _tick_run != null) {
						  _tick_handler.removeCallbacks(_tick_run);
					  }
				}
			} else if("ACTION_PRESTART".equals(intent.getAction())) {
				// Missing extras fall back to 0, false or null; fileLength is passed as 0 because
				// InitThread learns it from the response.
				int downloadId = intent.getIntExtra("downloadId",0);
				String url = intent.getStringExtra("url");
				boolean isRedirect = intent.getBooleanExtra("isRedirect",false);
				String redirectUrl = intent.getStringExtra("redirectUrl");
				String downloadPath = intent.getStringExtra("downloadPath");

				long fileLengthForNotifyBar = intent.getLongExtra("fileLengthForNotifyBar",0);
				int downloadErrorCount = intent.getIntExtra("downloadErrorCount", 0);
				String tag = intent.getStringExtra("tag");
				int priority = intent.getIntExtra("priority",0);

				DownloadFileInfo fileInfo = new DownloadFileInfo(downloadId,url,isRedirect,redirectUrl, downloadPath
						,fileLengthForNotifyBar,tag,priority,0,0,downloadErrorCount);

				// The probe thread is handed to the engine and is not stored in _tasks; it reports
				// only through ReceiveMessage.
				InitThread initThread = new InitThread(fileInfo);
				TakeDownloadEngine.GetInstance().ExecuteThread(initThread);
			} else if("ACTION_START".equals(intent.getAction())) {
				int downloadId = intent.getIntExtra("downloadId",0);
				String url = intent.getStringExtra("url");
				boolean isRedirect = intent.getBooleanExtra("isRedirect",false);
				String redirectUrl = intent.getStringExtra("redirectUrl");
				String downloadPath = intent.getStringExtra("downloadPath");

				long fileLengthForNotifyBar = intent.getLongExtra("fileLengthForNotifyBar",0);
				int downloadErrorCount = intent.getIntExtra("downloadErrorCount", 0);
				String tag = intent.getStringExtra("tag");
				int priority = intent.getIntExtra("priority",0);
				
				long fileLength = intent.getLongExtra("fileLength",0);
				int maxBandwidth = intent.getIntExtra("maxBandwidth",0);
				DownloadFileInfo fileInfo = new DownloadFileInfo(downloadId,url,isRedirect,redirectUrl, downloadPath
						,fileLengthForNotifyBar,tag,priority,fileLength,0,downloadErrorCount);
				
				// The task starts before the lock is taken; an existing task for the same URL is
				// then paused and replaced, so the map holds at most one task per URL.
				DownloadTask task = new DownloadTask(fileInfo, maxBandwidth);
				task.download();
				
				synchronized(_lock_tasks) {
					if(_tasks.containsKey(fileInfo._url)) {
						DownloadTask oldTask = _tasks.remove(fileInfo._url);
						if(oldTask != null) {
							oldTask.pause();
						}
					}
					
					_tasks.put(fileInfo._url, task);
				}

			} else if("ACTION_PAUSE".equals(intent.getAction())) {
				String url = intent.getStringExtra("url");
				
				// Pausing keeps the entry, so ticks still reach the task and a later ACTION_START
				// replaces it.
				synchronized(_lock_tasks) {
					DownloadTask task = _tasks.get(url);
					if(task != null) {
						task.pause();
					}
				}
			} else if("ACTION_PAUSE_ALL".equals(intent.getAction())) {
				// Every task is paused but its entry is kept.
				synchronized(_lock_tasks) {
					if(!_tasks.isEmpty()) {
						Iterator<Map.Entry<String, DownloadTask>> it = _tasks.entrySet().iterator();
	                    while(it.hasNext()) {
	                    	Map.Entry<String, DownloadTask> entry = it.next();
	                    	
	                    	DownloadTask task = entry.getValue();
	                    	if(task != null) {
	                    		task.pause();
	                    	}
	                    }
					}
				}
			} else if("ACTION_STOP".equals(intent.getAction())) {
				String url = intent.getStringExtra("url");
				
				synchronized(_lock_tasks) {
					DownloadTask task = _tasks.get(url);
					if(task != null) {
						task.pause();
						_tasks.remove(url);
					}
				}
			} else if("ACTION_STOP_ALL".equals(intent.getAction())) {
				// Every task is paused before the map is emptied, so no task keeps running without
				// an entry.
				synchronized(_lock_tasks) {
					if(!_tasks.isEmpty()) {
						Iterator<Map.Entry<String, DownloadTask>> it = _tasks.entrySet().iterator();
	                    while(it.hasNext()) {
	                    	Map.Entry<String, DownloadTask> entry = it.next();
	                    	
	                    	DownloadTask task = entry.getValue();
	                    	if(task != null) {
	                    		task.pause();
	                    	}
	                    }
					}
					_tasks.clear();
				}
			} else if("ACTION_REMOVE".equals(intent.getAction())) {
				int downloadId = intent.getIntExtra("downloadId",0);
				String url = intent.getStringExtra("url");
				String downloadPath = intent.getStringExtra("downloadPath");
				
				// Pauses and drops the task for this URL in the same way as ACTION_STOP.
				synchronized(_lock_tasks) {
					DownloadTask task = _tasks.get(url);
					if(task != null) {
						task.pause();
						_tasks.remove(url);
					}
				}
				
			} else if("ACTION_FINISH".equals(intent.getAction())) {
				String url = intent.getStringExtra("url");
				
				synchronized(_lock_tasks) {
					DownloadTask task = _tasks.get(url);
					// Finished tasks get clear() instead of pause() before they are dropped.
					if(task != null) {
						task.clear();
						_tasks.remove(url);
					}
				}
			} else if("ACTION_STOPFOREGROUND".equals(intent.getAction())) {
				  // _hasAttachNotification stays true here, so a later attach action does not show
				  // the notification again.
				  if(android.os.Build.VERSION.SDK_INT >= 26) {
				    	stopForeground(true);
				    }
				  
				  NotificationHelper.getInstance().cancelUpdateNotification();
			}
			else if("ACTION_START_SLEEP".equals(intent.getAction())) {
				// With no extra the sleep time is 0, and that is passed to every task's sleep.
				long sleepTime = intent.getLongExtra("sleepTime", 0);
				
				synchronized(_lock_tasks) {
					if(!_tasks.isEmpty()) {
						Iterator<Map.Entry<String, DownloadTask>> it = _tasks.entrySet().iterator();
	                    while(it.hasNext()) {
	                    	Map.Entry<String, DownloadTask> entry = it.next();
	                    	
	                    	DownloadTask task = entry.getValue();
	                    	if(task != null) {
	                    		task.sleep(sleepTime);
	                    	}
	                    }
					}
				}
			}
			else if("ACTION_STOP_SERVICE".equals(intent.getAction())) {
				MyLog.i("TakeDownload","ACTION_STOP_SERVICE");
				// stopSelf leads to onDestroy, which stops ticking and pauses every task.
				stopSelf();
				
			}
		}
		catch(Throwable e) {
			MyLog.i("-------DownloadService::AddCommand-------");
			e.printStackTrace();
		}
		
	}
	
	//初始化线程类
	class InitThread extends Thread {

		/**
		 * run changes this object (redirect fields, error count, length), and each message carries
		 * a new DownloadFileInfo copy taken after the change.
		 */
		private DownloadFileInfo _fileInfo = null;

		public InitThread(DownloadFileInfo fileInfo) {
			this._fileInfo = fileInfo;
		}
		
		public void run() {

			HttpURLConnection conn = null;			
			try {
				URL url = null;
				// Uses the redirect URL once one is recorded, otherwise the original; if the
				// chosen URL is null, the thread returns without sending any message.
				if(_fileInfo._isRedirect)
				{
					if(_fileInfo._redirectUrl != null){
						url = new URL(_fileInfo._redirectUrl);
					}
					else {
						return;
					}
				}
				else {
					if(_fileInfo._url != null) {
					    url = new URL(_fileInfo._url);
					}
					else {
						return;
					}
				}
				
				conn = (HttpURLConnection)url.openConnection();
				// HttpURLConnection does not follow redirects that switch protocol, such as http
				// to https, so a 302 can still reach the check below.
				conn.setInstanceFollowRedirects(true);
				// The engine timeout is in seconds; for example, 30 becomes 30000 ms for both
				// connect and read.
				int httpTimeout = TakeDownloadEngine.GetInstance().GetHttpTimeout()*1000;
				conn.setConnectTimeout(httpTimeout);
				conn.setReadTimeout(httpTimeout);
				
				conn.setRequestMethod("GET");
                // Asking for identity encoding keeps Content-Length equal to the number of bytes
                // that will be written to disk.
                conn.setRequestProperty("Accept-Encoding", "identity");
                
				int code = conn.getResponseCode();
				
				// A 302 records the Location target and reports MSG_DOWNLOAD_REDICT; other 3xx
				// codes fall into the final else branch as failures.
				if(code == 302) {
					_fileInfo._isRedirect = true;
					
					_fileInfo._redirectUrl = conn.getHeaderField("Location");
					
					g_302Counter++;
					
					MyLog.i("302 counter:" + g_302Counter + ",old url:" + _fileInfo._url + ",new url:" + _fileInfo._redirectUrl);
					
					DownloadFileInfo fileInfo = new DownloadFileInfo(_fileInfo);
			    	DownloadMessageInfo info = new DownloadMessageInfo();
			    	info.fileInfo = fileInfo;
					TakeDownloadEngine.GetInstance().ReceiveMessage(Constants.MSG_DOWNLOAD_REDICT,info);
					return;
				}
				else if(code == 404) {
					MyLog.outSpecial("DownloadService22222, http not found:,code:" + code);
					
					// The count is raised on the shared _fileInfo before the copy, so the message
					// carries the new value; it starts from the intent's downloadErrorCount.
					_fileInfo._downloadErrorCount++;
					
					DownloadFileInfo fileInfo = new DownloadFileInfo(_fileInfo);
			    	DownloadMessageInfo info = new DownloadMessageInfo();
			    	info.fileInfo = fileInfo;
			    	info.errorTips = "DownloadService,http not found";
			    	info.errorType = 0;
					TakeDownloadEngine.GetInstance().ReceiveMessage(Constants.MSG_DOWNLOAD_FAILURE,info);
					return;
				}
				else if(code == 200) {
					long fileLength = 0;
					
					// getContentLengthLong is available from API 24; the int version returns -1
					// when the header is missing or the length exceeds Integer.MAX_VALUE.
					if(android.os.Build.VERSION.SDK_INT >= 24) {
						fileLength = conn.getContentLengthLong();
					}
					else {
						fileLength = conn.getContentLength();
					}

					// A negative length means the length is unknown (for example, no header), and
					// this is reported as a failure.
					if(fileLength < 0){
						MyLog.outSpecial("DownloadService,InitThread:run,file length < 0, error,exit,url:"+ _fileInfo._url);
						
						_fileInfo._downloadErrorCount++;
						
						DownloadFileInfo fileInfo = new DownloadFileInfo(_fileInfo);
				    	DownloadMessageInfo info = new DownloadMessageInfo();
				    	info.fileInfo = fileInfo;
				    	info.errorTips = "DownloadService:file length < 0";
				    	info.errorType = 0;
						TakeDownloadEngine.GetInstance().ReceiveMessage(Constants.MSG_DOWNLOAD_FAILURE,info);

						return;
					}

					// The result of mkdirs is not checked; a failure would surface as an exception
					// when the file is opened.
					File dir = new File(_fileInfo._relativePath);
					
					if(!dir.exists()) {
						dir.mkdirs();
					}
					
					_fileInfo._fileLength = fileLength;
					
					//获取文件长度为0的，直接发出完成消息
					if(_fileInfo._fileLength == 0) {
						// For a zero-byte file an empty file is created and success is reported
						// straight away, without the prestart step.
						File file = new File(_fileInfo._downloadPath);
						RandomAccessFile randOut = new RandomAccessFile(file,"rwd");
						
						randOut.setLength(_fileInfo._fileLength);
					    randOut.close();
					    
					    DownloadFileInfo fileInfo = new DownloadFileInfo(_fileInfo);
				    	DownloadMessageInfo info = new DownloadMessageInfo();
				    	info.fileInfo = fileInfo;
						TakeDownloadEngine.GetInstance().ReceiveMessage(Constants.MSG_DOWNLOAD_SUCCESS,info);
					}
					else {
						// For a positive length, the prestart message carries it in the copy's
						// _fileLength.
						DownloadFileInfo fileInfo = new DownloadFileInfo(_fileInfo);
				    	DownloadMessageInfo info = new DownloadMessageInfo();
				    	info.fileInfo = fileInfo;
						TakeDownloadEngine.GetInstance().ReceiveMessage(Constants.MSG_DOWNLOAD_PRESTART,info);
					}
				}
				else {
					// Covers every other status, such as 5xx or a 301.
					MyLog.outSpecial("DownloadService3333333,other code:" + code);
					
					_fileInfo._downloadErrorCount++;
					
					DownloadFileInfo fileInfo = new DownloadFileInfo(_fileInfo);
			    	DownloadMessageInfo info = new DownloadMessageInfo();
			    	info.fileInfo = fileInfo;
			    	info.errorTips = "DownloadService,http other code:" + code;
			    	info.errorType = 0;
					TakeDownloadEngine.GetInstance().ReceiveMessage(Constants.MSG_DOWNLOAD_FAILURE,info);
					return;
				}
				
			} catch(Throwable e) {
				
				MyLog.outSpecial("DownloadService1111111111 exception, e:" + e.toString());
				// Exceptions (bad URL, timeout, I/O) also count as a download error and are
				// reported as MSG_DOWNLOAD_FAILURE.
				_fileInfo._downloadErrorCount++;
				
				DownloadFileInfo fileInfo = new DownloadFileInfo(_fileInfo);
		    	DownloadMessageInfo info = new DownloadMessageInfo();
		    	info.fileInfo = fileInfo;
		    	info.errorTips = "download exception in DownloadService:" + e.getMessage();
				info.errorType = 0;
				TakeDownloadEngine.GetInstance().ReceiveMessage(Constants.MSG_DOWNLOAD_FAILURE,info);
					
				e.printStackTrace();
			}
			finally {
				// Runs on every path that opened a connection, including the early returns.
				if(conn != null) {
					conn.disconnect();
				}
			}
			
			// The thread was built without a Runnable target, so Thread.run does nothing here.
			super.run();
		}

	}
	
	public class DownloadBinder extends Binder {
			
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	/**
	 * Ticks every task while holding the task lock, then reposts itself after the engine's service
	 * sleep time; the repost is skipped once onDestroy has nulled the handler.
	 */
	class DownloadServiceRun implements Runnable  {
		@Override
		public void run() {
			synchronized(_lock_tasks) {
				if(_tasks != null && !_tasks.isEmpty()) {
					  for(Map.Entry<String,DownloadTask> entry:_tasks.entrySet()) {
						  DownloadTask task = entry.getValue();
						  if(task != null) {
							  task.tick();
						  }
					  }
				}	  
			}

			synchronized(_lock_tick_handler) {
			        if(_tick_handler != null && _tick_run != null) {
			    	    _tick_handler.postDelayed(_tick_run, TakeDownloadEngine.GetInstance().GetServiceSleepTime());
			        }
			}
			
		}
	}
	
	/**
	 * This counter is per instance and is only written in log lines; InitThreads update it without
	 * a lock.
	 */
	int g_302Counter = 0;
}
