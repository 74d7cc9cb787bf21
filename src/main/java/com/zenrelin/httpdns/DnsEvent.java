package com.zenrelin.httpdns;

import java.util.EventObject;

/**
 * userData starts null and is filled according to the message type; flags is fixed at
 * construction.
 */
public class DnsEvent extends EventObject
{
    private static final long serialVersionUID = 1L;
    private MessageType messageType;
    private int flags = 0;
    private String userData = null;
    
    public DnsEvent(Object source, MessageType messageType, int flags)
    {
        super(source);
        this.messageType = messageType;
        this.flags = flags;
    }
    
    public MessageType getMessageType()
    {
        return this.messageType;
    }
    
    public void setMessageType(MessageType messageType)
    {
        this.messageType = messageType;
    }
    
    public int getFlags()
    {
        return this.flags;
    }
    
    /**
     * The detail of the event: the host for IPERROR, the cause for DNSFAIL, the answer for
     * RESLOVERROR.
     */
    public String getUserData()
    {
        return this.userData;
    }
    
    public void setUserData(String userData)
    {
        this.userData = userData;
    }
    
    /**
     * Adds the result of a follow-up check after a "; "; null adds nothing.
     */
    public void appendUserData(String data)
    {
        if (data == null)
        {
            return;
        }
        // Starting from null, "a.example" gives "a.example", then "timeout" gives "a.example;
        // timeout"; the first append adds no separator.
        this.userData = this.userData == null ? data : this.userData + "; " + data;
    }
}
