package app.core.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP GET for the lists that read JSON from a server (Flickr albums, sticker packs); the
 * caller runs it off the main thread and catches its failures.
 */
public class HttpFetcher {

    /**
     * Base of the Flickr REST API. It is a setting, the system property "flickr_api", and points at
     * this machine when unset.
     */
    public static String flickrApi = System.getProperty("flickr_api", "http://localhost:8080/");

    /**
     * Returns the response body as text; a status other than 200 throws.
     */
    public static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading are each limited to 15 seconds, so a stalled server cannot
            // hold the worker thread indefinitely.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // getResponseCode sends the request. Any status but 200, including 204, throws with
            // the code and the URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode() + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs both on success and after any throw above.
            connection.disconnect();
        }
    }
}
