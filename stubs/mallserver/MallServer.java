// A small working replacement of the mall server that can't be had here: the app's /jk/index.php API over in-memory data loaded from seed.json.
package mallserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToLongFunction;

/**
 * Serves a JSON shopping API on the loopback interface, backed by seed.json held in memory, plus
 * two HTML pages and an image folder. The constructor loads the seed and regions.csv, indexes
 * stores, brands, categories, goods and specs by id, expands each user's seeded orders into full
 * order objects, and then starts the HttpServer. Each request to /jk/index.php goes through api,
 * which merges query and body parameters, works out a route and hands it to call. Protected user/
 * routes first turn the access token into the user object. Handlers change the shared JSON objects
 * in place (stock, sales, carts, orders, addresses, comments), and api is synchronized, so these
 * calls run one at a time. A handler rejects a request by throwing Fail, whose code and message
 * api puts in the reply.
 */
public class MallServer {
    /**
     * OK is the code of every successful reply and FAIL the code of ordinary rejections; api and
     * auth also use 40004 (unknown route), 50003 and 50004 (login) and 50000 (unexpected
     * exception).
     */
    private static final String OK = "10000", FAIL = "40000";
    /**
     * Routes that call lets through without an access token: sending a code, registering, logging
     * in and resetting a password.
     */
    private static final List<String> PUBLIC = Arrays.asList("user/sendVcode", "user/mobRegister", "user/login", "user/findPwd");
    /**
     * Accepted payment_id values. payUrl maps payment type n to entry n-1, so the order matters:
     * type "1" gives "10001" and type "3" gives "3".
     */
    private static final List<String> PAYMENTS = Arrays.asList("10001", "10002", "3");

    private final HttpServer server;
    private final Path dir;
    /**
     * Root of seed.json. Users, with their carts, orders, addresses and coupons, live inside it
     * and are changed in place.
     */
    private final JsonObject db;
    /**
     * goods and cates keep seed order, which cateList returns as is. tokens maps an access token
     * to the same user object that sits in db, so changes made through a token reach the stored
     * user.
     */
    private final Map<String, JsonObject> goods = new LinkedHashMap<>(), specs = new HashMap<>(), stores = new HashMap<>(),
            brands = new HashMap<>(), cates = new LinkedHashMap<>(), tokens = new HashMap<>();
    /**
     * Region code to {parent code, name}. A province's parent code is "0" (see checkRegion).
     */
    private final Map<String, String[]> regions = new HashMap<>();
    /**
     * Pending verification codes from sendVcode; register and findPwd remove the one they use.
     */
    private final List<JsonObject> sessions = new ArrayList<>();
    /**
     * All reviews, seeded and new, in the order they were added; commentsPage reverses them so the
     * newest come first.
     */
    private final JsonArray comments = new JsonArray();
    private final SecureRandom random = new SecureRandom();
    /**
     * One counter for every new id (cart rec_id, order id, order item rec_id, user id, address
     * id), pre-incremented, so the first id issued is 5001.
     */
    private int seq = 5000;

    /**
     * Unchecked, so it can be thrown from any handler depth and reach api, which reports code and
     * message in the JSON reply.
     */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private MallServer(int port) throws IOException {
        // Relative paths resolve against the working directory, so the server must start from the
        // folder that holds both stubs/ and src/.
        dir = Paths.get("stubs", "mallserver");
        db = JsonParser.parseString(Files.readString(dir.resolve("seed.json"))).getAsJsonObject();
        for (String line : Files.readAllLines(Paths.get("src", "main", "assets", "regions.csv"))) {
            // The split limit of 3 keeps any commas in the name inside f[2]. Lines with fewer than
            // three fields are skipped.
            String[] f = line.trim().split(",", 3);
            if (f.length == 3) regions.put(f[0], new String[]{f[1], f[2]});
        }
        for (JsonObject o : objs(db, "stores")) stores.put(s(o, "store_id"), o);
        for (JsonObject o : objs(db, "brands")) brands.put(s(o, "brand_id"), o);
        for (JsonObject o : objs(db, "categories")) cates.put(s(o, "cate_id"), o);
        for (JsonObject g : objs(db, "goods")) {
            goods.put(s(g, "goods_id"), g);
            for (JsonObject sp : objs(g, "specs")) {
                // The spec gets its goods_id copied in, so later code can get from a spec id to
                // its goods through specs alone.
                sp.addProperty("goods_id", s(g, "goods_id"));
                specs.put(s(sp, "spec_id"), sp);
            }
        }
        // Seeded orders hold only ids, store, consignee and items. makeOrder gives them the same
        // shape as orders placed through addOrder, and the seeded order_sn, time, status and
        // payment_id then overwrite the generated ones.
        for (JsonObject u : objs(db, "users")) {
            JsonArray orders = new JsonArray();
            for (JsonObject so : objs(u, "orders")) {
                // If the consignee id is unknown, address returns null and the consignee fields
                // come out empty, because s and regionName treat null as "".
                JsonObject o = makeOrder(s(so, "order_id"), stores.get(s(so, "store_id")), address(u, s(so, "consignee_uid")), objs(so, "items"));
                for (String k : new String[]{"order_sn", "order_time", "order_status", "payment_id"}) o.addProperty(k, s(so, k));
                if (so.has("delivery_info_list")) o.add("delivery_info_list", so.get("delivery_info_list"));
                for (JsonObject si : objs(so, "items")) {
                    if (!si.has("comment")) continue;
                    // This works because makeOrder keeps a seeded item's rec_id, so the seed and
                    // the built order use the same ids.
                    for (JsonObject it : objs(o, "order_item_list")) if (s(it, "rec_id").equals(s(si, "rec_id"))) it.addProperty("evaluation", "1");
                    // A seeded comment marks its item evaluated, joins the review list under the
                    // masked mobile, and marks the whole order evaluated.
                    comments.add(obj("goods_id", s(specs.get(s(si, "spec_id")), "goods_id"), "user_name", mask(u), "comment", s(si, "comment"), "type", s(si, "type"), "time", s(so, "order_time")));
                    o.addProperty("evaluation_status", "1");
                }
                orders.add(o);
            }
            // Replaces the compact seed orders with the expanded objects that the order handlers
            // work on.
            u.add("orders", orders);
        }
        // Binds only to the loopback address; a backlog of 0 lets the system pick its default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/jk/index.php", this::api);
        server.createContext("/img/", this::image);
        server.start();
    }

    /**
     * Port 0 makes the system pick a free port; getPort then reports the one actually bound.
     */
    public static MallServer start(int port) throws IOException {
        return new MallServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges still in progress.
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // Default port 8086; the first argument overrides it.
        MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("MallServer listening on http://127.0.0.1:" + s.getPort());
    }

