/*
 * Application subclass that adds nothing beyond the platform's own startup.
 */
package com.zaldanix.arsenal.wallpaper.offline;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
