package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stub.server.Router.Access;
import stub.server.Router.Call;
import stub.server.Router.Fail;
import stub.server.Router.J;
import stub.server.State.Account;
import stub.server.State.Bookmark;
import stub.server.State.Profile;
import stub.server.State.Title;

/**
 * Part of the stand-in for the app's backend: AccountService (account/v{v}/{lang}/Account/...):
 * profiles (at most four), the account's own data, favourites, follows and watch history per
 * profile, set-top boxes.
 */
final class AccountApi {

    /**
     * The count includes the root profile, and add_profile refuses a new profile once the list
     * holds this many, so an account with four profiles cannot add a fifth.
     */
    static final int MAX_PROFILES = 4;
    private static final String ACC = "/account/v{v}/{lang}/Account/";

    private AccountApi() {
    }

    static void register(Router r) {
        final State st = r.state;

        r.add("POST", ACC + "change_password", Access.USER, c -> {
            Account a = c.user();
            if (!a.password.equals(c.s("oldPassword"))) throw new Fail(0, "The current password is wrong");
            a.password = AuthApi.password(c.s("newPassword"));
            return null;
        });

        r.add("GET", ACC + "get_all_profile", Access.USER, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            Account a = c.user();
            // index is the profile's position in the account's list, so it shifts after a delete:
            // deleting the second of three profiles gives the third index 1.
            for (int i = 0; i < a.profiles.size(); i++) {
                Profile p = a.profiles.get(i);
                list.add(J.obj("id", p.id, "name", p.name, "index", i, "image", p.image, "is_root", p.root));
            }
            return list;
        });

        r.add("POST", ACC + "add_profile", Access.USER, c -> {
            Account a = c.user();
            String name = c.need("name");
            // The size check runs before the name check, and names clash ignoring case, so "Kids"
            // is refused when "kids" exists.
            if (a.profiles.size() >= MAX_PROFILES) throw new Fail(0, "An account can have at most " + MAX_PROFILES + " profiles");
            for (Profile p : a.profiles) if (p.name.equalsIgnoreCase(name)) throw new Fail(0, "A profile with this name already exists");
            Profile p = st.addProfile(a, name);
            // An empty image leaves the profile's image as addProfile set it.
            if (!c.s("image").isEmpty()) p.image = c.s("image");
            return J.obj("id", p.id);
        });

        r.add("PUT", ACC + "update_profile", Access.USER, c -> {
            Profile p = c.user().profile(c.need("id"));
            if (p == null) throw new Fail(0, "No such profile");
            String name = c.need("name");
            // The profile being renamed is skipped, so keeping its own name or changing only its
            // case passes.
            for (Profile o : c.account.profiles) {
                if (o != p && o.name.equalsIgnoreCase(name)) throw new Fail(0, "A profile with this name already exists");
            }
            p.name = name;
            if (!c.s("image").isEmpty()) p.image = c.s("image");
            return null;
        });

        r.add("DELETE", ACC + "delete_profile", Access.USER, c -> {
            Account a = c.user();
            Profile p = a.profile(c.need("id"));
            if (p == null) throw new Fail(0, "No such profile");
            // The root profile cannot be removed here, so this route never takes it out of the
            // list.
            if (p.root) throw new Fail(0, "The main profile cannot be deleted");
            a.profiles.remove(p);
            // The per-profile stores below are keyed by accountId/profileId, so removing that key
            // drops all of this profile's favourites, follows, bookmarks, searches and channel
            // favourites.
            String owner = a.id + "/" + p.id;
            st.favourites.remove(owner);
            st.follows.remove(owner);
            st.bookmarks.remove(owner);
            st.searches.remove(owner);
            st.channelFavourites.remove(owner);
            return null;
        });

        r.add("GET", ACC + "profile", Access.USER, c -> info(c.user()));

        r.add("PUT", ACC + "profile/remove_email", Access.USER, c -> {
            Account a = c.user();
            // The request fails only when both the confirmed and the pending address are empty;
            // otherwise both addresses, the token and the confirmed flag are cleared together.
            if (a.email.isEmpty() && a.newEmail.isEmpty()) throw new Fail(0, "There is no e-mail to remove");
            a.email = a.newEmail = a.emailToken = "";
            a.emailConfirmed = false;
            return null;
        });

