package com.zenlanor.takedownload;

/**
 * One byte range of a file and the bytes of it already written; a row of thread_info.
 * _id is the thread's index within the file (the thread_id column).
 */
public class ThreadInfo {
    public int _id;
    public String _url;
    public boolean _isRedirect;
    public String _redirectUrl;
    public String _downloadPath;
    public long _start;
    public long _end;
    public long _finished;

    public ThreadInfo() {
    }

    public ThreadInfo(int id, String url, boolean isRedirect, String redirectUrl, String downloadPath, long start, long end, long finished) {
        _id = id;
        _url = url;
        _isRedirect = isRedirect;
        _redirectUrl = redirectUrl;
        _downloadPath = downloadPath;
        _start = start;
        _end = end;
        _finished = finished;
    }
}
