package core.common.app.module.device.push;

import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * The click guard of the favorites tree (see UIUtils.isFastDoubleClick).
 */
public class BasePushHandler extends UIUtils {
}