        r.add("PUT", ACC + "profile/change_email", Access.USER, c -> {
            Account a = c.user();
            // new_email is used when present, and email is required only as the fallback.
            String email = c.s("new_email").isEmpty() ? c.need("email") : c.s("new_email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(0, "The e-mail address is not valid");
            // email is left as it was; the new address waits in newEmail.
            a.newEmail = email;
            mailConfirmation(c, a);
            return null;
        });

        r.add("POST", ACC + "profile/resend_email", Access.USER, c -> {
            Account a = c.user();
            // Resending needs a pending address, and mailConfirmation issues a fresh token for it.
            if (a.newEmail.isEmpty()) throw new Fail(0, "There is no e-mail waiting for confirmation");
            mailConfirmation(c, a);
            return null;
        });

        r.add("PUT", ACC + "profile/birthday", Access.USER, c -> {
            String day = c.need("birthday");
            // Only the shape is checked (digits, - or /, digits, - or /, digits), so 1990-05-17
            // and 17/5/1990 both pass.
            if (!day.matches("\\d{1,4}[-/]\\d{1,2}[-/]\\d{1,4}")) throw new Fail(0, "The birthday is not a date");
            c.user().birthday = day;
            return null;
        });

        r.add("POST", ACC + "profile/otp_change_username", Access.USER, c -> {
            Account a = c.user();
            // The request is refused once the name has been changed, and the code goes to the
            // account's current phone.
            if (a.userNameChanged) throw new Fail(0, "The user name can be changed only once");
            st.sendOtp(State.OTP_CHANGE_USERNAME, a.id, a.phone);
            return J.obj("countdown", State.OTP_COUNTDOWN, "status", true);
        });

        r.add("PUT", ACC + "profile/username", Access.USER, c -> {
            Account a = c.user();
            String name = c.need("user_name");
            if (a.userNameChanged) throw new Fail(0, "The user name can be changed only once");
            // The name is a letter followed by 3 to 29 letters, digits, _ or ., so 4 to 30
            // characters in all: abc is refused and abcd passes.
            if (!name.matches("[A-Za-z][A-Za-z0-9_.]{3,29}")) throw new Fail(0, "The user name is not valid");
            // A name that resolves to the caller's own account is allowed, and only another
            // account holding it is refused. The code is checked after all the name rules.
            Account other = st.byLogin(name);
            if (other != null && other != a) throw new Fail(0, "This user name is taken");
            st.checkOtp(State.OTP_CHANGE_USERNAME, a.id, c.need("otp"));
            a.userName = name;
            a.userNameChanged = true;
            return null;
        });

        r.add("POST", ACC + "profile/otp_change_phone", Access.USER, c -> {
            Account a = c.user();
            String phone = c.need("phone_number");
            // Any number that byLogin already finds is refused, the caller's own current number
            // included.
            if (st.byLogin(phone) != null) throw new Fail(0, "This phone number is already registered");
            st.sendOtp(State.OTP_CHANGE_PHONE, a.id, phone);
            return J.obj("countdown", State.OTP_COUNTDOWN, "status", true);
        });

        r.add("PUT", ACC + "profile/phome_number", Access.USER, c -> {
            Account a = c.user();
            State.Otp o = st.checkOtp(State.OTP_CHANGE_PHONE, a.id, c.need("otp"));
            // The code must have been sent to the number now submitted, so a code sent for one
            // number cannot set another.
            if (!o.phone.equals(c.need("phone_number"))) throw new Fail(0, "The code was sent to another number");
            // A user name that mirrors the phone follows it: with userName 0901 and phone 0901, a
            // change to 0902 sets both to 0902.
            if (a.userName.equals(a.phone)) a.userName = o.phone;
            a.phone = o.phone;
            return null;
        });

        r.add("POST", ACC + "upload_avatar", Access.USER, c -> {
            Account a = c.user();
            String img = c.need("img");
            Profile p = a.profile(c.s("profileId"));
            String url;
            // A value starting with http is kept as the URL without any decoding.
            if (img.startsWith("http")) {
                url = img;
            } else {
                // For a data URL such as data:image/png;base64,<data>, only the part after the
                // first comma is decoded, and the MIME decoder skips line breaks inside it.
                String data = img.contains(",") ? img.substring(img.indexOf(',') + 1) : img;
                byte[] bytes;
                try {
                    bytes = Base64.getMimeDecoder().decode(data);
                } catch (IllegalArgumentException e) {
                    throw new Fail(0, "The image is not Base64");
                }
                // The stored name is the profile id, or account- plus the account id, followed by
                // a random token, so each upload gets a new URL under static/avatar/.
                String name = (p != null ? p.id : "account-" + a.id) + "-" + st.randomToken();
                st.avatars.put(name, bytes);
                url = c.base() + "static/avatar/" + name + ".png";
            }
            // A profileId that names none of the account's profiles, or no profileId at all, sets
            // the account avatar instead.
            if (p != null) p.image = url;
            else a.avatar = url;
            return J.obj("url", url);
        });

        // profile_id is empty when the call carries no profile.
        r.add("GET", ACC + "check_access", Access.USER, c -> J.obj("account_id", c.user().id,
                "device_id", c.session.deviceId, "package_id", c.account.packageId,
                "profile_id", c.profile == null ? "" : c.profile.id));

        // The route answers is_update 1 while the name can still be changed and fails once it has
        // been.
        r.add("GET", ACC + "is_update_username", Access.USER, c -> {
            if (c.user().userNameChanged) throw new Fail(0, "The user name can be changed only once");
            return J.obj("is_update", "1");
        });

        // Favourites, follows and history are kept per profile.
        r.add("DELETE", "/content/v{v}/{lang}/favorite", Access.PROFILE, c -> deleteMarks(c, st.favourites));
        r.add("DELETE", "/content/v{v}/{lang}/follow", Access.PROFILE, c -> deleteMarks(c, st.follows));

        // Favourites pass menu 0, which inMenu treats as every menu, while follows filter by the
        // path's type_id.
        r.add("GET", ACC + "favorite", Access.PROFILE, c -> marks(c, st.favourites, "0", false));
        r.add("GET", ACC + "follow/{type_id}", Access.PROFILE, c -> marks(c, st.follows, c.param("type_id"), true));

        r.add("GET", ACC + "history_view/{menu_id}", Access.PROFILE, c -> {
            String menu = c.param("menu_id");
            // Bookmarks are sorted newest updated first, and the done list keeps each title to one
            // entry, placed at its newest bookmark.
            List<Bookmark> seen = new ArrayList<>(State.of(st.bookmarks, c.owner()).values());
            seen.sort((x, y) -> Long.compare(y.updated, x.updated));
            List<Map<String, Object>> items = new ArrayList<>();
            List<String> done = new ArrayList<>();
            for (Bookmark b : seen) {
                Title t = st.title(b.menuId, b.itemId);
                if (t == null || done.contains(t.id) || !inMenu(t, menu)) continue;
                done.add(t.id);
                Map<String, Object> item = followItem(c, t);
                // History entries are marked playable, overriding the 0 that followItem sets.
                item.put("is_play", "1");
                items.add(item);
            }
            // total counts every matching title, not just the returned page.
            return J.obj("items", J.page(items, c.qInt("index", 0), c.qInt("page_size", 30)), "style", "horizontal",
                    "total", String.valueOf(items.size()));
        });

        r.add("GET", ACC + "list_box", Access.USER, c -> {
            List<Map<String, Object>> boxes = new ArrayList<>();
            for (State.Box b : c.user().boxes) boxes.add(J.obj("mac_address", b.mac, "box_name", b.name));
            // The contract comes from the calling account, and the list goes out under the key
            // boxs.
            return J.obj("contract", c.account.contractId, "boxs", boxes);
        });

        r.add("PUT", ACC + "update_boxname", Access.USER, c -> {
            State.Box box = box(c.user(), c.need("mac_address"));
            box.name = c.need("box_name");
            return null;
        });

        r.add("POST", ACC + "channel/push", Access.USER, c -> {
            State.Box box = box(c.user(), c.need("mac_address"));
            // Empty parts still add their spaces, and trim cuts only the ends: command play and id
            // 5 with nothing else give play, two spaces, then 5.
            String what = c.s("command") + " " + c.s("type") + " " + c.s("id") + " " + c.s("chapter");
            // The push is only recorded in State and printed; nothing is sent to the box.
            st.pushes.add(box.mac + ": " + what.trim());
            System.out.println("[stand-in server] push to box " + box.name + " (" + box.mac + "): " + what.trim());
            return null;
        });

        // The request is accepted and nothing in State changes.
        r.add("DELETE", ACC + "delete_token_fcm", Access.USER, c -> null);
    }

