/*
 * Adds nothing to the support library's FileProvider, so it behaves exactly like that class.
 */
package net.mivorio.dev694783.app755095;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
