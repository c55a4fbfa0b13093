/*
 * Runs device queries for indexed entries and time sections on background RxThread tasks and turns
 * each reply into view calls. Every action builds a BaseRxOnSubscribe bound to one of five
 * DHBaseHandler fields. The task posts what 1 with its result, or what 2 with an error code in
 * arg1, and that handler chooses the view method. The device must arrive through
 * dispatchBundleData or dispatchIntentData before any action, since each task reads its IP. index
 * and responseMap form a shared cache: loadHandler writes both, selectHandler writes index, and
 * clearRecords reuses the cache once index is not -1.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.ids.alt.StringRes;
import app.provider3.ProviderHub;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RecordPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.TimeSectionView;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ChannelMapPresenter<T extends TimeSectionView> extends BasePresenter<T> implements RecordPresenter {
    private Device device;
    /**
     * Never reassigned here, so sectionHandler always matches the channel whose id is 0, the same
     * id loadMoreRecords requests.
     */
    private int channelId = 0;
    /**
     * -1 means nothing is loaded yet, and clearRecords queries the device only in that state.
     */
    private int index = -1;
    /**
     * Set only by loadHandler; null until the first load reply arrives, and returned as is by
     * getRecordMap.
     */
    private TreeMap<Integer, String> responseMap;
    /**
     * Last reply of refreshRecords, kept even when the title checks fail so getResponse can still
     * return it.
     */
    private ResponseMapInfo responseInfo;
    /**
     * Handles refreshRecords replies: shows the title stored under the reply's own index, or
     * showTimeError on failure or on any failed check.
     */
    private DHBaseHandler titleHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            if (1 == msg.what) {
                responseInfo = (ResponseMapInfo) msg.obj;
                // These locals shadow the index and responseMap fields, so a refresh never changes
                // the cached selection or map.
                int index = responseInfo.getIndex();
                TreeMap<Integer, String> responseMap = responseInfo.getResponseMap();

                // Three checks, each ending in showTimeError: index -1, a null or empty map, or no
                // entry at that index; for example index 2 with keys {0, 1} fails the third check.
                if (-1 == index) {
                    mView.get().showTimeError();
                    return;
                }

                if (responseMap == null || responseMap.size() == 0) {
                    mView.get().showTimeError();
                    return;
                }

                if (responseMap.get(index) == null) {
                    mView.get().showTimeError();
                    return;
                }

                String title = "";
                if (responseMap.get(index) != null) {
                    title = responseMap.get(index);
                }
                mView.get().showTimeTitle(title);
            } else {
                mView.get().showTimeError();
            }
        }
    };
    /**
     * Handles deleteRecord replies and hides the progress dialog on both paths. Success carries
     * the deleted index boxed in msg.obj for showTimeSectionAt; failure clears the time section.
     */
    private DHBaseHandler deleteHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            mView.get().hideProgressDialog();

            if (1 == msg.what) {
                int index = (int) msg.obj;
                mView.get().showTimeSectionAt(index);
            } else {
                mView.get().clearTimeSection();
            }
        }
    };

    /**
     * Handles clearRecords replies. It writes the index and responseMap fields before validating,
     * so the cache keeps whatever the device returned even when the section is hidden; an index of
     * -1 makes the next clearRecords query again.
     */
    private DHBaseHandler loadHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            if (1 == msg.what) {
                ResponseMapInfo response = (ResponseMapInfo) msg.obj;
                index = response.getIndex();
                responseMap = response.getResponseMap();

                if (-1 == index) {
                    mView.get().hideTimeSection();
                    return;
                }

                if (responseMap == null || responseMap.size() == 0) {
                    mView.get().hideTimeSection();
                    return;
                }

                if (responseMap.get(index) == null) {
                    mView.get().hideTimeSection();
                    return;
                }

                mView.get().showTimeOptions(index, responseMap);
            } else {
                mView.get().hideTimeSection();
            }
        }
    };
    /**
     * Handles selectRecord replies: on success the selected index becomes the cached index and is
     * shown; on failure the view's saveTimeSection is called instead.
     */
    private DHBaseHandler selectHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            mView.get().hideProgressDialog();

            if (1 == msg.what) {
                index = (int) msg.obj;
                mView.get().showTimeIndex(index);
            } else {
                mView.get().saveTimeSection();
            }
        }
    };
    /**
     * Handles loadMoreRecords replies after hiding the progress dialog; on failure, arg1 is turned
     * into an error tip text for a toast.
     */
    private DHBaseHandler sectionHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            mView.get().hideProgressDialog();

            if (msg.what == 1) {
                LightTimeSectionInfo timeInfo = ((LightTimeSectionInfo) msg.obj);
                // Starts as an empty list, so a null timeInfo skips the loop and still reaches
                // showTimeSection with a null argument.
                List<TimeSlice> list = new ArrayList<>();

                if (timeInfo != null) {
                    List<ChannelsElement> channels = timeInfo.getChannels();
                    // No break: if several channels match channelId, the rules of the last one
                    // win.
                    for (ChannelsElement channel : channels) {
                        if (channel.getChannelId() == channelId) {
                            list = channel.getRules();
                        }
                    }
                }

                // Only a matching channel whose getRules returns null stops the view call; the
                // rules list is not passed on, only the whole timeInfo and the device IP.
                if (list != null) {
                    mView.get().showTimeSection(timeInfo, device.getIp());
                }
            } else {
                mView.get().showToastInfo(BusinessErrorTip.getErrorTip(msg.arg1, mView.get().getContextInfo()));
            }
        }
    };
    /**
     * Assigned in the constructor body, after the handler field initializers have run, and shared
     * by every background task of this presenter.
     */
    private RxThread rxThread;

    public ChannelMapPresenter(T t) {
        super(t);
        rxThread = new RxThread();
    }

    /**
     * With index -1 this queries the device's map in the background and lets loadHandler decide;
     * otherwise it reshows the cached index and map at once without a query.
     */
    @Override
    public void clearRecords() {
        if (-1 == index) {
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(loadHandler) {
                @Override
                public void doTask() throws BusinessException {
                    try {
                        ResponseMapInfo response = ProviderHub.getSaasProvider().queryRecordMap(device.getIp(), 15000);
                        Handler handler = getHander();
                        if (handler != null) {
                            handler.obtainMessage(1, response).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Handler handler = getHander();
                        if (handler != null) {
                            // Failure message: what 2, arg1 is the BusinessException's errorCode
                            // or 1 for any other exception, and arg2 is 1; for example a
                            // BusinessException with errorCode 7 posts (2, 7, 1).
                            handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                        }
                    }
                }
            };
            rxThread.createThread(task);
        } else {
            mView.get().showTimeOptions(index, responseMap);
        }
    }

    @Override
    public TreeMap<Integer, String> getRecordMap() {
        return responseMap;
    }

    /**
     * The same index comes back in the success message, so deleteHandler can show that position.
     */
    @Override
    public void deleteRecord(final int index) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(deleteHandler) {
            @Override
            public void doTask() throws BusinessException {
                try {
                    ProviderHub.getSaasProvider().deleteRecord(device.getIp(), index, 15000);
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(1, index).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };

        rxThread.createThread(task);
    }

    /**
     * The cached index changes only when selectHandler sees success, not here.
     */
    @Override
    public void selectRecord(final int index) {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(selectHandler) {
            @Override
            public void doTask() throws BusinessException {
                try {
                    ProviderHub.getSaasProvider().selectRecord(device.getIp(), index, 15000);
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(1, index).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };

        rxThread.createThread(task);
    }

    /**
     * Returns the cached index, not a size: -1 until a load reply or a successful select sets it.
     */
    @Override
    public int getRecordCount() {
        return index;
    }

    /**
     * A null bundle leaves the current device unchanged; neither dispatch method here calls super,
     * unlike the other presenters.
     */
    @Override
    public void dispatchBundleData(Bundle bundle) {
        if (bundle != null) {
            device = (Device) bundle.getSerializable("device");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
        }
    }

    @Override
    public Device getRecordDevice() {
        return device;
    }

    @Override
    public ResponseMapInfo getResponse() {
        return responseInfo;
    }

    /**
     * titleHandler stores this reply in responseInfo but leaves index and responseMap alone.
     */
    @Override
    public void refreshRecords() {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(titleHandler) {
            @Override
            public void doTask() {
                try {
                    ResponseMapInfo response = ProviderHub.getSaasProvider().queryRecords(device.getIp(), 15000);
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(1, response).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Queries time sections for a single channel, id 0, behind a progress dialog that
     * sectionHandler hides.
     */
    @Override
    public void loadMoreRecords() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(sectionHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<Integer> channelIds = new ArrayList<>();
                channelIds.add(0);
                LightTimeSectionInfo info = ProviderHub.getSaasProvider().queryTimeSection(device.getIp(), channelIds, 15000);
                // Posts through the sectionHandler field directly rather than through getHander();
                // any exception from the query propagates out of doTask.
                if (sectionHandler != null) {
                    sectionHandler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }
}
