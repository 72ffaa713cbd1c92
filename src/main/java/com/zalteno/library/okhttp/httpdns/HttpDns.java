/*
 * okhttp3 Dns that first asks the HTTP-DNS service through a NetworkManager created on first use.
 * An empty address list, an unsuccessful response, a parse error or any exception all fall back to
 * Dns.SYSTEM, so a lookup fails only when the system resolver fails too.
 */
package com.zalteno.library.okhttp.httpdns;

import com.zalteno.library.okhttp.api.NetworkManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Response;

/**
 * Resolves host names through the HTTP-DNS service; when it gives no address the system resolver
 * is used.
 */
public class HttpDns implements Dns {
    private NetworkManager resolver;

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // The service's own host always goes to the system resolver, so reaching the service never
        // depends on its own answer.
        if (hostname.equals(HttpDnsHelper.SERVER_HOST)) {
            return Dns.SYSTEM.lookup(hostname);
        }
        try {
            if (resolver == null) {
                resolver = NetworkManager.create(5, TimeUnit.SECONDS, false);
            }
            Response response = resolver.queryDomain(hostname);
            if (response != null && response.isSuccessful() && response.body() != null) {
                List<InetAddress> addresses = HttpDnsHelper.parseAddresses(hostname, response.body().string());
                if (!addresses.isEmpty()) {
                    return addresses;
                }
            }
            // Closes a body that string(), which reads and closes it, has not consumed, before
            // falling back.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        } catch (Exception ignored) {
            // fall back to the system resolver
        }
        return Dns.SYSTEM.lookup(hostname);
    }
}
