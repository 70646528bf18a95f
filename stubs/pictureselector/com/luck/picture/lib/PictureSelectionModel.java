/*
 * Stand-in for PictureSelector's PictureSelectionModel (com.luck.picture.lib), which no registry serves
 * here: a replacement written from the app's callers, with only the members they use.
 */
package com.luck.picture.lib;

import android.content.Intent;

import androidx.fragment.app.Fragment;

public class PictureSelectionModel {

    private final Fragment fragment;
    private int maxSelectNum = 9;
    private boolean compress;
    private int minimumCompressSize = 100;

    PictureSelectionModel(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The most media the user may pick. */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Whether picked images are compressed before they are returned. */
    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** Images up to this size (KB) are returned as they are, without compressing. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        this.minimumCompressSize = kb;
        return this;
    }

    /** Opens the gallery; the fragment's onActivityResult gets requestCode and the picked media. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), PictureSelectorActivity.class);
        intent.putExtra(PictureSelectorActivity.EXTRA_SELECT_COUNT, maxSelectNum);
        intent.putExtra(PictureSelectorActivity.EXTRA_COMPRESS, compress);
        intent.putExtra(PictureSelectorActivity.EXTRA_MIN_COMPRESS_SIZE, minimumCompressSize);
        fragment.startActivityForResult(intent, requestCode);
    }
}
