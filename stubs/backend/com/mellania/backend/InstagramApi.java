/*
 * Serves the Instagram pages and API calls under /ig/ from the shared Store, holding its lock for
 * each lookup, and sets the HTTP status to match the code in the error meta.
 */
package com.mellania.backend;

import com.mellania.backend.Store.IgAccount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the app's backend on this machine (stubs/backend): the Instagram
 * replacement under /ig/. The login page oauth/authorize/ sends the browser back to redirect_uri
 * with "#access_token=" for the Instagram account of the device (Store.DEVICE_INSTAGRAM_ID);
 * v1/users/{id|self}/ and v1/users/{id|self}/media/recent/ answer in the Instagram API v1 shape
 * for any valid access_token.
 */
final class InstagramApi {

    private final Store s;

    InstagramApi(Store store) {
        s = store;
    }

    void handle(Http req) throws IOException {
        String path = req.path.substring("/ig/".length()).replaceAll("/+$", "");
        String[] seg = path.split("/");
        if (path.equals("oauth/authorize")) {
            authorize(req);
            return;
        }
        JSONObject reply;
        int status = 200;
        synchronized (s) {
            IgAccount viewer = s.igAccountByToken(req.param("access_token"));
            if (viewer == null) {
                status = 400;
                reply = error("OAuthAccessTokenException", "The access_token provided is invalid.", 400);
            } else if (seg.length >= 3 && seg[0].equals("v1") && seg[1].equals("users")) {
                IgAccount account = seg[2].equals("self") ? viewer : s.igAccounts.get(seg[2]);
                if (account == null) {
                    status = 400;
                    reply = error("APINotFoundError", "this user does not exist", 400);
                } else if (seg.length == 3) {
                    reply = Json.obj("meta", Json.obj("code", 200), "data", userJson(account));
                } else if (seg.length == 5 && seg[3].equals("media") && seg[4].equals("recent")) {
                    reply = recent(account, req.intParam("count", 20));
                } else {
                    status = 404;
                    reply = error("APINotFoundError", "invalid path", 404);
                }
            } else {
                status = 404;
                reply = error("APINotFoundError", "invalid path", 404);
            }
        }
        req.json(status, reply);
    }

    private void authorize(Http req) throws IOException {
        String redirect = req.param("redirect_uri", "");
        String token;
        synchronized (s) {
            IgAccount account = s.igAccounts.get(Store.DEVICE_INSTAGRAM_ID);
            token = account == null ? null : account.token;
        }
        if (redirect.isEmpty()) {
            req.html(400, page("redirect_uri is missing."));
        } else if (token == null) {
            req.html(401, page("No Instagram account is signed in on this device."));
        } else {
            // The browser goes straight back with the device account's token. This stub shows no
            // login or consent page and ignores client_id and response_type, which Instagram's
            // authorize endpoint required.
            req.redirect(redirect + (redirect.endsWith("/") ? "" : "/") + "#access_token="
                    + URLEncoder.encode(token, StandardCharsets.UTF_8.name()));
        }
    }

    private static String page(String text) {
        return "<!DOCTYPE html><html><head><title>Instagram</title></head><body><p>" + text + "</p></body></html>";
    }

    private static JSONObject error(String type, String message, int code) {
        return Json.obj("meta", Json.obj("error_type", type, "code", code, "error_message", message));
    }

    private JSONObject userJson(IgAccount account) {
        return Json.obj("id", account.id, "username", account.username, "full_name", account.fullName,
                "profile_picture", s.fileUrl(account.avatarFile), "bio", "", "website", "",
                "counts", Json.obj("media", account.photoFiles.size(), "follows", 0, "followed_by", 0));
    }

    private JSONObject recent(IgAccount account, int count) {
        JSONArray data = new JSONArray();
        long now = Store.now();
        // newest first
        for (int i = account.photoFiles.size() - 1; i >= 0 && data.length() < count; i--) {
            String url = s.fileUrl(account.photoFiles.get(i));
            // One 320 by 240 picture is given for all three sizes, while Instagram gave each size
            // its own dimensions.
            JSONObject image = Json.obj("url", url, "width", 320, "height", 240);
            String id = account.id + "_" + account.photoFiles.get(i);
            data.put(Json.obj(
                    "id", id,
                    "type", "image",
                    "created_time", Long.toString(now - (account.photoFiles.size() - i) * 86400L),
                    "link", s.base + "ig/p/" + id + "/",
                    "caption", Json.obj("text", account.captions.get(i)),
                    "likes", Json.obj("count", 3 + i * 2),
                    "images", Json.obj("thumbnail", image, "low_resolution", image, "standard_resolution", image),
                    "user", Json.obj("id", account.id, "username", account.username, "full_name", account.fullName,
                            "profile_picture", s.fileUrl(account.avatarFile))));
        }
        // Pagination is always empty here, so a client never gets a next page, unlike Instagram,
        // which gave next_url when more media remained.
        return Json.obj("pagination", new JSONObject(), "meta", Json.obj("code", 200), "data", data);
    }
}
