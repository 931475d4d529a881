/*
 * Exercises OvAdNetTool's synchronous HTTP path against an in-process JDK HttpServer on a free
 * loopback port. setUp registers three handlers and then initialises OvAdNetTool with a log
 * delegate that discards everything. The echo handler records the request body and its
 * Content-Encoding, the second answers with a gzipped body, and the third fails with 503. tearDown
 * stops the server, so each test starts a fresh one on a new port. The tests cover the chosen
 * implementation, per-request timeouts, request gzip thresholds, response header passthrough,
 * error codes and the lazy net init in OvAdNetUtilPro.
 */
package com.ixtavio.ad.net.api

import com.ixtavio.ad.net.api.util.GZipTool
import com.ixtavio.ad.net.impl.NetGlobalParamHelper
import com.ixtavio.ad.overseas.base.utils.ContextHelper
import com.ixtavio.overseas.ad.api.utils.OvAdNetUtilPro
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OvAdNetToolTest {
    private lateinit var server: HttpServer
    private lateinit var base: String
    /**
     * Written by the server's handler thread and read by the test after execSync returns. Each
     * echo request overwrites both fields, so the second half of the gzip test sees only the
     * second request.
     */
    private var receivedBody = ByteArray(0)
    private var receivedEncoding: String? = null

    @Before
    fun setUp() {
        // Port 0 lets the OS pick a free port, which is read back into base after start.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/echo") { ex ->
            receivedEncoding = ex.requestHeaders.getFirst("Content-Encoding")
            receivedBody = ex.requestBody.readBytes()
            val body = "hello".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.createContext("/gzip") { ex ->
            val body = GZipTool.compressGzip("zipped answer".toByteArray())
            ex.responseHeaders.add("Content-Encoding", "gzip")
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.createContext("/fail") { ex ->
            ex.sendResponseHeaders(503, -1)
            ex.close()
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        val context = RuntimeEnvironment.getApplication()
        OvAdNetTool.init(NetInitParam(context, false, object : INetParamDelegate {
            override fun getAppVersionName() = "1.0"
        }, object : INetLogDelegate {
            override fun d(tag: String?, msg: String?) {}
            override fun d(tag: String?, msg: String?, te: Throwable?) {}
            override fun e(tag: String?, msg: String?) {}
            override fun e(tag: String?, te: Throwable?) {}
            override fun i(tag: String?, msg: String?) {}
            override fun i(tag: String?, msg: String?, te: Throwable?) {}
            override fun w(tag: String?, msg: String?) {}
            override fun w(tag: String?, te: Throwable?) {}
        }))
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    @Test
    fun execSyncReachesTheServerAndReturnsItsBody() {
        val response = OvAdNetTool.execSync(HttpRequest.Builder("$base/echo").build())

        assertEquals(OvAdNetTool.OvAdNetImplType.TAP_HTTP, OvAdNetTool.getNetImplType())
        assertEquals(200, response.code)
        assertEquals("hello", String(response.responseBody))
    }

    @Test
    fun requestWithItsOwnConnectAndReadTimeoutsReachesTheServer() {
        val response = OvAdNetTool.execSync(
            HttpRequest.Builder("$base/echo").connectTimeout(5000).readTimeout(5000).build()
        )

        assertEquals(200, response.code)
        assertEquals("hello", String(response.responseBody))
    }

    @Test
    fun largeBodiesGoOutGzippedAndSmallOnesPlain() {
        // 2048 bytes are expected to go out gzipped and 1024 bytes plain, so with
        // needGzipCompress(true) the compression threshold lies above 1024 and at or below 2048
        // bytes.
        val large = ByteArray(2048) { (it % 7).toByte() }
        OvAdNetTool.execSync(
            HttpRequest.Builder("$base/echo").method(HttpMethod.METHOD_POST).body(large).needGzipCompress(true).build()
        )
        assertEquals("gzip", receivedEncoding)
        assertArrayEquals(large, GZipTool.decompressGzip(receivedBody))

        val small = ByteArray(1024) { 1 }
        OvAdNetTool.execSync(
            HttpRequest.Builder("$base/echo").method(HttpMethod.METHOD_POST).body(small).needGzipCompress(true).build()
        )
        assertEquals(null, receivedEncoding)
        assertArrayEquals(small, receivedBody)
    }

    @Test
    fun gzipAnswerKeepsItsEncodingHeaderForTheCaller() {
        // The caller asks for gzip itself. The test expects the still-compressed bytes back with
        // Content-Encoding intact, leaving decompression to the caller.
        val response = OvAdNetTool.execSync(
            HttpRequest.Builder("$base/gzip").addHeader(mapOf("Accept-Encoding" to "gzip")).build()
        )

        assertEquals(listOf("gzip"), response.headers["Content-Encoding"])
        assertEquals("zipped answer", String(GZipTool.decompressGzip(response.responseBody)))
    }

    @Test
    fun httpErrorIsReportedAsItsCode() {
        val response = OvAdNetTool.execSync(HttpRequest.Builder("$base/fail").build())

        assertEquals(503, response.code)
        assertEquals(0, response.responseBody.size)
    }

    @Test
    fun aMixRequestBeforeTheAppContextIsSetLeavesTheNetInitToTheNextOne() {
        // With no app context, initIfNeed throws NullPointerException. The test then expects a
        // later call to complete the init, so the failed attempt must not leave the net init
        // marked as done.
        ContextHelper.setAppContext(null)
        assertThrows(NullPointerException::class.java) { OvAdNetUtilPro.initIfNeed() }
        ContextHelper.setAppContext(RuntimeEnvironment.getApplication())
        OvAdNetUtilPro.initIfNeed()
        assertNotNull(NetGlobalParamHelper.netInitParam.httpDnsConfig)
    }
}
