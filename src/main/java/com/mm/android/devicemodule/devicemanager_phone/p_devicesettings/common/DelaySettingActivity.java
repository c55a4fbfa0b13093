/*
 * Edits one integer delay within a minimum-to-maximum range given by the caller, using a SeekBar
 * whose zero-based progress is offset by the minimum. The current value is shown as text while the
 * bar is dragged. Both the title back button and the back key return the value with RESULT_OK, so
 * leaving this screen always reports the current delay.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;

import com.mm.android.mobilecommon.base.BaseActivity;

public class DelaySettingActivity extends BaseActivity {
    private int delay = 0;
    private int minDelay = 0;
    private int maxDelay = 0;
    private TextView progressText;
    private SeekBar delaySeekBar;
    private String configTitle = null;

    /**
     * RESULT_OK is sent on every exit, so the caller receives the delay even when it was not
     * changed.
     */
    private void finishWithDelay() {
        Intent result = new Intent();
        result.putExtra("delay", this.delay);
        this.setResult(RESULT_OK, result);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(LayoutRes.device_module_setting_layout_ptz);

        minDelay = getIntent().getIntExtra("min", 0);
        maxDelay = getIntent().getIntExtra("max", 0);
        delay = getIntent().getIntExtra("delay", 0);
        configTitle = getIntent().getStringExtra("configTitle");

        View backBtn = findViewById(IdRes.title_left_image);
        backBtn.setBackgroundResource(DrawableRes.title_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithDelay();
            }
        });

        TextView titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setText(configTitle);

        progressText = (TextView) findViewById(IdRes.progress);
        progressText.setText(String.valueOf(delay));

        delaySeekBar = (SeekBar) findViewById(IdRes.seek);
        // SeekBar progress starts at 0, so the range is shifted by minDelay. For example, min 5
        // and max 30 give a max of 25, and a delay of 10 gives progress 5.
        delaySeekBar.setMax(maxDelay - minDelay);
        delaySeekBar.setProgress(delay - minDelay);
        delaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This reverses the shift, so progress 5 with min 5 gives a delay of 10.
                delay = progress + minDelay;
                progressText.setText(String.valueOf(delay));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithDelay();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
