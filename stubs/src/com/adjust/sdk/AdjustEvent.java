// Stand-in for the Adjust SDK's event: just the token.
package com.adjust.sdk;

public class AdjustEvent {
    public String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
