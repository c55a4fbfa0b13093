package com.mm.db;

/**
 * The alarm box messages under the name that the push list uses (see MessagesDao).
 */
public class MessagesManager extends MessagesDao {
    private static MessagesManager sInstance;

    public static synchronized MessagesManager getInstance() {
        if (sInstance == null) {
            sInstance = new MessagesManager();
        }
        return sInstance;
    }
}
