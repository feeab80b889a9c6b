/*
 * Robolectric tests of HttpService. One checks that a request with no active network fails with
 * code 1000, and one that a top-level JSON array fails with code 2001. A third sends GET
 * parameters to a loopback HttpServer that echoes the method and raw query, which shows exactly
 * how the parameters were encoded.
 */
package cn.calrenor.day.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.calrenor.day.exception.ApiException;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * An empty anonymous subclass of HttpService built on the Robolectric application context
     * serves every test here.
     */
    private final HttpService service = new HttpService(context) {
    };

    @Test
    public void offlineRequestFailsWithCode1000BeforeSending() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the connectivity check reports offline, so the request is
        // never sent to the URL.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        try {
            service.postAndParse("http://mobile.service.example/user/login", null, String.class);
            fail("no network must fail");
        } catch (ApiException e) {
            assertEquals("1000", e.getCode());
        }
    }

    @Test
    public void bodyThatIsNoJsonObjectFailsWithCode2001() {
        try {
            // The body is valid JSON but its top level is an array, so the refusal concerns the
            // outer shape and not the element.
            service.parseJson(Object.class, "[{\"success\":true}]");
            fail("a JSON array must be refused");
        } catch (ApiException e) {
            assertEquals("2001", e.getCode());
        }
    }

    @Test
    public void getRequestsSendTheirEncodedParametersInTheQuery() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress when the URL is
        // built.
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            // getRawQuery keeps the percent-encoding, so the reply carries the request bytes as
            // the client encoded them.
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        echo.start();
        try {
            String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + echo.getAddress().getPort() + "/";
            Map<String, String> params = Collections.singletonMap("q", "金 & 银");
            // Each character is percent-encoded as its UTF-8 bytes, spaces become '+', and '&'
            // becomes %26, so it is not read as a parameter separator; getForm and getAndParse
            // must both produce this same query.
            assertEquals("GET q=%E9%87%91+%26+%E9%93%B6", service.getForm(params, url));
            assertEquals("GET q=%E9%87%91+%26+%E9%93%B6", service.getAndParse(url, params, String.class));
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            echo.stop(0);
        }
    }
}
