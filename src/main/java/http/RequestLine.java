/*
 * Formats the first line of an HTTP/1.1 request from an OkHttp request and the proxy type.
 */
package http;

import java.net.Proxy;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class RequestLine {
    public static final RequestLine INSTANCE = new RequestLine();

    private RequestLine() {
    }

    // Whether the whole URL is written as the request target (HTTP proxy case).
    private final boolean useAbsoluteForm(Request request, Proxy.Type proxyType) {
        // Only plain HTTP through an HTTP proxy needs the absolute URL. Every other case uses the
        // path-and-query form.
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }

    public final String buildRequestTarget(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        // Example: path "/a/b" with query "x=1" gives "/a/b?x=1", and a null query gives "/a/b".
        return query != null ? path + '?' + query : path;
    }

    public final String buildRequestLine(Request request, Proxy.Type proxyType) {
        StringBuilder sb = new StringBuilder();
        sb.append(request.method());
        sb.append(' ');
        RequestLine requestLine = INSTANCE;
        boolean useAbsoluteForm = requestLine.useAbsoluteForm(request, proxyType);
        HttpUrl url = request.url();
        if (useAbsoluteForm) {
            sb.append(url);
        } else {
            sb.append(requestLine.buildRequestTarget(url));
        }
        sb.append(" HTTP/1.1");
        String result = sb.toString();
        return result;
    }
}
