/*
 * Checks the request line's target: the path and query for a direct connection or any https
 * request, and the whole URL only for plain http sent through an HTTP proxy.
 */
package http;

import static org.junit.Assert.assertEquals;

import java.net.Proxy;

import okhttp3.Request;

import org.junit.Test;

public class RequestLineTest {
    @Test
    public void targetIsTheWholeUrlOnlyForPlainHttpThroughAProxy() {
        Request plain = new Request.Builder().url("http://example.com/a?x=1").build();
        Request secure = new Request.Builder().url("https://example.com/a").build();
        assertEquals("GET /a?x=1 HTTP/1.1", RequestLine.INSTANCE.buildRequestLine(plain, Proxy.Type.DIRECT));
        assertEquals("GET http://example.com/a?x=1 HTTP/1.1", RequestLine.INSTANCE.buildRequestLine(plain, Proxy.Type.HTTP));
        assertEquals("GET /a HTTP/1.1", RequestLine.INSTANCE.buildRequestLine(secure, Proxy.Type.HTTP));
    }
}
