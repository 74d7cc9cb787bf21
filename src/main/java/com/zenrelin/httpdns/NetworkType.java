package com.zenrelin.httpdns;

/**
 * Kind of the active network, as HttpDns tracks it to clear its cache on a change.
 */
public enum NetworkType
{
    HTTPDNS_CONNECTNOTYPE, HTTPDNS_NOTCONNECT, HTTPDNS_MOBILE, HTTPDNS_WIFI;
}
