/*
 * Registers the TV routes on the Router: category and channel lists, per-owner channel favourites,
 * a day's schedule, and keyword autocomplete and search over channel titles and programme names.
 * day() places a channel's seed programme list on any date. Each programme ends when the next
 * starts, and the last ends at the first one's start on the following day. replayable() accepts a
 * finished programme that started within the channel's timeshift hours. Fetching a schedule with a
 * profile stores that channel as the owner's last channel, which the channel list then returns.
 */
package stub.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import stub.server.Router.Access;
import stub.server.Router.Call;
import stub.server.Router.Fail;
import stub.server.Router.J;
import stub.server.State.Channel;

/**
 * Part of the stand-in for the app's backend: IPTVService (content/v{v}/{lang}/IPTV/...).
 * Each channel repeats its day of programmes from seed.json every day; a past programme can be
 * replayed (timeshift) while it lies within the channel's timeshift hours.
 */
final class TvApi {

    private static final String TV = "/content/v{v}/{lang}/IPTV/";
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private TvApi() {
    }

    static void register(Router r) {
        final State st = r.state;

        r.add("GET", TV + "categories", Access.OPTIONAL, c -> {
            List<Map<String, Object>> items = new ArrayList<>();
            items.add(J.obj("id", "all", "category", "All channels", "type", "all", "link", "all"));
            for (State.TvCategory cat : st.seed.tvCategories) {
                items.add(J.obj("id", cat.id, "category", cat.title, "type", cat.type, "link", "category-" + cat.id));
            }
            items.add(J.obj("id", "favorite", "category", "Favourites", "type", "favorite", "link", "favorite"));
            return J.obj("items", items);
        });

        r.add("GET", TV + "channel", Access.OPTIONAL, c -> {
            String last = c.profile == null ? null : st.lastChannel.get(c.owner());
            List<Map<String, Object>> items = new ArrayList<>();
            for (Channel ch : st.seed.channels) items.add(channel(c, ch));
            return J.obj("last_channel", last == null ? (st.seed.channels.isEmpty() ? "" : st.seed.channels.get(0).id) : last,
                    "items", items);
        });

        r.add("GET", TV + "favorite", Access.PROFILE, c -> favourites(c));

        r.add("POST", TV + "favorite/{channel_id}", Access.PROFILE, c -> {
            Channel ch = find(st, c.param("channel_id"));
            favouriteSet(c).add(ch.id);
            return null;
        });

        r.add("DELETE", TV + "favorite/{channel_id}", Access.PROFILE, c -> {
            Channel ch = find(st, c.param("channel_id"));
            if (!favouriteSet(c).remove(ch.id)) throw new Fail(0, "The channel is not a favourite");
            return null;
        });

        r.add("GET", TV + "broadcast_schedule/{channel_id}", Access.OPTIONAL, c -> {
            Channel ch = find(st, c.param("channel_id"));
            LocalDate today = LocalDate.now();
            LocalDate day;
            try {
                day = LocalDate.of(c.qInt("year", today.getYear()), c.qInt("month", today.getMonthValue()),
                        c.qInt("day", today.getDayOfMonth()));
            } catch (RuntimeException e) {
                throw new Fail(0, "Not a date");
            }
            if (c.profile != null) st.lastChannel.put(c.owner(), ch.id);
            List<Map<String, Object>> items = new ArrayList<>();
            for (Programme p : day(ch, day)) {
                items.add(J.obj("is_timeshift", p.replayable(ch) ? "1" : "0", "time", p.start.format(HM),
                        "title", p.title, "endtime", p.end.format(HM)));
            }
            return J.obj("items", items, "timeshift_url", c.base() + "live/" + ch.id + "/timeshift/index.m3u8",
                    "duration_timeshift", ch.timeshift ? String.valueOf(ch.timeshiftHours) : "0");
        });

        r.add("POST", TV + "TV_autocomplete", Access.OPTIONAL, c -> {
            String key = State.fold(c.s("keyword"));
            LinkedHashSet<String> words = new LinkedHashSet<>();
            if (!key.isEmpty()) {
                for (Channel ch : st.seed.channels) if (State.fold(ch.title).contains(key)) words.add(ch.title);
                for (Channel ch : st.seed.channels) {
                    for (String[] p : ch.programmes) if (State.fold(p[1]).contains(key)) words.add(p[1]);
                }
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (String w : J.page(new ArrayList<>(words), 0, 10)) out.add(J.obj("keyword", w));
            return out;
        });

        r.add("POST", TV + "TV_search", Access.OPTIONAL, c -> {
            String key = State.fold(c.s("keyword"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (key.isEmpty()) return out;
            LocalDate today = LocalDate.now();
            for (Channel ch : st.seed.channels) {
                boolean channelHit = State.fold(ch.title).contains(key);
                for (LocalDate d = today.minusDays(1); !d.isAfter(today.plusDays(1)); d = d.plusDays(1)) {
                    for (Programme p : day(ch, d)) {
                        if (!channelHit && !State.fold(p.title).contains(key)) continue;
                        boolean on = p.onNow();
                        out.add(J.obj("id", ch.id + "-" + p.start.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")),
                                "channelid", ch.id, "channelname", ch.title,
                                "date", d.format(DateTimeFormatter.ofPattern("MM-dd-yyyy")),
                                "is_play", on || p.replayable(ch) ? "1" : "0", "is_timeshift", p.replayable(ch) ? "1" : "0",
                                "end_time", p.end.format(HM), "start", p.start.format(HM), "program", p.title,
                                "url", on ? live(c, ch) : p.replayable(ch) ? c.base() + "live/" + ch.id + "/timeshift/index.m3u8?start="
                                        + p.start.atZone(ZoneId.systemDefault()).toEpochSecond() : ""));
                    }
                }
            }
            int size = (int) ContentApi.number(c.s("page_size"));
            return J.page(out, (int) ContentApi.number(c.s("index")), size == 0 ? 100 : size);
        });

        // Must stay last: any other IPTV/{categoryLink} is a category's channel list.
        r.add("GET", TV + "{categoryLink}", Access.OPTIONAL, c -> {
            String link = c.param("categoryLink");
            if ("favorite".equals(link)) return favourites(c);
            List<Map<String, Object>> items = new ArrayList<>();
            boolean known = "all".equals(link);
            for (State.TvCategory cat : st.seed.tvCategories) known |= link.equals("category-" + cat.id);
            if (!known) throw new Fail(0, "No such channel category");
            for (Channel ch : st.seed.channels) {
                if ("all".equals(link) || link.equals("category-" + ch.category)) items.add(channel(c, ch));
            }
            return items;
        });
    }

    private static final class Programme {
        LocalDateTime start, end;
        String title;

        boolean onNow() {
            LocalDateTime now = LocalDateTime.now();
            return !start.isAfter(now) && now.isBefore(end);
        }

        boolean replayable(Channel ch) {
            LocalDateTime now = LocalDateTime.now();
            return ch.timeshift && !end.isAfter(now) && start.isAfter(now.minusHours(ch.timeshiftHours));
        }
    }

    /** One day of a channel: its programme list placed on that date, each ending when the next starts. */
    private static List<Programme> day(Channel ch, LocalDate d) {
        List<Programme> list = new ArrayList<>();
        for (int i = 0; i < ch.programmes.size(); i++) {
            Programme p = new Programme();
            p.title = ch.programmes.get(i)[1];
            p.start = d.atTime(LocalTime.parse(ch.programmes.get(i)[0], HM));
            p.end = i + 1 < ch.programmes.size() ? d.atTime(LocalTime.parse(ch.programmes.get(i + 1)[0], HM))
                    : d.plusDays(1).atTime(LocalTime.parse(ch.programmes.get(0)[0], HM));
            list.add(p);
        }
        return list;
    }

    private static Channel find(State st, String id) throws Fail {
        Channel ch = st.channel(id);
        if (ch == null) throw new Fail(0, "No such channel");
        return ch;
    }

    private static LinkedHashSet<String> favouriteSet(Call c) throws Fail {
        return c.state.channelFavourites.computeIfAbsent(c.owner(), k -> new LinkedHashSet<>());
    }

    private static List<Map<String, Object>> favourites(Call c) throws Fail {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String id : favouriteSet(c)) items.add(channel(c, c.state.channel(id)));
        return items;
    }

    private static String live(Call c, Channel ch) {
        return c.base() + "live/" + ch.id + "/index.m3u8";
    }

    private static Map<String, Object> channel(Call c, Channel ch) {
        LocalDate today = LocalDate.now();
        return J.obj("channelid", ch.id, "channelno", ch.number, "title", ch.title,
                "image", c.base() + "static/channel/" + ch.id + ".png", "url", live(c, ch),
                "is_timeshift", ch.timeshift ? "1" : "0",
                "previous_date", ch.timeshift ? today.minusDays((ch.timeshiftHours + 23) / 24).format(DAY) : today.format(DAY),
                "next_date", today.plusDays(1).format(DAY), "duration_timeshift", ch.timeshift ? String.valueOf(ch.timeshiftHours) : "0",
                "is_show_icon_timeShift", ch.timeshift ? "1" : "0", "category_channel_id", ch.category,
                "is_show_logo", "0", "is_peer", "0", "logos", new ArrayList<>(), "show_logo_fpt", "0");
    }
}
