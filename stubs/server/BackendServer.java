/*
 * Small working replacement of the app's backend (/JingleNetworkToShareServer/app/<entity>-<method>).
 * 应用后台的小型可用替代：JDK 自带的 HTTP 服务，只监听 127.0.0.1，启动时载入 seed.json，
 * 之后把收到的数据保存在内存里（服务存活期间有效），按请求参数过滤、分页并回答。
 * 回复格式统一为 {"success":true|false,"msg":"...","list":...,"count":...,"url":...}；
 * 另有 app 分享出去的链接（Web.shareUrl，news-toShareNews）打开的 HTML 分享页。
 * 图片：seed 的图片在 stubs/server/images/，上传的图片保存在内存，都在 /JingleNetworkToShareServer/<purl> 下提供。
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final String BASE = "/JingleNetworkToShareServer/";
    private static final String APP = BASE + "app/";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final HttpServer http;
    private final ExecutorService executor;
    /** seed.json 和 images/ 所在目录（相对工作目录，即项目根目录） */
    private final File dataDir = new File("stubs/server");
    private final Object lock = new Object();
    private final Map<String, JSONArray> tables = new HashMap<String, JSONArray>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** 测试用：各接口还要答错（500）的次数 */
    private final Map<String, Integer> failures = new HashMap<String, Integer>();

    private BackendServer(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext(BASE, this::handle);
        http.start();
    }

    /** 在 127.0.0.1 上启动；port 为 0 时取一个空闲端口 */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new RuntimeException("backend replacement cannot start: " + e, e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** 重新载入 seed.json，丢弃运行中保存的所有数据和上传的图片 */
    public void reset() {
        synchronized (lock) {
            tables.clear();
            uploads.clear();
            failures.clear();
            loadSeed();
        }
    }

    /** 测试用：接口 action（如 "image-addPicture"）接下来的 times 次请求答 500，app 收到的是网络错误 */
    public void failNext(String action, int times) {
        synchronized (lock) {
            failures.put(action, times);
        }
    }

    /** 某张表的实时数据（测试断言用） */
    public JSONArray table(String name) {
        synchronized (lock) {
            JSONArray t = tables.get(name);
            if (t == null) {
                t = new JSONArray();
                tables.put(name, t);
            }
            return t;
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("BackendServer on http://127.0.0.1:" + server.getPort() + BASE);
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    // ------------------------------------------------------------------ seed

    private void loadSeed() {
        String text;
        try {
            text = new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + new File(dataDir, "seed.json").getAbsolutePath(), e);
        }
        JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
        long now = System.currentTimeMillis();
        for (String name : seed.keySet()) {
            Object value = seed.get(name);
            if (value instanceof JSONArray) {
                JSONArray rows = (JSONArray) value;
                for (int i = 0; i < rows.size(); i++) {
                    resolveTimes(rows.getJSONObject(i), now);
                }
                tables.put(name, rows);
            }
        }
        // 新闻和商品的图片、商品的扩展属性、订单的商品展开为独立的表
        for (JSONObject news : rows("news")) {
            addPictures(news.remove("pictures"), "newsid", news.getInteger("newsid"));
        }
        for (JSONObject goods : rows("goods")) {
            addPictures(goods.remove("pictures"), "goodsid", goods.getInteger("goodsid"));
            Object attrs = goods.remove("attributes");
            if (attrs instanceof JSONArray) {
                for (Object o : (JSONArray) attrs) {
                    JSONObject attr = (JSONObject) o;
                    JSONObject ex = new JSONObject(true);
                    ex.put("exAtId", nextId("extendedAttributes", "exAtId"));
                    ex.put("exName", attr.getString("exName"));
                    ex.put("addTime", format(now));
                    table("extendedAttributes").add(ex);
                    JSONArray values = attr.getJSONArray("values");
                    for (int i = 0; values != null && i < values.size(); i++) {
                        JSONObject v = new JSONObject(true);
                        v.put("atvId", nextId("attributeValues", "atvId"));
                        v.put("atvName", values.getString(i));
                        v.put("exAtId", ex.getInteger("exAtId"));
                        table("attributeValues").add(v);
                    }
                    JSONObject gea = new JSONObject(true);
                    gea.put("geaId", nextId("goodsExtendedAttributes", "geaId"));
                    gea.put("goodsid", goods.getInteger("goodsid"));
                    gea.put("exAtId", ex.getInteger("exAtId"));
                    table("goodsExtendedAttributes").add(gea);
                }
            }
        }
        for (JSONObject order : rows("orders")) {
            Object items = order.remove("goods");
            if (items instanceof JSONArray) {
                for (Object o : (JSONArray) items) {
                    JSONObject gf = new JSONObject(true);
                    gf.put("gfoid", nextId("goodsForOrders", "gfoid"));
                    gf.put("oid", order.getInteger("oid"));
                    gf.putAll((JSONObject) o);
                    table("goodsForOrders").add(gf);
                }
            }
        }
    }

    private void addPictures(Object purls, String key, Integer id) {
        if (!(purls instanceof JSONArray)) {
            return;
        }
        for (Object purl : (JSONArray) purls) {
            JSONObject p = new JSONObject(true);
            p.put("pictureid", nextId("pictures", "pictureid"));
            p.put("purl", purl.toString());
            p.put("state", 1);
            p.put(key, id);
            table("pictures").add(p);
        }
    }

    /** "@-2d" / "@+10d" / "@-3h" / "@-30m" 换算成相对载入时间的 "yyyy-MM-dd HH:mm:ss" */
    private static void resolveTimes(JSONObject row, long now) {
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (e.getValue() instanceof String) {
                String s = (String) e.getValue();
                if (s.matches("@[+-]\\d+[dhm]")) {
                    long n = Long.parseLong(s.substring(1, s.length() - 1));
                    char unit = s.charAt(s.length() - 1);
                    long ms = unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L;
                    e.setValue(format(now + n * ms));
                }
            }
        }
    }

    // ------------------------------------------------------------------ http

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(APP)) {
                Map<String, String> p = params(ex);
                String action = path.substring(APP.length());
                if (action.equals("news-toShareNews")) {
                    synchronized (lock) {
                        send(ex, 200, "text/html;charset=UTF-8", sharePage(p).getBytes(StandardCharsets.UTF_8));
                    }
                    return;
                }
                JSONObject reply;
                int status = 200;
                synchronized (lock) {
                    Integer left = failures.remove(action);
                    if (left == null) {
                        reply = dispatch(action, p);
                    } else {
                        if (left > 1) {
                            failures.put(action, left - 1);
                        }
                        reply = fail("服务器错误");
                        status = 500;
                    }
                }
                if (reply == null) {
                    reply = fail("没有这个接口：" + action);
                    status = 404;
                }
                send(ex, status, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
            } else {
                servePicture(ex, path.substring(BASE.length()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=UTF-8",
                    fail("服务器错误：" + e).toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private void servePicture(HttpExchange ex, String purl) throws IOException {
        byte[] data;
        synchronized (lock) {
            data = uploads.get(purl);
        }
        // seed 的图片只在 images/ 下
        if (data == null && purl.startsWith("images/") && !purl.contains("..")) {
            File f = new File(dataDir, purl);
            if (f.isFile()) {
                data = Files.readAllBytes(f.toPath());
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = purl.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png" : "image/jpeg";
        send(ex, 200, type, data);
    }

    /** GET 的查询串（分享页）和 POST 的表单体（urlencoded），UTF-8 解码 */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), p);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        parseUrlEncoded(new String(buf.toByteArray(), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parseUrlEncoded(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    // ------------------------------------------------------------------ replies

    private static JSONObject ok(Object list) {
        JSONObject r = new JSONObject(true);
        r.put("success", true);
        r.put("msg", "操作成功");
        if (list != null) {
            r.put("list", list);
        }
        return r;
    }

    private static JSONObject fail(String msg) {
        JSONObject r = new JSONObject(true);
        r.put("success", false);
        r.put("msg", msg);
        return r;
    }

    private JSONObject dispatch(String action, Map<String, String> p) {
        switch (action) {
            // 用户
            case "user-appLogin": return appLogin(p);
            case "user-register": return register(p);
            case "user-getUserByUserIdAndState": return getUserByUserIdAndState(p);
            case "user-getUserTableMessage": return getUserTableMessage(p);
            case "user-updateUserMessage": return updateUserMessage(p);
            case "user-updatePayPassword": return updatePayPassword(p);
            case "user-updateUserLocation": return updateUserLocation(p);
            case "user-getNewVersions": return getNewVersions();
            case "user-getRanking": return getRanking();
            case "user-getOrdersByUser": return getOrdersByUser(p);
            case "user-getNewsByUser": return getNewsByUser(p);
            case "user-getMyaccountsByUser": return getMyaccountsByUser(p);
            case "user-getCollectsByUserNews": return getCollectsByUserNews(p);
            case "user-getCollectsByUserGoods": return getCollectsByUserGoods(p);
            // 新闻
            case "news-searchNewsByType": return searchNewsByType(p);
            case "news-getNewsMessage": return getNewsMessage(p);
            case "news-upToNews": return setNewsNumber(p, "favour");
            case "news-downToNews": return setNewsNumber(p, "oppose");
            case "news-updateNewsfShareCount": return setNewsNumber(p, "favour");
            case "news-addAppNews": return addAppNews(p);
            case "news-deleteNews": return deleteNews(p);
            case "news-getAppAllNewsclassifications": return ok(copyAll(rows("newsclassifications")));
            case "news-getArticlesByCategoryId": return getArticlesByCategoryId(p);
            case "news-getArticleMessage": return getArticleMessage(p);
            case "news-getClickNewsByUser": return getClickNewsByUser(p);
            case "news-getClickNewsByUserId": return getClickNewsByUserId(p);
            case "news-addClickByActivity": return addClickByActivity(p);
            case "news-addClickByNews": return addClickByNews(p);
            // 收藏
            case "collect-addCollect": return addCollect(p);
            case "collect-checkUserCollectNews": return checkCollect(p, "newsid", p.get("collect.news.newsid"));
            case "collect-getUserCollectsByGoods": return checkCollect(p, "goodsid", p.get("collect.goods.goodsid"));
            case "collect-deleteCollect": return deleteCollect(p);
            // 评论、投票
            case "comment-addComment": return addComment(p);
            case "comment-getNewsCommentsBuNewsId": return commentsOfNews(p, 1);
            case "comment-getNewsVoteByNewsId": return commentsOfNews(p, 5);
            case "comment-getNewsCommentsBuGoodsId": return getNewsCommentsBuGoodsId(p);
            case "comment-getGoodsCommentCount": return getGoodsCommentCount(p);
            case "comment-getNewsCommentsByUserAndNews": return getNewsCommentsByUserAndNews(p);
            // 商品、订单
            case "goods-getGoodsByPaging": return getGoodsByPaging(p);
            case "goods-getGoodsMessage": return getGoodsMessage(p);
            case "goods-addNewOrder": return addNewOrder(p);
            case "goods-updateOrderState": return updateOrderState(p);
            // 地区
            case "area-getAllProvincesByParentId": return getAllProvincesByParentId(p);
            case "area-geyCityAreaStreets": return areasByLevel(2);
            // 图片
            case "image-addPicture": return addPicture(p);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ users

    private JSONObject appLogin(Map<String, String> p) {
        String login = p.get("user.userlogin");
        String password = p.get("user.userpassword");
        if (isEmpty(login) || isEmpty(password)) {
            return fail("请输入用户名和密码");
        }
        for (JSONObject u : rows("users")) {
            if (login.equals(u.getString("userlogin"))) {
                if (password.equals(u.getString("userpassword"))) {
                    return ok(userOut(u));
                }
                break;
            }
        }
        return fail("用户名或密码错误");
    }

    private JSONObject register(Map<String, String> p) {
        String login = p.get("user.userlogin");
        if (isEmpty(login) || isEmpty(p.get("user.userpassword"))) {
            return fail("请输入手机号和密码");
        }
        if (find("users", "userlogin", login) != null) {
            return fail("该手机号已注册");
        }
        JSONObject u = new JSONObject(true);
        u.put("userid", nextId("users", "userid"));
        putFields(u, p, "user.", "userlogin", "userpassword", "phone", "city", "longitude", "latitude", "jointime", "nickname");
        u.put("state", toInt(p.get("user.state"), 1));
        if (isEmpty(u.getString("jointime"))) {
            u.put("jointime", format(System.currentTimeMillis()));
        }
        u.put("integralCount", "0");
        table("users").add(u);
        return ok(userOut(u));
    }

    /** 第三方登录：按 weChatAppId（平台的 uid/openid）和 state（平台）找用户，没有就建一个 */
    private JSONObject getUserByUserIdAndState(Map<String, String> p) {
        String appId = p.get("user.weChatAppId");
        if (isEmpty(appId)) {
            return fail("缺少第三方账号");
        }
        int state = toInt(p.get("user.state"), 0);
        JSONObject user = null;
        for (JSONObject u : rows("users")) {
            if (appId.equals(u.getString("weChatAppId")) && state == toInt(u.getString("state"), -1)) {
                user = u;
                break;
            }
        }
        if (user == null) {
            user = new JSONObject(true);
            user.put("userid", nextId("users", "userid"));
            user.put("userlogin", appId);
            user.put("weChatAppId", appId);
            user.put("state", state);
            user.put("integralCount", "0");
            user.put("jointime", format(System.currentTimeMillis()));
            table("users").add(user);
        }
        for (String f : new String[]{"city", "longitude", "latitude", "userimage", "nickname"}) {
            String v = p.get("user." + f);
            if (!isEmpty(v) && !"null".equals(v)) {
                user.put(f, v);
            }
        }
        if (!isEmpty(p.get("user.sex"))) {
            user.put("sex", toInt(p.get("user.sex"), 0));
        }
        return ok(userOut(user));
    }

    private JSONObject getUserTableMessage(Map<String, String> p) {
        JSONObject u = find("users", "userid", p.get("user.userid"));
        return u == null ? fail("用户不存在") : ok(userOut(u));
    }

    /** message 是 Util.pingString 拼成的 JSON 对象：要修改的字段 */
    private JSONObject updateUserMessage(Map<String, String> p) {
        JSONObject u = find("users", "userid", p.get("userid"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (isEmpty(p.get("message"))) {
            return fail("没有要修改的信息");
        }
        JSONObject fields = JSON.parseObject(p.get("message"));
        for (String k : fields.keySet()) {
            if (k.equals("userid") || k.equals("userpassword") || k.equals("integralCount") || k.equals("payPassword")) {
                continue;
            }
            if (k.equals("sex") || k.equals("state")) {
                u.put(k, toInt(fields.getString(k), 0));
            } else {
                u.put(k, fields.getString(k));
            }
        }
        return ok(userOut(u));
    }

    private JSONObject updatePayPassword(Map<String, String> p) {
        JSONObject u = find("users", "userid", p.get("user.userid"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (isEmpty(p.get("user.payPassword"))) {
            return fail("请输入交易密码");
        }
        u.put("payPassword", p.get("user.payPassword"));
        return ok(userOut(u));
    }

    private JSONObject updateUserLocation(Map<String, String> p) {
        JSONObject u = find("users", "userid", p.get("user.userid"));
        if (u == null) {
            return fail("用户不存在");
        }
        putFields(u, p, "user.", "city", "zone", "province", "longitude", "latitude", "address");
        return ok(userOut(u));
    }

    private JSONObject getNewVersions() {
        JSONObject latest = null;
        for (JSONObject v : rows("versions")) {
            if (latest == null || toInt(v.getString("name"), 0) > toInt(latest.getString("name"), 0)) {
                latest = v;
            }
        }
        return latest == null ? fail("暂无版本信息") : ok(copy(latest));
    }

    /** 积分排行：Rank {count, user} */
    private JSONObject getRanking() {
        List<JSONObject> users = new ArrayList<JSONObject>(rows("users"));
        users.sort((a, b) -> Double.compare(toDouble(b.getString("integralCount")), toDouble(a.getString("integralCount"))));
        JSONArray list = new JSONArray();
        for (JSONObject u : users.subList(0, Math.min(20, users.size()))) {
            JSONObject r = new JSONObject(true);
            r.put("count", u.getString("integralCount"));
            r.put("user", userOut(u));
            list.add(r);
        }
        return ok(list);
    }

    private JSONObject userOut(JSONObject u) {
        JSONObject o = copy(u);
        o.remove("userpassword");
        return o;
    }

    // ------------------------------------------------------------------ news

    private JSONObject searchNewsByType(Map<String, String> p) {
        String keyWords = p.get("keyWords");
        String city = p.get("news.userTable.city");
        String ncid = p.get("news.newsclassification.ncid");
        String state = p.get("news.state");
        String order = p.get("news.nowSginCount");
        String time = p.get("news.time");
        String from = null;
        String to = null;
        if (!isEmpty(time)) {
            String[] range = time.split(",");
            from = range[0].trim();
            to = range.length > 1 ? range[1].trim() : null;
            if (from.length() == 10) {
                from += " 00:00:00";
            }
            if (to != null && to.length() == 10) {
                to += " 23:59:59";
            }
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject n : rows("news")) {
            if (!isEmpty(ncid) && !ncid.equals(n.getString("ncid"))) {
                continue;
            }
            if (!isEmpty(state) && !state.equals(n.getString("state"))) {
                continue;
            }
            if (!isEmpty(city)) {
                JSONObject author = find("users", "userid", n.getString("userid"));
                if (author == null || !city.equals(author.getString("city"))) {
                    continue;
                }
            }
            if (!isEmpty(keyWords) && !(contains(n, "newsName", keyWords) || contains(n, "newsContent", keyWords)
                    || contains(n, "textContent", keyWords))) {
                continue;
            }
            String t = n.getString("time");
            if (from != null && (t == null || t.compareTo(from) < 0)) {
                continue;
            }
            if (to != null && (t == null || t.compareTo(to) > 0)) {
                continue;
            }
            found.add(n);
        }
        sortByTimeDesc(found, "time");
        if (!isEmpty(order)) {
            // news.nowSginCount 作排序标志：按报名人数从多到少
            found.sort((a, b) -> toInt(b.getString("nowSginCount"), 0) - toInt(a.getString("nowSginCount"), 0));
        }
        JSONArray list = new JSONArray();
        for (JSONObject n : page(found, p)) {
            list.add(newsOut(n));
        }
        return ok(list);
    }

    private JSONObject getNewsMessage(Map<String, String> p) {
        JSONObject n = find("news", "newsid", p.get("news.newsid"));
        if (n == null) {
            return fail("该信息不存在或已删除");
        }
        int count = 0;
        for (JSONObject c : rows("comments")) {
            if (same(c, "newsid", n.getString("newsid")) && toInt(c.getString("state"), 1) == 1) {
                count++;
            }
        }
        JSONObject r = ok(newsOut(n));
        r.put("count", count);
        return r;
    }

    /** 顶、踩、转发：客户端算好的数值直接保存 */
    private JSONObject setNewsNumber(Map<String, String> p, String field) {
        JSONObject n = find("news", "newsid", p.get("news.newsid"));
        if (n == null) {
            return fail("该信息不存在或已删除");
        }
        String v = p.get("news." + field);
        if (isEmpty(v)) {
            return fail("缺少参数");
        }
        n.put(field, toInt(v, 0));
        return ok(newsOut(n));
    }

    /** 发布：message 是 News 的 JSON 对象，picurls 是逗号隔开的图片地址（addPicture 回答的 url） */
    private JSONObject addAppNews(Map<String, String> p) {
        String message = p.get("message");
        if (isEmpty(message)) {
            return fail("发布内容不能为空");
        }
        JSONObject m;
        try {
            m = JSON.parseObject(message);
        } catch (Exception e) {
            return fail("发布内容格式错误");
        }
        Integer userid = nestedId(m, "userTable", "userid");
        Integer ncid = nestedId(m, "newsclassification", "ncid");
        if (userid == null || find("users", "userid", userid + "") == null) {
            return fail("请先登录");
        }
        if (ncid == null || find("newsclassifications", "ncid", ncid + "") == null) {
            return fail("请选择发布类型");
        }
        if (isEmpty(m.getString("newsName"))) {
            return fail("请输入标题");
        }
        JSONObject n = new JSONObject(true);
        int newsid = nextId("news", "newsid");
        n.put("newsid", newsid);
        n.put("ncid", ncid);
        n.put("userid", userid);
        for (String k : m.keySet()) {
            Object v = m.get(k);
            if (!(v instanceof JSONObject) && !(v instanceof JSONArray) && v != null
                    && !k.equals("newsid") && !k.equals("selectState")) {
                n.put(k, v);
            }
        }
        if (isEmpty(n.getString("time"))) {
            n.put("time", format(System.currentTimeMillis()));
        }
        if (isEmpty(n.getString("state"))) {
            n.put("state", 2);
        }
        if (n.get("integral") == null) {
            n.put("integral", 0);
        }
        if (n.get("favour") == null) {
            n.put("favour", 0);
        }
        table("news").add(n);
        JSONArray purls = new JSONArray();
        for (String url : (p.get("picurls") == null ? "" : p.get("picurls")).split(",")) {
            if (!url.trim().isEmpty()) {
                purls.add(url.trim());
            }
        }
        addPictures(purls, "newsid", newsid);
        return ok(newsOut(n));
    }

    private JSONObject deleteNews(Map<String, String> p) {
        String ids = p.get("newsids");
        if (isEmpty(ids)) {
            return fail("请选择要删除的信息");
        }
        Set<String> set = new HashSet<String>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                set.add(id.trim());
            }
        }
        int removed = 0;
        for (JSONObject n : new ArrayList<JSONObject>(rows("news"))) {
            if (set.contains(n.getString("newsid"))) {
                table("news").remove(n);
                removed++;
            }
        }
        if (removed == 0) {
            return fail("要删除的信息不存在");
        }
        for (String t : new String[]{"pictures", "comments", "collects", "clickNews"}) {
            for (JSONObject r : new ArrayList<JSONObject>(rows(t))) {
                if (r.getString("newsid") != null && set.contains(r.getString("newsid"))) {
                    table(t).remove(r);
                }
            }
        }
        return ok(null);
    }

    private JSONObject getNewsByUser(Map<String, String> p) {
        String userid = p.get("news.userTable.userid");
        if (find("users", "userid", userid) == null) {
            return fail("用户不存在");
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject n : rows("news")) {
            if (same(n, "userid", userid)) {
                found.add(n);
            }
        }
        sortByTimeDesc(found, "time");
        JSONArray list = new JSONArray();
        for (JSONObject n : page(found, p)) {
            list.add(newsOut(n));
        }
        return ok(list);
    }

    private JSONObject newsOut(JSONObject n) {
        JSONObject o = copy(n);
        if (o.get("interfralState") == null) {
            o.put("interfralState", 0);
        }
        o.remove("userid");
        o.remove("ncid");
        JSONObject user = find("users", "userid", n.getString("userid"));
        if (user != null) {
            o.put("userTable", userOut(user));
        }
        JSONObject nc = find("newsclassifications", "ncid", n.getString("ncid"));
        if (nc != null) {
            o.put("newsclassification", copy(nc));
        }
        o.put("pictures", picturesOf("newsid", n.getString("newsid")));
        return o;
    }

    private JSONArray picturesOf(String key, String id) {
        JSONArray list = new JSONArray();
        for (JSONObject pic : rows("pictures")) {
            if (same(pic, key, id)) {
                JSONObject o = new JSONObject(true);
                o.put("pictureid", pic.getInteger("pictureid"));
                o.put("purl", pic.getString("purl"));
                o.put("state", pic.getInteger("state"));
                list.add(o);
            }
        }
        return list;
    }

    private String sharePage(Map<String, String> p) {
        JSONObject n = find("news", "newsid", p.get("news.newsid"));
        if (n == null) {
            return "<html><body>该信息不存在或已删除</body></html>";
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + n.getString("newsName") + "</title></head><body><h3>"
                + n.getString("newsName") + "</h3>" + (n.getString("newsContent") == null ? "" : n.getString("newsContent"))
                + "</body></html>";
    }

    // ------------------------------------------------------------------ articles

    private JSONObject getArticlesByCategoryId(Map<String, String> p) {
        String caid = p.get("article.category.categoryid");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject a : rows("articles")) {
            if (isEmpty(caid) || same(a, "categoryid", caid)) {
                found.add(a);
            }
        }
        sortByTimeDesc(found, "time");
        JSONArray list = new JSONArray();
        for (JSONObject a : page(found, p)) {
            list.add(copy(a));
        }
        return ok(list);
    }

    private JSONObject getArticleMessage(Map<String, String> p) {
        JSONObject a = find("articles", "articleid", p.get("article.articleid"));
        return a == null ? fail("文章不存在") : ok(copy(a));
    }


    // ------------------------------------------------------------------ clicks (阅读 1 / 报名 2)

    private JSONObject getClickNewsByUser(Map<String, String> p) {
        String userid = p.get("clickNews.userTable.userid");
        String type = p.get("clickNews.cnType");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : rows("clickNews")) {
            if (same(c, "userid", userid) && (isEmpty(type) || type.equals(c.getString("cnType")))) {
                found.add(c);
            }
        }
        sortByTimeDesc(found, "addtime");
        JSONArray list = new JSONArray();
        for (JSONObject c : page(found, p)) {
            list.add(clickOut(c));
        }
        return ok(list);
    }

    /** 是否已报名该活动：没有报名记录时回答失败 */
    private JSONObject getClickNewsByUserId(Map<String, String> p) {
        JSONObject c = signUpOf(p.get("clickNews.news.newsid"), p.get("clickNews.userTable.userid"));
        return c == null ? fail("尚未报名") : ok(clickOut(c));
    }

    private JSONObject signUpOf(String newsid, String userid) {
        for (JSONObject c : rows("clickNews")) {
            if (same(c, "newsid", newsid) && same(c, "userid", userid) && "2".equals(c.getString("cnType"))) {
                return c;
            }
        }
        return null;
    }

    /** 活动报名：检查报名时间、人数上限和重复报名，保存记录和新的报名人数 */
    private JSONObject addClickByActivity(Map<String, String> p) {
        String newsid = p.get("clickNews.news.newsid");
        String userid = p.get("clickNews.userTable.userid");
        JSONObject n = find("news", "newsid", newsid);
        if (n == null) {
            return fail("活动不存在");
        }
        if (find("users", "userid", userid) == null) {
            return fail("请先登录");
        }
        if (signUpOf(newsid, userid) != null) {
            return fail("您已报名该活动");
        }
        String now = format(System.currentTimeMillis());
        if (!isEmpty(n.getString("signStartTime")) && now.compareTo(n.getString("signStartTime")) < 0) {
            return fail("报名尚未开始");
        }
        if (!isEmpty(n.getString("signEndTime")) && now.compareTo(n.getString("signEndTime")) > 0) {
            return fail("报名已截止");
        }
        int current = toInt(n.getString("nowSginCount"), 0);
        int limit = toInt(n.getString("signUpCount"), 0);
        if (limit > 0 && current >= limit) {
            return fail("报名人数已满");
        }
        JSONObject c = new JSONObject(true);
        c.put("cnid", nextId("clickNews", "cnid"));
        c.put("newsid", toInt(newsid, 0));
        c.put("userid", toInt(userid, 0));
        c.put("cnType", p.get("clickNews.cnType"));
        c.put("addtime", p.get("clickNews.addtime"));
        table("clickNews").add(c);
        int count = toInt(p.get("clickNews.news.nowSginCount"), current + 1);
        n.put("nowSginCount", count + "");
        return ok(clickOut(c));
    }

    /** 阅读文章赚积分：保存阅读记录和客户端算好的阅读数、双方积分，并记入积分明细 */
    private JSONObject addClickByNews(Map<String, String> p) {
        String newsid = p.get("clickNews.news.newsid");
        String userid = p.get("clickNews.userTable.userid");
        JSONObject n = find("news", "newsid", newsid);
        JSONObject reader = find("users", "userid", userid);
        if (n == null) {
            return fail("该信息不存在或已删除");
        }
        if (reader == null) {
            return fail("请先登录");
        }
        String now = p.get("clickNews.addtime");
        JSONObject c = new JSONObject(true);
        c.put("cnid", nextId("clickNews", "cnid"));
        c.put("newsid", toInt(newsid, 0));
        c.put("userid", toInt(userid, 0));
        c.put("cnType", p.get("clickNews.cnType"));
        c.put("addtime", now);
        table("clickNews").add(c);
        if (!isEmpty(p.get("clickNews.news.integral"))) {
            n.put("integral", toInt(p.get("clickNews.news.integral"), 0));
        }
        String ujifen = p.get("clickNews.userTable.integralCount");
        if (!isEmpty(ujifen)) {
            double gain = toDouble(ujifen) - toDouble(reader.getString("integralCount"));
            reader.put("integralCount", ujifen);
            if (gain != 0) {
                addAccount(reader.getInteger("userid"), gain > 0 ? 1 : 5, Math.abs(gain), now, n.getInteger("newsid"));
            }
        }
        JSONObject author = find("users", "userid", p.get("clickNews.news.userTable.userid"));
        String fjifen = p.get("clickNews.news.userTable.integralCount");
        if (author != null && !isEmpty(fjifen)) {
            double change = toDouble(fjifen) - toDouble(author.getString("integralCount"));
            author.put("integralCount", fjifen);
            if (change != 0) {
                addAccount(author.getInteger("userid"), change > 0 ? 1 : 5, Math.abs(change), now, n.getInteger("newsid"));
            }
        }
        return ok(clickOut(c));
    }

    private JSONObject clickOut(JSONObject c) {
        JSONObject o = copy(c);
        o.remove("newsid");
        o.remove("userid");
        JSONObject n = find("news", "newsid", c.getString("newsid"));
        if (n != null) {
            o.put("news", newsOut(n));
        }
        JSONObject u = find("users", "userid", c.getString("userid"));
        if (u != null) {
            o.put("userTable", userOut(u));
        }
        return o;
    }

    // ------------------------------------------------------------------ collects

    private JSONObject addCollect(Map<String, String> p) {
        String userid = p.get("collect.userTable.userid");
        if (find("users", "userid", userid) == null) {
            return fail("请先登录");
        }
        String newsid = p.get("collect.news.newsid");
        String goodsid = p.get("collect.goods.goodsid");
        String key;
        String id;
        if (!isEmpty(newsid)) {
            if (find("news", "newsid", newsid) == null) {
                return fail("该信息不存在或已删除");
            }
            key = "newsid";
            id = newsid;
        } else if (!isEmpty(goodsid)) {
            if (find("goods", "goodsid", goodsid) == null) {
                return fail("商品不存在");
            }
            key = "goodsid";
            id = goodsid;
        } else {
            return fail("缺少收藏对象");
        }
        JSONObject c = collectOf(userid, key, id);
        if (c == null) {
            c = new JSONObject(true);
            c.put("collectid", nextId("collects", "collectid"));
            c.put("userid", toInt(userid, 0));
            c.put(key, toInt(id, 0));
            table("collects").add(c);
        }
        return ok(collectIdOf(c));
    }

    /** 是否已收藏：没有记录时回答失败 */
    private JSONObject checkCollect(Map<String, String> p, String key, String id) {
        JSONObject c = collectOf(p.get("collect.userTable.userid"), key, id);
        return c == null ? fail("未收藏") : ok(collectIdOf(c));
    }

    private JSONObject collectOf(String userid, String key, String id) {
        for (JSONObject c : rows("collects")) {
            if (same(c, "userid", userid) && same(c, key, id)) {
                return c;
            }
        }
        return null;
    }

    private static JSONObject collectIdOf(JSONObject c) {
        JSONObject o = new JSONObject(true);
        o.put("collectId", c.getInteger("collectid"));
        return o;
    }

    private JSONObject deleteCollect(Map<String, String> p) {
        JSONObject c = find("collects", "collectid", p.get("collect.collectid"));
        if (c == null) {
            return fail("收藏不存在");
        }
        table("collects").remove(c);
        return ok(null);
    }

    private JSONObject getCollectsByUserNews(Map<String, String> p) {
        JSONArray list = new JSONArray();
        for (JSONObject c : page(collectsOf(p.get("collect.userTable.userid"), "newsid"), p)) {
            JSONObject n = find("news", "newsid", c.getString("newsid"));
            if (n != null) {
                list.add(newsOut(n));
            }
        }
        return ok(list);
    }

    private JSONObject getCollectsByUserGoods(Map<String, String> p) {
        JSONArray list = new JSONArray();
        for (JSONObject c : page(collectsOf(p.get("collect.userTable.userid"), "goodsid"), p)) {
            JSONObject g = find("goods", "goodsid", c.getString("goodsid"));
            if (g != null) {
                list.add(goodBean(g));
            }
        }
        return ok(list);
    }

    /** 用户收藏（最新的在前），只取收藏对象还存在的 */
    private List<JSONObject> collectsOf(String userid, String key) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : rows("collects")) {
            if (same(c, "userid", userid) && c.get(key) != null) {
                found.add(c);
            }
        }
        found.sort((a, b) -> b.getInteger("collectid") - a.getInteger("collectid"));
        return found;
    }

    // ------------------------------------------------------------------ comments

    /** 评论（state 1）和投票（state 5）都走这里 */
    private JSONObject addComment(Map<String, String> p) {
        String newsid = p.get("comment.news.newsid");
        String userid = p.get("comment.userTable.userid");
        String message = p.get("comment.message");
        int state = toInt(p.get("comment.state"), 1);
        if (find("users", "userid", userid) == null) {
            return fail("请先登录");
        }
        if (isEmpty(message) || message.trim().isEmpty()) {
            return fail(state == 5 ? "请选择投票选项" : "评论内容不能为空");
        }
        if (find("news", "newsid", newsid) == null) {
            return fail("该信息不存在或已删除");
        }
        if (state == 5) {
            for (JSONObject old : rows("comments")) {
                if (same(old, "newsid", newsid) && same(old, "userid", userid) && toInt(old.getString("state"), 1) == 5) {
                    return fail("您已经投过票了");
                }
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("commentid", nextId("comments", "commentid"));
        c.put("newsid", toInt(newsid, 0));
        c.put("userid", toInt(userid, 0));
        c.put("state", state);
        c.put("addtime", format(System.currentTimeMillis()));
        c.put("message", message);
        table("comments").add(c);
        return ok(commentOut(c));
    }

    private JSONObject commentsOfNews(Map<String, String> p, int state) {
        String newsid = p.get("comment.news.newsid");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : rows("comments")) {
            if (same(c, "newsid", newsid) && toInt(c.getString("state"), 1) == state) {
                found.add(c);
            }
        }
        sortByTimeDesc(found, "addtime");
        JSONArray list = new JSONArray();
        for (JSONObject c : page(found, p)) {
            list.add(commentOut(c));
        }
        return ok(list);
    }

    private JSONObject getNewsCommentsBuGoodsId(Map<String, String> p) {
        List<JSONObject> found = goodsComments(p.get("comment.goods.goodsid"));
        sortByTimeDesc(found, "addtime");
        JSONArray list = new JSONArray();
        for (JSONObject c : page(found, p)) {
            list.add(commentOut(c));
        }
        return ok(list);
    }

    private JSONObject getGoodsCommentCount(Map<String, String> p) {
        return ok(goodsComments(p.get("comment.goods.goodsid")).size());
    }

    private List<JSONObject> goodsComments(String goodsid) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : rows("comments")) {
            if (same(c, "goodsid", goodsid)) {
                found.add(c);
            }
        }
        return found;
    }

    /** 用户对某条信息的评论；投票帖（分类 8）只算投票记录。没有记录时回答失败 */
    private JSONObject getNewsCommentsByUserAndNews(Map<String, String> p) {
        String newsid = p.get("comment.news.newsid");
        String userid = p.get("comment.userTable.userid");
        JSONObject n = find("news", "newsid", newsid);
        boolean vote = n != null && toInt(n.getString("ncid"), 0) == 8;
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject c : rows("comments")) {
            if (same(c, "newsid", newsid) && same(c, "userid", userid)
                    && (!vote || toInt(c.getString("state"), 1) == 5)) {
                found.add(c);
            }
        }
        if (found.isEmpty()) {
            return fail(vote ? "尚未投票" : "尚未评论");
        }
        sortByTimeDesc(found, "addtime");
        JSONArray list = new JSONArray();
        for (JSONObject c : found) {
            list.add(commentOut(c));
        }
        return ok(list);
    }

    private JSONObject commentOut(JSONObject c) {
        JSONObject o = copy(c);
        o.remove("newsid");
        o.remove("goodsid");
        o.remove("userid");
        o.remove("oid");
        JSONObject u = find("users", "userid", c.getString("userid"));
        if (u != null) {
            o.put("userTable", userOut(u));
        }
        if (c.get("newsid") != null) {
            JSONObject news = new JSONObject(true);
            news.put("newsid", c.getInteger("newsid"));
            o.put("news", news);
        }
        if (c.get("goodsid") != null) {
            JSONObject goods = new JSONObject(true);
            goods.put("goodsid", c.getInteger("goodsid"));
            o.put("goods", goods);
        }
        JSONObject order = find("orders", "oid", c.getString("oid"));
        if (order != null) {
            o.put("orders", orderOut(order));
        }
        return o;
    }

    // ------------------------------------------------------------------ goods & orders

    private JSONObject getGoodsByPaging(Map<String, String> p) {
        String keyword = p.get("goods.description");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject g : rows("goods")) {
            if (isEmpty(keyword) || contains(g, "description", keyword)) {
                found.add(g);
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject g : page(found, p)) {
            list.add(goodBean(g));
        }
        return ok(list);
    }

    private JSONObject goodBean(JSONObject g) {
        JSONObject b = new JSONObject(true);
        b.put("good", goodsOut(g));
        b.put("count", exchangedCount(g.getString("goodsid")) + "");
        return b;
    }

    private JSONObject getGoodsMessage(Map<String, String> p) {
        JSONObject g = find("goods", "goodsid", p.get("goods.goodsid"));
        if (g == null) {
            return fail("商品不存在");
        }
        JSONObject r = ok(goodsOut(g));
        r.put("count", exchangedCount(g.getString("goodsid")));
        return r;
    }

    /** 兑换过该商品的人数 */
    private int exchangedCount(String goodsid) {
        Set<String> users = new HashSet<String>();
        for (JSONObject gf : rows("goodsForOrders")) {
            if (same(gf, "goodsid", goodsid)) {
                JSONObject order = find("orders", "oid", gf.getString("oid"));
                if (order != null) {
                    users.add(order.getString("userid"));
                }
            }
        }
        return users.size();
    }

    private JSONObject goodsOut(JSONObject g) {
        JSONObject o = copy(g);
        String goodsid = g.getString("goodsid");
        o.put("pictures", picturesOf("goodsid", goodsid));
        JSONArray geas = new JSONArray();
        for (JSONObject gea : rows("goodsExtendedAttributes")) {
            if (!same(gea, "goodsid", goodsid)) {
                continue;
            }
            JSONObject ex = find("extendedAttributes", "exAtId", gea.getString("exAtId"));
            if (ex == null) {
                continue;
            }
            JSONObject exOut = copy(ex);
            JSONArray values = new JSONArray();
            for (JSONObject v : rows("attributeValues")) {
                if (same(v, "exAtId", ex.getString("exAtId"))) {
                    JSONObject vo = new JSONObject(true);
                    vo.put("atvId", v.getInteger("atvId"));
                    vo.put("atvName", v.getString("atvName"));
                    values.add(vo);
                }
            }
            exOut.put("attributeValues", values);
            JSONObject geaOut = new JSONObject(true);
            geaOut.put("geaId", gea.getInteger("geaId"));
            geaOut.put("extendedAttributes", exOut);
            geas.add(geaOut);
        }
        o.put("goodsExtendedAttributeses", geas);
        return o;
    }

    /** 下单：保存订单，写入客户端送来的新库存和新积分余额，记一条兑换商品的积分明细 */
    private JSONObject addNewOrder(Map<String, String> p) {
        JSONObject user = find("users", "userid", p.get("userTable.userid"));
        JSONObject goods = find("goods", "goodsid", p.get("goods.goodsid"));
        if (user == null) {
            return fail("请先登录");
        }
        if (goods == null) {
            return fail("商品不存在");
        }
        int amount = toInt(p.get("gfOrder.amount"), 1);
        if (amount <= 0) {
            return fail("购买数量不正确");
        }
        int newStock = toInt(p.get("goods.stock"), -1);
        if (newStock < 0 || toInt(goods.getString("stock"), 0) < amount) {
            return fail("库存不足");
        }
        String newBalance = p.get("userTable.integralCount");
        if (toDouble(newBalance) < 0) {
            return fail("您的积分不足！");
        }
        String now = p.get("order.addTime");
        JSONObject order = new JSONObject(true);
        order.put("oid", nextId("orders", "oid"));
        order.put("orderid", p.get("order.orderid"));
        order.put("userid", user.getInteger("userid"));
        order.put("tmonet", p.get("order.tmonet"));
        order.put("state", toInt(p.get("order.state"), 2));
        order.put("addTime", now);
        table("orders").add(order);
        JSONObject gf = new JSONObject(true);
        gf.put("gfoid", nextId("goodsForOrders", "gfoid"));
        gf.put("oid", order.getInteger("oid"));
        gf.put("goodsid", goods.getInteger("goodsid"));
        gf.put("amount", amount + "");
        gf.put("attributeMessage", p.get("gfOrder.attributeMessage") == null ? "" : p.get("gfOrder.attributeMessage"));
        table("goodsForOrders").add(gf);
        goods.put("stock", newStock);
        user.put("integralCount", newBalance);
        addAccount(user.getInteger("userid"), 2, toDouble(p.get("order.tmonet")), now, null);
        return ok(orderOut(order));
    }

    private JSONObject updateOrderState(Map<String, String> p) {
        JSONObject order = find("orders", "oid", p.get("order.oid"));
        if (order == null) {
            return fail("订单不存在");
        }
        if (isEmpty(p.get("order.state"))) {
            return fail("缺少订单状态");
        }
        order.put("state", toInt(p.get("order.state"), 0));
        return ok(orderOut(order));
    }

    private JSONObject getOrdersByUser(Map<String, String> p) {
        String userid = p.get("user.userid");
        Set<String> states = csv(p.get("acountState"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject o : rows("orders")) {
            if (same(o, "userid", userid) && (states.isEmpty() || states.contains(o.getString("state")))) {
                found.add(o);
            }
        }
        sortByTimeDesc(found, "addTime");
        JSONArray list = new JSONArray();
        for (JSONObject o : page(found, p)) {
            list.add(orderOut(o));
        }
        return ok(list);
    }

    private JSONObject orderOut(JSONObject order) {
        JSONObject o = copy(order);
        o.remove("userid");
        JSONObject u = find("users", "userid", order.getString("userid"));
        if (u != null) {
            o.put("userTable", userOut(u));
        }
        JSONArray items = new JSONArray();
        for (JSONObject gf : rows("goodsForOrders")) {
            if (same(gf, "oid", order.getString("oid"))) {
                JSONObject item = copy(gf);
                item.remove("oid");
                item.remove("goodsid");
                JSONObject g = find("goods", "goodsid", gf.getString("goodsid"));
                if (g != null) {
                    JSONObject go = copy(g);
                    go.put("pictures", picturesOf("goodsid", g.getString("goodsid")));
                    item.put("goods", go);
                }
                items.add(item);
            }
        }
        o.put("goodsForOrders", items);
        return o;
    }

    // ------------------------------------------------------------------ points ledger (Myaccount)

    private JSONObject getMyaccountsByUser(Map<String, String> p) {
        String userid = p.get("myaccount.userTable.userid");
        Set<String> states = csv(p.get("acountState"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject a : rows("myaccounts")) {
            if (same(a, "userid", userid) && (states.isEmpty() || states.contains(a.getString("state")))) {
                found.add(a);
            }
        }
        sortByTimeDesc(found, "time");
        JSONArray list = new JSONArray();
        for (JSONObject a : page(found, p)) {
            JSONObject o = copy(a);
            o.remove("userid");
            o.remove("newsid");
            JSONObject n = find("news", "newsid", a.getString("newsid"));
            if (n != null) {
                JSONObject news = new JSONObject(true);
                news.put("newsid", n.getInteger("newsid"));
                news.put("newsName", n.getString("newsName"));
                o.put("news", news);
            }
            list.add(o);
        }
        return ok(list);
    }

    private void addAccount(Integer userid, int state, double integral, String time, Integer newsid) {
        JSONObject a = new JSONObject(true);
        a.put("maid", nextId("myaccounts", "maid"));
        a.put("userid", userid);
        a.put("state", state);
        a.put("integral", integral == Math.rint(integral) ? ((long) integral) + "" : integral + "");
        a.put("time", time);
        if (newsid != null) {
            a.put("newsid", newsid);
        }
        table("myaccounts").add(a);
    }

    // ------------------------------------------------------------------ areas

    /** parentId 可以是一个编码，也可以是逗号隔开的多个编码（直辖市的 01、02 两级） */
    private JSONObject getAllProvincesByParentId(Map<String, String> p) {
        Set<String> parents = csv(p.get("parentId"));
        if (parents.isEmpty()) {
            return fail("缺少上级地区");
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject a : rows("areas")) {
            if (parents.contains(a.getString("parentId"))) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing(a -> a.getString("code")));
        return ok(copyAll(found));
    }

    private JSONObject areasByLevel(int level) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject a : rows("areas")) {
            if (toInt(a.getString("level"), 0) == level) {
                found.add(a);
            }
        }
        found.sort(Comparator.comparing(a -> a.getString("code")));
        return ok(copyAll(found));
    }

    // ------------------------------------------------------------------ pictures

    /** 上传图片：file 是 base64（分行），fileName 是名字；保存在内存，回答它的 url（相对图片根地址） */
    private JSONObject addPicture(Map<String, String> p) {
        String file = p.get("file");
        if (isEmpty(file)) {
            return fail("没有收到图片");
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(file);
        } catch (IllegalArgumentException e) {
            return fail("图片数据错误");
        }
        if (data.length == 0) {
            return fail("没有收到图片");
        }
        String name = p.get("fileName");
        String purl = "upload/" + name;
        for (int i = 1; uploads.containsKey(purl); i++) {
            purl = "upload/" + i + "_" + name;
        }
        uploads.put(purl, data);
        JSONObject r = ok(null);
        r.put("url", purl);
        return r;
    }

    // ------------------------------------------------------------------ helpers

    @SuppressWarnings("unchecked")
    private List<JSONObject> rows(String name) {
        return (List<JSONObject>) (List<?>) table(name);
    }

    private JSONObject find(String table, String key, String id) {
        if (isEmpty(id)) {
            return null;
        }
        for (JSONObject r : rows(table)) {
            if (same(r, key, id)) {
                return r;
            }
        }
        return null;
    }

    private static boolean same(JSONObject r, String key, String value) {
        Object v = r.get(key);
        return v != null && value != null && v.toString().equals(value.trim());
    }

    private int nextId(String table, String key) {
        int max = 0;
        for (JSONObject r : rows(table)) {
            max = Math.max(max, toInt(r.getString(key), 0));
        }
        return max + 1;
    }

    private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
        int nowpage = Math.max(1, toInt(p.get("nowpage"), 1));
        int pagesize = toInt(p.get("pagesize"), 15);
        if (pagesize <= 0) {
            pagesize = 15;
        }
        int from = (nowpage - 1) * pagesize;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + pagesize));
    }

    private static void sortByTimeDesc(List<JSONObject> list, String key) {
        list.sort((a, b) -> {
            String x = a.getString(key) == null ? "" : a.getString(key);
            String y = b.getString(key) == null ? "" : b.getString(key);
            return y.compareTo(x);
        });
    }

    private static JSONObject copy(JSONObject r) {
        return JSON.parseObject(r.toJSONString(), Feature.OrderedField);
    }

    private static JSONArray copyAll(List<JSONObject> rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            a.add(copy(r));
        }
        return a;
    }

    private static void putFields(JSONObject row, Map<String, String> p, String prefix, String... fields) {
        for (String f : fields) {
            String v = p.get(prefix + f);
            if (v != null) {
                row.put(f, v);
            }
        }
    }

    /** m.obj.key，如 News 的 userTable.userid */
    private static Integer nestedId(JSONObject m, String obj, String key) {
        JSONObject nested = m.getJSONObject(obj);
        String v = nested == null ? null : nested.getString(key);
        return isEmpty(v) ? null : toInt(v, 0);
    }

    private static boolean contains(JSONObject r, String key, String word) {
        String v = r.getString(key);
        return v != null && v.contains(word);
    }

    private static Set<String> csv(String s) {
        Set<String> set = new HashSet<String>();
        if (s != null) {
            for (String x : s.split(",")) {
                if (!x.trim().isEmpty()) {
                    set.add(x.trim());
                }
            }
        }
        return set;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static int toInt(String s, int def) {
        if (s == null) {
            return def;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    private static double toDouble(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String format(long millis) {
        return new SimpleDateFormat(TIME).format(new Date(millis));
    }
}
