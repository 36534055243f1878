/*
 * Connects a Cocos2d-x game to QuickSDK on Android, always using the activity from Cocos2dxHelper
 * rather than any passed-in one. onCreate registers every result notifier before it calls init, so
 * SDK callbacks have listeners from the start. Game requests arrive as JSON strings, which are
 * turned into SDK role and order objects and run on the UI thread. Login, logout and
 * account-switch results go back to the game through CommonTask, which calls the Lua handlers
 * given to registerLuaFunc. Payment, init and exit results are only logged, except that a
 * successful exit ends the process.
 */
package com.velrira.sdk.account;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.velrira.AppActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class Sdk
{
    /**
     * Log tag shared by every Log call in this class.
     */
    private static final String TAG = "Sdk";
    /**
     * The constants from here through isLoginQuit are read only by getInfo, which reports them to
     * the game unchanged.
     */
    private static final String spid = "qui";
    private static final String p5gwUrl = "http://cls.game.example";
    private static final boolean isSdkPay = true;
    private static final boolean isNotifyEnterGame = true;
    private static final boolean isNotifyCreateRole = false;
    private static final boolean isNotifyLevelUp = false;
    private static final boolean isLoginQuit = false;

    /**
     * Passed with PRODUCT_KEY to the SDK init call at the end of onCreate.
     */
    private static final String PRODUCT_CODE = "YOUR_PRODUCT_CODE";
    private static final String PRODUCT_KEY = "YOUR_PRODUCT_KEY";

    /**
     * The appActivity parameter is not used; the activity always comes from Cocos2dxHelper.
     */
    public static void onCreate(AppActivity appActivity)
    {
        // Set before the SDK's onCreate and init, so the orientation flag is already in place when
        // they run.
        QuickSDK.getInstance().setIsLandScape(true);
        com.quicksdk.Sdk.getInstance().onCreate(Cocos2dxHelper.getActivity());
        // Notifiers go in before init so the init result and any later login or exit callback
        // reach the handlers set up in initQkNotifiers.
        initQkNotifiers();
        com.quicksdk.Sdk.getInstance().init(Cocos2dxHelper.getActivity(), PRODUCT_CODE, PRODUCT_KEY);
    }

    /**
     * Each lifecycle method below forwards the matching event to the SDK singleton with the
     * activity from Cocos2dxHelper, so the host activity must call them from its own lifecycle
     * callbacks for the SDK to see them.
     */
    public static void onStart()
    {
        com.quicksdk.Sdk.getInstance().onStart(Cocos2dxHelper.getActivity());
    }
    public static void onRestart()
    {
        com.quicksdk.Sdk.getInstance().onRestart(Cocos2dxHelper.getActivity());
    }
    public static void onPause()
    {
        com.quicksdk.Sdk.getInstance().onPause(Cocos2dxHelper.getActivity());
    }
    public static void onResume()
    {
        com.quicksdk.Sdk.getInstance().onResume(Cocos2dxHelper.getActivity());
    }
    public static void onStop()
    {
        com.quicksdk.Sdk.getInstance().onStop(Cocos2dxHelper.getActivity());
    }
    public static void onDestroy()
    {
        com.quicksdk.Sdk.getInstance().onDestroy(Cocos2dxHelper.getActivity());
    }
    public static void onNewIntent(Intent intent)
    {
        // Only the intent is passed here; unlike the other forwards, no activity is given.
        com.quicksdk.Sdk.getInstance().onNewIntent(intent);
    }
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        com.quicksdk.Sdk.getInstance().onActivityResult(Cocos2dxHelper.getActivity(), requestCode, resultCode, data);
    }

    /**
     * Forwards the Lua handler ids to CommonTask, which invokes them on login, switch, pay and
     * logout.
     */
    public static void registerLuaFunc(int login, int switchAccount, int pay, int logout)
    {
        CommonTask.registerLuaFunc(login, switchAccount, pay, logout);
    }

    /**
     * Returns the static flags plus isCustomQuit, which is read from isSDKShowExitDialog() on
     * every call, as one JSON object such as {"isSdkPay":true,"isLoginQuit":false,...}.
     */
    public static String getInfo()
    {
        JSONObject infoObj = new JSONObject();
        try
        {
            infoObj.put("spid", spid);
            infoObj.put("p5gwUrl", p5gwUrl);
            infoObj.put("isSdkPay", isSdkPay);
            infoObj.put("isCustomQuit", com.quicksdk.Sdk.getInstance().isSDKShowExitDialog());
            infoObj.put("isNotifyEnterGame", isNotifyEnterGame);
            infoObj.put("isNotifyCreateRole", isNotifyCreateRole);
            infoObj.put("isNotifyLevelUp", isNotifyLevelUp);
            infoObj.put("isLoginQuit", isLoginQuit);
            return infoObj.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Reached only when a put throws, so callers must handle a null result.
        return null;
    }

    public static void login()
    {
        Log.d(TAG, "login");
        // Posts to the UI thread, so the SDK login screen opens on the main thread whichever
        // thread called login; the outcome arrives later through LoginNotifier.
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(Cocos2dxHelper.getActivity());
            }
        });
    }

    /**
     * Switching is done with a logout call, so its outcome arrives through LogoutNotifier, which
     * reports LOGOUT_RESULT_SUCCESS to CommonTask.
     */
    public static void switchAccount()
    {
        Log.d(TAG, "switchAccount");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                User.getInstance().logout(Cocos2dxHelper.getActivity());
            }
        });
    }

    @SuppressLint("ShowToast")
    public static void pay(final String data)
    {
        // Null or empty data is ignored without any callback, and no order is started.
        if (TextUtils.isEmpty(data)) return;

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // The JSON is parsed on the UI thread; a missing key or a non-numeric value
                    // for an int or double field throws JSONException, which is only printed, and
                    // no payment is started.
                    JSONObject jsonData = new JSONObject(data);

                    GameRoleInfo gameRoleInfo = new GameRoleInfo();
                    // Numeric JSON fields are read as ints and sent as strings, so a serverNum of
                    // 12 becomes "12".
                    gameRoleInfo.setServerID(String.valueOf(jsonData.getInt("serverNum"))); //角色所在的服务器编号
                    gameRoleInfo.setServerName(jsonData.getString("serverName")); //角色所在游戏区服名称
                    gameRoleInfo.setGameRoleName(jsonData.getString("playerName")); //游戏角色名
                    gameRoleInfo.setGameRoleID(jsonData.getString("roleId")); //游戏角色ID
                    gameRoleInfo.setGameUserLevel(String.valueOf(jsonData.getInt("playerLevel"))); // 用户游戏的等级
                    gameRoleInfo.setVipLevel(String.valueOf(jsonData.getInt("vipLevel"))); // vip等级
                    // The balance and party name are fixed values and are not read from the
                    // request.
                    gameRoleInfo.setGameBalance("1"); // 用户游戏币余额
                    gameRoleInfo.setPartyName(""); // 帮派、公会名
                    gameRoleInfo.setRoleCreateTime(String.valueOf(jsonData.getInt("createTime"))); // 游戏创建角色的时间

                    OrderInfo orderInfo = new OrderInfo();
                    orderInfo.setCpOrderID(jsonData.getString("orderid")); // 设置CP自己的订单号
                    orderInfo.setGoodsName(jsonData.getString("productName"));
                    orderInfo.setGoodsDesc(jsonData.getString("productName"));
                    // One item is ordered, and both amount and price are taken from "amount", so
                    // an amount of 6 gives count 1, price 6, total 6; productName fills both the
                    // goods name and the description.
                    orderInfo.setCount(1);
                    orderInfo.setAmount(jsonData.getDouble("amount"));
                    orderInfo.setPrice(jsonData.getDouble("amount"));
                    orderInfo.setGoodsID(jsonData.getString("productId"));
                    orderInfo.setExtrasParams("");

                    // The result arrives at PayNotifier, which only logs it; CommonTask is not
                    // told about payment outcomes here.
                    Payment.getInstance().pay(Cocos2dxHelper.getActivity(), orderInfo, gameRoleInfo);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the SDK to exit; the process ends only when ExitNotifier.onSuccess fires, and a failure
     * just logs and leaves the game running.
     */
    public static void quit()
    {
        Log.d(TAG, "exit");
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.quicksdk.Sdk.getInstance().exit(Cocos2dxHelper.getActivity());
            }
        });
    }

    /**
     * Shows this class's own confirm dialog instead of the SDK exit flow: cancel does nothing
     * beyond closing the dialog, and confirm ends the process at once.
     */
    public static void loginQuit()
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(Cocos2dxHelper.getActivity()).setTitle("提示").setMessage("确认退出游戏？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Cocos2dxHelper.terminateProcess();
                    }
                }).show();
            }
        });
    }
    public static void accountBind()
    {

    }
    /**
     * Unlike pay, there is no empty check here, and the JSON must also hold a boolean
     * "isCreateRole", which is passed to setGameRoleInfo as its third argument.
     */
    public static void notifyEnterGame(final String data)
    {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try
                {
                    JSONObject jsonData = new JSONObject(data);

                    // Only the fields read from jsonData vary; party, gender, power, profession
                    // and friend-list values are fixed for every call.
                    GameRoleInfo roleInfo = new GameRoleInfo();
                    roleInfo.setServerID(String.valueOf(jsonData.getInt("serverNum")));
                    roleInfo.setServerName(jsonData.getString("serverName"));
                    roleInfo.setGameRoleName(jsonData.getString("playerName")); //游戏角色名
                    roleInfo.setGameRoleID(jsonData.getString("roleId")); //游戏角色ID
                    roleInfo.setGameUserLevel(String.valueOf(jsonData.getInt("playerLevel"))); // 用户游戏的等级
                    roleInfo.setVipLevel(String.valueOf(jsonData.getInt("vipLevel"))); // vip等级
                    roleInfo.setGameBalance("1"); // 用户游戏币余额
                    roleInfo.setPartyName(""); // 帮派、公会名
                    roleInfo.setRoleCreateTime(String.valueOf(jsonData.getInt("createTime")));
                    roleInfo.setPartyId("1"); // 当前角色所在帮派、公会Id
                    roleInfo.setGameRoleGender(""); //游戏角色性别
                    roleInfo.setGameRolePower("1"); //游戏角色战力
                    roleInfo.setPartyRoleId(""); //角色在帮派中的Id
                    roleInfo.setPartyRoleName(""); //角色在帮派中的名称
                    roleInfo.setProfessionId("1"); //角色职业Id
                    roleInfo.setProfession(""); //角色职业名
                    roleInfo.setFriendlist("无"); //好友列表
                    User.getInstance().setGameRoleInfo(Cocos2dxHelper.getActivity(), roleInfo, jsonData.getBoolean("isCreateRole"));
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Only logs serverNum and serverName; no SDK call is made, and a missing key is caught and
     * printed.
     */
    public static void notifyCreateRole(final String data)
    {
        try
        {
            JSONObject jsonData = new JSONObject(data);
            Log.d(TAG, "notifyCreateRole:serverNum = " + jsonData.getInt("serverNum") + ",serverName=" + jsonData.getString("serverName"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Logs the role fields only, with no SDK call; every listed key must be present, or the whole
     * log line is skipped through the caught JSONException.
     */
    public static void notifyLevelChange(final String data)
    {
        try
        {
            JSONObject jsonData = new JSONObject(data);
            Log.d(TAG, "notifyLevelChange: userId=" + jsonData.getString("userId") + ",accountId=" + jsonData.getString("accountId") + ",roleId=" + jsonData.getString("roleId") + ",playerName=" + jsonData.getString("playerName") + ",playerLevel=" + jsonData.getInt("playerLevel") + ",vipLevel=" + jsonData.getInt("vipLevel") + ",serverNum=" + jsonData.getInt("serverNum") + ",serverName=" + jsonData.getString("serverName"));
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each setter returns the QuickSDK instance, so the chain installs all six notifiers on the
     * same singleton in one statement.
     */
    private static void initQkNotifiers()
    {
        QuickSDK.getInstance()
                //设置初始化sdk的返回通知
                .setInitNotifier(new InitNotifier()
                {
                    @Override
                    public void onSuccess()
                    {
                        Log.i(TAG, "InitNotifier.onSuccess");
                    }

                    @Override
                    public void onFailed(String code, String msg)
                    {
                        Log.i(TAG, "InitNotifier.onFailed:" + code);
                    }
                })
                //设置登录的返回通知
                .setLoginNotifier(new LoginNotifier()
                {
                    @Override
                    public void onSuccess(UserInfo userInfo)
                    {
                        // A success with null userInfo reports nothing, so the game's login
                        // handler is never called for it.
                        if (userInfo != null)
                        {
                            Log.i(TAG, "LoginNotifier.onSuccess:UserID=" + userInfo.getUID() + ",UserName=" + userInfo.getUserName());
                            onLoginSuccess(userInfo);
                        }
                    }

                    @Override
                    public void onCancel()
                    {
                        Log.i(TAG, "LoginNotifier.onCancel");
                        // Cancel and failure both report LOGIN_RESULT_FAIL; only failure passes
                        // the SDK message as the fourth argument, and cancel passes null.
                        CommonTask.onLogin(CommonTask.LOGIN_RESULT_FAIL, null, null, null);
                    }

                    @Override
                    public void onFailed(String code, String msg)
                    {
                        Log.i(TAG, "LoginNotifier.onFailed:" + code);
                        CommonTask.onLogin(CommonTask.LOGIN_RESULT_FAIL, null, null, msg);
                    }
                })
                .setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        // Logout success tells CommonTask with LOGOUT_RESULT_SUCCESS; logout
                        // failure below is only logged.
                        Log.i(TAG, "LogoutNotifier.setLogoutNotifier");
						/* 注意：
						 * 调用注销接口以后，回调onSuccess
						*/
                        CommonTask.onLogout(CommonTask.LOGOUT_RESULT_SUCCESS, null);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Log.i(TAG, "注销失败:"+code);
                    }
                })
                //账号切换的返回通知
                .setSwitchAccountNotifier(new SwitchAccountNotifier()
                {
                    // Logout is reported first so the game clears its role state, and the new
                    // account is then reported as a login, which happens only when userInfo is
                    // non-null.
                    @Override
                    public void onSuccess(UserInfo userInfo)
                    {
						/* 注意：
						 * (1)在调用账号切换接口时，
						 * 回调收到onSuccess时
						 * 游戏角色信息置空
						 * 然后切换登录界面，进行登录	 */
                        CommonTask.onLogout(CommonTask.LOGOUT_RESULT_SUCCESS, null);

                        if (userInfo != null)
                        {
                            Log.i(TAG, "SwitchAccountNotifier.onSuccess:UserID=" + userInfo.getUID() + ",UserName=" + userInfo.getUserName());
                            onLoginSuccess(userInfo);
                        }
                    }
                    @Override
                    public void onFailed(String code, String msg)
                    {
                        // Failed or cancelled switches are only logged, so the game keeps its
                        // current account state.
                        Log.i(TAG, "SwitchAccountNotifier.onFailed:" + code);
                    }

                    @Override
                    public void onCancel()
                    {
                        Log.i(TAG, "SwitchAccountNotifier.onCancel");
                    }
                })
                //支付的返回通知
                .setPayNotifier(new PayNotifier()
                {
                    // All three payment outcomes are only logged; the game learns nothing about
                    // them from this class.
                    @Override
                    public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams)
                    {
                        Log.i(TAG, "PayNotifier.onSuccess，sdkOrderID:" + sdkOrderID + ",cpOrderID:" + cpOrderID);
                    }

                    @Override
                    public void onCancel(String cpOrderID)
                    {
					/* 注意：但用户在支付界面取消支付时回调，会回调当前回调方法 */
                        Log.i(TAG, "PayNotifier.onCancel，cpOrderID:" + cpOrderID);
                    }

                    @Override
                    public void onFailed(String cpOrderID, String errMsg,String extrasParams)
                    {
                        Log.i(TAG, "PayNotifier.onFailed:pay failed,cpOrderID:" + cpOrderID + ",message:" + errMsg);
                    }
                })
                .setExitNotifier(new ExitNotifier()
                {
                    @Override
                    public void onSuccess()
                    {
                        Log.i(TAG, "ExitNotifier.onSuccess");
                        // Ends the process only after the SDK confirms the exit.
                        Cocos2dxHelper.terminateProcess();
                    }

                    @Override
                    public void onFailed(String code, String msg)
                    {
                        Log.i(TAG, "ExitNotifier.onFailed:" + code);
                    }
                });
    }

    /**
     * Wraps the login data in a nested object, for example
     * {"token":{"token":"t1","uid":"42","channel_code":...}}, in which the outer key "token" holds
     * the inner object.
     */
    private static void onLoginSuccess(UserInfo userInfo)
    {
        try
        {
            JSONObject ssoIdObj = new JSONObject();
            JSONObject infoObj = new JSONObject();

            // The token and UID come from the SDK's UserInfo, and channel_code comes from Extend's
            // channel type at the time of login.
            infoObj.put("token", userInfo.getToken());
            infoObj.put("uid", userInfo.getUID());
            infoObj.put("channel_code", Extend.getInstance().getChannelType());

            ssoIdObj.put("token", infoObj);

            // Reports the login to CommonTask as a success, with the JSON string in the third
            // argument.
            CommonTask.onLogin(CommonTask.LOGIN_RESULT_SUCCESS, null, ssoIdObj.toString(), null);
        }
        catch (JSONException e)
        {
            // When a put fails, CommonTask.onLogin is never called, so the game receives neither
            // success nor failure for this login.
            e.printStackTrace();
        }
    }
}
