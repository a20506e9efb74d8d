/*
 * Runs a loopback WebSocket server that speaks enough of the Pusher client protocol for the app.
 * Each socket gets an id when it opens. Private and presence subscriptions are checked against
 * sign, and trigger sends to whoever is subscribed to a channel at that moment.
 */
package com.mellania.backend;

import com.pusher.java_websocket.WebSocket;
import com.pusher.java_websocket.handshake.ClientHandshake;
import com.pusher.java_websocket.server.WebSocketServer;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.Selector;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the stand-in for the app's backend on this machine (stubs/backend): the Pusher
 * realtime service (protocol 5-7, unencrypted) at ws://localhost:8766/app/&lt;key&gt;.
 * It answers connection_established and ping, subscribes sockets to public, private and presence
 * channels after checking the signature from /api/pusher/auth, keeps presence members
 * (subscription_succeeded with the member list, member_added, member_removed) and delivers the
 * events the backend triggers.
 */
final class PusherServer extends WebSocketServer {

    static final String KEY = "mellania-dev-key";
    private static final String SECRET = "mellania-dev-secret";

    /** One subscriber of a channel; userId and userInfo are set on presence channels. */
    private static final class Member {
        String userId;
        JSONObject userInfo;
    }

    private final AtomicInteger mSocketCounter = new AtomicInteger(1000);
    private final Map<WebSocket, String> mSocketIds = new ConcurrentHashMap<>();
    private final Map<String, Map<WebSocket, Member>> mChannels = new ConcurrentHashMap<>();

