// Stand-in for AndroidVideoCache (com.danikula.videocache.HttpProxyCacheServer). There is no local caching proxy here:
// getProxyUrl() returns the original URL, so videos play straight from their source and nothing is written to the
// cache directory (StorageUtils.getIndividualCacheDirectory).
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    /** The URL to play: the original one, since this stand-in caches nothing. */
    public String getProxyUrl(String url) {
        return url;
    }
}
