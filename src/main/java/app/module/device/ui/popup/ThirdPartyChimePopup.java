package app.module.device.ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.ids.alt.IdRes;

/**
 * The pop-up choice of a doorbell's third-party chime: mechanical (1) or electronic (2). The
 * current choice is checked; tapping it again chooses none (0), tapping the other chooses that
 * one. The window behind is dimmed while the pop-up shows.
 */
public class ThirdPartyChimePopup extends PopupWindow implements View.OnClickListener {
    private static final float DIM = 0.5f;

    public interface OnChimeSelectListener {
        void onChimeSelected(int position);
    }

    private final View mechanicalChecked;
    private final View electronicChecked;
    private Activity activity;
    private int current;
    private OnChimeSelectListener listener;

    public ThirdPartyChimePopup(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        contentView.findViewById(IdRes.mechanical_chime_area).setOnClickListener(this);
        contentView.findViewById(IdRes.electronic_chime_area).setOnClickListener(this);
        mechanicalChecked = contentView.findViewById(IdRes.mechanical_chime_checked);
        electronicChecked = contentView.findViewById(IdRes.electronic_chime_checked);
        setDeviceCount(0);
    }

    /** Dims the activity's window until the pop-up is dismissed. */
    public void bindActivity(Activity activity) {
        this.activity = activity;
        setWindowAlpha(DIM);
    }

    /** The current choice: 0 none, 1 mechanical, 2 electronic. */
    public void setDeviceCount(int current) {
        this.current = current;
        mechanicalChecked.setVisibility(current == 1 ? View.VISIBLE : View.INVISIBLE);
        electronicChecked.setVisibility(current == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnChimeSelectListener(OnChimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int chosen = v.getId() == IdRes.mechanical_chime_area ? 1 : 2;
        int position = chosen == current ? 0 : chosen;
        dismiss();
        if (listener != null) {
            listener.onChimeSelected(position);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1f);
    }

    private void setWindowAlpha(float alpha) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
