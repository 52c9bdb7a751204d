/*
 * Holds the key under which an image's list position travels between screens.
 */
package com.zaldanix.arsenal.wallpaper.offline.util;

public class Constants {
    // Intent extra holding the position of the tapped image in ShuffleUtil's list.
    public static final String EXTRA_INTENT_IMAGE_POSITION = "image_position";
}
