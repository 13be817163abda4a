/*
 * Packs a list of files into one zip archive, streaming each file through an 8 KB buffer into its
 * own entry.
 */
package com.ixraro.cyisdk.mbi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CompressUtils {

    /**
     * Writes zipFile with one entry per file, named by the file's name.
     */
    public static void zipFiles(List<File> files, File zipFile) throws IOException {
        byte[] buf = new byte[8192];
        // An existing zipFile is overwritten; the archive is closed even when a read fails, and
        // the exception then passes to the caller.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File f : files) {
                // Entries carry only the file name, so two files with the same name from different
                // folders make ZipOutputStream throw ZipException.
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
