package com.zenlanor.takedownload;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A small local file server for the download engine: GET of a file under the root gives 200 with
 * its length, a "Range: bytes=s-e" GET gives 206 with those bytes, a missing file 404. Data is sent
 * in 4 KB pieces, each after delayMs.
 */
public final class FileServer {
    public final String url;
    public volatile int delayMs;
    /** The Range header of each ranged request, as "path s-e". */
    public final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    /** The bytes sent so far in answer to ranged requests. */
    public final AtomicLong sent = new AtomicLong();
    private final HttpServer server;
    private final File root;

    private FileServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves the files under root on the port (0: any free one). */
    public static FileServer start(File root, int port) throws IOException {
        return new FileServer(root, port);
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File file = new File(root, path);
        try {
            if (!file.isFile()) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            long start = 0;
            long end = file.length() - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null) {
                ranges.add(path + " " + range.substring("bytes=".length()));
                String[] parts = range.substring("bytes=".length()).split("-");
                start = Long.parseLong(parts[0]);
                end = Math.min(end, Long.parseLong(parts[1]));
                ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + file.length());
                ex.sendResponseHeaders(206, end - start + 1);
            } else {
                ex.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
            }
            try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
                in.seek(start);
                byte[] buf = new byte[4096];
                for (long left = end - start + 1; left > 0; ) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                    if (delayMs > 0) {
                        Thread.sleep(delayMs);
                    }
                    out.write(buf, 0, n);
                    out.flush();
                    if (range != null) {
                        sent.addAndGet(n);
                    }
                    left -= n;
                }
            }
        } catch (IOException | InterruptedException e) {
            // the client went away (pause, stop)
        } finally {
            ex.close();
        }
    }
}
