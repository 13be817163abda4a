/*
 * Downloads one remote file into a local file by splitting its byte range across one or more
 * worker threads, each fetching its slice with an HTTP Range request and writing it at the
 * matching offset. download() builds or restores the per-thread ranges from the engine's local
 * data store, starts one DownloadThread per range through the engine and reports the start.
 * Workers share the task's file info (length and finished byte total), its pause flag and its
 * sleep time. They persist their own progress and report it about once a second, and hand errors
 * to processError, which tells every worker to stop. Completion is found by tick() polling the
 * workers' finished flags, after which the saved ranges are deleted and success is reported.
 */
package com.zenlanor.takedownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadTask {
    private DownloadFileInfo _fileInfo = null;
    /**
     * Number of ranges the file is split into, fixed in the constructor.
     */
    private int _threadCount = 1;
    /**
     * Passed to each worker; a value above zero makes workers report every read to the engine
     * through PushReadBytes.
     */
    private int _maxBandwidth = 0;
    /**
     * Read by every worker on each loop pass; once true, workers save their progress and exit.
     */
    private volatile boolean _isPause = false;
    /**
     * Wait in milliseconds that each worker takes before every read; zero means no wait.
     */
    private long _sleepTime = 0;

    /**
     * Workers started by download(); null before that and after clear().
     */
    private List<DownloadThread> _threadlist = null;

    public DownloadTask(DownloadFileInfo info, int maxBandwidth) {
        this._fileInfo = info;
        // Only files strictly larger than the engine's big-file size get the big-file thread
        // count; a file of exactly that size uses one thread.
        if (this._fileInfo._fileLength > TakeDownloadEngine.GetInstance().GetFileSizeForBigFile())
            this._threadCount = TakeDownloadEngine.GetInstance().GetDownloadQueueForBigFile();
        else
            this._threadCount = 1;
        this._maxBandwidth = maxBandwidth;
    }

    public void download() {
        // Saved ranges for this URL from an earlier run; an empty list means a fresh download, so
        // the ranges are built below.
        List<ThreadInfo> datalist = TakeDownloadEngine.GetInstance()._localData.queryDatas(this._fileInfo._url);

        if (datalist.size() == 0) {
            // 计算每条线程下载的数据长度
            long length = this._fileInfo._fileLength/this._threadCount;
            for (int i=0; i<this._threadCount; ++i) {
                long startPos = length * i;
                long endPos = length * (i+1) - 1;
                if (i==(this._threadCount-1))
                    endPos = this._fileInfo._fileLength-1;
                // A zero-length file gives an end of -1 for every slice, and this clamps it to 0.
                if (endPos < 0)
                    endPos = 0;

                // The slice index becomes the range id, and each new range starts with nothing
                // finished.
                ThreadInfo data = new ThreadInfo(i, this._fileInfo._url, this._fileInfo._isRedirect, this._fileInfo._redirectUrl, this._fileInfo._downloadPath, startPos, endPos, 0);
                datalist.add(data);
            }
        } else {
            for (ThreadInfo info : datalist) {
                // Resumed ranges add their saved progress to the file total and take the file's
                // current redirect settings, so workers connect to the current target.
                this._fileInfo._finished += info._finished;

                info._isRedirect = this._fileInfo._isRedirect;
                info._redirectUrl = this._fileInfo._redirectUrl;
            }
        }

        this._threadlist = new ArrayList<DownloadThread>();
        // 启动多线程进行下载
        for(ThreadInfo info : datalist){
            if (info != null) {
                // 判断下载数据表是否存在
                boolean isExist = TakeDownloadEngine.GetInstance()._localData.isExists(info._url, info._downloadPath, info._id);
                // A recorded range whose partial file is gone has its progress removed from both
                // the range and the file total and reset to zero in the store, so its worker
                // refetches the whole slice.
                if(isExist){
                    File localFile = new File(info._downloadPath);
                    if(!localFile.exists()){
                        this._fileInfo._finished -= info._finished;
                        info._finished = 0;
                        TakeDownloadEngine.GetInstance()._localData.updateData(info._url, info._id, info._finished);
                    }
                } else {
                    // New ranges are saved so a later run can resume them.
                    TakeDownloadEngine.GetInstance()._localData.insertData(info);
                }

                DownloadThread thread = new DownloadThread(info, this._maxBandwidth);
                TakeDownloadEngine.GetInstance().ExecuteThread(thread);
                // The list is what clear, processError and checkAllFinished walk over.
                this._threadlist.add(thread);
            }
        }

        DownloadMessageInfo messageInfo = new DownloadMessageInfo();
        // The start message is sent after every worker has been handed to the engine, so workers
        // may already be running when it arrives.
        messageInfo.fileInfo = this._fileInfo;
        // 1: 开始下载
        TakeDownloadEngine.GetInstance().ReceiveMessage(Constants.MSG_DOWNLOAD_START, messageInfo);
    }

    public synchronized void pause() {
        // Workers notice this on their next loop pass rather than at once.
        this._isPause = true;
    }

    public synchronized void sleep(long time) {
        // Takes effect on each worker's next loop pass.
        _sleepTime = time;
    }

    public synchronized void clear() {
        // Running workers guard their progress updates with null checks on the file info and on
        // their range, so they skip those updates after this.
        this._fileInfo = null;

        if (this._threadlist != null) {
            for (DownloadThread task : this._threadlist) {
                if (task != null) {
                    task.clear();
                }
            }

            this._threadlist.clear();
            this._threadlist = null;
        }
    }

    public synchronized void checkAllFinished() {
        // Null entries count as finished; a worker counts as finished only after reading its whole
        // range, reaching end of stream, or finding its range already complete.
        boolean allFinished = true;
        for (DownloadThread task : this._threadlist) {
            if (task != null && task._isFinished == false) {
                allFinished = false;
                break;
            }
        }

        if (allFinished) {
            // Saved ranges are deleted so a later download of the same URL starts fresh.
            TakeDownloadEngine.GetInstance()._localData.deleteData(_fileInfo._url);

            DownloadMessageInfo messageInfo = new DownloadMessageInfo();
            messageInfo.fileInfo = this._fileInfo;
            // 4: 下载完成
            TakeDownloadEngine.GetInstance().ReceiveMessage(Constants.MSG_DOWNLOAD_SUCCESS, messageInfo);
        }
    }

    public void tick() {
        // Completion is found only through this polling; workers do not report it themselves.
        this.checkAllFinished();
    }

    public synchronized void processError(String tips) {
        if (this._fileInfo != null) {
            ++this._fileInfo._downloadErrorCount;

            MyLog.outSpecial("DownloadTask3333333333, processError:"+tips);

            DownloadMessageInfo messageInfo = new DownloadMessageInfo();
            // The message carries a copy of the file info, so the receiver gets the values as they
            // were at the time of the error.
            messageInfo.fileInfo = new DownloadFileInfo(this._fileInfo);
            messageInfo.errorTips = tips;
            messageInfo.errorType = 1;
            // 5: 下载出错
            TakeDownloadEngine.GetInstance().ReceiveMessage(Constants.MSG_DOWNLOAD_FAILURE, messageInfo);
        }

        if (this._threadlist != null) {
            // Each worker sees the flag on its next loop pass and exits without saving progress;
            // several workers failing together each send their own failure message.
            for (DownloadThread task : this._threadlist) {
                if (task != null) {
                    task.exitWithError();
                }
            }
        }
    }

    /**
     * Fetches one range and writes it into the shared output file at that range's offset, updating
     * the range's and the file's finished counts as it goes.
     */
    class DownloadThread extends Thread {
        private ThreadInfo _threadInfo = null;
        private int _maxBandwidth = 0;
        /**
         * Set only through finish() and read by checkAllFinished.
         */
        public volatile boolean _isFinished = false;
        private volatile boolean _exitWithError = false;

        public DownloadThread(ThreadInfo info, int maxBandwidth){
            this._threadInfo = info;
            this._maxBandwidth = maxBandwidth;
            this._exitWithError = false;
        }

        public synchronized void clear() {
            this._threadInfo = null;
        }

        public synchronized void finish() {
            this._isFinished = true;
        }

        public synchronized void exitWithError() {
            this._exitWithError = true;
        }

        //重写run方法
        @Override
        public void run(){
            InputStream input = null;
            RandomAccessFile threadfile = null;
            HttpURLConnection con = null;

            // Pooled buffer whose _readBuf receives each read; the paths that end a transfer hand
            // it back with RecycleData.
            MemoryDataPool.MemoryData memData = TakeDownloadEngine.GetInstance()._memDataPool.FetchData();
            try {
                if (this._threadInfo == null)
                    return;

                URL url = null;
                // A redirected file is fetched from its redirect URL; a missing URL ends the
                // worker quietly.
                if (this._threadInfo._isRedirect) {
                    if (this._threadInfo._redirectUrl == null)
                        return;
                    url = new URL(this._threadInfo._redirectUrl);
                } else {
                    if (this._threadInfo._url == null)
                        return;
                    url = new URL(this._threadInfo._url);
                }

                con = (HttpURLConnection)url.openConnection();

                if (con == null)
                    return;

                con.setInstanceFollowRedirects(true);

                // The engine timeout is in seconds: 30 becomes 30000 ms for both connecting and
                // reading.
                int timeout = TakeDownloadEngine.GetInstance().GetHttpTimeout()*1000;
                con.setConnectTimeout(timeout);

                con.setReadTimeout(timeout);

                con.setRequestMethod("GET");
                // Resumes where the range left off: range 1000-1999 with 400 bytes finished asks
                // for bytes 1400-1999, a total of 600.
                long start = this._threadInfo._start + this._threadInfo._finished;
                long end = this._threadInfo._end;
                long total = end - start + 1;

                //设置请求的数据从什么位置开始到什么位置结束
                con.setRequestProperty("Range", "bytes=" + start + "-" + end);
                File downloadFile = new File(this._threadInfo._downloadPath);
                // Each worker opens its own handle; mode "rwd" writes file content synchronously
                // to the device.
                threadfile = new RandomAccessFile(downloadFile, "rwd");
                //随机读写文件
                threadfile.setLength(DownloadTask.this._fileInfo._fileLength);

                // Writes land at this worker's own offset, so slices never overlap.
                threadfile.seek(start);
                // Reading the response code sends the request and waits for the reply headers.
                int code = con.getResponseCode();

                // A 200 reply carries the whole file. It marks this thread finished when its range
                // is already complete (start past end), is copied when the range is the whole file,
                // and is reported as an error otherwise. A 206 reply goes on to copy bytes.
                if (code == 200 && start > end) {
                    TakeDownloadEngine.GetInstance()._memDataPool.RecycleData(memData);
                    this.finish();
                    return;
                }
                else if (code == 200 && (start != 0 || end + 1 < DownloadTask.this._fileInfo._fileLength)) {
                    MyLog.outSpecial("DownloadTask2222222222,range not honoured, code:"+code);
                    DownloadTask.this.processError("DownloadTask,http range not honoured, code:"+code);

                    TakeDownloadEngine.GetInstance()._memDataPool.RecycleData(memData);
                    return;
                }
                else if(code != 200 && code != 206){
                    //200表示响应全部内容，206表示响应部分内容
                    MyLog.outSpecial("DownloadTask2222222222,other code:"+code);
                    DownloadTask.this.processError("DownloadTask,http other code:"+code);

                    TakeDownloadEngine.GetInstance()._memDataPool.RecycleData(memData);

                    return;
                }

                // 读取响应的数据流
                input = con.getInputStream();
                //实时更新数据的间隔时间
                long update_time = System.currentTimeMillis();
                long totalReadSize = 0;
                    // Each pass checks the stop flags, maybe reports progress, then reads and
                    // writes one buffer.
                    while (true) {
                        try {
                            Thread.sleep(DownloadTask.this._sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        if (this._exitWithError) {
                            MyLog.outSpecial("DownloadTask4444444444,DownloadThread exit with error");

                            TakeDownloadEngine.GetInstance()._memDataPool.RecycleData(memData);

                            return;
                        }

                        // Unlike an error exit, a pause saves this range's progress so a later
                        // download() can resume it.
                        if (DownloadTask.this._isPause) {
                            MyLog.i("2222222222222222222,pause or stop,DownloadThread exit");

                            TakeDownloadEngine.GetInstance()._memDataPool.RecycleData(memData);

                            if (this._threadInfo != null)
                                TakeDownloadEngine.GetInstance()._localData.updateData(this._threadInfo._url, this._threadInfo._id, this._threadInfo._finished);
                            return;
                        }

                        //当前读取流的时间
                        long time = System.currentTimeMillis();
                        //判断时间是否大于1000毫秒
                        if(time-update_time > 1000){
                            //重置时间
                            update_time = time;

                            // Roughly once per second, progress is saved and a copy of the file
                            // info is sent as MSG_DOWNLOAD_UPDATE.
                            if (this._threadInfo != null)
                                TakeDownloadEngine.GetInstance()._localData.updateData(this._threadInfo._url, this._threadInfo._id, this._threadInfo._finished);

                            if (DownloadTask.this._fileInfo != null) {
                                DownloadFileInfo fileInfo = null;
                                // Copied under the same lock that guards the additions below, so
                                // the snapshot never catches a half-done update.
                                synchronized(DownloadTask.this._fileInfo) {
                                    fileInfo = new DownloadFileInfo(DownloadTask.this._fileInfo);
                                }

                                DownloadMessageInfo messageInfo = new DownloadMessageInfo();
                                messageInfo.fileInfo = fileInfo;
                                // 3: 刷新下载进度
                                TakeDownloadEngine.GetInstance().ReceiveMessage(Constants.MSG_DOWNLOAD_UPDATE, messageInfo);
                            }
                        }

                        //使用网络输入流读取数据
                        //将读取到的数据写入
                        int byteread = 0;
                        // A read returns at most one buffer; end of stream marks the range
                        // finished even if fewer bytes than expected arrived.
                        if ((byteread = input.read(memData._readBuf)) != -1) {
                            //对文件进行写入操作
                            threadfile.write(memData._readBuf, 0, byteread);
                        } else {
                            TakeDownloadEngine.GetInstance()._memDataPool.RecycleData(memData);

                            this.finish();

                            return;
                        }

                        if (DownloadTask.this._fileInfo != null) {
                            // Many workers add to the file total at once, so each addition holds
                            // the file info's lock.
                            synchronized(DownloadTask.this._fileInfo) {
                                DownloadTask.this._fileInfo._finished += byteread;
                            }
                        }

                        //实时更新线程信息(记录已下载数据的长度)
                        if (this._threadInfo != null) {
                            synchronized(this._threadInfo) {
                                this._threadInfo._finished += byteread;
                            }
                        }

                        // Byte counts go to the engine only when a bandwidth limit is set.
                        if (this._maxBandwidth > 0)
                            TakeDownloadEngine.GetInstance().PushReadBytes(byteread);

                        totalReadSize += byteread;
                        // Reaching the requested byte count ends the worker without waiting for
                        // end of stream, e.g. after 600 bytes in the example above.
                        if(totalReadSize == total) {
                            TakeDownloadEngine.GetInstance()._memDataPool.RecycleData(memData);

                            this.finish();

                            return;
                        }

                    }
            } catch (Throwable  err) {
                // Any failure, such as a malformed URL, a timeout or a write error, goes through
                // processError, which also stops the other workers.
                err.printStackTrace();

                MyLog.outSpecial("DownloadTask1111111111 exception, e:"+err.toString());

                DownloadTask.this.processError("DownloadTask exception, e:"+err.toString());
                TakeDownloadEngine.GetInstance()._memDataPool.RecycleData(memData);
            } finally {
                // Runs on every exit path, closing whichever of the connection, stream and file
                // were opened.
                if (con != null)
                    con.disconnect();

                try {
                    if(input != null)
                        input.close();

                    if(threadfile != null)
                        threadfile.close();
                } catch (IOException e) {
                    MyLog.outSpecial("DownloadTask9999999999, exception, e:"+e.toString());
                    e.printStackTrace();
                }
            }
            // The thread was built without a Runnable, so Thread.run has nothing to run here.
            super.run();
        }
    }
}
