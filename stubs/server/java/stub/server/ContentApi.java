/*
 * Registers the catalogue routes on a Router and answers them from the shared State: seeded menus,
 * sections and titles, plus per-owner favourites, follows, bookmarks and search history that the
 * handlers change in place. Handlers look titles up through find, narrow lists with filtered and
 * matches, whose number ids come from names, and shape answers through rows, previews and found,
 * which page with J.page. Detail and playback answers read State.paidStatus and liveTimes to blank
 * links or throw Fail. get_link signs stream paths with an HMAC token that expires six hours
 * ahead. Lambdas using st keep the State that r.state held when register ran.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import stub.server.Router.Access;
import stub.server.Router.Call;
import stub.server.Router.Fail;
import stub.server.Router.J;
import stub.server.State.Account;
import stub.server.State.Bookmark;
import stub.server.State.Chapter;
import stub.server.State.Section;
import stub.server.State.Title;

/**
 * Part of the stand-in for the app's backend: the catalogue (GeneralService, VODService,
 * SportService, EventService and the search and download-catalogue calls of HomeService) under
 * content/v{v}/{lang}/. Lists page by index and page_size and take the filters of data_filter;
 * favourites, follows and bookmarks are kept per profile; content with a package answers unpaid
 * unless the account holds that package.
 */
final class ContentApi {

    private static final String C = "/content/v{v}/{lang}/";
    /** Menu 3 holds sport; the app opens 2, 5 and 6 as VOD and 4 as events. */
    private static final String SPORT_MENU = "3";

    private ContentApi() {
    }

