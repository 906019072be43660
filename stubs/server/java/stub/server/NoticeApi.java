package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.server.Router.Access;
import stub.server.Router.Call;
import stub.server.Router.Fail;
import stub.server.Router.J;
import stub.server.State.Notice;

/**
 * Part of the stand-in for the app's backend: NotificationService
 * (notification/v{v}/{lang}/Notification/...), kept per account, and SurveyService (the survey
 * of seed.json, answered once per account).
 */
final class NoticeApi {

    private static final String N = "/notification/v{v}/{lang}/Notification/";

    private NoticeApi() {
    }

    static void register(Router r) {
        final State st = r.state;

        r.add("GET", N + "check/unread", Access.USER, c -> {
            int unread = 0;
            for (Notice n : c.user().notices) if (!n.read) unread++;
            return J.obj("total", unread);
        });

        r.add("GET", N + "detail/{itemId}", Access.USER, c -> item(c, notice(c, c.param("itemId"))));

        r.add("GET", N + "list_notification", Access.USER, c -> {
            List<Notice> all = new ArrayList<>(c.user().notices);
            all.sort((x, y) -> Long.compare(y.epoch, x.epoch));
            List<Map<String, Object>> items = new ArrayList<>();
            for (Notice n : J.page(all, c.qInt("index", 0), c.qInt("page_size", 20))) items.add(item(c, n));
            return J.obj("items", items, "total", all.size());
        });

        r.add("POST", N + "update/status", Access.USER, c -> {
            for (Notice n : chosen(c)) n.read = true;
            return null;
        });

        r.add("DELETE", N + "delete", Access.USER, c -> {
            List<Notice> gone = chosen(c);
            c.account.notices.removeAll(gone);
            return J.obj("deleted", gone.size());
        });

        r.add("GET", N + "vote/{itemId}/{actionType}", Access.USER, c -> {
            Notice n = notice(c, c.param("itemId"));
            String action = c.param("actionType");
            boolean offered = false;
            for (Map<String, String> b : n.buttons) offered |= action.equals(b.get("action_type"));
            if (!offered) throw new Fail(0, "This notification has no such choice");
            if (!n.vote.isEmpty()) throw new Fail(0, "You have already answered");
            n.vote = action;
            n.read = true;
            return null;
        });

        // ---- survey ------------------------------------------------------------------------
        final Set<String> answered = new HashSet<>();
        r.add("GET", "/content/v{v}/{lang}/Survey/question", Access.USER, c -> {
            JsonObject survey = st.seed.survey.deepCopy();
            String campaign = survey.get("campaignID").getAsString();
            if (answered.contains(c.owner() + "/" + campaign)) throw new Fail(0, "There is no survey for you now");
            survey.addProperty("results", "1");
            survey.addProperty("totalQuestion", String.valueOf(survey.getAsJsonArray("questions").size()));
            return survey;
        });

        r.add("POST", "/content/v{v}/{lang}/Survey/answer", Access.USER, c -> {
            JsonObject survey = st.seed.survey;
            String campaign = c.need("campaignID");
            if (!campaign.equals(survey.get("campaignID").getAsString())) throw new Fail(0, "No such survey");
            String action = c.s("action");
            String answers = c.s("answers");
            for (String pair : answers.isEmpty() ? new String[0] : answers.split(";")) {
                String[] qa = pair.split(":");
                if (qa.length != 2 || !offers(survey, qa[0], qa[1])) throw new Fail(0, "Unknown answer " + pair);
            }
            JsonObject record = new JsonObject();
            record.addProperty("account", c.account.id);
            record.addProperty("campaign", campaign);
            record.addProperty("action", action);
            record.addProperty("answers", answers);
            st.surveyAnswers.add(record);
            answered.add(c.owner() + "/" + campaign);
            return "1".equals(action) ? J.obj("giftCode", survey.getAsJsonObject("header").get("giftCode").getAsString()) : null;
        });
    }

    private static boolean offers(JsonObject survey, String question, String answer) {
        for (JsonElement q : survey.getAsJsonArray("questions")) {
            if (!question.equals(q.getAsJsonObject().get("questionID").getAsString())) continue;
            for (JsonElement a : q.getAsJsonObject().getAsJsonArray("answers")) {
                if (answer.equals(a.getAsJsonObject().get("answerID").getAsString())) return true;
            }
        }
        return false;
    }

    private static Notice notice(Call c, String id) throws Fail {
        for (Notice n : c.user().notices) if (n.id.equals(id)) return n;
        throw new Fail(0, "No such notification");
    }

    /** The notifications a mark-read or delete body names: "items" ids, or all with "is_check_all". */
    private static List<Notice> chosen(Call c) throws Exception {
        if (c.flag("is_check_all")) return new ArrayList<>(c.user().notices);
        List<Notice> out = new ArrayList<>();
        JsonElement items = c.body().get("items");
        if (items == null || !items.isJsonArray() || ((JsonArray) items).size() == 0) throw new Fail(0, "No notification chosen");
        for (JsonElement id : (JsonArray) items) out.add(notice(c, id.getAsString()));
        return out;
    }

    private static Map<String, Object> item(Call c, Notice n) {
        return J.obj("id", n.id, "title", n.title, "sub_title", n.subTitle, "content", n.content,
                "image", c.base() + "static/notice/" + n.id + ".png", "icon", c.base() + "static/icon/" + n.type + ".png",
                "epoch_begin_date", String.valueOf(n.epoch), "is_read", n.read ? "1" : "0", "message_type", n.type,
                "vote", n.vote, "button", n.buttons);
    }
}
