/*
 * Startup screen that runs three tasks in a chain, each started from the previous one's callback:
 * copy data, check for updates, and download the update zips if the check reports any. It opens
 * MainActivity and finishes itself after a check that finds no update or after a successful
 * download.
 */
package com.zaldanix.arsenal.wallpaper.offline.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldanix.arsenal.wallpaper.offline.R;
import com.zaldanix.arsenal.wallpaper.offline.task.CheckUpdateTask;
import com.zaldanix.arsenal.wallpaper.offline.task.CopyDataTask;
import com.zaldanix.arsenal.wallpaper.offline.task.DownloadZipTask;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SplashActivity extends AppCompatActivity {
    private Context mContext;
    TextView tvUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mContext = this;
        tvUpdate = findViewById(R.id.tv_update);
        ImageView imageView = findViewById(R.id.splash);
        // Glide loads the splash drawable into the image view.
        Glide.with(this).load(R.drawable.splash).into(imageView);

        // The chain starts here; nothing later runs unless OnCopyDataSuccessful is called.
        new CopyDataTask(this, new CopyDataTask.CopyDataListener() {
            @Override
            public void OnCopyDataSuccessful() {
                //check update after copying data
                new CheckUpdateTask(mContext, new CheckUpdateTask.Listener() {
                    @Override
                    public void OnCheckNoUpdate() {
                        //Go to MainActivity if there's no new update
                        Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                        startActivity(intent);
                        // finish drops the splash from the back stack, so back from MainActivity
                        // does not return here.
                        finish();
                    }
                    //download update if there's new update
                    @Override
                    public void OnCheckUpdate(ArrayList<String> zipUrls) {
                        // The status text is set through runOnUiThread, so the view is touched
                        // only on the main thread whichever thread delivers OnCheckUpdate.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvUpdate.setText(getString(R.string.updating));
                            }
                        });
                        // Passes along the zip URLs reported by the check. MainActivity opens only
                        // after onUpdateSuccessful.
                        new DownloadZipTask(mContext, zipUrls, new DownloadZipTask.Listener() {
                            @Override
                            public void onUpdateSuccessful() {
                                //go to MainActivity if update successful
                                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }).execute();
                    }
                }).execute();
            }
        }).execute();
    }
}
