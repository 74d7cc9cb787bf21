/*
 * Keeps a list of HttpDnsEventListener objects and passes each DnsEvent to every one of them
 * through getMessageFromHttpDns, in the order they were added.
 */
package com.zenrelin.httpdns;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 *
 */
public class ManagerListener
{
    
    private List<HttpDnsEventListener> listeners = null;
    
    public ManagerListener()
    {
        listeners = new ArrayList<HttpDnsEventListener>();
    }
    
    public void addHttpDnsEventListener(HttpDnsEventListener e)
    {
        // Duplicates are not filtered, so a listener added twice receives each event twice.
        listeners.add(e);
    }
    
    public void deleteHttpDnsEventListener(HttpDnsEventListener e)
    {
        // Removes only the first entry that equals the argument.
        listeners.remove(e);
    }
    
    public void fireHttpDnsEventListener(DnsEvent event)
    {
        for(HttpDnsEventListener l : listeners)
        {
            l.getMessageFromHttpDns(event);
        }
    }
}