    static void register(Router r) {
        final State st = r.state;

        // ---- pages and sections ------------------------------------------------------------
        r.add("GET", C + "Home/list_section", Access.OPTIONAL, c -> sectionTitles(st, "home"));
        r.add("GET", C + "list_section/{menuId}", Access.OPTIONAL, c -> sectionTitles(st, c.param("menuId")));
        r.add("GET", C + "Home/section", Access.OPTIONAL, c -> section(c, "home"));
        r.add("GET", C + "section/{menuId}", Access.OPTIONAL, c -> section(c, c.param("menuId")));

        r.add("GET", C + "data_filter/{menu_id}", Access.OPTIONAL, c -> {
            List<Title> titles = inMenu(st, c.param("menu_id"));
            return Arrays.asList(
                    filter("category", "Genre", "category", names(st, titles, "genre")),
                    filter("country", "Country", "country", names(st, titles, "country")),
                    filter("year", "Year", "year", names(st, titles, "year")));
        });
        r.add("GET", C + "Actor/data_filter/{menu_id}", Access.OPTIONAL, c -> {
            List<Title> titles = filtered(st, inMenu(st, c.param("menu_id")), c.query);
            return Arrays.asList(filter("actor", "Actors", "actor", names(st, titles, "actor")));
        });
        r.add("GET", C + "Sport/data_filter/{sport_id}", Access.OPTIONAL, c -> {
            List<Title> titles = new ArrayList<>();
            for (Title t : st.seed.titles) if (SPORT_MENU.equals(t.menuId) && matches(st, t, "sport", c.param("sport_id"))) titles.add(t);
            return Arrays.asList(filter("tour", "Tournaments", "tour", names(st, titles, "tour")));
        });

        // ---- details -----------------------------------------------------------------------
        r.add("GET", C + "VOD/{menu_id}/detail/{vod_id}", Access.OPTIONAL, c -> vod(c, find(st, c.param("menu_id"), c.param("vod_id"))));
        r.add("GET", C + "VOD/{menu_id}/detail/season/{vod_id}", Access.OPTIONAL, c -> {
            Title t = find(st, c.param("menu_id"), c.param("vod_id"));
            List<Title> seasons = new ArrayList<>();
            for (Title o : st.seed.titles) if (t.group != null && t.group.equals(o.group)) seasons.add(o);
            if (seasons.isEmpty()) seasons.add(t);
            return rows(c, "season", seasons);
        });
        r.add("GET", C + "Sport/detail/{item_id}", Access.OPTIONAL, c -> sport(c, find(st, SPORT_MENU, c.param("item_id"))));
        r.add("GET", C + "Event/detail/{id}", Access.OPTIONAL, c -> event(c, find(st, null, c.param("id"))));

        r.add("GET", C + "related_detail_video/{menu_id}/{item_id}", Access.OPTIONAL, c -> {
            Title t = find(st, c.param("menu_id"), c.param("item_id"));
            List<Title> list = new ArrayList<>();
            for (Title o : st.seed.titles) {
                if (o != t && o.menuId.equals(t.menuId) && (share(o.genre, t.genre) || (t.group != null && t.group.equals(o.group)))) list.add(o);
            }
            // Styles are the app's numeric item styles: 3 is its plain preview item, 8 its sport item.
            return rows(c, SPORT_MENU.equals(t.menuId) ? "8" : "3", list);
        });
        r.add("GET", C + "related_detail_like/{menu_id}/{item_id}", Access.OPTIONAL, c -> {
            final Title t = find(st, c.param("menu_id"), c.param("item_id"));
            List<Title> list = new ArrayList<>();
            java.util.Set<String> watched = new java.util.HashSet<>();
            if (c.profile != null) for (Bookmark b : State.of(st.bookmarks, c.owner()).values()) watched.add(b.itemId);
            for (Title o : st.seed.titles) if (o != t && !watched.contains(o.id) && score(o, t) > 0) list.add(o);
            list.sort(Comparator.comparingInt((Title o) -> -score(o, t)));
            return rows(c, SPORT_MENU.equals(t.menuId) ? "8" : "3", list);
        });

        // ---- favourites and follows ---------------------------------------------------------
        r.add("GET", C + "check_favorite/{menu_id}/{item_id}", Access.PROFILE, c ->
                J.obj("is_favorite", marked(c, st.favourites) ? "1" : "0"));
        r.add("POST", C + "favorite/{menu_id}/{item_id}", Access.PROFILE, c -> mark(c, st.favourites, true));
        r.add("DELETE", C + "favorite/{menu_id}/{item_id}", Access.PROFILE, c -> mark(c, st.favourites, false));
        r.add("GET", C + "check_follow/{menu_id}/{item_id}", Access.PROFILE, c ->
                J.obj("is_follow", marked(c, st.follows) ? "1" : "0"));
        r.add("POST", C + "follow/{menu_id}/{item_id}", Access.PROFILE, c -> mark(c, st.follows, true));
        r.add("DELETE", C + "follow/{menu_id}/{item_id}", Access.PROFILE, c -> mark(c, st.follows, false));

        // ---- playback ----------------------------------------------------------------------
        r.add("POST", C + "set_bookmark", Access.PROFILE, c -> {
            if (c.flag("is_trailer")) return null;
            Title t = find(st, c.s("menu_id"), c.need("movie_id"));
            Chapter ch = chapter(t, c.s("chapter_id"));
            Bookmark b = new Bookmark();
            b.menuId = t.menuId;
            b.itemId = t.id;
            b.chapterId = ch == null ? "" : ch.id;
            b.seconds = number(c.s("time_in_played").isEmpty() ? c.s("time_playing") : c.s("time_in_played"));
            b.duration = number(c.s("duration"));
            b.audioId = c.s("audio_id").isEmpty() ? "0" : c.s("audio_id");
            b.subId = c.s("sub_id").isEmpty() ? "0" : c.s("sub_id");
            b.seasonId = c.s("season_id");
            b.updated = System.currentTimeMillis();
            State.of(st.bookmarks, c.owner()).put(t.id + "/" + b.chapterId, b);
            return null;
        });
        r.add("POST", C + "get_bookmark", Access.PROFILE, c -> {
            Title t = find(st, c.s("menu_id"), c.need("movie_id"));
            Chapter ch = chapter(t, c.s("chapter_id"));
            Bookmark b = State.of(st.bookmarks, c.owner()).get(t.id + "/" + (ch == null ? "" : ch.id));
            if (b == null || c.flag("is_trailer")) {
                b = new Bookmark();
                b.chapterId = ch == null ? "" : ch.id;
            }
            return J.obj("menu_id", t.menuId, "movie_id", t.id, "chapter_id", b.chapterId,
                    "time_playing", String.valueOf(b.seconds), "time_in_played", String.valueOf(b.seconds),
                    "duration", String.valueOf(b.duration), "audio_id", b.audioId, "sub_id", b.subId, "season_id", b.seasonId);
        });
        r.add("POST", C + "get_link", Access.OPTIONAL, c -> {
            // A channel's link (the TV tab sends its stream URL and no item): signed as it is.
            if (c.s("item_id").isEmpty()) {
                String url = c.need("baseURL");
                String token = streamToken(st, url.substring(0, url.lastIndexOf('/')));
                return J.obj("src", url + "?token=" + token, "primaryToken", token, "vtt", "", "timebookmark", "0",
                        "is_continue_watching", "0");
            }
            boolean trailer = c.flag("is_trailer");
            // A related title's trailer is asked for with the page's ids and the tapped title's id as its chapter.
            Title related = trailer ? st.titleById(c.s("chapter_id")) : null;
            Title t = related != null ? related : find(st, c.s("menu_id"), c.need("item_id"));
            Chapter ch = chapter(t, c.s("chapter_id"));
            if (!trailer && "1".equals(State.paidStatus(t, c.account))) {
                throw new Fail(2, "This title needs a package that the account does not have");
            }
            long[] live = liveTimes(st, t);
            if (live[0] > System.currentTimeMillis() / 1000) throw new Fail(0, "The event has not started yet");
            Bookmark b = c.profile == null ? null : State.of(st.bookmarks, c.owner()).get(t.id + "/" + (ch == null ? "" : ch.id));
            String stream = c.base() + "stream/" + t.id + "/" + (ch == null ? "live" : ch.id) + (trailer ? "/trailer" : "");
            String token = streamToken(st, stream);
            return J.obj("src", stream + "/index.m3u8?token=" + token, "primaryToken", token,
                    "vtt", stream + "/thumbs.vtt", "timebookmark", String.valueOf(b == null || trailer ? 0 : b.seconds),
                    "is_continue_watching", b != null && b.seconds > 0 && !trailer ? "1" : "0");
        });
        r.add("GET", C + "status_item/{menu_id}/{item_id}", Access.OPTIONAL, c -> {
            Title t = find(st, c.param("menu_id"), c.param("item_id"));
            if (!t.downloadable) return J.obj("is_down", "1", "message", "This title cannot be downloaded");
            if (c.account == null || !c.account.paid()) return J.obj("is_down", "1", "message", "Downloads need the package");
            if (chapter(t, c.q("chapter_id", "")) == null) return J.obj("is_down", "1", "message", "No such episode");
            return J.obj("is_down", "0", "message", "");
        });
        r.add("GET", C + "check_package_download", Access.USER, c -> c.user().paid()
                ? J.obj("code", "1", "message", "") : J.obj("code", "0", "message", "Downloads need the package"));
        r.add("POST", C + "check_package", Access.OPTIONAL, c -> {
            Title t = find(st, c.s("menu_id"), c.need("item_id"));
            if (c.flag("is_trailer") || !"1".equals(State.paidStatus(t, c.account))) return J.obj("code", "1", "message", "");
            // The app shows its package notice for code 0 on an event (menu 4) and for code 2 on a title.
            return J.obj("code", "4".equals(t.menuId) ? "0" : "2", "message", "This title needs a package that the account does not have");
        });

        // ---- search ------------------------------------------------------------------------
        r.add("GET", C + "Home/global_search/data_filter", Access.OPTIONAL, c -> {
            List<Map<String, Object>> menus = new ArrayList<>();
            for (State.Menu m : st.seed.menus) menus.add(J.obj("id", m.id, "title", m.title));
            return Arrays.asList(J.obj("id", "menu", "istop", "1", "items", menus, "key_query", "menu_id", "title", "Type"),
                    filter("category", "Genre", "category", names(st, st.seed.titles, "genre")),
                    filter("country", "Country", "country", names(st, st.seed.titles, "country")),
                    filter("year", "Year", "year", names(st, st.seed.titles, "year")));
        });
        r.add("POST", C + "Home/autocomplete", Access.OPTIONAL, c -> {
            String key = State.fold(c.s("keyword"));
            List<Map<String, Object>> words = new ArrayList<>();
            if (key.isEmpty()) return words;
            for (Title t : st.seed.titles) {
                if (State.fold(t.title).contains(key) && words.size() < 10) words.add(J.obj("keyword", t.title, "type", SPORT_MENU.equals(t.menuId) ? "2" : "1"));
            }
            for (String actor : names(st, st.seed.titles, "actor").values()) {
                if (State.fold(actor).contains(key) && words.size() < 10) words.add(J.obj("keyword", actor, "type", "actor"));
            }
            return words;
        });
        r.add("POST", C + "Home/global_search", Access.OPTIONAL, c -> {
            String keyword = c.s("keyword");
            String key = State.fold(keyword);
            Map<String, String> filters = new LinkedHashMap<>();
            for (Map.Entry<String, com.google.gson.JsonElement> e : c.body().entrySet()) {
                if (e.getValue().isJsonPrimitive()) filters.put(e.getKey(), e.getValue().getAsString());
            }
            List<Title> movies = new ArrayList<>(), sport = new ArrayList<>();
            for (Title t : filtered(st, st.seed.titles, filters)) {
                boolean hit = key.isEmpty() || State.fold(t.title).contains(key) || State.fold(t.actor).contains(key)
                        || State.fold(t.genre).contains(key);
                if (hit) (SPORT_MENU.equals(t.menuId) ? sport : movies).add(t);
            }
            if (!key.isEmpty() && c.profile != null) {
                List<String> history = st.searches.computeIfAbsent(c.owner(), k -> new ArrayList<>());
                history.remove(keyword.trim());
                history.add(0, keyword.trim());
                if (history.size() > 20) history.remove(20);
            }
            String type = c.s("type");
            int index = (int) number(c.s("index")), size = c.s("page_size").isEmpty() ? 30 : (int) number(c.s("page_size"));
            return J.obj("movie", "2".equals(type) ? null : found(c, movies, index, size),
                    "sport", "1".equals(type) ? null : found(c, sport, index, size));
        });
        r.add("GET", C + "Home/history_search", Access.PROFILE, c -> {
            List<String> h = st.searches.get(c.owner());
            return h == null ? new ArrayList<String>() : h;
        });
        r.add("DELETE", C + "Home/history_search_all", Access.PROFILE, c -> {
            st.searches.remove(c.owner());
            return null;
        });

        // ---- download catalogue (DMC) ------------------------------------------------------
        r.add("GET", C + "DMC/data_filter", Access.OPTIONAL, c -> {
            List<Map<String, Object>> menus = new ArrayList<>();
            for (State.Menu m : st.seed.menus) {
                for (Title t : st.seed.titles) {
                    if (t.downloadable && t.menuId.equals(m.id)) {
                        menus.add(J.obj("id", m.id, "title", m.title));
                        break;
                    }
                }
            }
            // The groups by the keys the app's list call reads (Menu_ID, Country, Actor).
            List<Title> all = downloadable(st, "", null);
            return Arrays.asList(J.obj("id", "menu", "istop", "1", "items", menus, "key_query", "Menu_ID", "title", "Menu"),
                    filter("country", "Country", "Country", names(st, all, "country")),
                    filter("actor", "Actors", "Actor", names(st, all, "actor")));
        });
        r.add("GET", C + "DMC/country/data_filter", Access.OPTIONAL, c ->
                Arrays.asList(filter("country", "Country", "Country", names(st, downloadable(st, c.q("menu_id", ""), null), "country"))));
        r.add("GET", C + "DMC/actor/data_filter", Access.OPTIONAL, c ->
                Arrays.asList(filter("actor", "Actors", "Actor", names(st, downloadable(st, c.q("menu_id", ""), c.q("country", "")), "actor"))));
        r.add("GET", C + "DMC/section", Access.OPTIONAL, c -> {
            List<Title> titles = downloadable(st, c.q("menu_id", ""), c.q("country", ""));
            if (!c.q("actor", "").isEmpty() && !"0".equals(c.q("actor", ""))) {
                Map<String, String> f = new LinkedHashMap<>();
                f.put("actor", c.q("actor", ""));
                titles = filtered(st, titles, f);
            }
            return rows(c, "vertical", titles);
        });
    }

