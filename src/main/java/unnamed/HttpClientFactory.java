/*
 * Builds a new Apache DefaultHttpClient on each call, with http on port 80 through the plain
 * socket factory and https on port 443 through TrustAllSocketFactory, and one params object shared
 * by the connection manager and the client.
 */
package unnamed;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

import java.security.KeyStore;

/** A new Apache client per request; https goes through TrustAllSocketFactory. */
class HttpClientFactory {
    static HttpClient getClient() throws Exception {
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) initializes an empty key store, which the socket factory is then built
        // on.
        trustStore.load(null, null);
        SSLSocketFactory sslFactory = new TrustAllSocketFactory(trustStore);
        sslFactory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", sslFactory, 443));
        HttpParams params = new BasicHttpParams();
        // ThreadSafeClientConnManager lets the returned client serve requests from several threads
        // at once.
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }
}
