package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the SDK's book server (the URLs of NetParameters; API replies in the BDWXResponse envelope
 * {"code":int,"result":json}) on 127.0.0.1. It keeps in memory the SDK accounts (bound at first login to the host
 * login's user id and secret key; a session is uid + token), coin and gift-coin balances (1 coin = 1 fen),
 * top-up orders, purchased chapters, auto-buy settings, sign-ins and collections, and serves the books, store
 * pages, plugins and fonts of stubs/server/catalogue.json. Codes besides 0: 10001 balance too small, 10002 log in
 * again, 1 bad request.
 */
public class BookServer extends JsonServer {

    public static final int PORT = 8083;
    public static final int NOT_ENOUGH = 10001;
    public static final int RELOGIN = 10002;

    private final JsonObject catalogue;
    private final Map<String, Book> books = new LinkedHashMap<>();
    private final Map<String, User> byHostUid = new HashMap<>();
    private final Map<String, User> byId = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Random random = new Random();

    static final class Book {
        String id;
        String name;
        String author;
        String category;
        String status;
        String intro;
        int heat;
        final List<String> titles = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        final List<Integer> prices = new ArrayList<>();
    }

    static final class User {
        String id;
        String key;
        String nick;
        String token;
        int coins;
        int gift;
        int signDays;
        LocalDate lastSign;
        /** "bookId:chapterIndex" */
        final Set<String> bought = new HashSet<>();
        final Map<String, Integer> autoBuy = new HashMap<>();
        final Set<String> collection = new LinkedHashSet<>();
        final List<String> money = new ArrayList<>();
        final List<String> tickets = new ArrayList<>();
        final List<String> consume = new ArrayList<>();
    }

    static final class Order {
        String id;
        User user;
        int fen;
        boolean paid;
    }

    public BookServer(int port) {
        super(port);
        File file = new File(System.getProperty("basedir", System.getProperty("user.dir")), "stubs/server/catalogue.json");
        try {
            catalogue = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("catalogue " + file, e);
        }
        for (JsonElement e : catalogue.getAsJsonArray("books")) {
            JsonObject o = e.getAsJsonObject();
            Book b = new Book();
            b.id = str(o, "id");
            b.name = str(o, "name");
            b.author = str(o, "author");
            b.category = str(o, "category");
            b.status = str(o, "status");
            b.intro = str(o, "intro");
            b.heat = o.get("heat").getAsInt();
            for (JsonElement c : o.getAsJsonArray("chapters")) {
                JsonObject ch = c.getAsJsonObject();
                b.titles.add(str(ch, "name"));
                b.texts.add(str(ch, "text"));
                b.prices.add(ch.has("price") ? ch.get("price").getAsInt() : 0);
            }
            books.put(b.id, b);
        }
    }

    // ---- for tests ----------------------------------------------------------------------------------------------

    /**
     * Adds coins to the account of a host user id or SDK user id (an account not logged in yet is made for the
     * host user id; its first login sets the key).
     */
    public synchronized void addCoins(String uid, int coins) {
        User user = user(uid);
        if (user == null) {
            user = newUser(uid, null);
        }
        user.coins += coins;
        user.money.add(now() + " 赠送 " + coins + "书币");
    }

    /** Coins of the account of a host or SDK user id, -1 without account. */
    public synchronized int coins(String uid) {
        User user = user(uid);
        return user == null ? -1 : user.coins;
    }

    /** Marks a top-up order paid (what the host payment's server would report): its fen become coins. */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null || order.paid) {
            return false;
        }
        order.paid = true;
        order.user.coins += order.fen;
        order.user.money.add(now() + " 充值 " + order.fen / 100.0 + "元 订单" + order.id + " +" + order.fen + "书币");
        return true;
    }

    /** Whether the account of a host or SDK user id owns a chapter (0-based) of a book (free ones too). */
    public synchronized boolean owns(String uid, String bookId, int chapterIndex) {
        User user = user(uid);
        Book b = books.get(bookId);
        return user != null && b != null && chapterIndex < b.prices.size() && owned(user, b, chapterIndex);
    }

    /** The auto-buy state (0 off, 1 on) the account keeps for a book. */
    public synchronized int autoBuy(String uid, String bookId) {
        User user = user(uid);
        return user == null ? 0 : user.autoBuy.getOrDefault(bookId, 0);
    }

    private User user(String uid) {
        return byHostUid.containsKey(uid) ? byHostUid.get(uid) : byId.get(uid);
    }

    private User newUser(String hostUid, String key) {
        User user = new User();
        user.id = String.valueOf(100001 + byId.size());
        user.key = key;
        user.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        byHostUid.put(hostUid, user);
        byId.put(user.id, user);
        return user;
    }

    // ---- API ----------------------------------------------------------------------------------------------------

    @Override
    protected synchronized Object handle(String path, Map<String, String> q, JsonObject body) {
        User user = session(q);
        switch (path) {
            case "/api/account/login":
                return login(q);
            case "/api/store/tabs":
                return envelope(0, tabs());
            case "/api/plugin/list":
                return envelope(0, plugins(q));
            case "/api/book/chapters":
                return chapters(user, q);
            case "/api/book/read":
                return read(user, q);
            case "/recommend":
                return envelope(0, recommend(q.get("id")));
            case "/api/purchase/sale":
                return sale(user, q);
            default:
                break;
        }
        if (!path.startsWith("/api/")) {
            return null;
        }
        if (user == null) {
            return envelope(RELOGIN, message("请重新登录"));
        }
        switch (path) {
            case "/api/user/info":
                return envelope(0, userInfo(user));
            case "/api/user/sign":
                return sign(user);
            case "/api/order/create":
                return createOrder(user, q);
            case "/api/purchase/price":
                return purchase(user, q, false);
            case "/api/purchase/buy":
                return purchase(user, q, true);
            case "/api/purchase/book":
                return buyBook(user, q);
            case "/api/purchase/autobuy":
                return autoBuyState(user, q);
            case "/api/purchase/autobuy/set":
                return setAutoBuy(user, q);
            default:
                return null;
        }
    }

    private Object login(Map<String, String> q) {
        String uid = q.getOrDefault("uid", "");
        String key = q.getOrDefault("key", "");
        if (uid.isEmpty() || key.isEmpty()) {
            return envelope(1, message("缺少账号"));
        }
        User user = byHostUid.get(uid);
        if (user == null) {
            user = newUser(uid, key);
        } else if (user.key == null) {
            user.key = key;
        } else if (!user.key.equals(key)) {
            return envelope(2, message("账号验证失败"));
        }
        String nick = q.getOrDefault("nick", "");
        user.nick = !nick.isEmpty() ? nick : user.nick != null ? user.nick : "书友" + user.id;
        JsonObject r = new JsonObject();
        r.addProperty("userId", user.id);
        r.addProperty("userName", user.nick);
        r.addProperty("headImg", "");
        r.addProperty("coins", user.coins);
        r.addProperty("coupons", user.gift);
        r.addProperty("consumeCount", user.consume.size());
        r.addProperty("collectionCount", user.collection.size());
        r.addProperty("token", user.token);
        return envelope(0, r);
    }

    private User session(Map<String, String> q) {
        User user = byId.get(q.getOrDefault("uid", ""));
        return user != null && user.token.equals(q.get("token")) ? user : null;
    }

    private JsonObject userInfo(User user) {
        JsonObject r = new JsonObject();
        r.addProperty("signIn", LocalDate.now().equals(user.lastSign) ? 1 : 0);
        r.addProperty("userHeadImg", "");
        r.addProperty("sex", 0);
        r.addProperty("userTotalCoin", user.coins);
        r.addProperty("userTotalGiftCoin", user.gift);
        return r;
    }

    /** One sign-in a day; the gift grows with the days in a row (10 per day, at most 70). */
    private Object sign(User user) {
        LocalDate today = LocalDate.now();
        int reward = 0;
        if (!today.equals(user.lastSign)) {
            user.signDays = today.minusDays(1).equals(user.lastSign) ? user.signDays + 1 : 1;
            user.lastSign = today;
            reward = Math.min(user.signDays, 7) * 10;
            user.gift += reward;
            user.tickets.add(now() + " 签到第" + user.signDays + "天 +" + reward + "赠币");
        }
        JsonObject r = message(reward > 0 ? "签到成功" : "今天已签到");
        r.addProperty("signIn", 1);
        r.addProperty("reward", reward);
        r.addProperty("days", user.signDays);
        return envelope(0, r);
    }

    private JsonObject tabs() {
        JsonArray items = new JsonArray();
        String[][] tabs = {{"精选", "store/featured"}, {"排行", "store/rank"}, {"分类", "store/category"}};
        for (String[] t : tabs) {
            JsonObject item = new JsonObject();
            item.addProperty("name", t[0]);
            item.addProperty("url", base() + t[1]);
            items.add(item);
        }
        JsonObject r = new JsonObject();
        r.add("items", items);
        return r;
    }

    /** type 0: the plugin center (PDF), type 2: fonts. */
    private JsonObject plugins(Map<String, String> q) {
        boolean fonts = "2".equals(q.get("type"));
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray(fonts ? "fonts" : "plugins")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("downloadUrl", base() + "file/" + (fonts ? "font/" : "plugin/") + str(p, "packageName") + ".zip");
            p.addProperty("posterUrl", "");
            p.remove("file");
            list.add(p);
        }
        JsonObject r = new JsonObject();
        r.add("dataList", page(list, q));
        return r;
    }

    private static JsonArray page(JsonArray list, Map<String, String> q) {
        int size = Math.max(1, num(q.get("size"), 20));
        int first = (Math.max(1, num(q.get("page"), 1)) - 1) * size;
        JsonArray r = new JsonArray();
        for (int i = first; i < Math.min(list.size(), first + size); i++) {
            r.add(list.get(i));
        }
        return r;
    }

    private Object chapters(User user, Map<String, String> q) {
        Book b = books.get(q.get("book_id"));
        if (b == null) {
            return envelope(1, message("书籍不存在"));
        }
        int size = Math.max(1, num(q.get("size"), 20));
        int count = b.titles.size();
        int pages = (count + size - 1) / size;
        int index = Math.min(Math.max(1, num(q.get("page"), 1)), pages);
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(count, index * size); i++) {
            JsonObject c = new JsonObject();
            c.addProperty("chapter_id", chapterId(b, i));
            c.addProperty("chapter_name", b.titles.get(i));
            c.addProperty("chapter_size", b.texts.get(i).length());
            c.addProperty("novel_bkid_crid", b.id + "_" + chapterId(b, i));
            c.addProperty("txt_url", base() + "file/chapter/" + b.id + "/" + (i + 1) + ".txt"
                    + (b.prices.get(i) > 0 && user != null ? "?uid=" + user.id + "&token=" + user.token : ""));
            c.addProperty("coin", b.prices.get(i));
            c.addProperty("license", 1);
            list.add(c);
        }
        JsonObject info = new JsonObject();
        info.addProperty("recordnum", count);
        info.addProperty("pagesize", size);
        info.addProperty("pageindex", index);
        info.addProperty("pagenum", pages);
        JsonObject r = new JsonObject();
        r.addProperty("caption", b.name);
        r.add("pageinfo", info);
        r.add("pageList", list);
        return envelope(0, r);
    }

    /**
     * A chapter for the reader: content when it is free or owned; a paid one is bought here with buy=1, or by
     * itself while the book's auto-buy is on and the balance is enough.
     */
    private Object read(User user, Map<String, String> q) {
        Book b = books.get(q.get("id"));
        int index = num(q.get("chapterindex"), 0);
        if (b == null || index < 0 || index >= b.titles.size()) {
            return envelope(1, message("章节不存在"));
        }
        int price = b.prices.get(index);
        boolean readable = user != null ? owned(user, b, index) : price == 0;
        if (!readable && "1".equals(q.get("buy"))) {
            if (user == null) {
                return envelope(RELOGIN, message("请重新登录"));
            }
            if (!charge(user, b, List.of(index), price)) {
                return notEnough(user, price);
            }
            readable = true;
        } else if (!readable && user != null && user.autoBuy.getOrDefault(b.id, 0) == 1) {
            readable = charge(user, b, List.of(index), price);
        }
        JsonObject r = new JsonObject();
        r.addProperty("bookId", b.id);
        r.addProperty("bookName", b.name);
        r.addProperty("chapterIndex", index);
        r.addProperty("chapterName", b.titles.get(index));
        r.addProperty("chapterCount", b.titles.size());
        r.addProperty("autoBuy", user != null && user.autoBuy.getOrDefault(b.id, 0) == 1);
        r.addProperty("price", String.valueOf(price));
        if (readable) {
            r.addProperty("content", b.texts.get(index));
        }
        return envelope(0, r);
    }

    private JsonArray recommend(String bookId) {
        Book current = books.get(bookId);
        JsonArray list = new JsonArray();
        for (Book b : books.values()) {
            if (b == current) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("author", b.author);
            r.addProperty("bookname", b.name);
            r.addProperty("bookid", b.id);
            r.addProperty("restypecaption", "5");
            r.addProperty("introduction", b.intro);
            r.addProperty("imgurl", base() + "file/cover/" + b.id + ".png");
            r.addProperty("readOnlineHref", readOnline(b));
            // same category first
            if (current != null && b.category.equals(current.category)) {
                JsonArray sorted = new JsonArray();
                sorted.add(r);
                sorted.addAll(list);
                list = sorted;
            } else {
                list.add(r);
            }
        }
        return list;
    }

    /** Batch offers of a book from a chapter (chapter_id empty: from the start) for the reader's account. */
    private Object sale(User user, Map<String, String> q) {
        Book b = books.get(q.get("book_id"));
        if (b == null) {
            return envelope(1, message("书籍不存在"));
        }
        int from = indexOf(b, q.get("chapter_id"));
        int surplus = unbought(user, b, from, -1).size();
        JsonArray panda = new JsonArray();
        JsonArray custom = new JsonArray();
        if (surplus > 0) {
            for (JsonElement e : catalogue.getAsJsonArray("sales")) {
                JsonObject s = e.getAsJsonObject();
                int count = s.get("count").getAsInt();
                if (count <= surplus) {
                    panda.add(saleInfo(user, b, from, String.valueOf(count), str(s, "name"), count, str(s, "discount"), surplus));
                }
            }
            panda.add(saleInfo(user, b, from, "all", "剩余全部", surplus, "-1", surplus));
            custom.add(saleInfo(user, b, from, "custom", "自定义章数", surplus, "-1", surplus));
        }
        JsonObject r = new JsonObject();
        r.addProperty("Status", 0);
        r.add("PandaMulityWMLInfoList", panda);
        r.add("CustomMulityWMLInfoList", custom);
        return envelope(0, r);
    }

    private JsonObject saleInfo(User user, Book b, int from, String kind, String name, int count, String discount, int surplus) {
        String id = b.id + "_" + kind;
        int price = unbought(user, b, from, count).stream().mapToInt(b.prices::get).sum() * percent(kind) / 100;
        JsonObject s = new JsonObject();
        s.addProperty("AutoID", id);
        s.addProperty("Name", name);
        s.addProperty("Value", count);
        s.addProperty("Discount", discount);
        s.addProperty("Href", "ndaction:download(" + b.id + "," + enc(b.name) + "," + price + "," + base()
                + "api/purchase/buy?sale_id=" + id + "&count=" + count + "," + b.id + ")");
        s.addProperty("SurplusChpCount", surplus);
        return s;
    }

    private int percent(String kind) {
        for (JsonElement e : catalogue.getAsJsonArray("sales")) {
            if (kind.equals(e.getAsJsonObject().get("count").getAsString())) {
                return e.getAsJsonObject().get("percent").getAsInt();
            }
        }
        return 100;
    }

    /**
     * Prices or buys paid chapters not owned yet. Plain form: book_id, serial (1-based current chapter),
     * include_current, range ("all" or a count). Discount form: sale_id (with count when buying).
     */
    private Object purchase(User user, Map<String, String> q, boolean buy) {
        String saleId = q.get("sale_id");
        String kind = "plain";
        String bookId = q.get("book_id");
        int count = -1;
        if (saleId != null) {
            int cut = saleId.lastIndexOf('_');
            bookId = cut > 0 ? saleId.substring(0, cut) : "";
            kind = cut > 0 ? saleId.substring(cut + 1) : "";
            count = num(q.get("count"), num(kind, -1));
        } else if (!"all".equals(q.getOrDefault("range", "all"))) {
            count = num(q.get("range"), -1);
        }
        Book b = books.get(bookId);
        if (b == null) {
            return envelope(1, message("书籍不存在"));
        }
        int from = 0;
        if (q.containsKey("serial")) {
            from = Math.max(0, num(q.get("serial"), 1) - ("1".equals(q.get("include_current")) ? 1 : 0));
        }
        List<Integer> chapters = unbought(user, b, from, count);
        int original = chapters.stream().mapToInt(b.prices::get).sum();
        int price = original * percent(kind) / 100;
        if (buy && !chapters.isEmpty() && !charge(user, b, chapters, price)) {
            return notEnough(user, price);
        }
        JsonObject r = balance(user, price);
        r.addProperty("msg", buy ? (chapters.isEmpty() ? "已购买，无需重复购买" : "购买成功，共" + chapters.size() + "章，花费" + price + "书币")
                : "购买" + chapters.size() + "章需" + price + "书币");
        r.addProperty("chapterCount", chapters.size());
        r.addProperty("originalPrice", original);
        r.addProperty("priceInfo", "共" + chapters.size() + "章，原价" + original + "书币，现价" + price + "书币");
        r.addProperty("tip", buy ? "开始下载已购章节" : "");
        JsonObject map = new JsonObject();
        for (int i : chapters) {
            map.addProperty(chapterId(b, i), String.valueOf(b.prices.get(i) * percent(kind) / 100));
        }
        r.add("chapters", map);
        r.add("args", new JsonArray());
        if (buy) {
            r.addProperty("downloadUrl", bookUrl(user, b));
            r.addProperty("type", 5);
        }
        return envelope(0, r);
    }

    /** The whole book (its paid chapters not owned yet); asking again after paying charges nothing. */
    private Object buyBook(User user, Map<String, String> q) {
        Book b = books.get(q.get("book_id"));
        if (b == null) {
            return envelope(1, message("书籍不存在"));
        }
        List<Integer> chapters = unbought(user, b, 0, -1);
        int price = chapters.stream().mapToInt(b.prices::get).sum();
        if (!chapters.isEmpty() && !charge(user, b, chapters, price)) {
            return notEnough(user, price);
        }
        JsonObject r = balance(user, price);
        r.addProperty("msg", chapters.isEmpty() ? "已购买《" + b.name + "》" : "购买成功，花费" + price + "书币");
        r.addProperty("downloadUrl", bookUrl(user, b));
        r.addProperty("type", 5);
        return envelope(0, r);
    }

    private Object autoBuyState(User user, Map<String, String> q) {
        Book b = books.get(q.get("id"));
        if (b == null) {
            return envelope(1, message("书籍不存在"));
        }
        boolean paid = b.prices.stream().anyMatch(p -> p > 0);
        JsonObject info = new JsonObject();
        info.addProperty("AutoID", b.id + "_auto");
        info.addProperty("Name", "自动购买下一章");
        info.addProperty("Value", 1);
        info.addProperty("Discount", "-1");
        info.addProperty("Href", "");
        info.addProperty("SurplusChpCount", unbought(user, b, 0, -1).size());
        JsonArray list = new JsonArray();
        list.add(info);
        JsonObject r = new JsonObject();
        r.addProperty("Status", paid ? user.autoBuy.getOrDefault(b.id, 0) : 2);
        r.add("PandaMulityWMLInfoList", list);
        return envelope(0, r);
    }

    private Object setAutoBuy(User user, Map<String, String> q) {
        String state = q.get("statetype");
        if (!books.containsKey(q.get("id")) || !("0".equals(state) || "1".equals(state))) {
            return envelope(1, message("参数错误"));
        }
        user.autoBuy.put(q.get("id"), Integer.parseInt(state));
        return envelope(0, message("设置成功"));
    }

    /** A top-up order of price 元; it adds its fen as coins once marked paid. */
    private Object createOrder(User user, Map<String, String> q) {
        int fen;
        try {
            fen = Math.round(Float.parseFloat(q.getOrDefault("price", "")) * 100);
        } catch (NumberFormatException e) {
            fen = 0;
        }
        if (fen <= 0) {
            return envelope(1, message("金额错误"));
        }
        Order order = new Order();
        order.id = "D" + (System.currentTimeMillis() % 100000000) + (orders.size() + 1);
        order.user = user;
        order.fen = fen;
        orders.put(order.id, order);
        JsonObject r = new JsonObject();
        r.addProperty("order_id", order.id);
        r.addProperty("order_name", "充值" + fen + "书币");
        r.addProperty("order_money", fen);
        return envelope(0, r);
    }

    // ---- purchases ----------------------------------------------------------------------------------------------

    private static boolean owned(User user, Book b, int index) {
        return b.prices.get(index) == 0 || user.bought.contains(b.id + ":" + index);
    }

    /** Paid chapters from index on that the user does not own, at most count of them (count < 0: all). */
    private static List<Integer> unbought(User user, Book b, int from, int count) {
        List<Integer> list = new ArrayList<>();
        for (int i = Math.max(0, from); i < b.prices.size() && (count < 0 || list.size() < count); i++) {
            if (b.prices.get(i) > 0 && (user == null || !owned(user, b, i))) {
                list.add(i);
            }
        }
        return list;
    }

    /** Takes gift coins first, then coins; false (nothing taken) when they do not reach the price. */
    private boolean charge(User user, Book b, List<Integer> chapters, int price) {
        if (user.coins + user.gift < price) {
            return false;
        }
        int fromGift = Math.min(user.gift, price);
        user.gift -= fromGift;
        user.coins -= price - fromGift;
        StringBuilder names = new StringBuilder();
        for (int i : chapters) {
            user.bought.add(b.id + ":" + i);
            names.append(names.length() == 0 ? "" : "、").append(b.titles.get(i));
        }
        user.consume.add(now() + " 《" + b.name + "》" + names + " -" + price + "书币");
        return true;
    }

    private Object notEnough(User user, int price) {
        JsonObject r = balance(user, price);
        int need = price - user.coins - user.gift;
        r.addProperty("msg", "余额不足，还差" + need + "书币");
        r.addProperty("needMoney", need);
        r.add("recharge", catalogue.getAsJsonArray("recharge").deepCopy());
        return envelope(NOT_ENOUGH, r);
    }

    private static JsonObject balance(User user, int price) {
        JsonObject r = new JsonObject();
        r.addProperty("price", price);
        r.addProperty("coinBalance", user.coins);
        r.addProperty("giftBalance", user.gift);
        return r;
    }

    // ---- files and pages ----------------------------------------------------------------------------------------

    @Override
    protected synchronized byte[] file(String path, Map<String, String> q) {
        User user = session(q);
        String[] part = path.substring(1).split("/");
        if (part.length == 4 && part[0].equals("file") && part[1].equals("chapter") && books.containsKey(part[2])) {
            Book b = books.get(part[2]);
            int index = num(part[3].replace(".txt", ""), 0) - 1;
            boolean readable = index >= 0 && index < b.titles.size()
                    && (b.prices.get(index) == 0 || user != null && owned(user, b, index));
            return readable ? utf8(b.titles.get(index) + "\n\n" + b.texts.get(index) + "\n") : null;
        }
        if (part.length == 4 && part[0].equals("file") && part[1].equals("book") && books.containsKey(part[2])) {
            Book b = books.get(part[2]);
            StringBuilder text = new StringBuilder(b.name + "\n作者：" + b.author + "\n\n");
            for (int i = 0; i < b.titles.size(); i++) {
                if (b.prices.get(i) == 0 || user != null && owned(user, b, i)) {
                    text.append(b.titles.get(i)).append("\n\n").append(b.texts.get(i)).append("\n\n");
                }
            }
            return utf8(text.toString());
        }
        if (part.length == 3 && part[0].equals("file") && (part[1].equals("plugin") || part[1].equals("font"))) {
            for (JsonElement e : catalogue.getAsJsonArray(part[1].equals("plugin") ? "plugins" : "fonts")) {
                if (part[2].equals(str(e.getAsJsonObject(), "packageName") + ".zip")) {
                    String name = str(e.getAsJsonObject(), "file");
                    return zip(name, name.endsWith(".ttf") ? fontBytes() : utf8("stand-in " + name));
                }
            }
            return null;
        }
        if (part.length == 3 && part[0].equals("file") && part[1].equals("cover") && books.containsKey(part[2].replace(".png", ""))) {
            return cover(part[2].replace(".png", ""));
        }
        switch (path) {
            case "/store/featured":
                return page("精选", user, bookList(user, ids(catalogue.getAsJsonArray("featured"))));
            case "/store/rank":
                return page("排行", user, rank(user));
            case "/store/category":
                return page("分类", user, category(user));
            case "/store/search":
                return page("搜索", user, search(user, q.getOrDefault("keyword", "")));
            case "/store/book":
                return books.containsKey(q.get("book_id")) ? page(books.get(q.get("book_id")).name, user,
                        bookPage(user, books.get(q.get("book_id")))) : null;
            case "/store/collect":
                if (user != null && books.containsKey(q.get("book_id"))) {
                    user.collection.add(q.get("book_id"));
                }
                return books.containsKey(q.get("book_id")) ? page("已收藏", user, (user == null ? "<p>请先登录</p>" : "<p>已加入收藏</p>")
                        + bookPage(user, books.get(q.get("book_id")))) : null;
            case "/user/money_history":
                return page("充值记录", user, history(user, user == null ? null : user.money)
                        + "<p><a href=\"ndaction:paypandacoin(1," + Base64.getEncoder().encodeToString(utf8("{\"money\":\"30\"}"))
                        + ")\">充值</a></p>");
            case "/user/ticket_history":
                return page("书券记录", user, history(user, user == null ? null : user.tickets));
            case "/user/consume_history":
                return page("消费记录", user, history(user, user == null ? null : user.consume));
            case "/user/collection":
                return page("我的收藏", user, user == null ? history(null, null) : bookList(user, new ArrayList<>(user.collection)));
            default:
                return null;
        }
    }

    @Override
    protected String contentType(String path) {
        if (path.startsWith("/store/") || path.startsWith("/user/")) {
            return "text/html; charset=utf-8";
        }
        if (path.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        }
        return path.endsWith(".png") ? "image/png" : super.contentType(path);
    }

    private byte[] page(String title, User user, String body) {
        String nav = "<p><a href=\"" + esc(link("store/featured", user)) + "\">精选</a> | <a href=\"" + esc(link("store/rank", user))
                + "\">排行</a> | <a href=\"" + esc(link("store/category", user)) + "\">分类</a> | <a href=\""
                + esc(link("store/search", user)) + "\">搜索</a> | <a href=\"ndaction:reload()\">刷新</a></p>";
        return utf8("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body>\n<h1>"
                + esc(title) + "</h1>\n" + nav + "\n" + body + "\n</body></html>\n");
    }

    private String bookList(User user, List<String> ids) {
        StringBuilder s = new StringBuilder("<ul>\n");
        for (String id : ids) {
            Book b = books.get(id);
            if (b != null) {
                s.append("<li><a href=\"").append(esc(link("store/book?book_id=" + b.id, user))).append("\">")
                        .append(esc(b.name)).append("</a> ").append(esc(b.author)).append(" [").append(esc(b.category))
                        .append("] ").append(esc(b.intro)).append(' ').append(links(user, b)).append("</li>\n");
            }
        }
        return s.append("</ul>").toString();
    }

    /** read online, and download (price 0: the file itself) or buy (price: the paid chapters not owned yet). */
    private String links(User user, Book b) {
        int price = unbought(user, b, 0, -1).stream().mapToInt(b.prices::get).sum();
        String url = price > 0 ? base() + "api/purchase/book?book_id=" + b.id : bookUrl(user, b);
        return "<a href=\"" + esc(readOnline(b)) + "\">在线阅读</a> <a href=\"" + esc("ndaction:download(" + b.id + ","
                + enc(b.name) + "," + price + "," + url + "," + b.id + ")") + "\">" + (price > 0 ? "购买下载（" + price + "书币）" : "下载")
                + "</a>";
    }

    private String rank(User user) {
        StringBuilder s = new StringBuilder();
        for (JsonElement e : catalogue.getAsJsonArray("ranks")) {
            JsonObject r = e.getAsJsonObject();
            List<String> ids;
            if (r.has("books")) {
                ids = ids(r.getAsJsonArray("books"));
            } else {
                ids = new ArrayList<>(books.keySet());
                ids.sort((x, y) -> books.get(y).heat - books.get(x).heat);
            }
            s.append("<h2>").append(esc(str(r, "name"))).append("</h2>\n").append(bookList(user, ids)).append('\n');
        }
        return s.toString();
    }

    private String category(User user) {
        StringBuilder s = new StringBuilder();
        for (JsonElement e : catalogue.getAsJsonArray("categories")) {
            List<String> ids = new ArrayList<>();
            for (Book b : books.values()) {
                if (b.category.equals(e.getAsString())) {
                    ids.add(b.id);
                }
            }
            s.append("<h2>").append(esc(e.getAsString())).append("</h2>\n").append(bookList(user, ids)).append('\n');
        }
        return s.toString();
    }

    private String search(User user, String keyword) {
        StringBuilder s = new StringBuilder("<form action=\"" + base() + "store/search\" method=\"get\"><input name=\"keyword\" value=\""
                + esc(keyword) + "\"><input type=\"submit\" value=\"搜索\"></form>\n");
        if (keyword.trim().isEmpty()) {
            return s.toString();
        }
        List<String> ids = new ArrayList<>();
        for (Book b : books.values()) {
            if (b.name.contains(keyword.trim()) || b.author.contains(keyword.trim())) {
                ids.add(b.id);
            }
        }
        return s.append(ids.isEmpty() ? "<p>没有找到“" + esc(keyword) + "”</p>" : bookList(user, ids)).toString();
    }

    private String bookPage(User user, Book b) {
        StringBuilder s = new StringBuilder("<p>作者：" + esc(b.author) + " 分类：" + esc(b.category) + " 状态：" + esc(b.status)
                + "</p>\n<p>" + esc(b.intro) + "</p>\n<p>" + links(user, b) + " <a href=\""
                + esc(link("store/collect?book_id=" + b.id, user)) + "\">收藏</a></p>\n<ol>\n");
        for (int i = 0; i < b.titles.size(); i++) {
            int price = b.prices.get(i);
            s.append("<li>").append(esc(b.titles.get(i))).append(price == 0 ? " 免费" : user != null && owned(user, b, i)
                    ? " 已购买" : " " + price + "书币").append("</li>\n");
        }
        return s.append("</ol>").toString();
    }

    private static String history(User user, List<String> rows) {
        if (user == null) {
            return "<p>请先登录</p>";
        }
        if (rows.isEmpty()) {
            return "<p>暂无记录</p>";
        }
        StringBuilder s = new StringBuilder("<ul>\n");
        for (int i = rows.size() - 1; i >= 0; i--) {
            s.append("<li>").append(esc(rows.get(i))).append("</li>\n");
        }
        return s.append("</ul>").toString();
    }

    /** an in-page link: the viewer's session goes along */
    private String link(String path, User user) {
        return base() + path + (user == null ? "" : (path.contains("?") ? "&" : "?") + "uid=" + user.id + "&token=" + user.token);
    }

    private String readOnline(Book b) {
        return "ndaction:readonline(" + base() + "api/book/read?id=" + b.id + ")";
    }

    /** the whole book as text (a paid book's file carries the session of the account that owns it) */
    private String bookUrl(User user, Book b) {
        boolean paid = b.prices.stream().anyMatch(p -> p > 0);
        return base() + "file/book/" + b.id + "/" + enc(b.name).replace("+", "%20") + ".txt"
                + (paid && user != null ? "?uid=" + user.id + "&token=" + user.token : "");
    }

    private static byte[] zip(String name, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry(name);
            entry.setTime(0); // the same file on every request
            zip.putNextEntry(entry);
            zip.write(data);
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** a font file of this machine, else stand-in bytes */
    private static byte[] fontBytes() {
        File dir = new File("/usr/share/fonts");
        List<File> todo = new ArrayList<>(List.of(dir));
        while (!todo.isEmpty()) {
            File f = todo.remove(0);
            File[] list = f.listFiles();
            if (list != null) {
                todo.addAll(List.of(list));
            } else if (f.getName().endsWith(".ttf")) {
                try {
                    return Files.readAllBytes(f.toPath());
                } catch (IOException e) {
                    break;
                }
            }
        }
        return utf8("stand-in font");
    }

    private static byte[] cover(String id) {
        BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(id.hashCode() % 10 / 10f, 0.4f, 0.8f);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 80; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- helpers ------------------------------------------------------------------------------------------------

    private String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private static String chapterId(Book b, int index) {
        return String.valueOf(Integer.parseInt(b.id) * 1000 + index + 1);
    }

    private static int indexOf(Book b, String chapterId) {
        for (int i = 0; i < b.titles.size(); i++) {
            if (chapterId(b, i).equals(chapterId)) {
                return i;
            }
        }
        return 0;
    }

    private static List<String> ids(JsonArray array) {
        List<String> ids = new ArrayList<>();
        array.forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static JsonObject envelope(int code, JsonElement result) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.add("result", result);
        return e;
    }

    private static JsonObject message(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("msg", msg);
        return r;
    }
}
