/*
 * Stand-in for PictureSelector (com.luck.picture.lib), which no registry serves here with its camera
 * dependencies: a replacement written from the app's callers, with only the members they use.
 * PictureSelector.create(fragment).openGallery(...)...forResult(code) opens PictureSelectorActivity;
 * obtainMultipleResult(data) reads what it returned.
 */
package com.luck.picture.lib;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final Fragment fragment;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The gallery will answer to this fragment's onActivityResult. */
    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    /** Starts describing a gallery of the given kind of media: images (PictureMimeType.ofImage()) only. */
    public PictureSelectionModel openGallery(int mimeType) {
        if (mimeType != PictureMimeType.ofImage()) {
            throw new IllegalArgumentException("this gallery lists images only");
        }
        return new PictureSelectionModel(fragment);
    }

    /** The media picked in the gallery, from the data of onActivityResult; empty if none (or cancelled). */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            List<LocalMedia> result = data.getParcelableArrayListExtra(PictureSelectorActivity.EXTRA_RESULT_SELECTION);
            if (result != null) {
                return result;
            }
        }
        return new ArrayList<>();
    }
}
