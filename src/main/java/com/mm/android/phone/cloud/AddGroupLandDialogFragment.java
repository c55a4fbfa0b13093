/*
 * Dialog that collects a name and saves a new device group. The text watcher strips listed
 * punctuation and enables confirm only while the field holds text. Confirm runs submitGroupName,
 * which checks the name with GroupManager and then branches on the type argument that onCreate
 * read. Types 51 and 52 go through saveGroupOfType and saveGroup, attach at most the one channel
 * from the channel_id argument, and close after a short delay. Any other type stores the group,
 * reloads it by id, fills its channel map from the datas list and closes at once. Both branches
 * post landAddGroup before closing, and every close resets the activity window alpha and hides the
 * keyboard.
 */
package com.mm.android.phone.cloud;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.helper.PlayHelper;
import app.player.event.PlayerEvent;
import app.provider3.ProviderHub;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddGroupLandDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {

    private ClearPasswordEditText nameEdit;
    private View confirmBtn;
    private int type;
    private List<ListElement> elements;

    /**
     * Empty text shows the name-input toast, and a name that volidateGroupName rejects shows the
     * name-exists toast; in both cases the dialog stays open. Type 51 saves with device type 0 and
     * type 52 with device type 1.
     */
    private void submitGroupName() {
        String tar = nameEdit.getText().toString();
        if (tar.length() > 0) {
            if (GroupManager.instance().volidateGroupName(tar)) {
                if (type == 51) {
                    saveGroupOfType(tar, 0);
                } else if (type == 52) {
                    saveGroupOfType(tar, 1);
                } else {
                    Group group = new Group();
                    group.setGroupName(tar);
                    group.setDevType(type);
                    // The group is added first to get its id. It is then read back through
                    // getGroupById with the current account's username, so that the stored
                    // instance's channel map can be filled and written with updateGroup.
                    int groupId = GroupManager.instance().addGroupBackId(group);
                    Group realGroup = GroupManager.instance().getGroupById(groupId, getContext(), ProviderHub.getApiAccountProvider().getUsername(3));
                    if (elements != null) {
                        for (int i = 0, size = elements.size(); i < size; ++i) {
                            ListElement listElement = elements.get(i);
                            // Entries that have children are skipped, so only leaf entries become
                            // channels of the group.
                            if (listElement.isMhasChild()) {
                                continue;
                            }
                            // The key is the element id and the value is name, hyphen, parent
                            // name; for example, name Cam1 under parent NVR1 is stored as
                            // Cam1-NVR1.
                            realGroup.getChannelMap().put(listElement.getId(), listElement.getName() + "-" + listElement.getParentName());
                        }
                    }
                    GroupManager.instance().updateGroup(realGroup);
                    PlayHelper.postEvent(PlayerEvent.landAddGroup);
                    dismiss();
                }
            } else {
                Toast.makeText(getActivity(), R.string.common_name_exist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), R.string.common_name_input, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Removes every character in the class, which holds many ASCII punctuation marks and several
     * full-width ones; for example, a#b（c） becomes abc. Letters, digits, spaces and ASCII ( ) - .
     * _ are not in the class and pass through.
     */
    private String filterIllegalChars(String src) {
        String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(src);
        return matcher.replaceAll("");
    }

    private void saveGroupOfType(String tar, int type) {
        if (TextUtils.isEmpty(tar)) {
            Toast.makeText(getActivity(), R.string.common_name_input, Toast.LENGTH_LONG).show();
            return;
        }
        // Defaults to -1 when the argument is absent, which makes saveGroup add the group with no
        // channel.
        int channelId = getArguments().getInt("channel_id", -1);
        saveGroup(tar, channelId, type);
        Intent intent = new Intent();
        intent.putExtra("groupName", tar);
        // The landAddGroup event and the dismissal run 200 ms later, on a Handler bound to the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayHelper.postEvent(PlayerEvent.landAddGroup);
                dismiss();
            }
        }, 200);
    }


    /**
     * Runs from onCreate, before onCreateView, so elements and type are set before the view or any
     * click uses them. type falls back to 0 when missing, and elements stays null without datas,
     * which submitGroupName tolerates.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            elements = (List<ListElement>) bundle.getSerializable("datas");
            type = bundle.getInt("type", 0);
            int deviceType = bundle.getInt("deviceType", 0);
        }
    }

    private void initView(View rootView) {
        // Confirm starts disabled and half transparent; the text watcher below switches it as the
        // field gains or loses text.
        confirmBtn = rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.confirm_btn);
        confirmBtn.setOnClickListener(this);
        confirmBtn.setEnabled(false);
        confirmBtn.setAlpha(0.5f);
        nameEdit = (ClearPasswordEditText) rootView.findViewById(R.id.name_text);
        nameEdit.setNeedEye(false);
        showInput(nameEdit);
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String tar = nameEdit.getText().toString();
                if (tar.length() > 0) {
                    confirmBtn.setEnabled(true);
                    confirmBtn.setAlpha(1f);
                } else {
                    confirmBtn.setEnabled(false);
                    confirmBtn.setAlpha(0.5f);
                }
                // Calling setText here fires this watcher again. The second pass finds nothing
                // left to strip, so the recursion stops after one round.
                String newNickName = filterIllegalChars(tar);
                if (!tar.equals(newNickName)) {
                    nameEdit.setText(newNickName);
                    Toast.makeText(getActivity(), R.string.common_msg_illeagl_unicode, Toast.LENGTH_LONG).show();
                }
                nameEdit.setSelection(nameEdit.length());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rootView.findViewById(com.mm.android.FrontlineWatcher.R.id.cancel_btn).setOnClickListener(this);
    }

    protected void hideKeyboard() {
        try {
            // Returns quietly once the fragment has no context or no dialog. The keyboard is
            // hidden using the window token of whichever view in the dialog has focus.
            if (getContext() == null || getDialog() == null) {
                return;
            }
            View v = getDialog().getCurrentFocus();

            if (v != null) {
                InputMethodManager inputMgr = (InputMethodManager) getContext().getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Changes the alpha of the host activity's window, not of the dialog; onDismiss calls it with
     * 1 so the activity is left fully opaque.
     */
    public void setWindowAlpha(float alpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
        attributes.alpha = alpha;
        getActivity().getWindow().setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        // Returns early when UIUtils reports a fast double click, so the repeated tap is ignored.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == com.mm.android.FrontlineWatcher.R.id.cancel_btn) {
            dismiss();
        } else if (id == com.mm.android.FrontlineWatcher.R.id.confirm_btn) {
            submitGroupName();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside touches don't close the dialog, and a transparent window background lets the
        // inflated layout supply its own look. The dismiss listener is this fragment, so onDismiss
        // below runs whenever the dialog closes.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.add_group_land_dialog_layout, null);
        getDialog().setOnKeyListener(this);
        getDialog().setOnDismissListener(this);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every close path here, since cancel, back and both save branches all end in
        // dismiss().
        setWindowAlpha(1f);
        super.onDismiss(dialog);
        hideKeyboard();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed and closes the dialog; any other key returns false so default handling
        // goes on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void showInput(final EditText toFocusEt) {
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                toFocusEt.setFocusable(true);
                toFocusEt.setFocusableInTouchMode(true);
                toFocusEt.requestFocus();
                InputMethodManager inputMgr = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMgr != null) {
                    toFocusEt.requestFocus();
                    inputMgr.showSoftInput(toFocusEt, 0);
                }
            }
        }, 100);
    }

    /**
     * A channelId of -1 adds the bare group. Any other value is wrapped in a one-element list and
     * passed to addGroupWithChannels with the context and the account's username; for example,
     * channelId 4 gives the list [4].
     */
    public void saveGroup(String groupName, int channelId, int type) {
        Group group = new Group();
        group.setGroupName(groupName);
        group.setDevType(type);
        if (channelId == -1) {
            GroupManager.instance().addGroup(group);
        } else {
            List<Integer> ids = new ArrayList<Integer>();
            ids.add(channelId);
            GroupManager.instance().addGroupWithChannels(group, ids, getContext(), ProviderHub.getApiAccountProvider().getUsername(3));
        }

    }

}
