/*
 * File helpers for MBI log storage: making directories, appending and reading text, listing and
 * filtering entries, and naming, renaming and deleting zip files. Failures in mkdirs and read are
 * reported through the shared MBILog instance instead of being thrown, while write passes
 * IOException to the caller. A process-wide counter keeps zip names apart when two are made in the
 * same millisecond.
 */
package com.ixraro.cyisdk.mbi.util;

import android.content.Context;

import com.ixraro.cyisdk.mbi.constant.MBIConstant;
import com.ixraro.cyisdk.mbi.log.MBILog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class FileUtils {
    private static final MBILog log = MBILog.getInstance();
    private static final AtomicInteger zipCount = new AtomicInteger();

    public static boolean isExistDir(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * The SD card directory is made only while the card is available.
     */
    public static void createMemoryAndSDCardDir(Context context, String memoryDir, String sdCardDir) {
        // The memory directory is attempted unconditionally; only the SD card directory depends on
        // the mount state.
        createMemoryDir(memoryDir);
        if (SDCardUtils.isAvailable()) {
            createSDCardDir(sdCardDir);
        }
    }

    public static void createMemoryOrSDCardDir(Context context, String dir) {
        mkdirs(dir);
    }

    public static void createSDCardDir(String dir) {
        mkdirs(dir);
    }

    public static void createMemoryDir(String dir) {
        mkdirs(dir);
    }

    private static void mkdirs(String dir) {
        // mkdirs returns false both on failure and when the directory already exists, so
        // isExistDir tells the two apart and only a real failure is logged; a null dir is ignored.
        if (dir != null && !new File(dir).mkdirs() && !isExistDir(dir)) {
            log.e("mkdirs failure:" + dir);
        }
    }

    /**
     * Appends content and a line break (UTF-8).
     */
    public static void write(File file, String content) throws IOException {
        // The true flag opens the file for appending, so each call adds one line and a missing
        // file is created.
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            w.write(content);
            w.write("\n");
        }
    }

    /**
     * Whole text of the file, "" when it cannot be read.
     */
    public static String read(String path) {
        try {
            // The text is trimmed, which drops the final line break that write adds, along with
            // any other leading or trailing whitespace.
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8).trim();
        } catch (Exception e) {
            log.e(e);
            return "";
        }
    }

    /**
     * Entries of the directory, empty when it is missing.
     */
    public static ArrayList<File> refreshFileList(String dir) {
        ArrayList<File> list = new ArrayList<File>();
        // listFiles gives null for a missing path, a non-directory or an unreadable directory, and
        // each of these becomes an empty list.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                list.add(f);
            }
        }
        return list;
    }

    public static ArrayList<File> getAssignFileList(ArrayList<File> files, String suffix) {
        ArrayList<File> list = new ArrayList<File>();
        for (File f : files) {
            // Subdirectories are skipped even when their names end with the suffix, and the match
            // is case-sensitive.
            if (f.isFile() && f.getName().endsWith(suffix)) {
                list.add(f);
            }
        }
        return list;
    }

    /**
     * A new name on every call, e.g. "MBI001_<appKey>_<millis>_<n>.zip".
     */
    public static String getZipName(Context context) {
        // The counter restarts at 1 in each process, so names from different runs stay apart only
        // through the millisecond part.
        return MBIConstant.LOGNAME.ZIP_FILE_START + "_" + MBIConstant.APP_KEY + "_" + System.currentTimeMillis()
                + "_" + zipCount.incrementAndGet() + MBIConstant.LOGNAME.ZIP_FILE_ENDS;
    }

    public static boolean changeFileName(String from, String to) {
        // renameTo reports failure by returning false rather than by throwing.
        return new File(from).renameTo(new File(to));
    }

    public static void RecursionDeleteFile(File file) {
        // Children are deleted first because File.delete cannot remove a non-empty directory; for
        // a plain file listFiles gives null, and only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                RecursionDeleteFile(child);
            }
        }
        // The delete result is ignored, so a file that cannot be removed stays without notice.
        file.delete();
    }
}
