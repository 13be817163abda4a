/*
 * Runs the pay flows the game triggers through GameBridge and CYISDKPlatform against the backend's
 * billing endpoints and PaidStore. Each test starts from a launched, initialised, guest-logged-in
 * SDK; setUp keeps the activity and the user's cyid. Results arrive either as Unity messages,
 * found by state code with await, or through an ISDKCallback that stores its success string or
 * exception in an AtomicReference polled by result. On the server side, the requests recorded
 * under the billing path are checked, mostly the body of the last one.
 */
package com.ixraro.cyisdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.billingclient.api.PaidStore;
import com.android.billingclient.api.Purchase;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.game.unity.GameBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.BackendServer;
import start.Host;

/** The pay jobs as Unity calls them, against the server stand-in and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Path prefix under which lastBody and the request counts look.
     */
    private static final String BILLING = "/billing/cyou/";
    private Activity activity;
    private String cyid;

    @Before
    public void setUp() throws Exception {
        activity = Host.launch();
        assertNotNull("init", Host.initSdk());
        String login = Host.guestLogin();
        assertNotNull("login", login);
        // The login message has text before its JSON. The cyid from it is later expected as
        // user_id in verify bodies and is passed as uid in the role bundle.
        cyid = new JSONObject(login.substring(login.indexOf('{'))).getJSONObject("data").getString("cyid");
    }

    @After
    public void tearDown() {
        // Runs after every test, including tests that never called PaidStore.install.
        PaidStore.uninstall();
    }

    @Test
    public void goodsDataGivesTheServersGoods() throws Exception {
        GameBridge.goodsData();
        // goodsData answers with 800 or 801, and success must list the server's goods in the
        // server's order.
        JSONObject result = await(800, 801);
        assertEquals(800, result.getInt("state_code"));
        assertEquals(Arrays.asList("gem_60", "gem_330", "monthly_card", "points_100"),
                ids(result.getJSONObject("data").getJSONArray("goodlist"), "goods_register_id"));
    }

    @Test
    public void localGoodsGiveTheStoresDetailsOfTheServersGoods() throws Exception {
        GameBridge.getLocalGoodsList();
        JSONObject result = await(8010, 8011);
        assertEquals(8010, result.getInt("state_code"));
        JSONArray goods = result.getJSONArray("data");
        // The local list follows a different order from the server's, with monthly_card last. Its
        // first sub-offer has the base plan id base.
        assertEquals(Arrays.asList("gem_60", "gem_330", "points_100", "monthly_card"), ids(goods, "productId"));
        assertEquals("$0.99", goods.getJSONObject(0).getString("price"));
        assertEquals("base", goods.getJSONObject(3).getJSONArray("sub_offers").getJSONObject(0).getString("basePlanId"));
    }

    @Test
    public void localGoodsWithRegistIdGivesOnlyThoseGoods() throws Exception {
        AtomicReference<Object> out = new AtomicReference<>();
        CYISDKPlatform.getInstance().getLocalGoodsWithRegistID(activity,
                new ArrayList<>(Arrays.asList("gem_330")), callback(out));
        // The callback's string is a JSON array holding only the one requested id.
        assertEquals(Arrays.asList("gem_330"), ids(new JSONArray((String) result(out)), "productId"));
    }

    @Test
    public void unpaidPurchaseFailsAfterTheOrderIsCreated() throws Exception {
        // Verify requests already made, kept so the test can show that none was added.
        int verified = Host.server().received(BILLING + "order/verify.json").size();
        // Without PaidStore installed, the order is still created for gem_60, but pay fails with
        // 101 and err_code 90002 and nothing is verified.
        GameBridge.pay(order("gem_60", "0"));
        JSONObject result = await(100, 101);
        assertEquals(101, result.getInt("state_code"));
        assertEquals(90002, result.getJSONObject("data").getInt("err_code"));
        assertTrue(lastBody("order/create.json").contains("\"goods_register_id\":\"gem_60\""));
        assertEquals(verified, Host.server().received(BILLING + "order/verify.json").size());
    }

    @Test
    public void payWithoutOrderInfoFails() throws Exception {
        // An empty order string also ends in 101.
        GameBridge.pay("");
        assertEquals(101, await(100, 101).getInt("state_code"));
    }

    @Test
    public void paidPurchaseIsVerifiedByTheServer() throws Exception {
        PaidStore.install();
        GameBridge.pay(order("gem_60", "0"));
        JSONObject result = await(100, 101);
        assertEquals(100, result.getInt("state_code"));
        JSONObject purchase = result.getJSONObject("data");
        assertEquals("gem_60", purchase.getJSONArray("productIds").getString(0));
        // The verify body names the user logged in by setUp.
        assertTrue(lastBody("order/verify.json").contains("\"user_id\":\"" + cyid + "\""));

        // Delivered once: a patch sends it to the server again, which refuses it.
        UnityPlayer.messages.clear();
        // Because the messages were cleared just before, await sees only this patch's own 1010 or
        // 1011 and not the earlier 100.
        GameBridge.patch();
        result = await(1010, 1011);
        assertEquals(1011, result.getInt("state_code"));
        assertEquals(409, result.getJSONObject("data").getInt("err_code"));
    }

    @Test
    public void patchWithNothingOwnedSucceedsEmpty() throws Exception {
        // With nothing owned, patch succeeds with an empty data object.
        GameBridge.patch();
        JSONObject result = await(1010, 1011);
        assertEquals(1010, result.getInt("state_code"));
        assertEquals(0, result.getJSONObject("data").length());
    }

    @Test
    public void patchDeliversAPendingPurchasePaidLater() throws Exception {
        PaidStore store = PaidStore.install();
        // A pending purchase makes pay answer with err_code 9306. settle then marks it paid, and
        // the next patch delivers gem_330 with 1010.
        store.state = Purchase.PurchaseState.PENDING;
        GameBridge.pay(order("gem_330", "0"));
        JSONObject result = await(100, 101);
        assertEquals(9306, result.getJSONObject("data").getInt("err_code"));

        store.settle();
        UnityPlayer.messages.clear();
        GameBridge.patch();
        result = await(1010, 1011);
        assertEquals(1010, result.getInt("state_code"));
        assertEquals("gem_330", result.getJSONObject("data").getJSONArray("productIds").getString(0));
    }

    @Test
    public void pointGoodsAreCheckedAndPatchedWithTheRole() throws Exception {
        AtomicReference<Object> bought = new AtomicReference<>();
        // The listener passed here is expected to run once the point purchase below is settled.
        CYISDKPlatform.getInstance().initPointsBuy(activity, r -> bought.set("bought"));
        AtomicReference<Object> out = new AtomicReference<>();
        CYISDKPlatform.getInstance().checkPointGoods(activity, callback(out));
        // Before any point purchase, the check reports through onError with err_code 0.
        assertEquals(0, ((ISDKException) result(out)).getErrCode());

        PaidStore store = PaidStore.install();
        store.state = Purchase.PurchaseState.PENDING;
        // Bought with goodsType 12, unlike the 0 used for the other goods, and left pending until
        // settle.
        GameBridge.pay(order("points_100", "12"));
        await(100, 101);
        store.settle();
        // After settle, the test sends the purchases-updated broadcast to its own package and
        // expects the initPointsBuy listener to have run.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(activity.getPackageName()));
        Host.idle();
        assertEquals("bought", bought.get());

        // out is reset because result waits only while it is null; a leftover value would be
        // returned at once.
        out.set(null);
        CYISDKPlatform.getInstance().checkPointGoods(activity, callback(out));
        // With a paid point purchase waiting, the check answers with the string Need Point Patch.
        assertEquals("Need Point Patch.", result(out));

        Bundle role = new Bundle();
        role.putString("uid", cyid);
        role.putString("roleId", "r2");
        out.set(null);
        CYISDKPlatform.getInstance().patchPointGoods(activity, role, callback(out));
        // A role bundle without groupId is refused with 400.
        assertEquals(400, ((ISDKException) result(out)).getErrCode());

        role.putString("groupId", "g1");
        out.set(null);
        CYISDKPlatform.getInstance().patchPointGoods(activity, role, callback(out));
        // Once groupId is added, the patch delivers points_100, and the verify body carries
        // role_id r2 from this bundle, not r1 from the order.
        assertEquals("points_100", new JSONObject((String) result(out)).getJSONArray("productIds").getString(0));
        assertTrue(lastBody("order/verify.json").contains("\"role_id\":\"r2\""));
    }

    /**
     * Builds the order JSON that pay takes: group g1, role r1 and price 0.99 are fixed, the
     * register id fills goodsRegistId and goodsName, and goodsType is the given type.
     */
    private static String order(String registId, String type) throws Exception {
        return new JSONObject().put("groupId", "g1").put("roleId", "r1").put("roleName", "Hero")
                .put("goodsId", "1").put("goodsRegistId", registId).put("goodsName", registId)
                .put("goodsPrice", "0.99").put("goodsNum", "1").put("goodsType", type).toString();
    }

    /** Waits for a result to the game with one of the given state codes. */
    private static JSONObject await(int... codes) throws Exception {
        // Holds the first matching message found by the poll below.
        AtomicReference<String> found = new AtomicReference<>();
        Host.waitUntil(() -> {
            for (int code : codes) {
                // The comma after the code keeps, for example, 100 from matching 1001. Codes are
                // tried in the order given on each round of the up-to-20 s poll.
                found.set(Host.message("\"state_code\":" + code + ","));
                if (found.get() != null) {
                    return true;
                }
            }
            return false;
        }, 20000);
        // If nothing matched, the failure text lists the codes and every message received.
        assertNotNull("no " + Arrays.toString(codes) + " in " + UnityPlayer.messages, found.get());
        // Returns the message's JSON, taken from its first brace.
        return new JSONObject(found.get().substring(found.get().indexOf('{')));
    }

    /**
     * Stores the success string or the exception in out, so result returns an Object the caller
     * casts by case.
     */
    private static ISDKCallback<String> callback(AtomicReference<Object> out) {
        return new ISDKCallback<String>() {
            @Override
            public void onSuccess(String result) {
                out.set(result);
            }

            @Override
            public void onError(ISDKException e) {
                out.set(e);
            }
        };
    }

    /**
     * Waits up to 20 s for out to be set, then fails the test if it is still null.
     */
    private static Object result(AtomicReference<Object> out) throws Exception {
        Host.waitUntil(() -> out.get() != null, 20000);
        assertNotNull("no result", out.get());
        return out.get();
    }

    /**
     * Body of the most recent request at the billing path, failing if there was none.
     */
    private static String lastBody(String path) {
        List<BackendServer.Received> received = Host.server().received(BILLING + path);
        assertFalse("nothing at " + path, received.isEmpty());
        return received.get(received.size() - 1).body();
    }

    /**
     * Collects the given string key from each object in array order, so lists can be compared in
     * order.
     */
    private static List<String> ids(JSONArray array, String key) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i).getString(key));
        }
        return out;
    }
}
