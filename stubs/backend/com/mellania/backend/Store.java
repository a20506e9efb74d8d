/*
 * Keeps every record in maps keyed by ids from one counter, which users, files, photos, chat
 * rooms, messages, groups, items, snaps, albums and Facebook photos all draw from. It turns the
 * records into the JSON objects the app reads.
 */
package com.mellania.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the stand-in for the app's backend on this machine (stubs/backend): all state, kept in
 * memory and built from the requests, plus the small seed data set (ten users near Taipei with
 * Facebook accounts, two full groups, two people waiting for a random group, the device's
 * Facebook and Instagram accounts) and the JSON shapes the app reads.
 * Callers hold the lock of this object while they read or change it.
 */
final class Store {

    static final double SEED_LAT = 25.0330;
    static final double SEED_LNG = 121.5654;
    /** The Facebook account a test or the start command signs in with. */
    static final String DEVICE_FACEBOOK_ID = "1000000000100";
    /** The Instagram account of the device, signed in from the start. */
    static final String DEVICE_INSTAGRAM_ID = "9001";

    static final int START_CREDITS = 5;
    static final int DAILY_CREDITS = 2;
    static final int PAGE_SIZE = 30;

    static final class FbAccount {
        String id, firstName, lastName, gender, birthday, email;
        int color;
        final Set<String> friends = new LinkedHashSet<>();
        final List<String> schools = new ArrayList<>();
        final List<String> works = new ArrayList<>();
        final List<Album> albums = new ArrayList<>();

        String name() {
            return firstName + " " + lastName;
        }
    }

    static final class Album {
        String id, name;
        long createdAt;
        final List<FbPhoto> photos = new ArrayList<>();
    }

    static final class FbPhoto {
        String id;
        int fileId;
        long createdAt;
    }

    static final class IgAccount {
        String id, username, fullName, token;
        int avatarFile;
        final List<Integer> photoFiles = new ArrayList<>();
        final List<String> captions = new ArrayList<>();
    }

    static final class FileEntry {
        int id;
        String name, type;
        byte[] data;
    }

    static final class Photo {
        int id, userId, fileId;
    }

    static final class Item {
        int id;
        String name;
    }

    static final class User {
        int id;
        String facebookId, name;
        int age, gender;
        String about = "", lookingFor;
        final List<Photo> photos = new ArrayList<>();
        final List<Item> education = new ArrayList<>();
        final List<Item> occupation = new ArrayList<>();
        int educationId, occupationId;
        String igId = "0", igToken;
        double lat = SEED_LAT, lng = SEED_LNG;
        String city = "Taipei", country = "Taiwan";
        /** A chosen location away from the device (location/add), null while the current one is used. */
        Double awayLat, awayLng;
        String gcmToken = "";
        int credits = START_CREDITS;
        String lastDailyCheck;
        String ageRange = "18-55", showGender = "2";
        int discovery = 1, mutualFriend = 1, distance = 80;
        int message = 1, newMatch = 1, superLike = 1, invitation = 1, showPreview = 0;
        int blocked;
        boolean seed, inRandom;
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> dislikes = new LinkedHashSet<>();
        final Set<Integer> reported = new LinkedHashSet<>();
        /** Chatroom id to "forever" or the mute end "yyyy-MM-dd HH:mm:ss". */
        final Map<Integer, String> mutes = new HashMap<>();

        double activeLat() {
            return awayLat != null ? awayLat : lat;
        }

        double activeLng() {
            return awayLng != null ? awayLng : lng;
        }
    }

    static final class Media {
        int fileId;
        boolean video;
        int second, width, height;
        long size;
    }

    static final class Message {
        int id, chatroomId, userId, type;
        String text = "", checksum = "";
        long createdAt;
        Media media;
        final Set<Integer> readBy = new LinkedHashSet<>();
    }

    /** kind 0: single match, 1: two matched groups, 2: the chat of our own group. */
    static final class Chatroom {
        int id, kind, groupA, groupB;
        final List<Integer> members = new ArrayList<>();
        long createdAt, updatedAt;
        String lastMessage;
        final Set<Integer> readBy = new LinkedHashSet<>();
        final List<Message> messages = new ArrayList<>();
    }

    static final class Group {
        int id, leader, locationMember, updatedBy, chatroomId;
        final List<Integer> members = new ArrayList<>();
        /** Member id to {top, left} of the photo crop set in group/update. */
        final Map<Integer, double[]> offsets = new HashMap<>();
        String ageRange = "18-55";
        int showGender = 111, distance = 80;
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> dislikes = new LinkedHashSet<>();
        boolean likesEveryone;
    }

