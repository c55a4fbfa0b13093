package com.mm.android.base.adapter;

/**
 * What the record grid tells its screen: the list became empty or not, the edit and thumbnail
 * modes, and the selection. It receives the grid's calls as a BasePreviewPresenter.
 */
public interface RecordAdapterCallback extends BasePreviewPresenter {

    void onEmptyStateChanged(boolean isEmpty);

    void onEditModeChanged(boolean isEdit);

    void onThumbnailModeChanged(boolean isThumbnailMode);

    void onSelectAllChanged(boolean isAllSelected);

    void onSelectionCountChanged(int count);

    @Override
    default void onRecordEmpty(boolean isEmpty) {
        onEmptyStateChanged(isEmpty);
    }

    @Override
    default void onSelectedCountChanged(int count) {
        onSelectionCountChanged(count);
    }

    @Override
    default void onAllSelectedChanged(boolean allSelected) {
        onSelectAllChanged(allSelected);
    }

    /** Whether any record of the public kind is listed; screens without such records ignore it. */
    @Override
    default void onPublicRecordEmpty(boolean isEmpty) {
    }
}
