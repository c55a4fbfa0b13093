/*
 * Lets the user name a new favorite group and save it. A text watcher strips disallowed
 * punctuation as the user types and enables the save button only while the field is non-empty. On
 * save, the name is first checked with GroupManager. For two type values, saving goes through the
 * DialogPresenter. Otherwise a Group is created locally, reloaded by its new id, filled with the
 * leaf channels from the "datas" extra, updated, and the activity finishes with RESULT_OK.
 */
package com.mm.android.phone.favorite.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.contract.PlaybackPresenter;
import app.contract.PlaybackView;
import app.presenter.DialogPresenter;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavoriteNewNameActivity<T extends PlaybackPresenter> extends BaseMvpActivity implements PlaybackView {

    private ClearPasswordEditText nameInput;
    private RoundTextView rightButton;
    /**
     * Read from the "type" extra, with a default of 0. The values 51 and 52 route saving through
     * the presenter; any other value is stored as the new group's device type.
     */
    private int groupType;
    /**
     * Channel list from the "datas" extra. It is only read on the local-save path, where it must
     * be non-null.
     */
    private List<ListElement> elements;
    protected PlaybackPresenter presenter;

    // Strips ASCII and full-width punctuation that is not allowed in a group name
    private String filterIllegalChars(String name) {
        String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
        Pattern p = Pattern.compile(regEx);
        // replaceAll drops every match, so "a#b" becomes "ab". Text with no match comes back
        // equal, which is how the watcher detects that something was removed.
        Matcher m = p.matcher(name);
        return m.replaceAll("");
    }

    private void saveGroupName(String groupName, int groupType) {
        if (!TextUtils.isEmpty(groupName)) {
            // -1 when the caller passed no "channel_id" extra.
            int channelId = getIntent().getIntExtra("channel_id", -1);
            presenter.addGroup(groupName, channelId, groupType);
            hideSoftKeyBoard();
            Intent intent = new Intent();
            // The chosen name travels under the "groupName" key and is handed to the presenter
            // rather than set as the result directly.
            intent.putExtra("groupName", groupName);
            presenter.handleIntent(intent);
        } else {
            showToastInfo(R.string.common_name_input, 0);
        }
    }

    @Override
    public void finishWithOk() {
        // Finishes with no result data, unlike handleIntent, which returns an intent.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void initData() {
        elements = (List<ListElement>)getIntent().getSerializableExtra("datas");
        groupType = getIntent().getIntExtra("type", 0);
        getIntent().getIntExtra("deviceType", 0);
    }

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.FrontlineWatcher.R.layout.fav_name);
    }

    @Override
    protected void initPresenter() {
        presenter = new DialogPresenter<>(this);
    }

    @Override
    protected void initView() {
        ImageView imageView = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        title.setText(getResources().getString(R.string.fav_name));
        rightButton = findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_text_round);
        rightButton.setVisibility(View.VISIBLE);
        // Stays disabled until the watcher sees at least one character.
        rightButton.setEnabled(false);
        ImageView titleRightImage = findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        titleRightImage.setVisibility(View.GONE);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String string = nameInput.getText().toString();
                if (string.length() > 0) {
                    // A false result is treated as a duplicate name: a toast is shown and nothing
                    // is saved.
                    if (!GroupManager.instance().volidateGroupName(string)) {
                        showToastInfo(R.string.common_name_exist, 0);
                        return;
                    }
                    // Type 51 saves with presenter type 0 and 52 with type 1. Both return before
                    // any local Group is built.
                    if (groupType == 51) {
                        saveGroupName(string, 0);
                        return;
                    } else if (groupType == 52) {
                        saveGroupName(string, 1);
                        return;
                    }
                    Group group = new Group();
                    group.setGroupName(string);
                    group.setDevType(groupType);
                    // addGroupBackId returns the new group's id, which is used to reload the group
                    // so its channel map can be filled and written back with updateGroup.
                    int nid = GroupManager.instance().addGroupBackId(group);

                    Group group2 = GroupManager.instance().getGroupById(nid, FavoriteNewNameActivity.this, ProviderHub.getApiAccountProvider().getUsername(3));
                    int nlen = elements.size();
                    for (int i = 0; i < nlen; i++) {
                        ListElement element = elements.get(i);
                        // Only leaf elements (no children) become channels; parent nodes are
                        // skipped.
                        if (!element.isMhasChild()) {
                            // Key is the element id, value is "name-parentName", e.g. a channel
                            // "Door" under "Lobby" maps to "Door-Lobby".
                            group2.getChannelMap().put(element.getId(), element.getName() + "-" + element.getParentName());
                        }
                    }
                    GroupManager.instance().updateGroup(group2);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showToastInfo(R.string.common_name_input, 0);
                }
            }
        });
        // Assigned after the click listener that reads it is set up. That listener only runs on a
        // click, by which time this field is set.
        nameInput = (ClearPasswordEditText) findViewById(R.id.name_text);
        nameInput.setNeedEye(false);
        showSoftInputFromWindow(nameInput);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = nameInput.getText().toString();
                if (text.length() > 0) {
                    rightButton.setEnabled(true);
                } else {
                    rightButton.setEnabled(false);
                }
                // Calling setText below re-enters this callback. On that second pass the text is
                // already filtered and equal, so no toast is shown and the recursion stops.
                String string = filterIllegalChars(text);
                if (!text.equals(string)) {
                    nameInput.setText(string);
                    Toast.makeText(FavoriteNewNameActivity.this, R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();

                }
                // Moves the cursor to the end, since rewriting the text would otherwise leave it
                // at the start.
                nameInput.setSelection(nameInput.length());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            // setText fires the watcher, so a prefilled name also enables the save button and gets
            // filtered.
            nameInput.setText(name);
            nameInput.setSelection(name.length());
        }
    }

    @Override
    public void finishWithCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void handleIntent(Intent paramIntent) {
        // A null intent is ignored and the activity stays open.
        if (paramIntent != null) {
            setResult(Activity.RESULT_OK, paramIntent);
            finish();
        }
    }
}
