/*
 * Sends form fields and files to a URL as one multipart/form-data POST over HttpURLConnection and
 * returns the response text. The text parts are written first, then the file parts, each file read
 * whole into memory, then the closing boundary. A non-200 status gives the marker string "not200"
 * instead of an exception, while connection, timeout and file errors are thrown to the caller.
 */
package com.ixraro.cyisdk.mbi.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

public class HttpPostUtils {
    private static final String LINE_END = "\r\n";

    /**
     * multipart/form-data POST: one text part per param, one file part per file (part name = map
     * key, filename = the file's name). Returns the body on HTTP 200, else "not200".
     */
    public static String httpPostFile(String url, Map<String, String> params, Map<String, File> files) throws IOException {
        // The boundary comes from the current time, so each call uses a fresh one.
        String boundary = "----MBI" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The connection may take 10 s and each read 30 s; passing either limit throws
            // SocketTimeoutException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // Closing the output stream ends the body before getResponseCode waits for the answer.
            try (OutputStream out = conn.getOutputStream()) {
                for (Map.Entry<String, String> p : params.entrySet()) {
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + p.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + p.getValue() + LINE_END).getBytes(StandardCharsets.UTF_8));
                }
                for (Map.Entry<String, File> f : files.entrySet()) {
                    out.write(("--" + boundary + LINE_END
                            + "Content-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
                            + f.getValue().getName() + "\"" + LINE_END
                            + "Content-Type: application/zip" + LINE_END + LINE_END).getBytes(StandardCharsets.UTF_8));
                    // Each file is held fully in memory while it is sent, and every file part is
                    // labelled application/zip whatever its content.
                    out.write(Files.readAllBytes(f.getValue().toPath()));
                    out.write(LINE_END.getBytes(StandardCharsets.UTF_8));
                }
                out.write(("--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes such as 201, returns "not200"
            // without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "not200";
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                // The body is decoded as UTF-8 whatever charset the response declares.
                return body.toString("UTF-8");
            }
        } finally {
            // disconnect runs on every path, including the early "not200" return and thrown
            // exceptions.
            conn.disconnect();
        }
    }
}
