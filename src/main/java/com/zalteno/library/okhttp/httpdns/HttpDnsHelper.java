package com.zalteno.library.okhttp.httpdns;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The HTTP-DNS service NetworkManager.queryDomain asks (host set by the system property
 * "zalteno.httpdns", localhost otherwise), and the parsing of its answer: a JSON object whose
 * "ips" array lists the addresses of the domain.
 */
public class HttpDnsHelper {
    public static final String SERVER_HOST = System.getProperty("zalteno.httpdns", "localhost");

    public static List<InetAddress> parseAddresses(String domain, String json) throws UnknownHostException {
        List<InetAddress> addresses = new ArrayList<>();
        try {
            JSONArray ips = new JSONObject(json).optJSONArray("ips");
            for (int i = 0; ips != null && i < ips.length(); i++) {
                addresses.add(InetAddress.getByName(ips.getString(i)));
            }
        } catch (org.json.JSONException e) {
            throw new UnknownHostException(domain + ": " + e.getMessage());
        }
        return addresses;
    }
}
