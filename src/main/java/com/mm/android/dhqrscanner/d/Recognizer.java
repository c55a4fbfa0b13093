/*
 * Empty interface that declares no methods, constants or nested types.
 */
package com.mm.android.dhqrscanner.d;

public interface Recognizer {
}
