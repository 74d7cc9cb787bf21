/*
 * Resolves host names through an HTTP resolver service and caches the answers in one process-wide
 * instance. Callers queue hosts through setHost, setHosts or getIpByHttpDns. httpDnsRequest then
 * schedules sendRequest on a small pool; sendRequest POSTs the pending names to the address chosen
 * by selectUrl and passes the JSON reply to httpdnsreslove, which fills the cache or refreshes the
 * resolver's own address list. lock guards the host lists, cache and spdy set, othlock guards
 * failCount and the resolver addresses, and netlock guards the network type. Failures counted in
 * failCount switch the target to the resolver's domain and, at three, stop requests until a 200
 * reply or a network change resets the count.
 */
package com.zenrelin.httpdns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpDns {

	public final String schema = "http://";
	public final String httpdns_LR = "\n";

    /**
     * Capacity of httpdns_ip; a reply for the resolver's own domain keeps at most this many
     * addresses.
     */
    public final int maxn = 4;
    /**
     * Number of attempts sendRequest makes in its loop before giving up.
     */
    public final int max_timer = 2;
    /**
     * Capacity of the pool's task queue; with DiscardOldestPolicy a full queue silently drops its
     * oldest waiting task to admit a new one.
     */
    public final int queueDeep = 4;
    public final int corePoolSize        = 1;
    public final int maximumPoolSize     = 3;
    /**
     * failCount value at or above which httpDnsRequest and sendRequest stop issuing requests.
     */
    public final int maxnumTryTime = 3;
    public final int maxCheckNum = 20;

	/**
	 * The holder class is initialised by the JVM on first call, so the instance is built lazily
	 * and exactly once without explicit locking.
	 */
	public static HttpDns getInstance() {
		return Singleton.instance;
	}

	/**
	 * Seeds two resolver addresses and picks rand once; all timeouts are in milliseconds.
	 */
	private HttpDns() {
		httpdns_domain = "resolver.service.example";
		path = "/multi_dns_resolve";
		httpdns_port = 80;
		httpdns_ip = new String[maxn];
		if (httpdns_ip != null) {
			httpdns_ip[0] = "203.0.113.10";
			httpdns_ip[1] = "203.0.113.11";
			numofip = 2;
		}
		failCount = 0;
		port = 80;
		httpdnstimeout  = 15000;
		httpdnsconntimeout  = 15000;
        rand = 0;
        // rand is fixed for the life of the instance, so selectUrl always starts from the same
        // resolver IP, and the same value is sent in the request header.
        rand = new Random().nextInt(100);

		manager = null;

        hosts = new	 ArrayList<String>();
        nocachehosts = new	 ArrayList<String>();
        emptyDomain = new  HashSet<String>();
        cache = new HashMap<String,httpdnsIP>();
        support = new HashSet<String>();

        httpdns_debug = false;
        httpdns_test = false;
        httpdns_error_moreinfo = false;

        keepAliveTime = 60;

        // One core thread handles work; extra threads, up to three, start only once the four-slot
        // queue is full, and idle extra threads end after 60 seconds.
        pool =
                new ThreadPoolExecutor(
                        corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
                        new ArrayBlockingQueue<Runnable>(queueDeep),
                        new ThreadPoolExecutor.DiscardOldestPolicy());

        // Stays at this value until setHttpDnsContext reads the real network type.
        currentType = NetworkType.HTTPDNS_CONNECTNOTYPE;
	}

    private static class Singleton {
        static HttpDns instance = new HttpDns();
    }

    /**
     * lock covers hosts, nocachehosts, emptyDomain, cache and support; netlock covers currentType;
     * othlock covers failCount, numofip and httpdns_ip.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReadWriteLock netlock = new ReentrantReadWriteLock();
    private final ReadWriteLock othlock = new ReentrantReadWriteLock();

	public int httpdnstimeout;
    public int httpdnsconntimeout;

    private String httpdns_domain;
	private String path;
    private int httpdns_port;
    /**
     * Only the first numofip slots are valid; selectUrl indexes within that count.
     */
    private String[] httpdns_ip;
    private int numofip;
    /**
     * Consecutive failed request attempts; reset to zero by a 200 reply in sendRequest or by
     * cacheClean.
     */
    private int failCount;
	private int port;
    private int rand;

    public int keepAliveTime;
    public ThreadPoolExecutor pool;

	public ManagerListener manager;

	/**
	 * Cache entry. ttl holds an absolute expiry in System.nanoTime units, computed in
	 * httpdnsreslove, so istimeout is true once the current nanoTime passes it.
	 */
	public class httpdnsIP {
		public String ip;
		public long ttl;
		public httpdnsIP(String ip, long ttl) {
			this.ip = ip;
			this.ttl = ttl;
		}
		public httpdnsIP() {
			ip = "";
			ttl = 0;
		}
		public String getofip() {
			return ip;
		}
        public boolean istimeout() {
            return getmistime() > ttl;
        }
	}

    /**
     * Runs one pooled job chosen by type. The two probe types receive the failure event, append
     * their result to it and fire it themselves.
     */
    class TaskThreadPool implements Runnable{
        ThreadType type;
        DnsEvent event;
        public TaskThreadPool(ThreadType type, DnsEvent event) {
            this.type = type;
            this.event = event;
        }
        public void run() {
            if(type == ThreadType.HTTPDNSREQUEST)
                sendRequest();
            else if(type == ThreadType.SYSTEMDNSTEST)
            {
                getIpBySystemDns("gateway.probe.example", event);
            }
            else if(type == ThreadType.SYSTEMHTTPTEST)
            {
                getHttpByTestMode("gateway.probe.example", event);
            }
        }
    }

	/**
	 * hosts lists resolved names present in cache; nocachehosts lists names waiting to be sent in
	 * the next request.
	 */
	private ArrayList<String> hosts;
	private ArrayList<String> nocachehosts;
    /**
     * Hosts the resolver answered with an empty IP list; addHost refuses to queue them again.
     */
    private Set<String> emptyDomain;
	private Map<String,httpdnsIP> cache;
    /**
     * IP addresses whose reply entry carried spdy equal to 1.
     */
    private Set<String> support;

    private boolean httpdns_debug;
    private boolean httpdns_test;
    /**
     * Gates whether sendRequest runs a system DNS or TCP probe before reporting certain
     * IOExceptions.
     */
    private boolean httpdns_error_moreinfo;

    private BroadcastReceiver bcReceiver;

    /**
     * 初始化Context
     * @param cont
     */
    public void setHttpDnsContext(Context cont) {
        context = cont;
        if(context != null) {
            currentType = getNetWorkType();
            bcReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext,Intent intent)
                {
                    if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        ConnectivityManager connManager =
                                (ConnectivityManager) receiverContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
                        if(activeNetwork != null) {
                            if(activeNetwork.isAvailable()) {
                                // get network type
                                boolean changenetwork = false;
                                NetworkType networkType = getNetWorkType();
                                netlock.writeLock().lock();
                                try {
                                    // The compare and update happen under the netlock write lock
                                    // so two broadcasts cannot both see the same change;
                                    // cacheClean and the request run after the lock is released.
                                    if(networkType != currentType) {
                                        currentType = networkType;
                                        changenetwork = true;
                                    }
                                } finally {
                                    netlock.writeLock().unlock();
                                    if(changenetwork) {
                                        System.out.println("httpdns network change");
                                        // Cached answers may not suit the new network, so every
                                        // resolved host is re-queued and resolved again.
                                        cacheClean();
                                        httpDnsRequest();
                                    }
                                }
                            }
                        }
                    }
                }
            };
            IntentFilter filter	= new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(bcReceiver,filter);
        }
    }
    private Context context;

    private NetworkType currentType;
	/**
	 * 清空缓存
	 */
    private void cacheClean() {
        lock.writeLock().lock();
        cache.clear();
        support.clear();
        nocachehosts.addAll(hosts);
        hosts.clear();
        lock.writeLock().unlock();

		othlock.writeLock().lock();
        failCount=0;
		othlock.writeLock().unlock();
    }

    public synchronized void enableHttpdnsLog(boolean debug){
        httpdns_debug = debug;
    }

    public synchronized void enableSpdyTestMode(boolean test) {
        httpdns_test = test;
    }
    /**
     * Replaces the resolver list with a single address only when it passes IsLogicIP; any other
     * input leaves the list unchanged.
     */
    public void setHttpDnsIP(String ip)
    {
		othlock.writeLock().lock();
        if(IsLogicIP(ip)) {
            if (httpdns_ip != null) {
                httpdns_ip[0] = ip;
                numofip = 1;
            }
        }
		othlock.writeLock().unlock();
    }

	/**
	 * 设置DNSTimeOut，默认15秒
	 * @param out 超时时间
	 */
    public void setDnsRequestTimeout(int out) {
        httpdnstimeout = out;
    }

    /**
     * set 监听器
     */
    synchronized public void setManagerListener() {
        if(manager == null)
            manager = new ManagerListener();
    }
    /**
     * 增加网络请求 DNS事件监听器
     * @param listener 监听者
     */
    synchronized public void addListener(HttpDnsEventListener listener) {
        if(manager == null) {
            setManagerListener();
        }
        manager.addHttpDnsEventListener(listener);
    }

    /**
     * 当失败时记录
     */
    public void failCountInc() {
		othlock.writeLock().lock();
        failCount++;
		othlock.writeLock().unlock();
    }
    /**
     * 选择请求地址
     */
    public String selectUrl() {
        String url = schema;
		othlock.readLock().lock();
        if(failCount == 0) {
            int n = 0;
            // With a single address the index stays 0.
            if(numofip != 1)
                n = rand % numofip;
            if(n < 0 || n > numofip)
                n = 0;
            url += httpdns_ip[n];
        }
        else
            url += httpdns_domain;
		othlock.readLock().unlock();
        url += ":";
        url += httpdns_port;
        return url + path;
    }

    /**
     * Accepts only non-empty strings of ASCII letters, digits, dots and hyphens; "a.b-c" passes,
     * "a_b" and null fail.
     */
    public boolean isLogicHost(String host)
    {
        if(host == null)
            return false;
        char[] chars = host.toCharArray();
        if(chars.length <= 0)
            return false;
        for(int i = 0; i < chars.length; i++)
            if( !((chars[i] >='A' && chars[i]<= 'Z') ||
                    (chars[i] >='a' && chars[i] <= 'z') ||
                    (chars[i] >='0' && chars[i] <= '9') ||
                    chars[i] == '.' || chars[i] == '-'))
                return false;
        return true;
    }

	/**
	 * Passes only well-formed hosts containing one of three fixed substrings; addHost relies on
	 * this to limit which hosts get queued.
	 */
	public boolean lawDomain(String host) {
        if (!isLogicHost(host)) {
            return false;
        }
        if (host.contains("alicdn")
                || host.contains("taobaocdn")
                || host.contains("tb.cn")) {
            return true;
        }
        return false;
	}

    /**
     * 当有域名需要被解析的时候 addhost
     * @param mutli_host 需要解析的域名
     */
    public void setHosts(String mutli_host) {
        if(mutli_host == null)
            return;
        lock.readLock().lock();
        if(hosts == null || nocachehosts == null)
            return;
        lock.readLock().unlock();
        String[] hostNames = mutli_host.split(",");
        boolean queued = false;
        lock.writeLock().lock();
        if(hostNames != null)
            for(int i = 0; i < hostNames.length; i++)
                if(isLogicHost(hostNames[i])) {
						queued = true;
						nocachehosts.add(hostNames[i]);
					}
        lock.writeLock().unlock();
		if(queued)
		{
            if(httpdns_debug)
                System.out.println("httpdns it has host to check");
			httpDnsRequest();
		}
    }

	/**
	 * 向httpdns增加一个域名
	 * @param host 需要解析的域名
	 */
    public boolean addHost(String host) {
		boolean queued = false;
        lock.writeLock().lock();
        if(lawDomain(host) &&
				!emptyDomain.contains(host) &&
				!nocachehosts.contains(host) &&
				!hosts.contains(host)) {
			nocachehosts.add(host);
			queued=true;
		}
        lock.writeLock().unlock();
		return queued;
    }

    /**
     * 当有域名需要被解析的时候 addhost
     * @param host 需要解析的域名
     */
    public void setHost(String host) {
		if(hosts == null || nocachehosts == null)
			return;
		if(addHost(host))
			httpDnsRequest();
    }

    /**
     * 获取需要解析的host列表
     * @return 以 LR作为分隔符的域名列表
     */
    public String getArgOfString() {
        String args = "";
        lock.readLock().lock();
        for(int i = 0; i < nocachehosts.size(); i++)
        {
            if(i != 0)
                args = args + httpdns_LR;
            args = args + nocachehosts.get(i);
        }
        lock.readLock().unlock();
		othlock.readLock().lock();
		if(failCount > 0) {
            args = args + httpdns_LR;
			args = args + httpdns_domain;
		}
		othlock.readLock().unlock();
        if(httpdns_debug)
            System.out.println("httpdns args is : " + args);
        if(args.equals(""))
            return null;
        return args;
    }

	/**
	 * Schedules a request only when hosts are pending and failCount is below maxnumTryTime. The
	 * two checks take separate locks, so the state may change between them.
	 */
	public void httpDnsRequest() {
		boolean fire = false;
        lock.readLock().lock();
		if (nocachehosts.size() > 0)
			fire = true;
        lock.readLock().unlock();
		othlock.readLock().lock();
		if (failCount >= maxnumTryTime)
			fire = false;
		othlock.readLock().unlock();
		if(fire) {
			addTaskToPool(ThreadType.HTTPDNSREQUEST, null);
		}
	}

    /**
     * 发送Httpdns解析请求
     */
    public void sendRequest() {
        // args is built once, so a retry sends the same list even though a failure has since been
        // counted.
        String args = getArgOfString();
        if(args == null)
            return;
        // One event is reused across attempts; each failure overwrites its type and user data
        // before firing.
        DnsEvent event = new DnsEvent(this, MessageType.DNSNONE, 0);
        if(httpdns_debug)
            System.out.println("httpdns" + " sendRequest");
        for(int i = 0; i < max_timer; i++) {
			othlock.readLock().lock();
            if(failCount >= maxnumTryTime) {
				othlock.readLock().unlock();
				return;
            }
			othlock.readLock().unlock();
            try {
                if(manager != null)
                    getmistime();
                URL url = new URL(selectUrl());
                if(httpdns_debug)
                    System.out.println("httpdns" + " url : " + url .toString());
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                if(conn != null) {
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(httpdnsconntimeout);
                    conn.setReadTimeout(httpdnstimeout);
                    if(httpdns_test) {
                        // The header carries rand and, in test mode, an extra test flag.
                        conn.setRequestProperty("hdns", "v=1.0&rand=" + rand + "&test=1");
                    }
                    else {
                        conn.setRequestProperty("hdns", "v=1.0&rand=" + rand);
                    }
                    conn.setDoOutput(true);
                    // The body is the newline-joined host list written in the platform default
                    // charset.
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                    if(writer != null) {
                        writer.write(args);
                        writer.flush();
                    }
                    StringBuffer answer = new StringBuffer();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line = null;
                    // Lines are concatenated without their line breaks before parsing.
                    while((line = reader.readLine()) != null) {
                        answer.append(line);
                    }
                    writer.close();
                    reader.close();
                    // HttpURLConnection.getInputStream throws for error statuses, so most non-200
                    // replies arrive as IOException rather than reaching this check.
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        othlock.writeLock().lock();
                        failCount = 0;
                        othlock.writeLock().unlock();
                        httpdnsreslove(answer.toString());
                        return;
                    }
                    else {
                        if(httpdns_debug)
                            System.out.println("httpdns" + " error with response code :"+ responseCode );
                        return;
                    }
                }
                else {
                    if(httpdns_debug)
                        System.out.println("httpdns" + " error while request httpdns");
                    failCountInc();
                    if(manager != null) {
                        event.setMessageType(MessageType.DNSFAIL);
                        event.setUserData("conn_is_null");
                        manager.fireHttpDnsEventListener(event);
                    }
                }
            } catch (MalformedURLException ex) {
                if(httpdns_debug)
                    ex.printStackTrace();
                failCountInc();
                if(manager != null) {
                    event.setMessageType(MessageType.DNSFAIL);
                    event.setUserData("MalformedURLException:" + ex.getMessage());
                    manager.fireHttpDnsEventListener(event);
                }
            } catch (IOException ex) {
                if(httpdns_debug)
                    ex.printStackTrace();
                failCountInc();
                if(manager != null) {
                    String message = ex.getMessage();
                    event.setMessageType(MessageType.DNSFAIL);
                    event.setUserData("IOException:" + message);
                    // nodeal marks that a probe task will fire the event after appending its
                    // result, so the event is fired exactly once either way.
                    boolean nodeal = false;
                    if(message != null) {
                        if(message.contains("Unable to resolve host")) {
                            if(httpdns_error_moreinfo) {
                                nodeal = true;
                                addTaskToPool(ThreadType.SYSTEMDNSTEST, event);
                            }
                        } else if(message.contains("failed to connect to")) {
                            if(httpdns_error_moreinfo) {
                                nodeal = true;
                                addTaskToPool(ThreadType.SYSTEMHTTPTEST, event);
                            }
                        }
                    }
                    if(!nodeal)
                        manager.fireHttpDnsEventListener(event);
				}
            } catch (Exception e) {
                if(httpdns_debug)
                    e.printStackTrace();
                failCountInc();
                if(manager != null) {
                    event.setMessageType(MessageType.DNSFAIL);
                    event.setUserData("Exception:" + e.getMessage());
                    manager.fireHttpDnsEventListener(event);
                }
            }
        }
    }
	/**
	 * 判断一个IP合法性
	 * @param ip
	 */
	public boolean IsLogicIP(String ip) {
        if(ip == null)
            return false;
		String rex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
		Pattern pattern = Pattern.compile(rex);
		Matcher matcher = pattern.matcher(ip);
        return matcher.matches();
	}
	/**
	 * 判断字符串是否数字
	 */
	public boolean isNumeric(String text) {
	      Pattern pattern = Pattern.compile("[0-9]*");
	      Matcher isNum = pattern.matcher(text);
	      if(isNum.matches())
	    	  return true;
	      return false;
    }
	/**
	 * Moves host from pending to resolved and records the entry; the IP joins support only when
	 * the flag is set.
	 */
	public void addToCache(String host,String ip, long ttl, boolean support) {
        lock.writeLock().lock();
        cache.put(host, new httpdnsIP(ip,ttl));
        if(support)
            this.support.add(ip);
		nocachehosts.remove(host);
		hosts.add(host);
        lock.writeLock().unlock();
	}
	/**
	 * Called when a reply lists no IPs for host; the name leaves the pending list and addHost will
	 * not queue it again.
	 */
	public void removeFromNoCache(String host) {
        lock.writeLock().lock();
		nocachehosts.remove(host);
        emptyDomain.add(host);
        lock.writeLock().unlock();
	}
    /**
     * Moves a cached host back to pending and drops its IP from support. The return value tells
     * callers whether to fire httpDnsRequest directly or go through setHost.
     */
    public boolean removeFromCache(String host) {
        boolean has = false;
        lock.writeLock().lock();
        if(cache.containsKey(host)) {
            has = true;
            support.remove(cache.get(host).getofip());
            cache.remove(host);
			hosts.remove(host);
			nocachehosts.add(host);
        }
        lock.writeLock().unlock();
		return has;
    }

	public void setPort(int p) {
        lock.writeLock().lock();
        lock.writeLock().unlock();
	}
    /**
     * 解析回的HttpDns的回复
     * @param answer httpdns回复
     * @throws IOException
     */
    public void httpdnsreslove(String answer) throws IOException {
        if(answer == null)
            return;
        if(cache == null || support == null)
            return;
        // One timestamp serves every entry, so ttl 60 becomes now plus 60,000,000,000 nanoseconds.
        long now = getmistime();
        if(httpdns_debug)
            System.out.println("httpdns"+ " answer is : " + answer);
        try {
            JSONObject jsonhosts = (JSONObject)new JSONTokener(answer).nextValue();
            if(jsonhosts == null) {
                if(manager != null) {
                    DnsEvent event = new DnsEvent(this, MessageType.RESLOVERROR, 0);
                    event.setUserData(answer);
                    manager.fireHttpDnsEventListener(event);
                }
                return;
            }
            String jsondns = jsonhosts.getString("dns");
            int port = jsonhosts.getInt("port");
            JSONArray dnsarr = (JSONArray)new JSONTokener(jsondns).nextValue();
            if(dnsarr != null) {
                for(int i = 0; i < dnsarr.length(); i++) {
                    JSONObject dns = dnsarr.getJSONObject(i);
                    String host = dns.getString("host");
                    String ips = dns.getString("ips");
                    long ttl = dns.getLong("ttl");
                    JSONArray ipsarr = (JSONArray)new JSONTokener(ips).nextValue();
                    // An empty IP list marks the host as having no answer; see removeFromNoCache.
                    if(ipsarr == null || (ipsarr.length() == 0)) {
                        removeFromNoCache(host);
                    }
                    else {
                        JSONObject jsonip = ipsarr.getJSONObject(0);
                        String ip = jsonip.getString("ip");
                        int spdy = jsonip.getInt("spdy");
                        // If the first IP is malformed the entry is skipped and the host stays
                        // pending.
                        if(IsLogicIP(ip))	{
                            ttl = now + TimeUnit.SECONDS.toNanos(ttl);
                            // An answer for the resolver's own domain replaces the resolver list
                            // with up to maxn valid addresses and is not cached; six IPs yield at
                            // most the first four, with malformed ones skipped.
                            if(host.equals(httpdns_domain)) {
                                int ipCount = ipsarr.length();
                                if(ipCount > maxn)
                                    ipCount = maxn;
                                othlock.writeLock().lock();
                                numofip = 1;
                                httpdns_ip[0] = ip;
                                for(int j = 1; j < ipCount;j++) {
                                    jsonip = ipsarr.getJSONObject(j);
                                    ip = jsonip.getString("ip");
                                    if(IsLogicIP(ip))
                                        httpdns_ip[numofip++] = ip;
                                }
                                othlock.writeLock().unlock();
                            }
                            else {
                                // Prefers an spdy address: if the first IP lacks it, the first
                                // later IP with spdy equal to 1 is cached instead. [A spdy 0, B
                                // spdy 1] caches B and marks it in support.
                                if(spdy == 0)
                                {
                                    for(int j = 1; j < ipsarr.length(); j++) {
                                        JSONObject otherIp = ipsarr.getJSONObject(j);
                                        int otherSpdy = otherIp.getInt("spdy");
                                        if(otherSpdy == 1) {
                                            spdy = otherSpdy;
                                            ip = otherIp.getString("ip");
                                            break;
                                        }
                                    }
                                }
                                if(httpdns_debug)
                                    System.out.println("httpdns"+ " add host in httpdns " + host + " " + ip + " " + ttl);
                                addToCache(host, ip, ttl, spdy == 1);
                            }
                        }
                    }
                }
                if(port > 0)
                    setPort(port);
            }
        } catch (JSONException e) {
            if(manager != null) {
                DnsEvent event = new DnsEvent(this, MessageType.RESLOVERROR, 0);
                event.setUserData("ex:" + e.getMessage() + "," + answer);
                manager.fireHttpDnsEventListener(event);
            }
        }
    }
    /**
     * True only for a valid IP that some reply marked with spdy and that is still in support.
     */
    public boolean isSupportSpdy(String ip) {
        if(IsLogicIP(ip))
            return support.contains(ip);
        return false;
    }
	/**
	 * 通过HttpDns获取域名对应的ip地址
	 * @param host 要获取的域名
	 * @return 使用HttpDns解析过的域名
	 */
    public String getIpByHttpDns(String host) {
        String ip = null;
        lock.readLock().lock();
        if(cache != null)
            if (cache.containsKey(host)) {
                httpdnsIP entry = cache.get(host);
                ip = entry.getofip();
                if(ip.equals("") || entry.istimeout())
                    ip = null;
            }
        lock.readLock().unlock();
		if(ip == null) {
			if(removeFromCache(host))
				httpDnsRequest();
			else
				setHost(host);
		}
        if(httpdns_debug)
            System.out.println("httpdns"+ " :host " + host + " ip " + ip);
        return ip;
    }
	/**
	 * 获得Httpdns的服务端口号
	 * @return 端口号，如果没有通过Httpdns获取，那么默认是80
	 */
	public int getPort() {
		return port == 0 ? 80 : port;
	}

	/**
	 * 做错误报告
	 * @param host 需要报告的，访问时为错误的域名
	 */
	public void SetErrorByHost(String host) {
		if(removeFromCache(host)) {
			if(manager != null) {
				DnsEvent event = new DnsEvent(this, MessageType.IPERROR,0);
				event.setUserData(host);
				manager.fireHttpDnsEventListener(event);
			}
			if(httpdns_debug)
				System.out.print("get result error while ip from httpdns " + host);
            httpDnsRequest();
		}
	}

    /**
     * Maps the active network to MOBILE or WIFI; another available type gives CONNECTNOTYPE, while
     * no context, no active network or an unavailable other type gives NOTCONNECT.
     */
    private NetworkType getNetWorkType() {
        NetworkType netType = NetworkType.HTTPDNS_NOTCONNECT;
        if(context == null)
            return netType;
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo != null) {
            int nType = networkInfo.getType();
            if(nType == ConnectivityManager.TYPE_MOBILE)
                netType = NetworkType.HTTPDNS_MOBILE;
            else if(nType == ConnectivityManager.TYPE_WIFI)
                netType = NetworkType.HTTPDNS_WIFI;
            else if(networkInfo.isAvailable())
                netType = NetworkType.HTTPDNS_CONNECTNOTYPE;
        }
        return netType;
    }

    public void debug() {
        for(int i = 0; i < hosts.size(); i++)
            System.out.println("httdns"+hosts.get(i));
    }
    /**
     * Tasks run asynchronously; under load the executor's discard policy may drop an older queued
     * task without notice.
     */
    public void addTaskToPool(ThreadType type, DnsEvent event) {
        if(pool != null) {
            pool.execute(new TaskThreadPool(type, event));
        }
    }

    /**
     * Resolves the probe host through the system resolver and appends the address or the error
     * message to the event before firing it. Nothing is fired when no manager exists.
     */
    public void getIpBySystemDns(String host, DnsEvent event) {
        if(manager != null) {
            InetAddress ip = null;
            String detail = null;
            try {
                ip = InetAddress.getByName(host);
            } catch (UnknownHostException ex) {
                detail = ex.getMessage();
            }
            if(ip != null)
                detail = ip.toString();
            event.appendUserData(detail);
            manager.fireHttpDnsEventListener(event);
        }
    }

    /**
     * Attempts a TCP connection to port 80 on the probe host. On success detail stays null unless
     * closing fails; the event is fired either way.
     */
    public void getHttpByTestMode(String host, DnsEvent event) {
        if(manager != null) {
            Socket socket = null;
            String detail = null;
            try {
                InetAddress ip = InetAddress.getByName(host);
                socket = new Socket(ip, 80);
            }
            catch (UnknownHostException ex) {
                detail = ex.getMessage();
            }
            catch (IOException ex) {
                detail = ex.getMessage();
            }
            finally {
                if(socket != null)
                    try {
                        socket.close();
                    }	catch (IOException ex)	{
                        detail = ex.getMessage();
                    }
            }
            event.appendUserData(detail);
            manager.fireHttpDnsEventListener(event);
        }
    }

    /**
     * System.nanoTime counts monotonic nanoseconds from an arbitrary origin, so cache expiries
     * compare correctly only within one process run.
     */
    public long getmistime() {
        return System.nanoTime();
    }
}
