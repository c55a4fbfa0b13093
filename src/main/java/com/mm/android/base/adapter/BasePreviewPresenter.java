package com.mm.android.base.adapter;

/**
 * The calls RecordGridAdapter makes on the object given to setCallback.
 */
public interface BasePreviewPresenter {

    void onPublicRecordEmpty(boolean isEmpty);

    void onSelectedCountChanged(int count);

    void onRecordEmpty(boolean isEmpty);

    void onEditModeChanged(boolean isEdit);

    void onAllSelectedChanged(boolean allSelected);
}
