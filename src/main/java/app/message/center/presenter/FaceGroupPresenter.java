/*
 * Builds the list of face groups that can be picked for one channel and shows it on a FaceDBView.
 * dispatchIntentData takes three intent extras: the device's group list, a map from channel number
 * to already-chosen groups, and the channel number. Each group is marked selected when its id
 * appears in that channel's chosen list. A Stranger entry, marked the same way, is appended at the
 * end.
 */
package app.message.center.presenter;

import android.content.Context;
import android.content.Intent;

import app.message.contract.ChannelPresenter;
import app.message.contract.FaceDBView;
import app.res.anim.StringRes;

import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;

public class FaceGroupPresenter<T extends FaceDBView> extends BasePresenter<T> implements ChannelPresenter {
    private Context context;
    private NET_OUT_FIND_GROUP_INFO groupInfo=null;
    private ArrayList<FaceDBInfo> faceDBList;
    private int channelNum;
    private HashMap<Integer,ArrayList<FaceDBInfo>> faceGroupMap;
    public FaceGroupPresenter(T view, Context context) {
        super(view);
        this.context=context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null){
            // Defaults to channel 0 when the extra is missing; getChannelNum returns this value.
            channelNum=intent.getIntExtra("channelNum",0);
            groupInfo=(NET_OUT_FIND_GROUP_INFO)intent.getSerializableExtra("faceDBInfo");
            faceGroupMap=(HashMap<Integer,ArrayList<FaceDBInfo>>)intent.getSerializableExtra("mapFaceDBList");
            // Null when the channel has no entry in the map; then no group is marked selected.
            ArrayList<FaceDBInfo> retFaceDBList = faceGroupMap.get(channelNum);

            faceDBList=new ArrayList<>();
            // Only the first nRetGroupNum entries of pGroupInfos are used. Their id and name
            // fields are turned into strings and trimmed.
            for (int i = 0; i < groupInfo.nRetGroupNum; i++) {
                LogHelper.d("blue", "szGroupId : "+new String(groupInfo.pGroupInfos[i].szGroupId).trim(), null);
                LogHelper.d("blue", "szGroupName : "+new String(groupInfo.pGroupInfos[i].szGroupName).trim(), null);
                FaceDBInfo faceDBInfo=new FaceDBInfo();
                faceDBInfo.setGroupId(new String(groupInfo.pGroupInfos[i].szGroupId).trim());
                faceDBInfo.setGroupName(new String(groupInfo.pGroupInfos[i].szGroupName).trim());
                if(retFaceDBList !=null){
                    for(int j=0;j<retFaceDBList.size();j++){
                        // Example: groups A and B with chosen list [B, Stranger] give A
                        // unselected, B selected and Stranger selected.
                        if(retFaceDBList.get(j).getGroupId().equals(faceDBInfo.getGroupId())){
                            faceDBInfo.setSelected(true);
                        }
                    }
                }
                faceDBList.add(faceDBInfo);

            }
            // The Stranger entry is always appended last, with id "Stranger" and a localized name.
            FaceDBInfo faceDBInfo=new FaceDBInfo();
            faceDBInfo.setGroupId("Stranger");
            faceDBInfo.setGroupName(context.getString(StringRes.common_stranger));
            if(retFaceDBList !=null){
                for(int j=0;j<retFaceDBList.size();j++){
                    if(retFaceDBList.get(j).getGroupId().equals(faceDBInfo.getGroupId())){
                        faceDBInfo.setSelected(true);
                    }
                }
            }
            faceDBList.add(faceDBInfo);
            mView.get().showFaceGroups(faceDBList);
        }
    }

    @Override
    public int getChannelNum() {
        return channelNum;
    }
}
