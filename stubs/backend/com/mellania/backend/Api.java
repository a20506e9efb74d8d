/*
 * Serves the backend's REST paths and keeps all their state in the shared Store. handle strips the
 * prefix and any trailing slashes, splits the rest into segments and runs route while holding the
 * Store's lock, so requests read and change users, groups, rooms and snaps one at a time. route
 * answers sign-in and Pusher auth before the session check, then passes the signed-in user to one
 * handler per first segment, and the second and third segments choose the action. Handlers change
 * Store objects in place and push events through PusherServer, either to a user's presence-user_
 * channel or to a room's presence channel; a Failure thrown anywhere becomes an error reply with
 * its status.
 */
package com.mellania.backend;

import com.mellania.backend.Store.Chatroom;
import com.mellania.backend.Store.FbAccount;
import com.mellania.backend.Store.FbPhoto;
import com.mellania.backend.Store.FileEntry;
import com.mellania.backend.Store.Group;
import com.mellania.backend.Store.IgAccount;
import com.mellania.backend.Store.Invitation;
import com.mellania.backend.Store.Item;
import com.mellania.backend.Store.Media;
import com.mellania.backend.Store.Message;
import com.mellania.backend.Store.Photo;
import com.mellania.backend.Store.Snap;
import com.mellania.backend.Store.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in for the app's backend on this machine (stubs/backend): the REST paths
 * under /api/. Every request except login/facebook names its user by the form (or multipart)
 * fields user_token and user_uid. Replies are JSON built from the state in Store; changes that
 * other people see are pushed over PusherServer.
 */
final class Api {

    /** Ends a request with an HTTP error status. */
    static final class Failure extends RuntimeException {
        /**
         * The HTTP status that handle answers with, paired with the message through Http.error.
         */
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Store s;
    private final PusherServer mPusher;

    Api(Store store, PusherServer pusher) {
        s = store;
        mPusher = pusher;
    }

    void handle(Http req) throws IOException {
        // For example "/api/chat/12/history/" becomes "chat/12/history" and then the segments
        // chat, 12 and history; a bare "/api/" leaves one empty segment, which ends in the 404 of
        // the default branch once the session check passes.
        String path = req.path.substring("/api/".length()).replaceAll("/+$", "");
        JSONObject reply;
        try {
            // The whole route runs under this lock, including the Pusher triggers, so no two
            // requests ever interleave their changes to the Store.
            synchronized (s) {
                reply = route(req, path.split("/"));
            }
        } catch (Failure failure) {
            req.json(failure.status, Http.error(failure.getMessage()));
            return;
        }
        req.json(200, reply);
    }

    private JSONObject route(Http req, String[] seg) {
        // split always yields at least one element, so seg[0] exists even for an empty path.
        String first = seg[0];
        if (first.equals("login") && seg.length == 2 && seg[1].equals("facebook")) return loginFacebook(req);
        if (first.equals("pusher") && seg.length == 2 && seg[1].equals("auth")) return pusherAuth(req);

        // Every path below this line needs a session matching both user_token and user_uid;
        // pusher/auth checks the session itself and answers 403 rather than 401.
        User u = s.sessionUser(req.param("user_token"), req.param("user_uid"));
        if (u == null) throw new Failure(401, "not signed in");
        // A missing segment becomes "", which the handlers' switches treat as the bare path, for
        // example /api/profile.
        String second = seg.length > 1 ? seg[1] : "";
        String third = seg.length > 2 ? seg[2] : "";
        switch (first) {
            case "logout":
                // Only the token sent with this request is ended; any other sessions of the same
                // user stay valid.
                s.sessions.remove(req.param("user_token"));
                return Json.obj("logout", 1);
            case "profile":
                return profile(req, u, second);
            case "location":
                return location(req, u, second);
            case "player":
                return player(req, u, second, third);
            case "players":
                return players(req, u, second, third);
            case "group":
                return group(req, u, second);
            case "chat":
                return chat(req, u, second, third);
            default:
                throw new Failure(404, "no such path");
        }
    }

    // ---------------------------------------------------------------- sign-in and Pusher auth

    private JSONObject loginFacebook(Http req) {
        // The access token is looked up in fbTokens; a token that is missing or unknown gives 401
        // before any account is read.
        String facebookId = s.fbTokens.get(req.param("access_token", ""));
        if (facebookId == null) throw new Failure(401, "invalid Facebook access token");
        FbAccount account = s.fbAccounts.get(facebookId);
        User user = s.userByFacebook(facebookId);
        boolean isNew = user == null;
        // The first sign-in with a Facebook id creates the user from its FbAccount and answers
        // is_new 1; later sign-ins find the same user and answer 0.
        if (isNew) user = s.createUser(account);
        return Json.obj("token", s.newSession(user), "user", Integer.toString(user.id), "is_new", isNew ? 1 : 0);
    }

    private JSONObject pusherAuth(Http req) {
        User u = s.sessionUser(req.param("user_token"), req.param("user_uid"));
        if (u == null) throw new Failure(403, "not signed in");
        String channel = req.param("channel_name", "");
        String socketId = req.param("socket_id", "");
        // A user may always join their own presence-user_ and private-user_ channels; another
        // presence channel is allowed only when the text after "presence-" names a chatroom that
        // has the user as a member, for example presence-42 for room 42.
        boolean allowed = channel.equals("presence-user_" + u.id) || channel.equals("private-user_" + u.id);
        if (!allowed && channel.startsWith("presence-")) {
            Chatroom room = s.chatroom(channel.substring("presence-".length()));
            allowed = room != null && room.members.contains(u.id);
        }
        if (!allowed) throw new Failure(403, "not allowed on " + channel);
        // Private channels get only the signature. Presence channels also sign channel_data, which
        // is sent back word for word, with the first photo as avatar or null when the user has
        // none.
        if (channel.startsWith("private-")) return Json.obj("auth", PusherServer.sign(socketId, channel, null));
        String avatar = u.photos.isEmpty() ? null : s.fileUrl(u.photos.get(0).fileId);
        String channelData = Json.obj("user_id", Integer.toString(u.id),
                "user_info", Json.obj("name", u.name, "avatar", avatar)).toString();
        return Json.obj("auth", PusherServer.sign(socketId, channel, channelData), "channel_data", channelData);
    }

