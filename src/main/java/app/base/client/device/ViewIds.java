package app.base.client.device;

import app.ids.alt.IdRes;

/**
 * View id resource ids under their resource names: the same as app.ids.alt.IdRes.
 */
public final class ViewIds extends IdRes {
}
