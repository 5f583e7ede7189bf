/*
 * Stand-in for the shop's backend (the app cannot reach the real one). Data side: the seed data
 * (shopserver/seed.json on the class path) plus the in-memory state the requests change: users,
 * check codes, addresses, favourites, carts, orders, standing remarks and messages.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Store {
    /** A refused request: becomes {"flag":0,"msg":message}. */
    static class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private static final String[] STATUS_NAMES = {"已取消", "待确认", "已确认", "配货中", "已配货", "已发货", "已完成"};
    private static final long CODE_LIFE = 10 * 60 * 1000L;

    private final JsonObject seed;
    private final Map<Integer, JsonObject> goods = new LinkedHashMap<Integer, JsonObject>();
    private final Map<Integer, Integer> catParent = new HashMap<Integer, Integer>();
    private final Map<Integer, JsonObject> regions = new HashMap<Integer, JsonObject>();
    private final Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
    /**
     * Accounts, carts, orders and messages live only in these maps, so a restart goes back to the
     * seed data, unlike a shop backend that keeps them.
     */
    private final Map<String, JsonObject> users = new LinkedHashMap<String, JsonObject>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, Long> codeTimes = new HashMap<String, Long>();
    private final Map<String, String> lastCodes = new HashMap<String, String>();
    private final Set<String> verified = new HashSet<String>();
    private final Map<String, List<JsonObject>> addresses = new HashMap<String, List<JsonObject>>();
    private final Map<String, Set<Integer>> favourites = new HashMap<String, Set<Integer>>();
    private final Map<String, List<JsonObject>> carts = new HashMap<String, List<JsonObject>>();
    // user -> goods bought (in order of first purchase) -> standing remark
    private final Map<String, Map<Integer, String>> bought = new HashMap<String, Map<Integer, String>>();
    private final List<JsonObject> orders = new ArrayList<JsonObject>();
    private final List<JsonObject> messages = new ArrayList<JsonObject>();
    private final Random random = new Random();
    private int nextUser, nextAddress = 1, nextOrder = 1, nextCart = 1, nextMessage;

    Store() {
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/shopserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read shopserver/seed.json", e);
        }
        for (JsonObject g : objects(seed.getAsJsonArray("goods"))) goods.put(i(g, "goods_id"), g);
        for (JsonObject c : objects(seed.getAsJsonArray("categories")))
            for (JsonObject child : objects(c.getAsJsonArray("children"))) catParent.put(i(child, "cat_id"), i(c, "cat_id"));
        addRegions(seed.getAsJsonArray("regions"));
        for (JsonObject s : objects(seed.getAsJsonArray("shops"))) shops.put(s(s, "store_id"), s);
        for (JsonObject u : objects(seed.getAsJsonArray("users"))) {
            users.put(s(u, "user_id"), u.deepCopy());
            nextUser = Math.max(nextUser, i(u, "user_id"));
        }
        nextUser++;
        for (JsonObject m : objects(seed.getAsJsonArray("messages"))) {
            messages.add(m.deepCopy());
            nextMessage = Math.max(nextMessage, i(m, "send_id"));
        }
        nextMessage++;
    }

    private void addRegions(JsonArray list) {
        if (list == null) return;
        for (JsonObject r : objects(list)) {
            regions.put(i(r, "region_id"), r);
            addRegions(r.getAsJsonArray("city_children"));
        }
    }

    // ---------------------------------------------------------------- account

    synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    synchronized JsonObject getCheckCode(Map<String, String> p) {
        String phone = str(p, "mobile_phone");
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        String type = str(p, "type");
        if (type.equals("1") && userByPhone(phone) != null) throw new Fail("该手机号已注册");
        if (type.equals("2") && userByPhone(phone) == null) throw new Fail("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        codeTimes.put(phone, System.currentTimeMillis());
        lastCodes.put(phone, code);
        // No text message goes out: a tester gets the code only from this console line or from
        // ShopServer.lastCode.
        System.out.println("[SMS] " + phone + " 验证码: " + code);
        return reply(1, "验证码已发送");
    }

    synchronized JsonObject checkCode(Map<String, String> p) {
        String phone = str(p, "mobile_phone");
        String code = codes.get(phone);
        if (code == null) throw new Fail("请先获取验证码");
        if (System.currentTimeMillis() - codeTimes.get(phone) > CODE_LIFE) throw new Fail("验证码已过期，请重新获取");
        if (!code.equals(str(p, "code"))) throw new Fail("验证码错误");
        codes.remove(phone);
        verified.add(phone);
        return reply(1, "验证成功");
    }

    synchronized JsonObject register(Map<String, String> p) {
        String phone = str(p, "mobile_phone");
        if (phone.isEmpty()) throw new Fail("请输入手机号");
        if (userByPhone(phone) != null) throw new Fail("该手机号已注册");
        if (!verified.contains(phone)) throw new Fail("请先验证手机号");
        if (str(p, "password").isEmpty()) throw new Fail("请输入密码");
        if (find(seed.getAsJsonArray("user_levels"), "level_code", str(p, "level_code")) == null) throw new Fail("请选择用户类型");
        JsonObject u = new JsonObject();
        u.addProperty("user_id", String.valueOf(nextUser++));
        u.addProperty("mobile_phone", phone);
        u.addProperty("password", str(p, "password"));
        u.addProperty("user_name", "用户" + phone.substring(phone.length() - 4));
        u.addProperty("level_code", str(p, "level_code"));
        users.put(s(u, "user_id"), u);
        verified.remove(phone);
        return reply(1, "注册成功", account(u));
    }

    synchronized JsonObject login(Map<String, String> p) {
        String name = str(p, "mobile_phone");
        if (name.isEmpty()) throw new Fail("请输入手机号");
        for (JsonObject u : users.values())
            if ((s(u, "mobile_phone").equals(name) || s(u, "user_name").equals(name)) && s(u, "password").equals(str(p, "password")))
                return reply(1, "登录成功", account(u));
        throw new Fail("手机号或密码错误");
    }

    synchronized JsonObject changePassword(Map<String, String> p) {
        String phone = str(p, "mobile_phone");
        JsonObject u = userByPhone(phone);
        if (u == null) throw new Fail("该手机号未注册");
        if (!verified.contains(phone)) throw new Fail("请先验证手机号");
        if (str(p, "password").isEmpty()) throw new Fail("请输入新密码");
        if (!str(p, "password").equals(str(p, "confirm_password"))) throw new Fail("两次输入的密码不一致");
        u.addProperty("password", str(p, "password"));
        verified.remove(phone);
        return reply(1, "密码修改成功");
    }

    synchronized JsonObject userLevels() {
        return reply(1, "", seed.getAsJsonArray("user_levels").deepCopy());
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) if (s(u, "mobile_phone").equals(phone)) return u;
        return null;
    }

    private static JsonObject account(JsonObject u) {
        JsonObject a = new JsonObject();
        a.addProperty("user_id", s(u, "user_id"));
        a.addProperty("mobile_phone", s(u, "mobile_phone"));
        a.addProperty("user_name", s(u, "user_name"));
        return a;
    }

    /** The user named by the user_id parameter; refuses when logged out or unknown. */
    private String user(Map<String, String> p) {
        String id = str(p, "user_id");
        if (!users.containsKey(id)) throw new Fail("请先登录");
        return id;
    }

    // ---------------------------------------------------------------- configuration, places

    /** The seed's version; -Dshop.version / -Dshop.mustUpdate (read at each request) set code_number / is_must_update. */
    synchronized JsonObject version() {
        JsonObject v = seed.getAsJsonObject("version").deepCopy();
        String code = System.getProperty("shop.version");
        if (code != null) v.addProperty("code_number", Integer.parseInt(code.trim()));
        String must = System.getProperty("shop.mustUpdate");
        if (must != null) v.addProperty("is_must_update", Integer.parseInt(must.trim()));
        JsonObject r = reply(1, "");
        r.add("version", v);
        return r;
    }

    synchronized JsonObject settings() {
        return reply(1, "", seed.getAsJsonObject("settings").deepCopy());
    }

    synchronized String page(String key) {
        JsonElement e = seed.getAsJsonObject("pages").get(key);
        return e == null ? null : e.getAsString();
    }

    synchronized JsonObject cityList() {
        return reply(1, "", seed.getAsJsonArray("regions").deepCopy());
    }

    /** Provinces with the cities that have a shop (ids as strings, as the app's Gson beans take them). */
    synchronized JsonObject hotCityList() {
        JsonArray list = new JsonArray();
        for (JsonObject prov : objects(seed.getAsJsonArray("regions"))) {
            JsonArray cities = new JsonArray();
            for (JsonObject c : objects(prov.getAsJsonArray("city_children")))
                if (shopOfCity(s(c, "region_id")) != null) cities.add(region(c));
            if (cities.size() == 0) continue;
            JsonObject o = region(prov);
            o.add("city_children", cities);
            list.add(o);
        }
        return reply(1, "", list);
    }

    synchronized JsonObject cityInfo(Map<String, String> p) {
        String name = str(p, "city_name").replaceAll("市$", "");
        if (name.isEmpty()) throw new Fail("请选择城市");
        for (JsonObject prov : objects(seed.getAsJsonArray("regions")))
            for (JsonObject c : objects(prov.getAsJsonArray("city_children")))
                if (s(c, "region_name").replaceAll("市$", "").equals(name)) {
                    JsonObject shop = shopOfCity(s(c, "region_id"));
                    if (shop == null) throw new Fail("该城市暂未开通服务");
                    JsonObject r = reply(1, "");
                    r.add("info", shop(shop));
                    return r;
                }
        throw new Fail("该城市暂未开通服务");
    }

    synchronized JsonObject searchStores(Map<String, String> p) {
        String key = str(p, "search_name");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject s : shopsIn(str(p, "county_id")))
            if ((s(s, "store_name") + s(s, "short_name") + s(s, "address")).contains(key)) found.add(shop(s));
        return storePage(found, num(p, "page", 1), num(p, "page_size", 20));
    }

    synchronized JsonObject storeList(Map<String, String> p) {
        String type = str(p, "store_type");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject s : shopsIn(str(p, "county_id")))
            if (type.isEmpty() || s(s, "store_type").equals(type)) found.add(shop(s));
        return storePage(found, num(p, "page", 1), num(p, "page_size", 15));
    }

    private JsonObject storePage(List<JsonObject> found, int page, int size) {
        JsonObject data = new JsonObject();
        boolean last = cut(found, page - 1, size, data, "store_list");
        data.addProperty("isLastPage", last ? 1 : 0);
        return paged(data, last);
    }

    /** Shops whose city or county is the given region id (all shops for an empty id). */
    private List<JsonObject> shopsIn(String region) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject s : shops.values())
            if (region.isEmpty() || region.equals("0") || s(s, "city").equals(region) || s(s, "county_id").equals(region)) list.add(s);
        return list;
    }

    private JsonObject shopOfCity(String cityId) {
        for (JsonObject s : shops.values()) if (s(s, "city").equals(cityId)) return s;
        return null;
    }

    private JsonObject shop(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.addProperty("province_name", regionName(s(s, "province")));
        o.addProperty("city_name", regionName(s(s, "city")));
        o.addProperty("county_name", regionName(s(s, "county_id")));
        return o;
    }

    private static JsonObject region(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("region_id", s(r, "region_id"));
        o.addProperty("region_name", s(r, "region_name"));
        o.addProperty("parent_id", s(r, "parent_id"));
        return o;
    }

    private String regionName(String id) {
        JsonObject r = regions.get(toInt(id, 0));
        return r == null ? "" : s(r, "region_name");
    }

    // ---------------------------------------------------------------- addresses

    synchronized JsonObject addressList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject a : addresses(user(p))) list.add(a.deepCopy());
        return reply(1, "", list);
    }

    synchronized JsonObject changeAddress(Map<String, String> p) {
        String uid = user(p);
        List<JsonObject> list = addresses(uid);
        String id = str(p, "address_id");
        if (str(p, "consignee").isEmpty()) throw new Fail("请填写收货人");
        if (str(p, "mobile").isEmpty()) throw new Fail("请填写联系电话");
        if (str(p, "address").isEmpty()) throw new Fail("请填写详细地址");
        JsonObject a;
        if (id.isEmpty() || id.equals("0")) {
            a = new JsonObject();
            a.addProperty("address_id", String.valueOf(nextAddress++));
        } else {
            a = address(uid, id);
        }
        for (String k : new String[]{"consignee", "mobile", "address_name", "address"}) a.addProperty(k, str(p, k));
        for (String k : new String[]{"province", "city", "district"}) {
            String rid = String.valueOf(num(p, k, 0));
            a.addProperty(k, rid);
            a.addProperty(k + "_name", regionName(rid));
        }
        boolean def = str(p, "default_flag").equals("0");
        if (def) for (JsonObject o : list) o.addProperty("default_flag", "-1");
        a.addProperty("default_flag", def ? "0" : "-1");
        if (!list.contains(a)) list.add(a);
        return reply(1, "地址保存成功", a.deepCopy());
    }

    synchronized JsonObject deleteAddress(Map<String, String> p) {
        String uid = user(p);
        addresses(uid).remove(address(uid, str(p, "address_id")));
        return reply(1, "删除成功");
    }

    private List<JsonObject> addresses(String uid) {
        List<JsonObject> list = addresses.get(uid);
        if (list == null) addresses.put(uid, list = new ArrayList<JsonObject>());
        return list;
    }

    private JsonObject address(String uid, String id) {
        for (JsonObject a : addresses(uid)) if (s(a, "address_id").equals(id)) return a;
        throw new Fail("收货地址不存在");
    }

    // ---------------------------------------------------------------- catalogue, favourites, remarks

    /** Categories that have goods in the shop (children likewise), plus the favourites category. */
    synchronized JsonObject categoryList(Map<String, String> p) {
        String store = str(p, "store_id");
        JsonArray list = new JsonArray();
        for (JsonObject c : objects(seed.getAsJsonArray("categories"))) {
            JsonObject o = c.deepCopy();
            JsonArray children = new JsonArray();
            for (JsonObject child : objects(c.getAsJsonArray("children")))
                if (!goodsOf(store, i(child, "cat_id")).isEmpty()) children.add(child.deepCopy());
            o.add("children", children);
            if (i(c, "type") == 1 || !goodsOf(store, i(c, "cat_id")).isEmpty()) list.add(o);
        }
        return reply(1, "", list);
    }

    synchronized JsonObject goodsList(Map<String, String> p) {
        if (str(p, "cat_id").isEmpty()) throw new Fail("请选择分类");
        return goodsPage(goodsOf(str(p, "store_id"), num(p, "cat_id", 0)), str(p, "user_id"), num(p, "page", 1) - 1, size(p));
    }

    synchronized JsonObject searchGoods(Map<String, String> p) {
        String key = str(p, "search_name").toLowerCase();
        if (key.isEmpty()) throw new Fail("请输入搜索内容");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject g : goodsOf(str(p, "store_id"), 0)) if (s(g, "goods_name").toLowerCase().contains(key)) found.add(g);
        return goodsPage(found, str(p, "user_id"), num(p, "page", 1) - 1, size(p));
    }

    synchronized JsonObject collectList(Map<String, String> p) {
        String uid = user(p);
        int cat = num(p, "cat_id", 0);
        JsonObject c = find(seed.getAsJsonArray("categories"), "cat_id", String.valueOf(cat));
        if (c != null && i(c, "type") == 1) cat = 0;
        List<JsonObject> inCat = goodsOf(str(p, "store_id"), cat);
        List<JsonObject> found = new ArrayList<JsonObject>();
        List<Integer> ids = new ArrayList<Integer>(favourites(uid));
        Collections.reverse(ids);
        for (Integer id : ids) if (inCat.contains(goods.get(id))) found.add(goods.get(id));
        return goodsPage(found, uid, num(p, "page", 1) - 1, size(p));
    }

    synchronized JsonObject addCollect(Map<String, String> p) {
        String uid = user(p);
        favourites(uid).add(goods(num(p, "goods_id", 0)));
        return reply(1, "收藏成功");
    }

    synchronized JsonObject deleteCollect(Map<String, String> p) {
        String uid = user(p);
        if (!favourites(uid).remove(num(p, "goods_id", 0))) throw new Fail("该商品未收藏");
        return reply(1, "已取消收藏");
    }

    /** Goods the user has bought in the shop, with the user's standing remark. Pages from 1 (0 counts as 1). */
    synchronized JsonObject purchaseList(Map<String, String> p) {
        String uid = user(p);
        String store = str(p, "store_id");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (Integer id : bought(uid).keySet())
            if (store.isEmpty() || s(goods.get(id), "store_id").equals(store)) found.add(goods.get(id));
        return goodsPage(found, uid, Math.max(num(p, "page", 1), 1) - 1, 20);
    }

    synchronized JsonObject changeBrief(Map<String, String> p) {
        String uid = user(p);
        int id = goods(num(p, "goods_id", 0));
        if (!bought(uid).containsKey(id)) throw new Fail("未购买过该商品");
        bought(uid).put(id, str(p, "goods_brief"));
        return reply(1, "备注已修改");
    }

    /** Goods of the shop (any shop for an empty id) in the category or its children (any for 0). */
    private List<JsonObject> goodsOf(String store, int cat) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject g : goods.values()) {
            int gc = i(g, "cat_id");
            if ((store.isEmpty() || s(g, "store_id").equals(store)) && (cat == 0 || gc == cat || Integer.valueOf(cat).equals(catParent.get(gc))))
                list.add(g);
        }
        return list;
    }

    private JsonObject goodsPage(List<JsonObject> found, String uid, int index, int size) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject g : found) {
            JsonObject o = g.deepCopy();
            int id = i(g, "goods_id");
            o.addProperty("shop_price", price(g));
            o.addProperty("collect_state", favourites.containsKey(uid) && favourites.get(uid).contains(id) ? "1" : "0");
            String remark = bought.containsKey(uid) ? bought.get(uid).get(id) : null;
            if (remark != null) o.addProperty("goods_brief", remark);
            items.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", found.size());
        boolean last = cut(items, index, size, data, "category_goods");
        data.addProperty("isLastPage", last ? "1" : "0");
        return paged(data, last);
    }

    private int goods(int id) {
        if (!goods.containsKey(id)) throw new Fail("商品不存在");
        return id;
    }

    private Set<Integer> favourites(String uid) {
        Set<Integer> set = favourites.get(uid);
        if (set == null) favourites.put(uid, set = new LinkedHashSet<Integer>());
        return set;
    }

    private Map<Integer, String> bought(String uid) {
        Map<Integer, String> map = bought.get(uid);
        if (map == null) bought.put(uid, map = new LinkedHashMap<Integer, String>());
        return map;
    }

    /** Unit price now: the shop's promotion price if the goods is on promotion, else shop_price. */
    private double price(JsonObject g) {
        for (JsonObject pr : objects(seed.getAsJsonArray("promotions")))
            if (i(pr, "goods_id") == i(g, "goods_id")) return round(d(g, "shop_price") * d(pr, "discount") / 10);
        return d(g, "shop_price");
    }

    // ---------------------------------------------------------------- cart and orders

    synchronized JsonObject cartList(Map<String, String> p) {
        return reply(1, "", cart(user(p)));
    }

    /** Replaces the user's cart with the comma lists goods_id / goods_number / goods_brief. */
    synchronized JsonObject changeCart(Map<String, String> p) {
        String uid = user(p);
        List<JsonObject> lines = str(p, "goods_id").isEmpty() ? new ArrayList<JsonObject>() : lines(p, null, uid);
        for (JsonObject l : lines) l.addProperty("cart_id", nextCart++);
        carts.put(uid, lines);
        return reply(1, "购物车已保存", cart(uid));
    }

    synchronized JsonObject addOrder(Map<String, String> p) {
        String uid = user(p);
        JsonObject o = new JsonObject();
        fillOrder(o, p, uid);
        int id = nextOrder++;
        o.addProperty("order_id", String.valueOf(id));
        o.addProperty("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", id));
        o.addProperty("user_id", uid);
        o.addProperty("status_type", 0);
        o.addProperty("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        orders.add(o);
        carts.remove(uid);
        message(uid, "您的订单" + s(o, "order_sn") + "已提交，等待门店确认");
        JsonObject data = new JsonObject();
        for (String k : new String[]{"order_id", "order_sn", "price_total"}) data.add(k, o.get(k));
        return reply(1, "订单提交成功", data);
    }

    synchronized JsonObject editOrder(Map<String, String> p) {
        String uid = user(p);
        JsonObject o = order(uid, str(p, "order_id"));
        if (i(o, "status_type") != 0) throw new Fail("订单已确认，不能修改");
        fillOrder(o, p, uid);
        JsonObject data = new JsonObject();
        for (String k : new String[]{"order_id", "order_sn", "price_total"}) data.add(k, o.get(k));
        return reply(1, "订单修改成功", data);
    }

    /** Status -2 = all; order_sn / start_time / end_time "0" = no filter; pages from 0, 10 a page. */
    synchronized JsonObject orderList(Map<String, String> p) {
        String uid = user(p);
        int status = num(p, "status", -2);
        String store = str(p, "store_id"), sn = str(p, "order_sn"), from = str(p, "start_time"), to = str(p, "end_time");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (int k = orders.size() - 1; k >= 0; k--) {
            JsonObject o = orders.get(k);
            String day = s(o, "add_time").substring(0, 10);
            if (s(o, "user_id").equals(uid) && (status == -2 || i(o, "status_type") == status)
                    && (store.isEmpty() || s(o, "store_id").equals(store))
                    && (sn.isEmpty() || sn.equals("0") || s(o, "order_sn").equals(sn))
                    && (from.isEmpty() || from.equals("0") || day.compareTo(from) >= 0)
                    && (to.isEmpty() || to.equals("0") || day.compareTo(to) <= 0)) {
                JsonObject r = new JsonObject();
                for (String key : new String[]{"order_id", "order_sn", "price_total", "status_type", "best_time"}) r.add(key, o.get(key));
                r.addProperty("count", o.getAsJsonArray("lines").size());
                r.addProperty("status_name", STATUS_NAMES[i(o, "status_type") + 1]);
                JsonArray thumbs = new JsonArray();
                for (JsonObject l : objects(o.getAsJsonArray("lines"))) {
                    JsonObject t = new JsonObject();
                    t.add("goods_id", l.get("goods_id"));
                    t.add("goods_thumb", l.get("goods_thumb"));
                    thumbs.add(t);
                }
                r.add("order_goods_info", thumbs);
                found.add(r);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("order_count", found.size());
        boolean last = cut(found, num(p, "page", 0), 10, data, "order_info");
        data.addProperty("isLastPage", last ? "1" : "0");
        return paged(data, last);
    }

    synchronized JsonObject orderDetails(Map<String, String> p) {
        JsonObject o = order(user(p), str(p, "order_id"));
        return reply(1, "", o.getAsJsonObject("address").deepCopy());
    }

    /** The order's lines; with store_id, re-checked against that shop (goods gone are left out, prices current). */
    synchronized JsonObject orderGoods(Map<String, String> p) {
        String uid = user(p);
        JsonObject o = order(uid, str(p, "order_id"));
        String store = str(p, "store_id");
        List<JsonObject> lines = new ArrayList<JsonObject>();
        int n = 1;
        for (JsonObject l : objects(o.getAsJsonArray("lines"))) {
            JsonObject c = l.deepCopy();
            if (!store.isEmpty()) {
                JsonObject g = goods.get(i(l, "goods_id"));
                if (g == null || !s(g, "store_id").equals(store)) continue;
                c.addProperty("goods_price", price(g));
                c.addProperty("goods_total", round(price(g) * i(l, "goods_number")));
            }
            c.addProperty("cart_id", n++);
            c.addProperty("user_id", Integer.parseInt(uid));
            lines.add(c);
        }
        return reply(1, "", lineData(lines));
    }

    synchronized JsonObject cancelOrder(Map<String, String> p) {
        String uid = user(p);
        JsonObject o = order(uid, str(p, "order_id"));
        if (i(o, "status_type") != 0) throw new Fail("只能取消待确认的订单");
        o.addProperty("status_type", -1);
        message(uid, "您的订单" + s(o, "order_sn") + "已取消");
        return reply(1, "订单已取消");
    }

    /** Moves the order on to its next status (0 待确认 -> 1 已确认 -> ... -> 5 已完成). */
    synchronized JsonObject confirmOrder(Map<String, String> p) {
        String id = str(p, "order_id");
        for (JsonObject o : orders)
            if (s(o, "order_id").equals(id)) {
                int st = i(o, "status_type");
                if (st < 0 || st >= 5) throw new Fail("订单当前状态不能确认");
                o.addProperty("status_type", st + 1);
                message(s(o, "user_id"), "您的订单" + s(o, "order_sn") + "状态更新为：" + STATUS_NAMES[st + 2]);
                return reply(1, "确认成功");
            }
        throw new Fail("订单不存在");
    }

    /** Checks and sets lines, address, delivery time and shop of a new or edited order. */
    private void fillOrder(JsonObject o, Map<String, String> p, String uid) {
        String store = str(p, "store_id");
        if (!shops.containsKey(store)) throw new Fail("请选择门店");
        JsonObject address = address(uid, str(p, "address_id"));
        if (str(p, "best_time").isEmpty()) throw new Fail("请选择送货时间");
        List<JsonObject> lines;
        if (!str(p, "goods_id").isEmpty()) {
            lines = lines(p, store, uid);
        } else {
            // No lines sent: order what the user's saved cart holds.
            Map<String, String> q = new HashMap<String, String>(p);
            StringBuilder ids = new StringBuilder(), nums = new StringBuilder(), briefs = new StringBuilder();
            for (JsonObject l : carts.containsKey(uid) ? carts.get(uid) : new ArrayList<JsonObject>()) {
                String sep = ids.length() > 0 ? "," : "";
                ids.append(sep).append(i(l, "goods_id"));
                nums.append(sep).append(i(l, "goods_number"));
                briefs.append(sep).append(s(l, "goods_brief"));
            }
            if (ids.length() == 0) throw new Fail("购物车是空的");
            q.put("goods_id", ids.toString());
            q.put("goods_number", nums.toString());
            q.put("goods_brief", briefs.toString());
            lines = lines(q, store, uid);
        }
        double total = 0;
        for (JsonObject l : lines) total += d(l, "goods_total");
        double min = d(seed.getAsJsonObject("settings"), "min_amount");
        if (total < min) throw new Fail("订单金额未满" + new BigDecimal(String.valueOf(min)).stripTrailingZeros().toPlainString() + "元");
        JsonArray arr = new JsonArray();
        for (JsonObject l : lines) {
            l.remove("user_id");
            arr.add(l);
            // An empty remark on the line keeps the standing one.
            if (!s(l, "goods_brief").isEmpty() || !bought(uid).containsKey(i(l, "goods_id")))
                bought(uid).put(i(l, "goods_id"), s(l, "goods_brief"));
        }
        o.addProperty("store_id", store);
        o.add("address", address.deepCopy());
        o.addProperty("best_time", str(p, "best_time"));
        o.addProperty("referer", str(p, "referer"));
        o.addProperty("price_total", round(total));
        o.add("lines", arr);
    }

    /** Cart/order lines from the comma lists; goods must exist (and be sold by the shop, if given). */
    private List<JsonObject> lines(Map<String, String> p, String store, String uid) {
        String[] ids = str(p, "goods_id").split(",", -1), nums = str(p, "goods_number").split(",", -1);
        String[] briefs = p.containsKey("goods_brief") ? str(p, "goods_brief").split(",", -1) : new String[ids.length];
        if (nums.length != ids.length) throw new Fail("商品数量不完整");
        if (briefs.length > ids.length) throw new Fail("商品备注中不能含有逗号");
        if (briefs.length < ids.length) throw new Fail("商品备注不完整");
        List<JsonObject> lines = new ArrayList<JsonObject>();
        for (int k = 0; k < ids.length; k++) {
            JsonObject g = goods.get(toInt(ids[k].trim(), 0));
            if (g == null) throw new Fail("商品不存在");
            if (store != null && !s(g, "store_id").equals(store)) throw new Fail(s(g, "goods_name") + "不在本店销售");
            int n = toInt(nums[k].trim(), 0);
            if (n <= 0) throw new Fail(s(g, "goods_name") + "的数量不正确");
            if (n > i(g, "goods_number")) throw new Fail(s(g, "goods_name") + "库存不足");
            String brief = briefs[k] == null || briefs[k].equals("null") ? "" : briefs[k];
            JsonObject l = new JsonObject();
            l.addProperty("user_id", Integer.parseInt(uid));
            l.add("goods_id", g.get("goods_id"));
            l.add("goods_name", g.get("goods_name"));
            l.addProperty("goods_brief", brief);
            l.addProperty("goods_price", price(g));
            l.addProperty("goods_number", n);
            l.addProperty("goods_total", round(price(g) * n));
            for (String key : new String[]{"goods_thumb", "goods_img", "attr_value", "unit_value"}) l.add(key, g.get(key));
            lines.add(l);
        }
        return lines;
    }

    private JsonObject cart(String uid) {
        List<JsonObject> lines = carts.containsKey(uid) ? carts.get(uid) : new ArrayList<JsonObject>();
        return lineData(lines);
    }

    private static JsonObject lineData(List<JsonObject> lines) {
        JsonObject data = new JsonObject();
        JsonArray arr = new JsonArray();
        double total = 0;
        for (JsonObject l : lines) {
            arr.add(l.deepCopy());
            total += d(l, "goods_total");
        }
        data.addProperty("count", lines.size());
        data.addProperty("price_total", round(total));
        data.add("goods_info", arr);
        return data;
    }

    private JsonObject order(String uid, String id) {
        for (JsonObject o : orders) if (s(o, "order_id").equals(id) && s(o, "user_id").equals(uid)) return o;
        throw new Fail("订单不存在");
    }

    // ---------------------------------------------------------------- messages, home page

    /** System messages plus the user's own, newest first; pages from 0, 10 a page. */
    synchronized JsonObject sendList(Map<String, String> p) {
        String uid = user(p);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (int k = messages.size() - 1; k >= 0; k--) {
            JsonObject m = messages.get(k);
            if (s(m, "user_id").isEmpty() || s(m, "user_id").equals(uid)) {
                JsonObject o = m.deepCopy();
                o.remove("user_id");
                found.add(o);
            }
        }
        JsonObject data = new JsonObject();
        boolean last = cut(found, num(p, "page", 0), 10, data, "send_info");
        data.addProperty("isLastPage", last ? 1 : 0);
        return paged(data, last);
    }

    private void message(String uid, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("send_id", String.valueOf(nextMessage++));
        m.addProperty("user_id", uid);
        m.addProperty("send_type", 1);
        m.addProperty("send_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        m.addProperty("content", content);
        messages.add(m);
    }

    synchronized JsonObject banners(Map<String, String> p) {
        String store = str(p, "company_id"), module = str(p, "module");
        JsonArray list = new JsonArray();
        for (JsonObject b : objects(seed.getAsJsonArray("banners")))
            if ((s(b, "store_id").equals("0") || s(b, "store_id").equals(store)) && (module.isEmpty() || s(b, "module").equals(module))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"pic_path", "title", "url"}) o.add(k, b.get(k));
                list.add(o);
            }
        return reply(1, "", list);
    }

    /** The shop's activities; status 1 running, 2 not started, 3 ended (the home page leaves ended ones out). */
    synchronized JsonObject activities(Map<String, String> p, boolean all) {
        String store = str(p, "company_id");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JsonArray list = new JsonArray();
        for (JsonObject a : objects(seed.getAsJsonArray("activities"))) {
            if (!s(a, "store_id").equals(store)) continue;
            int status = today.compareTo(s(a, "start_time")) < 0 ? 2 : today.compareTo(s(a, "end_time")) > 0 ? 3 : 1;
            if (status == 3 && !all) continue;
            JsonObject o = a.deepCopy();
            o.remove("store_id");
            o.addProperty("company_id", store);
            o.addProperty("activity_status", status);
            list.add(o);
        }
        return reply(1, "", list);
    }

    /** The shop's promotions joined with their goods; the list pages from 1, 20 a page. */
    synchronized JsonObject promotions(Map<String, String> p, boolean paged) {
        String store = str(p, "company_id");
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject pr : objects(seed.getAsJsonArray("promotions"))) {
            if (!s(pr, "store_id").equals(store)) continue;
            JsonObject g = goods.get(i(pr, "goods_id"));
            JsonObject o = new JsonObject();
            for (String k : new String[]{"goods_id", "goods_name", "goods_img", "goods_thumb", "goods_number", "attr_value", "unit_value", "store_id"})
                o.add(k, g.get(k));
            o.addProperty("shop_price", d(g, "shop_price"));
            o.addProperty("promot_price", price(g));
            o.addProperty("discount_value", new BigDecimal(String.valueOf(d(pr, "discount"))).stripTrailingZeros().toPlainString());
            found.add(o);
        }
        JsonObject holder = new JsonObject();
        boolean last = cut(found, paged ? num(p, "page", 1) - 1 : 0, paged ? 20 : found.size(), holder, "list");
        JsonObject r = reply(1, "", holder.get("list"));
        r.addProperty("isLastPage", last ? 1 : 0);
        return r;
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject reply(int flag, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("flag", flag);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject reply(int flag, String msg, JsonElement list) {
        JsonObject r = reply(flag, msg);
        r.add("list", list);
        return r;
    }

    /** flag 1 with the page object under "list" and isLastPage also at the top level. */
    private static JsonObject paged(JsonObject data, boolean last) {
        JsonObject r = reply(1, "", data);
        r.addProperty("isLastPage", last ? 1 : 0);
        return r;
    }

    /** Puts page number index (from 0) of size items under key; true when no later page has items. */
    private static boolean cut(List<JsonObject> all, int index, int size, JsonObject data, String key) {
        int from = Math.max(index, 0) * size;
        JsonArray arr = new JsonArray();
        for (int k = from; k < Math.min(all.size(), from + size); k++) arr.add(all.get(k));
        data.add(key, arr);
        return from + size >= all.size();
    }

    private static int size(Map<String, String> p) {
        int n = num(p, "page_size", 20);
        return n > 0 ? n : 20;
    }

    private static JsonObject find(JsonArray arr, String key, String value) {
        for (JsonObject o : objects(arr)) if (s(o, key).equals(value)) return o;
        return null;
    }

    private static List<JsonObject> objects(JsonArray arr) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (arr != null) for (JsonElement e : arr) list.add(e.getAsJsonObject());
        return list;
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v.trim();
    }

    private static int num(Map<String, String> p, String k, int def) {
        return toInt(str(p, k), def);
    }

    private static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int i(JsonObject o, String k) {
        return o.get(k).getAsInt();
    }

    private static double d(JsonObject o, String k) {
        return o.get(k).getAsDouble();
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
