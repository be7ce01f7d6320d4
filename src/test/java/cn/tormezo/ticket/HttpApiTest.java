/*
 * Exercises the HTTP layer and ApiService against a local backend: form posts, GETs, multipart
 * uploads, how replies are parsed, the page, order and push URL builders, and the loading dialog
 * controller. Requests go through HttpClient.getInstance() with an Outcome as the callback, and
 * each test blocks in await until a callback has fired, because replies arrive on other threads.
 * The backend field records each received request in order, and assertions read it from index 0,
 * so they count on it holding only the current test's requests. UserManager.isDebug and the
 * logged-in user are static state that the URL tests change.
 */
package cn.tormezo.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.dialog.DialogController;
import app.http.Http;
import app.http.builder.MultipartBuilder;
import app.http.callback.RequestCallback;
import app.http.callback.ResponseCallback;
import app.http.client.HttpClient;

import cn.tormezo.ticket.api.ApiService;
import cn.tormezo.ticket.api.RequestListener;
import cn.tormezo.ticket.bean.BaseBean;
import cn.tormezo.ticket.bean.PushBean;
import cn.tormezo.ticket.bean.UserInfo;
import cn.tormezo.ticket.stub.TravelBackend;
import cn.tormezo.ticket.utils.ResourceUtils;
import cn.tormezo.ticket.utils.UserManager;
import cn.tormezo.ticket.view.cards.HomeOrderModel;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HttpApiTest extends AppTestBase {

    /** What a ResponseCallback was handed: "success", "failure" or "error", and the value. */
    static class Outcome<T> implements ResponseCallback<T> {
        /**
         * Stays null until the first callback fires, which is what post and the tests poll for; a
         * second callback would overwrite both fields.
         */
        String kind;
        /**
         * Holds the parsed bean on success, and whatever the client passed to onFailure or onError
         * otherwise, such as the raw body text.
         */
        Object value;

        @Override
        public void onSuccess(T response) {
            kind = "success";
            value = response;
        }

        @Override
        public void onFailure(Object failure) {
            kind = "failure";
            value = failure;
        }

        @Override
        public void onError(Object error) {
            kind = "error";
            value = error;
        }
    }

    /**
     * Passes false as the flag argument and blocks until any of the three callbacks has fired. A
     * null file gives a plain form post, while a File makes the call an upload, as the upload test
     * shows.
     */
    private <T> Outcome<T> post(String url, Map<String, String> params, Type type, File file) throws Exception {
        final Outcome<T> outcome = new Outcome<>();
        HttpClient.getInstance().requestWithExtra(url, params, false, type, file, outcome);
        await(() -> outcome.kind != null);
        return outcome;
    }

    @Test
    public void formPostSendsFieldsAndTokenAndHandsBackTheRawBody() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("username", "li");
        Outcome<String> outcome = post(AppConfig.root + "/app/checkUsername", params, String.class, null);

        assertEquals("success", outcome.kind);
        // Because the type is String.class, onSuccess receives the reply's JSON text unparsed
        // rather than a bean.
        assertEquals("{\"code\":200,\"message\":\"\",\"result\":false}", outcome.value);
        TravelBackend.Received sent = backend.received.get(0);
        assertEquals("POST", sent.method);
        assertEquals("username=li", sent.body);
        // The app-token header is sent even when no user is logged in, as an empty string.
        assertEquals("", sent.headers.get("app-token"));

        // With null params the body is still not empty: the client sends "1=1". It is read at
        // index 1 because it is this test's second request.
        post(AppConfig.root + "/app/getVersion", null, String.class, null);
        assertEquals("1=1", backend.received.get(1).body);
    }

    @Test
    public void repliesAreParsedOrRefusedByShape() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from server.getAddress() to
        // build root.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Maps each path to {status, body}; each reply shape drives one callback branch of the
        // client.
        final Map<String, Object[]> replies = new HashMap<>();
        replies.put("/bean", new Object[]{200, "{\"code\":200,\"message\":\"ok\",\"result\":true}"});
        replies.put("/array", new Object[]{200, "[1,2]"});
        replies.put("/mismatch", new Object[]{200, "{\"code\":\"x\",\"result\":[1]}"});
        replies.put("/empty", new Object[]{200, ""});
        replies.put("/broken", new Object[]{500, "{}"});
        server.createContext("/", exchange -> {
            Object[] reply = replies.get(exchange.getRequestURI().getPath());
            byte[] body = ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, which the empty reply needs,
            // since 0 would announce a chunked body instead.
            exchange.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        String root = "http://127.0.0.1:" + server.getAddress().getPort();
        // The anonymous TypeToken subclass keeps the generic argument BaseBean<Boolean> available
        // at runtime, so the client can parse into it.
        Type type = new TypeToken<BaseBean<Boolean>>() {
        }.getType();
        try {
            Outcome<BaseBean<Boolean>> bean = post(root + "/bean", null, type, null);
            assertEquals("success", bean.kind);
            assertEquals("ok", ((BaseBean<?>) bean.value).message);
            // The JSON field "result" ends up in the bean's data field.
            assertEquals(true, ((BaseBean<?>) bean.value).data);

            Outcome<Object> array = post(root + "/array", null, type, null);
            // A JSON array where an object is expected is reported through onFailure, with the raw
            // body text as the value, not through onError.
            assertEquals("failure", array.kind);
            assertEquals("[1,2]", array.value);
            // A field of the wrong type and an empty 200 body also end in onFailure; only the 500
            // status reaches onError.
            assertEquals("failure", post(root + "/mismatch", null, type, null).kind);
            assertEquals("failure", post(root + "/empty", null, type, null).kind);
            assertEquals("error", post(root + "/broken", null, type, null).kind);
        } finally {
            server.stop(0);
        }
        // A request to a port that gives no reply at all also ends in onError.
        assertEquals("error", post("http://127.0.0.1:1/closed", null, type, null).kind);
    }

    @Test
    public void uploadSendsTheFilePartAndCountsProgress() throws Exception {
        // Twenty thousand zero bytes, enough for the upload to report progress below 1 before it
        // finishes.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[20000]);
        }
        post(AppConfig.root + "/upload", null, String.class, file);
        String body = backend.received.get(0).body;
        // The part is named "file" with the filename CropImage.jpeg, whatever the local file is
        // called (here photo.jpg).
        assertTrue(body.contains("name=\"file\"; filename=\"CropImage.jpeg\""));

        final List<Float> progress = new ArrayList<>();
        final String[] done = new String[1];
        // The same upload built directly with the multipart builder, because only RequestCallback
        // exposes onProgress.
        MultipartBuilder builder = Http.multipart();
        builder.addFile("file", "CropImage.jpeg", file);
        builder.setUrl(AppConfig.root + "/upload");
        builder.build().execute(new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                done[0] = "success";
            }

            @Override
            public void onFailure(String errMsg) {
                done[0] = "failure";
            }

            @Override
            public void onError(String err) {
                done[0] = "error";
            }

            @Override
            public void onProgress(float percent) {
                progress.add(percent);
            }
        });
        // The end callback and the final progress of exactly 1f are separate signals, so the wait
        // needs both before the asserts.
        await(() -> done[0] != null && !progress.isEmpty() && progress.get(progress.size() - 1) == 1f);
        assertEquals("failure", done[0]);
        // A first value below 1 shows that progress was reported along the way, not only at
        // completion.
        assertTrue(progress.get(0) < 1f);
    }

    @Test
    public void getPutsParamsInTheQueryWithTheUsersToken() throws Exception {
        UserInfo user = logIn(account("li", "pw"));
        Map<String, String> params = new HashMap<>();
        params.put("page", "2");
        final Outcome<String> outcome = new Outcome<>();
        // Here the flag is true, and params go into the query string instead of a form body.
        HttpClient.getInstance().get(AppConfig.root + "/app/getOrderList", params, true, String.class, outcome);
        await(() -> outcome.kind != null);

        TravelBackend.Received sent = backend.received.get(0);
        assertEquals("GET", sent.method);
        assertEquals("page=2", sent.query);
        // The header carries the logged-in user's token; compare the empty token in the form post
        // test.
        assertEquals(user.getApp_token(), sent.headers.get("app-token"));
        assertEquals("success", outcome.kind);
    }

    @Test
    public void apiServiceSendsEachCallToItsEndpoint() throws Exception {
        // The account must exist so that the login calls can succeed against the backend.
        account("li", "secret");
        final List<Object> answers = new ArrayList<>();
        // Successes and errors go into the same list, so the count reaches 11 whatever each call
        // returns.
        RequestListener listener = new RequestListener<Object>() {
            @Override
            public void onSuccess(Object bean) {
                answers.add(bean);
            }

            @Override
            public void onError(Object error) {
                answers.add(error);
            }
        };
        ApiService api = ApiService.getInstance();
        // The eleven calls are started without waiting between them and may finish in any order,
        // so paths are checked as a set below.
        api.login("C01", "li", "secret", listener);
        api.checkUsername("li", listener);
        api.sendSms("li", "t", listener);
        api.mfaLogin("li", "t", "123456", listener);
        api.loginWithSession(listener);
        api.bindAccount("qq", "C01", "li", "secret", "open-1", "Li", "icon", listener);
        api.resetPassword("C01", "li", listener);
        api.getOrderList(listener);
        api.getAdvertiseList(listener);
        api.getVersion(listener);
        // getModuleUrl(8) is the car singleLogin page, fetched through the generic request method.
        api.request(api.getModuleUrl(8), listener);
        await(() -> answers.size() == 11);

        List<String> paths = new ArrayList<>();
        Map<String, String> login = null;
        for (TravelBackend.Received sent : backend.received) {
            paths.add(sent.path);
            // The password login and the session login share /app/login, in either order.
            if (sent.path.equals("/app/login") && sent.form.containsKey("password")) {
                login = sent.form;
            }
        }
        // Only ten distinct paths, because the password login and the session login both use
        // /app/login.
        assertTrue(paths.containsAll(java.util.Arrays.asList("/app/login", "/app/checkUsername", "/app/send/sms",
                "/app/mfa/login", "/app/binding", "/app/reSetPass", "/app/getOrderList", "/app/getAdvertiseList",
                "/app/getVersion", "/mobile/car/singleLogin")));
        // The password is sent encoded, not as typed; the fixed string on the next line pins
        // encodePassword's output for "secret", so a change to that encoding fails here.
        assertEquals(ResourceUtils.encodePassword("secret"), login.get("password"));
        assertEquals("5eb65d433a752f20d1da4eb86c784c8a", login.get("password"));
        assertEquals("C01", login.get("cid"));
        // paths was filled in the same loop and order as backend.received, so an index in one
        // finds the same request in the other.
        Map<String, String> binding = backend.received.get(paths.indexOf("/app/binding")).form;
        assertEquals("open-1", binding.get("openid"));
        assertEquals("android", backend.received.get(paths.indexOf("/app/getVersion")).form.get("type"));
    }

    @Test
    public void pageAddressesFollowTheTypeAndTheTestMode() {
        ApiService api = ApiService.getInstance();
        assertEquals(AppConfig.root + "/domair/airbook/toQuery", api.getModuleUrl(0));
        assertEquals(AppConfig.root + "/domair/airbook/toQuery", api.getModuleUrl(5));
        assertEquals(AppConfig.root + "/hotel/toQuery", api.getModuleUrl(6));
        assertEquals(AppConfig.root + "/mobile/car/singleLogin?source=app", api.getModuleUrl(8));
        assertEquals(AppConfig.root + "/", api.getModuleUrl(42));
        // isDebug is static and stays set, so it is switched only after the normal-mode
        // assertions.
        UserManager.isDebug = true;
        assertEquals(AppConfig.debugRoot + "/train/toQuery", api.getModuleUrl(7));
    }

    @Test
    public void orderAddressesNeedALoggedInUser() {
        ApiService api = ApiService.getInstance();
        HomeOrderModel.HomeOrderItem item = new HomeOrderModel.HomeOrderItem();
        item.type = 2;
        item.order_no = "H9";
        UserManager.isDebug = true;
        // With no user logged in, the result is the bare root, even in test mode, and not
        // debugRoot.
        assertEquals(AppConfig.root, api.getOrderUrl(item));

        logIn(account("li", "pw"));
        // Type 2 builds a hotel order path from the user's aid and cid, then the order number and
        // a trailing 1, using debugRoot while isDebug is true.
        assertEquals(AppConfig.debugRoot + "/hotel/order/orderInfo/a-li/C01/H9/1", api.getOrderUrl(item));
        UserManager.isDebug = false;
        item.type = 7;
        assertEquals(AppConfig.root + "/internal/air/order/mylist/H9", api.getOrderUrl(item));
        item.type = -1;
        // An unknown type gives an empty string, unlike getModuleUrl, which falls back to the
        // root.
        assertEquals("", api.getOrderUrl(item));
    }

    @Test
    public void pushAddressesDependOnApproval() {
        ApiService api = ApiService.getInstance();
        PushBean push = new PushBean();
        push.setType("train");
        push.setOrderNo("T1");
        // With no user logged in, getPushUrl returns an empty string even for a known type.
        assertEquals("", api.getPushUrl(push));

        logIn(account("li", "pw"));
        assertEquals(AppConfig.root + "/train/order/mylist/T1", api.getPushUrl(push));
        push.setIsapprove(true);
        // The approval flag switches to the pending-audit page, with the id parameter named after
        // the order type.
        assertEquals(AppConfig.root + "/approvement/approval/toPendingAuditOfTrainOrder?trainOrderId=T1",
                api.getPushUrl(push));
        push.setType("hotel");
        // The hotel approval page also carries the user's cid and aid.
        assertEquals(AppConfig.root + "/approvement/approval/toPendingAuditOfHotelOrder?hotelOrderId=T1"
                + "&hotelcid=C01&hotelsid=a-li", api.getPushUrl(push));
        push.setType("car");
        push.setIsapprove(false);
        // For a car order the flag is echoed as the isapprove query parameter instead of changing
        // the path.
        assertEquals(AppConfig.root + "/car/order/page/T1?isapprove=false", api.getPushUrl(push));
        push.setType("unknown");
        assertEquals("", api.getPushUrl(push));
    }

    @Test
    public void dialogShowsAndDismissesFromAnyThread() throws Exception {
        // The false argument makes the dialog non-cancelable, as asserted below.
        final DialogController controller = new DialogController(RuntimeEnvironment.getApplication(), false);
        Thread worker = new Thread(() -> {
            // show is called twice from a background thread; the assertions below show that this
            // still yields only one shown dialog.
            controller.show();
            controller.show();
        });
        worker.start();
        worker.join();
        // Work started from the background thread runs on the main looper, so idle must run it
        // before the checks.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(org.robolectric.Shadows.shadowOf(dialog).isCancelable());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        worker = new Thread(controller::dismiss);
        worker.start();
        worker.join();
        idle();
        assertFalse(dialog.isShowing());
        // Showing again reuses the same Dialog object rather than creating a new one.
        controller.show();
        idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
    }
}
