/*
 * Single-method callback; onUpdate carries no data about what changed.
 */
package com.mm.android.direct.commonmodule.c2dm;

/**
 * 消息监听者需要实现的
 */
public interface MessageListener {

    void onUpdate();

}
