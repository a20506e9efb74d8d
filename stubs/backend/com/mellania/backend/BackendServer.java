package com.mellania.backend;

import com.mellania.backend.Store.FileEntry;
import com.mellania.backend.Store.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's backend on this machine (stubs/backend), started in-process by the
 * app's tests and the start command: BackendServer.start() ... stop(), or run it with main.
 * <ul>
 * <li>http://localhost:8765/api/ - the app's REST backend (Api), on in-memory state (Store);</li>
 * <li>ws://localhost:8766/app/&lt;key&gt; - the Pusher realtime service (PusherServer);</li>
 * <li>http://localhost:8765/graph/ - the Facebook Graph replacement (GraphApi);</li>
 * <li>http://localhost:8765/ig/ - the Instagram API and login replacement (InstagramApi);</li>
 * <li>http://localhost:8765/tc.html, /privacy.html, / - the web pages;
 * /files/{id}/{name} - photos and videos it generated or received.</li>
 * </ul>
 * Every start begins from the same seed data. Tests and the start command reach the state only
 * through the static methods below.
 */
public final class BackendServer {

    public static final int HTTP_PORT = 8765;
    public static final int PUSHER_PORT = 8766;
    /** The Facebook account to sign in with: Alex Chen, with friends Mia and Jason on the app. */
    public static final String DEVICE_FACEBOOK_ID = Store.DEVICE_FACEBOOK_ID;
    /** The Instagram account signed in on the device from the start (alex.photos). */
    public static final String DEVICE_INSTAGRAM_ID = Store.DEVICE_INSTAGRAM_ID;
    /** Where the seed users are: Taipei. Put the device near here so they show up. */
    public static final double SEED_LATITUDE = Store.SEED_LAT;
    public static final double SEED_LONGITUDE = Store.SEED_LNG;

    private static BackendServer sCurrent;

    private final Store mStore;
    private final PusherServer mPusher;
    private final HttpServer mHttp;
    private final ExecutorService mExecutor;
    private final Api mApi;
    private final GraphApi mGraph;
    private final InstagramApi mInstagram;
    private volatile boolean mUnreachable;

