/*
 * Holds the server host, an Android context and one pooled HttpClient per instance, while the
 * client and language are static and shared by every instance. request runs a DrupalApiCmd through
 * DrupalApi and keeps any non-empty access token, which later requests send back. setClient must
 * be called before a request, since send reads the client's name, key and pass. The first instance
 * built becomes mainHolder.
 */
package dli.core.app.api.drupal;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DrupalService {
    /**
     * Only the first instance built is stored; later ones never replace it.
     */
    public static DrupalService mainHolder = null;
    private String host;
    private Context context;
    /**
     * Static, so one setClient call applies to every instance.
     */
    private static DrupalApiClient _client;
    private static String _lang = null;
    private boolean status;
    private String access_token;
    private DefaultHttpClient httpClient;

    public DrupalService(Context context, String host) {
        this.host = host;
        this.context = context;

        // Language comes from the device locale only while none is set; later instances keep it
        // until setLang is called again.
        if (_lang == null) {
            setLang(Locale.getDefault());
        }

        HttpParams httpParams = new BasicHttpParams();
        // 8-second connect and 10-second read timeouts for every request on this client.
        HttpConnectionParams.setConnectionTimeout(httpParams, 8 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
        schemeRegistry.register(new Scheme("https", sslFactory, 443));

        // The thread-safe manager lets one client serve requests from several threads at once.
        ClientConnectionManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);

        httpClient = new DefaultHttpClient(cm, httpParams);

        if (mainHolder == null) {
            mainHolder = this;
        }
    }

    public DrupalApiResult request(DrupalApiCmd covCmd) {
        DrupalApiResult apiRet = new DrupalApi(this, covCmd).send();
        String tok = apiRet.getAccessToken();
        // Failure results carry a null token and parsed replies an empty one when absent, so the
        // last real token survives those calls.
        if (tok != null && tok.length() > 0) {
            access_token = tok;
        }

        return apiRet;
    }

    public String getAccessToken() {
        return (access_token != null) ? access_token : null;
    }

    public String getHost() {
        return host;
    }

    public static void setClient(DrupalApiClient client) {
        _client = client;
    }

    public DrupalApiClient getClient() {
        return _client;
    }

    /**
     * Each call makes a blocking network request to the host before answering.
     */
    public boolean isConnected() {
        pingUrl();
        return status;
    }

    DefaultHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Only a 200 reply counts as connected; other statuses and any exception leave status false.
     */
    private void pingUrl() {
        status = false;
        try {
            URL url = new URL(host);
            HttpURLConnection httpconn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, so reading the response uses the default read
            // timeout.
            httpconn.setConnectTimeout(3000);
            httpconn.connect();
            if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                status = true;
            }
            httpconn.disconnect();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only exact equality with Locale.TAIWAN or Locale.CHINA picks a Chinese code; every other
     * locale, other Chinese ones included, gives "en".
     */
    public static void setLang(Locale locale) {
        _lang = "en";
        if (locale.equals(Locale.TAIWAN)) {
            _lang = "zh-hant";
        }

        if (locale.equals(Locale.CHINA)) {
            _lang = "zh-hans";
        }
    }

    public String getLang() {
        return _lang;
    }

    public Context getContext() {
        return context;
    }
}
