package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import stub.server.Router.Access;
import stub.server.Router.Call;
import stub.server.Router.Fail;
import stub.server.Router.J;
import stub.server.State.Account;
import stub.server.State.Device;
import stub.server.State.Otp;
import stub.server.State.Session;

/**
 * Part of the stand-in for the app's backend: AuthenticationService and OTPService
 * (/public/account/v{v}/{lang}/Auth/...). Sign-in checks the password and the device: a known
 * device gets code 1, a new one code 2 and an OTP, a full account (three devices) code 3.
 */
final class AuthApi {

    static final int MAX_DEVICES = 3;
    private static final String AUTH = "/public/account/v{v}/{lang}/Auth/";

    private AuthApi() {
    }

    static void register(Router r) {
        final State st = r.state;

        r.add("POST", AUTH + "login", Access.PUBLIC, c -> {
            Account a = st.byLogin(c.need("userName"));
            if (a == null) throw new Fail(0, "No account has this phone number or user name");
            if (!a.password.equals(c.s("password"))) throw new Fail(0, "Wrong password");
            String[] device = device(c.s("deviceInfo"), c.header("device-id"));
            boolean known = a.deviceByKey(device[0]) != null;
            Session s = st.newSession(a, device[0], device[1], known);
            String code = "1";
            int countdown = 0;
            if (!known && a.devices.size() < MAX_DEVICES) {
                code = "2";
                Otp o = st.sendOtp(State.OTP_NEW_DEVICE, a.id + "|" + s.deviceKey, a.phone);
                o.accountId = a.id;
                countdown = State.OTP_COUNTDOWN;
            } else if (!known) {
                code = "3";
            }
            return J.obj("code", code, "deviceId", s.deviceId, "countdown", countdown, "phoneNumber", a.phone,
                    "accessToken", s.accessToken, "refreshToken", s.refreshToken);
        });

        r.add("POST", AUTH + "register", Access.PUBLIC, c -> {
            String phone = phone(c.need("phoneNumber"));
            String password = password(c.s("password"));
            if (st.byLogin(phone) != null) throw new Fail(0, "This phone number is already registered");
            String link = c.s("linkCode");
            if (!link.isEmpty() && tvCode(st, link) == null) throw new Fail(0, "Unknown TV link code");
            Otp o = st.sendOtp(State.OTP_REGISTER, phone, phone);
            o.password = password;
            o.linkCode = link;
            o.deviceInfo = c.s("deviceInfo");
            return J.obj("code", "2", "deviceId", "", "countdown", State.OTP_COUNTDOWN, "phoneNumber", phone,
                    "accessToken", "", "refreshToken", "");
        });

        r.add("POST", AUTH + "welcome_register", Access.USER, c -> {
            Account a = c.user();
            String name = c.need("profileName");
            if (!a.profiles.isEmpty()) throw new Fail(0, "This account already has its first profile");
            return J.obj("profileId", st.addProfile(a, name).id);
        });

        r.add("POST", AUTH + "select_profile", Access.USER, c -> {
            State.Profile p = c.user().profile(c.need("profileId"));
            if (p == null) throw new Fail(0, "No such profile");
            return J.obj("profileId", p.id);
        });

        r.add("POST", AUTH + "forgot_password", Access.PUBLIC, c -> {
            Account a = st.byLogin(c.need("userName"));
            if (a == null) throw new Fail(0, "No account has this phone number or user name");
            st.sendOtp(State.OTP_RESET_PASSWORD, a.id, a.phone).accountId = a.id;
            return J.obj("countdown", State.OTP_COUNTDOWN, "phoneNumber", a.phone, "userId", a.id);
        });

        r.add("POST", AUTH + "reset_password", Access.PUBLIC, c -> {
            String userId = c.need("userId");
            if (!userId.equals(st.resetCodes.get(c.need("resetCode")))) throw new Fail(0, "The reset code is not valid");
            Account a = st.accounts.get(userId);
            a.password = password(c.s("password"));
            st.resetCodes.remove(c.s("resetCode"));
            st.revoke(a, null, 133, "Your password was changed, please sign in again");
            return null;
        });

        r.add("POST", AUTH + "refresh_token", Access.PUBLIC, c -> {
            Session s = st.refreshes.get(c.need("refreshToken"));
            if (s == null || s.revokedCode != 0) throw new Fail(0, "Your session has ended, please sign in again");
            st.issueTokens(s);
            return J.obj("accessToken", s.accessToken, "refreshToken", s.refreshToken);
        });

        r.add("POST", AUTH + "get_using_devices", Access.PENDING, c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Device d : c.user().devices.values()) list.add(J.obj("deviceId", d.id, "name", d.name));
            return list;
        });

        r.add("POST", AUTH + "send_remove_device", Access.PENDING, c -> {
            Account a = c.user();
            String remove = c.need("removeDeviceId");
            if (!a.devices.containsKey(remove)) throw new Fail(0, "This device is not linked to the account");
            Otp o = st.sendOtp(State.OTP_REMOVE_DEVICE, a.id + "|" + c.session.deviceKey, a.phone);
            o.accountId = a.id;
            o.removeDeviceId = remove;
            return J.obj("countdown", State.OTP_COUNTDOWN, "phoneNumber", a.phone);
        });

        r.add("POST", AUTH + "try_it_out", Access.PUBLIC, c -> {
            if (!signed(st.key, c.q("code", ""), c.q("token", ""))) throw new Fail(0, "The request signature is not valid");
            String provider = c.need("providerName") + ":" + c.need("providerKey");
            Account a = null;
            for (Account x : st.accounts.values()) if (provider.equals(x.facebookUid)) a = x;
            if (a == null) {
                String phone = c.s("phoneNumber");
                a = phone.isEmpty() ? null : st.byLogin(phone);
                if (a == null) {
                    a = st.newAccount(phone.isEmpty() ? "trial-" + st.digits(8) : phone, st.randomToken());
                    a.loginType = "2";
                }
                a.facebookUid = provider;
                a.facebookName = c.s("name");
                a.linkedFacebook = true;
                if (a.email.isEmpty()) a.email = c.s("email");
            }
            if (a.profiles.isEmpty()) st.addProfile(a, c.s("name").isEmpty() ? "Profile 1" : c.s("name"));
            Session s = trustedSession(st, a, device(c.s("deviceInfo"), c.header("device-id")));
            return J.obj("profileId", a.profiles.get(0).id, "deviceId", s.deviceId,
                    "accessToken", s.accessToken, "refreshToken", s.refreshToken);
        });

        // ---- OTPService --------------------------------------------------------------------

        r.add("POST", AUTH + "verify_new_device", Access.PENDING, c -> {
            Account a = c.user();
            st.checkOtp(State.OTP_NEW_DEVICE, a.id + "|" + c.session.deviceKey, c.need("code"));
            if (a.deviceByKey(c.session.deviceKey) == null && a.devices.size() >= MAX_DEVICES) {
                throw new Fail(3, "The account already has " + MAX_DEVICES + " devices");
            }
            st.trust(c.session);
            return otpReply(2, c.session, "");
        });

        r.add("POST", AUTH + "verify_remove_device", Access.PENDING, c -> {
            Account a = c.user();
            String remove = c.need("removeDeviceId");
            Otp o = st.checkOtp(State.OTP_REMOVE_DEVICE, a.id + "|" + c.session.deviceKey, c.need("code"));
            if (!remove.equals(o.removeDeviceId)) throw new Fail(0, "The code was sent for another device");
            a.devices.remove(remove);
            st.revoke(a, remove, 132, "This device was removed from the account");
            if (!c.session.verified) st.trust(c.session);
            return otpReply(3, c.session, "");
        });

        r.add("POST", AUTH + "verify_reset_password", Access.PUBLIC, c -> {
            String userId = c.need("userId");
            st.checkOtp(State.OTP_RESET_PASSWORD, userId, c.need("code"));
            String resetCode = st.randomToken();
            st.resetCodes.put(resetCode, userId);
            return J.obj("resetCode", resetCode);
        });

        r.add("POST", AUTH + "verify_guest_login", Access.PUBLIC, c -> {
            String phone = phone(c.need("phoneNumber"));
            st.checkOtp(State.OTP_GUEST, phone, c.need("code"));
            Account a = st.byLogin(phone);
            if (a == null) {
                a = st.newAccount(phone, st.randomToken());
                a.loginType = "2";
                a.contractId = c.s("contractId");
            }
            if (a.profiles.isEmpty()) st.addProfile(a, "Profile 1");
            Session s = trustedSession(st, a, device("", c.header("device-id")));
            return otpReply(5, s, a.profiles.get(0).id);
        });

        r.add("POST", AUTH + "verify_register", Access.PUBLIC, c -> {
            String phone = phone(c.need("phoneNumber"));
            Otp o = st.checkOtp(State.OTP_REGISTER, phone, c.need("code"));
            if (st.byLogin(phone) != null) throw new Fail(0, "This phone number is already registered");
            Account a = st.newAccount(phone, o.password);
            State.TvCode tv = tvCode(st, o.linkCode == null ? "" : o.linkCode);
            if (tv != null) {
                a.contractId = tv.contract;
                a.customerId = String.valueOf(tv.customerId);
                State.Box box = new State.Box();
                box.mac = tv.mac;
                box.name = "TV box";
                a.boxes.add(box);
            }
            String info = c.s("deviceInfo").isEmpty() ? o.deviceInfo : c.s("deviceInfo");
            Session s = trustedSession(st, a, device(info, c.header("device-id")));
            return otpReply(4, s, "");
        });

        r.add("POST", AUTH + "resend_otp", Access.PUBLIC, c -> {
            int type = Integer.parseInt(c.need("type"));
            String subject;
            if (type == State.OTP_NEW_DEVICE || type == State.OTP_REMOVE_DEVICE) {
                Session s = st.sessions.get(c.bearer());
                if (s == null) throw new Fail(0, "Please sign in again");
                subject = s.accountId + "|" + s.deviceKey;
            } else if (type == State.OTP_RESET_PASSWORD) {
                subject = c.need("userId");
            } else {
                subject = phone(c.need("phoneNumber"));
            }
            Otp o;
            if (type == State.OTP_GUEST && !st.otps.containsKey(type + ":" + subject)) {
                o = st.sendOtp(type, subject, subject);
            } else {
                o = st.resendOtp(type, subject);
            }
            return J.obj("countdown", State.OTP_COUNTDOWN, "phoneNumber", o.phone);
        });

        r.add("POST", AUTH + "verify_code_tv", Access.PUBLIC, c -> {
            State.TvCode tv = tvCode(st, c.need("linkCode"));
            if (tv == null) throw new Fail(0, "Unknown TV link code");
            String packageId = "0";
            String phone = "";
            for (Account a : st.accounts.values()) {
                if (tv.contract.equals(a.contractId)) {
                    packageId = a.packageId;
                    phone = a.phone;
                }
            }
            return J.obj("contract", tv.contract, "package_id", packageId,
                    "package_name", State.PAID_PACKAGE.equals(packageId) ? "Paid package" : "",
                    "customer_id", tv.customerId, "mac", tv.mac, "phoneNumber", phone);
        });
    }

    private static Map<String, Object> otpReply(int type, Session s, String profileId) {
        return J.obj("type", type, "deviceId", s.deviceId, "profileId", profileId,
                "accessToken", s.accessToken, "refreshToken", s.refreshToken);
    }

    /** A session on a device that is let in at once (register, guest and trial sign-in). */
    private static Session trustedSession(State st, Account a, String[] device) throws Fail {
        if (a.deviceByKey(device[0]) == null && a.devices.size() >= MAX_DEVICES) {
            throw new Fail(3, "The account already has " + MAX_DEVICES + " devices");
        }
        Session s = st.newSession(a, device[0], device[1], true);
        st.trust(s);
        return s;
    }

    private static State.TvCode tvCode(State st, String link) {
        for (State.TvCode t : st.seed.tvCodes) if (t.linkCode.equalsIgnoreCase(link.trim())) return t;
        return null;
    }

    private static String phone(String p) throws Fail {
        String digits = p.replaceAll("[\\s.-]", "");
        if (!digits.matches("\\+?\\d{9,12}")) throw new Fail(0, "The phone number is not valid");
        return digits;
    }

    static String password(String p) throws Fail {
        if (p.length() < 6) throw new Fail(0, "The password needs at least 6 characters");
        return p;
    }

    /**
     * The device the app describes in deviceInfo (Base64 of its device JSON): [key, name]. The key
     * is the native id when the JSON carries one, else the text itself, else the device-id header.
     */
    static String[] device(String info, String header) {
        String key = info.isEmpty() ? header : info;
        String name = "Device";
        try {
            JsonElement e = JsonParser.parseString(new String(Base64.getDecoder().decode(info), StandardCharsets.UTF_8));
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("deviceNativeId")) key = o.get("deviceNativeId").getAsString();
                String model = (o.has("deviceCompanyId") ? o.get("deviceCompanyId").getAsString() + " " : "")
                        + (o.has("deviceModel") ? o.get("deviceModel").getAsString() : "");
                if (!model.trim().isEmpty()) name = model.trim();
            }
        } catch (RuntimeException ignored) {
            // Not Base64 JSON: the text itself names the device.
        }
        if (key.isEmpty()) key = "unknown";
        return new String[]{key, name};
    }

    /**
     * True when token is the app's hash of code with the shared key: HmacSHA512(key, code) or
     * SHA-512(code + key), as hex or Base64.
     */
    static boolean signed(String key, String code, String token) {
        if (code.isEmpty() || token.isEmpty()) return false;
        try {
            byte[] mac = State.hmac("HmacSHA512", key.getBytes(StandardCharsets.UTF_8), code);
            byte[] sha = MessageDigest.getInstance("SHA-512").digest((code + key).getBytes(StandardCharsets.UTF_8));
            for (byte[] h : new byte[][]{mac, sha}) {
                if (token.equalsIgnoreCase(hex(h)) || token.equals(Base64.getEncoder().encodeToString(h))) return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
