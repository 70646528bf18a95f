/*
 * Stand-in for PictureSelector's PictureMimeType (com.luck.picture.lib.config), which no registry serves
 * here: a replacement written from the app's callers, with only the member they use.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** Kind of media the gallery lists: images. */
    private static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
