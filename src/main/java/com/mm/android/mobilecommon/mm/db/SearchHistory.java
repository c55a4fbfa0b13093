package com.mm.android.mobilecommon.mm.db;

/**
 * An entry of the device search history list (the list binds no fields of it).
 */
public class SearchHistory {
}
