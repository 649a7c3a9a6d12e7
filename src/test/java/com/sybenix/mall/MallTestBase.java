/*
 * Base for tests that need a full server. Each test gets its own server on a free port, the app's
 * server property pointing at it and initialised storage, and all of it is undone afterwards.
 * Reply records one business callback, and call, ok and login block on it so that tests can run
 * business requests one after another.
 */
package com.sybenix.mall;

import static org.junit.Assert.assertEquals;

import com.sybenix.mall.business.base.MKBaseObject;
import com.sybenix.mall.business.base.MKBusinessListener;
import com.sybenix.mall.business.user.MKUserCenter;
import com.sybenix.mall.foundation.storage.MKStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import mallserver.MallServer;

/** Starts the server replacement on a free loopback port and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTestBase {

    protected MallServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks for a free port, and getPort then reports the one that was bound.
        server = MallServer.start(0);
        System.setProperty("mall.server", "http://127.0.0.1:" + server.getPort());
        // Storage is initialised once the redirect is set, ready for what login writes.
        MKStorage.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("mall.server");
    }

    /** What a business call answered: "ok", "fail" or "error", with the reply. */
    public static class Reply implements MKBusinessListener {
        /**
         * Stays null until a callback runs, which is what call waits on.
         */
        public String result;
        public MKBaseObject object;

        public void onSuccess(MKBaseObject baseObject) {
            result = "ok";
            object = baseObject;
        }

        public void onFail(MKBaseObject baseObject) {
            result = "fail";
            object = baseObject;
        }

        /**
         * object is left as it was, which is null for a fresh Reply.
         */
        public void onError() {
            result = "error";
        }
    }

    protected static Reply call(Consumer<MKBusinessListener> request) throws Exception {
        Reply reply = new Reply();
        request.accept(reply);
        TestUtil.waitFor(() -> reply.result != null);
        return reply;
    }

    protected static Reply ok(Consumer<MKBusinessListener> request) throws Exception {
        Reply reply = call(request);
        // Unless the result is ok, the test fails with the server's message when one came back.
        assertEquals(reply.object == null ? null : reply.object.getMsg(), "ok", reply.result);
        return reply;
    }

    protected static void login() throws Exception {
        // Needs a server that accepts this phone number and password.
        ok(l -> MKUserCenter.login("13800000000", "123456", 0, l));
    }
}
