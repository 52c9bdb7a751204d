/*
 * Fetches a JSON document over HTTP and compares its version with the one stored in shared
 * preferences. When they are equal the listener gets OnCheckNoUpdate; otherwise the zip URLs from
 * the document go to OnCheckUpdate and the new version is stored. Both callbacks run from
 * doInBackground, so they run on the worker thread, not the main thread.
 */
package com.zaldanix.arsenal.wallpaper.offline.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zaldanix.arsenal.wallpaper.offline.util.LogUtil;
import com.zaldanix.arsenal.wallpaper.offline.util.SharedPreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateTask extends AsyncTask<Void, Void, Void> {
    private final String TAG = this.getClass().getSimpleName();
    private final String checkUpdateURL = "https://drive.google.com/uc?id=UPDATE_FILE_ID";
    private Listener mListener;
    private Context mContext;

    public interface Listener {
        void OnCheckUpdate(ArrayList<String> src);

        void OnCheckNoUpdate();
    }

    public CheckUpdateTask(Context context, Listener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ArrayList<String> zipUrls = new ArrayList<>();
        JSONObject json;
        try {
            // Expected shape is {"ver": [N], "zip": ["url", ...]}, and only the first ver entry is
            // read.
            json = fetchJSONObject(checkUpdateURL);
            if (json != null) {
                JSONArray verArray = json.getJSONArray("ver");
                int serverVersion = verArray.getInt(0);
                int currentVersion = SharedPreferenceUtil.getInstance(mContext).getInt("version");
                LogUtil.d(TAG, "current version:  " + currentVersion);
                // Any difference counts as an update, so a server version lower than the stored
                // one also leads to OnCheckUpdate.
                if (currentVersion == serverVersion) {
                    mListener.OnCheckNoUpdate();
                    return null;
                }

                JSONArray arrayAlbum = json.getJSONArray("zip");
                LogUtil.d(TAG, "arrayAlbum size:  " + arrayAlbum.length());
                for (int i = 0; i < arrayAlbum.length(); i++) {
                    zipUrls.add(arrayAlbum.getString(i));
                }
                // Stored as soon as the URLs are read, before the caller downloads anything.
                SharedPreferenceUtil.getInstance(mContext).putInt("version", serverVersion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Also reached when the fetch returned null or JSON parsing failed; the list is then empty
        // or holds only the URLs read so far.
        mListener.OnCheckUpdate(zipUrls);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    /**
     * Returns null on any network or parse failure; the whole body is read into a string before
     * parsing.
     */
    public JSONObject fetchJSONObject(String url) {

        JSONObject json = null;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Response response;
        try {
            response = client.newCall(request).execute();
            json = new JSONObject(response.body().string());
        } catch (IOException | JSONException e) {
            Log.e(TAG, e.getLocalizedMessage() + "");
        }
        return json;
    }

}