    // ---- building blocks ----------------------------------------------------------------------

    static String image(Call c, Title t) {
        return c.base() + "static/img/" + t.id + ".png";
    }

    /** [start, end] in epoch seconds for a live title (start relative to the server's start), else [0, 0]. */
    static long[] liveTimes(State st, Title t) {
        if (!"4".equals(t.menuId) && t.startsInMinutes == 0) return new long[]{0, 0};
        long start = st.startedAt / 1000 + t.startsInMinutes * 60L;
        return new long[]{start, start + t.durationMinutes * 60L};
    }

    static Title find(State st, String menuId, String id) throws Fail {
        Title t = st.title(menuId, id);
        if (t == null) throw new Fail(0, "No such title");
        return t;
    }

    static Chapter chapter(Title t, String id) {
        for (Chapter ch : t.chapters) if (ch.id.equals(id)) return ch;
        return t.chapters.isEmpty() ? null : t.chapters.get(0);
    }

    static long number(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<Title> inMenu(State st, String menu) {
        List<Title> list = new ArrayList<>();
        for (Title t : st.seed.titles) if (AccountApi.inMenu(t, menu)) list.add(t);
        return list;
    }

    private static List<Title> downloadable(State st, String menu, String country) {
        List<Title> list = new ArrayList<>();
        for (Title t : inMenu(st, menu)) {
            if (t.downloadable && (country == null || country.isEmpty() || "0".equals(country) || matches(st, t, "country", country))) list.add(t);
        }
        return list;
    }

    /** The distinct values of a title field across titles, numbered 1.. in sorted order (the ids filters send). */
    static Map<String, String> names(State st, List<Title> titles, String field) {
        TreeSet<String> all = new TreeSet<>(), present = new TreeSet<>();
        for (Title t : st.seed.titles) all.addAll(values(t, field));
        for (Title t : titles) present.addAll(values(t, field));
        Map<String, String> ids = new LinkedHashMap<>();
        int n = 0;
        for (String v : all) {
            n++;
            if (present.contains(v)) ids.put(String.valueOf(n), v);
        }
        return ids;
    }

    private static List<String> values(Title t, String field) {
        String v;
        switch (field) {
            case "genre": case "category": v = t.genre; break;
            case "country": v = t.country; break;
            case "year": v = t.year == 0 ? null : String.valueOf(t.year); break;
            case "actor": v = t.actor; break;
            case "sport": v = t.sport; break;
            case "tour": v = t.tour; break;
            case "menu_id": v = t.menuId; break;
            default: return null;
        }
        List<String> out = new ArrayList<>();
        if (v != null) for (String x : v.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    /**
     * Whether a title has the value (by name, or by its number in the whole catalogue) of a filter
     * field. A menu is always sent by its own id (the Type and Menu groups list menus by id), so it
     * is never read as a number: menu 2's number would be menu 3.
     */
    static boolean matches(State st, Title t, String field, String wanted) {
        List<String> have = values(t, field);
        if (have == null) return true; // not a filter field: page, index, keyword...
        String name = "menu_id".equals(field) ? null : names(st, st.seed.titles, field).get(wanted);
        for (String h : have) if (h.equalsIgnoreCase(wanted) || h.equals(name)) return true;
        return false;
    }

    static List<Title> filtered(State st, List<Title> titles, Map<String, String> filters) {
        List<Title> out = new ArrayList<>();
        for (Title t : titles) {
            boolean ok = true;
            for (Map.Entry<String, String> f : filters.entrySet()) {
                String key = "country_id".equals(f.getKey()) ? "country" : f.getKey();
                String v = f.getValue();
                if (v == null || v.isEmpty() || "0".equals(v) || "all".equalsIgnoreCase(v)) continue;
                if (!matches(st, t, key, v)) ok = false;
            }
            if (ok) out.add(t);
        }
        return out;
    }

    private static Map<String, Object> filter(String id, String title, String key, Map<String, String> items) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : items.entrySet()) list.add(J.obj("id", e.getKey(), "title", e.getValue()));
        return J.obj("id", id, "title", title, "istop", "0", "key_query", key, "category", id, "items", list);
    }

    private static boolean share(String a, String b) {
        if (a == null || b == null) return false;
        for (String x : a.split(",")) for (String y : b.split(",")) if (x.trim().equalsIgnoreCase(y.trim())) return true;
        return false;
    }

    private static int score(Title o, Title t) {
        return (share(o.genre, t.genre) ? 2 : 0) + (share(o.actor, t.actor) ? 2 : 0) + (share(o.country, t.country) ? 1 : 0);
    }

    private static List<Map<String, Object>> sectionTitles(State st, String menu) throws Fail {
        if (!"home".equals(menu) && st.seed.menus.stream().noneMatch(m -> m.id.equals(menu))) throw new Fail(0, "No such menu");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Section s : st.seed.sections) {
            if (s.menu.equals(menu)) {
                list.add(J.obj("id", s.id, "title", s.title, "image", "", "is_filter", s.filter ? "1" : "0", "is_topic", s.topic ? "1" : "0"));
            }
        }
        return list;
    }

