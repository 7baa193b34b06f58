package http;

import java.net.Proxy;

import m9.b0_2;
import m9.v_2;

public final class RequestLine {
    public static final RequestLine INSTANCE = new RequestLine();

    private RequestLine() {
    }

    // Whether the whole URL is written as the request target (HTTP proxy case).
    private final boolean useAbsoluteForm(b0_2 request, Proxy.Type proxyType) {
        return !request.f() && proxyType == Proxy.Type.HTTP;
    }

    /**
     * The query is added after '?' only when one exists, e.g. path "/a" with query "x=1" gives
     * "/a?x=1".
     */
    public final String buildRequestTarget(v_2 url) {
        String path = url.d();
        String query = url.f();
        return query != null ? path + '?' + query : path;
    }

    /**
     * Builds method, space, target, then " HTTP/1.1", e.g. "GET /a?x=1 HTTP/1.1".
     */
    public final String buildRequestLine(b0_2 request, Proxy.Type proxyType) {
        StringBuilder sb = new StringBuilder();
        sb.append(request.g());
        sb.append(' ');
        RequestLine requestLine = INSTANCE;
        boolean useAbsoluteForm = requestLine.useAbsoluteForm(request, proxyType);
        v_2 url = request.j();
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
