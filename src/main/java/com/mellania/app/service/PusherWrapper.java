package com.mellania.app.service;

import android.content.Context;

import com.mellania.app.R;
import com.mellania.app.util.UserProfile;
import com.pusher.client.Pusher;
import com.pusher.client.PusherOptions;
import com.pusher.client.channel.PresenceChannel;
import com.pusher.client.channel.PresenceChannelEventListener;
import com.pusher.client.connection.ConnectionEventListener;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.pusher.client.util.HttpAuthorizer;
import com.pusher.client.util.UrlEncodedConnectionFactory;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A Pusher client for our own Pusher server. It tells whether the connection came back after
 * being lost, and subscribing to a presence channel it already has is harmless, so callers can
 * subscribe on every CONNECTED.
 */
public class PusherWrapper extends Pusher {

    /** Set on the first CONNECTED. */
    private volatile boolean mConnectedBefore;
    /** Set on any later CONNECTED, until resetReconnect. */
    private volatile boolean mReconnected;

    public PusherWrapper(Context context, String apiKey, PusherOptions pusherOptions) {
        super(apiKey, pusherOptions);
    }

    /**
     * Host and port of the Pusher server (plain websocket), and presence-channel auth by the
     * server: POST server_url + "pusher/auth" with the session fields added to the form.
     */
    public static PusherOptions genPusherOption(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_token", UserProfile.getSession(context));
        params.put("user_uid", UserProfile.getFbId(context));
        HttpAuthorizer authorizer = new HttpAuthorizer(context.getString(R.string.server_url) + "pusher/auth",
                new UrlEncodedConnectionFactory(params));

        return new PusherOptions()
                .setHost(context.getString(R.string.pusher_host))
                .setWsPort(context.getResources().getInteger(R.integer.pusher_port))
                .setEncrypted(false)
                .setAuthorizer(authorizer);
    }

    /**
     * Connects and reports the given states to eventListener. The reconnect flag is updated
     * before eventListener hears of a CONNECTED.
     */
    @Override
    public void connect(final ConnectionEventListener eventListener, ConnectionState... connectionStates) {
        final List<ConnectionState> states = Arrays.asList(connectionStates);
        super.connect(new ConnectionEventListener() {
            @Override
            public void onConnectionStateChange(ConnectionStateChange change) {
                if (change.getCurrentState() == ConnectionState.CONNECTED) {
                    if (mConnectedBefore) {
                        mReconnected = true;
                    }
                    mConnectedBefore = true;
                }
                if (eventListener != null
                        && (states.isEmpty() || states.contains(ConnectionState.ALL) || states.contains(change.getCurrentState()))) {
                    eventListener.onConnectionStateChange(change);
                }
            }

            @Override
            public void onError(String message, String code, Exception e) {
                if (eventListener != null) {
                    eventListener.onError(message, code, e);
                }
            }
        }, ConnectionState.ALL);
    }

    /**
     * Subscribes once per channel. A channel we already have is returned as it is: the client
     * subscribes it again by itself after a reconnect.
     */
    @Override
    public PresenceChannel subscribePresence(String channelName, PresenceChannelEventListener listener, String... eventNames) {
        PresenceChannel channel = getPresenceChannel(channelName);
        if (channel != null) {
            return channel;
        }
        return super.subscribePresence(channelName, listener, eventNames);
    }

    /**
     * True when the connection has come back after being lost, until resetReconnect.
     */
    public boolean isReconnected() {
        return mReconnected;
    }

    public void resetReconnect() {
        mReconnected = false;
    }
}
