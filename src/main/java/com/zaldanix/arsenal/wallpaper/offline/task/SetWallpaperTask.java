/*
 * Decodes an image file and applies it as the home wallpaper, the lock-screen wallpaper or both,
 * as chosen by WallpaperType, on a background thread. Calls that target one screen use the
 * four-argument setBitmap with FLAG_SYSTEM or FLAG_LOCK, which exists only from API 24, so older
 * devices use the one-argument form or make no lock-screen call. Errors are logged, and the
 * listener gets OnSetWallpaperSuccess on the main thread in every case.
 */
package com.zaldanix.arsenal.wallpaper.offline.task;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import com.zaldanix.arsenal.wallpaper.offline.util.LogUtil;

import java.io.File;

public class SetWallpaperTask extends AsyncTask<Void, Void, Void> {
    /**
     * Which screens to set; LOCK has an effect only from API 24.
     */
    public enum WallpaperType {
        HOME, LOCK, HOME_AND_LOCK;
    }

    private final String TAG = this.getClass().getSimpleName();

    private File mImage;
    private WallpaperType mType;
    private Context mContext;
    private SetWallpaperListener mListener;

    public interface SetWallpaperListener {
        void OnSetWallpaperSuccess();
    }

    public SetWallpaperTask(WallpaperType type, Context context, File image, SetWallpaperListener listener) {
        mType = type;
        mContext = context;
        mListener = listener;
        mImage = image;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        switch (mType) {
            case HOME:
                try {
                    // The image is read through a file Uri and the content resolver on each run.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(mImage));
                    WallpaperManager wm = WallpaperManager.getInstance(mContext);
                    // From API 24 the one-argument setBitmap sets the lock screen too.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The null crop rectangle means the whole bitmap is used, and true allows
                        // the wallpaper to be backed up.
                        wm.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        wm.setBitmap(bitmap);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "setupBottomSheet " + e.getMessage());
                }
                break;
            case LOCK:
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(mImage));
                    WallpaperManager wm = WallpaperManager.getInstance(mContext);
                    // Below API 24 this branch decodes the image but sets nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wm.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "setupBottomSheet " + e.getMessage());
                }
                break;
            case HOME_AND_LOCK:
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), Uri.fromFile(mImage));
                    WallpaperManager wm = WallpaperManager.getInstance(mContext);
                    // Below API 24 this is the only call that runs in this branch.
                    wm.setBitmap(bitmap);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        wm.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "setupBottomSheet " + e.getMessage());
                }
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Called even if decoding or setting threw, because doInBackground catches those errors
        // and only logs them.
        mListener.OnSetWallpaperSuccess();
    }
}
