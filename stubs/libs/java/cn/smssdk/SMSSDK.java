/*
 * Stand-in for Mob's SMS code service (cn.smssdk.SMSSDK), which can't be had here. There is no
 * phone to send to: a requested code is made per phone number and written to the log (tag
 * "SMSSDK", and standard output) for a person to type; a submitted code is checked against it and
 * is used up once accepted. Every registered EventHandler hears the outcome on a background
 * thread; a failure passes a Throwable whose message is JSON with "detail".
 */
package cn.smssdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 1;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = 1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
    /** The code last sent to each "+country phone". */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SMSSDK");
        thread.setDaemon(true);
        return thread;
    });

    public static void registerEventHandler(EventHandler handler) {
        HANDLERS.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        HANDLERS.remove(handler);
    }

    /** No contacts are read here, so there is nothing to ask. */
    public static void setAskPermisionOnReadContact(boolean ask) {
    }

    public static void getVerificationCode(String tempCode, final String country, final String phone) {
        WORKER.execute(() -> {
            if (!validPhone(country, phone)) {
                error(EVENT_GET_VERIFICATION_CODE, "请填写正确的手机号码");
                return;
            }
            // 4 to 6 digits, the first one not 0
            int length = 4 + RANDOM.nextInt(3);
            StringBuilder code = new StringBuilder().append(1 + RANDOM.nextInt(9));
            while (code.length() < length) {
                code.append(RANDOM.nextInt(10));
            }
            CODES.put(key(country, phone), code.toString());
            String line = "verification code for " + key(country, phone) + ": " + code;
            Log.i(TAG, line);
            System.out.println(TAG + ": " + line);
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
        });
    }

    public static void submitVerificationCode(final String country, final String phone, final String code) {
        WORKER.execute(() -> {
            String sent = CODES.get(key(country, phone));
            if (sent == null) {
                error(EVENT_SUBMIT_VERIFICATION_CODE, "请先获取验证码");
            } else if (!sent.equals(code)) {
                error(EVENT_SUBMIT_VERIFICATION_CODE, "验证码错误");
            } else {
                CODES.remove(key(country, phone));
                deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
            }
        });
    }

    private static boolean validPhone(String country, String phone) {
        if (phone == null || !phone.matches("[0-9]+")) {
            return false;
        }
        // mainland China: 11 digits starting with 1
        return !"86".equals(country) || phone.matches("1[0-9]{10}");
    }

    private static String key(String country, String phone) {
        return "+" + country + " " + phone;
    }

    private static void error(int event, String detail) {
        String message;
        try {
            message = new JSONObject().put("detail", detail).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        deliver(event, RESULT_ERROR, new Throwable(message));
    }

    private static void deliver(int event, int result, Object data) {
        for (EventHandler handler : HANDLERS) {
            handler.afterEvent(event, result, data);
        }
    }
}
