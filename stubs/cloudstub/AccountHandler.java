package cloudstub;

import static cloudstub.CloudServer.ACCOUNT_EXISTS;
import static cloudstub.CloudServer.ACCOUNT_NOT_EXIST;
import static cloudstub.CloudServer.PASSWORD_WRONG;
import static cloudstub.CloudServer.TOKEN_INVALID;
import static cloudstub.CloudServer.VERI_CODE_WRONG;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;
import cloudstub.Store.User;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in of the cloud's account service (hetloginbizsdk paths, HetLoginSDKRequestURL): verification codes
 * (logged, as there is no SMS or mail here), register, sign in with the registered password, refresh the token,
 * sign out, password change and reset, user info, and the app's data files (app/jsonFile: the country and region
 * lists that the location screen downloads from their addresses).
 */
class AccountHandler {
    /** The region list's seed: province, its cities, each city's districts (as the app's own het_city list). */
    private static final String[][][] REGIONS = {
            {{"北京"}, {"北京", "东城区", "西城区", "朝阳区", "海淀区"}},
            {{"上海"}, {"上海", "黄浦区", "徐汇区", "浦东新区"}},
            {{"广东"}, {"广州", "天河区", "越秀区"}, {"深圳", "南山区", "福田区", "宝安区"}},
            {{"陕西"}, {"西安", "雁塔区", "碑林区"}, {"延安", "宝塔区"}},
    };

    private final CloudServer server;
    private final Store s;
    private final Files files = new Files();

    AccountHandler(CloudServer server) {
        this.server = server;
        this.s = server.store;
    }

    void register() {
        server.route("/account/register/getVeriCode", false, r -> sendCode(r.need("account"), false));
        server.route("/account/password/getVeriCode", false, r -> sendCode(r.need("account"), true));
        server.route("/account/bind/getVeriCode", false, this::sendBindCode);
        server.route("/account/getVeriCode", false, this::sendLoginCode);
        server.route("/account/register/checkVeriCode", false, this::checkCode);
        server.route("/account/password/checkVeriCode", false, this::checkCode);
        server.route("/account/checkVeriCode", false, this::checkCode);
        server.route("/account/register/setAccount", false, this::createAccount);
        server.route("/account/register/set", false, this::createAccount);
        server.route("/account/password/setPassword", false, this::resetPassword);
        server.route("/account/password/update", true, this::updatePassword);
        server.route("/account/password/setPwd", true, this::setFirstPassword);
        server.route("/account/login", false, this::login);
        server.route("/account/loginByMobilePhone", false, this::loginByCode);
        server.route("/account/phone/login", false, this::loginByCode);
        server.route("/account/refreshToken", false, this::refresh);
        server.route("/account/logout", true, this::logout);
        server.route("/user/get", true, this::userInfo);
        server.route("/user/update", true, this::updateUser);
        server.route("/account/bind/setAccount", true, this::bindAccount);
        server.route("/account/bind/checkPassword", true, this::checkPassword);
        server.route("/user/third/listBind", true, this::listBound);
        server.route("/user/third/unbind", true, this::unbind);
        server.route("/user/uploadAvatar", true, this::uploadAvatar);
        server.route("/app/jsonFile", true, r -> jsonFiles());
    }

