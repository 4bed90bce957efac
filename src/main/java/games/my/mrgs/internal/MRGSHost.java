/*
 * Reads the base URL per instance from a system property and POSTs one UTF-8 JSON body to it over
 * HttpURLConnection, returning the whole reply as a string. Each post opens and closes its own
 * connection, so an instance holds nothing else.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The server's base URL. The real address is not known to this project: it comes from the system
 * property mrgs.host, and with none set every send fails.
 */
public final class MRGSHost {
    public static final String HOST_PROPERTY = "mrgs.host";

    private final String baseUrl;

    private MRGSHost(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @NonNull
    public static MRGSHost fromSettings() {
        // The property is read every time fromSettings is called, so a value set later applies to
        // the next send.
        return new MRGSHost(System.getProperty(HOST_PROPERTY));
    }

    /**
     * POSTs a JSON body to the server.
     *
     * @return the response's body
     * @throws IOException when no host is set, the server can't be reached or answers an error
     */
    @NonNull
    public String post(@NonNull String body) throws IOException {
        if (baseUrl == null) {
            // Failing as IOException lets callers treat a missing host like any other send
            // failure.
            throw new IOException(HOST_PROPERTY + " is not set");
        }
        final HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is written and its stream closed before getInputStream. That call then
            // reads the reply, and it throws IOException for a status of 400 or more.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                final ByteArrayOutputStream result = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    result.write(buffer, 0, read);
                }
                return result.toString("UTF-8");
            }
        } finally {
            // Runs on success and on every throw after the connection is opened.
            connection.disconnect();
        }
    }
}
