/*
 * Robolectric tests of the bonus, task, product and cart requests against a test server. login
 * signs a user in and registers listeners on four models, each of which turns its callbacks into
 * strings appended to one shared events list. next waits until that list is non-empty and takes
 * its first entry. Tests therefore assert the exact order of events and must take each expected
 * event before reading the models.
 */
package dli.app.oraltutor;

import dli.actor.bonus.BonusTaskRequest;
import dli.actor.bonus.UserBonusRequest;
import dli.actor.cart.CartRequest;
import dli.actor.product.ProductRequest;
import dli.model.bonus.BonusTaskData;
import dli.model.bonus.CartData;
import dli.model.bonus.ProductWallData;
import dli.model.bonus.UserBonusData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.AppHost;
import dli.model.singleton.Singleton;
import dli.server.DrupalStandIn;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** Bonus points, tasks, products and the cart, sent through the started app to the stand-in; each waits for its model's event. */
@RunWith(RobolectricTestRunner.class)
public class BonusShopTest {

    private DrupalStandIn server;
    /**
     * Shared by all four listeners, so their events interleave in the order they arrive.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Only the host and the server are prepared here; each test logs in its own user through
        // login.
        AppHost.reset();
        server = AppHost.serve();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs the user in and records the events of the four models. */
    private IOperationData login(String name, String pass) throws Exception {
        IOperationData op = WallScreensTest.login(name, pass);
        // The bonus and product error callbacks both use the "error " prefix, so an entry like
        // that does not by itself say which model sent it.
        Singleton.addListener(RuntimeEnvironment.getApplication(), new UserBonusData.UserBonusListener() {
            @Override
            public void onUserBonusDataLoaded(boolean isLoad) {
                events.add("bonus " + isLoad);
            }

            @Override
            public void onUserAcceptUseBonus(boolean accept) {
                events.add("accept " + accept);
            }

            @Override
            public void onUserBonusLogLoaded() {
                events.add("log");
            }

            @Override
            public void onUserUpcomingLoaded() {
                events.add("upcoming");
            }

            @Override
            public void onAddressBookLoaded() {
                events.add("address");
            }

            @Override
            public void onAddressMotify() {
                events.add("address edited");
            }

            @Override
            public void onUserBonusDataLoadError(String err) {
                events.add("error " + err);
            }
        });
        Singleton.addListener(RuntimeEnvironment.getApplication(), new BonusTaskData.BonusTaskListener() {
            @Override
            public void onBonusTaskDataLoaded() {
                events.add("tasks");
            }

            @Override
            public void onBonusTaskDataLoadError(String err) {
                events.add("task error " + err);
            }
        });
        Singleton.addListener(RuntimeEnvironment.getApplication(), new ProductWallData.ProductWallListener() {
            @Override
            public void onProductListLoaded(boolean pager) {
                // The boolean is written into the string, so "products false" and "products true"
                // tell the two loads apart, and a progress event reads as "products count/total".
                events.add("products " + pager);
            }

            @Override
            public void onProductListProgress(int count, int total) {
                events.add("products " + count + "/" + total);
            }

            @Override
            public void onProductDetailLoad() {
                events.add("product");
            }

            @Override
            public void onProductListError(String errorMsg) {
                events.add("error " + errorMsg);
            }
        });
        Singleton.addListener(RuntimeEnvironment.getApplication(), new CartData.CartDataListener() {
            @Override
            public void onCartDataLoaded() {
                events.add("cart");
            }

            @Override
            public void onAddToCart() {
                events.add("added");
            }

            @Override
            public void onAddToCartError(String errorMsg) {
                events.add("add error " + errorMsg);
            }

            @Override
            public void onRemove() {
                events.add("removed");
            }

            @Override
            public void onMotify() {
                events.add("updated");
            }

            @Override
            public void onNetError(String errorMsg) {
                events.add("net error " + errorMsg);
            }
        });
        return op;
    }

    /** The next event of the models, waited for. */
    private String next() throws InterruptedException {
        // Blocks until an event is present, then removes and returns the oldest one, so events are
        // read in the order they were recorded.
        AppHost.runUntil(() -> !events.isEmpty());
        return events.remove(0);
    }

    @Test
    public void acceptedAgreementIsKept() throws Exception {
        IOperationData op = login("student01", "pass01");
        // The accept event must arrive before the load is sent, so the later load sees the stored
        // agreement.
        op.executeAction(new UserBonusRequest(true, 2));
        assertEquals("accept true", next());
        op.executeAction(new UserBonusRequest(2));
        assertEquals("bonus true", next());
        assertEquals("60", UserBonusData.getData(op).getBonus());
        assertTrue(UserBonusData.getData(op).isAgreement());
    }

    @Test
    public void bonusLogLoads() throws Exception {
        IOperationData op = login("student01", "pass01");
        op.executeAction(new UserBonusRequest(2, UserBonusRequest.ACTION_USERBONUSLOG_LOAD));
        assertEquals("log", next());
        JSONArray log = UserBonusData.getData(op).getLogList();
        assertEquals(3, log.length());
        // Three log entries are expected, and the third one is a deduction of 20 points.
        assertEquals(-20, log.getJSONObject(2).getInt("points"));
    }