    /**
     * Flags go out as "1"/"0" strings. is_change_username is inverted, "1" while the name can
     * still be changed, and is_change_password is "1" only for loginType 1.
     */
    static Map<String, Object> info(Account a) {
        return J.obj("avatar", a.avatar, "user_name", a.userName, "birthday", a.birthday, "contract_id", a.contractId,
                "display_name", a.displayName, "email", a.email, "new_email", a.newEmail, "phone_number", a.phone,
                "otp", "", "is_confirm_email", a.emailConfirmed ? "1" : "0", "is_link_facebook", a.linkedFacebook ? "1" : "0",
                "is_change_password", "1".equals(a.loginType) ? "1" : "0", "package_name", a.paid() ? "Paid package" : "Free",
                "package_id", a.packageId, "facebook_name", a.facebookName, "is_change_username", a.userNameChanged ? "0" : "1",
                "facebook_uid", a.facebookUid, "type", a.loginType);
    }

    /** Prints the confirmation "e-mail" with its link (GET /confirm_email?token=...) to the output. */
    private static void mailConfirmation(Call c, Account a) {
        // Every send replaces the stored token, so only the latest link's token is kept on the
        // account.
        a.emailToken = c.state.randomToken();
        System.out.println("[stand-in server] e-mail to " + a.newEmail + ": confirm with " + c.base()
                + "confirm_email?token=" + a.emailToken);
    }

