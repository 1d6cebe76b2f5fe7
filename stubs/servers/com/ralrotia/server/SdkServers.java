/*
 * Stand-in for the SDK's servers (sign-in, orders, payment, role data), which can't be reached
 * from here: one in-process class that keeps its records in memory. Sign-in registers a new name
 * and refuses a known name with another password; an order needs a signed-in token; payment
 * answers unpaid unless a test's own call set it paid.
 */
package com.ralrotia.server;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SdkServers {
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final Map<String, Integer> userIds = new HashMap<String, Integer>();
    private static final Map<String, String> sessions = new HashMap<String, String>();
    private static final Map<String, Map<String, String>> roles = new HashMap<String, Map<String, String>>();
    private static int orders;
    private static int payType = 1;
    private static boolean paid;

    /** userid, username and a new token; or code and msg when the name is known with another password. */
    public static Bundle signIn(String name, String password) {
        Bundle reply = new Bundle();
        if (passwords.containsKey(name) && !passwords.get(name).equals(password)) {
            reply.putInt("code", 2);
            reply.putString("msg", "密码错误");
            return reply;
        }
        passwords.put(name, password);
        if (!userIds.containsKey(name)) {
            userIds.put(name, userIds.size() + 1);
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, name);
        reply.putString("userid", String.valueOf(userIds.get(name)));
        reply.putString("username", name);
        reply.putString("token", token);
        return reply;
    }

    /** The reply text: state 1 with data {moid, code: the pay type}, or state 0 with msg. */
    public static String createOrder(String token) {
        if (!sessions.containsKey(token)) {
            return "{\"state\":0,\"msg\":\"登录已失效，请重新登录\"}";
        }
        orders++;
        return "{\"state\":1,\"data\":{\"moid\":\"M" + orders + "\",\"code\":" + payType + "},\"msg\":\"\"}";
    }

    /** The moid when paid, else code and msg. */
    public static Bundle pay(String moid) {
        Bundle reply = new Bundle();
        if (paid) {
            reply.putString("moid", moid);
        } else {
            reply.putInt("code", 1);
            reply.putString("msg", "支付未完成");
        }
        return reply;
    }

    public static void submitRoleInfo(Map<String, String> roleInfo) {
        roles.put(roleInfo.get("roleId"), roleInfo);
    }

    public static Map<String, String> getRole(String roleId) {
        return roles.get(roleId);
    }

    /** For tests: the pay type orders get (-1: payment switched off). */
    public static void setPayType(int type) {
        payType = type;
    }

    /** For tests: whether payments go through. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }
}