    /** One section's titles: its rule, then the request's filters, then the page. */
    private static Object section(Call c, String menu) throws Fail {
        String id = c.q("section_id", "");
        Section s = null;
        for (Section x : c.state.seed.sections) if (x.id.equals(id) && (x.menu.equals(menu) || "home".equals(menu))) s = x;
        if (s == null) throw new Fail(0, "No such section");
        if (!s.menus.isEmpty() || !s.sections.isEmpty()) {
            // The app shows such rows by their numeric style: 5 (category) opens a menu's page, 12 (logo) a section's list.
            List<Map<String, Object>> links = new ArrayList<>();
            for (State.Menu m : c.state.seed.menus) {
                if (s.menus.contains(m.id)) links.add(J.obj("menu_id", m.id, "id", m.id, "title", m.title,
                        "image", c.base() + "static/menu/" + m.id + ".png"));
            }
            for (Section x : c.state.seed.sections) {
                if (s.sections.contains(x.id)) links.add(J.obj("menu_id", x.menuId, "id", x.id, "title", x.title,
                        "image", c.base() + "static/section/" + x.id + ".png"));
            }
            return Arrays.asList(J.obj("style", s.style, "total", String.valueOf(links.size()), "items", links));
        }
        List<Title> titles = new ArrayList<>();
        if (s.continueWatching != null) {
            if (c.profile != null) {
                List<Bookmark> seen = new ArrayList<>(State.of(c.state.bookmarks, c.owner()).values());
                seen.sort((x, y) -> Long.compare(y.updated, x.updated));
                for (Bookmark b : seen) {
                    Title t = c.state.title(b.menuId, b.itemId);
                    if (t != null && !titles.contains(t)) titles.add(t);
                }
            }
        } else {
            for (Title t : c.state.seed.titles) {
                if ((s.menuId == null || s.menuId.equals(t.menuId)) && (s.category == null || share(s.category, t.genre))) titles.add(t);
            }
            if ("new".equals(s.sort)) titles.sort(Comparator.comparingInt((Title t) -> -t.year));
            if ("rating".equals(s.sort)) titles.sort(Comparator.comparingDouble((Title t) -> -Double.parseDouble(t.rating)));
        }
        titles = filtered(c.state, titles, c.query);
        return Arrays.asList(J.obj("style", s.style, "total", String.valueOf(titles.size()),
                "items", previews(c, J.page(titles, c.qInt("index", 0), c.qInt("page_size", 20)))));
    }

