package com.mellania.backend;

import com.mellania.backend.Store.Album;
import com.mellania.backend.Store.FbAccount;
import com.mellania.backend.Store.FbPhoto;
import com.mellania.backend.Store.FileEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Part of the stand-in for the app's backend on this machine (stubs/backend): the Facebook Graph
 * replacement under /graph/ that the app's Facebook stand-in calls. oauth/access_token signs in
 * the account of the device (BackendServer.signInFacebook); the rest answers for the owner of
 * the access_token: /{id}, /{id}/friends (friends on the app), /{id}/invitable_friends (friends
 * not on it), /{id}/albums, /{album}/photos, /{id}/picture and /{id}/apprequests.
 */
final class GraphApi {

    private final Store s;

    GraphApi(Store store) {
        s = store;
    }

    void handle(Http req) throws IOException {
        String path = req.path.substring("/graph/".length())
                .replaceAll("^/+", "").replaceAll("^v\\d+\\.\\d+/", "").replaceAll("/+$", "");
        String[] seg = path.split("/");
        byte[] picture = null;
        String pictureType = null;
        JSONObject reply;
        int status = 200;
        synchronized (s) {
            if (path.equals("oauth/access_token")) {
                reply = accessToken(req);
                if (reply.has("error")) status = 401;
            } else {
                String owner = s.fbTokens.get(req.param("access_token", ""));
                if (owner == null) {
                    status = 400;
                    reply = error("Invalid OAuth access token.", "OAuthException", 190);
                } else {
                    // "apprequests" alone (the game request dialog) is the owner's edge too
                    boolean ownEdge = seg[0].equals("me") || seg[0].equals("apprequests");
                    String id = ownEdge ? owner : seg[0];
                    String edge = seg[0].equals("apprequests") ? "apprequests" : seg.length > 1 ? seg[1] : "";
                    if (edge.equals("picture")) {
                        FileEntry file = pictureOf(id);
                        if (file != null) {
                            picture = file.data;
                            pictureType = file.type;
                        }
                        reply = error("Unknown picture.", "GraphMethodException", 100);
                        status = 404;
                    } else {
                        reply = route(req, id, edge);
                        // Unknown objects and edges get status 404 here, where the Graph API
                        // answers such code 100 errors with status 400.
                        if (reply.has("error")) status = 404;
                    }
                }
            }
        }
        // The Graph API answers /{id}/picture with a redirect to the image by default; this stub
        // sends the image bytes itself with status 200.
        if (picture != null) {
            req.send(200, pictureType, picture);
        } else {
            req.json(status, reply);
        }
    }

    private static JSONObject error(String message, String type, int code) {
        return Json.obj("error", Json.obj("message", message, "type", type, "code", code));
    }

    private JSONObject accessToken(Http req) {
        // Unlike the Graph API, which exchanges a login code and checks the app's id and secret,
        // this stub hands out a token for whichever account is signed in on the device and ignores
        // those parameters.
        if (s.deviceFacebookId == null) {
            return error("No Facebook account is signed in on this device.", "OAuthException", 190);
        }
        String token = "fb" + UUID.randomUUID().toString().replace("-", "");
        s.fbTokens.put(token, s.deviceFacebookId);
        JSONArray permissions = new JSONArray();
        for (String permission : req.param("permissions", "public_profile").split(",")) {
            if (!permission.trim().isEmpty()) permissions.put(permission.trim());
        }
        return Json.obj("access_token", token, "token_type", "bearer", "user_id", s.deviceFacebookId,
                "expires_in", 5183999, "permissions", permissions);
    }

