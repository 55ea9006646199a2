/*
 * Stand-in for Android's old android.net.http.AndroidHttpClient, which no served package holds:
 * a small client over Apache httpclient 4.5 with only the members HttpUtil calls. It sends the
 * given User-Agent and leaves the body as the server sent it (HttpUtil decodes gzip itself).
 * It speaks plain http only: the app's URLs are all http.
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;

public final class AndroidHttpClient {

	private final CloseableHttpClient client;

	private AndroidHttpClient(String userAgent) {
		client = HttpClientBuilder.create().setUserAgent(userAgent).disableContentCompression()
				.disableRedirectHandling()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.build();
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		return client.execute(request, context);
	}

	public void close() {
		try {
			client.close();
		} catch (IOException e) {
			// nothing left to release
		}
	}
}
