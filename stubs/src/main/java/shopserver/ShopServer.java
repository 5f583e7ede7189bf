/*
 * Stand-in for the shop's backend (the app cannot reach the real one). HTTP side: binds to
 * 127.0.0.1, routes the app's form POSTs under api.php/... to Store, serves the about/service
 * pages, one placeholder PNG for every picture and a dummy update download.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ShopServer {
    /** 16x16 grey PNG served for every picture URL. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFElEQVR42mO4SyJgGNUwqmH4agAAdomXHx+VErsAAAAASUVORK5CYII=");
    /** Keys whose values are picture/page URLs; relative values get the request's base URL. */
    private static final Set<String> URL_KEYS = new HashSet<String>(Arrays.asList(
            "goods_thumb", "goods_img", "pic_path", "position_img", "thumb_url", "url", "source", "download_url"));
    // Compact output: the app's FXJson needs the whole reply on one line.
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Store store = new Store();

    private ShopServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shopserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port). */
    public static ShopServer start(int port) {
        try {
            ShopServer s = new ShopServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last check code made for this phone (stand-in for reading the SMS), or null. */
    public String lastCode(String phone) {
        return store.lastCode(phone);
    }

    public static void main(String[] args) {
        ShopServer s = start(Integer.getInteger("shop.port", 8080));
        System.out.println("Shop server running at http://127.0.0.1:" + s.getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + "/";
        if (path.startsWith("/images/")) {
            send(ex, 200, "image/png", PNG);
        } else if (path.startsWith("/download/")) {
            send(ex, 200, "application/vnd.android.package-archive", "not a real apk".getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/pages/") && path.endsWith(".html")) {
            html(ex, store.page(path.substring(7, path.length() - 5)));
        } else if (path.startsWith("/api.php/")) {
            String[] seg = path.substring(9).split("/");
            String action = seg.length > 1 ? seg[0] + "/" + seg[1] : seg[0];
            if (action.equals("Login/about") || action.equals("Login/service")) {
                html(ex, store.page(seg[1]));
                return;
            }
            JsonObject reply;
            try {
                reply = route(action, form(ex));
            } catch (Store.Fail f) {
                reply = Store.reply(0, f.getMessage());
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            absolute(reply, base);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(String action, Map<String, String> p) {
        switch (action) {
            case "Login/register": return store.register(p);
            case "Login/login": return store.login(p);
            case "Login/get_check_code": return store.getCheckCode(p);
            case "Login/check_code": return store.checkCode(p);
            case "Login/change_password": return store.changePassword(p);
            case "Login/get_send_list": return store.sendList(p);
            case "Login/get_version": return store.version();
            case "UserLevel": return store.userLevels();
            case "City/info": return store.cityInfo(p);
            case "Shopping/get_city_list": return store.cityList();
            case "Shopping/get_hot_city_list": return store.hotCityList();
            case "Shopping/get_share_list": return store.settings();
            case "Shopping/get_address_list": return store.addressList(p);
            case "Shopping/del_user_address": return store.deleteAddress(p);
            case "Shopping/change_user_address": return store.changeAddress(p);
            case "Shopping/get_category_list": return store.categoryList(p);
            case "Shopping/get_goods_list": return store.goodsList(p);
            case "Shopping/get_search_goods_list": return store.searchGoods(p);
            case "Shopping/get_search_store_list": return store.searchStores(p);
            case "Shopping/get_store_list": return store.storeList(p);
            case "Shopping/change_collect_goods": return store.addCollect(p);
            case "Shopping/del_collect_goods": return store.deleteCollect(p);
            case "Shopping/get_collect_goods_list": return store.collectList(p);
            case "Shopping/change_goods_brief": return store.changeBrief(p);
            case "Shopping/get_purchase_goods_list": return store.purchaseList(p);
            case "Shopping/get_cart_list": return store.cartList(p);
            case "Shopping/change_cart": return store.changeCart(p);
            case "Shopping/change_order": return store.addOrder(p);
            case "Shopping/edit_order": return store.editOrder(p);
            case "Shopping/get_order_list": return store.orderList(p);
            case "Shopping/get_order_details": return store.orderDetails(p);
            case "Shopping/get_order_goods_list": return store.orderGoods(p);
            case "Shopping/cancel_order": return store.cancelOrder(p);
            case "Shopping/confirm_order": return store.confirmOrder(p);
            case "Home/get_banner_pics": return store.banners(p);
            case "Home/get_activities": return store.activities(p, false);
            case "Home/activity_list": return store.activities(p, true);
            case "Home/get_promotion": return store.promotions(p, false);
            case "Home/promotion_list": return store.promotions(p, true);
            default: return null;
        }
    }

    /** Query string plus the url-encoded UTF-8 form body (absent body = no parameters). */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        parse(new String(out.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Prefixes relative picture/page URLs with the base URL the client used. */
    private static void absolute(JsonElement e, String base) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) absolute(c, base);
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (URL_KEYS.contains(en.getKey()) && v.isJsonPrimitive()) {
                    String s = v.getAsString();
                    if (!s.isEmpty() && !s.startsWith("http")) en.setValue(new JsonPrimitive(base + s));
                } else {
                    absolute(v, base);
                }
            }
        }
    }

    private static void html(HttpExchange ex, String page) throws IOException {
        if (page == null) send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // One request per connection: the app's client never reuses a connection the server dropped.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(code, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }
}
