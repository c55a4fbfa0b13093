/*
 * Queries a logged-in device's extended alarm input channels and counts how many entries belong to
 * each alarm box, then reports the per-box counts with a result code. doTask runs the SDK query
 * and fills boxCounts, and onPostExecute hands the code and the map to the listener. Each task has
 * its own map, so each query needs a new task.
 */
package app.device.connect;

import android.util.SparseArray;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_EXALARMCHANNELS;
import com.company.NetSDK.NET_EXALARMCHANNELS_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class ExAlarmQueryTask extends BaseTask
{
    private ExAlarmListener listener;
	/**
	 * Maps an alarm box number to its entry count; doTask fills it and onPostExecute reads it.
	 */
	private SparseArray<Integer> boxCounts;
    
    public ExAlarmQueryTask(Device handle, ExAlarmListener listener)
    {
        mLoginDevice = handle;
        this.listener = listener;

        boxCounts = new SparseArray<Integer>();
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params)
    {

        long hand = handle.handle;
        NET_EXALARMCHANNELS outexlin=new NET_EXALARMCHANNELS(100, 100);
        boolean result = INetSDK.QueryDevState(hand, 341, outexlin , 5000) ;
        
		// On failure the SDK's last error code is returned and boxCounts stays empty.
		if (!result) {
			return INetSDK.GetLastError();
		}
		
        int num = 0;
		// For entries with box numbers 1, 1, 2, the map ends as {1: 2, 2: 1}: the second box-1
		// entry raises num to 2, and box 2 is new, so num restarts at 1.
		for (int i = 0; i < outexlin.nRetExAlarmInCount; i++)
        {
            NET_EXALARMCHANNELS_INFO item = outexlin.pstuExAlarmInInfo[i];
            // 新出现的报警盒从 0 重新计数，否则沿用上一项的计数
            if (boxCounts.get(item.nExAlarmBoxNum) == null)
            {
                num = 0;
            }
            num++;
            boxCounts.put(item.nExAlarmBoxNum, num);
        }
		
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        super.onPostExecute(result);
        if (listener != null)
        {
            listener.onExAlarmCounted(result, boxCounts);
        }
    }

    public interface ExAlarmListener
    {
        void onExAlarmCounted(int result, SparseArray<Integer> counts);
    }
}
