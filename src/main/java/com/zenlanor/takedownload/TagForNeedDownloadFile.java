package com.zenlanor.takedownload;

import java.util.HashSet;
import java.util.Set;

/**
 * The files of one tag that are still to finish in the current run. Callers pass copies of the
 * queued infos, so files are matched by url, the key the engine queues them under.
 */
public class TagForNeedDownloadFile {
    public String _tag;
    private final Set<String> _urls = new HashSet<String>();

    public TagForNeedDownloadFile(String tag) {
        _tag = tag;
    }

    public synchronized void AddOne(DownloadFileInfo info) {
        _urls.add(info._url);
    }

    public synchronized void RemoveOne(DownloadFileInfo info) {
        _urls.remove(info._url);
    }

    public synchronized boolean IsFinished() {
        return _urls.isEmpty();
    }
}
