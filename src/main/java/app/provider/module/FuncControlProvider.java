package app.provider.module;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * Fetched from "/commonModule", the same module path as AppProvider.
 */
public interface FuncControlProvider extends IBaseProvider {
    /** Whether the private cloud's records are left out of the record queries. */
    boolean isPrivateCloudDisabled();
}