    private static State.Box box(Account a, String mac) throws Fail {
        // MAC addresses match ignoring case, so aa:bb finds AA:BB, and an unknown address fails
        // the request.
        for (State.Box b : a.boxes) if (b.mac.equalsIgnoreCase(mac)) return b;
        throw new Fail(0, "No such box on this contract");
    }

    static boolean inMenu(Title t, String menu) {
        if ("256".equals(menu)) return !"4".equals(t.menuId); // the app's follow type for titles; 4 is its events
        // Null, empty, 0 and all select every title; any other value must equal menuId exactly, so
        // 2 selects only titles in menu 2.
        return menu == null || menu.isEmpty() || "0".equals(menu) || "all".equals(menu) || t.menuId.equals(menu);
    }

    /** The favourite or follow list of the caller's profile, newest first, one page. */
    private static Map<String, Object> marks(Call c, Map<String, java.util.LinkedHashMap<String, Long>> store,
                                             String menu, boolean follow) throws Fail {
        // Reversing the map's iteration order puts its last entry first.
        List<String> keys = new ArrayList<>(State.of(store, c.owner()).keySet());
        java.util.Collections.reverse(keys);
        List<Map<String, Object>> items = new ArrayList<>();
        for (String k : keys) {
            // Keys have the form menuId/itemId, as deleteMarks also builds them.
            String[] mi = k.split("/");
            Title t = c.state.title(mi[0], mi[1]);
            // Keys whose title is no longer found are skipped here but stay stored.
            if (t == null || !inMenu(t, menu)) continue;
            items.add(follow ? followItem(c, t) : favouriteItem(c, t));
        }
        return J.obj("items", J.page(items, c.qInt("index", 0), c.qInt("page_size", 30)),
                "total", String.valueOf(items.size()), "style", "horizontal");
    }