    // ---------------------------------------------------------------- profile, credits, location

    private JSONObject profile(Http req, User u, String action) {
        switch (action) {
            case "":
                return Json.obj("user", s.ownUserJson(u), "setting", s.settingJson(u),
                        "credits", u.credits, "count", s.unreadSnapCount(u));
            case "daily_check": {
                // LocalDate.now() uses the server's default time zone and gives an ISO date;
                // credits are added at most once per calendar day, and a second call on the same
                // day answers add_credit 0.
                String today = LocalDate.now().toString();
                int add = 0;
                if (!today.equals(u.lastDailyCheck)) {
                    u.lastDailyCheck = today;
                    u.credits += Store.DAILY_CREDITS;
                    add = Store.DAILY_CREDITS;
                }
                return Json.put(s.creditsJson(u), "add_credit", add);
            }
            case "credits":
                return s.creditsJson(u);
            case "edit": {
                // The photos list is checked before anything else changes, so a malformed value
                // such as "3,,7" fails with 400 and leaves the whole profile as it was.
                if (req.param("photos") != null && !req.param("photos").matches("\\d+(,\\d+)*")) throw new Failure(400, "photos must be photo ids separated by commas");
                String lookingFor = req.param("looking_for");
                // A blank looking_for clears the field to null; other text is stored trimmed.
                if (lookingFor != null) u.lookingFor = lookingFor.trim().isEmpty() ? null : lookingFor.trim();
                if (req.param("about") != null) u.about = req.param("about").trim();
                // Photos named in the list come first in the given order, with unknown and
                // repeated ids skipped, then the rest keep their earlier order; for photos 5, 7, 9
                // and the list "9,5,5,4" the result is 9, 5, 7, so no photo is gained or lost.
                if (req.param("photos") != null) {
                    List<Photo> ordered = new ArrayList<>();
                    for (String id : req.param("photos").split(",")) {
                        for (Photo photo : u.photos) {
                            if (Integer.toString(photo.id).equals(id.trim()) && !ordered.contains(photo)) ordered.add(photo);
                        }
                    }
                    for (Photo photo : u.photos) {
                        if (!ordered.contains(photo)) ordered.add(photo);
                    }
                    u.photos.clear();
                    u.photos.addAll(ordered);
                }
                // pick gives 0 when the id matches none of the user's items, so an unknown work or
                // education id resets the choice rather than failing.
                if (req.param("work") != null) u.occupationId = pick(u.occupation, req.param("work"));
                if (req.param("education") != null) u.educationId = pick(u.education, req.param("education"));
                return Json.obj("user", s.ownUserJson(u));
            }
            case "delete_photo": {
                String id = req.param("id", "");
                // Every photo whose id equals the trimmed parameter is removed; a missing id
                // matches nothing and gives 404.
                boolean removed = u.photos.removeIf(photo -> Integer.toString(photo.id).equals(id.trim()));
                if (!removed) throw new Failure(404, "no such photo");
                return Json.obj("user", s.ownUserJson(u));
            }
            case "add_photo":
                return addPhoto(req, u);
            case "suggestion": {
                // The set keeps the first-seen order and drops repeated texts, and the caller's
                // own looking_for is included like everyone else's.
                Set<String> suggestions = new LinkedHashSet<>();
                for (User other : s.users.values()) {
                    if (other.lookingFor != null && !other.lookingFor.isEmpty()) suggestions.add(other.lookingFor);
                }
                return Json.obj("suggestion", new JSONArray(suggestions));
            }
            case "looking_for": {
                String text = req.param("text", "").trim();
                u.lookingFor = text.isEmpty() ? null : text;
                return Json.obj("user", s.ownUserJson(u));
            }
            case "setting": {
                // The age range is taken only in the digits-dash-digits form such as "25-40";
                // anything else keeps the current range, and each intParam call is given the
                // current value as its default.
                if (req.param("age_range") != null && req.param("age_range").matches("\\d+-\\d+")) u.ageRange = req.param("age_range");
                u.distance = req.intParam("distance", u.distance);
                u.discovery = req.intParam("discovery", u.discovery);
                u.mutualFriend = req.intParam("mutual_friend", u.mutualFriend);
                if (req.param("show_gender") != null) u.showGender = req.param("show_gender");
                return Json.obj("setting", s.settingJson(u));
            }
            case "app_setting":
                u.newMatch = req.intParam("new_match", u.newMatch);
                u.message = req.intParam("message", u.message);
                u.superLike = req.intParam("super_like", u.superLike);
                u.invitation = req.intParam("invitation", u.invitation);
                u.showPreview = req.intParam("show_preview", u.showPreview);
                return Json.obj("user", s.ownUserJson(u));
            case "location": {
                // Both lat and long must parse, or coordinate ends the request with 400.
                u.lat = coordinate(req, "lat");
                u.lng = coordinate(req, "long");
                // The city is taken from city, else from address; known treats the text "null"
                // like a missing or empty value.
                if (known(req.param("city"))) u.city = req.param("city");
                else if (known(req.param("address"))) u.city = req.param("address");
                if (known(req.param("country"))) u.country = req.param("country");
                return Json.obj("latitude", u.lat, "longitude", u.lng, "location", u.city, "country", u.country);
            }
            case "gcm":
                // gcm_token wins over token, and an empty string is stored when neither is sent.
                u.gcmToken = req.param("gcm_token", req.param("token", ""));
                return Json.obj("gcm_token", u.gcmToken);
            case "connectig": {
                // The token is the first present of instagram_token, token, access_token and
                // ig_token; it is null when none of them is sent.
                String token = req.param("instagram_token", req.param("token", req.param("access_token", req.param("ig_token"))));
                IgAccount account = s.igAccountByToken(token);
                if (account == null) throw new Failure(400, "invalid Instagram token");
                u.igId = account.id;
                u.igToken = account.token;
                return Json.obj("user", s.ownUserJson(u));
            }
            case "disconnectig":
                u.igId = "0";
                u.igToken = null;
                return Json.obj("user", s.ownUserJson(u));
            default:
                throw new Failure(404, "no such path");
        }
    }

