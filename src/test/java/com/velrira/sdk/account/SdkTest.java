/*
 * Robolectric tests for Sdk, the game's bridge between Lua and QuickSDK. Each test starts
 * AppActivity, registers Lua handles 1 to 4, then observes results in the Lua bridge log and
 * requests in the QuickSDK log. SDK-side events are played by calling the notifiers the game set,
 * through QuickSDK's getters. The tests cover login, account switching, payment, quitting and role
 * notices.
 */
package com.velrira.sdk.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Process;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.velrira.AppActivity;
import com.velrira.Logs;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    /**
     * A successful logout as sent to handle 4.
     */
    private static final String LOGOUT = "callLuaFunctionWithString(4, {\"status\":0})";
    /**
     * Role fields shared by the payment, enter-game and notice tests.
     */
    private static final String ROLE = "{\"serverNum\":3,\"serverName\":\"S3\",\"playerName\":\"Hero\",\"roleId\":\"r1\","
            + "\"playerLevel\":10,\"vipLevel\":2,\"createTime\":1700000000}";
    private Activity activity;

    @Before
    public void startGameAndRegisterLua() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Handle 1 is login and 4 is logout here; clearing the log drops start-up messages.
        Sdk.registerLuaFunc(1, 2, 3, 4);
        ShadowLog.clear();
    }

    /** What reached Lua once the engine's queue has run. */
    private static List<String> lua() {
        // Idles first so posted calls are delivered, then clears the log so each call returns only
        // new results.
        shadowOf(getMainLooper()).idle();
        List<String> calls = Logs.of("Cocos2dxLuaJavaBridge");
        ShadowLog.clear();
        return calls;
    }

    /** The credentials inside a login result sent to the Lua login function. */
    private static JSONObject loginToken(String call) throws Exception {
        String prefix = "callLuaFunctionWithString(1, ";
        assertTrue(call, call.startsWith(prefix));
        // Strips the call prefix and the closing parenthesis to leave the JSON argument.
        JSONObject result = new JSONObject(call.substring(prefix.length(), call.length() - 1));
        assertEquals(0, result.getInt("status"));
        // A login result carries only status and token. The token field is itself a JSON string
        // whose "token" object holds the credentials.
        assertEquals(2, result.length());
        return new JSONObject(result.getString("token")).getJSONObject("token");
    }

    @Test
    public void getInfoGivesChannelSettings() {
        // The slash in p5gwUrl appears as \/ because JSONObject escapes slashes.
        assertEquals("{\"spid\":\"qui\",\"p5gwUrl\":\"http:\\/\\/cls.game.example\",\"isSdkPay\":true,\"isCustomQuit\":false,"
                + "\"isNotifyEnterGame\":true,\"isNotifyCreateRole\":false,\"isNotifyLevelUp\":false,\"isLoginQuit\":false}",
                Sdk.getInfo());
    }

    @Test
    public void loginSendsTokenUidAndChannelToLua() throws Exception {
        Sdk.login();
        List<String> calls = lua();
        assertEquals(1, calls.size());

        JSONObject token = loginToken(calls.get(0));
        assertFalse(token.getString("token").isEmpty());
        assertEquals(0, token.getInt("channel_code"));
        // The credentials hold exactly token, uid and channel_code.
        assertEquals(3, token.length());
        assertFalse(token.getString("uid").isEmpty());

        // Playing a cancel on the SDK's login screen gives status 1 with no msg.
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        assertEquals(Collections.singletonList("callLuaFunctionWithString(1, {\"status\":1})"), lua());
        QuickSDK.getInstance().getLoginNotifier().onFailed("-1", "timeout");
        // A failure passes its message but not its code.
        assertEquals(Collections.singletonList("callLuaFunctionWithString(1, {\"status\":1,\"msg\":\"timeout\"})"), lua());
    }

    @Test
    public void switchAccountLogsOutAndAnSdkSideSwitchLogsTheNewUserIn() throws Exception {
        Sdk.switchAccount();
        // Switching from the game logs out only; no login follows until the SDK reports a switch.
        assertEquals(Collections.singletonList(LOGOUT), lua());

        UserInfo user = new UserInfo();
        user.setUID("u2");
        user.setUserName("second");
        user.setToken("t2");
        // An SDK-side switch sends a logout and then a login built from the new user's token and
        // uid.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(user);
        List<String> calls = lua();
        assertEquals(2, calls.size());
        assertEquals(LOGOUT, calls.get(0));
        JSONObject token = loginToken(calls.get(1));
        assertEquals("t2", token.getString("token"));
        assertEquals("u2", token.getString("uid"));

        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(null);
        // A switch with no user only logs out.
        assertEquals(Collections.singletonList(LOGOUT), lua());
    }

    @Test
    public void payHandsTheOrderToQuickSdkWhichAnswersUnpaid() throws Exception {
        // Pay reads orderid, productName, amount and productId next to the role fields.
        JSONObject order = new JSONObject(ROLE).put("orderid", "o1").put("productName", "Gem").put("amount", 6.0).put("productId", "p1");
        Sdk.pay(order.toString());

        String pay = Logs.of("QuickSDK").get(0);
        // goodsDesc repeats productName, count is 1 and price equals amount. The role maps
        // serverNum to serverID, with gameBalance fixed at 1 and partyName empty.
        assertTrue(pay, pay.startsWith("pay {cpOrderID=o1, goodsName=Gem, goodsDesc=Gem, count=1, amount=6.0, price=6.0, goodsID=p1, extrasParams=}"));
        assertTrue(pay, pay.endsWith(" role {serverID=3, serverName=S3, gameRoleName=Hero, gameRoleID=r1, gameUserLevel=10, vipLevel=2, "
                + "gameBalance=1, partyName=, roleCreateTime=1700000000}"));
        // The payment answers unpaid through the PayNotifier, and Sdk logs the failure with the
        // order id.
        assertEquals(Collections.singletonList("PayNotifier.onFailed:pay failed,cpOrderID:o1,message:unpaid"), Logs.of("Sdk"));
    }

    @Test
    public void payWithEmptyDataOrAMissingFieldReachesNoPayment() throws Exception {
        // Empty data, null and an order missing amount reach neither QuickSDK nor the Sdk log, and
        // none of them throws.
        Sdk.pay("");
        Sdk.pay(null);
        JSONObject noAmount = new JSONObject(ROLE).put("orderid", "o2").put("productName", "Gem").put("productId", "p1");
        Sdk.pay(noAmount.toString());

        assertEquals(Collections.emptyList(), Logs.of("QuickSDK"));
        assertEquals(Collections.emptyList(), Logs.of("Sdk"));
    }

    @Test
    public void quitEndsTheAppThroughQuickSdksExitNotifier() {
        // Quitting goes through exit; the ExitNotifier's success finishes the activity and kills
        // this process.
        Sdk.quit();

        assertEquals(Arrays.asList("exit", "ExitNotifier.onSuccess"), Logs.of("Sdk"));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void loginQuitDialogCancelOnlyClosesAndConfirmEndsTheApp() {
        // loginQuit shows a confirmation dialog instead of exiting at once.
        Sdk.loginQuit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出游戏？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the click handler; the negative button only closes the dialog, with no
        // finish and no kill.
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        Sdk.loginQuit();
        // The positive button ends the app the same way quit does.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void enterGameHandsTheRoleAndCreateFlagToQuickSdk() throws Exception {
        // isCreateRole is read from the same JSON as the role.
        Sdk.notifyEnterGame(new JSONObject(ROLE).put("isCreateRole", true).toString());

        // Beyond the shared role, partyId, gameRolePower and professionId are 1, friendlist is
        // fixed text and the other extra fields are empty.
        assertEquals(Collections.singletonList("setGameRoleInfo {serverID=3, serverName=S3, gameRoleName=Hero, gameRoleID=r1, "
                + "gameUserLevel=10, vipLevel=2, gameBalance=1, partyName=, roleCreateTime=1700000000, partyId=1, gameRoleGender=, "
                + "gameRolePower=1, partyRoleId=, partyRoleName=, professionId=1, profession=, friendlist=无} isCreateRole=true"),
                Logs.of("QuickSDK"));
    }

    @Test
    public void roleAndLevelNoticesLogTheirFieldsAndSurviveBadJson() throws Exception {
        Sdk.notifyCreateRole(ROLE);
        Sdk.notifyLevelChange(new JSONObject(ROLE).put("userId", "u1").put("accountId", "a1").toString());
        // Input that is not JSON, or is empty JSON, must not throw.
        Sdk.notifyCreateRole("not json");
        Sdk.notifyLevelChange("{}");

        // Only the two valid notices log. Create-role logs serverNum and serverName; level change
        // logs its eight fields in this order.
        assertEquals(Arrays.asList("notifyCreateRole:serverNum = 3,serverName=S3",
                "notifyLevelChange: userId=u1,accountId=a1,roleId=r1,playerName=Hero,playerLevel=10,vipLevel=2,serverNum=3,serverName=S3"),
                Logs.of("Sdk"));
    }
}
