// Stand-in for Matisse (com.zhihu.matisse.SelectionCreator), written from the project's callers.
// The look-and-feel options (capture, counters, grid, theme, orientation, engine) are accepted and ignored: the system
// picker that forResult() opens has no use for them.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {
    private final Matisse matisse;
    private final Set<MimeType> mimeTypes;
    private int maxImageSelectable = 1;
    private int maxVideoSelectable = 1;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator spanCount(int spanCount) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    /** How many images and videos may be picked; a kind with 0 is not offered. */
    public SelectionCreator maxSelectablePerMediaType(int maxImageSelectable, int maxVideoSelectable) {
        this.maxImageSelectable = maxImageSelectable;
        this.maxVideoSelectable = maxVideoSelectable;
        return this;
    }

    /** How many files may be picked in all. */
    public SelectionCreator maxSelectable(int maxSelectable) {
        // Nothing is checked here, whereas Matisse throws for a value below 1 and when per-type
        // limits were set before.
        this.maxImageSelectable = maxSelectable;
        this.maxVideoSelectable = maxSelectable;
        return this;
    }

    /** Opens the system picker for the allowed mime types; several may be picked when more than one is allowed. */
    public void forResult(int requestCode) {
        Activity activity = matisse.getActivity();
        if (activity == null) return;
        List<String> types = new ArrayList<>();
        boolean[] offered = new boolean[2];
        for (MimeType type : mimeTypes) {
            int max = type.isVideo() ? maxVideoSelectable : maxImageSelectable;
            if (max > 0) types.add(type.toString());
            offered[type.isVideo() ? 1 : 0] = true;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (types.size() == 1) {
            intent.setType(types.get(0));
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, (offered[0] ? Math.max(maxImageSelectable, 0) : 0) + (offered[1] ? Math.max(maxVideoSelectable, 0) : 0) > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