    private static boolean known(String value) {
        // Rejects null, the empty string and the literal text "null".
        return value != null && !value.isEmpty() && !value.equals("null");
    }

    /** A lat or long field; a 400 when it is missing or not a number. */
    private static double coordinate(Http req, String name) {
        try {
            // A missing field makes parseDouble throw a NullPointerException and a non-number a
            // NumberFormatException; both end in the same 400.
            return Double.parseDouble(req.param(name));
        } catch (Exception e) {
            throw new Failure(400, "lat and long are required");
        }
    }

    /**
     * Compares the item id as text with the trimmed argument and returns the matching id, or 0
     * when none matches.
     */
    private static int pick(List<Item> items, String id) {
        for (Item item : items) {
            if (Integer.toString(item.id).equals(id.trim())) return item.id;
        }
        return 0;
    }

    /**
     * Finds the numeric id in a path such as "/10/picture?type=large" and captures "10" as group
     * 1.
     */
    private static final Pattern GRAPH_PHOTO = Pattern.compile("/(\\d+)/picture");

    private JSONObject addPhoto(Http req, User u) {
        FileEntry file;
        Http.Upload upload = upload(req, "file");
        if (upload != null) {
            // With an uploaded part the photo gets a new file from it; otherwise a Facebook
            // photo's data is copied into a new file entry, so the user's photo never shares a
            // file id with the FbPhoto.
            file = s.addFile(upload.name, imageType(upload), upload.data);
        } else {
            // a Facebook photo, named by the Graph picture link the app builds
            Matcher m = GRAPH_PHOTO.matcher(req.param("link", ""));
            FbPhoto fbPhoto = m.find() ? s.findFbPhoto(m.group(1)) : null;
            // The reply is 400 when the link does not match, the Facebook photo is unknown or its
            // file is gone.
            FileEntry source = fbPhoto == null ? null : s.files.get(fbPhoto.fileId);
            if (source == null) throw new Failure(400, "no photo in the request");
            file = s.addFile(source.name, source.type, source.data);
        }
        Photo photo = s.addPhoto(u, file.id);
        return Json.obj("photo", s.photoJson(photo), "photo_id", Integer.toString(photo.id));
    }

    /** The named file part, else the first file part, or null. */
    private static Http.Upload upload(Http req, String name) {
        Http.Upload upload = req.files.get(name);
        // With no part under the given name, the first part in the files map's iteration order is
        // used instead.
        if (upload == null && !req.files.isEmpty()) upload = req.files.values().iterator().next();
        return upload;
    }

    /** Stores an uploaded image or video; second, width and height come from the request. */
    private Media media(Http req, Http.Upload upload, boolean video, int defaultSecond) {
        Media media = new Media();
        media.video = video;
        // Videos are always stored as video/mp4, whatever type the upload declares; images go
        // through imageType.
        media.fileId = s.addFile(upload.name, video ? "video/mp4" : imageType(upload), upload.data).id;
        // defaultSecond is used only when the request has no second field: snapmatch passes 5 for
        // an image and 0 for a video, post passes 0.
        media.second = req.intParam("second", defaultSecond);
        media.width = req.intParam("width", 0);
        media.height = req.intParam("height", 0);
        media.size = upload.data.length;
        return media;
    }

    private static String imageType(Http.Upload upload) {
        String name = upload.name.toLowerCase();
        // The declared type wins unless it is missing or application/octet-stream; then the
        // lower-cased name decides, so "Clip.MP4" sent as octet-stream becomes video/mp4 and any
        // name other than .png or .mp4 becomes image/jpeg.
        if (upload.type != null && !upload.type.startsWith("application/octet-stream")) return upload.type;
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "image/jpeg";
    }

    private JSONObject location(Http req, User u, String action) {
        // current drops the away position, add sets it from lat and long, and the reply shows
        // whichever position activeLat and activeLng now give.
        if (action.equals("current")) {
            u.awayLat = null;
            u.awayLng = null;
        } else if (action.equals("add")) {
            u.awayLat = coordinate(req, "lat");
            u.awayLng = coordinate(req, "long");
        } else {
            throw new Failure(404, "no such path");
        }
        return Json.obj("latitude", u.activeLat(), "longitude", u.activeLng(), "away", u.awayLat == null ? 0 : 1);
    }

    // ---------------------------------------------------------------- single mode

