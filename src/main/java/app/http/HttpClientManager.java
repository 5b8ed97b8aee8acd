/*
 * Keeps one shared HTTP client, built through the nested builder and then reached through
 * getInstance. The private constructor registers any interceptors in a context, maps the http and
 * https schemes to socket factories, applies the positive timeout and pool limits, and then calls
 * initClient to derive the request client. execute turns a URL into a request and runs it with
 * that client and context, and openStream goes through execute to return a stream taken from the
 * response. Failures on both paths surface as HttpClientException carrying the URL.
 */
package app.http;

import g1.f_2;

import java.io.InputStream;
import java.nio.charset.CodingErrorAction;
import java.util.List;

import p1.d_2;

import peltaren.android.common.net.http.HttpClientException;

import v1.c_2;
import v1.e_2;
import v1.j_2;
import v1.k_2;

import w1.o_2;

public class HttpClientManager {

    /**
     * Set by HttpClientBuilder.build; each build call replaces it, so getInstance returns only the
     * most recently built manager.
     */
    private static HttpClientManager instance = null;
    /**
     * Derived from httpClient in initClient; execute rebuilds it whenever it is null.
     */
    private e_2 requestClient;
    /**
     * Holds the interceptor registry and is passed to every execute call, so all requests share
     * the same interceptors.
     */
    private i1.a_2 connectionContext;
    private o_2 httpClient;
    /**
     * For each of these four limits, zero or a negative value means the constructor does not apply
     * the setting.
     */
    private final int connectTimeout;
    private final int socketTimeout;
    private final int maxConnections;
    private final int maxConnectionsPerRoute;
    private final boolean trustAllCerts;
    private final List<r1.b_2> interceptors;
    private d1.e_2 interceptorRegistry;

    /**
     * Collects settings through chainable setters; every numeric field starts at 0, which the
     * constructor treats as leaving that setting unset.
     */
    public static class HttpClientBuilder {
        private int connectTimeout = 0;
        private int socketTimeout = 0;
        private int maxConnections = 0;
        private int maxConnectionsPerRoute = 0;
        private List<r1.b_2> interceptors = null;
        private boolean trustAllCerts = false;

        public HttpClientBuilder() {}
        public HttpClientBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }
        public HttpClientBuilder setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
            return this;
        }
        public HttpClientBuilder setMaxConnections(int maxConnections) {
            this.maxConnections = maxConnections;
            return this;
        }
        public HttpClientBuilder setMaxConnectionsPerRoute(int maxConnectionsPerRoute) {
            this.maxConnectionsPerRoute = maxConnectionsPerRoute;
            return this;
        }
        public HttpClientBuilder setTrustAllCerts(boolean trustAllCerts) {
            this.trustAllCerts = trustAllCerts;
            return this;
        }

        /**
         * Builds a new manager on every call and stores it as the shared instance, overwriting any
         * earlier one.
         */
        public HttpClientManager build() {
            HttpClientManager.instance = new HttpClientManager(this.connectTimeout, this.socketTimeout
                    , this.maxConnections, this.maxConnectionsPerRoute
                    , this.trustAllCerts, this.interceptors);
            return HttpClientManager.instance;
        }
    }

    /**
     * Wraps httpClient in a new request client and adds the socket timeout only when socketTimeout
     * is positive; it runs at the end of the constructor and again from execute when requestClient
     * is null.
     */
    private void initClient(){
        j_2 builder = k_2.a().e(httpClient);
        if (socketTimeout > 0) {
            builder.f(e1.a_2.c().d(socketTimeout).a());
        }
        this.requestClient = builder.a();
    }

    /**
     * Throws NullPointerException rather than returning null when build has not run, so callers
     * that may run before setup should check isInitialized first.
     */
    public static HttpClientManager getInstance() {
        if (!HttpClientManager.isInitialized()) {
            throw new NullPointerException("HttpClientManager was not builded. builder()");
        }
        return HttpClientManager.instance;
    }

    public static boolean isInitialized() {
        return HttpClientManager.instance != null;
    }

    /**
     * Any exception, including one thrown from initClient, is wrapped with the URL in the message.
     */
    public g1.b_2 execute(String url) throws HttpClientException {
        f_2 request = new f_2(url);
        try {
            if (requestClient == null) {
                initClient();
            }
            return requestClient.e(request, connectionContext);
        } catch (Exception ex) {
            throw new HttpClientException("http request error : " + url, ex);
        }
    }

    /**
     * An HttpClientException thrown by execute is caught here and wrapped a second time, so the
     * cause chain is two HttpClientExceptions deep.
     */
    public InputStream openStream(String url) throws HttpClientException {
        try {
            g1.b_2 response = execute(url);
            return response.d().h();
        } catch (Exception ex) {
            throw new HttpClientException("http request error : " + url, ex);
        }
    }

    /**
     * Order matters: the interceptors are attached to the context and the scheme registry is built
     * before httpClient exists, and httpClient is fully configured before initClient derives the
     * request client from it.
     */
    private HttpClientManager(int connectTimeout, int socketTimeout
            , int maxConnections, int maxConnectionsPerRoute
            , boolean trustAllCerts, List<r1.b_2> interceptors) {
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
        this.maxConnections = maxConnections;
        this.maxConnectionsPerRoute = maxConnectionsPerRoute;
        this.trustAllCerts = trustAllCerts;
        this.interceptors = interceptors;

        // interceptor 등록
        interceptorRegistry = new c_2();
        if (this.interceptors != null) {
            for (r1.b_2 interceptor : this.interceptors) {
                interceptorRegistry.a(interceptor);
            }
        }
        connectionContext = i1.a_2.j();
        connectionContext.z(interceptorRegistry);

        // http scheme call back
        l1.e_2 registryBuilder = l1.e_2.b()
                .c("http", o1.c_2.a);

        // https scheme call back
        // use default ssl factory
        registryBuilder.c("https", new d_2(p1.f_2.b(), new p1.c_2()));
        l1.d_2 socketFactory = registryBuilder.a();

        // http client build
        httpClient = new o_2(socketFactory);

        // The connect timeout is added to this configuration only when it is positive, and the
        // finished configuration is then applied to httpClient.
        l1.f_2.a_2 requestConfig = l1.f_2.c().c(true);
        if (this.connectTimeout > 0) {
            requestConfig.b(this.connectTimeout);
        }

        httpClient.w(requestConfig.a());

        httpClient.t(l1.a_2.c()
                .c(CodingErrorAction.IGNORE)
                .d(CodingErrorAction.IGNORE)
                .b(a1.b_2.a)
                .a());

        if (this.maxConnections > 0) {
            httpClient.B(this.maxConnections);
        }
        if (this.maxConnectionsPerRoute > 0) {
            httpClient.v(this.maxConnectionsPerRoute);
        }

        initClient();
    }

}
