/*
 * Contract for producing a record list from request parameters, a list to fill and an int
 * argument, allowed to throw.
 */
package app.record;

import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

public interface RecordProcessor {

    List<RecordInfo> processRecords(RecReqParams reqParams, List<RecordInfo> records, int arg) throws Exception;
}
