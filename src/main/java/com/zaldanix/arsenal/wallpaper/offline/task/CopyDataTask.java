/*
 * Extracts the bundled wallpapers.zip asset into files/wallpapers on a background thread, then
 * notifies the listener on the main thread. The zip is first copied out of assets because
 * unzipping takes a file path, and the copy is removed afterwards. The listener is called even
 * when copying or unzipping threw.
 */
package com.zaldanix.arsenal.wallpaper.offline.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldanix.arsenal.wallpaper.offline.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyDataTask extends AsyncTask<Void, Void, Void> {
    private CopyDataListener mListener;
    private Context mContext;
    final String TAG = this.getClass().getSimpleName();

    public interface CopyDataListener {
        void OnCopyDataSuccessful();
    }

    public CopyDataTask(Context context, CopyDataListener listener) {
        mListener = listener;
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        InputStream in = null;
        OutputStream out = null;
        File outFile = null;
        File destinationPath = null;
        try {
            in = mContext.getAssets().open("wallpapers.zip");
            outFile = new File(mContext.getFilesDir(), "wallpapers.zip");
            // The zip is deleted after unzipping, so a copy still present is left by an earlier
            // run that failed; it is replaced.
            if (outFile.exists()) outFile.delete();
            out = new FileOutputStream(outFile);
            copyFile(in, out);

            // Unzip
            destinationPath = mContext.getFilesDir();
            // The target is files/wallpapers/, the same folder DownloadZipTask extracts into.
            ZipUtil.unzip(outFile.getAbsolutePath(), destinationPath.getAbsolutePath() + "/wallpapers/");

            // Skipped if unzip throws, which leaves the copy for the delete at the start of the
            // next run.
            if (outFile.exists()) {
                outFile.delete();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Runs on the main thread after doInBackground, regardless of any errors printed there.
        mListener.OnCopyDataSuccessful();
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1024-byte chunks, stopping when read returns -1.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
