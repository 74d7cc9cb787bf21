package com.zenrelin.httpdns;

/**
 * Task kinds HttpDns hands to its pool: a resolve request, or a check of the system DNS or of a
 * plain connection after a failed request.
 */
public enum ThreadType
{
    HTTPDNSREQUEST, SYSTEMDNSTEST, SYSTEMHTTPTEST;
}
