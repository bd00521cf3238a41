/*
 * Runs JSONTask against a local HttpServer on a free port and checks what it posts and what it
 * hands back. The server records each request's method and body and answers with the body and
 * status the test sets. The post helper starts a task that finishes its activity, and the test
 * reads that activity's result code and result extra.
 */
package nl.weldatec.android.customframework.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import nl.weldatec.android.customframework.R;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONTaskTest {
    private HttpServer server;
    /**
     * These fields are volatile because the server's handler thread reads body and status and
     * writes received while the test thread sets and reads them.
     */
    private volatile String body;
    private volatile String received;
    private volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = exchange.getRequestMethod() + " " + IOUtils.toString(exchange.getRequestBody(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of 0 would mean a chunked body, so -1 is passed for an empty body to send
            // none.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    /** Posts the form and returns the finished activity. */
    private Activity post(String url) throws InterruptedException {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("q", "a b"));
        form.add(new BasicNameValuePair("cat", "5000"));
        // With true and no listener, the result is set on the activity and the activity finishes,
        // which is what Await waits for.
        new JSONTask(activity, url, form, true).execute();
        Await.until(activity::isFinishing);
        return activity;
    }

    @Test
    public void postsTheFormAndHandsBackTheBody() throws Exception {
        body = "{\"id\":1}";
        Activity activity = post(url());
        // The form is sent URL-encoded in the order given, with the space in "a b" written as +.
        assertEquals("POST q=a+b&cat=5000", received);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(body, shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void emptyOrNullAnswersGive7002WithTheirText() throws Exception {
        // An empty body gives the connection_error text, while the JSON empty or null answers give
        // server_error; all four cases give result code 7002.
        String[][] cases = {{"", "connection_error"}, {"[]", "server_error"}, {"[][]", "server_error"},
                {"\"null\"", "server_error"}};
        for (String[] c : cases) {
            body = c[0];
            Activity activity = post(url());
            int text = c[1].equals("server_error") ? R.string.server_error : R.string.connection_error;
            assertEquals(7002, shadowOf(activity).getResultCode());
            assertEquals(activity.getString(text), shadowOf(activity).getResultIntent().getStringExtra("result"));
        }
    }

    @Test
    public void anErrorStatusOrNoServerGives7000() throws Exception {
        status = 500;
        body = "{\"error\":\"oops\"}";
        assertEquals(7000, shadowOf(post(url())).getResultCode());
        String url = url();
        // Once the server stops, the saved URL refuses connections; the task still finishes, with
        // 7000 and an empty result string.
        server.stop(0);
        Activity activity = post(url);
        assertEquals(7000, shadowOf(activity).getResultCode());
        assertEquals("", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aListenerGetsTheResultAndTheActivityStays() throws Exception {
        body = "[1]";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Intent[] result = new Intent[1];
        // With false and a listener, the Intent goes to the listener and the activity is not
        // finished.
        new JSONTask(activity, url(), null, false, data -> result[0] = data).execute();
        Await.until(() -> result[0] != null);
        assertEquals("[1]", result[0].getStringExtra("result"));
        // A null form still sends a POST, with an empty body.
        assertEquals("POST ", received);
        assertFalse(activity.isFinishing());
    }
}
