/*
 * Empty interface with no members; QrCodeGenerator implements it as a type marker.
 */
package com.mm.android.dhqrscanner.d;

public interface QrGenerator {
}
