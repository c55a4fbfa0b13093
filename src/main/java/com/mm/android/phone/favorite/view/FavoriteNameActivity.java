/*
 * Edits the name of a favorite group given by "id" and "name" extras, and strips listed
 * punctuation from the field as the user types. Save rejects an empty name or one that
 * GroupManager reports as taken, writes a changed name, and returns RESULT_OK only when the name
 * actually changed. Cancel and back return RESULT_CANCELED, and they delete the group when it was
 * opened with an id but no name.
 */
package com.mm.android.phone.favorite.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteNameActivity extends BaseActivity {
    private String groupName;
    private int groupId;
    private ClearPasswordEditText nameEditText;

    private String stripIllegalChars(String input) {
        // Every character in this class is removed, covering ASCII and full-width punctuation,
        // e.g. "a#b" becomes "ab"; letters, digits and spaces pass through unchanged.
        String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx) ;
        Matcher m = p.matcher(input) ;
        String out = m.replaceAll("");
        return out;
    }

    private void initData() {

        // A missing id becomes -1, which cancelEdit treats as having no group to delete.
        groupId = getIntent().getIntExtra("id", -1);
        groupName = getIntent().getStringExtra("name");
        int type = getIntent().getIntExtra("deviceType", 0);

        if (groupName != null) {
            nameEditText.setText(groupName);
            // Places the cursor after the prefilled name.
            nameEditText.setSelection(groupName.length());
        }
    }

    private void initView() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setVisibility(View.GONE);

        TextView leftText = (TextView) findViewById(R.id.title_left_text);
        leftText.setVisibility(View.VISIBLE);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelEdit();
            }
        });

        TextView centerText = (TextView) findViewById(R.id.title_center);
        centerText.setText(getResources().getString(com.mm.android.mobilecommon.R.string.fav_name));

        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setText(getString(com.mm.android.mobilecommon.R.string.common_save));
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString();
                // An empty name shows the input-name toast and keeps the screen open. An unchanged
                // name closes without setting a result, so the caller's RESULT_OK refresh does not
                // run.
                if (null != name && name.length() > 0) {
                    if (!name.equals(groupName)) {
                        boolean vaild = GroupManager.instance().volidateGroupName(name);
                        // A changed name that fails GroupManager's check shows the name-exists
                        // toast and keeps the screen open.
                        if (!vaild) {
                            showToast(com.mm.android.mobilecommon.R.string.common_name_exist, Toast.LENGTH_SHORT);
                            return;
                        }
                        // The update is sent as a Group carrying only the id and the new name.
                        Group group = new Group();
                        group.setGroupId(groupId);
                        group.setGroupName(name);
                        GroupManager.instance().updateGroupName(group);
                        setResult(RESULT_OK);
                    }
                    finish();
                } else {
                    showToast(com.mm.android.mobilecommon.R.string.common_name_input, Toast.LENGTH_SHORT);
                }
            }
        });

        nameEditText = (ClearPasswordEditText) findViewById(com.mm.android.mobilecommon.R.id.name_text);
        nameEditText.setNeedEye(false);
        showSoftInputFromWindow(nameEditText);
        nameEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String msg = nameEditText.getText().toString();
                String ch = stripIllegalChars(msg);
                // setText re-enters this watcher with the cleaned text. That second pass finds
                // nothing to strip, so the toast shows once and the calls stop.
                if (!msg.equals(ch)) {
                    nameEditText.setText(ch);
                    Toast.makeText(FavoriteNameActivity.this, com.mm.android.mobilecommon.R.string.common_msg_illeagl_unicode,
                        Toast.LENGTH_LONG).show();
                }
                // Moves the cursor to the end on every change, including edits made in the middle
                // of the text.
                nameEditText.setSelection(nameEditText.length());
            }
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void cancelEdit() {
        // finish only schedules the close, so the deletion check below still runs. An id given
        // without a "name" extra causes that group to be deleted on cancel.
        setResult(RESULT_CANCELED);
        finish();

        String name = getIntent().getStringExtra("name");
        if (groupId != -1 && name == null) {
            GroupManager.instance().delGroupById(groupId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because initData writes into nameEditText, which
        // initView looks up.
        setContentView(R.layout.fav_name);
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through cancelEdit, which closes the activity itself; returning false here
        // keeps the default back handling in super from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelEdit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
