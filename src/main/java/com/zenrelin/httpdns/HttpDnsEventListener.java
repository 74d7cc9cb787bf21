package com.zenrelin.httpdns;

import java.util.EventListener;

/**
 * Implementations must move UI work to the main thread themselves.
 */
public interface HttpDnsEventListener extends EventListener
{
    /**
     * Called on the thread that fires the event: a pool thread for request failures, the caller's
     * thread for SetErrorByHost.
     */
    void getMessageFromHttpDns(DnsEvent event);
}