    PusherServer(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    /** The "auth" value for a socket, channel and (presence) channel data: key:hex(hmac). */
    static String sign(String socketId, String channel, String channelData) {
        String text = socketId + ":" + channel + (channelData == null ? "" : ":" + channelData);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return KEY + ":" + HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stops and frees the port. This library version closes the listening channel but never its
     * selector, and a channel still registered with a selector keeps its port open until the
     * process ends: the next start in the same process could not bind.
     */
    @Override
    public void stop(int timeout) throws InterruptedException {
        super.stop(timeout);
        try {
            Field field = WebSocketServer.class.getDeclaredField("selector");
            field.setAccessible(true);
            Selector selector = (Selector) field.get(this);
            if (selector != null) selector.close();
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends an event to every socket subscribed to the channel. */
    void trigger(String channel, String event, JSONObject data) {
        Map<WebSocket, Member> subscribers = mChannels.get(channel);
        if (subscribers == null) return;
        String message = Json.obj("event", event, "channel", channel, "data", data.toString()).toString();
        for (WebSocket socket : subscribers.keySet()) {
            send(socket, message);
        }
    }

    /** Triggers an event on the channel of each user: presence-user_{id}. */
    void triggerUsers(List<Integer> userIds, String event, JSONObject data) {
        for (int id : userIds) trigger("presence-user_" + id, event, data);
    }

    boolean isSubscribed(String channel) {
        return mChannels.containsKey(channel);
    }

    @Override
    public void onOpen(WebSocket socket, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        String key = path.startsWith("/app/") ? path.substring(5).replaceAll("[?#].*$", "") : "";
        // Any non-empty key is accepted and the protocol parameter is ignored, while Pusher
        // rejects an unknown app key with 4001 and an unsupported protocol version with 4007.
        if (key.isEmpty()) {
            send(socket, Json.obj("event", "pusher:error",
                    "data", Json.obj("message", "Could not find app by key", "code", 4001).toString()).toString());
            socket.close(4001, "Could not find app by key");
            return;
        }
        String socketId = mSocketCounter.incrementAndGet() + "." + (int) (Math.random() * 1000000);
        mSocketIds.put(socket, socketId);
        // activity_timeout is only announced: this server never pings an idle socket or closes it,
        // as Pusher does.
        send(socket, Json.obj("event", "pusher:connection_established",
                "data", Json.obj("socket_id", socketId, "activity_timeout", 120).toString()).toString());
    }

    @Override
    public void onMessage(WebSocket socket, String text) {
        JSONObject message = Json.parse(text);
        String event = message.optString("event");
        JSONObject data = message.optJSONObject("data");
        if (data == null) data = Json.parse(message.optString("data"));

        // Only ping, subscribe and unsubscribe are handled. Client events (client-*) are dropped
        // silently, while Pusher relays them on private and presence channels when the app allows
        // it.
        if (event.equals("pusher:ping")) {
            send(socket, Json.obj("event", "pusher:pong", "data", "{}").toString());
        } else if (event.equals("pusher:subscribe")) {
            subscribe(socket, data);
        } else if (event.equals("pusher:unsubscribe")) {
            unsubscribe(socket, data.optString("channel"));
        }
    }

    @Override
    public void onClose(WebSocket socket, int code, String reason, boolean remote) {
        for (String channel : new ArrayList<>(mChannels.keySet())) {
            unsubscribe(socket, channel);
        }
        mSocketIds.remove(socket);
    }

    @Override
    public void onError(WebSocket socket, Exception e) {
        // a broken socket is closed by the library; onClose removes it
    }

    private void subscribe(WebSocket socket, JSONObject data) {
        String channel = data.optString("channel");
        String socketId = mSocketIds.get(socket);
        Member member = new Member();
        boolean presence = channel.startsWith("presence-");
        if (presence || channel.startsWith("private-")) {
            String channelData = presence ? data.optString("channel_data") : null;
            if (socketId == null || !sign(socketId, channel, channelData).equals(data.optString("auth"))) {
                send(socket, Json.obj("event", "pusher:error", "data",
                        Json.obj("message", "Invalid signature for " + channel, "code", 4009).toString()).toString());
                return;
            }
            if (presence) {
                JSONObject parsed = Json.parse(channelData);
                member.userId = parsed.optString("user_id");
                member.userInfo = parsed.optJSONObject("user_info");
                if (member.userInfo == null) member.userInfo = new JSONObject();
            }
        }

        Map<WebSocket, Member> subscribers = mChannels.computeIfAbsent(channel, k -> new ConcurrentHashMap<>());
        boolean newMember = presence && !hasUser(subscribers, member.userId);
        subscribers.put(socket, member);

        JSONObject succeeded = new JSONObject();
        if (presence) {
            Map<String, JSONObject> hash = new LinkedHashMap<>();
            for (Member m : subscribers.values()) hash.put(m.userId, m.userInfo);
            JSONObject hashJson = new JSONObject();
            for (Map.Entry<String, JSONObject> entry : hash.entrySet()) Json.put(hashJson, entry.getKey(), entry.getValue());
            succeeded = Json.obj("presence", Json.obj("ids", new org.json.JSONArray(hash.keySet()),
                    "hash", hashJson, "count", hash.size()));
        }
        send(socket, Json.obj("event", "pusher_internal:subscription_succeeded", "channel", channel,
                "data", succeeded.toString()).toString());

        if (newMember) {
            String added = Json.obj("event", "pusher_internal:member_added", "channel", channel,
                    "data", Json.obj("user_id", member.userId, "user_info", member.userInfo).toString()).toString();
            for (WebSocket other : subscribers.keySet()) {
                if (other != socket) send(other, added);
            }
        }
    }

    private void unsubscribe(WebSocket socket, String channel) {
        Map<WebSocket, Member> subscribers = mChannels.get(channel);
        if (subscribers == null) return;
        Member member = subscribers.remove(socket);
        if (member == null) return;
        if (member.userId != null && !hasUser(subscribers, member.userId)) {
            String removed = Json.obj("event", "pusher_internal:member_removed", "channel", channel,
                    "data", Json.obj("user_id", member.userId).toString()).toString();
            for (WebSocket other : subscribers.keySet()) send(other, removed);
        }
        if (subscribers.isEmpty()) mChannels.remove(channel, subscribers);
    }

    private static boolean hasUser(Map<WebSocket, Member> subscribers, String userId) {
        for (Member m : subscribers.values()) {
            if (userId != null && userId.equals(m.userId)) return true;
        }
        return false;
    }

    private static void send(WebSocket socket, String text) {
        try {
            if (socket.isOpen()) socket.send(text);
        } catch (Exception ignored) {
            // the socket closed meanwhile
        }
    }
}
