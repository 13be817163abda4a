/*
 * Mutable record for one download: its id, source and redirect URLs, target path, sizes, progress,
 * priority, tag and error count. The full constructor derives the relative directory from the
 * target path and the file name from the URL; the copy constructor copies every field.
 */
package com.zenlanor.takedownload;

public class DownloadFileInfo {

    public int _downloadId;
    public String _url;
    public String _downloadPath;
    public long _fileLengthForNotifyBar;
    public String _tag;
    public int _priority;

    public long _fileLength;
    public long _finished;
    public String _relativePath;
    public String _fileName;
    public int _downloadErrorCount;
    public boolean _isRedirect;
    public String _redirectUrl;

    public DownloadFileInfo(){

    }

    /**
     * The fileLength argument goes to _fileLengthForNotifyBar, while downloadedlength goes to
     * _fileLength; a caller who mixes them up swaps the two sizes.
     */
    public DownloadFileInfo(int downloadId,
                            String fileUrl,
                            boolean isRedirect,
                            String redirectUrl,
                            String downloadPath,
                            long fileLength,
                            String customTag,
                            int priority,
                            long downloadedlength,
                            long finished,
                            int errorCount) {
        _downloadId = downloadId;
        _url = fileUrl;
        _isRedirect = isRedirect;
        _redirectUrl = redirectUrl;
        _downloadPath = downloadPath;
        _fileLengthForNotifyBar = fileLength;
        _tag = customTag;
        _priority = priority;

        _fileLength = downloadedlength;
        _finished = finished;
        // Derived values: for downloadPath "a/b/c.zip", _relativePath is "a/b", and for a URL
        // ending in "/files/c.zip", _fileName is "c.zip".
        _relativePath = GetRelativePath(_downloadPath);
        _fileName = GetFileName(_url);
        _downloadErrorCount = errorCount;
    }

    public DownloadFileInfo(DownloadFileInfo fileInfo) {
        _downloadId = fileInfo._downloadId;
        _url = fileInfo._url;
        _downloadPath = fileInfo._downloadPath;
        _fileLengthForNotifyBar = fileInfo._fileLengthForNotifyBar;
        _tag = fileInfo._tag;
        _priority = fileInfo._priority;

        _isRedirect = fileInfo._isRedirect;
        _redirectUrl = fileInfo._redirectUrl;

        _fileLength = fileInfo._fileLength;
        _finished = fileInfo._finished;
        _relativePath = fileInfo._relativePath;
        _fileName = fileInfo._fileName;
        _downloadErrorCount = fileInfo._downloadErrorCount;
    }

    /**
     *
     * @param dataPath
     * @return else relative path,may be return null
     */
    private String GetRelativePath(String dataPath ){
        // An empty path or a path with no slash gives null; a null path throws a
        // NullPointerException here.
        if(dataPath.isEmpty()){
            return null;
        }
        int pos = dataPath.lastIndexOf("/");
        if(pos < 0)
            return null;
        return  dataPath.substring(0,pos);
    }

    private String GetFileName(String url)
    {
        // With no slash, lastIndexOf gives -1, so the whole URL is returned; a URL ending in a
        // slash gives an empty name.
        int pos = url.lastIndexOf("/");
        return url.substring(pos + 1);
    }

    @Override
    public String toString() {
        return "FileInfo [ id=" + _downloadId + "url=" + _url + ", fileLength=" + _fileLength + ", finished=" + _finished
                + "]";
    }

}