    /** status 0 pending, 1 accepted, 2 declined. */
    static final class Invitation {
        int id, groupId, fromId, status;
        Integer toId;
        String toFacebookId;
        long createdAt;
    }

    static final class Snap {
        int id, fromId, toId;
        Media media;
        boolean read, deleted;
        long createdAt;
    }

    final String base;
    private int nextId = 1;

    final Map<String, FbAccount> fbAccounts = new LinkedHashMap<>();
    /** Graph access token to Facebook id. */
    final Map<String, String> fbTokens = new HashMap<>();
    String deviceFacebookId;
    final Map<String, IgAccount> igAccounts = new LinkedHashMap<>();
    final List<JSONObject> appRequests = new ArrayList<>();

    final Map<Integer, FileEntry> files = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    /** Session token to user id. */
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<Integer, Chatroom> chatrooms = new LinkedHashMap<>();
    final Map<Integer, Group> groups = new LinkedHashMap<>();
    final Map<Integer, Invitation> invitations = new LinkedHashMap<>();
    final List<Snap> snaps = new ArrayList<>();

    Store(String base) {
        this.base = base;
        seed();
    }

    int newId() {
        return nextId++;
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    // ---------------------------------------------------------------- files and photos

    FileEntry addFile(String name, String type, byte[] data) {
        FileEntry file = new FileEntry();
        file.id = newId();
        file.name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        file.type = type;
        file.data = data;
        files.put(file.id, file);
        return file;
    }

    String fileUrl(int fileId) {
        FileEntry file = files.get(fileId);
        return file == null ? null : base + "files/" + file.id + "/" + file.name;
    }

    Photo addPhoto(User user, int fileId) {
        Photo photo = new Photo();
        photo.id = newId();
        photo.userId = user.id;
        photo.fileId = fileId;
        user.photos.add(photo);
        return photo;
    }

    private int portraitFile(String name, int color) {
        return addFile(name + ".png", "image/png", Png.portrait(200, color)).id;
    }

    private int sceneFile(String name, int color) {
        return addFile(name + ".png", "image/png", Png.scene(320, 240, color)).id;
    }

    // ---------------------------------------------------------------- lookups

    User user(int id) {
        return users.get(id);
    }

    User user(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    User userByFacebook(String facebookId) {
        for (User user : users.values()) {
            if (user.facebookId.equals(facebookId)) return user;
        }
        return null;
    }

    /** The user of a session token; the uid, when sent, must be that user's Facebook id. */
    User sessionUser(String token, String uid) {
        if (token == null) return null;
        Integer id = sessions.get(token);
        User user = id == null ? null : users.get(id);
        if (user != null && uid != null && !uid.isEmpty() && !uid.equals(user.facebookId)) return null;
        return user;
    }

    String newSession(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.id);
        return token;
    }

    Group groupOf(User user) {
        for (Group group : groups.values()) {
            if (group.members.contains(user.id)) return group;
        }
        return null;
    }

    Group group(String id) {
        try {
            return groups.get(Integer.parseInt(id.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    Chatroom chatroom(String id) {
        try {
            return chatrooms.get(Integer.parseInt(id.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    /** A photo in any Facebook account's albums (photo ids are unique). */
    FbPhoto findFbPhoto(String id) {
        for (FbAccount account : fbAccounts.values()) {
            for (Album album : account.albums) {
                for (FbPhoto photo : album.photos) {
                    if (photo.id.equals(id)) return photo;
                }
            }
        }
        return null;
    }

    IgAccount igAccountByToken(String token) {
        for (IgAccount account : igAccounts.values()) {
            if (account.token.equals(token)) return account;
        }
        return null;
    }

    Chatroom singleRoom(User a, User b) {
        for (Chatroom room : chatrooms.values()) {
            if (room.kind == 0 && room.members.contains(a.id) && room.members.contains(b.id)) return room;
        }
        return null;
    }

    Chatroom groupRoom(Group a, Group b) {
        for (Chatroom room : chatrooms.values()) {
            if (room.kind == 1 && ((room.groupA == a.id && room.groupB == b.id) || (room.groupA == b.id && room.groupB == a.id))) {
                return room;
            }
        }
        return null;
    }

    Snap latestSnap(User from, User to) {
        Snap latest = null;
        for (Snap snap : snaps) {
            if (snap.fromId == from.id && snap.toId == to.id && !snap.deleted) latest = snap;
        }
        return latest;
    }

    int unreadSnapCount(User user) {
        int count = 0;
        for (Snap snap : snaps) {
            if (snap.toId == user.id && !snap.deleted && !snap.read) count++;
        }
        return count;
    }

    // ---------------------------------------------------------------- changes

    Chatroom createChatroom(int kind, List<Integer> members) {
        Chatroom room = new Chatroom();
        room.id = newId();
        room.kind = kind;
        room.members.addAll(members);
        room.createdAt = now();
        room.updatedAt = room.createdAt;
        chatrooms.put(room.id, room);
        return room;
    }

    Message addMessage(Chatroom room, User from, int type, String text, String checksum, Media media) {
        Message message = new Message();
        message.id = newId();
        message.chatroomId = room.id;
        message.userId = from == null ? 0 : from.id;
        message.type = type;
        message.text = text == null ? "" : text;
        message.checksum = checksum == null ? "" : checksum;
        message.createdAt = now();
        message.media = media;
        if (from != null) message.readBy.add(from.id);
        room.messages.add(message);
        room.updatedAt = message.createdAt;
        // screenshot lines (1, 4) read as "<name> <text>" in the list, like the chat shows them;
        // a leave line (5) has no sender and names the user in its text
        boolean screenshot = type == 1 || type == 4;
        room.lastMessage = screenshot && from != null ? from.name + " " + message.text : message.text;
        room.readBy.clear();
        if (from != null) room.readBy.add(from.id);
        return message;
    }

    Group createGroup(User leader) {
        Group group = new Group();
        group.id = newId();
        group.leader = leader.id;
        group.members.add(leader.id);
        group.locationMember = leader.id;
        group.updatedBy = leader.id;
        groups.put(group.id, group);
        leader.inRandom = false;
        return group;
    }

    /** A user made from a Facebook account on first login, with the seed users' reactions. */
    User createUser(FbAccount account) {
        User user = new User();
        user.id = newId();
        user.facebookId = account.id;
        user.name = account.firstName;
        user.gender = "female".equals(account.gender) ? 1 : 0;
        user.age = ageOf(account.birthday);
        for (String school : account.schools) user.education.add(item(school));
        for (String work : account.works) user.occupation.add(item(work));
        if (!user.education.isEmpty()) user.educationId = user.education.get(0).id;
        if (!user.occupation.isEmpty()) user.occupationId = user.occupation.get(0).id;
        users.put(user.id, user);
        if (!account.albums.isEmpty() && !account.albums.get(0).photos.isEmpty()) {
            FileEntry source = files.get(account.albums.get(0).photos.get(0).fileId);
            addPhoto(user, addFile(source.name, source.type, source.data).id);
        } else {
            addPhoto(user, portraitFile("profile_" + user.id, account.color));
        }
        // invitations sent to this Facebook account before it joined
        for (Invitation invitation : invitations.values()) {
            if (invitation.toId == null && account.id.equals(invitation.toFacebookId)) invitation.toId = user.id;
        }
        // some seed users already like everyone new; one has sent a snapmatch
        for (User other : users.values()) {
            if (!other.seed) continue;
            String first = other.name;
            if (first.equals("Mia") || first.equals("Chloe") || first.equals("Jason")) {
                other.likes.add(user.id);
            } else if (first.equals("Emma")) {
                other.likes.add(user.id);
                Snap snap = new Snap();
                snap.id = newId();
                snap.fromId = other.id;
                snap.toId = user.id;
                snap.createdAt = now();
                snap.media = new Media();
                snap.media.fileId = sceneFile("snap_" + snap.id, 0xE57373);
                snap.media.second = 5;
                snap.media.width = 320;
                snap.media.height = 240;
                snap.media.size = files.get(snap.media.fileId).data.length;
                snaps.add(snap);
            }
        }
        return user;
    }

    Item item(String name) {
        Item item = new Item();
        item.id = newId();
        item.name = name;
        return item;
    }

    static int ageOf(String birthday) {
        try {
            LocalDate date = LocalDate.parse(birthday, DateTimeFormatter.ofPattern("MM/dd/yyyy"));
            return Period.between(date, LocalDate.now()).getYears();
        } catch (Exception e) {
            return 25;
        }
    }

    static int distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    int distanceKm(User viewer, User other) {
        return distanceKm(viewer.activeLat(), viewer.activeLng(), other.lat, other.lng);
    }

    List<FbAccount> mutualFriends(User viewer, User other) {
        List<FbAccount> mutual = new ArrayList<>();
        FbAccount a = viewer == null ? null : fbAccounts.get(viewer.facebookId);
        FbAccount b = fbAccounts.get(other.facebookId);
        if (a == null || b == null || viewer == other) return mutual;
        for (String friend : a.friends) {
            if (b.friends.contains(friend) && fbAccounts.containsKey(friend)) mutual.add(fbAccounts.get(friend));
        }
        return mutual;
    }

    /** The picture of a Facebook account: its app user's first photo, else its first album photo. */
    FileEntry avatarFile(FbAccount account) {
        User user = userByFacebook(account.id);
        if (user != null && !user.photos.isEmpty()) return files.get(user.photos.get(0).fileId);
        return files.get(account.albums.get(0).photos.get(0).fileId);
    }

    // ---------------------------------------------------------------- JSON shapes

    JSONObject photoJson(Photo photo) {
        String url = fileUrl(photo.fileId);
        return Json.obj("id", photo.id, "user_id", photo.userId,
                "image", Json.obj("url", url, "thumb", Json.obj("url", url)));
    }

    /**
     * is_silhouette is always false here, whereas the Graph API sets it true when the account
     * still has the default picture.
     */
    JSONObject pictureJson(int fileId) {
        return Json.obj("data", Json.obj("url", fileUrl(fileId), "is_silhouette", false));
    }

    /** A user as others see them; viewer gives distance and mutual friends (may be null). */
    JSONObject userJson(User user, User viewer) {
        JSONArray avatars = new JSONArray();
        for (Photo photo : user.photos) avatars.put(photoJson(photo));
        int selectedEducation = selected(user.education, user.educationId);
        int selectedOccupation = selected(user.occupation, user.occupationId);
        JSONArray mutual = new JSONArray();
        for (FbAccount friend : mutualFriends(viewer, user)) {
            mutual.put(Json.obj("id", friend.id, "name", friend.firstName, "picture", pictureJson(avatarFile(friend).id)));
        }
        int connections = 0;
        for (Chatroom room : chatrooms.values()) {
            if (room.kind == 0 && room.members.contains(user.id)) connections++;
        }
        return Json.obj(
                "id", user.id,
                "user_id", user.id,
                "facebook_id", user.facebookId,
                "name", user.name,
                "age", user.age,
                "gender", user.gender,
                "about", user.about,
                "looking_for", user.lookingFor,
                "avatar", user.photos.isEmpty() ? null : photoJson(user.photos.get(0)),
                "avatars", avatars,
                "education", itemsJson(user.education),
                "occupation", itemsJson(user.occupation),
                "selected_education", selectedEducation,
                "selected_occupation", selectedOccupation,
                "education_name", selectedEducation < 0 ? "" : user.education.get(selectedEducation).name,
                "occupation_name", selectedOccupation < 0 ? "" : user.occupation.get(selectedOccupation).name,
                "instagram_id", user.igId,
                "instagram_token", user.igToken,
                "mutual_friends", mutual,
                "mutual_friend_count", Integer.toString(mutual.length()),
                "connections", connections,
                "distance", viewer == null ? 0 : distanceKm(viewer, user),
                "location", user.city,
                "latitude", user.lat,
                "longitude", user.lng);
    }

    private static JSONArray itemsJson(List<Item> items) {
        JSONArray array = new JSONArray();
        for (Item item : items) array.put(Json.obj("id", item.id, "school", item.name, "name", item.name));
        return array;
    }

    /** The position of the chosen item, or -1. */
    private static int selected(List<Item> items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) return i;
        }
        return -1;
    }

    /** The signed-in user's own object: userJson plus credits and app settings. */
    JSONObject ownUserJson(User user) {
        JSONObject json = userJson(user, user);
        Json.put(json, "credits", user.credits);
        Json.put(json, "message", user.message);
        Json.put(json, "new_match", user.newMatch);
        Json.put(json, "super_like", user.superLike);
        Json.put(json, "invitation", user.invitation);
        Json.put(json, "show_preview", user.showPreview);
        Json.put(json, "blocked", user.blocked);
        Json.put(json, "gcm_token", user.gcmToken);
        return json;
    }

    JSONObject settingJson(User user) {
        return Json.obj("age_range", user.ageRange, "discovery", user.discovery, "mutual_friend", user.mutualFriend,
                "show_gender", user.showGender, "distance", user.distance);
    }

    JSONObject creditsJson(User user) {
        return Json.obj("credits", user.credits, "count", unreadSnapCount(user));
    }

    /** A card or snapmatch-list entry: the deer plus the snapmatch it sent the viewer, if any. */
    JSONObject deerJson(User deer, User viewer) {
        JSONObject json = userJson(deer, viewer);
        Snap snap = latestSnap(deer, viewer);
        Json.put(json, "has_snapmatch", snap == null ? 0 : 1);
        Json.put(json, "snapmatch_type", snap == null ? 0 : (snap.media.video ? 1 : 0));
        Json.put(json, "snap", snap == null || snap.media.video ? null : mediaJson(snap.media, snap.id));
        Json.put(json, "video", snap == null || !snap.media.video ? null : mediaJson(snap.media, snap.id));
        Json.put(json, "is_read", snap == null || snap.read ? 1 : 0);
        Json.put(json, "snapmatch_at", snap == null ? 0 : snap.createdAt);
        return json;
    }

    JSONObject mediaJson(Media media, int id) {
        String url = fileUrl(media.fileId);
        JSONObject json = Json.obj("id", id, "url", url, "second", media.second, "width", media.width,
                "height", media.height, "size", media.size);
        if (media.video) {
            Json.put(json, "image", null);
            Json.put(json, "video", Json.obj("url", url));
        } else {
            Json.put(json, "image", Json.obj("url", url, "thumb", Json.obj("url", url)));
        }
        return json;
    }

    JSONObject messageJson(Message message) {
        User from = users.get(message.userId);
        JSONArray read = new JSONArray();
        for (int id : message.readBy) {
            User reader = users.get(id);
            if (reader != null && reader.id != message.userId) read.put(userJson(reader, null));
        }
        JSONObject media = message.media == null ? null : mediaJson(message.media, message.id);
        return Json.obj(
                "id", message.id,
                "chatroom_id", message.chatroomId,
                "chatroom", message.chatroomId,
                "type", message.type,
                "message", message.text,
                "created_at", message.createdAt,
                "checksum", message.checksum,
                "user", from == null ? Json.obj("id", 0, "user_id", 0, "name", "") : userJson(from, null),
                "read", read,
                "snap", message.media != null && !message.media.video ? media : null,
                "video", message.media != null && message.media.video ? media : null);
    }

    private JSONObject rosterAvatar(User user) {
        if (user.photos.isEmpty()) return Json.obj("thumb_url", null, "user_id", user.id);
        JSONObject json = photoJson(user.photos.get(0));
        Json.put(json, "thumb_url", fileUrl(user.photos.get(0).fileId));
        return json;
    }

    static String groupName(List<User> people) {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < people.size(); i++) {
            if (i > 0) name.append(i == people.size() - 1 ? " & " : " , ");
            name.append(people.get(i).name);
        }
        return name.toString();
    }

    List<User> members(List<Integer> ids) {
        List<User> list = new ArrayList<>();
        for (int id : ids) {
            User user = users.get(id);
            if (user != null) list.add(user);
        }
        return list;
    }

    /** One chat-list row for the viewer. */
    JSONObject rosterJson(Chatroom room, User viewer) {
        JSONObject json;
        JSONArray avatars = new JSONArray();
        List<User> others = new ArrayList<>();
        for (User member : members(room.members)) {
            if (member.id != viewer.id) others.add(member);
        }
        if (room.kind == 0) {
            User deer = others.isEmpty() ? viewer : others.get(others.size() - 1);
            json = userJson(deer, viewer);
            avatars.put(rosterAvatar(deer));
            Json.put(json, "id", deer.id);
            Json.put(json, "deer_id", deer.id);
            Json.put(json, "group_id", null);
            Json.put(json, "name", deer.name);
        } else {
            // the other group's members, else everyone but the viewer
            List<User> shown = others;
            int groupId = room.groupA;
            if (room.kind == 1) {
                Group mine = groupOf(viewer);
                boolean inA = mine != null && mine.id == room.groupA;
                groupId = inA ? room.groupB : room.groupA;
                Group other = groups.get(groupId);
                List<User> theirs = new ArrayList<>();
                if (other != null) {
                    for (User member : members(room.members)) {
                        if (other.members.contains(member.id)) theirs.add(member);
                    }
                }
                if (!theirs.isEmpty()) shown = theirs;
            }
            for (User member : shown) avatars.put(rosterAvatar(member));
            json = Json.obj("id", room.id, "group_id", groupId, "deer_id", null, "name", groupName(shown));
        }
        String mute = viewer.mutes.get(room.id);
        Json.put(json, "chatroom_id", room.id);
        Json.put(json, "is_group_chat", room.kind);
        Json.put(json, "avatars", avatars);
        Json.put(json, "created_at", room.createdAt);
        Json.put(json, "updated_at", room.updatedAt);
        Json.put(json, "read", room.readBy.contains(viewer.id) ? 1 : 0);
        Json.put(json, "last_message", room.lastMessage);
        Json.put(json, "notification", mute == null ? 0 : 1);
        Json.put(json, "notification_date", mute == null || mute.equals("forever") ? null : mute);
        return json;
    }

    JSONObject groupJson(Group group, User viewer) {
        JSONArray members = new JSONArray();
        List<User> people = members(group.members);
        for (User member : people) {
            JSONObject json = userJson(member, viewer);
            double[] offset = group.offsets.get(member.id);
            Json.put(json, "top", offset == null ? 0.0 : offset[0]);
            Json.put(json, "left", offset == null ? 0.0 : offset[1]);
            members.put(json);
        }
        User leader = users.get(group.leader);
        return Json.obj(
                "id", group.id,
                "name", groupName(people),
                "leader_id", group.leader,
                "leader", leader == null ? null : userJson(leader, viewer),
                "members", members,
                "age_range", group.ageRange,
                "show_gender", group.showGender,
                "distance_filter", group.distance,
                "location_member_id", Integer.toString(group.locationMember),
                "updated_by", group.updatedBy,
                "chatroom", group.chatroomId == 0 ? null : group.chatroomId);
    }

    JSONObject invitationJson(Invitation invitation, User viewer) {
        User from = users.get(invitation.fromId);
        Group group = groups.get(invitation.groupId);
        User leader = group == null ? from : users.get(group.leader);
        return Json.obj(
                "id", invitation.id,
                "group_id", invitation.groupId,
                "leader", leader == null ? null : userJson(leader, viewer),
                "from", from == null ? null : userJson(from, viewer),
                "group", group == null ? null : groupJson(group, viewer),
                "created_at", invitation.createdAt);
    }

    // ---------------------------------------------------------------- seed data

    private static final int[] COLORS = {
            0xF06292, 0x9575CD, 0x4FC3F7, 0x81C784, 0xFFB74D, 0x4DB6AC, 0x7986CB, 0xA1887F, 0xE57373, 0xBA68C8,
            0x64B5F6, 0xAED581
    };

    private FbAccount fbAccount(String id, String first, String last, String gender, String birthday, int color) {
        FbAccount account = new FbAccount();
        account.id = id;
        account.firstName = first;
        account.lastName = last;
        account.gender = gender;
        account.birthday = birthday;
        account.email = first.toLowerCase() + "." + last.toLowerCase() + "@example.com";
        account.color = color;
        fbAccounts.put(id, account);
        return account;
    }

    private Album album(FbAccount account, String name) {
        Album album = new Album();
        album.id = Integer.toString(newId() + 50000000);
        album.name = name;
        album.createdAt = now() - 86400L * 30;
        account.albums.add(album);
        return album;
    }

    private FbPhoto fbPhoto(Album album, int fileId) {
        FbPhoto photo = new FbPhoto();
        photo.id = Integer.toString(newId() + 60000000);
        photo.fileId = fileId;
        photo.createdAt = album.createdAt + album.photos.size() * 3600L;
        album.photos.add(photo);
        return photo;
    }

    private void friends(String a, String b) {
        fbAccounts.get(a).friends.add(b);
        fbAccounts.get(b).friends.add(a);
    }

    /** A Facebook account that has no app user yet, for an id the start or a test signs in with. */
    FbAccount ensureFacebookAccount(String facebookId) {
        FbAccount account = fbAccounts.get(facebookId);
        if (account == null) {
            int color = COLORS[Math.abs(facebookId.hashCode()) % COLORS.length];
            String suffix = facebookId.length() > 4 ? facebookId.substring(facebookId.length() - 4) : facebookId;
            // Every unknown id gets the same made-up profile here: a male Guest born 01/01/1995,
            // with the id's last four characters as last name. On Facebook an id belongs to an
            // existing account with its own details.
            account = fbAccount(facebookId, "Guest", suffix, "male", "01/01/1995", color);
            Album pictures = album(account, "Profile Pictures");
            fbPhoto(pictures, portraitFile("fb_" + facebookId, color));
        }
        return account;
    }

    private void seed() {
        // fb id, first, last, gender, birthday, district, lat, lng, about, looking for, school, work
        String[][] people = {
                {"1000000000001", "Mia", "Lin", "female", "03/14/2001", "Da'an District", "25.0263", "121.5436",
                        "Coffee, climbing and long walks by the river.", "Someone to explore night markets with",
                        "National Taiwan University", "UX researcher at Lumen"},
                {"1000000000002", "Chloe", "Wang", "female", "07/02/1999", "Xinyi District", "25.0330", "121.5654",
                        "Film photographer. I will take your portrait.", "A brunch buddy",
                        "Taipei National University of the Arts", "Photographer"},
                {"1000000000003", "Emma", "Chen", "female", "01/20/2002", "Zhongshan District", "25.0640", "121.5330",
                        "Piano teacher and cat person.", "A good conversation",
                        "National Taiwan Normal University", "Music teacher"},
                {"1000000000004", "Ivy", "Huang", "female", "05/11/1997", "Songshan District", "25.0500", "121.5775",
                        "Runner, baker, board game night host.", "Friends for board games",
                        "National Chengchi University", "Product manager at Orbit"},
                {"1000000000005", "Grace", "Wu", "female", "09/30/2000", "Wanhua District", "25.0340", "121.4990",
                        "Street food expert.", "Someone who likes spicy food",
                        "Fu Jen Catholic University", "Chef at Lotus Kitchen"},
                {"1000000000006", "Jason", "Lee", "male", "11/05/1998", "Neihu District", "25.0830", "121.5880",
                        "Software engineer who hikes on weekends.", "A hiking partner",
                        "National Tsing Hua University", "Engineer at Northwind"},
                {"1000000000007", "Kevin", "Chang", "male", "04/18/1996", "Beitou District", "25.1320", "121.5010",
                        "Hot springs and jazz.", "Someone to go to concerts with",
                        "Tamkang University", "Sales at Harbor Trading"},
                {"1000000000008", "Leo", "Tsai", "male", "08/08/2000", "Shilin District", "25.0930", "121.5240",
                        "Basketball every Tuesday.", "New friends",
                        "Chinese Culture University", "Physiotherapist"},
                {"1000000000009", "Ryan", "Kuo", "male", "12/24/1995", "Banqiao District", "25.0140", "121.4670",
                        "Amateur chef, professional eater.", "A dinner date",
                        "National Taipei University", "Accountant at Ledger & Co"},
                {"1000000000010", "Sophie", "Hsu", "female", "02/27/2003", "Yonghe District", "25.0080", "121.5150",
                        "Design student. I draw on everything.", "An art museum companion",
                        "Shih Chien University", "Illustrator"},
        };
        Map<String, User> byName = new HashMap<>();
        // seed users get ids 1 to 10
        nextId = people.length + 1;
        for (int i = 0; i < people.length; i++) {
            String[] p = people[i];
            FbAccount account = fbAccount(p[0], p[1], p[2], p[3], p[4], COLORS[i]);
            account.schools.add(p[10]);
            account.works.add(p[11]);
            User user = new User();
            user.id = i + 1;
            user.seed = true;
            user.facebookId = account.id;
            user.name = account.firstName;
            user.gender = "female".equals(account.gender) ? 1 : 0;
            user.age = ageOf(account.birthday);
            user.city = p[5] + ", Taipei";
            user.lat = Double.parseDouble(p[6]);
            user.lng = Double.parseDouble(p[7]);
            user.about = p[8];
            user.lookingFor = p[9];
            Item school = item(p[10]);
            Item work = item(p[11]);
            user.education.add(school);
            user.occupation.add(work);
            user.educationId = school.id;
            user.occupationId = work.id;
            users.put(user.id, user);
            byName.put(user.name, user);
        }
        // photos: two portraits each, also in the Facebook "Profile Pictures" album
        int c = 0;
        for (User user : users.values()) {
            FbAccount account = fbAccounts.get(user.facebookId);
            Album pictures = album(account, "Profile Pictures");
            for (int k = 0; k < 2; k++) {
                int fileId = portraitFile(user.name.toLowerCase() + "_" + (k + 1), COLORS[(c + k * 5) % COLORS.length]);
                addPhoto(user, fileId);
                fbPhoto(pictures, fileId);
            }
            c++;
        }

        // the device's Facebook account, its friends on the app and friends still to invite
        FbAccount alex = fbAccount(DEVICE_FACEBOOK_ID, "Alex", "Chen", "male", "05/12/1993", 0x4DB6AC);
        alex.schools.add("National Taiwan University");
        alex.schools.add("Taipei Municipal Jianguo High School");
        alex.works.add("Designer at Studio Nine");
        Album alexPictures = album(alex, "Profile Pictures");
        fbPhoto(alexPictures, portraitFile("alex_1", 0x4DB6AC));
        fbPhoto(alexPictures, portraitFile("alex_2", 0x7986CB));
        fbPhoto(alexPictures, portraitFile("alex_3", 0xFFB74D));
        Album travel = album(alex, "Travel");
        fbPhoto(travel, sceneFile("travel_1", 0x64B5F6));
        fbPhoto(travel, sceneFile("travel_2", 0xAED581));
        fbPhoto(travel, sceneFile("travel_3", 0xFF8A65));
        fbAccount("1000000000201", "Nina", "Su", "female", "06/06/1996", 0xF06292);
        fbAccount("1000000000202", "Oscar", "Lai", "male", "10/10/1994", 0x9575CD);
        fbAccount("1000000000203", "Penny", "Yeh", "female", "12/01/1998", 0x81C784);
        for (FbAccount account : new ArrayList<>(fbAccounts.values())) {
            if (account.albums.isEmpty()) fbPhoto(album(account, "Profile Pictures"), portraitFile("fb_" + account.id, account.color));
        }
        friends(DEVICE_FACEBOOK_ID, "1000000000001");
        friends(DEVICE_FACEBOOK_ID, "1000000000006");
        friends(DEVICE_FACEBOOK_ID, "1000000000201");
        friends(DEVICE_FACEBOOK_ID, "1000000000202");
        friends(DEVICE_FACEBOOK_ID, "1000000000203");
        friends("1000000000001", "1000000000002");
        friends("1000000000001", "1000000000006");
        friends("1000000000002", "1000000000004");
        friends("1000000000006", "1000000000007");
        friends("1000000000007", "1000000000009");
        friends("1000000000008", "1000000000010");
        friends("1000000000005", "1000000000003");
        friends("1000000000004", "1000000000005");

        // two full groups; the first likes every group it sees
        Group first = createGroup(byName.get("Ivy"));
        first.members.add(byName.get("Grace").id);
        first.members.add(byName.get("Emma").id);
        first.likesEveryone = true;
        first.chatroomId = createChatroom(2, first.members).id;
        chatrooms.get(first.chatroomId).groupA = first.id;
        Group second = createGroup(byName.get("Kevin"));
        second.members.add(byName.get("Ryan").id);
        second.members.add(byName.get("Chloe").id);
        second.distance = 40;
        second.chatroomId = createChatroom(2, second.members).id;
        chatrooms.get(second.chatroomId).groupA = second.id;
        // waiting for a random group
        byName.get("Leo").inRandom = true;
        byName.get("Sophie").inRandom = true;

        // Instagram: the device's account and Chloe's
        igAccount(DEVICE_INSTAGRAM_ID, "alex.photos", "Alex Chen", 0x4DB6AC,
                new String[]{"Morning light", "Weekend in Tainan", "Rooftop view", "Tea farm"});
        IgAccount chloe = igAccount("9002", "chloe.wang", "Chloe Wang", 0xF06292,
                new String[]{"Elephant Mountain", "Film test roll", "Dadaocheng sunset", "Cafe corner", "Rain in Ximen", "Yangmingshan"});
        User chloeUser = byName.get("Chloe");
        chloeUser.igId = chloe.id;
        chloeUser.igToken = chloe.token;
    }

    private IgAccount igAccount(String id, String username, String fullName, int color, String[] captions) {
        IgAccount account = new IgAccount();
        account.id = id;
        account.username = username;
        account.fullName = fullName;
        // The token is derived only from the id and username, so it is fixed for each account and
        // the same on every start. Instagram issues its tokens when a user authorizes an app.
        account.token = id + "." + UUID.nameUUIDFromBytes(username.getBytes()).toString().replace("-", "");
        account.avatarFile = portraitFile("ig_" + username, color);
        for (int i = 0; i < captions.length; i++) {
            account.photoFiles.add(sceneFile("ig_" + username + "_" + (i + 1), COLORS[Math.floorMod(i * 3 + id.hashCode(), COLORS.length)]));
            account.captions.add(captions[i]);
        }
        igAccounts.put(id, account);
        return account;
    }
}