    /** A list answer of the form [{style, total, items}] paged by index and page_size. */
    private static Object rows(Call c, String style, List<Title> titles) throws Fail {
        return Arrays.asList(J.obj("style", style, "total", String.valueOf(titles.size()),
                "items", previews(c, J.page(titles, c.qInt("index", 0), c.qInt("page_size", 20)))));
    }

    private static List<Map<String, Object>> previews(Call c, List<Title> titles) throws Fail {
        long now = System.currentTimeMillis() / 1000;
        List<Map<String, Object>> items = new ArrayList<>();
        for (Title t : titles) {
            long[] live = liveTimes(c.state, t);
            Bookmark b = lastBookmark(c, t);
            Chapter ch = b == null ? null : chapter(t, b.chapterId);
            items.add(J.obj("menu_id", t.menuId, "id", t.id, "title", t.title, "src", "", "vtt", "",
                    "image", image(c, t), "category", t.category, "model_id", t.type,
                    "is_live", live[0] <= now && now < live[1] ? "1" : "0",
                    "time_count_down", String.valueOf(Math.max(0, live[0] - now)),
                    "running_time", String.valueOf(t.durationMinutes), "bookmark", String.valueOf(b == null ? 0 : b.seconds),
                    "chapter_name", ch == null ? "" : ch.name, "is_series", t.chapters.size() > 1 ? "1" : "0",
                    "epoch_time_count_down", String.valueOf(live[0])));
        }
        return items;
    }

