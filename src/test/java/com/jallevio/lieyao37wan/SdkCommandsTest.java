/*
 * Tests each SDK command number sent through sendCommand, checked by what the app hands back to
 * the engine. After idling the main looper, Launcher.result picks the last "postResult" call for a
 * given result id from Engine.calls. SdkServers is a static server double: tests switch its paid
 * state and pay type, and @After resets both so one test's setting cannot reach the next. Login
 * dialogs are filled and confirmed by Launcher.signIn.
 */
package com.jallevio.lieyao37wan;

import static com.jallevio.lieyao37wan.Launcher.idle;
import static com.jallevio.lieyao37wan.Launcher.result;
import static com.jallevio.lieyao37wan.Launcher.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvazo.msdk.api.ConfigUtil;
import com.jallevio.engine.Engine;
import com.ralrotia.server.SdkServers;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The engine's SDK commands, from sendCommand to what the engine receives. */
@RunWith(RobolectricTestRunner.class)
public class SdkCommandsTest {
    /**
     * A complete pay order; payMissingAKeyStartsNoPayment removes only the "money" key from it.
     */
    private static final String PAY = "{\"charid\":\"7\",\"chargetype\":\"1\",\"gccid\":\"g\",\"channel\":\"c\","
            + "\"accountname\":\"a\",\"producename\":\"60元宝\",\"serverid\":\"s1\",\"servername\":\"一区\","
            + "\"charname\":\"hero\",\"charlevel\":30,\"money\":6,\"radio\":10}";
    private GameClientActivity activity;

    @Before
    public void start() throws Exception {
        activity = Launcher.launch();
    }

    @After
    public void serversBackToUnpaid() {
        // Static state in SdkServers outlives the test, so it is reset after each one.
        SdkServers.setPaid(false);
        SdkServers.setPayType(1);
    }

    private String login() {
        return Launcher.login(activity);
    }

    @Test
    public void loginAnswersTheAccountWithGidPidAndToken() throws Exception {
        String name = login();

        // Result id 2 carries the successful login. Its gid and pid here are the values that
        // command 9 later joins.
        JSONObject answer = new JSONObject(result(2));
        assertEquals(name, answer.getString("username"));
        assertEquals("1001", answer.getString("gid"));
        assertEquals("1", answer.getString("pid"));
        assertEquals(ConfigUtil.getToken(activity), answer.getString("token"));
        assertFalse(answer.getString("userid").isEmpty());
    }

    @Test
    public void refusedLoginAnswersFailedWithToastAndAPendingLoginIgnoresASecond() throws Exception {
        String name = login();
        // Two more login commands while neither is answered open just one new dialog; with the
        // dialog from login() that makes two.
        activity.sendCommand(1, "");
        activity.sendCommand(1, "");
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        // A wrong password answers result id 3 with code "2". The same message goes to the engine
        // and to a toast.
        signIn(name, "other");
        JSONObject answer = new JSONObject(result(3));
        assertEquals("2", answer.getString("code"));
        assertEquals("密码错误", answer.getString("msg"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backingOutOfTheLoginDialogAnswersCancelAndLoginWorksAgain() throws Exception {
        activity.sendCommand(1, "");
        idle();
        // Backing out of the dialog answers result id 3 with code "5".
        ShadowDialog.getLatestDialog().onBackPressed();
        idle();
        assertEquals("5", new JSONObject(result(3)).getString("code"));

        String name = login();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(name, new JSONObject(result(2)).getString("username"));
        // Only the cancel produced a failure answer; the later login after it succeeded.
        assertEquals(1, Engine.calls.stream().filter(call -> call.startsWith("postResult 3 ")).count());
    }

    @Test
    public void logoutAnswersSuccessAndClearsTheToken() {
        login();
        activity.sendCommand(2, "");
        idle();

        // Result id 8 with empty text, once result strips the trailing \0.
        assertEquals("", result(8));
        assertEquals("", ConfigUtil.getToken(activity));
    }

    @Test
    public void payGoesThroughTheOrderToPaymentAndAnswersUnpaidOrPaid() throws Exception {
        login();
        activity.sendCommand(3, PAY);
        idle();
        // While the server double is unpaid, the order answers result id 5 with code "1". Once
        // paid, it answers result id 4 with empty text.
        JSONObject answer = new JSONObject(result(5));
        assertEquals("1", answer.getString("code"));
        assertEquals("支付未完成", answer.getString("msg"));

        SdkServers.setPaid(true);
        activity.sendCommand(3, PAY);
        idle();
        assertEquals("", result(4));
    }

    @Test
    public void payRefusesWithoutTokenWithStaleTokenAndWithPaymentOff() throws Exception {
        activity.sendCommand(3, PAY);
        idle();
        // With no token the refusal code is "201". A stale token gets "-1" with its own message,
        // and pay type -1 after a real login gets "203".
        assertEquals("201", new JSONObject(result(5)).getString("code"));

        ConfigUtil.setToken(activity, "stale");
        activity.sendCommand(3, PAY);
        idle();
        JSONObject answer = new JSONObject(result(5));
        assertEquals("-1", answer.getString("code"));
        assertEquals("登录已失效，请重新登录", answer.getString("msg"));

        login();
        SdkServers.setPayType(-1);
        activity.sendCommand(3, PAY);
        idle();
        assertEquals("203", new JSONObject(result(5)).getString("code"));
    }

    @Test
    public void payMissingAKeyStartsNoPayment() {
        login();
        // Cleared after login so that only calls caused by the pay command remain; a missing key
        // yields no answer at all.
        Engine.calls.clear();
        activity.sendCommand(3, PAY.replace("\"money\":6,", ""));
        idle();

        assertTrue(Engine.calls.isEmpty());
    }

    @Test
    public void withSdkAnswersWithSdk() {
        activity.sendCommand(4, "");
        idle();

        // Index 0 is safe because launch cleared the log and command 4's answer is the only call.
        assertEquals("postResult 6 \0", Engine.calls.get(0));
    }

    @Test
    public void roleInfoReachesTheServers() {
        activity.sendCommand(5, "{\"serverid\":\"s1\",\"servername\":\"一区\",\"charid\":\"r42\",\"charname\":\"hero\","
                + "\"charlevel\":30,\"balance\":100,\"partyname\":\"guild\",\"viplevel\":2}");
        idle();

        // The role is stored under its charid. Numeric fields such as charlevel arrive as strings.
        Map<String, String> role = SdkServers.getRole("r42");
        assertEquals("hero", role.get("roleName"));
        assertEquals("30", role.get("roleLevel"));
        assertEquals("guild", role.get("partyName"));
    }

    @Test
    public void switchAccountAnswersTheNewAccountOrFailure() throws Exception {
        String name = login();
        activity.sendCommand(6, "");
        idle();
        signIn(name, "pw");
        // Command 6 answers a successful switch on result id 0 and a failed one on result id 1.
        assertEquals(name, new JSONObject(result(0)).getString("username"));

        activity.sendCommand(6, "");
        idle();
        signIn(name, "wrong");
        assertEquals("2", new JSONObject(result(1)).getString("code"));
    }

    @Test
    public void createRoleReachesTheSdkWithoutAnAnswer() {
        activity.sendCommand(8, "{\"serverid\":\"s1\"}");
        idle();

        assertTrue(Engine.calls.isEmpty());
    }

    @Test
    public void pidIsAnsweredAtOnceAsGidPid() {
        // Answered synchronously, with no idle: gid and pid joined by "_". result(2) staying null
        // shows no login took place.
        activity.sendCommand(9, "");

        assertEquals("1001_1", result(9));
        assertNull(result(2));
    }
}
