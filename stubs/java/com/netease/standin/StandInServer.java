/*
 * Stand-in for the game's sign-in and billing servers, which cannot be had here. One plain HTTP server on
 * 127.0.0.1 answers both SDK layers with what their client code parses, computed from each request:
 *   POST /fs/service  NPSDK chunk protocol (request magic 0x8EEF9FE1, reply magic 0x00008915, content under YJSDK)
 *   POST /fs/order    NUSDK order request and login report (VB1 coded, key length 7)
 *   GET  /avatars     avatar list JSON; GET /agreement; the web pay pages.
 * Users, sessions, SMS codes and the used gift code live in memory while the server runs. No money moves:
 * prepay answers carry made-up ids and the pay pages answer unpaid.
 * Alone: java com.netease.standin.StandInServer [port] (default 8915); in-process: start(port) ... stop().
 */
package com.netease.standin;

import com.netease.npsdk.pay.dratenor.NPDrateNor;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolParser;
import com.netease.npsdk.protocol.ProtocolRequestBuilder;
import com.netease.npsdk.utils.ByteArrayHelper;
import com.netease.npsdk.utils.MD5Util;
import com.netease.npsdk.utils.PacketReader;
import com.netease.npsdk.utils.PacketWriter;
import com.snowfish.cn.ganga.code.YJSDK;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;


public class StandInServer {

    /** CHECK_GIFT_CODE accepts this code once per server run. */
    public static final String GIFT_CODE = "GIFT2024";
    /** An account that exists from the start (phone + password login, type 2). */
    public static final String DEMO_PHONE = "13800138000";
    public static final String DEMO_PASSWORD = "123456";

    private static final int ORDER_REQ_MAGIC = 0x9FFE891D, ORDER_RESP_MAGIC = 0x9FFE891E;
    private static final int VB1_KEY_LEN = 7;
    // NUSDK item types (com.netease.nusdk.protocol.PayRequest / LoginRequest / ResultDecoder)
    private static final int ORDER_PAY = 2, ORDER_RESULT = 3, ORDER_LOGIN = 4;
    // error codes of LOGIN_RESP (AutoLoginDialog)
    private static final int MISSING_PARAMS = 10000, INVALID_PARAMS = 10001, SESSION_EXPIRED = 20100,
            VALIDATION_FAILED = 20102, NO_ACCOUNT = 20103;
    // WeChat parameters handed out with login type 7, pay type 5 and GET_PAY_INFO paytype 16
    private static final String WX_APPID = "wx00000000standin", WX_SECRET = "standin-app-secret",
            WX_MCHID = "1900000000", WX_APIKEY = "standinstandinstandinstandin0000";
    private static final int AVATARS = 6;

    private static class User {
        long id;
        String account;
        String name;
        String password;    // MD5 hex, as the client sends it
        String session;     // null once logged out
        String ticket;
        String idNumber;
        String avatar = "";
    }

