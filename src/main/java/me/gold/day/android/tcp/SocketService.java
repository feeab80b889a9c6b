/*
 * Keeps one long-lived quote connection on a background thread. onCreate starts a loop that
 * connects, sends the pending request, reads quotes until the stream ends or fails, then waits 3
 * seconds and reconnects. Other code reaches it only through the static send and pendingRequest.
 * The static writer, guarded by lock, is the current connection's output, or null between
 * connections. onDestroy clears running and closes the socket so the blocked read ends and the
 * loop stops.
 */
package me.gold.day.android.tcp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.calrenor.day.dao.OptionalDao;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.res.AppResourceIds;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;

import me.gold.day.android.quote.LocalModelCache;
import me.gold.day.android.ui.liveroom.common.LiveLog;

/**
 * The quote push: a TCP connection to the quote server, one JSON text per line each way. The app
 * sends which products it shows (LocalModelCache.buildRequest); the server answers with their
 * quotes and then each change, one Optional a line. Each quote is stored with OptionalDao and
 * announced by the broadcast "app.socket.recevice". The server's "host:port" is the setting
 * quote_socket_address, or the system property "quote.socket" where one is set.
 */
public class SocketService extends Service {
    private static final String TAG = "SocketService";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** True while no service runs: the screens that show quotes start it. */
    public static boolean needStart = true;

    /** The last request sent; sent again on each (re)connect. */
    public static String pendingRequest;

    /**
     * Guards writer, so a send from any thread never interleaves with a connect setting the writer
     * or a disconnect clearing it.
     */
    private static final Object lock = new Object();
    /**
     * Null while not connected; send then drops the request, and the request goes out through
     * pendingRequest on the next connect.
     */
    private static Writer writer;

    /**
     * Written by onDestroy on the main thread and read by the connection thread, hence volatile.
     */
    private volatile boolean running;
    /**
     * Kept so that onDestroy can close it; closing makes a waiting connect or readLine fail, and
     * the loop then sees that running is false.
     */
    private Socket socket;

    /** Sends the request now when connected (it is sent on connecting otherwise). */
    public static void send(String request) {
        synchronized (lock) {
            // A null request, such as a pendingRequest that was never set, sends nothing.
            if (writer != null && request != null) {
                try {
                    // Each request is one line, so the newline ends it for the server.
                    writer.write(request + "\n");
                    writer.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Cleared here so the screens don't start the service again while it runs; onDestroy sets
        // it back.
        needStart = false;
        running = true;
        // A system property, when one is set, wins over the resource string.
        final String address = System.getProperty("quote.socket",
                getString(AppResourceIds.StringRes.quote_socket_address));
        new Thread(TAG) {
            @Override
            public void run() {
                while (running) {
                    try {
                        // Returns when the server closes the stream or the service stops, and
                        // throws on a connect or read failure; either way the loop pauses and
                        // tries again.
                        receive(address);
                    } catch (IOException e) {
                        LiveLog.logError(TAG, "quote socket: " + e);
                    }
                    try {
                        Thread.sleep(3000); // then reconnect
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop for good.
                        return;
                    }
                }
            }
        }.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky: if the process is killed, the system recreates the service, and onCreate starts
        // the loop again.
        return START_STICKY;
    }

    private void receive(String address) throws IOException {
        // The last colon splits host from port; for example, "h:9000" gives host h and port 9000.
        int colon = address.lastIndexOf(':');
        Socket s = new Socket();
        // Published before connecting, so onDestroy can close even a connect that is still
        // waiting.
        socket = s;
        // Connect waits up to 10000 ms, then fails with an IOException, which the loop logs before
        // retrying.
        s.connect(new InetSocketAddress(address.substring(0, colon),
                Integer.parseInt(address.substring(colon + 1))), 10000);
        Writer out = new OutputStreamWriter(s.getOutputStream(), UTF8);
        // Setting writer and sending the pending request in one locked block makes the
        // subscription the first line on the new connection. send takes the same lock again, which
        // Java's reentrant monitors allow.
        synchronized (lock) {
            writer = out;
            send(pendingRequest);
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), UTF8));
            OptionalDao dao = new OptionalDao(this);
            Gson gson = new Gson();
            String line;
            // running is checked on every line, so a stopped service stores no more quotes even if
            // data keeps arriving.
            while (running && (line = reader.readLine()) != null) {
                Optional quote = gson.fromJson(line, Optional.class);
                // Lines that parse to nothing or carry no treaty are skipped. Each stored quote is
                // followed by its own broadcast.
                if (quote != null && quote.getTreaty() != null) {
                    dao.save(quote);
                    sendBroadcast(new Intent(LocalModelCache.ACTION_QUOTES));
                }
            }
            s.close();
        } finally {
            // only this connection's: a service started again since may have connected already
            synchronized (lock) {
                if (writer == out) {
                    writer = null;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        needStart = true;
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
