/*
 * A full-screen, swipeable viewer over the image file list, opened at the position passed in the
 * intent, with buttons to share, save to external storage and set as wallpaper. The shared field
 * mImage is set from that position in onCreate and replaced on each page selection, and every
 * action reads it, so each acts on the page on screen. Saving first checks the storage permission
 * through EasyPermissions and then copies the file in a delayed background task. Setting a
 * wallpaper goes straight to SetWallpaperTask below Android N, and otherwise through a bottom
 * sheet offering home, lock or both. Both long actions hide the feature bar and show a
 * non-cancelable spinner until they complete, then request an interstitial ad.
 */
package com.zaldanix.arsenal.wallpaper.offline.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldanix.arsenal.wallpaper.offline.R;
import com.zaldanix.arsenal.wallpaper.offline.ads.AdsManager;
import com.zaldanix.arsenal.wallpaper.offline.ads.InterstitialAdListener;
import com.zaldanix.arsenal.wallpaper.offline.task.SetWallpaperTask;
import com.zaldanix.arsenal.wallpaper.offline.task.SetWallpaperTask.WallpaperType;
import com.zaldanix.arsenal.wallpaper.offline.ui.adapter.ImagePagerAdapter;
import com.zaldanix.arsenal.wallpaper.offline.util.Constants;
import com.zaldanix.arsenal.wallpaper.offline.util.FileUtil;
import com.zaldanix.arsenal.wallpaper.offline.util.LogUtil;
import com.zaldanix.arsenal.wallpaper.offline.util.ShuffleUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ImageShowActivity extends AppCompatActivity implements
        EasyPermissions.PermissionCallbacks {
    /**
     * Log tag taken from the runtime class's simple name and passed to every LogUtil call here.
     */
    private final String TAG = this.getClass().getSimpleName();

    private File mImage;
    private Context mContext;
    /**
     * Backing list for the pager; the intent position and every page position index into it.
     */
    private ArrayList<File> mImages;
    /**
     * One dialog reused by showLoading and hideLoading for both the save and the wallpaper flows.
     */
    private ProgressDialog mProgressDialog;
    //Views
    private ViewPager mPager;
    private LinearLayout mFeaturebar;
    private ImageView mBtnBack, mBtnWallpaper, mBtnShare, mBtnSave;
    private ImageView mBtnEdit, mBtnLike;
    private LinearLayout mWallpaperBottomSheet;
    private LinearLayout mHomeScreen, mLockScreen, mHomeAndLock;

    private TextView mBtnDownload, mBtnSetWallpaper;

    /**
     * Request code for the storage request; onPermissionsGranted does not check it, and this is
     * the only permission request this class makes.
     */
    private final int WRITE_EXTERNAL_STORAGE_PERM = 123;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_view_image);
        mContext = this;
        mPager = findViewById(R.id.pager);

        mFeaturebar = findViewById(R.id.feature_bar);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnWallpaper = findViewById(R.id.btn_wallpaper);
        mBtnShare = findViewById(R.id.btn_share);
        mBtnSave = findViewById(R.id.btn_save);

        mWallpaperBottomSheet = findViewById(R.id.wallpaper_bottom_sheet);
        mHomeScreen = findViewById(R.id.wallpaper_home_screen);
        mLockScreen = findViewById(R.id.wallpaper_lock_screen);
        mHomeAndLock = findViewById(R.id.wallpaper_lock_and_home_screen);

        // Assigned only here, before any click can arrive, so the null checks in showLoading and
        // hideLoading pass once onCreate has run.
        mProgressDialog = new ProgressDialog(this);

        setupFeatureBar();
        setupBottomSheet();

        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent. It must lie within the list below, or get throws
        // IndexOutOfBoundsException; an empty list fails even at 0. MainActivity takes the index
        // from its own getListFiles call, so it points at the same file only if both calls return
        // the files in the same order.
        int position = intent.getIntExtra(Constants.EXTRA_INTENT_IMAGE_POSITION, 0);
        mImages = ShuffleUtil.getInstance(this).getListFiles();
        // Set directly because the page-change listener is attached after setCurrentItem, so it
        // cannot report the starting page.
        mImage = mImages.get(position);
        mPager.setAdapter(new ImagePagerAdapter(this, mImages));
        mPager.setCurrentItem(position);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping changes the target of share, save and wallpaper to the newly selected
                // file.
                mImage = mImages.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Saves at once if WRITE_EXTERNAL_STORAGE is held. Otherwise it asks with a rationale; the
     * answer reaches onRequestPermissionsResult, which passes it to EasyPermissions, and that
     * calls onPermissionsGranted (saves) or onPermissionsDenied (only logs).
     */
    private void requirePermissionsToSaveImage() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            LogUtil.i(TAG, "has permission");
            saveImage();
        } else {
            LogUtil.i(TAG, "request permisison");
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                    WRITE_EXTERNAL_STORAGE_PERM, perms);
        }
    }

    /**
     * A Handler created here posts to this thread's looper; after 500 ms an AsyncTask copies
     * mImage. The result flag only decides whether the success toast appears: the spinner is
     * dismissed, the bar returns and an interstitial is requested whether or not the save worked.
     */
    private void saveImage() {
        mFeaturebar.setVisibility(View.GONE);
        showLoading(getString(R.string.saving));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(Void... voids) {
                        try {
                            // Any exception from the copy or the broadcast is logged and becomes
                            // false, so a failed save shows no toast at all.
                            String path = FileUtil.getInstance(mContext).saveImageToExternal (mImage);
                            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + path)));
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.getMessage());
                            return false;
                        }
                        return true;
                    }

                    protected void onPostExecute(Boolean saved) {
                        super.onPostExecute(saved);
                        hideLoading();
                        if (saved) Toast.makeText(mContext, getResources().getString(R.string.save_success),
                                Toast.LENGTH_LONG).show();
                        mFeaturebar.setVisibility(View.VISIBLE);
                        AdsManager.getInstance(getApplicationContext()).showInterstitialAd(AdsManager.intersAds,
                                new InterstitialAdListener() {
                                    @Override
                                    public void onAdClosed() {

                                    }
                                });

                    }
                }.execute();
            }
        }, 500);
    }

    /**
     * Spinner dismissal, bar restore and the interstitial are all in the success callback, so they
     * happen only when the task reports success.
     */
    private void setWallpaper(final WallpaperType where) {
        mFeaturebar.setVisibility(View.GONE);
        showLoading(getString(R.string.waiting));
        new SetWallpaperTask(where, mContext, mImage, new SetWallpaperTask.SetWallpaperListener() {
            @Override
            public void OnSetWallpaperSuccess() {
                Toast.makeText(mContext, getResources().getString(R.string.set_wallpaper_success),
                        Toast.LENGTH_LONG).show();
                mFeaturebar.setVisibility(View.VISIBLE);
                hideLoading();
                AdsManager.getInstance(getApplicationContext()).showInterstitialAd(AdsManager.intersAds,
                        new InterstitialAdListener() {
                            @Override
                            public void onAdClosed() {

                            }
                        });
            }
        }).execute();
    }

    private void setupBottomSheet() {
        mHomeScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is hidden before the task starts; the bar stays hidden from when the
                // sheet opened until setWallpaper succeeds.
                mWallpaperBottomSheet.setVisibility(View.GONE);
                setWallpaper(WallpaperType.HOME);
            }
        });
        mLockScreen.setOnClickListener(new View.OnClickListener() {
            // Lock and both-screens are reachable only through the sheet, which the wallpaper
            // button shows only on Android N and later.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                mWallpaperBottomSheet.setVisibility(View.GONE);
                setWallpaper(WallpaperType.LOCK);
            }
        });
        mHomeAndLock.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) {
                mWallpaperBottomSheet.setVisibility(View.GONE);
                setWallpaper(WallpaperType.HOME_AND_LOCK);
            }
        });
    }

    /**
     * setup image detail screen's features bar
     */
    public void setupFeatureBar(){
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Lets the receiving app read the content URI; setFlags replaces any flags already
                // on the intent.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority string must match the FileProvider declared in the app manifest,
                // and the file must lie in its configured paths, or getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(mContext,
                        "com.zaldanix.arsenal.wallpaper.offline", mImage);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                mContext.startActivity(Intent.createChooser(shareIntent, ""));
            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requirePermissionsToSaveImage();
            }
        });

        mBtnWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below N the image goes straight to the home screen; from N on the sheet opens
                // and the bar is hidden while it is shown.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N){
                    setWallpaper(WallpaperType.HOME);
                } else {
                    mWallpaperBottomSheet.setVisibility(View.VISIBLE);
                    mFeaturebar.setVisibility(View.GONE);
                }
            }
        });

    }

    protected void showLoading(@NonNull String loadingText) {
        if (mProgressDialog != null) {
            LogUtil.i(TAG, "showLoading");
            mProgressDialog.setMessage(loadingText);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Non-cancelable, so back presses and outside taps cannot dismiss the spinner; only
            // hideLoading can.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }
    }

    protected void hideLoading() {
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open wallpaper sheet and restores the bar; only with the sheet
        // closed does it leave the screen.
        if (mWallpaperBottomSheet.getVisibility() == View.VISIBLE){
            mWallpaperBottomSheet.setVisibility(View.GONE);
            mFeaturebar.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what lets EasyPermissions deliver the granted and denied callbacks
        // below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtil.i(TAG, "permision granted");
        saveImage();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Denial only logs; nothing is saved until the user taps save again.
        LogUtil.i(TAG, "permision denied");
    }
}
