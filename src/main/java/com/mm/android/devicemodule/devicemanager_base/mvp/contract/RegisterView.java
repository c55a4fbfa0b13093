package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

/**
 * The video encryption password setting page: it shows or hides its waiting state (EmptyView).
 */
public interface RegisterView extends EmptyView {
}
