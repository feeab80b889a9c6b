/*
 * Part of the stand-in server (StandInServer): the https proxy. It answers the app's
 * "CONNECT host:port", ends TLS with the certificate the build made (target/stand-in, SAN = the
 * https hosts the app calls) and passes the plain bytes on to the server's http port.
 */
package me.gold.day.standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class ConnectFront {
    private final ServerSocket socket;
    private final KeyManagerFactory keys;
    private final int httpPort;
    private final ExecutorService threads;

    ConnectFront(File keyStore, String password, int httpPort, ExecutorService threads) throws IOException {
        this.httpPort = httpPort;
        this.threads = threads;
        try (InputStream in = new FileInputStream(keyStore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password.toCharArray());
            keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password.toCharArray());
        } catch (GeneralSecurityException e) {
            throw new IOException("stand-in: bad key store " + keyStore, e);
        }
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        threads.execute(this::accept);
    }

    int port() {
        return socket.getLocalPort();
    }

    private void accept() {
        while (true) {
            try {
                Socket client = socket.accept();
                threads.execute(() -> tunnel(client));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    private void tunnel(Socket client) {
        try {
            String head = readHead(client.getInputStream());
            String[] request = head.split(" ");
            if (!request[0].equals("CONNECT") || request.length < 2) {
                client.getOutputStream().write("HTTP/1.1 405 CONNECT only\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            String[] hostPort = request[1].split(":");
            // TLS of the first security provider, as the app's side has it: Robolectric puts
            // Conscrypt first, and the JDK's TLS fails to start after that
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, hostPort[0],
                    hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 443, true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), httpPort);
            threads.execute(() -> pipe(secure, plain));
            pipe(plain, secure);
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            e.printStackTrace();
            closeQuietly(client);
        }
    }

    /** Copies from one socket to the other until the end, then closes both. */
    private static void pipe(Socket from, Socket to) {
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed
        } finally {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    /** The proxy request's head up to its blank line, read byte by byte so no TLS byte is taken. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            if (head.size() >= 4 && head.toString(StandardCharsets.US_ASCII).endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString(StandardCharsets.US_ASCII);
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
