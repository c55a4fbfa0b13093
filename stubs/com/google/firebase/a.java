// Stand-in for FirebaseApp under its shrunk name (com.google.firebase.a; Firebase is not served):
// a(context, options) is initializeApp. It keeps the app's context for the push stand-ins; nothing
// goes over the network.
package com.google.firebase;

import android.content.Context;

public final class a {
    private static a instance;

    private final Context context;

    private a(Context context) {
        this.context = context;
    }

    /** initializeApp */
    public static synchronized a a(Context context, b_2 options) {
        instance = new a(context.getApplicationContext());
        return instance;
    }

    /** The initialized app, or null before a(context, options). */
    public static synchronized a getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
