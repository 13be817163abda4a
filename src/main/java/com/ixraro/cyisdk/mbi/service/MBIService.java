/*
 * Runs the analytics service that a bound client drives through MyBinder. The first start call
 * does one-time setup gated by stored flags, logs the SDK start and polls for the finish callback.
 * Every start call also ensures a repeating timer that queues a log upload while the app is in the
 * foreground and the screen flag is clear. onDestroy cancels the timers, uploads once more and
 * clears the shared start time.
 */
package com.ixraro.cyisdk.mbi.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.mbi.manager.MBIServiceManager;
import com.ixraro.cyisdk.mbi.util.FileUtils;
import com.ixraro.cyisdk.mbi.util.SPUtils;
import com.ixraro.cyisdk.mbi.util.SystemUtils;
import com.ixraro.cyisdk.mbi.util.UploadUtils;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

public class MBIService extends Service {
    private final MBILog log = MBILog.getInstance();

    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private Timer mMBICallBackTimer = null;
    private TimerTask mMBICallBackTimerTask = null;
    private int mCount = 1;
    /**
     * Keeps the one-time setup in start from running twice in this service instance; nothing
     * resets it.
     */
    private boolean isStart = false;

    /**
     * Each upload tick rewrites isHome from the foreground check, while isScreen changes only
     * through setScreen; if either is true, that tick skips its upload.
     */
    private boolean isHome = false;
    private boolean isScreen = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        log.d("MBIService onCreate");
        super.onCreate();
    }

    /**
     * 启动Service
     */
    public void start() {
        if(!isStart){
            // The directory step runs only while the stored create-dir value is empty: existing
            // internal and external game directories are deleted, fresh log directories are made,
            // then the value is set so later starts skip this step.
            String createDirSP=SPUtils.getCreateDirSP(MBIService.this);
            if(TextUtils.isEmpty(createDirSP)){
                if(FileUtils.isExistDir(MBIConstant.DIR.MEMORY_MBI_GAME_DIR)){
                    FileUtils.RecursionDeleteFile(new File(MBIConstant.DIR.MEMORY_MBI_GAME_DIR));
                }
                if(FileUtils.isExistDir(MBIConstant.DIR.SDCARD_MBI_GAME_DIR)){
                    FileUtils.RecursionDeleteFile(new File(MBIConstant.DIR.SDCARD_MBI_GAME_DIR));
                }
                createMemoryAndSDCardDir();
                SPUtils.setCreateDirSP(MBIService.this, "succeed");
            }
            log.d("DeviceId:" + SystemUtils.getDeviceId(MBIService.this));
            String activeSP=SPUtils.getActiveSP(MBIService.this);
            // The activation log prints only while the active value is empty, and the value is
            // stored right after, so it prints once.
            if(TextUtils.isEmpty(activeSP)){
                MBILogManager.printActiveLog(this);
                //设置当前激活sp缓存
                SPUtils.setActiveSP(MBIService.this,"succeed");
            }
            // The start time is written to the shared MBILogManager field before the start log
            // prints; onDestroy sets it back to 0.
            MBILogManager.startTime = System.currentTimeMillis();
            MBILogManager.printSDKStartLog(this);
            MBILogManager.printAdwordsLog(this);
            isStart = true;
            startMBICallBackTimer();
        }

        // This call sits outside the guard, so every start call reaches startTimer, which builds
        // the upload schedule only once.
        startTimer();
    }

    /**
     * SDK完成回调
     */
    public void startMBICallBackTimer() {
        // Polls every 100 ms, starting with no delay, until a finish callback is registered, then
        // posts onFinished to the main thread and cancels its own timer, so this timer delivers
        // onFinished once.
        mMBICallBackTimer = new Timer();
        mMBICallBackTimerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (MBIServiceManager.getInstance().getMBICallBack() != null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                MBIServiceManager.getInstance().getMBICallBack().onFinished();
                            }
                        });
                        mMBICallBackTimer.cancel();
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        };
        mMBICallBackTimer.schedule(mMBICallBackTimerTask, 0, 100);
    }

    /**
     * 启动定时器
     */
    public void startTimer() {
        // The timer and task are created and scheduled on the first call; later calls leave that
        // schedule running.
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (SystemUtils.isAppOnForeground(MBIService.this)) {
                            setHome(false);
                        } else {
                            setHome(true);
                        }

                        if ((!isHome) && (!isScreen)) {
                            log.d("MBI Timer" + mCount ++);
                            // The sleep runs on the Timer's single thread, delaying this tick by
                            // half a second before the upload is queued.
                            Thread.sleep(500 );
                            ExecutorService executorService = MBILogManager.getExecutorService();
                            if (executorService != null) {
                                // The upload runs on the shared executor rather than the timer
                                // thread; if the executor is null, this tick only logs an error.
                                executorService.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        UploadUtils.sendLog(MBIService.this);
                                    }
                                });
                            }else {
                                log.e("upload error："+"getExectorService is null");
                            }
                        }
                    } catch (InterruptedException e) {
                        log.e(e);
                    }
                }
            };
            // The first tick comes after 3 s, then each later one 60 s after the previous tick
            // actually started (fixed-delay scheduling).
            mTimer.schedule(mTimerTask, 3000L, 60000L);
        }
    }

    /**
     * 关闭定时器
     */
    public void stopTimer() {
        // Each null check lets this run even if start was never called.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mMBICallBackTimer != null) {
            mMBICallBackTimer.cancel();
        }
        if (mMBICallBackTimerTask != null) {
            mMBICallBackTimerTask.cancel();
        }
    }

    public void setHome(boolean home) {
        isHome = home;
    }
    public void setScreen(boolean screen) {
        isScreen = screen;
    }

    @Override
    public void onDestroy() {
        log.d("MBIService onDestroy");
        stopTimer();
        // A final upload runs synchronously on the calling thread once the timers are cancelled.
        UploadUtils.sendLog(MBIService.this);
        MBILogManager.startTime = 0;

        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return new MyBinder();
    }


    /**
     * Returned by onBind so a bound client can call this instance's methods directly.
     */
    public class MyBinder extends Binder {
        public MBIService getService() {
            return MBIService.this;
        }
    }


    private void createMemoryAndSDCardDir() {
        FileUtils.createMemoryAndSDCardDir(this, MBIConstant.DIR.MEMORY_CMBI_GAME_LOG_DIR, MBIConstant.DIR.SDCARD_CMBI_GAME_LOG_DIR);
    }

}
