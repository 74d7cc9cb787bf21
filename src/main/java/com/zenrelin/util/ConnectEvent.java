/*
 * Describes a connection event for a socket address. One constructor builds a
 * CONNECTIONREUSABILITY event with integer flags, and the other builds an EXCEPTION event with a
 * FailureReason. The getters read the fields back. The field that the chosen constructor does not
 * set keeps its default: flags stays 0, or reason stays null.
 */
package com.zenrelin.util;

import java.net.InetSocketAddress;
import java.util.EventObject;

public class ConnectEvent extends EventObject
{
    private static final long serialVersionUID = 1L;
    private ConnectEvent.EventType type;
    private InetSocketAddress address;
    private int flags = 0;
    private FailureReason reason = null;
    
    public ConnectEvent(Object source, InetSocketAddress address, int flags)
    {
        super(source);
        this.address = address;
        this.flags = flags;
        this.type = ConnectEvent.EventType.CONNECTIONREUSABILITY;
    }
    
    public ConnectEvent(Object source, InetSocketAddress address, FailureReason reason)
    {
        super(source);
        this.address = address;
        this.reason = reason;
        this.type = EventType.EXCEPTION;
    }
    
    /**
     * Check the type before reading getFlags or getReason, because only one of them is set for a
     * given event.
     */
    public ConnectEvent.EventType getType()
    {
        return this.type;
    }
    
    public InetSocketAddress getAddress()
    {
        return this.address;
    }
    
    public int getFlags()
    {
        return this.flags;
    }
    
    public FailureReason getReason()
    {
        return this.reason;
    }
    
    public static enum EventType
    {
        CONNECTIONREUSABILITY, EXCEPTION;
    }
    
    /**
     * FailureReason declares no constants, so the only value a caller can pass is null.
     */
    public static enum FailureReason
    {
    	;
    }
}
