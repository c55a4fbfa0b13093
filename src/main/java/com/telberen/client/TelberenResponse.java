package com.telberen.client;

import java.io.IOException;

/**
 * A reply of the cloud server as TelberenClient received it: the HTTP status code, its message
 * and the body text. Subclasses read the body in parse().
 */
public class TelberenResponse {
    int code;
    String desc;
    String body;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getBody() {
        return body;
    }

    /**
     * Called by TelberenClient once code, desc and body are set. The base class keeps the text only.
     */
    protected void parse() throws IOException {
    }
}
