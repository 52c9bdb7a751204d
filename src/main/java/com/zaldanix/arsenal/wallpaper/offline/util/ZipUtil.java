/*
 * Streams a zip archive entry by entry into files under a destination folder. It uses
 * FileUtil.copy on the shared ZipInputStream, which stops at the end of the current entry.
 */
package com.zaldanix.arsenal.wallpaper.offline.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Extracts every entry of the zip under destDir, creating the folders it needs.
     */
    public static void unzip(String zipPath, String destDir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // The entry name is joined to destDir as given, so names containing folders become
                // subfolders.
                File file = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // The inner try closes only the output file; the zip stream stays open for the
                    // next getNextEntry.
                    FileUtil.copy(in, out);
                }
            }
        }
    }
}
