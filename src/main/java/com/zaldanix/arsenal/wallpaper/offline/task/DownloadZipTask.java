/*
 * Downloads each zip URL into the cache directory and extracts it into files/wallpapers, one URL
 * after another on a background thread. The local file name is the URL text after its first '=',
 * and any name that would resolve outside the cache directory is skipped. A failed download is
 * printed and the loop moves on. Once all URLs are processed, whatever the outcome, the listener
 * gets onUpdateSuccessful on the main thread.
 */
package com.zaldanix.arsenal.wallpaper.offline.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zaldanix.arsenal.wallpaper.offline.util.LogUtil;
import com.zaldanix.arsenal.wallpaper.offline.util.ZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadZipTask extends AsyncTask<Void, Void, Void> {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private ArrayList<String> mZipPaths;
    private Listener mListener;

    public interface Listener {
        void onUpdateSuccessful();
    }

    public DownloadZipTask(Context context, ArrayList<String> zipPaths, Listener listener) {
        mContext = context;
        mZipPaths = zipPaths;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String destinationPath;
        File cacheDir = mContext.getCacheDir();
        for (int i = 0; i < mZipPaths.size(); i++) {
            String fileName = mZipPaths.get(i).split("=")[1];
            // Skips names such as ../x that would write outside the cache directory.
            if (!isInsideDir(cacheDir, new File(cacheDir, fileName))) {
                LogUtil.d(TAG, "skipped mZipPaths: " + mZipPaths.get(i));
                continue;
            }
            destinationPath = cacheDir.getAbsolutePath() + "/" + fileName;
            LogUtil.d(TAG, "mZipPaths: " + mZipPaths.get(i));
            // Each download runs to the end before the next one starts.
            downloadZipFile(mZipPaths.get(i), destinationPath);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mListener.onUpdateSuccessful();
    }

    private boolean isInsideDir(File dir, File file) {
        try {
            // The trailing separator keeps a sibling such as /cache2 from matching /cache, and
            // canonical paths resolve .. and links first; an IOException counts as outside.
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void downloadZipFile(String downloadURL, String destinationFilePath) {
        int BUFFER_SIZE = 4096;

        HttpURLConnection connection = null;
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            connection = (HttpURLConnection) new URL(downloadURL).openConnection();
            connection.connect();

            // If the server response is any other code than 200 means it has
            // encountered an error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.d(TAG, "Server"
                        + " ResponseCode=" + connection.getResponseCode()
                        + " ResponseMessage=" + connection.getResponseMessage());
            }

            // Save the downloaded file to a given location.
            inputStream = connection.getInputStream();
            LogUtil.d(TAG, "destinationFilePath=" + destinationFilePath);
            // If a file of that name already exists, the stream opened next overwrites it.
            new File(destinationFilePath).createNewFile();
            outputStream = new FileOutputStream(destinationFilePath);
            byte[] buffer = new byte[BUFFER_SIZE];
            int byteRead = -1;
            while ((byteRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, byteRead);
            }

            // Extracts into files/wallpapers/, the same folder CopyDataTask fills.
            ZipUtil.unzip(destinationFilePath, mContext.getFilesDir().getAbsolutePath() + "/wallpapers/");

        } catch (Exception ex) {
            ex.printStackTrace();
            // The finally block still closes the streams and disconnects before returning; the log
            // lines below run only on success.
            return;
        } finally {
            try {
                if (outputStream != null) outputStream.close();
                if (inputStream != null) inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (connection != null) connection.disconnect();
        }

        // These lines only log the parent folder and the file name without .zip.
        File f = new File(destinationFilePath);
        LogUtil.d(TAG, "f.getParentFile().getPath()=" + f.getParentFile().getPath());
        LogUtil.d(TAG, "f.getName()=" + f.getName().replace(".zip", ""));
    }
}
