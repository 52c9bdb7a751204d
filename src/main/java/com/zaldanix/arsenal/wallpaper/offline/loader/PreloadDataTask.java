/*
 * Copies every file under the wallpapers assets folder into the app's private files directory on a
 * background thread, then tells the listener on the main thread. Files already present by name are
 * skipped, so a rerun copies only new assets. The listener runs whether or not individual copies
 * failed.
 */
package com.zaldanix.arsenal.wallpaper.offline.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.zaldanix.arsenal.wallpaper.offline.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PreloadDataTask extends AsyncTask<Void, Void, Void> {
    final String TAG = this.getClass().getSimpleName();
    private LoadDBSuccessListener mListener;
    private Context mContext;

    public interface LoadDBSuccessListener {
        void OnLoadSucessful();
    }

    public PreloadDataTask(Context context, LoadDBSuccessListener listener) {
        mListener = listener;
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        copyAssets();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mListener.OnLoadSucessful();
    }

    private void copyAssets() {
        AssetManager assetManager = mContext.getAssets();
        String[] files = null;
        try {
            // Lists only the folder's direct entries; names are used flat, so the copies land at
            // the top of getFilesDir, not in a subfolder.
            files = assetManager.list("wallpapers");
            LogUtil.d(TAG, "asset size: " + files.length);
        } catch (IOException e) {
            LogUtil.e(TAG, "Failed to get asset file list." + e);
        }
        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("wallpapers/" + filename);
                File outFile = new File(mContext.getFilesDir(), filename);
                // The check is by name alone, so a file already present is never rewritten,
                // whatever its size.
                if (!outFile.exists()) {
                    LogUtil.d(TAG, "outFile: " + outFile.getAbsolutePath());
                    out = new FileOutputStream(outFile);
                    copyFile(in, out);
                    in.close();
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                LogUtil.e(TAG, "Failed to copy asset file: " + filename + " " + e);
            } finally {
                // Closing again after the explicit closes above has no effect; this block covers
                // paths where an exception skipped them.
                try {
                    if (out != null) out.close();
                    if (in != null) in.close();
                } catch (IOException e) {
                    LogUtil.e(TAG, "Failed to close asset file: " + filename + " " + e);
                }
            }
        }
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
