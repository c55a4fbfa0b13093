package com.mm.android.messagemodule.provider;

/**
 * A message kept by a message factory.
 */
public class MessageEntry<T> {
    public T info;
}
