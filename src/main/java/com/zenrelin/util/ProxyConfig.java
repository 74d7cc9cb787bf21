package com.zenrelin.util;

import java.net.InetSocketAddress;
import java.net.Proxy;

public class ProxyConfig
{
    private ProxyType proxyType = ProxyType.DIRECT;
    private InetSocketAddress proxyAddress = new InetSocketAddress("0.0.0.0", 0);
    private Protocol protocol = Protocol.HTTP;
    
    public enum ProxyType
    {
        DIRECT, HTTP, SOCKS,SPDY
    }
    
    public enum Protocol
    {
        HTTP, SPDY, DEFAULT
    }
    
    public ProxyConfig(ProxyType type, InetSocketAddress address, int connectionFlags)
    {
        if (address != null)
        {
            proxyAddress = address;
        }
        
        proxyType = type;
        
        // The flags are read only for DIRECT: bit 0x1 selects HTTP, otherwise bit 0x2 selects
        // SPDY, otherwise DEFAULT. For example, flags 3 gives HTTP because bit 0x1 is tested
        // first. Other types keep HTTP.
        if (proxyType == ProxyType.DIRECT)
        {
            if ((connectionFlags & 0x00000001) != 0)
                protocol = Protocol.HTTP;
            else if ((connectionFlags & 0x00000002) != 0)
                protocol = Protocol.SPDY;
            else
                protocol = Protocol.DEFAULT;
        }
    }
    
    public ProxyConfig(Proxy proxy)
    {
        // Proxy.NO_PROXY has a null address, so the default address stays in place. Any other
        // address is cast to InetSocketAddress.
        if (proxy.address() != null)
        {
            this.proxyAddress = (InetSocketAddress) proxy.address();
        }
        
        // Only DIRECT sets the protocol here. HTTP and SOCKS keep the HTTP default.
        if (proxy.type() == Proxy.Type.DIRECT)
        {
            this.proxyType = ProxyType.DIRECT;
            protocol = Protocol.HTTP;
        }
        else if (proxy.type() == Proxy.Type.HTTP)
        {
            this.proxyType = ProxyType.HTTP;
        }
        else if (proxy.type() == Proxy.Type.SOCKS)
        {
            this.proxyType = ProxyType.SOCKS;
        }
    }
    
    public void setProtocol(Protocol protocol)
    {
        this.protocol = protocol;
    }
    
    public Protocol getProtocol()
    {
        return protocol;
    }
    
    public void setProxyType(ProxyType proxyType)
    {
        this.proxyType = proxyType;
    }
    
    public ProxyType getProxyType()
    {
        return proxyType;
    }
    
    public InetSocketAddress getProxyAddress()
    {
        return proxyAddress;
    }
    
    public static Proxy toProxy(ProxyConfig config)
    {
        Proxy.Type type = Proxy.Type.DIRECT;
        // The SPDY type has no java.net counterpart, so it stays DIRECT and yields Proxy.NO_PROXY.
        if (config.getProxyType() == ProxyType.DIRECT)
        {
            type = Proxy.Type.DIRECT;
        }
        else if (config.getProxyType() == ProxyType.HTTP)
        {
            type = Proxy.Type.HTTP;
        }
        else if (config.getProxyType() == ProxyType.SOCKS)
        {
            type = Proxy.Type.SOCKS;
        }
        // A DIRECT proxy takes no address.
        return type == Proxy.Type.DIRECT ? Proxy.NO_PROXY : new Proxy(type, config.proxyAddress);
    }
    
    public boolean isConfigured()
    {
        return protocol != Protocol.DEFAULT
                && !proxyAddress.toString().equals("/0.0.0.0:0");
    }
    
    public boolean isSpdy()
    {
        // True for the SPDY proxy type, or for DIRECT or HTTP when the protocol is SPDY.
        return (proxyType == ProxyType.DIRECT && protocol == Protocol.SPDY)
                || proxyType == ProxyType.SPDY || ((proxyType == ProxyType.HTTP) && (protocol == Protocol.SPDY)) ;
    }
    
    public void update(ProxyType type, Protocol protocol, InetSocketAddress address)
    {
        // Replaces all three fields at once. Unlike the constructors, this method does not keep
        // the default address when the given address is null.
        this.proxyType = type;
        this.protocol = protocol;
        this.proxyAddress = address;
    }
}
