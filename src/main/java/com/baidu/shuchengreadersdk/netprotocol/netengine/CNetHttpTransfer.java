/*
 * Callers start a request through one of four methods. Each wraps the request in a Session, hands
 * it to a cached pool of daemon threads and returns its id at once. The session opens a connection
 * per hop and follows up to five redirects by hand. It then streams the body in 8 KB chunks into
 * memory or a temp file and posts every event to the caller's handler. Callers and workers share
 * only the singleton's settings, read once per session, and the set of canceled ids, checked after
 * each chunk.
 */
package com.baidu.shuchengreadersdk.netprotocol.netengine;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The HTTP engine: each request runs on a worker thread and reports its events through the
 * caller's {@link MessageHandler}. Sleep time and timeouts are read when a request is started, so
 * callers set them just before each call.
 * <p>
 * A failure is reported once per session: a failed connect as the connect status, a 4xx/5xx
 * answer as the HTTP status (both followed by an error event with type 0 that only ends the
 * session), any later failure as the error type.
 */
public final class CNetHttpTransfer {

    /** connecting or sending the request failed */
    public static final int ERROR_CONNECT = -1;
    /** reading the answer failed */
    public static final int ERROR_READ = -2;
    /** the target file could not be written */
    public static final int ERROR_FILE = -3;
    /** the final answer was neither 2xx nor an error status (e.g. too many redirects) */
    public static final int ERROR_HTTP = -4;
    /** stopped by {@link #cancel(int)} */
    public static final int ERROR_CANCELED = -5;

    /**
     * A sixth redirect is not followed: the loop stops on the 3xx status, and the session then
     * ends with ERROR_HTTP.
     */
    private static final int MAX_REDIRECTS = 5;
    private static final int BUFFER_SIZE = 8192;