    private JSONObject player(Http req, User u, String second, String action) {
        // The fixed words are tested first; any other second segment is taken as a user id, and an
        // unknown one gives 404.
        switch (second) {
            case "":
                return Json.obj("deers", deck(u));
            case "super_like_history": {
                List<Snap> received = new ArrayList<>();
                for (Snap snap : s.snaps) {
                    // Inserting at the front reverses the order of s.snaps, so the snaps appended
                    // last come first; deleted snaps are skipped.
                    if (snap.toId == u.id && !snap.deleted) received.add(0, snap);
                }
                JSONArray deers = new JSONArray();
                Set<Integer> senders = new LinkedHashSet<>();
                for (Snap snap : received) {
                    User sender = s.user(snap.fromId);
                    // Each sender appears once, where their latest received snap puts them, and
                    // senders that no longer exist are left out.
                    if (sender != null && senders.add(sender.id)) deers.put(s.deerJson(sender, u));
                }
                return Json.obj("deers", deers);
            }
            case "read_snapmatch": {
                // Only one snap is marked read, found through snapFor, and the reply is the
                // caller's credits.
                Snap snap = snapFor(u, req.param("id", ""));
                if (snap == null) throw new Failure(404, "no such snapmatch");
                snap.read = true;
                return s.creditsJson(u);
            }
            case "delete_snapmatch": {
                User sender = s.user(req.param("id", ""));
                boolean deleted = false;
                // Marks deleted every undeleted snap the named sender sent to the caller; an
                // unknown sender matches nothing and gives 404.
                for (Snap snap : s.snaps) {
                    if (snap.toId == u.id && sender != null && snap.fromId == sender.id && !snap.deleted) {
                        snap.deleted = true;
                        deleted = true;
                    }
                }
                if (!deleted) throw new Failure(404, "no such snapmatch");
                return s.creditsJson(u);
            }
            default:
                break;
        }
        User other = s.user(second);
        if (other == null) throw new Failure(404, "no such user");
        switch (action) {
            case "profile":
                return Json.obj("deer", s.deerJson(other, u));
            case "like":
                // Liking removes a dislike and disliking removes a like, so these two paths keep
                // each id in at most one of the two sets.
                u.likes.add(other.id);
                u.dislikes.remove(other.id);
                return likeResult(u, other);
            case "dislike":
                u.dislikes.add(other.id);
                u.likes.remove(other.id);
                return Json.obj("match", 0);
            case "report":
                u.reported.add(other.id);
                return Json.obj("reported", 1);
            case "snapmatch":
                return snapmatch(req, u, other);
            default:
                throw new Failure(404, "no such path");
        }
    }

    /** The snapmatch the viewer received, by the sender's id (as the app sends it) or by its own id. */
    private Snap snapFor(User u, String id) {
        // When the id names an existing user, that sender's latest snap is the answer and the id
        // is never tried as a snap id.
        User sender = s.user(id);
        if (sender != null) return s.latestSnap(sender, u);
        for (Snap snap : s.snaps) {
            if (Integer.toString(snap.id).equals(id.trim()) && snap.toId == u.id) return snap;
        }
        return null;
    }

    /** Cards: people who sent us a snapmatch first, then people who fit our discovery settings. */
    private JSONArray deck(User u) {
        List<User> withSnap = new ArrayList<>();
        List<User> others = new ArrayList<>();
        // A range that cannot be parsed falls back to 18 to 55.
        int[] ages = range(u.ageRange, 18, 55);
        for (User other : s.users.values()) {
            // Skips the caller, anyone already liked, disliked or reported, and anyone who already
            // shares a single room with the caller.
            if (other == u || u.likes.contains(other.id) || u.dislikes.contains(other.id)
                    || u.reported.contains(other.id) || s.singleRoom(u, other) != null) {
                continue;
            }
            // People who sent the caller a snapmatch skip every discovery filter below and go to
            // the front of the deck.
            if (s.latestSnap(other, u) != null) {
                withSnap.add(other);
                continue;
            }
            // People with discovery set to 0 are hidden from everyone except those they sent a
            // snapmatch.
            if (other.discovery == 0) continue;
            // show_gender "0" keeps only gender 0 and "1" only gender 1; any other value keeps
            // everyone.
            if (u.showGender.equals("0") && other.gender != 0) continue;
            if (u.showGender.equals("1") && other.gender != 1) continue;
            if (outside(ages, other.age) || tooFar(u.distance, s.distanceKm(u, other))) continue;
            others.add(other);
        }
        JSONArray deers = new JSONArray();
        // Senders first, then the rest, each in the iteration order of s.users, and the loop stops
        // after 20 cards.
        withSnap.addAll(others);
        for (User other : withSnap) {
            if (deers.length() == 20) break;
            deers.put(s.deerJson(other, u));
        }
        return deers;
    }

    // the top of each range (55 years, 80 km) means "or more"
    private static boolean outside(int[] ages, int age) {
        // The lower bound always applies, the upper one only below 55: with 25-40 an age of 41 is
        // outside, with 25-55 an age of 70 is inside.
        return age < ages[0] || (ages[1] < 55 && age > ages[1]);
    }

    private static boolean tooFar(int distance, int km) {
        // A distance of 0, or 80 and above, means no limit; with a distance of 30 a person 31 km
        // away is too far.
        return distance > 0 && distance < 80 && km > distance;
    }

