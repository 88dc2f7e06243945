package stubs;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the app's account server (ApiService: SMS code, phone registration, WeChat code login) on
 * 127.0.0.1, over HTTPS. It keeps the codes it sent and the users it registered in memory. SMS is not sent: the code is
 * printed and kept for {@link #lastCode(String)}. Each WeChat authorization code can be used once and logs in a
 * new WeChat user (id, secret key, nickname).
 */
public class AccountServer extends JsonServer {

    public static final int PORT = 8082;

    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Set<String> usedWxCodes = new HashSet<>();
    private final Random random = new Random();

    public AccountServer(int port) {
        super(port, true);
    }

    /** The last SMS code sent to a phone number, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    @Override
    protected synchronized Object handle(String path, Map<String, String> query, JsonObject body) {
        JsonObject reply = new JsonObject();
        if (path.equals("/user/getcode")) {
            String phone = str(body, "phoneNum");
            if (!phone.matches("1[3-9]\\d{9}")) {
                reply.addProperty("returnMsg", "手机号格式不正确");
                return reply;
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[account server] SMS code for " + phone + ": " + code);
            reply.addProperty("returnMsg", "验证码已发送");
        } else if (path.equals("/user/register")) {
            String phone = str(body, "uname");
            String code = codes.get(phone);
            if (passwords.containsKey(phone)) {
                reply.addProperty("returnCode", 101);
                reply.addProperty("returnMsg", "该手机号已注册");
            } else if (code == null || !code.equals(str(body, "verCode"))) {
                reply.addProperty("returnCode", 102);
                reply.addProperty("returnMsg", "验证码错误");
            } else if (str(body, "psw").length() < 6) {
                reply.addProperty("returnCode", 103);
                reply.addProperty("returnMsg", "密码不能小于6位");
            } else {
                codes.remove(phone);
                passwords.put(phone, str(body, "psw"));
                reply.addProperty("returnCode", 100);
                reply.addProperty("returnMsg", "注册成功");
            }
        } else if (path.equals("/user/wxlogin")) {
            String code = str(body, "code");
            if (code.isEmpty() || !usedWxCodes.add(code)) {
                reply.addProperty("returnMsg", "授权码无效");
                return reply;
            }
            JsonObject user = new JsonObject();
            user.addProperty("oi", "wx" + (100000 + usedWxCodes.size()));
            user.addProperty("p", Long.toHexString(random.nextLong()));
            user.addProperty("nn", "微信用户" + usedWxCodes.size());
            reply.add("detail", user);
        } else {
            return null;
        }
        return reply;
    }
}