    /**
     * The app's data files, each with its name, version and download address: the country list first, then the
     * region list (provinces "p" with cities "cl": "cty" and districts "al": "a"), as GetLocationPresenter reads it.
     */
    private Object jsonFiles() {
        List<Map<String, Object>> provinces = new ArrayList<>();
        for (String[][] p : REGIONS) {
            List<Map<String, Object>> cities = new ArrayList<>();
            for (int c = 1; c < p.length; c++) {
                List<Map<String, Object>> areas = new ArrayList<>();
                for (int a = 1; a < p[c].length; a++) areas.add(Map.of("a", p[c][a]));
                cities.add(Map.of("cty", p[c][0], "al", areas));
            }
            provinces.add(Map.of("p", p[0][0], "cl", cities));
        }
        List<Map<String, Object>> countries = List.of(Map.of("country", "中国"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] f : new Object[][]{{"country.json", countries}, {"province.json", provinces}}) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("fileName", f[0]);
            m.put("fileUrl", files.put((String) f[0], CloudServer.GSON.toJson(f[1]).getBytes(StandardCharsets.UTF_8), "application/json"));
            m.put("version", "1");
            out.add(m);
        }
        return out;
    }

    /**
     * A loopback file server for what the cloud hands out as addresses (data files, pictures): the API server
     * answers JSON only, so files have a server of their own, started on first use.
     */
    static final class Files {
        private final Map<String, byte[]> bytes = new HashMap<>();
        private final Map<String, String> types = new HashMap<>();
        private HttpServer http;

        /** Keeps the file under its name and answers its address. */
        synchronized String put(String name, byte[] content, String type) {
            try {
                if (http == null) {
                    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                    http.createContext("/files/", this::serve);
                    http.start();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            bytes.put(name, content);
            types.put(name, type);
            return "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + name;
        }

        /** The address of a file kept before, or null. */
        synchronized String url(String name) {
            return bytes.containsKey(name) ? "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + name : null;
        }

        /** A square picture of one colour (PNG), as the stand-in's own art. */
        static byte[] png(int rgb) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        }

        private void serve(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] b;
            String type;
            synchronized (this) {
                b = bytes.get(name);
                type = types.get(name);
            }
            if (b == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        }
    }

    private Object sendCode(String account, boolean mustExist) {
        synchronized (s) {
            boolean exists = s.users.containsKey(account);
            if (mustExist && !exists) throw new ApiError(ACCOUNT_NOT_EXIST, "账号不存在：" + account);
            if (!mustExist && exists) throw new ApiError(ACCOUNT_EXISTS, "该账号已注册：" + account);
            Store.Code c = new Store.Code();
            c.code = s.newCode();
            c.until = System.currentTimeMillis() + Store.CODE_TTL;
            s.codes.put(account, c);
            System.out.println("cloudstub: verification code for " + account + " is " + c.code);
            return null;
        }
    }

    /**
     * Code to bind a phone or e-mail to the signed-in account (or for the quick login of a third-party account):
     * sent whether or not the address is registered, but not for one that belongs to someone else.
     */
    private Object sendBindCode(Req r) {
        String account = r.need("account");
        synchronized (s) {
            User owner = s.users.get(account);
            User me = r.get("accessToken") == null ? null : s.byAccess.get(r.get("accessToken")) == null ? null
                    : s.byAccess.get(r.get("accessToken")).user;
            if (owner != null && me != null && owner != me) {
                throw new ApiError(ACCOUNT_EXISTS, "该账号已被其他用户绑定：" + account);
            }
            Store.Code c = new Store.Code();
            c.code = s.newCode();
            c.until = System.currentTimeMillis() + Store.CODE_TTL;
            s.codes.put(account, c);
            System.out.println("cloudstub: verification code for " + account + " is " + c.code);
            return null;
        }
    }

    /**
     * Binds the phone number or e-mail address (account, with its code) to the signed-in user: it becomes a
     * sign-in name of the user and shows in the profile; a password given with it becomes the user's password.
     */
    private Object bindAccount(Req r) {
        String account = r.need("account");
        synchronized (s) {
            User owner = s.users.get(account);
            if (owner != null && owner != r.user) throw new ApiError(ACCOUNT_EXISTS, "该账号已被其他用户绑定：" + account);
            validCode(account, r.need("code"));
            s.codes.remove(account);
            s.users.put(account, r.user);
            Object before = r.user.info.put(account.contains("@") ? "email" : "phone", account);
            if (before != null && !account.equals(before)) s.users.remove(before); // a changed number no longer signs in
            if (r.get("password") != null) r.user.password = r.get("password");
            return null;
        }
    }

    private Object checkPassword(Req r) {
        synchronized (s) {
            if (!r.need("password").equalsIgnoreCase(r.user.password)) throw new ApiError(PASSWORD_WRONG, "密码错误");
            return null;
        }
    }

    /** The sign-in names bound to the user: type 6 phone, 7 e-mail (as the account-safety screens read them). */
    private Object listBound(Req r) {
        synchronized (s) {
            java.util.List<Map<String, Object>> out = new java.util.ArrayList<>();
            for (Map.Entry<String, User> e : s.users.entrySet()) {
                if (e.getValue() != r.user) continue;
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("type", e.getKey().contains("@") ? 7 : 6);
                b.put("name", e.getKey());
                out.add(b);
            }
            return out;
        }
    }

    /** Keeps the uploaded avatar picture (multipart "avatar") and answers its address, which becomes the user's avatar. */
    private Object uploadAvatar(Req r) {
        byte[] picture = r.files.get("avatar");
        if (picture == null || picture.length == 0) throw new ApiError(CloudServer.PARAM_ERROR, "请选择头像");
        synchronized (s) {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("part", "avatar");
            u.put("size", picture.length);
            u.put("name", "avatar-" + r.user.userId + "-" + (r.user.uploads.size() + 1) + ".jpg");
            r.user.uploads.add(u);
            String url = files.put((String) u.get("name"), picture, "image/jpeg");
            r.user.info.put("avatar", url);
            return url;
        }
    }

    /** Unbinds a sign-in name of the given type, as long as the user keeps another one. */
    private Object unbind(Req r) {
        int type = r.getInt("type", -1);
        synchronized (s) {
            String found = null;
            int names = 0;
            for (Map.Entry<String, User> e : s.users.entrySet()) {
                if (e.getValue() != r.user) continue;
                names++;
                if ((e.getKey().contains("@") ? 7 : 6) == type) found = e.getKey();
            }
            if (found == null) throw new ApiError(CloudServer.NOT_FOUND, "未绑定该类型账号：" + type);
            if (names < 2) throw new ApiError(CloudServer.PARAM_ERROR, "至少保留一个登录账号");
            s.users.remove(found);
            r.user.info.remove(found.contains("@") ? "email" : "phone");
            return null;
        }
    }

    /** A right code answers a one-time random that the next step (set account / set password) presents. */
    private Object checkCode(Req r) {
        String account = r.get("account") != null ? r.get("account") : r.need("mobilePhone");
        synchronized (s) {
            Store.Code c = validCode(account, r.need("code"));
            c.random = s.randomHex(8);
            return c.random;
        }
    }

    private Store.Code validCode(String account, String code) {
        Store.Code c = s.codes.get(account);
        if (c == null || !c.code.equals(code)) throw new ApiError(VERI_CODE_WRONG, "验证码错误");
        if (System.currentTimeMillis() > c.until) throw new ApiError(CloudServer.VERI_CODE_EXPIRED, "验证码已过期");
        return c;
    }

    /** Takes the random of checkCode (or the code itself) as proof that the account was reached. */
    private void consume(String account, String random) {
        Store.Code c = s.codes.get(account);
        if (c == null || !(random.equals(c.random) || random.equals(c.code))) throw new ApiError(VERI_CODE_WRONG, "验证码错误");
        if (System.currentTimeMillis() > c.until) throw new ApiError(CloudServer.VERI_CODE_EXPIRED, "验证码已过期");
        s.codes.remove(account);
    }

    private Object createAccount(Req r) {
        String account = r.need("account");
        String password = r.need("password");
        String random = r.get("random") != null ? r.get("random") : r.need("code");
        synchronized (s) {
            if (s.users.containsKey(account)) throw new ApiError(ACCOUNT_EXISTS, "该账号已注册：" + account);
            consume(account, random);
            return s.issue(newUser(account, password));
        }
    }

    /** A new account (password null for one made by SMS code), with the profile of a user who set nothing yet. */
    private User newUser(String account, String password) {
        synchronized (s) {
            User u = new User(s.nextId(), account);
            u.password = password;
            u.familyId = s.nextId();
            u.houseId = s.nextId();
            u.info.put("userId", s.randomHex(16)); // the profile's user id: 32 hex digits, as the cloud gives it
            u.info.put("account", account);
            u.info.put(account.contains("@") ? "email" : "phone", account);
            u.info.put("userName", account);
            u.info.put("avatar", ""); // no picture set: an empty address
            u.info.put("sex", "1");
            u.info.put("birthday", "1899-01-01"); // what the cloud answers for a birthday never set
            u.info.put("height", "0");
            u.info.put("weight", "0"); // grams
            s.users.put(account, u);
            s.message(u, 0, "账号已创建", "您的账号" + account + "已可以使用", null);
            return u;
        }
    }

    private Object resetPassword(Req r) {
        String account = r.need("account");
        String password = r.need("password");
        String random = r.need("random");
        synchronized (s) {
            User u = s.users.get(account);
            if (u == null) throw new ApiError(ACCOUNT_NOT_EXIST, "账号不存在：" + account);
            consume(account, random);
            u.password = password;
            return null;
        }
    }

    private Object updatePassword(Req r) {
        String old = r.need("oldPassword");
        String password = r.need("password");
        synchronized (s) {
            if (!old.equalsIgnoreCase(r.user.password)) throw new ApiError(PASSWORD_WRONG, "原密码错误");
            r.user.password = password;
            return null;
        }
    }

    /**
     * The password comes as the app's MD5.encrypt4login(password, appSecret); registration stored
     * MD5.encrypt(password). Either that hash itself or its salted form md5(hash + appSecret) is taken.
     */
    private Object login(Req r) {
        String account = r.need("account");
        String password = r.need("password");
        synchronized (s) {
            User u = s.users.get(account);
            if (u == null) throw new ApiError(ACCOUNT_NOT_EXIST, "账号不存在：" + account);
            boolean right = password.equalsIgnoreCase(u.password)
                    || password.equalsIgnoreCase(Store.md5(u.password + Store.appSecret()));
            if (!right) throw new ApiError(PASSWORD_WRONG, "密码错误");
            return s.issue(u);
        }
    }

    /**
     * Sign-in by SMS code: a phone that has no account yet gets one, made without a password (user/get then
     * answers isSetPwd "0", and the app asks for a password).
     */
    private Object loginByCode(Req r) {
        String phone = r.need("mobilePhone");
        String code = r.need("code");
        synchronized (s) {
            validCode(phone, code);
            User u = s.users.containsKey(phone) ? s.users.get(phone) : newUser(phone, null);
            s.codes.remove(phone);
            return s.issue(u);
        }
    }

    /** The code of the SMS sign-in: sent to any phone number, as a new number signs up by it. */
    private Object sendLoginCode(Req r) {
        String phone = r.need("mobilePhone");
        synchronized (s) {
            return sendCode(phone, s.users.containsKey(phone));
        }
    }

    /** The user's profile; isSetPwd "1" once the account has a password, "0" for one made by SMS code. */
    private Object userInfo(Req r) {
        Map<String, Object> info = new LinkedHashMap<>(r.user.info);
        info.put("isSetPwd", r.user.password == null ? "0" : "1");
        return info;
    }

    /** The first password of an account made by SMS code (SetSmsPwdActivity); one that has a password is refused. */
    private Object setFirstPassword(Req r) {
        String password = r.need("password");
        synchronized (s) {
            if (r.user.password != null) throw new ApiError(CloudServer.EXISTS, "账号已设置密码");
            r.user.password = password;
            return null;
        }
    }

    /** A valid refresh token gives a new token pair; the old pair stops working. */
    private Object refresh(Req r) {
        String refresh = r.need("refreshToken");
        synchronized (s) {
            Store.Token t = s.byRefresh.get(refresh);
            if (t == null || System.currentTimeMillis() > t.refreshUntil) {
                throw new ApiError(TOKEN_INVALID, "登录已过期，请重新登录");
            }
            s.revoke(t);
            return s.issue(t.user);
        }
    }

    private Object logout(Req r) {
        synchronized (s) {
            s.revoke(s.byAccess.get(r.get("accessToken")));
            return null;
        }
    }

    private Object updateUser(Req r) {
        synchronized (s) {
            Map<String, Object> changed = new LinkedHashMap<>();
            for (String k : new String[]{"userName", "avatar", "sex", "birthday", "height", "weight", "city"}) {
                if (r.get(k) != null) changed.put(k, r.get(k));
            }
            r.user.info.putAll(changed);
            return null; // the app reads the answer as ApiResult<String> (HetLoginCommApi.update) and fetches user/get after

        }
    }
}
