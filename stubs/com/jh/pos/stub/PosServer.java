/*
 * Stand-in for the POS server, which can't be had here: a small working replacement that keeps
 * users, their tokens, the setup list, exchange rates and bills in memory, on a loopback port
 * that the caller chooses. Paths, methods and fields are those of the app's request classes.
 * Run alone: mvn -q compile exec:java -Dexec.mainClass=com.jh.pos.stub.PosServer -Dexec.args=8080
 */
package com.jh.pos.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jh.pos.net.response.Bill;
import com.jh.pos.net.response.BillListResp;
import com.jh.pos.net.response.ScanInfo;
import com.jh.pos.net.response.Setup;
import com.jh.pos.net.response.ShopBackup;
import com.jh.pos.net.response.User;
import com.jh.pos.utils.MD5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PosServer {

    private static final String CUSTOMER_PAY_PATH = "/customer/qrcode/";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Bill> bills = new ArrayList<>();
    /** bill id -> the name of the user whose bill it is */
    private final Map<Integer, String> billOwners = new HashMap<>();
    private final Map<String, ScanInfo> qrcodes = new HashMap<>();
    /** rate x 10000 of each supported currency to RMB */
    private final Map<String, Integer> rates = new LinkedHashMap<>();
    private final String setupJson;
    private int nextId = 1;

    /** Refused call: the HTTP status and the {"code","message"} body. */
    private static class Refusal extends Exception {
        final int status;
        final String code;

        Refusal(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public PosServer(int port) throws IOException {
        List<Setup> setups = new ArrayList<>();
        addCurrency(setups, "USD", "$", 68923);
        addCurrency(setups, "EUR", "€", 78150);
        addCurrency(setups, "HKD", "HK$", 8805);
        Setup avatar = new Setup();
        avatar.groupType = "OA";
        avatar.subGroupType = "default_avatar";
        avatar.data = new HashMap<>();
        avatar.data.put("url", "");
        setups.add(avatar);
        setupJson = gson.toJson(setups);
        addUser("merchant", "123456", "USD", "Demo Shop");

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PosServer posServer = new PosServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("POS server stand-in at " + posServer.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void addCurrency(List<Setup> setups, String name, String symbol, int rate) {
        Setup s = new Setup();
        s.groupType = "money_support";
        s.data = new HashMap<>();
        s.data.put("name", name);
        s.data.put("symbol", symbol);
        setups.add(s);
        rates.put(name, rate);
    }

    private void addUser(String name, String password, String money, String company) {
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.name = name;
        user.password = MD5Util.md5Encode(password);
        user.defaultMoney = money;
        user.shopBackup = new ShopBackup();
        user.shopBackup.name = name;
        user.shopBackup.companyName = company;
        users.put(name, user);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            body = route(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    query(ex.getRequestURI().getRawQuery()), read(ex.getRequestBody()),
                    ex.getRequestHeaders().getFirst("token"));
            if (body == null) {
                status = 204;
            } else if (body.isEmpty()) {
                status = 304;
            }
        } catch (Refusal r) {
            status = r.status;
            body = error(r.code, r.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            body = error("bad_request", String.valueOf(e.getMessage()));
        }
        if (status == 204 || status == 304) {
            ex.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            OutputStream out = ex.getResponseBody();
            out.write(bytes);
        }
        ex.close();
    }

    /** The JSON answer; null for 204, "" for 304. */
    private String route(String method, String path, Map<String, String> query, String body,
                         String token) throws Refusal {
        if ("PATCH".equals(method) && "/userCenter/users/action/login".equals(path)) {
            JsonObject o = json(body);
            User user = users.get(string(o, "name"));
            if (user == null || !user.password.equals(string(o, "password"))) {
                throw new Refusal(400, "login_failed", "Wrong user name or password.");
            }
            user.token = UUID.randomUUID().toString();
            tokens.put(user.token, user.name);
            return gson.toJson(user);
        }
        if ("GET".equals(method) && "/setup/setups".equals(path)) {
            return MD5Util.md5Encode(setupJson).equals(query.get("md5")) ? "" : setupJson;
        }
        if (path.startsWith(CUSTOMER_PAY_PATH)) {
            return gson.toJson(customerPay(path.substring(CUSTOMER_PAY_PATH.length()), query.get("payer")));
        }

        String name = token != null && token.startsWith("Bearer ") ? tokens.get(token.substring(7)) : null;
        if (name == null) {
            throw new Refusal(403, "token_invalid", "Unknown token, please log in again.");
        }
        User user = users.get(name);
        switch (method + " " + path.replaceAll("^/pay/(qrcode|orders)/(?!action/).*", "/pay/$1/{id}")) {
            case "PATCH /userCenter/users/action/logout":
                tokens.remove(user.token);
                return null;
            case "PATCH /userCenter/users/action/changeMoney":
                String money = gson.fromJson(body, User.class).defaultMoney;
                if (!rates.containsKey(money)) {
                    throw new Refusal(400, "money_unsupported", "The currency is not supported.");
                }
                user.defaultMoney = money;
                return null;
            case "PATCH /userCenter/users/action/resetPassword":
                JsonObject o = json(body);
                if (!user.name.equals(string(o, "name")) || !user.password.equals(string(o, "oldPassword"))) {
                    throw new Refusal(400, "password_wrong", "The old password is wrong.");
                }
                user.password = string(o, "newPassword");
                return gson.toJson(user);
            case "GET /bill/bills":
                return gson.toJson(billPage(name, query));
            case "POST /pay/qrcode/action/gen":
                return gson.toJson(genQrcode(name, json(body)));
            case "GET /pay/orders/{id}":
                return gson.toJson(findBill(name, path.substring("/pay/orders/".length())));
            case "DELETE /pay/qrcode/{id}":
                closeQrcode(name, path.substring("/pay/qrcode/".length()));
                return null;
            case "POST /pay/scan/action/pay":
                return gson.toJson(scanPay(name, json(body)));
            default:
                throw new Refusal(404, "not_found", "No such call: " + method + " " + path);
        }
    }

    private BillListResp billPage(String owner, Map<String, String> query) {
        String status = query.get("status");
        List<Bill> matched = new ArrayList<>();
        for (int i = bills.size() - 1; i >= 0; i--) { // newest first
            Bill b = bills.get(i);
            if (owner.equals(billOwners.get(b.id)) && ("all".equals(status)
                    || "success".equals(status) && b.status == 1 || "failed".equals(status) && b.status == 2)) {
                matched.add(b);
            }
        }
        int page = Integer.parseInt(query.get("pageNum"));
        int size = Integer.parseInt(query.get("pageSize"));
        BillListResp resp = new BillListResp();
        int from = Math.min(page * size, matched.size());
        resp.content = new ArrayList<>(matched.subList(from, Math.min(from + size, matched.size())));
        resp.totalElements = matched.size();
        resp.totalPages = (matched.size() + size - 1) / size;
        resp.first = page == 0;
        resp.last = page >= resp.totalPages - 1;
        resp.numberOfElements = resp.content.size();
        resp.size = size;
        resp.number = String.valueOf(page);
        return resp;
    }

    private Bill newBill(String owner, String payMethod, JsonObject o) throws Refusal {
        long amount = o.get("amount").getAsLong();
        Integer rate = rates.get(string(o, "money"));
        if (rate == null || amount <= 0) {
            throw new Refusal(400, "amount_invalid", "The amount or currency is not valid.");
        }
        Bill b = new Bill();
        b.id = nextId++;
        Date now = new Date();
        b.orderId = "1106" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%05d", b.id);
        b.billCode = "B" + b.orderId;
        b.billDate = new SimpleDateFormat("yyyy-MM-dd").format(now);
        b.payMethod = payMethod;
        b.money = string(o, "money");
        b.amountTarget = amount;
        b.exchange = rate;
        b.amountPay = amount * rate / 10000;
        b.status = 0;
        b.createTime = now.getTime() / 1000;
        b.updateTime = b.createTime;
        bills.add(b);
        billOwners.put(b.id, owner);
        return b;
    }

    private void pay(Bill b, String payerName) {
        b.status = 1;
        b.payTime = System.currentTimeMillis() / 1000;
        b.updateTime = b.payTime;
        b.payerName = payerName;
    }

    private ScanInfo genQrcode(String owner, JsonObject o) throws Refusal {
        Bill b = newBill(owner, "qrcode", o);
        b.qrCodeId = "Q" + b.id;
        b.qrCodeStatus = 0;
        ScanInfo info = new ScanInfo();
        info.id = b.qrCodeId;
        info.orderId = b.orderId;
        info.billDate = b.billDate;
        info.amountTarget = b.amountTarget;
        info.exchange = b.exchange;
        info.amountPay = b.amountPay;
        info.money = b.money;
        info.url = baseUrl() + CUSTOMER_PAY_PATH + info.id;
        qrcodes.put(info.id, info);
        return info;
    }

    /** The bill of that code, of that owner unless owner is null. */
    private Bill qrcodeBill(String owner, String qrcodeId) throws Refusal {
        ScanInfo info = qrcodes.get(qrcodeId);
        if (info == null) {
            throw new Refusal(404, "qrcode_unknown", "No such code.");
        }
        return findBill(owner, info.orderId);
    }

    private Bill customerPay(String qrcodeId, String payer) throws Refusal {
        Bill b = qrcodeBill(null, qrcodeId);
        if (b.qrCodeStatus != 0 || b.status != 0) {
            throw new Refusal(409, "qrcode_closed", "The code is closed.");
        }
        pay(b, payer == null ? "Customer" : payer);
        return b;
    }

    private void closeQrcode(String owner, String qrcodeId) throws Refusal {
        Bill b = qrcodeBill(owner, qrcodeId);
        b.qrCodeStatus = 1;
        if (b.status == 0) {
            b.status = 2;
            b.updateTime = System.currentTimeMillis() / 1000;
        }
    }

    private Bill scanPay(String owner, JsonObject o) throws Refusal {
        String payCode = string(o, "payCode");
        if (payCode == null || !payCode.matches("\\d{6,}")) {
            throw new Refusal(400, "pay_code_invalid", "The pay code is not valid.");
        }
        Bill b = newBill(owner, "scan", o);
        pay(b, "Customer " + payCode.substring(payCode.length() - 4));
        return b;
    }

    /** The bill of that order id, of that owner unless owner is null. */
    private Bill findBill(String owner, String orderId) throws Refusal {
        for (Bill b : bills) {
            if (b.orderId.equals(orderId) && (owner == null || owner.equals(billOwners.get(b.id)))) {
                return b;
            }
        }
        throw new Refusal(404, "order_unknown", "No such order.");
    }

    private JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private String error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    map.put(URLDecoder.decode(kv[0], "utf-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "utf-8") : "");
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