    private JSONObject route(Http req, String id, String edge) {
        FbAccount account = s.fbAccounts.get(id);
        switch (edge) {
            case "": {
                if (account != null) return fields(req, accountJson(account));
                for (FbAccount a : s.fbAccounts.values()) {
                    for (Album album : a.albums) {
                        if (album.id.equals(id)) return fields(req, albumJson(album));
                    }
                }
                FbPhoto photo = s.findFbPhoto(id);
                if (photo != null) return fields(req, photoJson(photo));
                break;
            }
            case "friends":
            case "invitable_friends":
                if (account != null) {
                    boolean onApp = edge.equals("friends");
                    JSONArray data = new JSONArray();
                    for (String friendId : account.friends) {
                        FbAccount friend = s.fbAccounts.get(friendId);
                        if (friend == null || (s.userByFacebook(friendId) != null) != onApp) continue;
                        data.put(Json.obj("id", friend.id, "name", friend.name(), "first_name", friend.firstName,
                                "picture", s.pictureJson(s.avatarFile(friend).id)));
                    }
                    return Json.obj("data", data, "paging", paging(),
                            "summary", Json.obj("total_count", account.friends.size()));
                }
                break;
            case "albums":
                if (account != null) {
                    JSONArray data = new JSONArray();
                    for (Album album : account.albums) data.put(albumJson(album));
                    return Json.obj("data", data, "paging", paging());
                }
                break;
            case "photos": {
                JSONArray data = new JSONArray();
                for (FbAccount a : s.fbAccounts.values()) {
                    for (Album album : a.albums) {
                        if (album.id.equals(id) || a == account) {
                            for (FbPhoto photo : album.photos) data.put(photoJson(photo));
                        }
                    }
                }
                return Json.obj("data", data, "paging", paging());
            }
            case "apprequests": {
                JSONArray to = new JSONArray();
                for (String recipient : req.param("to", "").split(",")) {
                    if (!recipient.trim().isEmpty()) to.put(recipient.trim());
                }
                String requestId = Integer.toString(s.newId() + 70000000);
                s.appRequests.add(Json.obj("request", requestId, "from", id, "to", to, "message", req.param("message", "")));
                return Json.obj("request", requestId, "to", to);
            }
            default:
                break;
        }
        return error("Unsupported request: " + id + "/" + edge, "GraphMethodException", 100);
    }

    /** Keeps only the requested fields (and id) when the request names them. */
    private static JSONObject fields(Http req, JSONObject full) {
        String fields = req.param("fields");
        // Without a fields parameter every field is returned, while the Graph API returns only its
        // default fields (for a user, id and name).
        if (fields == null || fields.isEmpty()) return full;
        JSONObject json = Json.obj("id", full.opt("id"));
        for (String field : fields.split(",")) {
            if (full.has(field.trim())) Json.put(json, field.trim(), full.opt(field.trim()));
        }
        return json;
    }

    private static JSONObject paging() {
        // The cursors are always empty and every result comes in a single page, unlike the Graph
        // API's paged results.
        return Json.obj("cursors", Json.obj("before", "", "after", ""));
    }

    private static String time(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000L));
    }


    private FileEntry pictureOf(String id) {
        FbAccount account = s.fbAccounts.get(id);
        if (account != null) return s.avatarFile(account);
        FbPhoto photo = s.findFbPhoto(id);
        return photo == null ? null : s.files.get(photo.fileId);
    }

    private JSONObject accountJson(FbAccount account) {
        JSONArray education = new JSONArray();
        for (String school : account.schools) education.put(Json.obj("school", Json.obj("name", school)));
        JSONArray work = new JSONArray();
        for (String employer : account.works) work.put(Json.obj("employer", Json.obj("name", employer)));
        return Json.obj("id", account.id, "name", account.name(), "first_name", account.firstName,
                "last_name", account.lastName, "gender", account.gender, "birthday", account.birthday,
                "email", account.email, "education", education, "work", work,
                "picture", s.pictureJson(s.avatarFile(account).id));
    }

    /** Width (at 16) or height (at 20) from a PNG header; 0 for other files. */
    static int pngSide(byte[] data, int at) {
        if (data.length < 24 || data[1] != 'P' || data[2] != 'N' || data[3] != 'G') return 0;
        return ((data[at] & 0xFF) << 24) | ((data[at + 1] & 0xFF) << 16) | ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF);
    }

    private JSONObject albumJson(Album album) {
        return Json.obj("id", album.id, "name", album.name, "count", album.photos.size(),
                "created_time", time(album.createdAt),
                "cover_photo", album.photos.isEmpty() ? null : Json.obj("id", album.photos.get(0).id),
                "picture", album.photos.isEmpty() ? null : s.pictureJson(album.photos.get(0).fileId));
    }

    private JSONObject photoJson(FbPhoto photo) {
        FileEntry file = s.files.get(photo.fileId);
        String url = s.fileUrl(photo.fileId);
        return Json.obj("id", photo.id, "created_time", time(photo.createdAt), "picture", url,
                "source", url, "name", file.name,
                "images", new JSONArray().put(Json.obj("source", url, "width", pngSide(file.data, 16), "height", pngSide(file.data, 20))));
    }
}
