/*
 * Serializable bookkeeping for one cached item; both constructors fill only key, url and size, and
 * the two-argument form uses the key as the url too.
 */
package com.quadeno.zalo.zmediaplayer.cache;

import java.io.Serializable;

public class CacheMetadata implements Serializable {

    private static final long serialVersionUID = -6422589818380763305L;

    public String key;

    public String url;

    public String etag;

    public long size;

    public long lastAccess;

    public boolean complete;

    public CacheMetadata(String key, String url, long size) {
        this.key = key;
        this.size = size;
        this.url = url;
    }

    public CacheMetadata(String key, long size) {
        this(key, key, size);
    }
}
