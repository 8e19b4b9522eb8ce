package com.ralnelin.plt.hive.udf.rfm;

import java.util.Map;

/**
 * Envelope the senders publish: routing headers, and the payload as already serialized JSON
 * text, so it serializes as {"headers":{...},"content":"..."}.
 */
public class Message {
    private Map<String, Object> headers;
    private String content;

    /**
     * Both arguments are stored as given. The headers map is not copied, so later changes to it
     * show up in the envelope.
     */
    public Message(Map<String, Object> headers, String content) {
        this.headers = headers;
        this.content = content;
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public String getContent() {
        return content;
    }
}
