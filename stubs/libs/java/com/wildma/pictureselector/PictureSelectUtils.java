/*
 * Stand-in for PictureSelector (com.wildma.pictureselector), which no registry serves: only the
 * members the app calls.
 */
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

public class PictureSelectUtils {

    /** The request code the album pick comes back with (17). */
    public static final int GET_BY_ALBUM = 0x11;

    /** Opens the system's picture picker; the picked image's Uri comes back as the result's data. */
    public static void getByAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, GET_BY_ALBUM);
    }
}
