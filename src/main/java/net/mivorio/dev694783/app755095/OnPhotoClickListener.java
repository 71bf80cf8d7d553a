/*
 * Callback that passes a tapped photo's position on so that photo can be opened.
 */
package net.mivorio.dev694783.app755095;

public interface OnPhotoClickListener {

    void openPhoto(int index);
}