    @Test
    public void upcomingPointsAreSummed() throws Exception {
        IOperationData op = login("student01", "pass01");
        op.executeAction(new UserBonusRequest(2, UserBonusRequest.ACTION_USERUPCOMING_LOAD));
        assertEquals("upcoming", next());
        assertEquals(2, UserBonusData.getData(op).getUpcomingList().length());
        // The upcoming point total of 35 is checked alongside the two entries it is built from.
        assertEquals(35, UserBonusData.getData(op).getUpcomingPoint());
    }

    @Test
    public void editedAddressIsKept() throws Exception {
        IOperationData op = login("student01", "pass01");
        op.executeAction(new UserBonusRequest(new JSONObject().put("phone", "02-2345-6789").put("address", "新北市板橋區文化路2號")));
        // The edit is awaited before the address book is loaded, so the load reads the saved phone
        // and address. The zip, which the edit did not send, keeps its stored value of 100.
        assertEquals("address edited", next());
        op.executeAction(new UserBonusRequest(2, UserBonusRequest.ACTION_USERADDRESSBOOK_LOAD));
        assertEquals("address", next());
        JSONObject address = UserBonusData.getData(op).getAddressBook();
        assertEquals("新北市板橋區文化路2號", address.getString("address"));
        assertEquals("02-2345-6789", address.getString("phone"));
        assertEquals("100", address.getString("zip"));
    }

    @Test
    public void tasksLoadWithWhatTheUserAchieved() throws Exception {
        IOperationData op = login("student01", "pass01");
        op.executeAction(new BonusTaskRequest());
        assertEquals("tasks", next());
        JSONArray tasks = BonusTaskData.getData(op).getTaskList();
        assertEquals(2, tasks.length());
        // Each task carries an achieved flag, which is true for the first task and false for the
        // second.
        assertTrue(tasks.getJSONObject(0).getBoolean("achieved"));
        assertFalse(tasks.getJSONObject(1).getBoolean("achieved"));
    }

    @Test
    public void taskErrorTellsTheServersText() throws Exception {
        // A user without a bonus account gets the server's error text inside the task error event.
        IOperationData op = login("student02", "pass02");
        op.executeAction(new BonusTaskRequest());
        assertEquals("task error [錯誤] No bonus account.", next());
    }

    @Test
    public void productListSecondPageCompletesTheList() throws Exception {
        IOperationData op = login("student01", "pass01");
        // The first load posts a loaded event with false and then a progress event of 1 of 2; the
        // second request then posts loaded with true.
        op.executeAction(new ProductRequest(true));
        assertEquals("products false", next());
        assertEquals("products 1/2", next());
        op.executeAction(new ProductRequest(false));
        assertEquals("products true", next());
        JSONArray products = ProductWallData.getData(op).getProductList();
        // After both pages the list holds 13 products, the last with pid 13, and the model reports
        // ready.
        assertEquals(13, products.length());
        assertEquals(13, products.getJSONObject(12).getInt("pid"));
        assertTrue(ProductWallData.getData(op).isReady());
    }

    @Test
    public void productDetailLoadsWithRelatedProducts() throws Exception {
        IOperationData op = login("student01", "pass01");
        // This detail load fills both the detail object and a related list with one entry.
        op.executeAction(new ProductRequest(4));
        assertEquals("product", next());
        ProductWallData products = ProductWallData.getData(op);
        assertEquals("英語繪本", products.getProductDetail().getString("title"));
        assertEquals(1, products.getRelatedList().length());
        assertEquals("故事CD", products.getRelatedList().getJSONObject(0).getString("title"));
    }

    @Test
    public void addedProductIsInTheCart() throws Exception {
        IOperationData op = login("student01", "pass01");
        // Adding does not refresh the cart, so a separate cart load is needed before the list is
        // read; it then has two lines totalling 70.
        op.executeAction(new CartRequest(5, 1));
        assertEquals("added", next());
        op.executeAction(new CartRequest());
        assertEquals("cart", next());
        assertEquals(2, CartData.getData(op).getCartList().length());
        assertEquals(70, CartData.getData(op).getCartData().getInt("total"));
    }

    @Test
    public void removedLineLeavesTheCart() throws Exception {
        IOperationData op = login("student01", "pass01");
        // The remove request is followed by a reload, after which the cart is empty.
        op.executeAction(new CartRequest(1));
        assertEquals("removed", next());
        op.executeAction(new CartRequest());
        assertEquals("cart", next());
        assertEquals(0, CartData.getData(op).getCartList().length());
    }

    @Test
    public void updatedQuantitiesComeBackAsTheCart() throws Exception {
        IOperationData op = login("student01", "pass01");
        op.executeAction(new CartRequest(1, new JSONArray().put(new JSONObject().put("line_item_id", 1).put("quantity", 5))));
        assertEquals("updated", next());
        assertEquals("cart", next());
        assertEquals(5, CartData.getData(op).getCartList().getJSONObject(0).getInt("quantity"));
        assertEquals(25, CartData.getData(op).getCartData().getInt("total"));
    }

    @Test
    public void unknownProductIsRefused() throws Exception {
        IOperationData op = login("student01", "pass01");
        op.executeAction(new CartRequest(99, 1));
        assertEquals("add error [錯誤] No such product.", next());
        // The refused add leaves the server's cart_lines table at one row, so nothing was written.
        assertEquals(1, server.table("cart_lines").length());
    }
}
