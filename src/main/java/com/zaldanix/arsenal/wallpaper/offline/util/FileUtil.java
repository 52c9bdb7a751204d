/*
 * Copies files through a shared stream loop: saveImageToExternal opens and closes both streams,
 * while copy only moves bytes, so ZipUtil can reuse copy on an open zip entry stream.
 */
package com.zaldanix.arsenal.wallpaper.offline.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static FileUtil getInstance(Context context) {
        return new FileUtil();
    }

    /**
     * Copies the image into the public Pictures folder and returns the copy's absolute path.
     */
    public String saveImageToExternal(File image) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists, so its result is ignored; if the
        // folder is still missing, opening the output stream below throws.
        dir.mkdirs();
        // The copy keeps the source's name, so saving the same file again overwrites the earlier
        // copy.
        File outFile = new File(dir, image.getName());
        try (InputStream in = new FileInputStream(image);
             OutputStream out = new FileOutputStream(outFile)) {
            copy(in, out);
        }
        return outFile.getAbsolutePath();
    }

    /**
     * Copies until end of stream. Closing is left to the caller.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 only at end of stream; a short read writes just the bytes it got.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
