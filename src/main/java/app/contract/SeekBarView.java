/*
 * View contract combining list selection updates, toasts, a progress dialog and reload with three
 * SeekBar callbacks whose signatures match SeekBar.OnSeekBarChangeListener.
 */
package app.contract;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

public interface SeekBarView {

    void updateSelection(SparseBooleanArray selected, int itemPos);

    void showToast(int resId, int length);

    void showProgressDialog();

    void hideProgressDialog();

    void reload();

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(SeekBar seekBar);
}
