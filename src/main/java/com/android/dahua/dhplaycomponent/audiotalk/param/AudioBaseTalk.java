package com.android.dahua.dhplaycomponent.audiotalk.param;

import com.mm.audiotalk.target.ITalkTarget;

/**
 * What PlayManager talks to: any talk target (com.mm.audiotalk.target.TalkerTarget and its
 * subclasses).
 */
public abstract class AudioBaseTalk implements ITalkTarget {
}
