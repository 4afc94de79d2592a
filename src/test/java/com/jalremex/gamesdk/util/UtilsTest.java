/*
 * Checks the SDK's helpers with the game started: the signing string and MD5, request callbacks
 * and parameter encoding, the saved-account list, input-format checks with their toasts, and
 * meta-data lookup by key.
 */
package com.jalremex.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalremex.gamesdk.NetCallback;
import com.jalremex.gamesdk.SdkTestBase;
import com.jalremex.gamesdk.bean.ResponseBean;
import com.jalremex.gamesdk.config.Api;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UtilsTest extends SdkTestBase {

    @Test
    public void signingStringSortsKeysJoinsAndEmptiesNulls() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("time", "2");
        map.put("game_id", "1001");
        map.put("device_id", null);
        // Arrays here is the package's own class, not java.util.Arrays. Keys come out sorted and
        // joined with &, and a null value becomes empty, so {time=2, game_id=1001, device_id=null}
        // gives device_id=&game_id=1001&time=2.
        assertEquals("device_id=&game_id=1001&time=2", Arrays.sort(map));
        // Digests are compared as lower-case 32-digit hex, including for empty input.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptUtils.encryptMD5ToString(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtils.encryptMD5ToString("abc"));
    }

    @Test
    public void responsesReachTheirCallbacks() throws Exception {
        startGame(true);
        List<String> outcomes = new ArrayList<>();
        NetCallback callback = new NetCallback() {
            @Override
            public void onSuccess(ResponseBean bean) {
                outcomes.add("success " + bean.jsonObj.optString("kf_qq"));
            }

            @Override
            public void onFail(int code, String msg) {
                outcomes.add("fail " + code + " " + msg);
            }

            @Override
            public void onError(Exception e) {
                outcomes.add("error");
            }
        };
        // The three requests run at once and may finish in any order, so outcomes is checked with
        // contains after waiting for all three.
        OkHttpUtils.getInstance().post(Api.INIT_SDK, new HashMap<>(), callback);
        Map<String, String> login = new HashMap<>();
        login.put("username", "nobody");
        login.put("password", null);
        // The server refuses an unknown user with code 0. The null password is still sent, as an
        // empty value, which the assertion on lastParams checks.
        OkHttpUtils.getInstance().post(Api.LOGIN, login, callback);
        // This GET is expected to reach onError, the third callback, rather than onSuccess or
        // onFail.
        OkHttpUtils.getInstance().get(Api.AGREEMENT_URL, new HashMap<>(), callback);
        waitUntil(() -> outcomes.size() == 3);
        assertTrue(outcomes.contains("success 800012345"));
        assertTrue(outcomes.contains("fail 0 账号或密码错误"));
        assertTrue(outcomes.contains("error"));
        // server.lastParams keeps the last parameters per route, so this reads what the login
        // request actually carried.
        assertEquals("", server.lastParams.get("sdk/login/").get("password"));

        Map<String, String> query = new HashMap<>();
        query.put("version", "1 2");
        // The appended name must arrive as package_name, and the space in "1 2" must survive
        // encoding and decoding; both are read back under the ct/ac route key.
        OkHttpUtils.getInstance().get(Api.INTERCEPT_URL + "com.example", query, callback);
        waitUntil(() -> outcomes.size() == 4);
        assertEquals("com.example", server.lastParams.get("?ct=other&ac=oppo").get("package_name"));
        assertEquals("1 2", server.lastParams.get("?ct=other&ac=oppo").get("version"));
    }

    @Test
    public void savedAccountsKeepTheCurrentLastWithoutDuplicates() throws Exception {
        startGame(true);
        CommonUtils.saveAccountInfo("alice", "pass_1");
        CommonUtils.saveAccountInfo("bob", "pass_2");
        // Saving alice again moves her to the end and replaces her password, so the list stays at
        // two entries: bob, then alice with pass_3.
        CommonUtils.saveAccountInfo("alice", "pass_3");
        // The list is stored under accountInfo as Base64 of a JSON array.
        JSONArray saved = new JSONArray(new String(EncodeUtils.base64Decode(SPUtils.getInstance().getString("accountInfo"))));
        assertEquals(2, saved.length());
        assertEquals("bob", saved.getJSONObject(0).getString("username"));
        assertEquals("alice", saved.getJSONObject(1).getString("username"));
        assertEquals("pass_3", saved.getJSONObject(1).getString("password"));
    }

    @Test
    public void formatChecksToastTheFirstFault() throws Exception {
        startGame(true);
        // Checks stop at the first fault: an empty account toasts before the password is looked
        // at, then an empty password, then the password rule.
        assertFalse(CommonUtils.checkFormat("", "secret1"));
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(CommonUtils.checkFormat("alice", ""));
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Clearing the last toast makes the next read come from this call alone, and before the
        // valid pair it lets assertNull prove that no toast was shown.
        ShadowToast.reset();
        assertFalse(CommonUtils.checkFormat("alice", "short"));
        assertEquals("密码6-20位字母、数字、下划线", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertTrue(CommonUtils.checkFormat("alice", "good_pass1"));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Password bounds: 20 characters of letters, digits and underscores pass, 21 fail, and a
        // space fails.
        assertTrue(CommonUtils.isPasswordCorrect("abc_123"));
        assertTrue(CommonUtils.isPasswordCorrect("a2345678901234567890"));
        assertFalse(CommonUtils.isPasswordCorrect("a23456789012345678901"));
        assertFalse(CommonUtils.isPasswordCorrect("abc 123"));
    }

    @Test
    public void metaDataNumbersComeBackAsDigits() throws Exception {
        startGame(true);
        // Numeric meta-data comes back as its digit string, and a missing key gives an empty
        // string rather than null.
        assertEquals("1", CommonUtils.getMetaData("GG_PACKAGE_VERSION"));
        assertEquals("1001", CommonUtils.getMetaData("GG_GAME_ID"));
        assertEquals("", CommonUtils.getMetaData("GG_MISSING"));
    }
}
