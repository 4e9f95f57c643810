/*
 * Support-library FileProvider subclass with no members of its own, so it behaves just as
 * FileProvider does.
 */
package com.ixbevia.wallpapers.dark.hdwallpaper;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