    private static int[] range(String text, int min, int max) {
        try {
            // "25-40" gives 25 and 40; null text, non-digits or a value without a dash such as
            // "30" throw and give the defaults.
            String[] parts = text.split("-");
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (Exception e) {
            return new int[]{min, max};
        }
    }

    /** After u likes other: a match when other already liked u. */
    private JSONObject likeResult(User u, User other) {
        Chatroom existing = s.singleRoom(u, other);
        // No new match when the other person has not liked the caller or a single room already
        // exists; the reply then carries that room's id or null.
        if (!other.likes.contains(u.id) || existing != null) {
            return Json.obj("match", 0, "chatroom", existing == null ? null : existing.id);
        }
        List<Integer> members = new ArrayList<>();
        members.add(u.id);
        members.add(other.id);
        // Kind 0 is the room kind that chat/clear and chat/unmatch treat as a single match.
        Chatroom room = s.createChatroom(0, members);
        // The other person is told on their own presence channel with the sides swapped, so "me"
        // is always the one who receives the object.
        mPusher.trigger("presence-user_" + other.id, "single_match", Json.obj("match", 1, "chatroom", room.id,
                "me", s.userJson(other, u), "deer", s.userJson(u, other)));
        return Json.obj("match", 1, "chatroom", room.id, "me", s.userJson(u, other), "deer", s.userJson(other, u));
    }

    private JSONObject snapmatch(Http req, User u, User other) {
        // The credit check comes before the upload is read; a credit is taken only after the media
        // is stored, so a 400 for a missing upload costs nothing.
        if (u.credits <= 0) throw new Failure(402, "no snapmatch credits left");
        Http.Upload upload = req.files.get("video");
        // A video part, or type 1, makes the media a video; without a video part the image part or
        // any other part is used, so type 1 with an image part is still stored as video/mp4.
        boolean video = upload != null || req.param("type", "0").equals("1");
        if (upload == null) upload = upload(req, "image");
        if (upload == null) throw new Failure(400, "no image or video in the request");
        Media media = media(req, upload, video, video ? 0 : 5);

        Snap snap = new Snap();
        snap.id = s.newId();
        snap.fromId = u.id;
        snap.toId = other.id;
        snap.media = media;
        snap.createdAt = Store.now();
        s.snaps.add(snap);
        // A snapmatch also counts as a like, which is why likeResult below can turn it into a
        // match.
        u.credits--;
        u.likes.add(other.id);
        u.dislikes.remove(other.id);
        // super_like is pushed before the match check, so a sender already liked back causes both
        // super_like and single_match on the receiver's channel.
        mPusher.trigger("presence-user_" + other.id, "super_like", s.deerJson(u, other));

        JSONObject reply = likeResult(u, other);
        Json.put(reply, "credits", u.credits);
        Json.put(reply, "count", s.unreadSnapCount(u));
        return reply;
    }

    // ---------------------------------------------------------------- group mode

    private Group ownGroup(Http req, User u) {
        // A non-empty group parameter names the group; otherwise the caller's own group is used,
        // and in both cases the caller must be a member or the reply is 409.
        Group group = req.param("group") != null && !req.param("group").isEmpty() ? s.group(req.param("group")) : s.groupOf(u);
        if (group == null || !group.members.contains(u.id)) throw new Failure(409, "not in that group");
        return group;
    }

    private JSONObject players(Http req, User u, String second, String action) {
        Group mine = s.groupOf(u);
        if (second.isEmpty()) {
            JSONArray cards = new JSONArray();
            for (Group g : s.groups.values()) {
                // Groups still short of three members, and the caller's own group, are never
                // shown.
                if (g.members.size() < 3 || g.members.contains(u.id)) continue;
                // These filters apply only when the caller has a group; without one every other
                // complete group is listed.
                if (mine != null && (mine.likes.contains(g.id) || mine.dislikes.contains(g.id) || s.groupRoom(mine, g) != null
                        || !fits(mine, g))) {
                    continue;
                }
                cards.put(s.groupJson(g, u));
            }
            return Json.obj("groups", cards);
        }
        Group other = s.group(second);
        if (other == null) throw new Failure(404, "no such group");
        switch (action) {
            case "profile":
                return s.groupJson(other, u);
            case "like": {
                mine = ownGroup(req, u);
                mine.likes.add(other.id);
                mine.dislikes.remove(other.id);
                // A group with likesEveryone matches on the first like, as if it had liked back.
                if (!(other.likes.contains(mine.id) || other.likesEveryone) || s.groupRoom(mine, other) != null) {
                    return Json.obj("match", 0);
                }
                // The room holds both groups' members, the caller's group first.
                List<Integer> members = new ArrayList<>(mine.members);
                members.addAll(other.members);
                Chatroom room = s.createChatroom(1, members);
                room.groupA = mine.id;
                room.groupB = other.id;
                // The caller's groupmates get the same object as the reply, with the other group's
                // members seen from the caller; the other group gets the caller's group with no
                // viewer.
                JSONObject reply = Json.obj("match", 1, "chatroom", room.id, "id", other.id, "group", membersJson(other, u));
                mPusher.triggerUsers(without(mine.members, u), "group_match", reply);
                mPusher.triggerUsers(other.members, "group_match",
                        Json.obj("match", 1, "chatroom", room.id, "id", mine.id, "group", membersJson(mine, null)));
                return reply;
            }
            case "dislike":
                mine = ownGroup(req, u);
                mine.dislikes.add(other.id);
                mine.likes.remove(other.id);
                return Json.obj("match", 0);
            default:
                throw new Failure(404, "no such path");
        }
    }

    /** Whether a group fits our group's discovery settings (kind of group, ages, distance between location members). */
    private boolean fits(Group mine, Group other) {
        // A single member outside the age range rejects the whole group.
        List<User> people = s.members(other.members);
        int[] ages = range(mine.ageRange, 18, 55);
        int men = 0;
        for (User member : people) {
            if (member.gender == 0) men++;
            if (outside(ages, member.age)) return false;
        }
        // show_gender digits: 100 groups of men, 10 groups of women, 1 mixed groups
        int kind = men == people.size() ? 100 : men == 0 ? 10 : 1;
        if (mine.showGender / kind % 10 != 1) return false;
        // The distance is measured between the two groups' location members, as chosen through
        // group/location.
        return !tooFar(mine.distance, s.distanceKm(s.user(mine.locationMember), s.user(other.locationMember)));
    }

    /** The ids of a member list without one user's. */
    private static List<Integer> without(List<Integer> members, User u) {
        List<Integer> others = new ArrayList<>(members);
        // Integer.valueOf makes this remove by value, not by index, and only the first occurrence
        // goes.
        others.remove(Integer.valueOf(u.id));
        return others;
    }

    private JSONArray membersJson(Group group, User viewer) {
        JSONArray array = new JSONArray();
        // A null viewer gives the member objects with no viewer, as used for pushes to the other
        // side.
        for (User member : s.members(group.members)) array.put(s.userJson(member, viewer));
        return array;
    }

    private JSONObject group(Http req, User u, String action) {
        switch (action) {
            case "": {
                Group g = s.groupOf(u);
                JSONArray pending = new JSONArray();
                // Lists only pending invitations addressed to the caller whose group still exists.
                for (Invitation invitation : s.invitations.values()) {
                    if (invitation.status == 0 && invitation.toId != null && invitation.toId == u.id
                            && s.groups.containsKey(invitation.groupId)) {
                        pending.put(s.invitationJson(invitation, u));
                    }
                }
                return Json.obj("has_group", g == null ? 0 : 1, "group", g == null ? null : s.groupJson(g, u),
                        "invitations", pending, "in_random", u.inRandom ? 1 : 0);
            }
            case "invite": {
                Group g = s.groupOf(u);
                // Inviting without a group creates one with the caller in it.
                if (g == null) g = s.createGroup(u);
                int count = 0;
                // users is a comma-separated list of Facebook ids; an id with no user yet still
                // gets an invitation, with a null toId, and a repeated id gets one invitation per
                // occurrence.
                for (String facebookId : req.param("users", "").split(",")) {
                    facebookId = facebookId.trim();
                    User invitee = s.userByFacebook(facebookId);
                    // Empty ids, the caller and people already in the group are skipped.
                    if (facebookId.isEmpty() || invitee == u || (invitee != null && g.members.contains(invitee.id))) continue;
                    Invitation invitation = new Invitation();
                    invitation.id = s.newId();
                    invitation.groupId = g.id;
                    invitation.fromId = u.id;
                    invitation.toFacebookId = facebookId;
                    invitation.toId = invitee == null ? null : invitee.id;
                    invitation.createdAt = Store.now();
                    s.invitations.put(invitation.id, invitation);
                    count++;
                    if (invitee != null) {
                        mPusher.trigger("presence-user_" + invitee.id, "invitation", s.invitationJson(invitation, invitee));
                        // seed users answer at once when they are free
                        if (invitee.seed && s.groupOf(invitee) == null && g.members.size() < 3) accept(invitation, invitee);
                    }
                }
                return Json.obj("group", s.groupJson(g, u), "invited", count);
            }
            case "invitation_list": {
                Group g = s.groupOf(u);
                JSONArray friends = new JSONArray();
                if (g != null) {
                    for (Invitation invitation : s.invitations.values()) {
                        // Declined invitations, status 2, are left out; accepted ones, status 1,
                        // stay listed.
                        if (invitation.groupId != g.id || invitation.status == 2) continue;
                        User invitee = invitation.toId == null ? null : s.user(invitation.toId);
                        // has_group is 1 once the invitation is accepted or the invitee is in any
                        // group.
                        boolean grouped = invitation.status == 1 || (invitee != null && s.groupOf(invitee) != null);
                        FbAccount account = s.fbAccounts.get(invitation.toFacebookId);
                        friends.put(Json.obj("id", invitation.id, "facebook_id", invitation.toFacebookId,
                                "user_id", invitee == null ? null : invitee.id,
                                "name", account == null ? null : account.firstName, "has_group", grouped ? 1 : 0));
                    }
                }
                return Json.obj("friends", friends);
            }
            case "accept": {
                // pendingInvitation answers 404 for an invitation that is not pending or not the
                // caller's, and accept answers 409 for a gone or full group or a caller already
                // grouped elsewhere.
                Group g = accept(pendingInvitation(req, u), u);
                return Json.obj("group", s.groupJson(g, u));
            }
            case "decline": {
                Invitation invitation = pendingInvitation(req, u);
                invitation.status = 2;
                return Json.obj("declined", invitation.id);
            }
            case "random": {
                // A user in a group may not wait for a random group.
                if (s.groupOf(u) != null) throw new Failure(409, "already in a group");
                u.inRandom = true;
                List<User> waiting = new ArrayList<>();
                for (User other : s.users.values()) {
                    if (other != u && other.inRandom && s.groupOf(other) == null) waiting.add(other);
                }
                // The caller is left out of waiting, so two other free waiting users are needed;
                // the group then starts from waiting.get(0) and gets the second waiting user and
                // the caller. With fewer, the caller stays waiting and the reply has no group.
                if (waiting.size() >= 2) {
                    Group g = s.createGroup(waiting.get(0));
                    g.members.add(waiting.get(1).id);
                    g.members.add(u.id);
                    // Clears the waiting flag of everyone now in the group, so they are not picked
                    // again.
                    for (User member : s.members(g.members)) member.inRandom = false;
                    formGroup(g);
                }
                Group g = s.groupOf(u);
                return Json.obj("in_random", u.inRandom ? 1 : 0, "has_group", g == null ? 0 : 1,
                        "group", g == null ? null : s.groupJson(g, u));
            }
            case "dismiss": {
                Group g = ownGroup(req, u);
                // Only the room stored as chatroomId goes with the group; rooms made by group
                // matches stay.
                s.groups.remove(g.id);
                if (g.chatroomId != 0) s.chatrooms.remove(g.chatroomId);
                closeInvitations(g);
                // The other members learn of the dismissal with the caller's user object.
                mPusher.triggerUsers(without(g.members, u), "dismiss", Json.obj("group", g.id, "user", s.userJson(u, null)));
                return Json.obj("dismissed", g.id);
            }
            case "location": {
                Group g = ownGroup(req, u);
                User member = s.user(req.param("user", ""));
                if (member == null || !g.members.contains(member.id)) throw new Failure(400, "not a member");
                // The location member is the person whose position fits uses for the distance
                // between groups.
                g.locationMember = member.id;
                g.updatedBy = u.id;
                return Json.obj("group", s.groupJson(g, u));
            }
            case "setting": {
                Group g = ownGroup(req, u);
                if (req.param("age_range") != null && req.param("age_range").matches("\\d+-\\d+")) g.ageRange = req.param("age_range");
                g.distance = req.intParam("distance", g.distance);
                // show_gender uses the digit code that fits reads: 100 for groups of men, 10 for
                // women, 1 for mixed.
                g.showGender = req.intParam("show_gender", g.showGender);
                g.updatedBy = u.id;
                return Json.obj("group", s.groupJson(g, u));
            }
            case "update": {
                Group g = ownGroup(req, u);
                List<Integer> order = new ArrayList<>();
                // Reorders like the profile photos: listed members first, unknown, non-member and
                // repeated ids ignored, then the unlisted members in their earlier order.
                for (String id : req.param("members", "").split(",")) {
                    User member = s.user(id);
                    if (member != null && g.members.contains(member.id) && !order.contains(member.id)) order.add(member.id);
                }
                for (int id : g.members) {
                    if (!order.contains(id)) order.add(id);
                }
                g.members.clear();
                g.members.addAll(order);
                // photos is a JSON array of objects with id, top and left; each known member's
                // offset is stored as top then left, with 0 for a missing value, and entries for
                // non-members are ignored.
                JSONArray photos = Json.parseArray(req.param("photos", "[]"));
                for (int i = 0; i < photos.length(); i++) {
                    JSONObject photo = photos.optJSONObject(i);
                    User member = photo == null ? null : s.user(photo.optString("id"));
                    if (member != null && g.members.contains(member.id)) {
                        g.offsets.put(member.id, new double[]{photo.optDouble("top", 0), photo.optDouble("left", 0)});
                    }
                }
                g.updatedBy = u.id;
                return Json.obj("group", s.groupJson(g, u));
            }
            default:
                throw new Failure(404, "no such path");
        }
    }

    /** The invitation named by the request's id, pending and addressed to u; else a 404. */
    private Invitation pendingInvitation(Http req, User u) {
        // A missing id makes intParam give -1.
        Invitation invitation = s.invitations.get(req.intParam("id", -1));
        // toId is tested for null before it is compared, since an invitation to a Facebook id with
        // no user has none and comparing it with an int would unbox null.
        if (invitation == null || invitation.status != 0 || invitation.toId == null || invitation.toId != u.id) {
            throw new Failure(404, "no such invitation");
        }
        return invitation;
    }

    /** The invitee joins the group; a third member forms it. */
    private Group accept(Invitation invitation, User invitee) {
        Group g = s.groups.get(invitation.groupId);
        // A group that already has three members takes no one else.
        if (g == null || g.members.size() >= 3) throw new Failure(409, "that group is gone or full");
        Group current = s.groupOf(invitee);
        // An invitee already in this group may accept again; the contains check below keeps them
        // from being added twice.
        if (current != null && current != g) throw new Failure(409, "already in a group");
        invitation.status = 1;
        if (!g.members.contains(invitee.id)) g.members.add(invitee.id);
        invitee.inRandom = false;
        // The other members hear of the acceptance before any form_group push.
        mPusher.triggerUsers(without(g.members, invitee), "accept", Json.obj("group", s.groupJson(g, null), "user", s.userJson(invitee, null)));
        // Reaching exactly three members forms the group.
        if (g.members.size() == 3) formGroup(g);
        return g;
    }

    private void formGroup(Group g) {
        // A kind 2 room with every member; only groupA is set.
        Chatroom room = s.createChatroom(2, g.members);
        room.groupA = g.id;
        g.chatroomId = room.id;
        // Once formed, the group's remaining pending invitations are declined.
        closeInvitations(g);
        JSONObject data = s.groupJson(g, null);
        Json.put(data, "chatroom", room.id);
        mPusher.triggerUsers(g.members, "form_group", data);
    }

    /** Declines the group's invitations still pending. */
    private void closeInvitations(Group g) {
        for (Invitation invitation : s.invitations.values()) {
            // Status 2 is the same state that group/decline sets.
            if (invitation.groupId == g.id && invitation.status == 0) invitation.status = 2;
        }
    }

    // ---------------------------------------------------------------- chat

    private JSONObject chat(Http req, User u, String second, String action) {
        switch (second) {
            case "roster":
            case "get_roster": {
                List<Chatroom> rooms = new ArrayList<>();
                for (Chatroom room : s.chatrooms.values()) {
                    if (room.members.contains(u.id)) rooms.add(room);
                }
                // reversed() flips the whole comparator: the most recently updated room comes
                // first, and rooms with equal times show the higher id first.
                rooms.sort(Comparator.comparingLong((Chatroom room) -> room.updatedAt).thenComparingInt(room -> room.id).reversed());
                JSONArray rosters = new JSONArray();
                for (Chatroom room : rooms) rosters.put(s.rosterJson(room, u));
                return Json.obj("count", rosters.length(), "rosters", rosters);
            }
            case "clear": {
                // single matches nobody wrote in for 48 hours run out
                int cleared = 0;
                // Store.now() is counted in seconds here, as the 3600 factor for the 48 hours
                // shows.
                long limit = Store.now() - 48 * 3600L;
                // Iterates over a copy so that removing from s.chatrooms inside the loop does not
                // disturb the iteration.
                for (Chatroom room : new ArrayList<>(s.chatrooms.values())) {
                    // Only the caller's single rooms with no messages that were created before the
                    // limit are removed.
                    if (room.kind == 0 && room.members.contains(u.id) && room.messages.isEmpty() && room.createdAt < limit) {
                        s.chatrooms.remove(room.id);
                        cleared++;
                    }
                }
                return Json.obj("cleared", cleared);
            }
            case "match": {
                User other = s.user(req.param("id", ""));
                if (other == null || other == u) throw new Failure(404, "no such user");
                // Reuses the single room with that user, or creates one without checking likes.
                Chatroom room = s.singleRoom(u, other);
                if (room == null) {
                    List<Integer> members = new ArrayList<>();
                    members.add(u.id);
                    members.add(other.id);
                    room = s.createChatroom(0, members);
                }
                return Json.obj("chatroom", room.id, "deer", s.userJson(other, u), "roster", s.rosterJson(room, u));
            }
            default:
                break;
        }
        // read is tested before the room lookup because there the second segment may be a message
        // id rather than a room id.
        if (action.equals("read")) return read(req, u, second);
        Chatroom room = s.chatroom(second);
        if (room == null || !room.members.contains(u.id)) throw new Failure(404, "no such chatroom");
        switch (action) {
            case "data":
                return Json.obj("roster", s.rosterJson(room, u));
            case "detail": {
                JSONArray members = new JSONArray();
                for (User member : s.members(room.members)) {
                    if (member != u) members.put(s.userJson(member, u));
                }
                return Json.obj("member", members, "roster", s.rosterJson(room, u));
            }
            case "history": {
                // Pages start at 1 and a lower number becomes 1; page 2 holds positions PAGE_SIZE
                // to 2*PAGE_SIZE-1 of the newest-first list, and fetching any page marks the room
                // read.
                int page = Math.max(1, req.intParam("page", 1));
                List<Message> newestFirst = new ArrayList<>(room.messages);
                java.util.Collections.reverse(newestFirst);
                JSONArray history = new JSONArray();
                for (int i = (page - 1) * Store.PAGE_SIZE; i < newestFirst.size() && i < page * Store.PAGE_SIZE; i++) {
                    history.put(s.messageJson(newestFirst.get(i)));
                }
                room.readBy.add(u.id);
                return Json.obj("count", room.messages.size(), "page", page, "history", history);
            }
            case "post":
                return post(req, u, room);
            case "notification": {
                // notification=1 mutes the room with "forever", a notification_date mutes it with
                // that text, and neither unmutes; the reply is 1 while a mute is stored.
                if (req.param("notification", "0").equals("1")) {
                    u.mutes.put(room.id, "forever");
                } else if (!req.param("notification_date", "").isEmpty()) {
                    u.mutes.put(room.id, req.param("notification_date"));
                } else {
                    u.mutes.remove(room.id);
                }
                return Json.obj("chatroom", room.id, "notification", u.mutes.containsKey(room.id) ? 1 : 0);
            }
            case "unmatch": {
                if (room.kind != 0) throw new Failure(400, "only a single match can be unmatched");
                s.chatrooms.remove(room.id);
                List<Integer> others = without(room.members, u);
                // Everyone else in the room moves to the caller's dislikes, so the deck does not
                // show them again.
                for (int id : others) {
                    u.likes.remove(id);
                    u.dislikes.add(id);
                }
                mPusher.triggerUsers(others, "unmatch", Json.obj("chatroom", room.id));
                return Json.obj("unmatched", room.id);
            }
            case "leave": {
                if (room.kind == 0) throw new Failure(400, "a single match is unmatched, not left");
                // The leave notice is a type 5 message with no sender, added while the caller is
                // still a member.
                Message message = s.addMessage(room, null, 5, u.name + " left the chat", "", null);
                room.members.remove(Integer.valueOf(u.id));
                room.readBy.remove(u.id);
                // The notice goes to the room's presence channel only, not to each member's own
                // channel.
                mPusher.trigger("presence-" + room.id, "send_message", s.messageJson(message));
                return Json.obj("left", room.id);
            }
            default:
                throw new Failure(404, "no such path");
        }
    }

    private JSONObject read(Http req, User u, String id) {
        // The id is first tried as a message id in the caller's rooms, and the first match wins;
        // only when none matches is it taken as a room id.
        for (Chatroom room : s.chatrooms.values()) {
            if (!room.members.contains(u.id)) continue;
            for (Message message : room.messages) {
                if (Integer.toString(message.id).equals(id)) {
                    message.readBy.add(u.id);
                    return Json.obj("read", message.id);
                }
            }
        }
        Chatroom room = s.chatroom(id);
        if (room == null || !room.members.contains(u.id)) throw new Failure(404, "no such message");
        room.readBy.add(u.id);
        return Json.obj("read", room.id);
    }

    private JSONObject post(Http req, User u, Chatroom room) {
        // With an upload, a video becomes type 6 and an image keeps type 2 or 3, any other type
        // becoming 3; without one, types 2, 3 and 6 fail with 400. For example, type 0 with an
        // image part is stored as type 3.
        int type = req.intParam("type", 0);
        String text = req.param("message", "");
        Media media = null;
        Http.Upload upload = req.files.get("video");
        boolean video = upload != null || type == 6;
        if (upload == null) upload = upload(req, "image");
        if (upload != null) {
            media = media(req, upload, video, 0);
            if (video) type = 6;
            else if (type != 2 && type != 3) type = 3;
        } else if (type == 2 || type == 3 || type == 6) {
            throw new Failure(400, "no image or video in the request");
        }
        // Types 1 and 4 get a default text when empty, type 0 may not be empty, and other types
        // may be posted without text.
        if (text.isEmpty() && type == 1) text = "took a screenshot of the chat";
        if (text.isEmpty() && type == 4) text = "took a screenshot of a photo";
        if (text.isEmpty() && type == 0) throw new Failure(400, "empty message");

        Message message = s.addMessage(room, u, type, text, req.param("checksum", ""), media);
        JSONObject json = s.messageJson(message);
        // The message goes to the room's channel and also to each other member's own channel, but
        // not the sender's.
        mPusher.trigger("presence-" + room.id, "send_message", json);
        mPusher.triggerUsers(without(room.members, u), "message", json);
        return json;
    }
}