    private final HttpServer http;
    private final String base;
    private final Random random = new SecureRandom();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, User> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> usedGiftCodes = new HashSet<>();
    private long nextUserId = 10001;
    private int serial = 1;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8915);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.http.start();
        log("listening on " + server.base + " (NPSDK " + server.base + "/fs/service, NUSDK " + server.base
                + "/fs/order); account " + DEMO_PHONE + "/" + DEMO_PASSWORD + ", gift code " + GIFT_CODE);
        return server;
    }

    public void stop() {
        http.stop(0);
        log("stopped");
    }

    /** The last SMS code issued for a phone (null if none is pending), for tests; it is also printed. */
    public synchronized String verifyCode(String phone) {
        return codes.get(phone);
    }

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/fs/service", ex -> answer(ex, 200, "application/octet-stream", decoded(ex, true)));
        http.createContext("/fs/order", ex -> answer(ex, 200, "application/octet-stream", decoded(ex, false)));
        http.createContext("/avatars", this::avatars);
        http.createContext("/", this::page);
        User demo = newUser(DEMO_PHONE);
        demo.password = MD5Util.MD5(DEMO_PASSWORD);
    }

    // ---------------------------------------------------------------- NPSDK: POST /fs/service

    private synchronized byte[] service(byte[] body) {
        PacketReader r = new PacketReader(body);
        if ((int) r.readU32() != ProtocolRequestBuilder.MAGIC) {
            return null;
        }
        r.readU8();                                 // version
        int count = r.readU16();
        int plainLength = r.readI32();
        byte[] content = YJSDK.YJDecode(r.readBytes(r.remain()));
        PacketReader cr = new PacketReader(content, plainLength);
        Map<Integer, PacketReader> chunks = new LinkedHashMap<>();
        int req = 0;                                // the data chunk comes last; its type is the request type
        for (int i = 0; i < count; i++) {
            req = cr.readI16();
            int length = cr.readI32();
            chunks.put(req, new PacketReader(content, cr.getPos(), length));
            cr.skip(length);
        }
        if (r.isBad() || cr.isBad()) {
            return null;
        }
        PacketReader d = chunks.get(req);
        User user = sessionUser(chunks.get(NPSdkProtocol.BASE_INFO));
        PacketWriter w = new PacketWriter();
        int resp = req + 1;
        boolean wide = req == NPSdkProtocol.CERTIFICATION_REQ || req == NPSdkProtocol.WEIXIN_GET_PREPAYID_REQ
                || req == NPDrateNor.SMART2_PREPAY_REQ;   // these replies start with a U16 code, the others with U8

        if (req == NPSdkProtocol.APP_CONFIG_REQ) {
            appConfig(w);
        } else if (req == NPSdkProtocol.GET_VERIFY_CODE_REQ) {
            issueCode(d, w);
        } else if (req == NPSdkProtocol.LOGIN_REQ) {
            resp = NPSdkProtocol.LOGIN_RESP;
            login(d, w);
        } else if (req == NPSdkProtocol.AUTO_LOGIN_REQ) {
            resp = NPSdkProtocol.LOGIN_RESP;
            autoLogin(d, w);
        } else if (req == NPSdkProtocol.EVENT_REQ) {
            events(d, chunks.get(NPSdkProtocol.EXCEPTION_INFO));
            w.writeU8(0);
        } else if (!needsSession(req)) {
            log("unknown request " + req);
            result(w, wide, 1, "不支持的请求");
        } else if (user == null) {
            log("request " + req + " without a live session");
            result(w, wide, wide ? SESSION_EXPIRED : 1, "登录已失效，请重新登录");
        } else if (req == NPSdkProtocol.LOGOUT_REQ) {
            user.session = null;
            log("logout " + user.id);
            result(w, false, 0, "已退出登录");
        } else if (req == NPSdkProtocol.CERTIFICATION_REQ) {
            certify(user, d, w);
        } else if (req == NPSdkProtocol.ANTI_ADDICTION_QUERY_REQ) {
            result(w, false, 0, "");
            w.writeU8(ageStatus(user));
        } else if (req == NPSdkProtocol.SUMMIT_ROLE_INFO_REQ) {
            int roleType = d.readU8();
            String roleId = d.readUTF8AsStringWithULEB128Length(), roleName = d.readUTF8AsStringWithULEB128Length(),
                    level = d.readUTF8AsStringWithULEB128Length(), serverId = d.readUTF8AsStringWithULEB128Length(),
                    serverName = d.readUTF8AsStringWithULEB128Length();
            log("role of " + user.id + ": type " + roleType + " " + roleId + " " + roleName + " lv " + level
                    + " on " + serverId + " " + serverName);
            result(w, false, 0, "角色信息已提交");
        } else if (req == NPSdkProtocol.CHECK_GIFT_CODE_REQ) {
            giftCode(d.readUTF8AsStringWithULEB128Length(), w);
        } else if (req == NPSdkProtocol.UPDATE_PROFILE_REQ) {
            String nickName = d.readUTF8AsStringWithULEB128Length(), head = d.readUTF8AsStringWithULEB128Length();
            if (!nickName.isEmpty()) user.name = nickName;
            if (!head.isEmpty()) user.avatar = head;
            result(w, false, 0, "保存成功");
        } else {
            // GET_PAY_INFO, WEIXIN_GET_PREPAYID, SMART2_PREPAY: the ORDER chunk says what is bought
            Order order = new Order(chunks.get(NPSdkProtocol.ORDER_INFO));
            log("order " + order.orderId + " of " + user.id + ": " + order.productName + " " + order.fee + " "
                    + order.currency + " (request " + req + ")");
            if (req == NPSdkProtocol.GET_PAY_INFO_REQ) {
                payInfo(order, w);
            } else if (req == NPSdkProtocol.WEIXIN_GET_PREPAYID_REQ) {
                weixinPrepay(d, w);
            } else {
                smart2Prepay(d.readU16(), order, w);
            }
        }

        PacketWriter chunk = new PacketWriter();
        chunk.writeI16(resp);
        chunk.writeI32(w.getLength());
        chunk.write(w);
        byte[] plain = chunk.toByteArray();
        PacketWriter out = new PacketWriter();
        out.writeU32(ProtocolParser.PROTOCOL_MAGIC);
        out.writeU16(1);
        out.writeI32(plain.length);
        out.write(YJSDK.YJEncode(plain));
        return out.toByteArray();
    }

    private static boolean needsSession(int req) {
        return req == NPSdkProtocol.LOGOUT_REQ || req == NPSdkProtocol.CERTIFICATION_REQ
                || req == NPSdkProtocol.ANTI_ADDICTION_QUERY_REQ || req == NPSdkProtocol.SUMMIT_ROLE_INFO_REQ
                || req == NPSdkProtocol.CHECK_GIFT_CODE_REQ || req == NPSdkProtocol.UPDATE_PROFILE_REQ
                || req == NPSdkProtocol.GET_PAY_INFO_REQ || req == NPSdkProtocol.WEIXIN_GET_PREPAYID_REQ
                || req == NPDrateNor.SMART2_PREPAY_REQ;
    }

    private static void result(PacketWriter w, boolean wide, int code, String msg) {
        if (wide) w.writeU16(code); else w.writeU8(code);
        w.writeUTF8WithULEB128Length(msg);
    }

    /** BASE chunk: U8 2, U64 appId, U64 channelId, U64 userId, str sessionId, str version, str lang. */
    private User sessionUser(PacketReader b) {
        if (b == null) return null;
        b.readU8();
        b.readU64();
        b.readU64();
        User user = users.get(b.readU64());
        String session = b.readUTF8AsStringWithULEB128Length();
        return user != null && session.equals(user.session) ? user : null;
    }

    private void appConfig(PacketWriter w) {
        String wx = "{\"appId\":\"" + WX_APPID + "\",\"appSecret\":\"" + WX_SECRET + "\",\"mchId\":\"" + WX_MCHID
                + "\",\"apiKey\":\"" + WX_APIKEY + "\",\"callbackUrl\":\"" + base + "/notify\"}";
        result(w, false, 0, "");
        w.writeU64(0);                              // western
        w.writeU64(0);                              // real name before pay: not forced
        String[][] logins = {{"5", "游客登录", ""}, {"1", "手机验证码登录", ""}, {"2", "手机密码登录", ""},
                {"3", "邮箱登录", ""}, {"7", "微信登录", wx}};
        w.writeU16(logins.length);
        for (String[] t : logins) {
            w.writeI32(Integer.parseInt(t[0]));
            w.writeUTF8WithULEB128Length(t[1]);
            w.writeUTF8WithULEB128Length("");       // icon
            w.writeUTF8WithULEB128Length(t[2]);
        }
        String[][] pays = {{"5", "微信支付", wx}, {"2", "支付宝", ""}, {"1001", "支付宝(DrateNor)", ""},
                {"1002", "微信(DrateNor)", ""}, {"1003", "网页支付(DrateNor)", ""}};
        w.writeU16(pays.length);
        for (String[] t : pays) {
            w.writeI32(Integer.parseInt(t[0]));
            w.writeUTF8WithULEB128Length(t[1]);
            w.writeUTF8WithULEB128Length("");
            w.writeUTF8WithULEB128Length(t[2]);
        }
        w.writeU64(1);                              // agreement version
        w.writeUTF8WithULEB128Length(base + "/agreement");
        w.writeU16(0);                              // login UI 0: NeLoginFragment
        w.writeU16(0);
        w.writeI8(0);                               // float view: shown
        w.writeU8(0);                               // pay status: normal
        w.writeUTF8WithULEB128Length("");           // download URL
        w.writeUTF8WithULEB128Length("");           // prompt
    }

    /** GET_VERIFY_CODE: U8 type, str phone → U8 result, str msg, U8 resend seconds. */
    private void issueCode(PacketReader d, PacketWriter w) {
        d.readU8();
        String phone = d.readUTF8AsStringWithULEB128Length();
        if (phone.isEmpty()) {
            result(w, false, 1, "请输入手机号");
            w.writeU8(0);
            return;
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        result(w, false, 0, "验证码已发送");
        w.writeU8(60);
    }

    /** LOGIN: str account, str credential, U8 type → LOGIN_RESP. */
    private void login(PacketReader d, PacketWriter w) {
        String account = d.readUTF8AsStringWithULEB128Length();
        String credential = d.readUTF8AsStringWithULEB128Length();
        int type = d.readU8();
        User user = accounts.get(account);
        if (type == 5) {
            user = newUser("");
        } else if (type == 1) {
            if (!credential.equals(codes.get(account))) {
                loginFail(w, VALIDATION_FAILED, "验证码错误");
                return;
            }
            codes.remove(account);
            if (user == null) user = newUser(account);
        } else if (type == 2 || type == 3) {
            if (account.isEmpty()) {
                loginFail(w, MISSING_PARAMS, "请输入账号和密码");
                return;
            }
            if (user == null) user = newUser(account);
            if (user.password == null) {
                user.password = credential;
            } else if (!user.password.equals(credential)) {
                loginFail(w, VALIDATION_FAILED, "账号或密码错误");
                return;
            }
        } else {
            loginFail(w, INVALID_PARAMS, "不支持的登录方式");
            return;
        }
        user.session = token();
        user.ticket = token();
        log("login type " + type + ": user " + user.id + " " + user.name);
        loginOk(w, user);
    }

    /** AUTO_LOGIN: U64 userId, str sessionId → LOGIN_RESP, same session. */
    private void autoLogin(PacketReader d, PacketWriter w) {
        User user = users.get(d.readU64());
        String session = d.readUTF8AsStringWithULEB128Length();
        if (user == null) {
            loginFail(w, NO_ACCOUNT, "账号不存在");
        } else if (!session.equals(user.session)) {
            loginFail(w, SESSION_EXPIRED, "登录已过期，请重新登录");
        } else {
            log("auto login: user " + user.id);
            loginOk(w, user);
        }
    }

    private void loginOk(PacketWriter w, User u) {
        w.writeU16(0);
        w.writeUTF8WithULEB128Length("登录成功");
        w.writeUTF8WithULEB128Length(u.name);
        w.writeU64(u.id);
        w.writeUTF8WithULEB128Length(u.session);
        w.writeU64(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);   // expireAt
        w.writeU16(u.idNumber != null ? 1 : 0);                             // verified
        w.writeUTF8WithULEB128Length(u.ticket);
        w.writeUTF8WithULEB128Length(u.account);
        w.writeUTF8WithULEB128Length(u.avatar);
    }

    private static void loginFail(PacketWriter w, int code, String msg) {
        log("login refused: " + code + " " + msg);
        w.writeU16(code);
        w.writeUTF8WithULEB128Length(msg);
        w.writeUTF8WithULEB128Length("");
        w.writeU64(0);
        w.writeUTF8WithULEB128Length("");
        w.writeU64(0);
        w.writeU16(0);
        w.writeUTF8WithULEB128Length("");
        w.writeUTF8WithULEB128Length("");
        w.writeUTF8WithULEB128Length("");
    }

    /** CERTIFICATION: str name, str mobile, str idNumber → U16 result, str msg. */
    private void certify(User user, PacketReader d, PacketWriter w) {
        String name = d.readUTF8AsStringWithULEB128Length();
        d.readUTF8AsStringWithULEB128Length();
        String idNumber = d.readUTF8AsStringWithULEB128Length();
        if (idNumber.length() != 18 || birthDate(idNumber) == null) {
            result(w, true, INVALID_PARAMS, "身份证号码无效");
            return;
        }
        user.idNumber = idNumber;
        log("real name of " + user.id + ": " + name + " " + idNumber);
        result(w, true, 0, "实名认证成功");
    }

    /** The birth date in characters 7–14 of an ID number, null if they are not a date. */
    private static LocalDate birthDate(String idNumber) {
        try {
            return LocalDate.parse(idNumber.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 0 no ID number, 1 minor, 2 adult (from the birth date in the ID number, which certify has checked). */
    private static int ageStatus(User user) {
        if (user.idNumber == null) return 0;
        return birthDate(user.idNumber).plusYears(18).isAfter(LocalDate.now()) ? 1 : 2;
    }

    private void giftCode(String code, PacketWriter w) {
        if (!GIFT_CODE.equals(code)) {
            result(w, false, 2, "礼包码无效");
        } else if (!usedGiftCodes.add(code)) {
            result(w, false, 1, "礼包码已使用");
        } else {
            result(w, false, 0, "兑换成功");
        }
    }

    /** Statistics upload: AppEventChunkBuilder events and the StringTableChunkBuilder strings (crash texts). */
    private static void events(PacketReader d, PacketReader strings) {
        StringBuilder types = new StringBuilder();
        for (int i = d.readI32(); i > 0 && !d.isBad(); i--) {
            types.append(' ').append(d.readU8());   // event type, then its fields:
            d.readU64();                            // device id
            d.readU64();                            // app id
            d.readUTF8AsStringWithULEB128Length();  // app version
            d.readU64();                            // channel id
            types.append("/user ").append(d.readU64());
            d.readUTF8AsStringWithULEB128Length();  // role id
            d.readUTF8AsStringWithULEB128Length();  // level
            d.readI32();                            // network type
            d.readU64();                            // timestamp
            d.readI32();                            // last time or string index
            d.readI32();                            // duration
        }
        int texts = strings == null ? 0 : strings.readI32();
        log("statistics: events" + types + "; " + texts + " crash texts");
    }

    /** ORDER chunk (OrderInfoChunkBuilder). */
    private static class Order {
        final String productName, orderId, productId, currency;
        final long fee;

        Order(PacketReader o) {
            if (o == null) o = new PacketReader(ByteArrayHelper.ZERO_BYTES);
            o.readU64();                            // client time
            productName = o.readUTF8AsStringWithULEB128Length();
            fee = o.readU32();
            o.readU64();                            // user id
            o.readUTF8AsStringWithULEB128Length();  // extend
            orderId = o.readUTF8AsStringWithULEB128Length();
            o.readUTF8AsStringWithULEB128Length();  // callback URL
            o.readU8();                             // order type
            o.readUTF8AsStringWithULEB128Length();  // callback info
            o.readU64();                            // game id
            productId = o.readUTF8AsStringWithULEB128Length();
            currency = o.readUTF8AsStringWithULEB128Length();
        }
    }

    /** GET_PAY_INFO → U8 result, U32 pay type bits, str params, U32 actual/currency/wallet pay, U32 balance, str currency. */
    private static void payInfo(Order order, PacketWriter w) {
        w.writeU8(0);
        w.writeU32(1);
        w.writeUTF8WithULEB128Length("[{\"paytype\":16,\"payparam\":" + json("{\"mchid\":\"" + WX_MCHID
                + "\",\"appid\":\"" + WX_APPID + "\",\"appkey\":\"" + WX_SECRET + "\",\"apikey\":\"" + WX_APIKEY
                + "\",\"callbackurl\":\"\"}") + "}]");
        w.writeU32(order.fee);
        w.writeU32(0);
        w.writeU32(0);
        w.writeU32(0);
        w.writeUTF8WithULEB128Length("{\"currencyName\":\"平台币\",\"currencyBalance\":0,\"payRate\":10}");
    }

    /** WEIXIN_GET_PREPAYID: str "APP", appId, appSecret, mchId, apiKey, notifyUrl, sdkVersion → U16, str, prepayId, timeStamp, sign, nonceStr. */
    private void weixinPrepay(PacketReader d, PacketWriter w) {
        d.readUTF8AsStringWithULEB128Length();
        String appId = d.readUTF8AsStringWithULEB128Length();
        d.readUTF8AsStringWithULEB128Length();
        String mchId = d.readUTF8AsStringWithULEB128Length(), apiKey = d.readUTF8AsStringWithULEB128Length();
        String prepayId = "wx" + System.currentTimeMillis() + serial++;
        String nonce = token().substring(0, 16);
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        result(w, true, 0, "");
        w.writeUTF8WithULEB128Length(prepayId);
        w.writeUTF8WithULEB128Length(timeStamp);
        w.writeUTF8WithULEB128Length(wxSign(appId, mchId, prepayId, nonce, timeStamp, apiKey));
        w.writeUTF8WithULEB128Length(nonce);
    }

    /** WeChat's APP pay sign: MD5 of the sorted fields and the API key, upper case. */
    private static String wxSign(String appId, String mchId, String prepayId, String nonce, String ts, String key) {
        return MD5Util.MD5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + mchId
                + "&prepayid=" + prepayId + "&timestamp=" + ts + "&key=" + key).toUpperCase();
    }

    /** SMART2_PREPAY: U16 method → U16, str, str {"Payment":{ID, MethodID, ReferenceDetails.Instructions, RedirectURL}}. */
    private void smart2Prepay(int method, Order order, PacketWriter w) {
        int id = serial++;
        String instructions = "", redirect = "";
        if (method == 1001) {
            String biz = "{\"out_trade_no\":" + json(order.orderId) + ",\"total_amount\":\""
                    + String.format(Locale.ROOT, "%d.%02d", order.fee / 100, order.fee % 100) + "\",\"subject\":"
                    + json(order.productName) + ",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            instructions = "app_id=standin&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&version=1.0"
                    + "&timestamp=" + url(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))) + "&biz_content=" + url(biz) + "&sign=standin";
        } else if (method == 1002) {
            String prepayId = "wx" + System.currentTimeMillis() + id, nonce = token().substring(0, 16);
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            instructions = "appid=" + WX_APPID + "&partnerid=" + WX_MCHID + "&prepayid=" + prepayId
                    + "&package=" + url("Sign=WXPay") + "&noncestr=" + nonce + "&timestamp=" + ts + "&sign="
                    + wxSign(WX_APPID, WX_MCHID, prepayId, nonce, ts, WX_APIKEY);
        } else if (method == 1003) {
            redirect = base + "/dratenor/pay?payment=" + id;
        } else {
            result(w, true, INVALID_PARAMS, "不支持的支付方式");
            return;
        }
        result(w, true, 0, "");
        w.writeUTF8WithULEB128Length("{\"Payment\":{\"ID\":" + id + ",\"MethodID\":" + method
                + ",\"ReferenceDetails\":{\"Instructions\":" + json(instructions) + "},\"RedirectURL\":"
                + json(redirect) + "}}");
    }

    // ---------------------------------------------------------------- NUSDK: POST /fs/order

    private synchronized byte[] order(byte[] body) {
        byte[] plain = ByteArrayHelper.decodeXorVB1(body, VB1_KEY_LEN);
        PacketReader r = new PacketReader(plain);
        if (r.readI32() != ORDER_REQ_MAGIC) return null;
        r.readU8();                                 // version
        r.readI64();                                // user info
        int count = r.readU16();
        int code = 1;
        String message = "不支持的请求";
        for (int i = 0; i < count && !r.isBad(); i++) {
            int type = r.readU16();
            int length = r.readI32();
            PacketReader item = new PacketReader(plain, r.getPos(), length);
            r.skip(length);
            if (type == ORDER_PAY) {
                String callbackUrl = item.readUTF8AsStringWithLength(2), callbackInfo = item.readUTF8AsStringWithLength(2);
                int amount = item.readI32();
                String channelUserId = item.readUTF8AsStringWithLength(2), token = item.readUTF8AsStringWithLength(2);
                String productId = item.readUTF8AsStringWithLength(2), currency = item.readUTF8AsStringWithLength(2);
                // the token is the NPSDK session of the channel user (UserManagerImpl); a revoked one buys nothing
                if (users.values().stream().noneMatch(u -> String.valueOf(u.id).equals(channelUserId)
                        && token.equals(u.session))) {
                    code = 1;
                    message = "登录已失效，请重新登录";
                } else if (amount <= 0) {
                    code = 2;
                    message = "金额无效";
                } else {
                    code = 0;
                    message = "SO" + System.currentTimeMillis() + String.format(Locale.ROOT, "%04d", serial++ % 10000);
                }
                log("NUSDK order for " + channelUserId + ": " + productId + " " + amount + " " + currency + " -> "
                        + code + " " + message + " (callback " + callbackUrl + " " + callbackInfo + ")");
            } else if (type == ORDER_LOGIN) {
                String appId = item.readUTF8AsStringWithLength(2), sdkId = item.readUTF8AsStringWithLength(2);
                String userId = item.readUTF8AsStringWithLength(2);
                code = 0;
                message = "";
                log("NUSDK login report: app " + appId + ", sdk " + sdkId + ", user " + userId);
            }
        }
        if (r.isBad()) return null;
        PacketWriter result = new PacketWriter();
        result.writeI8(code);
        result.writeUTF8WithLength(message, 2);
        PacketWriter w = new PacketWriter();
        w.writeI32(ORDER_RESP_MAGIC);
        w.writeU16(1);
        w.writeU16(ORDER_RESULT);
        w.writeI32(result.getLength());
        w.write(result);
        return ByteArrayHelper.encodeXorVB1(w.toByteArray(), VB1_KEY_LEN, random);
    }

    // ---------------------------------------------------------------- GET: avatars and pages

    private void avatars(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/avatars") || path.equals("/avatars/")) {
            StringBuilder list = new StringBuilder();
            for (int i = 1; i <= AVATARS; i++) list.append(i > 1 ? "," : "").append("\"").append(i).append(".png\"");
            answer(ex, 200, "application/json; charset=utf-8", ("{\"code\":0,\"data\":{\"baseUrl\":\"" + base
                    + "/avatars/\",\"list\":[" + list + "]}}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer(ex, 404, "text/plain", null);
    }

    /** The agreement page, and the web pay pages (web Alipay /pay/1/q/…/, DrateNor RedirectURL): they take no money. */
    private void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String text;
        if (path.equals("/agreement")) {
            text = "<h3>用户协议</h3><p>本协议由替身服务器提供，仅用于试用 SDK。</p>";
        } else if (path.startsWith("/pay/") || path.startsWith("/dratenor/")) {
            log("pay page " + path);
            text = "<p>替身服务器不能收款，本次未支付。</p>"
                    + "<button onclick=\"window.sfpapi.finish('unpaid',1)\">返回</button>";
        } else {
            answer(ex, 404, "text/plain", null);
            return;
        }
        answer(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head><body>" + text + "</body></html>")
                .getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    private synchronized User newUser(String account) {
        User user = new User();
        user.id = nextUserId++;
        user.name = account.isEmpty() ? "游客" + user.id : account;
        user.account = account.isEmpty() ? user.name : account;    // a guest's saved account is listed and deleted by it
        users.put(user.id, user);
        if (!account.isEmpty()) accounts.put(account, user);
        return user;
    }

    private String token() {
        return Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
    }

    private static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    private static String url(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** The answer to a POST, or null when its body cannot be decoded. */
    private byte[] decoded(HttpExchange ex, boolean service) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] answer = null;
        try {
            answer = service ? service(body) : order(body);
        } catch (RuntimeException e) {
            log(e.toString());
        }
        if (answer == null) log("cannot decode a request to " + ex.getRequestURI());
        return answer;
    }

    /** A null body (a request that could not be decoded) answers 400. */
    private static void answer(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (body == null && status == 200) status = 400;
        byte[] b = body == null ? new byte[0] : body;
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void log(String s) {
        System.out.println("[StandInServer] " + s);
    }
}
