package com.zenrelin.httpdns;

/**
 * What a DnsEvent reports: nothing yet, a failed request, an answer that could not be parsed, or
 * an address reported bad by the caller.
 */
public enum MessageType
{
    /**
     * What getUserData holds depends on which of these the event carries.
     */
    DNSNONE, DNSFAIL, RESLOVERROR, IPERROR;
}
