package com.mm.audiotalk.target;

/**
 * Whom a talk goes to, handed to the talk engine as JSON.
 */
public interface ITalkTarget {
    String toJsonString();
}
