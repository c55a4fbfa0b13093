/*
 * Lets the user choose an integer delay between the "min" and "max" intent extras with a SeekBar
 * and returns it as the "delay" extra. The bar's range is shifted to start at zero. Both the title
 * back arrow and the back key return the current value with RESULT_OK, so leaving the screen
 * reports a delay rather than cancelling.
 */
package com.mm.android.phone.devicemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.base.BaseActivity;

public class DelaySettingActivity extends BaseActivity {
    private TextView progressText;
    private SeekBar seekBar;
    /**
     * Current value in real units, not bar progress; it is updated on every slider move.
     */
    private int delay = 0;
    private int min = 0;
    private int max = 0;
    private String configTitle = null;

    private void returnDelay() {
        Intent intent = new Intent();
        intent.putExtra("delay", delay);
        DelaySettingActivity.this.setResult(Activity.RESULT_OK, intent);
        DelaySettingActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout_ptz);
        min = getIntent().getIntExtra("min", 0);
        max = getIntent().getIntExtra("max", 0);
        delay = getIntent().getIntExtra("delay", 0);
        configTitle = getIntent().getStringExtra("configTitle");
        ImageView titleLeftBtn = (ImageView) findViewById(R.id.title_left_image);
        titleLeftBtn.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.title_btn_back);
        titleLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnDelay();
            }
        });
        ((TextView) findViewById(R.id.title_center)).setText(configTitle);
        progressText = (TextView) findViewById(R.id.progress);
        progressText.setText(String.valueOf(delay));
        seekBar = (SeekBar) findViewById(R.id.seek);
        // SeekBar counts from zero, so the range is offset by min; with min 5, max 60 and delay
        // 20, the bar max is 55 and progress 15, and moving to progress 30 reports delay 35.
        seekBar.setMax(max - min);
        seekBar.setProgress(delay - min);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                delay = progress + min;
                progressText.setText(String.valueOf(delay));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The back key returns the value just like the title arrow instead of cancelling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnDelay();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
