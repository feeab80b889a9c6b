/*
 * Stand-in for the app's servers (mobile.newsapp.example, mobile.service.example, api.example,
 * mobile.app.example ... and a few outside news and quote hosts): none of them can be had here.
 * One JDK HttpServer on a free loopback port takes every request of the app: the JVM settings
 * http.proxyHost/Port send the http URLs to it (absolute URI, Host header), https.proxyHost/Port
 * send the https ones to ConnectFront, which ends TLS and passes the plain requests on to it.
 * Each area's endpoints are one class listed in AREAS; they work on the Store, which starts from
 * the JSON files in stubs/server/data (or the folder named by -Dstandin.data).
 */
package me.gold.day.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** The areas' endpoint classes, one line each. */
    static final Area[] AREAS = {
            new Images(),
            new StartArea(),
            new HomeArea(),
            new QuotesArea(),
            new ChartsArea(),
            new AccountArea(),
            new NewsArea(),
            new MessagesArea(),
            new TradeArea(),
            new OpenAccountArea(),
            new MiscArea(),
            new LiveArea(),
    };

    static final String KEYSTORE_PASSWORD = "stand-in";

    private static StandInServer running;

    final Store store;
    final Routes routes = new Routes();
    final HttpServer http;
    final ConnectFront connectFront;

    private StandInServer(File dataFolder, File certificateFolder) throws IOException {
        store = new Store(dataFolder);
        for (Area area : AREAS) {
            area.register(routes);
        }
        ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in");
            thread.setDaemon(true);
            return thread;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        http.createContext("/", this::serve);
        http.setExecutor(threads);
        http.start();
        connectFront = new ConnectFront(new File(certificateFolder, "stand-in.p12"),
                KEYSTORE_PASSWORD, http.getAddress().getPort(), threads);
    }

    /**
     * Starts the server once per JVM (call it through the system class loader: Robolectric's
     * sandboxes load their own copies of classes) and points the JVM's proxy and trust-store
     * settings at it. The working directory is the project's.
     */
    public static synchronized void startOnce() throws IOException {
        if (running != null) {
            return;
        }
        File certificates = new File("target/stand-in").getAbsoluteFile();
        running = new StandInServer(new File(System.getProperty("standin.data", "stubs/server/data")),
                certificates);
        String loopback = InetAddress.getLoopbackAddress().getHostAddress();
        System.setProperty("http.proxyHost", loopback);
        System.setProperty("http.proxyPort", String.valueOf(running.http.getAddress().getPort()));
        System.setProperty("https.proxyHost", loopback);
        System.setProperty("https.proxyPort", String.valueOf(running.connectFront.port()));
        System.setProperty("javax.net.ssl.trustStore", new File(certificates, "trust.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /** Puts the store back to the data folder's files. */
    public static void reset() {
        running.store.reset();
    }

    /** The JSON text at a dotted path of an area ("start", "switches.guessMarket"), or null. */
    public static String get(String area, String path) {
        return Json.text(running.store.get(area, path));
    }

    /** Sets the JSON value (as text: "false", "[1,2]", "\"a\"") at a dotted path of an area. */
    public static void set(String area, String path, String json) {
        running.store.set(area, path, Json.parse(json));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Call call = new Call(exchange, store);
        try {
            Routes.Handler handler = routes.find(call);
            if (handler == null) {
                System.err.println("stand-in: no endpoint for " + call.method + " " + call.host + call.path);
                call.status(404, "no endpoint");
                return;
            }
            // one request at a time works on the store
            synchronized (store) {
                handler.handle(call);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            call.status(500, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }
}
