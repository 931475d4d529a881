/*
 * Sets up TLS client session reuse on SSL contexts: each method caps the client session context at
 * 800 sessions with a seven-day timeout and attaches persistent storage. The two platform
 * SSLContext overloads attach storage through a reflective SSLSessionCache.install, but only on
 * older API levels. The two Conscrypt OpenSSLContextImpl variants attach a directory-backed
 * FileClientSessionCache directly. The config-driven variant also picks a Conscrypt Strategy.
 * Every method returns without changes when its first argument is null.
 */
package com.heytap.okhttp.extension.util

import android.net.SSLSessionCache
import android.os.Build
import com.heytap.conscrypt.Strategy
import com.heytap.okhttp.extension.HeyConfig
import java.io.File
import java.io.IOException
import javax.net.ssl.SSLContext
import org.conscrypt.ClientSessionContext
import org.conscrypt.FileClientSessionCache
import org.conscrypt.OpenSSLContextImpl
import org.conscrypt.SSLClientSessionCache

object SSLUtils {
    public fun installSSLSessionCache(sslSessionCache: SSLSessionCache?, sslContext: SSLContext) {
        if (sslSessionCache == null) {
            return
        }

        // The timeout 7 * 24 * 3600 works out to 604800 seconds, which is seven days. Size and
        // timeout are set before install, so they apply even when install fails.
        sslContext.getClientSessionContext().sessionCacheSize = 800
        sslContext.getClientSessionContext().sessionTimeout = 7 * 24 * 3600//秒
        // The cache is installed only on API levels up to O_MR1 (27). On newer levels the passed
        // cache goes unused, and only size and timeout take effect.
        if (Build.VERSION_CODES.O_MR1 >= Build.VERSION.SDK_INT) {
            try {
                val clazz = SSLSessionCache::class.java
                // install is looked up by reflection and invoked statically with a null receiver.
                // Any Throwable is swallowed, so a failure leaves only size and timeout in place.
                val method = clazz.getMethod("install", SSLSessionCache::class.java, SSLContext::class.java)
                method.invoke(null, sslSessionCache, sslContext)
            } catch (ignore: Throwable) {
            }
        }
    }

    public fun installSSLSessionCache(sslSessionFile: File?, sslContext: SSLContext) {
        if (sslSessionFile == null) {
            return
        }

        sslContext.getClientSessionContext().sessionCacheSize = 800
        sslContext.getClientSessionContext().sessionTimeout = 7 * 24 * 3600//秒
        if (Build.VERSION_CODES.O_MR1 >= Build.VERSION.SDK_INT) {
            try {
                val clazz = SSLSessionCache::class.java
                val method = clazz.getMethod("install", SSLSessionCache::class.java, SSLContext::class.java)
                // Unlike the overload above, the SSLSessionCache is built here from the given
                // file.
                method.invoke(null, SSLSessionCache(sslSessionFile), sslContext)
            } catch (ignore: Throwable) {
            }
        }

    }

    public fun installSSLSessionCache(sslSessionFile: File?, sslContext: OpenSSLContextImpl) {
        if (sslSessionFile == null) {
            return
        }

        // If the directory cannot be opened, the IOException is printed, and the context gets size
        // and timeout but no persistent cache.
        var sessionCache: SSLClientSessionCache? = null
        try {
            sessionCache = FileClientSessionCache.usingDirectory(sslSessionFile)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val clientSessionContext = sslContext.engineGetClientSessionContext()
        // setPersistentCache exists only on Conscrypt's ClientSessionContext, so other context
        // types keep only size and timeout.
        if (clientSessionContext is ClientSessionContext && sessionCache != null) {
            clientSessionContext.setPersistentCache(sessionCache)
        }
        // Here size and timeout are set after the persistent cache, whereas the platform overloads
        // set them first.
        sslContext.engineGetClientSessionContext().sessionCacheSize = 800
        sslContext.engineGetClientSessionContext().sessionTimeout = 7 * 24 * 3600//秒
    }

    public fun installSSLSessionCache2(heyConfig: HeyConfig?, sslContext: OpenSSLContextImpl) {

        if (heyConfig == null) {
            return
        }

        val sslStrategy = heyConfig.getSslStrategy()
        val sslSessionCachePath = heyConfig.getSslSessionCachePath()
        var sessionCache: SSLClientSessionCache? = null
        // A null path leaves sessionCache null, and an IOException is swallowed silently. In both
        // cases no persistent cache is attached.
        if (sslSessionCachePath != null) {
            try {
                sessionCache = FileClientSessionCache.usingDirectory(sslSessionCachePath)
            } catch (e: IOException) {
            }
        }

        val clientSessionContext = sslContext.engineGetClientSessionContext()
        // Without a client session context nothing is configured, not even size or timeout.
        if (clientSessionContext == null) {
            return
        }
        clientSessionContext.sessionCacheSize = 800
        clientSessionContext.sessionTimeout = 7 * 24 * 3600//秒
        if (clientSessionContext is ClientSessionContext) {
            try {
                // A strategy value of 1 selects OPEN; any other value selects GOOGLE_RECOMMEND.
                // Errors from setStrategy are swallowed, so the persistent cache below is still
                // attached.
                if (sslStrategy == 1) {
                    clientSessionContext.setStrategy(Strategy.OPEN)
                } else {
                    clientSessionContext.setStrategy(Strategy.GOOGLE_RECOMMEND)
                }
            } catch (ignore: Throwable) {
            }
            if (sessionCache != null) {
                clientSessionContext.setPersistentCache(sessionCache)
            }
        }
    }
}