    private BackendServer() throws IOException {
        mStore = new Store("http://localhost:" + HTTP_PORT + "/");
        mPusher = new PusherServer(PUSHER_PORT);
        mApi = new Api(mStore, mPusher);
        mGraph = new GraphApi(mStore);
        mInstagram = new InstagramApi(mStore);
        mExecutor = Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "backend-http");
            thread.setDaemon(true);
            return thread;
        });
        mHttp = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT), 0);
        mHttp.createContext("/", this::dispatch);
        mHttp.setExecutor(mExecutor);
    }

    /** Starts both servers with fresh seed data, or returns the one already running. */
    public static synchronized BackendServer start() {
        if (sCurrent != null) return sCurrent;
        try {
            BackendServer server = new BackendServer();
            server.mHttp.start();
            server.mPusher.start();
            waitForPort(PUSHER_PORT);
            sCurrent = server;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend could not start", e);
        }
    }

    /** Stops both servers; the next start begins from the seed data again. */
    public void stop() {
        synchronized (BackendServer.class) {
            mHttp.stop(0);
            try {
                mPusher.stop(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mExecutor.shutdownNow();
            if (sCurrent == this) sCurrent = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend stand-in: http://localhost:" + HTTP_PORT + "/api/, ws://localhost:" + PUSHER_PORT
                + "/app/" + PusherServer.KEY + " (Facebook account to sign in: " + DEVICE_FACEBOOK_ID + ")");
        if (args.length > 0) signInFacebook(args[0]);
        Thread.currentThread().join();
    }

    /**
     * Signs the device in to a Facebook account (any id; unknown ids get a new account with one
     * photo and no friends), or signs it out with null. The app's Facebook login then yields an
     * access token for this account.
     */
    public static void signInFacebook(String facebookId) {
        Store store = current().mStore;
        synchronized (store) {
            if (facebookId != null) store.ensureFacebookAccount(facebookId);
            store.deviceFacebookId = facebookId;
        }
    }

    /** The user id of a seed user by first name (Mia, Chloe, Emma, Ivy, Grace, Jason, Kevin, Leo, Ryan, Sophie). */
    public static int seedUserId(String firstName) {
        Store store = current().mStore;
        synchronized (store) {
            for (User user : store.users.values()) {
                if (user.seed && user.name.equalsIgnoreCase(firstName)) return user.id;
            }
        }
        throw new IllegalArgumentException("no seed user " + firstName);
    }

    /** The app user id of a Facebook account, or -1 before that account has logged in. */
    public static int userIdForFacebook(String facebookId) {
        Store store = current().mStore;
        synchronized (store) {
            User user = store.userByFacebook(facebookId);
            return user == null ? -1 : user.id;
        }
    }

    /** A new session token (user_token) for a user, so a test can act as, say, a seed user. */
    public static String sessionFor(int userId) {
        Store store = current().mStore;
        synchronized (store) {
            User user = store.user(userId);
            if (user == null) throw new IllegalArgumentException("no user " + userId);
            return store.newSession(user);
        }
    }

    /** Each Facebook app request sent so far, as JSON text: {"request","from","to":[ids],"message"}. */
    public static List<String> appRequests() {
        Store store = current().mStore;
        List<String> requests = new ArrayList<>();
        synchronized (store) {
            for (Object request : store.appRequests) requests.add(request.toString());
        }
        return requests;
    }

    /** Whether a device has subscribed to the Pusher channel, e.g. "presence-user_12". */
    public static boolean isSubscribed(String channel) {
        return current().mPusher.isSubscribed(channel);
    }

    /** With false, every HTTP request is dropped unanswered, as with no connection; the state is kept. */
    public static void setReachable(boolean reachable) {
        current().mUnreachable = !reachable;
    }

    /** Blocks a user's account: the profile reply then says "blocked": 1. */
    public static void block(int userId) {
        Store store = current().mStore;
        synchronized (store) {
            store.user(userId).blocked = 1;
        }
    }

    private static synchronized BackendServer current() {
        if (sCurrent == null) throw new IllegalStateException("BackendServer.start() first");
        return sCurrent;
    }

    private static void waitForPort(int port) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return;
            } catch (IOException e) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        throw new IllegalStateException("Pusher port " + port + " did not open");
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        if (mUnreachable) {
            exchange.close();
            return;
        }
        try {
            Http req = new Http(exchange);
            String path = req.path;
            if (path.startsWith("/api/")) {
                mApi.handle(req);
            } else if (path.startsWith("/graph/")) {
                mGraph.handle(req);
            } else if (path.startsWith("/ig/")) {
                mInstagram.handle(req);
            } else if (path.startsWith("/files/")) {
                serveFile(req);
            } else if (path.equals("/") || path.equals("/index.html")) {
                req.html(200, page("Snapmatch", "<p>Meet people nearby, alone or as a group of three.</p>"
                        + "<p><a href=\"tc.html\">Terms of service</a> &middot; <a href=\"privacy.html\">Privacy policy</a></p>"));
            } else if (path.equals("/tc.html")) {
                req.html(200, page("Terms of service", "<p>Use Snapmatch kindly and lawfully. You must be 18 or older. "
                        + "You are responsible for what you post, and we may remove content or accounts that break these terms.</p>"
                        + "<p>Credits have no cash value. The service is provided as it is.</p>"));
            } else if (path.equals("/privacy.html")) {
                req.html(200, page("Privacy policy", "<p>We keep your Facebook name, age, photos, location and the "
                        + "messages you send, to show you to people nearby and run your chats.</p>"
                        + "<p>We do not sell your data. Log out and ask us to delete your account at any time.</p>"));
            } else {
                req.json(404, Http.error("not found"));
            }
        } catch (Exception e) {
            try {
                Http.json(exchange, 500, Http.error(e.getClass().getSimpleName()));
            } catch (IOException ignored) {
                // the response had already started
            }
            exchange.close();
        }
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>";
    }

    private void serveFile(Http req) throws IOException {
        String[] seg = req.path.split("/");
        FileEntry file = null;
        synchronized (mStore) {
            try {
                file = mStore.files.get(Integer.parseInt(seg[2]));
            } catch (Exception ignored) {
                // not a number
            }
        }
        if (file == null) {
            req.json(404, Http.error("no such file"));
        } else {
            req.send(200, file.type, file.data);
        }
    }
}
