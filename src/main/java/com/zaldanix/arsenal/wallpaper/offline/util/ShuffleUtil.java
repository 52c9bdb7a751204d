/*
 * Builds the wallpaper list from files/wallpapers, keeping only regular files. The list is sorted
 * by path, then shuffled with a Random seeded from nanoTime when the class loads, so a fresh
 * process gets a fresh order.
 */
package com.zaldanix.arsenal.wallpaper.offline.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

/**
 * Lists the wallpapers in files/wallpapers/ in a random order that stays the same for the whole
 * process, so a position taken from one call points at the same file in the next.
 */
public class ShuffleUtil {
    private static final long SEED = System.nanoTime();
    private Context mContext;

    private ShuffleUtil(Context context) {
        mContext = context;
    }

    public static ShuffleUtil getInstance(Context context) {
        return new ShuffleUtil(context);
    }

    public ArrayList<File> getListFiles() {
        ArrayList<File> files = new ArrayList<>();
        // listFiles returns null when the folder is missing, which yields an empty list.
        File[] list = new File(mContext.getFilesDir(), "wallpapers").listFiles();
        if (list != null) {
            // Sorted first so the same files always shuffle into the same order.
            Arrays.sort(list);
            for (File file : list) {
                if (file.isFile()) files.add(file);
            }
        }
        Collections.shuffle(files, new Random(SEED));
        return files;
    }
}