    /**
     * Created lazily under the class lock by getInstance, so every caller shares one pool, one id
     * counter and one cancel set.
     */
    private static CNetHttpTransfer instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "CNetHttpTransfer #" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });
    private final AtomicInteger sessionIds = new AtomicInteger(1);
    /**
     * A concurrent set, because cancel adds ids from the caller's thread while the workers remove
     * them from theirs.
     */
    private final Set<Integer> canceled = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    /**
     * Volatile because the setters may run on any thread, while the values are read when a Session
     * is constructed.
     */
    private volatile long sleepTime = 0;
    private volatile int connectTimeout = 30000;
    private volatile int readTimeout = 30000;

    private CNetHttpTransfer() {
    }

    public static synchronized CNetHttpTransfer getInstance() {
        if (instance == null) {
            instance = new CNetHttpTransfer();
        }
        return instance;
    }

    /**
     * Pause between two read chunks, in ms; 0 reads at full speed.
     */
    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * Called when a session has ended. Nothing is kept per session once it has ended (response
     * headers are not cached), so there is nothing to drop.
     */
    public void removeCacheHeaderFields(int sessionId) {
    }

    /**
     * Stops a running session; it ends with an error event of type {@link #ERROR_CANCELED} and a
     * partial file is deleted.
     */
    public void cancel(int sessionId) {
        // Only marks the id. The worker checks for it after each chunk it reads, so a session that
        // is still connecting runs on until reading starts.
        canceled.add(sessionId);
    }

    /**
     * GET into memory; {@code out} holds the body when the complete event arrives.
     *
     * @param extras extra request headers (name → value), may be null
     * @return the session id
     */
    public int netGetData(String url, BufferData out, HashMap<String, Object> extras, MessageHandler handler, Context context) {
        return start(new Session(url, false, null, out, null, true, extras, handler));
    }

    /**
     * GET into a file. The body is written next to the file and moved in place when complete,
     * so the file never holds a partial download.
     *
     * @param overwrite false keeps an existing non-empty file and completes at once
     */
    public int netGetFile(String url, String path, boolean overwrite, HashMap<String, Object> extras, MessageHandler handler, Context context) {
        // With overwrite false, a missing file or an empty existing file is still downloaded,
        // because File.length returns 0 for both.
        return start(new Session(url, false, null, null, path, overwrite, extras, handler));
    }

    /**
     * POST {@code body} (null sends an empty body) and read the answer into memory.
     */
    public int netPostGetData(String url, byte[] body, BufferData out, HashMap<String, Object> extras, MessageHandler handler, Context context) {
        return start(new Session(url, true, body, out, null, true, extras, handler));
    }

    /**
     * POST {@code body} and write the answer into a file (an existing file is replaced).
     */
    public int netPostGetFile(String url, byte[] body, String path, HashMap<String, Object> extras, MessageHandler handler, Context context) {
        return start(new Session(url, true, body, null, path, true, extras, handler));
    }

    private int start(Session session) {
        executor.execute(session);
        return session.id;
    }

    /**
     * One request with the settings in force when it was started.
     */
    private final class Session implements Runnable {
        final int id = sessionIds.getAndIncrement();
        final String url;
        /**
         * Not final, because a redirect other than 307 or 308 switches a POST to GET for the next
         * hop.
         */
        boolean post;
        final byte[] body;
        final BufferData out;
        final String path;
        final boolean overwrite;
        final HashMap<String, Object> extras;
        final MessageHandler handler;
        final long sleep = sleepTime;
        final int connectTimeoutMillis = connectTimeout;
        final int readTimeoutMillis = readTimeout;

        Session(String url, boolean post, byte[] body, BufferData out, String path, boolean overwrite,
                HashMap<String, Object> extras, MessageHandler handler) {
            this.url = url;
            this.post = post;
            this.body = body;
            this.out = out;
            this.path = path;
            this.overwrite = overwrite;
            this.extras = extras;
            this.handler = handler;
        }

        @Override
        public void run() {
            // This shortcut sends no request: it posts connect 0, progress 100 and complete 0,
            // with no HTTP status event.
            if (path != null && !overwrite && new File(path).length() > 0) {
                handler.sendEvent(MessageHandler.MSG_BUILD_CONNECT, id, 0, null);
                handler.sendEvent(MessageHandler.MSG_PROCESS_UPDATE, id, 100, null);
                handler.sendEvent(MessageHandler.MSG_PROCESS_COMPLETE, id, 0, null);
                return;
            }
            HttpURLConnection connection = null;
            File temp = null;
            // stage is the error code to report if an IOException escapes at this point. It
            // changes from ERROR_CONNECT to ERROR_HTTP after the first connect, then between
            // ERROR_FILE and ERROR_READ as the output and the input are used.
            int stage = ERROR_CONNECT;
            try {
                String current = url;
                int status;
                int redirects = 0;
                while (true) {
                    try {
                        // open also sends the POST body, so a failure while writing the body
                        // counts as a connect failure.
                        connection = open(current);
                        status = connection.getResponseCode();
                    } catch (IOException e) {
                        // Only the first hop reports a failure through the connect event; a
                        // failure after a redirect goes straight to the error event with
                        // ERROR_CONNECT.
                        if (stage == ERROR_CONNECT) {
                            // Not connected yet: the connect event carries the failure.
                            handler.sendEvent(MessageHandler.MSG_BUILD_CONNECT, id, ERROR_CONNECT, null);
                            handler.sendEvent(MessageHandler.MSG_PROCESS_ERROR, id, 0, e);
                        } else {
                            handler.sendEvent(MessageHandler.MSG_PROCESS_ERROR, id, ERROR_CONNECT, e);
                        }
                        return;
                    }
                    if (stage == ERROR_CONNECT) {
                        handler.sendEvent(MessageHandler.MSG_BUILD_CONNECT, id, 0, null);
                        stage = ERROR_HTTP;
                    }
                    handler.sendEvent(MessageHandler.MSG_HTTP_STATUS, id, status, null);
                    String location = connection.getHeaderField("Location");
                    // Example: a 302 with a Location on the first hop continues the loop; a 302
                    // without a Location, any 2xx, or a 3xx after five redirects leaves the loop
                    // with that status.
                    if (status / 100 != 3 || location == null || redirects >= MAX_REDIRECTS) {
                        break;
                    }
                    // Resolves a relative Location against the current URL, so a path-only
                    // Location keeps the current scheme and host. A malformed Location throws and
                    // is reported with ERROR_HTTP.
                    current = new URL(new URL(current), location).toString();
                    redirects++;
                    handler.sendEvent(MessageHandler.MSG_REDIRECT, id, 0, current);
                    // 307 and 308 repeat the request as it was; other redirects continue with GET.
                    if (status != 307 && status != 308) {
                        post = false;
                    }
                    connection.disconnect();
                }
                // Trace: a final 404 posts the status event 404 and then an error of type 0; a
                // 304, or a 3xx left over after five redirects, posts ERROR_HTTP.
                if (status / 100 != 2) {
                    // 4xx and 5xx were reported through the status event.
                    handler.sendEvent(MessageHandler.MSG_PROCESS_ERROR, id,
                            status / 100 == 4 || status / 100 == 5 ? 0 : ERROR_HTTP, null);
                    return;
                }

                // -1 when the server sends no length, which turns off percentage updates until the
                // final 100.
                long total = connection.getContentLengthLong();
                OutputStream output;
                File target = null;
                // ERROR_FILE covers creating the folders and opening the temp file, so a
                // FileOutputStream failure reports -3.
                stage = ERROR_FILE;
                if (path != null) {
                    target = new File(path);
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // Writing to the path plus ".tmp" leaves any existing target untouched until
                    // the download completes.
                    temp = new File(path + ".tmp");
                    output = new FileOutputStream(temp);
                } else {
                    output = new ByteArrayOutputStream();
                }
                stage = ERROR_READ;
                InputStream input = connection.getInputStream();
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    long done = 0;
                    int percent = -1;
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        // remove both tests the mark and clears it, so one cancel stops the
                        // session once; the chunk just read is not written.
                        if (canceled.remove(id)) {
                            output.close();
                            if (temp != null) {
                                temp.delete();
                            }
                            handler.sendEvent(MessageHandler.MSG_PROCESS_ERROR, id, ERROR_CANCELED, null);
                            return;
                        }
                        // stage switches around the write, so a disk error reports ERROR_FILE and
                        // a socket error reports ERROR_READ.
                        stage = ERROR_FILE;
                        output.write(buffer, 0, count);
                        stage = ERROR_READ;
                        done += count;
                        if (total > 0) {
                            // Example: with total 20000 and reads that fill the 8192-byte buffer,
                            // the first chunk gives 40 and the second 81. The product is computed
                            // in long, so large files do not overflow.
                            int now = (int) (done * 100 / total);
                            // A chunk that reaches 100 is held back, so 100 is posted only after
                            // the file has been moved or the buffer set.
                            if (now != percent && now < 100) {
                                percent = now;
                                handler.sendEvent(MessageHandler.MSG_PROCESS_UPDATE, id, percent, null);
                            }
                        }
                        if (sleep > 0) {
                            try {
                                Thread.sleep(sleep);
                            } catch (InterruptedException e) {
                                // An interrupt ends the pause early and sets the flag again, but
                                // the loop keeps reading.
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                } finally {
                    // Closes both streams even when reading or writing throws, before the outer
                    // catch deletes the temp file.
                    input.close();
                    output.close();
                }
                stage = ERROR_FILE;
                if (target != null) {
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!temp.renameTo(target)) {
                        throw new IOException("cannot move " + temp + " to " + target);
                    }
                    temp = null;
                } else if (out != null) {
                    out.setByteBuffer(((ByteArrayOutputStream) output).toByteArray());
                }
                handler.sendEvent(MessageHandler.MSG_PROCESS_UPDATE, id, 100, null);
                handler.sendEvent(MessageHandler.MSG_PROCESS_COMPLETE, id, 0, null);
            } catch (IOException e) {
                // A temp file exists only between its creation and the rename, so this deletes the
                // partial download after any read, write or move error.
                if (temp != null) {
                    temp.delete();
                }
                handler.sendEvent(MessageHandler.MSG_PROCESS_ERROR, id, stage, e);
            } finally {
                // Clears any cancel mark for this id whatever the outcome, so the mark does not
                // stay in the set after the session ends.
                canceled.remove(id);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private HttpURLConnection open(String address) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            // The loop in run handles redirects, so each hop can post its status and redirect
            // events and switch the method.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            connection.setUseCaches(false);
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    // Null names and null values are skipped; other values are sent as their
                    // String.valueOf text, e.g. the Integer 5 as "5".
                    if (entry.getKey() != null && entry.getValue() != null) {
                        connection.setRequestProperty(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
            if (post) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // A Content-Type given in extras takes precedence; the form type is set only when
                // none was given.
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                // getOutputStream connects, and the body is written before getResponseCode, so a
                // POST with a null body still sends an empty one.
                OutputStream output = connection.getOutputStream();
                try {
                    if (body != null) {
                        output.write(body);
                    }
                } finally {
                    output.close();
                }
            }
            return connection;
        }
    }
}
