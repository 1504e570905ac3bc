package com.mycompany.app.data.book;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

/**
 * Matching of an address against the paths of a site list. A path is either a host, which also
 * covers its subdomains, or an address, which covers every address starting with it.
 */
final class BookMatch
{
    private BookMatch()
    {
    }

    static boolean contains(List<String> list, String url)
    {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(url)) {
            return false;
        }
        String host = getHost(url);
        for (String path : list) {
            if (matches(path, url, host)) {
                return true;
            }
        }
        return false;
    }

    static boolean matches(String path, String url, String host)
    {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.contains("://")) {
            return url.startsWith(path);
        }
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String value = path.toLowerCase(Locale.US);
        if (value.startsWith("www.")) {
            value = value.substring(4);
        }
        return host.equals(value) || host.endsWith("." + value);
    }

    // The host of an address, lower case and without "www."; a bare host is returned as it is.
    static String getHost(String url)
    {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String host = url.contains("://") ? Uri.parse(url).getHost() : url;
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        int slash = host.indexOf('/');
        if (slash > 0) {
            host = host.substring(0, slash);
        }
        host = host.toLowerCase(Locale.US);
        return host.startsWith("www.") ? host.substring(4) : host;
    }
}
