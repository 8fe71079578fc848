/*
 * Callback that receives the index of the photo to open.
 */
package com.mivorio.dev738650.app826877;

public interface PhotoListener {
    void openPhoto(int position);
}
