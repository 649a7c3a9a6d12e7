/*
 * Exercises the network layer, request signing and the password digest against an HttpServer
 * started on a loopback port in setUp, with storage initialised so common parameters can read the
 * access token. The server logs every request it sees as method, URI and body, so tests check
 * exactly what went over the wire, in arrival order. The call helper sends a GET or POST through
 * the wrapper and blocks until the listener reports, recording whether the callback ran on the
 * main looper. The mall.server system property redirects requests to the local server and is
 * cleared after each test.
 */
package com.sybenix.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.sybenix.mall.Utils.ApiUtils;
import com.sybenix.mall.Utils.HexUtil;
import com.sybenix.mall.business.user.MKUserCenter;
import com.sybenix.mall.business.wrap.MKNetworkWrap;
import com.sybenix.mall.foundation.network.MKNetwork;
import com.sybenix.mall.foundation.storage.MKStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    private HttpServer server;
    /**
     * Written from the server's handler thread and read by the test thread, hence a copy-on-write
     * list; index 0 is the first request of the current test.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private String url;

    @Before
    public void setUp() throws Exception {
        MKStorage.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port; url is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            // Paths ending in bad get a non-JSON body with status 200, so any failure has to come
            // from parsing and not from the HTTP status; every other path gets JSON with code
            // 10000 and msg ok.
            byte[] reply = (exchange.getRequestURI().getPath().endsWith("bad") ? "<html>" : "{\"code\":\"10000\",\"msg\":\"ok\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Clearing the property keeps a redirect set by one test from leaking into the next.
        System.clearProperty("mall.server");
    }

    /**
     * Captures whichever callback fires; json stays null on error, which is why call() waits on
     * json or error.
     */
    private static class Result implements MKNetwork.NetworkListener {
        JSONObject json;
        boolean error;
        boolean onMainThread;

        @Override
        public void onSuccess(JSONObject jsonObject) {
            json = jsonObject;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError() {
            error = true;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    private Result call(boolean post, String target, HashMap<String, String> params) throws Exception {
        Result result = new Result();
        if (post) {
            MKNetworkWrap.getInstance().post(target, params, result);
        } else {
            MKNetworkWrap.getInstance().get(target, params, result);
        }
        // Blocks until one of the two callbacks has run.
        TestUtil.waitFor(() -> result.json != null || result.error);
        return result;
    }

    @Test
    public void getAndPostRoundTripWithCommonParamsOnTheMainThread() throws Exception {
        MKStorage.setStringValue("access_token", "tok");
        HashMap<String, String> params = ApiUtils.getCommonParams();
        params.put("keyword", "红 裙");
        // The target already carries a query, so the recorded GET must continue it with & before
        // the common and extra parameters.
        Result get = call(false, url + "/jk/index.php?app=goods&act=getGoodsList", params);
        assertEquals("10000", get.json.getString("code"));
        assertTrue(get.onMainThread);
        assertTrue(requests.get(0), requests.get(0).startsWith("GET /jk/index.php?app=goods&act=getGoodsList&"));
        // The keyword is form-encoded as UTF-8: its space becomes + and each other byte a percent
        // escape.
        assertTrue(requests.get(0).contains("access_token=tok") && requests.get(0).contains("keyword=%E7%BA%A2+%E8%A3%99"));

        Result post = call(true, url + "/jk/index.php?app=user&act=login", params);
        assertEquals("ok", post.json.getString("msg"));
        // The trailing space in the prefix shows the POST URI ends with the target's own query;
        // the parameters travel in the body instead.
        assertTrue(requests.get(1), requests.get(1).startsWith("POST /jk/index.php?app=user&act=login "));
        assertTrue(requests.get(1).contains("access_token=tok"));
    }

    @Test
    public void badUrlAndNonJsonReplyEndInOnError() throws Exception {
        // An empty target must still end in onError, delivered on the main looper just as a
        // success is.
        Result empty = call(false, "", null);
        assertTrue(empty.error);
        assertTrue(empty.onMainThread);
        assertTrue(call(true, url + "/bad", new HashMap<>()).error);
    }

    @Test
    public void mallServerPropertyReplacesSchemeAndHost() throws Exception {
        System.setProperty("mall.server", url);
        Result result = call(false, "https://mall.example/jk/index.php?app=goods&act=getIndexData", null);
        assertEquals("10000", result.json.getString("code"));
        // Only scheme and host change; path and query survive, and the empty GET body leaves the
        // record ending in a space.
        assertEquals("GET /jk/index.php?app=goods&act=getIndexData ", requests.get(0));
        // toServer keeps the query even when the original URL has no path.
        assertEquals(url + "?app=goods&id=1", MKNetwork.toServer("http://mall.example?app=goods&id=1"));
    }

    @Test
    public void smsCodeRequestLeavesTheCodeToTheServer() throws Exception {
        System.setProperty("mall.server", url);
        MallTestBase.Reply reply = new MallTestBase.Reply();
        MKUserCenter.sendMsg("13900000002", "1", reply);
        TestUtil.waitFor(() -> reply.result != null);
        assertTrue(requests.get(0), requests.get(0).startsWith("GET /jk/index.php?app=user&act=sendVcode&"));
        // The request names the phone and type but must not carry a vcode parameter, so the code
        // is left for the server to choose.
        assertFalse(requests.get(0), requests.get(0).contains("vcode="));
    }

    @Test
    public void passwordDigestIsLowercaseMd5AndSignIgnoresOrder() {
        // The digest of 123456 is pinned as lowercase hexadecimal.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", HexUtil.getEncryptedPwd("123456"));
        HashMap<String, String> a = new HashMap<>();
        a.put("b", "2");
        a.put("a", "1");
        // Although b is put first, the sign must equal the digest of the pairs written in
        // ascending key order, a=1&b=2.
        assertEquals(HexUtil.getEncryptedPwd("a=1&b=2"), ApiUtils.getApiSign(a));
    }
}
