/*
 * Empty subclass of the support library's FileProvider, so it inherits FileProvider's content-URI
 * file sharing unchanged.
 */
package com.wildma.pictureselector;

import android.support.v4.content.FileProvider;

public class PictureSelectProvider extends FileProvider {

}