    private static Map<String, Object> favouriteItem(Call c, Title t) {
        // Index 0 of liveTimes is the start and index 1 the end, as the keys below show. An end of
        // 0 gives a blank end_time, with none of the fallback that followItem uses.
        long[] live = ContentApi.liveTimes(c.state, t);
        return J.obj("total", t.category, "id", t.id, "image", ContentApi.image(c, t), "menu_id", t.menuId,
                "model_id", t.type, "title", t.title, "end_time", endTime(live[1]),
                "epoch_time_live", String.valueOf(live[0]), "epoch_end_time", String.valueOf(live[1]),
                "type", t.type, "is_full_chapter", "1");
    }

    private static Map<String, Object> followItem(Call c, Title t) {
        long[] live = ContentApi.liveTimes(c.state, t);
        // is_live is 1 only while start <= now < end, in epoch seconds: with start 100 and end
        // 200, a now of 200 already gives 0. The one-year fallback is 365 * 24 * 3600 = 31,536,000
        // seconds.
        long now = System.currentTimeMillis() / 1000;
        // price_label asks paidStatus with no account while is_fee passes the caller's account, so
        // the two values can differ for the same title.
        return J.obj("category", t.category, "description", t.lead, "id", t.id, "image", ContentApi.image(c, t),
                "menu_id", t.menuId, "model_id", t.type, "title", t.title, "datetime_live", String.valueOf(live[0]),
                "is_fee", State.paidStatus(t, c.account), "is_live", live[0] <= now && now < live[1] ? "1" : "0",
                "price_label", "0".equals(State.paidStatus(t, null)) ? "" : "Package", "style", "horizontal",
                "time_live", String.valueOf(live[0]), "is_play", "0", "editMode", 0,
                // The follows screen parses every end time: a title with none is followed a year on.
                "end_time", endTime(live[1] == 0 ? now + 365L * 24 * 3600 : live[1]));
    }

    /** An end time as the app reads it, "dd/MM/yyyy HH:mm:ss" in GMT+7; blank for a title with none. */
    static String endTime(long epochSeconds) {
        if (epochSeconds == 0) return "";
        // A new formatter is made for each call, since SimpleDateFormat instances are not
        // thread-safe. The fixed locale keeps the output the same whatever the default locale is,
        // so 3600 (01:00 UTC) gives 01/01/1970 08:00:00.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("dd/MM/yyyy HH:mm:ss", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+7"));
        return format.format(new java.util.Date(epochSeconds * 1000));
    }

    /** Deletes from a profile's favourites or follows: all of one menu (type_id) or the listed items. */
    private static Object deleteMarks(Call c, Map<String, java.util.LinkedHashMap<String, Long>> store) throws Exception {
        java.util.LinkedHashMap<String, Long> marks = State.of(store, c.owner());
        String typeId = c.s("type_id");
        int removed = 0;
        // Delete-all removes every key whose title inMenu places in type_id, so an empty or 0
        // type_id clears the list. Keys whose title is gone are removed whatever the menu.
        if (c.flag("is_delete_all")) {
            for (Iterator<String> it = marks.keySet().iterator(); it.hasNext(); ) {
                // The title is looked up by item id alone, the part after the slash.
                Title t = c.state.titleById(it.next().split("/")[1]);
                if (t == null || inMenu(t, typeId)) {
                    it.remove();
                    removed++;
                }
            }
        } else {
            // Otherwise the body's data must be an array of {menu_id, items[]}, and each item
            // removes menuId/item. Only keys that existed are counted: items 7 and 9 of menu 2,
            // with only 2/7 stored, give deleted 1.
            JsonElement data = c.body().get("data");
            if (data == null || !data.isJsonArray()) throw new Fail(0, "Nothing to delete");
            for (JsonElement menu : (JsonArray) data) {
                String menuId = menu.getAsJsonObject().get("menu_id").getAsString();
                for (JsonElement item : menu.getAsJsonObject().getAsJsonArray("items")) {
                    if (marks.remove(menuId + "/" + item.getAsString()) != null) removed++;
                }
            }
        }
        return J.obj("deleted", removed);
    }
}
