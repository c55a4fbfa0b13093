package com.mm.android.mobilecommon.widget;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

/**
 * Turns copy, cut and paste of an edit field on or off.
 */
final class CopyGuard {

    private CopyGuard() {
    }

    static void apply(EditText edit, boolean copyAble) {
        edit.setLongClickable(copyAble);
        edit.setTextIsSelectable(false);
        if (copyAble) {
            edit.setCustomSelectionActionModeCallback(null);
            edit.setCustomInsertionActionModeCallback(null);
            edit.setOnLongClickListener(null);
            return;
        }
        ActionMode.Callback refuse = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        edit.setCustomSelectionActionModeCallback(refuse);
        edit.setCustomInsertionActionModeCallback(refuse);
        edit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
}