    // ---- HTTP ----

    private synchronized void api(HttpExchange ex) throws IOException {
        // Query parameters are parsed first and body parameters second, so for a key present in
        // both, the body value wins.
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery(), path = "";
        // A query that starts with "/" carries the route as a path. For
        // "?/goods/getGoodsList&cate_id=3", path becomes "goods/getGoodsList" and "cate_id=3" is
        // left to be parsed as parameters.
        if (q != null && q.startsWith("/")) {
            int a = q.indexOf('&');
            path = decode(a < 0 ? q : q.substring(0, a)).substring(1);
            q = a < 0 ? null : q.substring(a + 1);
        }
        parse(q, p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        // app and act take precedence over the path form, e.g. app=user&act=login gives
        // "user/login". With act but no app, the route starts with "null/" and is rejected as
        // unknown.
        String route = p.containsKey("act") ? p.get("app") + "/" + p.get("act") : path;
        // These two routes return HTML instead of the JSON envelope; an unknown goods id gives
        // status 404.
        if (route.equals("goods/goodsDesc") || route.equals("goods/goodsComments")) {
            JsonObject g = goods.get(p.getOrDefault("goods_id", ""));
            String body = g == null ? "<p>商品不存在</p>" : route.endsWith("Desc") ? descPage(g) : commentsPage(g);
            send(ex, g == null ? 404 : 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + body + "</body></html>");
            return;
        }
        // Every reply carries code and msg; data is added only on success.
        JsonObject r = new JsonObject();
        try {
            JsonElement data = call(route, p);
            r.addProperty("code", OK);
            r.addProperty("msg", "成功");
            r.add("data", data);
        } catch (Fail f) {
            r.addProperty("code", f.code);
            r.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            r.addProperty("code", "50000");
            r.addProperty("msg", "服务器错误: " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(r));
    }

    private void image(HttpExchange ex) throws IOException {
        // The file name is whatever follows /img/ in the request path.
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        Path f = dir.resolve("img").resolve(name);
        // Names with a slash or any other character outside the allowed set, and names that are
        // not a regular file in the img folder, get 404.
        if (!name.matches("[A-Za-z0-9_.-]+") || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        // The content type is image/png for every file served.
        send(ex, 200, "image/png", Files.readAllBytes(f));
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // The length is known in advance, so the reply is sent with a fixed length. Closing the
        // body stream in the try block completes the exchange.
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /**
     * A null query does nothing. Pairs without "=" or with an empty key are dropped, and a later
     * duplicate key overwrites an earlier one: "a=1&b&a=2" gives only a=2.
     */
    private static void parse(String q, Map<String, String> p) {
        if (q == null) return;
        for (String kv : q.split("&")) {
            int e = kv.indexOf('=');
            if (e > 0) p.put(decode(kv.substring(0, e)), decode(kv.substring(e + 1)));
        }
    }

    private static String decode(String s) {
        // Decodes form encoding, so "+" becomes a space.
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private JsonElement call(String route, Map<String, String> p) {
        // auth runs before dispatch, so a missing or unknown token fails a protected route before
        // its handler runs. u is null for public and non-user routes, whose handlers do not use
        // it.
        JsonObject u = route.startsWith("user/") && !PUBLIC.contains(route) ? auth(p) : null;
        return switch (route) {
            case "goods/getIndexData" -> indexData();
            case "goods/getGoodsCateList" -> cateList();
            case "goods/getGoodsList" -> goodsList(p);
            case "goods/getGoodsDetail" -> goodsDetail(p);
            case "user/getCartList" -> cartList(u);
            case "user/addToCart" -> addToCart(u, p);
            case "user/updateCart" -> updateCart(u, p);
            case "user/dropCartGoods" -> dropCartGoods(u, p);
            case "user/addOrderRecord" -> addOrder(u, p);
            case "user/updatePayType" -> updatePayType(u, p);
            case "user/getPayUrl" -> payUrl(u, p);
            case "user/getOrderList" -> orderList(u, p);
            // The order detail is a copy without the delivery list (see out).
            case "user/getOrderDetail" -> out(order(u, p.get("order_id")));
            case "user/cancel_order" -> cancelOrder(u, p);
            case "user/order_refund" -> refund(order(u, p.get("order_id")), p.get("refund_reason"));
            // Confirming receipt is allowed only from status 30 and moves the order to 40.
            case "user/confirm_order" -> move(order(u, p.get("order_id")), "40", "确认收货", "30");
            case "user/evaluate" -> evaluate(u, p);
            case "user/getDeliveryInfo" -> deliveryInfo(u, p);
            case "user/getEujCouponOrders" -> coupons(u, p);
            case "user/sendVcode" -> sendVcode(p);
            case "user/mobRegister" -> register(p);
            case "user/login" -> login(p);
            case "user/findPwd" -> findPwd(p);
            case "user/logout" -> logout(p);
            case "user/getAddress" -> addressList(u);
            case "user/addAddress" -> addAddress(u, p);
            case "user/editAddress" -> editAddress(u, p);
            case "user/delAddress" -> delAddress(u, p);
            case "user/setDefaultAddress" -> setDefaultAddress(u, p);
            case "user/getSettlement" -> settlement(p);
            // The version object is returned from the seed unchanged.
            case "system/getVersion" -> db.get("version");
            default -> throw new Fail("40004", "未知的接口: " + route);
        };
    }

    private JsonObject auth(Map<String, String> p) {
        String t = p.getOrDefault("access_token", "");
        // The literal text "null" counts as no token, the same as an absent or empty one.
        if (t.isEmpty() || t.equals("null")) throw new Fail("50003", "请先登录");
        JsonObject u = tokens.get(t);
        // Tokens exist only in memory, so after a restart, logout or password reset, an old token
        // gets 50004.
        if (u == null) throw new Fail("50004", "登录已失效，请重新登录");
        return u;
    }

    // ---- goods ----

    private JsonElement indexData() {
        // The home page data comes from the seed's home object. The carousel passes through, brand
        // lists are built from id lists, and recommended categories are renamed to cate_name and
        // image.
        JsonObject h = db.getAsJsonObject("home"), d = new JsonObject();
        d.add("index_carousel_list", h.get("carousel"));
        d.add("index_brand_list", brandList(h, "index_brands", "image"));
        JsonArray rc = new JsonArray();
        for (JsonElement id : h.getAsJsonArray("index_recates")) {
            JsonObject c = cates.get(id.getAsString());
            rc.add(obj("cate_id", s(c, "cate_id"), "cate_name", s(c, "cate_title"), "image", s(c, "root_image")));
        }
        d.add("index_recate_list", rc);
        d.add("today_brand_list", brandList(h, "today_brands", "brand_recommend", "discount"));
        d.add("fav_brand_list", brandList(h, "fav_brands", "brand_ext_img", "brand_link", "discount"));
        return d;
    }

    /**
     * Each requested field is copied from the brand under the same name, except "discount", which
     * is computed. An unknown brand id leaves b null, so every field is "".
     */
    private JsonArray brandList(JsonObject home, String key, String... fields) {
        JsonArray a = new JsonArray();
        for (JsonElement id : home.getAsJsonArray(key)) {
            JsonObject b = brands.get(id.getAsString()), o = obj("brand_id", s(b, "brand_id"), "brand_name", s(b, "brand_name"));
            for (String f : fields) o.addProperty(f, f.equals("discount") ? brandDiscount(s(b, "brand_id")) : s(b, f));
            a.add(o);
        }
        return a;
    }

    /**
     * Finds the lowest discount among the brand's goods on sale, starting from 10 (no discount).
     * Goods at 8.5 and 7.2 give "7.2"; with no goods on sale the result is "10.0", since setScale
     * gives TEN one decimal place.
     */
    private String brandDiscount(String brandId) {
        BigDecimal min = BigDecimal.TEN;
        for (JsonObject g : goods.values()) {
            if (brandId.equals(s(g, "brand_id")) && onSale(g) && new BigDecimal(discount(g)).compareTo(min) < 0) min = new BigDecimal(discount(g));
        }
        return min.setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    private JsonElement cateList() {
        JsonArray a = new JsonArray();
        for (JsonObject c : cates.values()) a.add(obj("cate_id", s(c, "cate_id"), "cate_title", s(c, "cate_title"), "root_image", s(c, "root_image")));
        return obj("cate_list", a);
    }

    private JsonElement goodsList(Map<String, String> p) {
        // Filters are optional: an empty value means no filter. The keyword is matched
        // case-insensitively against the goods name followed by the brand name.
        String cate = p.getOrDefault("cate_id", ""), brand = p.getOrDefault("brand_id", ""), kw = p.getOrDefault("keyword", "").trim().toLowerCase();
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject g : goods.values()) {
            String name = (s(g, "goods_name") + " " + s(brands.get(s(g, "brand_id")), "brand_name")).toLowerCase();
            if (onSale(g) && (cate.isEmpty() || cate.equals(s(g, "cate_id"))) && (brand.isEmpty() || brand.equals(s(g, "brand_id")))
                    && (kw.isEmpty() || name.contains(kw))) r.add(g);
        }
        // order_by "1" sorts by sales, "2" by price in cents, and anything else by views. Views go
        // up on each goodsDetail call.
        ToLongFunction<JsonObject> key = switch (p.getOrDefault("order_by", "0")) {
            case "1" -> g -> g.get("sales").getAsLong();
            case "2" -> g -> cents(s(g, "price"));
            default -> g -> g.get("views").getAsLong();
        };
        Comparator<JsonObject> c = Comparator.comparingLong(key);
        // The order is descending unless asc is "1". Ties are broken by ascending goods_id in both
        // directions, because that comparison is added after reversed().
        if (!"1".equals(p.get("asc"))) c = c.reversed();
        r.sort(c.thenComparingLong(g -> Long.parseLong(s(g, "goods_id"))));
        JsonArray a = new JsonArray();
        for (JsonObject g : page(r, p)) {
            a.add(obj("goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "price", s(g, "price"), "refprice", s(g, "ref_price"),
                    "default_image", firstImage(g), "discount", discount(g)));
        }
        // An empty page is an error, both when nothing matches and when offset lies past the end
        // of a non-empty result.
        if (a.size() == 0) throw new Fail(FAIL, "没有找到相关商品");
        // total_count is the number of matches before paging, sent as a string.
        JsonObject d = obj("total_count", String.valueOf(r.size()));
        d.add("goods_list", a);
        return d;
    }

    private JsonElement goodsDetail(Map<String, String> p) {
        JsonObject g = goods.get(p.getOrDefault("goods_id", ""));
        if (g == null) throw new Fail(FAIL, "商品不存在");
        // Each detail request counts as a view and is written back into the goods object.
        g.addProperty("views", g.get("views").getAsLong() + 1);
        JsonObject b = brands.get(s(g, "brand_id")), st = stores.get(s(g, "store_id"));
        JsonObject o = obj("goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "price", s(g, "price"), "ref_price", s(g, "ref_price"),
                "discount", discount(g), "brand", s(b, "brand_name"), "brand_id", s(g, "brand_id"), "brand_logo", s(b, "image"),
                "source_addr", s(g, "source_addr"), "is_coupon", s(g, "is_coupon"), "state", s(g, "state"), "spec_name_1", s(g, "spec_name_1"),
                "default_spec", s(g, "default_spec"), "store_id", s(g, "store_id"));
        JsonArray images = new JsonArray(), sp = new JsonArray();
        for (JsonElement i : g.getAsJsonArray("images")) images.add(obj("image_url", i.getAsString()));
        int total = 0;
        for (JsonObject x : objs(g, "specs")) {
            sp.add(obj("spec_id", s(x, "spec_id"), "spec_1", s(x, "spec_1"), "stock", s(x, "stock")));
            total += x.get("stock").getAsInt();
        }
        // Fields starting with an underscore carry the per-spec stock and its total, e.g. stocks 3
        // and 4 give "7".
        o.addProperty("_specsTotalStock", String.valueOf(total));
        o.add("_images", images);
        o.add("_specs", sp);
        JsonObject d = new JsonObject();
        d.add("goods", o);
        d.add("store", obj("store_id", s(st, "store_id"), "store_name", s(st, "store_name")));
        return d;
    }

    private String descPage(JsonObject g) {
        StringBuilder b = new StringBuilder("<h3>" + esc(s(g, "goods_name")) + "</h3><p>" + esc(s(g, "desc")) + "</p>");
        for (JsonElement i : g.getAsJsonArray("images")) b.append("<img style=\"width:100%\" src=\"").append(URI.create(i.getAsString()).getPath()).append("\">");
        return b.toString();
    }

    private String commentsPage(JsonObject g) {
        List<JsonObject> list = new ArrayList<>();
        // Inserting at index 0 reverses the list, so the latest review comes first.
        for (JsonElement e : comments) if (s(e.getAsJsonObject(), "goods_id").equals(s(g, "goods_id"))) list.add(0, e.getAsJsonObject());
        StringBuilder b = new StringBuilder("<h3>商品评价（" + list.size() + "）</h3>");
        if (list.isEmpty()) b.append("<p>暂无评价</p>");
        for (JsonObject c : list) {
            // Type "2" and "3" get their own labels; any other value, including an empty one, gets
            // the type-1 label.
            String level = switch (s(c, "type")) { case "2" -> "中评"; case "3" -> "差评"; default -> "好评"; };
            b.append("<div class=\"comment\"><b>").append(esc(s(c, "user_name"))).append("</b> ").append(level).append(" <small>")
                    .append(esc(s(c, "time"))).append("</small><p>").append(esc(s(c, "comment"))).append("</p></div>");
        }
        return b.toString();
    }

    // ---- cart ----

    private JsonElement cartList(JsonObject u) {
        // Cart lines are grouped by their goods' store. Stores appear in the order their first
        // line appears in the cart.
        Map<String, JsonArray> byStore = new LinkedHashMap<>();
        for (JsonObject l : objs(u, "cart")) {
            JsonObject sp = specs.get(s(l, "spec_id")), g = goods.get(s(sp, "goods_id"));
            byStore.computeIfAbsent(s(g, "store_id"), k -> new JsonArray()).add(obj("rec_id", s(l, "rec_id"), "spec_id", s(sp, "spec_id"),
                    "goods_id", s(g, "goods_id"), "store_id", s(g, "store_id"), "goods_name", s(g, "goods_name"), "goods_image", firstImage(g),
                    "price", s(g, "price"), "ref_price", s(g, "ref_price"), "quantity", s(l, "quantity"), "specification", specText(g, sp)));
        }
        JsonArray a = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byStore.entrySet()) {
            JsonObject st = obj("store_id", e.getKey(), "store_name", s(stores.get(e.getKey()), "store_name"));
            st.add("goods", e.getValue());
            a.add(st);
        }
        return obj("cart_list", a);
    }

    private JsonElement addToCart(JsonObject u, Map<String, String> p) {
        JsonObject sp = spec(p), line = cartLine(u, s(sp, "spec_id"));
        // Adding a spec already in the cart raises that line's quantity, and stock is checked
        // against the new total: with stock 5 and 3 in the cart, adding 3 gives 6 and is refused.
        int q = quantity(p), total = q + (line == null ? 0 : line.get("quantity").getAsInt());
        checkStock(sp, total);
        if (line == null) arr(u, "cart").add(obj("rec_id", String.valueOf(++seq), "spec_id", s(sp, "spec_id"), "quantity", String.valueOf(total)));
        else line.addProperty("quantity", String.valueOf(total));
        return new JsonObject();
    }

    private JsonElement updateCart(JsonObject u, Map<String, String> p) {
        JsonObject sp = spec(p), line = cartLine(u, s(sp, "spec_id"));
        if (line == null) throw new Fail(FAIL, "购物车中没有该商品");
        int q = quantity(p);
        // Unlike addToCart, this sets the quantity instead of adding to it, and checks stock
        // against the new value.
        checkStock(sp, q);
        line.addProperty("quantity", String.valueOf(q));
        return new JsonObject();
    }

    private JsonElement dropCartGoods(JsonObject u, Map<String, String> p) {
        // rec_id is a comma-separated list. Every id is resolved before any line is removed, so
        // one unknown id removes nothing.
        List<JsonObject> lines = cartLines(u, p.getOrDefault("rec_id", ""));
        for (JsonObject l : lines) arr(u, "cart").remove(l);
        return new JsonObject();
    }

    private List<JsonObject> cartLines(JsonObject u, String ids) {
        List<JsonObject> r = new ArrayList<>();
        // Blank entries such as the middle of "5001,,5002" are skipped. If nothing remains, the
        // request fails.
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) continue;
            JsonObject found = null;
            for (JsonObject l : objs(u, "cart")) if (s(l, "rec_id").equals(id.trim())) found = l;
            if (found == null) throw new Fail(FAIL, "购物车中没有该商品");
            r.add(found);
        }
        if (r.isEmpty()) throw new Fail(FAIL, "请选择商品");
        return r;
    }

    private JsonObject cartLine(JsonObject u, String specId) {
        // At most one line per spec exists, because addToCart merges quantities into an existing
        // line.
        for (JsonObject l : objs(u, "cart")) if (s(l, "spec_id").equals(specId)) return l;
        return null;
    }

    private JsonObject spec(Map<String, String> p) {
        JsonObject sp = specs.get(p.getOrDefault("spec_id", ""));
        if (sp == null) throw new Fail(FAIL, "商品规格不存在");
        // A spec whose goods are off sale or missing is refused just like an unknown spec.
        if (!onSale(goods.get(s(sp, "goods_id")))) throw new Fail(FAIL, "商品已下架");
        return sp;
    }

    private static int quantity(Map<String, String> p) {
        // A missing or non-numeric quantity fails inside num; zero or a negative number fails
        // here.
        int q = num(p, "quantity");
        if (q < 1) throw new Fail(FAIL, "购买数量不正确");
        return q;
    }

    private static void checkStock(JsonObject sp, int q) {
        // Compares with the current stock only; nothing is reserved until addOrder takes stock
        // through stock().
        if (q > sp.get("stock").getAsInt()) throw new Fail(FAIL, "库存不足");
    }

    // ---- orders ----

    private JsonObject makeOrder(String id, JsonObject store, JsonObject addr, List<JsonObject> lines) {
        // order_uid repeats order_id. order_sn is "M", today's date as yyyyMMdd, then the id. A
        // new order starts at status 10, unpaid and not refunded or evaluated.
        JsonObject o = obj("order_id", id, "order_uid", id, "order_sn", "M" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id,
                "order_time", now(), "order_status", "10", "refund_status", "0", "evaluation_status", "0", "payment_id", "",
                "store_id", s(store, "store_id"), "seller_name", s(store, "store_name"));
        JsonArray items = new JsonArray();
        long total = 0;
        for (JsonObject l : lines) {
            JsonObject sp = specs.get(s(l, "spec_id")), g = goods.get(s(sp, "goods_id"));
            int q = l.get("quantity").getAsInt();
            // Totals are summed in cents to avoid rounding errors: 2 × "19.90" is 3980, which
            // money turns into "39.80".
            total += cents(s(g, "price")) * q;
            // A line's own rec_id is kept (seeded orders). Lines from addOrder carry none, so
            // their items get fresh ids distinct from the cart's.
            items.add(obj("rec_id", l.has("rec_id") ? s(l, "rec_id") : String.valueOf(++seq), "order_id", id, "goods_id", s(g, "goods_id"),
                    "spec_id", s(sp, "spec_id"), "goods_name", s(g, "goods_name"), "goods_image", firstImage(g), "specification", specText(g, sp),
                    "quantity", String.valueOf(q), "price", s(g, "price"), "evaluation", "0"));
        }
        // There is no delivery fee, so total_price and total_amount are always equal.
        o.addProperty("delivery_fee", "0");
        o.addProperty("total_price", money(total));
        o.addProperty("total_amount", money(total));
        // The consignee is copied into the order, so later edits or deletion of the address do not
        // change existing orders.
        JsonObject c = obj("consignee_uid", s(addr, "consignee_uid"), "consignee", s(addr, "consignee"), "mobile", s(addr, "mobile"),
                "region_name", regionName(addr), "address", s(addr, "address"));
        o.add("consignee", c);
        o.add("order_item_list", items);
        o.add("delivery_info_list", new JsonArray());
        return o;
    }

    private JsonElement addOrder(JsonObject u, Map<String, String> p) {
        JsonObject addr = address(u, p.getOrDefault("consignee_uid", ""));
        if (addr == null) throw new Fail(FAIL, "请选择收货地址");
        String type = p.getOrDefault("type", "");
        List<JsonObject> cart = new ArrayList<>(), lines = new ArrayList<>();
        // Type "1" orders the cart lines listed in rec_id, type "2" buys one spec directly with
        // spec_id and quantity, and any other type is refused.
        if (type.equals("1")) {
            cart = cartLines(u, p.getOrDefault("rec_id", ""));
            for (JsonObject l : cart) lines.add(obj("spec_id", s(l, "spec_id"), "quantity", s(l, "quantity")));
        } else if (type.equals("2")) {
            lines.add(obj("spec_id", s(spec(p), "spec_id"), "quantity", String.valueOf(quantity(p))));
        } else {
            throw new Fail(FAIL, "下单类型不正确");
        }
        String storeId = null;
        for (JsonObject l : lines) {
            // Each line is checked again here, because a cart line's stock and sale state may have
            // changed since it was added. All lines must come from one store.
            JsonObject sp = spec(Map.of("spec_id", s(l, "spec_id")));
            checkStock(sp, l.get("quantity").getAsInt());
            String st = s(goods.get(s(sp, "goods_id")), "store_id");
            if (storeId != null && !storeId.equals(st)) throw new Fail(FAIL, "请按店铺分别结算");
            storeId = st;
        }
        String given = p.getOrDefault("store_id", "");
        // A given store_id must match the goods' store; an empty value or the text "null" skips
        // this check.
        if (!given.isEmpty() && !given.equals("null") && !given.equals(storeId)) throw new Fail(FAIL, "店铺与商品不符");
        JsonObject o = makeOrder(String.valueOf(++seq), stores.get(storeId), addr, lines);
        // payment_id is recorded only when it is one of the accepted values; otherwise it stays
        // empty until updatePayType or payUrl.
        if (PAYMENTS.contains(p.getOrDefault("payment_id", ""))) o.addProperty("payment_id", p.get("payment_id"));
        // Stock is taken and sales raised before the ordered cart lines are removed. Everything
        // that could fail has been checked above, so no partial order remains.
        stock(o, -1);
        for (JsonObject l : cart) arr(u, "cart").remove(l);
        arr(u, "orders").add(o);
        JsonObject d = new JsonObject();
        d.add("order_info", obj("order_id", s(o, "order_id")));
        return d;
    }

    private void stock(JsonObject o, int sign) {
        for (JsonObject it : objs(o, "order_item_list")) {
            JsonObject sp = specs.get(s(it, "spec_id")), g = goods.get(s(sp, "goods_id"));
            // sign is -1 when an order is placed and 1 when it is cancelled. With quantity 2 and
            // sign -1, q is -2: stock falls by 2 and sales rise by 2. On cancel, sales are floored
            // at 0.
            int q = it.get("quantity").getAsInt() * sign;
            sp.addProperty("stock", sp.get("stock").getAsInt() + q);
            g.addProperty("sales", Math.max(0, g.get("sales").getAsInt() - q));
        }
    }

    private JsonObject order(JsonObject u, String id) {
        // Only the caller's own orders are searched, so another user's id, or a missing one, gives
        // "not found".
        for (JsonObject o : objs(u, "orders")) if (s(o, "order_id").equals(id)) return o;
        throw new Fail(FAIL, "订单不存在");
    }

    private static JsonObject out(JsonObject o) {
        // Deep copy without the delivery list, which only getDeliveryInfo returns; the stored
        // order keeps its list.
        JsonObject c = o.deepCopy();
        c.remove("delivery_info_list");
        return c;
    }

    private JsonElement updatePayType(JsonObject u, Map<String, String> p) {
        JsonObject o = order(u, p.get("order_id"));
        // The payment method can be changed only while the order is unpaid (status 10).
        if (!"10".equals(s(o, "order_status"))) throw new Fail(FAIL, "订单当前状态不能支付");
        if (!PAYMENTS.contains(p.getOrDefault("payment_id", ""))) throw new Fail(FAIL, "支付方式不正确");
        o.addProperty("payment_id", p.get("payment_id"));
        return new JsonObject();
    }

    private JsonElement payUrl(JsonObject u, Map<String, String> p) {
        JsonObject o = order(u, p.get("order_id")), pr = new JsonObject();
        if (!"10".equals(s(o, "order_status"))) throw new Fail(FAIL, "订单当前状态不能支付");
        String type = p.getOrDefault("type", ""), sn = s(o, "order_sn"), amount = s(o, "total_amount");
        // Type 1 returns one quoted key=value string signed with the MD5 of that string. Type 2
        // returns separate fields signed with the uppercased MD5 of their key-sorted string. Type
        // 3 returns a transaction number made of "UP", the order_sn and the amount in cents.
        if (type.equals("1")) {
            String subject = s(objs(o, "order_item_list").get(0), "goods_name");
            String a = "partner=\"2088000000000000\"&seller_id=\"pay@mall.example\"&out_trade_no=\"" + sn + "\"&subject=\"" + subject
                    + "\"&body=\"" + s(o, "seller_name") + "\"&total_fee=\"" + amount + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
            pr.addProperty("param", a + "&sign=\"" + md5(a) + "\"&sign_type=\"MD5\"");
        } else if (type.equals("2")) {
            String nonce = hex(8), time = String.valueOf(System.currentTimeMillis() / 1000), prepay = "wx" + sn;
            pr = obj("appid", "wxmallexample0001", "partnerid", "1230000000", "prepayid", prepay, "timestamp", time, "mPackage", "Sign=WXPay", "noncestr", nonce,
                    "sign", md5("appid=wxmallexample0001&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1230000000&prepayid=" + prepay + "&timestamp=" + time).toUpperCase());
        } else if (type.equals("3")) {
            pr.addProperty("tn", "UP" + sn + cents(amount));
        } else {
            throw new Fail(FAIL, "支付方式不正确");
        }
        // Type is "1" to "3" here, since other values failed above. The order records the matching
        // payment_id, but its status stays 10.
        o.addProperty("payment_id", PAYMENTS.get(Integer.parseInt(type) - 1));
        JsonObject d = new JsonObject();
        d.add("params", pr);
        return d;
    }

    private JsonElement orderList(JsonObject u, Map<String, String> p) {
        String status = p.getOrDefault("order_status", "");
        List<JsonObject> r = new ArrayList<>();
        // A status that is empty or "0" lists all orders.
        for (JsonObject o : objs(u, "orders")) if (status.isEmpty() || status.equals("0") || status.equals(s(o, "order_status"))) r.add(o);
        // order_time is yyyy-MM-dd HH:mm:ss, so comparing the strings orders by time. reversed()
        // covers the id tie-break too, so the newest order comes first, and within one second the
        // higher id comes first.
        r.sort(Comparator.comparing((JsonObject o) -> s(o, "order_time")).thenComparingLong(o -> Long.parseLong(s(o, "order_id"))).reversed());
        JsonArray a = new JsonArray();
        for (JsonObject o : page(r, p)) a.add(out(o));
        JsonObject d = obj("total_count", String.valueOf(r.size()));
        d.add("order_list", a);
        return d;
    }

    private JsonElement cancelOrder(JsonObject u, Map<String, String> p) {
        JsonObject o = order(u, p.get("order_id"));
        // Only an unpaid order (10) can be cancelled, and it moves to 60. move throws before stock
        // is touched, so a refused cancel returns nothing to stock.
        move(o, "60", "取消", "10");
        stock(o, 1);
        return new JsonObject();
    }

    private static JsonElement refund(JsonObject o, String reason) {
        // A refund can be requested from status 20 or 40 and moves the order to 50. The reason is
        // stored only after the status check passes.
        JsonElement r = move(o, "50", "申请退款", "20", "40");
        if (reason != null) o.addProperty("refund_reason", reason);
        return r;
    }
    private JsonElement settlement(Map<String, String> p) {
        long total = 0;
        // order_item_list is a JSON array of {goods_id, quantity} priced at the goods' price, e.g.
        // quantity 2 at "9.90" gives "19.80". Stock is not checked, and malformed JSON ends as a
        // 50000 reply.
        for (JsonElement e : JsonParser.parseString(p.getOrDefault("order_item_list", "[]")).getAsJsonArray()) {
            JsonObject i = e.getAsJsonObject(), g = goods.get(s(i, "goods_id"));
            if (g == null || !onSale(g)) throw new Fail(FAIL, "商品不存在");
            total += cents(s(g, "price")) * i.get("quantity").getAsInt();
        }
        return obj("total_price", money(total));
    }
    private static JsonElement move(JsonObject o, String to, String what, String... from) {
        // The status changes only if the current one is among from; what completes the error
        // message.
        if (!Arrays.asList(from).contains(s(o, "order_status"))) throw new Fail(FAIL, "订单当前状态不能" + what);
        o.addProperty("order_status", to);
        return new JsonObject();
    }

    private JsonElement evaluate(JsonObject u, Map<String, String> p) {
        JsonObject o = order(u, p.get("order_id"));
        // Only received orders (40) that have not been evaluated yet can be evaluated.
        if (!"40".equals(s(o, "order_status")) || "1".equals(s(o, "evaluation_status"))) throw new Fail(FAIL, "该订单不能评价");
        String text = p.getOrDefault("evaluations", "");
        JsonElement ev;
        try {
            ev = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            ev = null;
        }
        if (ev == null || !ev.isJsonArray()) throw new Fail(FAIL, "评价内容格式不正确");
        if (ev.getAsJsonArray().size() == 0) throw new Fail(FAIL, "请填写评价");
        Map<String, JsonObject> chosen = new LinkedHashMap<>();
        for (JsonElement e : ev.getAsJsonArray()) {
            if (!e.isJsonObject()) throw new Fail(FAIL, "评价内容格式不正确");
            JsonObject c = e.getAsJsonObject(), item = null;
            // Each entry may use either key name for its item id and level, and any of three names
            // for its text. An empty level counts as "1".
            String rec = first(c, "recId", "rec_id"), type = first(c, "commentType", "type");
            for (JsonObject it : objs(o, "order_item_list")) if (s(it, "rec_id").equals(rec)) item = it;
            if (item == null) throw new Fail(FAIL, "评价的商品不在该订单中");
            if (type.isEmpty()) type = "1";
            if (!type.matches("[123]")) throw new Fail(FAIL, "评价等级不正确");
            // Every entry is validated before anything changes, so one bad entry leaves the order
            // untouched. A repeated item id keeps its last entry.
            chosen.put(rec, obj("goods_id", s(item, "goods_id"), "user_name", mask(u), "comment", first(c, "commentText", "comment", "content"), "type", type, "time", now()));
        }
        for (JsonObject it : objs(o, "order_item_list")) {
            if (!chosen.containsKey(s(it, "rec_id"))) continue;
            it.addProperty("evaluation", "1");
            comments.add(chosen.get(s(it, "rec_id")));
        }
        // The whole order counts as evaluated even if some items got no review, so a second call
        // is refused.
        o.addProperty("evaluation_status", "1");
        return new JsonObject();
    }

    private JsonElement deliveryInfo(JsonObject u, Map<String, String> p) {
        // The order is looked up by order_uid, which holds the same value as order_id.
        JsonObject o = order(u, p.get("order_uid"));
        if (arr(o, "delivery_info_list").size() == 0) throw new Fail(FAIL, "暂无物流信息");
        JsonObject d = new JsonObject();
        d.add("delivery_info_list", o.get("delivery_info_list"));
        return d;
    }

    private JsonElement coupons(JsonObject u, Map<String, String> p) {
        String status = p.getOrDefault("status", "");
        // Only status "1" or "2" is accepted. Each coupon is returned as an order-like entry with
        // one item that holds the goods name.
        if (!status.equals("1") && !status.equals("2")) throw new Fail(FAIL, "优惠券状态不正确");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : objs(u, "coupons")) if (status.equals(s(c, "status"))) r.add(c);
        JsonArray a = new JsonArray();
        for (JsonObject c : page(r, p)) {
            JsonObject x = obj("order_sn", s(c, "order_sn"), "total_price", s(c, "total_price"), "status", s(c, "status")), item = obj("goods_name", s(goods.get(s(c, "goods_id")), "goods_name"));
            x.add("order_item_list", new JsonArray());
            x.getAsJsonArray("order_item_list").add(item);
            a.add(x);
        }
        JsonObject d = obj("total_count", String.valueOf(r.size()));
        d.add("order_list", a);
        return d;
    }

    // ---- account ----

    private JsonElement sendVcode(Map<String, String> p) {
        // The code has four digits with leading zeros, e.g. 42 gives "0042".
        String m = mobile(p), type = p.getOrDefault("type", ""), code = String.format("%04d", random.nextInt(10000));
        if (!type.matches("[123]")) throw new Fail(FAIL, "验证码类型不正确");
        // Type 1 (register) needs an unregistered number, type 2 (reset) a registered one; type 3
        // is not checked against users.
        if (type.equals("1") && user(m) != null) throw new Fail(FAIL, "该手机号已注册");
        if (type.equals("2") && user(m) == null) throw new Fail(FAIL, "该手机号未注册");
        JsonObject ses = obj("sessionId", hex(16), "mobile", m, "type", type, "vcode", code);
        sessions.add(ses);
        // The code is printed to standard output instead of being sent anywhere. Each call adds a
        // new session and earlier ones stay.
        System.out.println("[mallserver] SMS to " + m + ": 验证码 " + code + " (type " + type + ")");
        return obj("sessionId", s(ses, "sessionId"));
    }

    private JsonElement register(Map<String, String> p) {
        String m = mobile(p), pw = p.getOrDefault("password", "");
        JsonObject ses = null;
        for (JsonObject x : sessions) if (s(x, "sessionId").equals(p.get("sessionid"))) ses = x;
        // The session is found by the sessionid parameter and must be a type-1 code for this
        // mobile with a matching vcode. This check comes before the already-registered check.
        if (ses == null || !s(ses, "type").equals("1") || !s(ses, "mobile").equals(m) || !s(ses, "vcode").equals(p.get("vcode"))) throw new Fail(FAIL, "验证码错误");
        if (user(m) != null) throw new Fail(FAIL, "该手机号已注册");
        if (pw.isEmpty()) throw new Fail(FAIL, "请输入密码");
        JsonObject u = obj("user_id", String.valueOf(++seq), "mobile", m, "user_name", m, "password", pw, "avatar_url", "http://mall.example/img/avatar.png");
        for (String k : new String[]{"addresses", "cart", "coupons", "orders"}) u.add(k, new JsonArray());
        arr(db, "users").add(u);
        // Removing the session makes the code single-use. userData then logs the new user in with
        // a fresh token.
        sessions.remove(ses);
        return userData(u);
    }

    private JsonElement login(Map<String, String> p) {
        String m = p.getOrDefault("mobile", ""), pw = p.getOrDefault("password", "");
        if (m.isEmpty() || pw.isEmpty()) throw new Fail(FAIL, "请输入账号和密码");
        JsonObject u = user(m);
        // The password comparison ignores case. Each login issues a new token, and earlier tokens
        // stay valid.
        if (u == null || !pw.equalsIgnoreCase(s(u, "password"))) throw new Fail(FAIL, "账号或密码错误");
        return userData(u);
    }

    private JsonElement findPwd(Map<String, String> p) {
        String m = mobile(p), pw = p.getOrDefault("password", "");
        JsonObject ses = null, u = user(m);
        // Unlike register, the session is not picked by sessionId: the loop keeps the last type-2
        // session for this mobile.
        for (JsonObject x : sessions) if (s(x, "type").equals("2") && s(x, "mobile").equals(m)) ses = x;
        if (ses == null || !s(ses, "vcode").equals(p.get("vcode"))) throw new Fail(FAIL, "验证码错误");
        if (u == null) throw new Fail(FAIL, "该手机号未注册");
        if (pw.isEmpty()) throw new Fail(FAIL, "请输入密码");
        u.addProperty("password", pw);
        // Every token of this user is dropped before a new one is issued, so other logins end.
        tokens.values().removeIf(x -> x == u);
        sessions.remove(ses);
        return userData(u);
    }

    private JsonElement logout(Map<String, String> p) {
        // Only the given token is removed; a missing or unknown token still gets a success reply.
        tokens.remove(p.get("access_token"));
        return new JsonObject();
    }

    private JsonObject userData(JsonObject u) {
        // 16 random bytes give a 32-character hex token.
        String t = hex(16);
        tokens.put(t, u);
        return obj("user_id", s(u, "user_id"), "user_name", s(u, "user_name"), "access_token", t, "avatar_url", s(u, "avatar_url"));
    }

    private JsonObject user(String mobile) {
        for (JsonObject u : objs(db, "users")) if (s(u, "mobile").equals(mobile)) return u;
        return null;
    }

    private static String mobile(Map<String, String> p) {
        String m = p.getOrDefault("mobile", "");
        // Only 11 digits starting with 1 are accepted.
        if (!m.matches("1\\d{10}")) throw new Fail(FAIL, "手机号格式不正确");
        return m;
    }

    private static String mask(JsonObject u) {
        String m = s(u, "mobile");
        // An 11-character mobile keeps its first three and last four characters, e.g.
        // "12345678901" gives "123****8901"; otherwise the user name is shown.
        return m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : s(u, "user_name");
    }

    // ---- addresses ----

    private JsonElement addressList(JsonObject u) {
        JsonArray a = new JsonArray();
        for (JsonObject c : objs(u, "addresses")) {
            // Extra fields go only into the copies; stored addresses stay unchanged.
            JsonObject x = c.deepCopy();
            x.addProperty("country_code", "0");
            x.addProperty("town_code", "");
            x.addProperty("region_name", regionName(c));
            a.add(x);
        }
        return obj("consignee_list", a);
    }

    private JsonElement addAddress(JsonObject u, Map<String, String> p) {
        JsonObject c = obj("is_default", "0");
        // All six fields are required and trimmed; the region codes must form a chain (see
        // checkRegion).
        for (String k : new String[]{"consignee", "mobile", "province_code", "city_code", "area_code", "address"}) {
            String v = p.getOrDefault(k, "").trim();
            if (v.isEmpty()) throw new Fail(FAIL, "请填写完整的收货信息");
            c.addProperty(k, v);
        }
        checkRegion(c);
        c.addProperty("consignee_uid", String.valueOf(++seq));
        arr(u, "addresses").add(c);
        // is_default=1 makes the new address the only default. fixDefault then makes a first
        // address default even when it was not asked for.
        if ("1".equals(p.get("is_default"))) makeDefault(u, c);
        fixDefault(u, null);
        return obj("consignee_uid", s(c, "consignee_uid"));
    }

    private JsonElement editAddress(JsonObject u, Map<String, String> p) {
        JsonObject c = address(u, p.getOrDefault("consignee_uid", ""));
        if (c == null) throw new Fail(FAIL, "地址不存在");
        // Changes are applied to a copy and checked first, so an invalid region leaves the address
        // unchanged. A blank value or the text "null" keeps the old field.
        JsonObject n = c.deepCopy();
        for (String k : new String[]{"consignee", "mobile", "province_code", "city_code", "area_code", "address"}) {
            String v = p.getOrDefault(k, "").trim();
            if (!v.isEmpty() && !v.equals("null")) n.addProperty(k, v);
        }
        checkRegion(n);
        for (String k : n.keySet()) c.add(k, n.get(k));
        if ("1".equals(p.get("is_default"))) makeDefault(u, c);
        // is_default=0 clears the flag. fixDefault then picks another address, or gives the flag
        // back when this is the only address.
        if ("0".equals(p.get("is_default"))) c.addProperty("is_default", "0");
        fixDefault(u, s(c, "consignee_uid"));
        return new JsonObject();
    }

    private JsonElement delAddress(JsonObject u, Map<String, String> p) {
        List<JsonObject> cs = new ArrayList<>();
        // A comma-separated list. Any unknown id makes address return null, and the whole request
        // fails before anything is deleted.
        for (String id : p.getOrDefault("consignee_uid", "").split(",")) cs.add(address(u, id));
        if (cs.contains(null)) throw new Fail(FAIL, "地址不存在");
        for (JsonObject c : cs) arr(u, "addresses").remove(c);
        // If the default was deleted, the first remaining address becomes the default.
        fixDefault(u, null);
        return new JsonObject();
    }
    private JsonElement setDefaultAddress(JsonObject u, Map<String, String> p) {
        JsonObject c = address(u, p.getOrDefault("consignee_uid", ""));
        if (c == null) throw new Fail(FAIL, "地址不存在");
        makeDefault(u, c);
        return new JsonObject();
    }

    private JsonObject address(JsonObject u, String id) {
        for (JsonObject c : objs(u, "addresses")) if (s(c, "consignee_uid").equals(id)) return c;
        return null;
    }

    private static void makeDefault(JsonObject u, JsonObject c) {
        // Matches by identity, so exactly c is flagged "1" and every other address "0".
        for (JsonObject x : objs(u, "addresses")) x.addProperty("is_default", x == c ? "1" : "0");
    }

    // Keeps exactly one default address when there is any; avoid is the one not to pick when another exists.
    private static void fixDefault(JsonObject u, String avoid) {
        List<JsonObject> all = objs(u, "addresses");
        // If any address is already flagged, nothing changes.
        for (JsonObject x : all) if ("1".equals(s(x, "is_default"))) return;
        for (JsonObject x : all) {
            // With addresses A and B and avoid = A, B becomes the default. If A is the only
            // address, it gets the flag back.
            if (!s(x, "consignee_uid").equals(avoid) || all.size() == 1) {
                x.addProperty("is_default", "1");
                return;
            }
        }
    }

    private void checkRegion(JsonObject c) {
        String[] pr = regions.get(s(c, "province_code")), ci = regions.get(s(c, "city_code")), ar = regions.get(s(c, "area_code"));
        // The province's parent must be "0", the city's parent the province, and the area's parent
        // the city; any unknown code fails.
        if (pr == null || ci == null || ar == null || !pr[0].equals("0") || !ci[0].equals(s(c, "province_code")) || !ar[0].equals(s(c, "city_code")))
            throw new Fail(FAIL, "所在地区不正确");
    }

    private String regionName(JsonObject c) {
        StringBuilder b = new StringBuilder();
        for (String k : new String[]{"province_code", "city_code", "area_code"}) {
            String[] r = regions.get(s(c, k));
            // Names of the known codes are joined by spaces, and unknown codes are skipped, so an
            // address with no known codes gives "".
            if (r != null) b.append(b.length() > 0 ? " " : "").append(r[1]);
        }
        return b.toString();
    }

    // ---- helpers ----

    private static String s(JsonObject o, String k) {
        // A null object, a missing key and a JSON null all give "". A number becomes its text,
        // e.g. 5 gives "5".
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static String first(JsonObject o, String... keys) {
        // Returns the first key with a non-empty value, or "" if there is none.
        for (String k : keys) if (!s(o, k).isEmpty()) return s(o, k);
        return "";
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        // Arguments are read as key, value pairs.
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject obj(String k, JsonElement v) {
        JsonObject o = new JsonObject();
        o.add(k, v);
        return o;
    }

    private static JsonArray arr(JsonObject o, String k) {
        // A missing array is created and stored in the object, so elements added to the returned
        // array persist.
        if (!o.has(k)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    private static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> r = new ArrayList<>();
        // Returns a new list of the same objects. Removing from the list leaves the array alone,
        // but changes to an object show in both.
        for (JsonElement e : arr(o, k)) r.add(e.getAsJsonObject());
        return r;
    }

    private static int num(Map<String, String> p, String k) {
        try {
            // A missing or non-integer value becomes a Fail that names the parameter.
            return Integer.parseInt(p.get(k).trim());
        } catch (RuntimeException e) {
            throw new Fail(FAIL, "参数不正确: " + k);
        }
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        // offset defaults to 0 and count to 15. With 20 items, offset 15 gives items 15 to 19 and
        // offset 20 gives an empty list.
        int offset = p.containsKey("offset") ? num(p, "offset") : 0, count = p.containsKey("count") ? num(p, "count") : 15;
        if (offset < 0 || count < 1) throw new Fail(FAIL, "分页参数不正确");
        return offset >= all.size() ? new ArrayList<>() : all.subList(offset, Math.min(all.size(), offset + count));
    }

    private static boolean onSale(JsonObject g) {
        // A goods object is on sale only when it exists and its state is "1".
        return g != null && "1".equals(s(g, "state"));
    }

    private static String firstImage(JsonObject g) {
        JsonArray a = g.getAsJsonArray("images");
        return a.size() > 0 ? a.get(0).getAsString() : "";
    }

    private static String specText(JsonObject g, JsonObject sp) {
        return s(g, "spec_name_1").isEmpty() ? s(sp, "spec_1") : s(g, "spec_name_1") + ":" + s(sp, "spec_1");
    }

    private static String discount(JsonObject g) {
        long ref = cents(s(g, "ref_price"));
        // The price is given as tenths of the reference price, rounded half up to one decimal.
        // Price 79.00 with reference 99.00 gives 79000/9900 = 7.98, so "8.0". A missing or zero
        // reference gives "10.0".
        return ref <= 0 ? "10.0" : BigDecimal.valueOf(cents(s(g, "price")) * 10).divide(BigDecimal.valueOf(ref), 1, RoundingMode.HALF_UP).toPlainString();
    }

    private static long cents(String yuan) {
        // "19.9" gives 1990. Digits past the second decimal are cut off, so "1.999" gives 199; an
        // empty string gives 0.
        return yuan.isEmpty() ? 0 : new BigDecimal(yuan).movePointRight(2).longValue();
    }

    private static String money(long cents) {
        // 3980 gives "39.80".
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        // Each byte gives two lowercase hex characters.
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder s = new StringBuilder();
            // Lowercase hex of the MD5 digest of the UTF-8 bytes.
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        // "&" is replaced first, so the entities added afterwards are not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
