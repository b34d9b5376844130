/*
 * Runs requests through MyOkHttp and HttpUserLogin against the replacement servers, which are
 * started before each test. login stores the tokens in USerUtils, where later requests and the
 * refresh path read them, so it runs first in each test. Asynchronous answers are polled with
 * await, which idles the main looper on each pass so that callbacks posted to the main thread get
 * to run. The Handler base turns any HTTP failure into an assertion error.
 */
package sun.subaux.oknet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.server.ReplacementServers;
import sun.recover.im.AppTestRunner;
import sun.recover.im.TestServers;
import sun.recover.manager.USerUtils;
import sun.subaux.backstage.bean.BeanHttpObject;
import sun.subaux.backstage.bean.BeanHttpResponse;
import sun.subaux.backstage.user.HttpUserLogin;
import sun.subaux.im.usermanager.MeUtils;
import sun.subaux.oknet.response.IResponseHandler;

/**
 * HTTP through the app's MyOkHttp builders against the replacement servers (the code's fixed hosts are pointed at
 * 127.0.0.1): the SSO login, a GET with query parameters, and an expired token answered 14100 that
 * FreshTokenResponseHandler refreshes, stores and retries.
 */
@RunWith(AppTestRunner.class)
public class MyOkHttpTest {
    private ReplacementServers servers;

    @Before
    public void setUp() {
        servers = TestServers.start();
    }

    @Test
    public void loginThenGetWithParamsAnswersTheEnvelope() {
        login("zhangwei", "123456");

        AtomicReference<BeanHttpObject> answer = new AtomicReference<>();
        // enqueueSync delivers the answer on the test thread before it returns, so the reference
        // is already set when the asserts run and no await is needed.
        MyOkHttp.getInstance().getBuilder()
                .url("https://203.0.113.1:22002/api/user-center/v1/employees/list")
                .addParam("page-index", "1")
                .addParam("page-size", "2")
                .addParam("company-id", "100")
                .addHeader("Authorization", USerUtils.getToken())
                .enqueueSync(new Handler() {
                    @Override
                    public void onSuccess(Response response) {
                        answer.set(JSON.parseObject(body(response), BeanHttpObject.class));
                    }
                });

        assertEquals(0, answer.get().getCode());
        JSONObject page = JSON.parseObject(answer.get().getData().toString());
        // With a page size of 2 only two items come back, while totalElements still counts all 5,
        // so the paging parameters reached the server.
        assertEquals(2, page.getJSONArray("content").size());
        assertEquals(5, page.getIntValue("totalElements"));
    }

    @Test
    public void expiredTokenIsRefreshedStoredAndTheRequestRetried() {
        login("zhangwei", "123456");
        String oldToken = USerUtils.getToken();
        String oldRefresh = USerUtils.getreToken();
        // The old tokens are kept only so the test can check below that both were replaced; after
        // expireAccessTokens the server refuses the current access token.
        servers.expireAccessTokens();

        // Answered 14100 -> FreshTokenResponseHandler posts the refresh token -> respFreshTokenSuccess calls it again.
        HttpUserLogin.getMeInfo("1001");

        // getMeInfo returns at once, and the name only changes after the refresh and the retried
        // request, so the test polls for it.
        await("the retried request stores the name", () -> "张伟".equals(MeUtils.getRealname()));
        assertEquals("伟", MeUtils.getNickname());
        assertNotEquals(oldToken, USerUtils.getToken());
        assertNotEquals(oldRefresh, USerUtils.getreToken());
        // The new access token must be one the server maps to user 1001, not just a different
        // string.
        assertEquals("1001", servers.state().userOfAccessToken(USerUtils.getToken()));
    }

    /** The SSO login through HttpUserLogin; the tokens are stored where the app keeps them. */
    public static void login(String name, String password) {
        // The callback may run on OkHttp's thread, so the answer is handed over through an
        // AtomicReference that the polling test thread can see.
        AtomicReference<BeanHttpResponse> answer = new AtomicReference<>();
        HttpUserLogin.userLogin(name, password, new Handler() {
            @Override
            public void onSuccess(Response response) {
                answer.set(JSON.parseObject(body(response), BeanHttpResponse.class));
            }
        });
        await("login answer", () -> answer.get() != null);
        assertEquals(0, answer.get().getCode());
        USerUtils.setToken(answer.get().getData().getAccessToken());
        USerUtils.setreToken(answer.get().getData().getRefreshToken());
        assertFalse(USerUtils.getToken().isEmpty());
    }

    /** Waits up to 10 s for the condition, running what was posted to the main thread meanwhile. */
    public static void await(String what, BooleanSupplier condition) {
        // 500 passes with a 20 ms sleep give the 10 s limit, plus whatever time idling takes.
        for (int i = 0; i < 500; i++) {
            // Idling first runs the tasks already posted to the main thread, so a condition set by
            // such a task is seen on the same pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    static String body(Response response) {
        try {
            // string() reads the whole body; an IOException is rethrown as an AssertionError so
            // callers need not declare it.
            return response.body().string();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    abstract static class Handler implements IResponseHandler {
        @Override
        public void onFailure(int statusCode, String error_msg) {
            // On the test thread (enqueueSync) this fails the test at once; on OkHttp's thread the wait times out.
            System.err.println("HTTP failure " + statusCode + ": " + error_msg);
            throw new AssertionError("HTTP failure " + statusCode + ": " + error_msg);
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes) {
        }
    }
}
