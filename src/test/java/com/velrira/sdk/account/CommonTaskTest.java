/*
 * Robolectric tests for CommonTask, which turns SDK results into JSON strings for Lua functions
 * registered by handle. Results are posted and sent through Cocos2dxLuaJavaBridge only when the
 * main looper runs, and the bridge's calls and releases are read from the log under its tag. The
 * tests cover field filtering, handle replacement, zero handles and reflective calls.
 */
package com.velrira.sdk.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.velrira.Logs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CommonTaskTest {
    private static final String LUA = "Cocos2dxLuaJavaBridge";

    @Before
    public void unregister() {
        // Registering all zeros releases handles a previous test left and leaves no Lua function;
        // clearing the log keeps those releases out of the checks.
        CommonTask.registerLuaFunc(0, 0, 0, 0);
        ShadowLog.clear();
    }

    @Test
    public void resultsReachTheirLuaFunctionOnTheEngineThreadWithOnlySetFields() {
        // Sdk.registerLuaFunc sets the same handles, in slot order login, switch, pay, logout, as
        // the outputs below show.
        Sdk.registerLuaFunc(11, 12, 13, 14);

        CommonTask.onLogin(0, "u1", "t1", null);
        CommonTask.onSwitch(0, "", "t2", "switched");
        CommonTask.onLogout(1, "bye");
        CommonTask.onPay(0, "");
        // Nothing reaches Lua until the main looper runs.
        assertEquals(Collections.emptyList(), Logs.of(LUA));

        shadowOf(getMainLooper()).idle();
        // Null and empty fields are left out, so the login drops msg, the switch drops userId and
        // the pay drops msg. Calls arrive in the order the results were given.
        assertEquals(Arrays.asList(
                "callLuaFunctionWithString(11, {\"status\":0,\"userId\":\"u1\",\"token\":\"t1\"})",
                "callLuaFunctionWithString(12, {\"status\":0,\"token\":\"t2\",\"msg\":\"switched\"})",
                "callLuaFunctionWithString(14, {\"status\":1,\"msg\":\"bye\"})",
                "callLuaFunctionWithString(13, {\"status\":0})"), Logs.of(LUA));
    }

    @Test
    public void registeringAgainReleasesOldHandlesAndZeroDropsResults() throws Exception {
        CommonTask.registerLuaFunc(21, 0, 23, 24);
        ShadowLog.clear();
        CommonTask.registerLuaFunc(0, 32, 0, 0);
        // Re-registering releases each old non-zero handle (login 21, logout 24, pay 23, in that
        // order); the zero switch slot releases nothing.
        assertEquals(Arrays.asList("releaseLuaFunction(21)", "releaseLuaFunction(24)", "releaseLuaFunction(23)"),
                Logs.of(LUA));

        ShadowLog.clear();
        CommonTask.onLogin(0, "u1", "t1", "m", new JSONObject());
        CommonTask.onLogout(0, null);
        CommonTask.onPay(1, "failed");
        // The ext object is sent as a JSON string field, not as a nested object.
        CommonTask.onSwitch(0, "u2", "t2", null, new JSONObject().put("server", 3));
        shadowOf(getMainLooper()).idle();
        // Results whose slot is now zero are dropped; only the switch on handle 32 reaches Lua.
        assertEquals(Collections.singletonList(
                "callLuaFunctionWithString(32, {\"status\":0,\"userId\":\"u2\",\"token\":\"t2\",\"ext\":\"{\\\"server\\\":3}\"})"),
                Logs.of(LUA));
    }

    @Test
    public void getMethodAndExcuteRunsTheStaticAndLogsWhatIsMissing() throws Exception {
        File dir = Files.createTempDirectory("doomed").toFile();
        assertTrue(new File(dir, "file").createNewFile());
        // The static is found by class name, method name and parameter types, then called with the
        // given arguments; here it removes a non-empty directory.
        CommonTask.getMethodAndExcute("com.velrira.AppActivity", "deleteDir", new Class[] {File.class}, new Object[] {dir});
        assertFalse(dir.exists());

        CommonTask.getMethodAndExcute("com.velrira.AppActivity", "noSuchMethod", new Class[0], new Object[0]);
        // A successful call leaves its method name in the CommonTask log, and a missing method is
        // logged rather than thrown.
        assertEquals(Arrays.asList("deleteDir", "com.velrira.AppActivityhas no method noSuchMethod"),
                Logs.of("CommonTask"));
        // A missing class must not throw either; nothing more is checked for it.
        CommonTask.getMethodAndExcute("com.velrira.NoSuchClass", "deleteDir", new Class[] {File.class}, new Object[] {dir});
    }
}
