// Stand-in for PersistentCookieJar's SetCookieCache (not served here): the cookies in memory, one per name, domain,
// path, secure flag and host-only flag; a newer cookie with the same identity replaces the older one. Not
// thread-safe: PersistentCookieJar guards it.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements Iterable<Cookie> {

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            String key = identity(cookie);
            cookies.remove(key);
            cookies.put(key, cookie);
        }
    }

    /** Iterates in insertion order; remove() drops the cookie from the cache. */
    @Override
    public Iterator<Cookie> iterator() {
        return cookies.values().iterator();
    }

    private static String identity(Cookie cookie) {
        return cookie.name() + "|" + cookie.domain() + "|" + cookie.path() + "|" + cookie.secure() + "|"
                + cookie.hostOnly();
    }
}