    private static Bookmark lastBookmark(Call c, Title t) throws Fail {
        if (c.profile == null) return null;
        Bookmark last = null;
        for (Bookmark b : State.of(c.state.bookmarks, c.owner()).values()) {
            if (b.itemId.equals(t.id) && (last == null || b.updated > last.updated)) last = b;
        }
        return last;
    }

    private static Map<String, Object> found(Call c, List<Title> titles, int index, int size) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Title t : J.page(titles, index, size)) {
            items.add(J.obj("id", t.id, "menu_id", t.menuId, "title", t.title, "category", t.category,
                    "image", image(c, t), "is_series", t.chapters.size() > 1 ? "1" : "0", "model_id", t.type));
        }
        return J.obj("count", titles.size(), "items", items);
    }

    private static boolean marked(Call c, Map<String, java.util.LinkedHashMap<String, Long>> store) throws Fail {
        return State.of(store, c.owner()).containsKey(c.param("menu_id") + "/" + c.param("item_id"));
    }

    private static Object mark(Call c, Map<String, java.util.LinkedHashMap<String, Long>> store, boolean add) throws Fail {
        Title t = find(c.state, c.param("menu_id"), c.param("item_id"));
        java.util.LinkedHashMap<String, Long> marks = State.of(store, c.owner());
        String key = t.menuId + "/" + t.id;
        if (add) {
            marks.remove(key);
            marks.put(key, System.currentTimeMillis());
        } else if (marks.remove(key) == null) {
            throw new Fail(0, "The title is not in the list");
        }
        return null;
    }

    private static List<Map<String, Object>> chapters(Call c, Title t, boolean withLinks) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Chapter ch : t.chapters) {
            String stream = c.base() + "stream/" + t.id + "/" + ch.id;
            list.add(J.obj("id", ch.id, "name", ch.name, "num", String.valueOf(list.size() + 1), "image", image(c, t), "duration", String.valueOf(ch.minutes * 60),
                    "src", withLinks ? stream + "/index.m3u8" : "", "vtt", stream + "/thumbs.vtt",
                    "is_d2g", t.downloadable ? "1" : "0", "profiles", profiles(ch), "credits", ch.credits));
        }
        return list;
    }

    /** A token for a stream folder's files, good for six hours (AppApi checks it). */
    private static String streamToken(State st, String stream) {
        long expires = System.currentTimeMillis() / 1000 + 6 * 3600;
        return Base64.getUrlEncoder().withoutPadding().encodeToString(
                State.hmac("HmacSHA256", st.secret, stream + expires)) + "." + expires;
    }

    /** The download qualities of an episode; both are the same segments (188 * 64 bytes per 10 s). */
    private static List<Map<String, Object>> profiles(Chapter ch) {
        String size = String.valueOf((ch.minutes * 60 + 9) / 10 * 188L * 64);
        return Arrays.asList(J.obj("resolution", "480p", "size", size), J.obj("resolution", "720p", "size", size));
    }

    private static List<Map<String, Object>> pairs(Title t, String field) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> vs = values(t, field);
        for (int i = 0; i < vs.size(); i++) list.add(J.obj("id", String.valueOf(i + 1), "name", vs.get(i)));
        return list;
    }

    private static Map<String, Object> placeholder(Call c, Title t) {
        return J.obj("image", image(c, t), "color_background", "#1F1F1F");
    }

    private static Object vod(Call c, Title t) throws Fail {
        Account a = c.account;
        Bookmark b = lastBookmark(c, t);
        String status = State.paidStatus(t, a);
        boolean favourite = c.profile != null && State.of(c.state.favourites, c.owner()).containsKey(t.menuId + "/" + t.id);
        boolean follow = c.profile != null && State.of(c.state.follows, c.owner()).containsKey(t.menuId + "/" + t.id);
        return J.obj("id", t.id, "title", t.title, "image", image(c, t), "is_favorite", favourite ? "1" : "0",
                "rating", t.rating, "is_trailer", t.trailer ? "1" : "0", "parental", t.parental, "genre", t.genre,
                "audio_id", b == null ? "0" : b.audioId, "sub_id", b == null ? "0" : b.subId, "director", t.director,
                "lead", t.lead, "last_chapter", b == null ? "" : b.chapterId, "local_type", t.country,
                "actors", pairs(t, "actor"), "chapters", chapters(c, t, !"1".equals(status)), "category", t.category,
                "type", t.type, "record_valid", "1", "total_chapter", String.valueOf(t.chapters.size()),
                "is_full_chapter", t.fullChapter ? "1" : "0", "audios", Arrays.asList("Original"), "status_follow", follow ? "1" : "0",
                "is_evaluate", "0", "categorys", pairs(t, "genre"), "placeholder", placeholder(c, t),
                "package", t.packageId, "status", status, "mpa", t.mpa, "show_logo_fpt", "0", "logos", new ArrayList<>());
    }

    private static Object sport(Call c, Title t) throws Fail {
        Bookmark b = lastBookmark(c, t);
        String status = State.paidStatus(t, c.account);
        List<Map<String, Object>> chapters = chapters(c, t, !"1".equals(status));
        Map<String, Object> last = chapters.isEmpty() ? null : chapters.get(chapters.size() - 1);
        return J.obj("id", t.id, "title", t.title, "image", image(c, t), "category", t.category,
                "total_chapter", String.valueOf(chapters.size()), "last_chapter", b == null ? "" : b.chapterId,
                "timebookmark", String.valueOf(b == null ? 0 : b.seconds), "src_last_chapter", last == null ? "" : last.get("src"),
                "vtt_last_chapter", last == null ? "" : last.get("vtt"), "chapters", chapters, "status", status,
                "lead", t.lead, "audios", Arrays.asList("Original"), "categorys", pairs(t, "genre"),
                "placeholder", placeholder(c, t), "record_valid", "1", "package", t.packageId, "show_logo_fpt", "0",
                "logos", new ArrayList<>());
    }

    private static Object event(Call c, Title t) {
        long[] live = liveTimes(c.state, t);
        long now = System.currentTimeMillis() / 1000;
        String status = State.paidStatus(t, c.account);
        boolean playable = !"1".equals(status) && live[0] <= now;
        String stream = c.base() + "stream/" + t.id + "/live";
        return J.obj("epoch_time_live", String.valueOf(live[0]), "epoch_end_time", String.valueOf(live[1]), "lead", t.lead,
                "id", t.id, "title", t.title, "image", image(c, t), "src", playable ? stream + "/index.m3u8" : "",
                "vtt", stream + "/thumbs.vtt", "placeholder", placeholder(c, t), "package", t.packageId, "status", status,
                "end_event_message", now >= live[1] ? "The event has ended" : "", "is_peer", false,
                "show_logo_fpt", "0", "logos", new ArrayList<>());
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
