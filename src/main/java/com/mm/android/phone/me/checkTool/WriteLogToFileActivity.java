/*
 * Dumps the current logcat buffer to a timestamped text file on external storage and shows the
 * file path on screen. The write button goes through requestStoragePermission, which writes at
 * once or first explains and requests WRITE_EXTERNAL_STORAGE. writeLogFile reads and writes on a
 * background thread and posts the path back to the UI thread. A progress dialog is shown at the
 * start and hidden on both the write-failure path and the success path.
 */
package com.mm.android.phone.me.checkTool;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class WriteLogToFileActivity extends BaseMvpActivity implements View.OnClickListener {

    private TextView logPathView;

    /**
     * With permission held, it writes at once. Otherwise a dialog explains the request, and its
     * positive button starts the system request. Granting writes the file, denying shows a short
     * toast, and onClose and onFinish do nothing.
     */
    private void requestStoragePermission() {
        if (!HiPermission.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The app name fills the %s in the storage tips string.
            String tips = String.format(getString(R.string.permission_storage_tips), AppUtils.getAppName(this));
            new CommonAlertDialog.Builder(this)
                    .setMessage(tips)
                    .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            HiPermission.create(WriteLogToFileActivity.this)
                                    .checkSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                                        @Override
                                        public void onClose() {
                                        }

                                        @Override
                                        public void onFinish() {
                                        }

                                        @Override
                                        public void onDeny(String permission, int position) {
                                            showToast(R.string.permission_refused_tips, Toast.LENGTH_SHORT);
                                        }

                                        @Override
                                        public void onGuarantee(String permission, int position) {
                                            writeLogFile();
                                        }
                                    });
                        }
                    }).show();
        } else {
            writeLogFile();
        }
    }

    /**
     * Reading the whole log and writing the file happen off the main thread. Only the TextView
     * update is posted through runOnUiThread.
     */
    private void writeLogFile() {
        showProgressDialog(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // "logcat -d" dumps the existing buffer and exits, so readLine reaches end of
                    // stream rather than waiting for new lines.
                    Process process = Runtime.getRuntime().exec("logcat -d");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    StringBuilder log = new StringBuilder();
                    String line;
                    // The whole output is held in memory. readLine strips line terminators, so
                    // "\n" is appended back to each line.
                    try {
                        while ((line = reader.readLine()) != null) {
                            log.append(line + "\n");
                        }
                    } finally {
                        // Closes the reader and destroys the process even when reading throws.
                        // That exception then goes to the outer catch.
                        reader.close();
                        process.destroy();
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                    String date = sdf.format(new Date());
                    // Produces names like "log_<yyyy-MM-dd-HH-mm-ss>.txt". Two exports within the
                    // same second use the same name, and FileOutputStream truncates, so the later
                    // one replaces the earlier file.
                    String fileName = "log" + "_" + date + ".txt";
                    // The directory sits under the root of external storage, not in app-private
                    // storage, which is why the storage permission is checked first.
                    String dirPath = Environment.getExternalStorageDirectory().getPath() + "/DMSS/log/";
                    File dir = new File(dirPath);
                    if (!dir.exists()) {
                        // mkdirs also creates the DMSS parent when it is missing.
                        dir.mkdirs();
                    }
                    final String filePath = dirPath + fileName;
                    // A write failure is logged here, and the success toast and the path display
                    // below are skipped.
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(filePath);
                        // getBytes uses the platform default charset.
                        fos.write(log.toString().getBytes());
                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideProgressDialog();
                        return;
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    hideProgressDialog();
                    showToast("#导出日志成功");
                    // The path is shown only after a successful write.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            logPathView.setText(filePath);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.FrontlineWatcher.R.layout.write_log_to_file_layout);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image).setOnClickListener(this);
        findViewById(com.mm.android.FrontlineWatcher.R.id.write_log).setOnClickListener(this);
        logPathView = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.log_path);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.FrontlineWatcher.R.id.title_left_image:
                finish();
                break;
            case com.mm.android.FrontlineWatcher.R.id.write_log:
                requestStoragePermission();
                break;
            default:
                break;
        }
    }
}
