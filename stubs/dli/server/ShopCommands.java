// Stand-in for the school's Drupal server: the bonus shop's commands (the user's address book, the
// product list and a product with its related products, the user's cart), on the tables
// "addressbooks" ({uid, name, phone, zip, address}), "products" ({pid, title, price, related}),
// "carts" ({order_id, uid}) and "cart_lines" ({line_item_id, order_id, pid, quantity}) of seed.json.
// A cart is made on first use; its totals are counted from the lines and the products' prices.
// Nothing is paid or charged. Registered by DrupalStandIn.
package dli.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCommands implements DrupalStandIn.Commands {

    /** The fields an address book keeps. */
    private static final String[] ADDRESS = { "name", "phone", "zip", "address" };

    @Override
    public void register(final DrupalStandIn s) {
        s.on("shop/account/addressbook", 0, true, c -> {
            int uid = c.user.getInt("uid");
            if (c.param.optInt("uid") != uid) {
                throw new DrupalStandIn.Fail("Access denied.");
            }
            JSONObject address = s.find("addressbooks", "uid", uid);
            return address != null ? address : new JSONObject().put("uid", uid);
        });
        s.on("shop/account/edit_addressbook", 0, true, c -> {
            // the address is the whole param; it is the caller's own
            int uid = c.user.getInt("uid");
            JSONObject address = s.find("addressbooks", "uid", uid);
            if (address == null) {
                address = new JSONObject().put("uid", uid);
                s.table("addressbooks").put(address);
            }
            for (String field : ADDRESS) {
                if (c.param.has(field)) {
                    address.put(field, c.param.getString(field));
                }
            }
            return address;
        });
        s.on("shop/product/list", 1, false, c -> {
            JSONArray out = new JSONArray();
            JSONArray products = s.table("products");
            for (int i = 0; i < products.length(); i++) {
                out.put(entry(products.getJSONObject(i)));
            }
            return c.page(out);
        });
        s.on("shop/product/content", 1, false, c -> {
            JSONObject product = product(s, c.param.optInt("pid"));
            JSONArray related = new JSONArray();
            JSONArray pids = product.getJSONArray("related");
            for (int i = 0; i < pids.length(); i++) {
                related.put(entry(product(s, pids.getInt(i))));
            }
            return entry(product).put("related_products", related);
        });
        s.on("shop/cart/list", 2, true, c -> view(s, cart(s, c.user.getInt("uid"))));
        s.on("shop/cart/add", 2, true, c -> {
            JSONObject cart = cart(s, c.user.getInt("uid"));
            int pid = product(s, c.param.optInt("pid")).getInt("pid");
            int quantity = c.param.optInt("quantity");
            if (quantity <= 0) {
                throw new DrupalStandIn.Fail("Bad quantity.");
            }
            // one line a product: adding it again adds to its quantity
            JSONObject line = null;
            JSONArray lines = lines(s, cart);
            for (int i = 0; i < lines.length(); i++) {
                if (lines.getJSONObject(i).getInt("pid") == pid) {
                    line = lines.getJSONObject(i);
                }
            }
            if (line == null) {
                line = new JSONObject().put("line_item_id", s.nextId("cart_lines", "line_item_id"))
                        .put("order_id", cart.getInt("order_id")).put("pid", pid).put("quantity", 0);
                s.table("cart_lines").put(line);
            }
            line.put("quantity", line.getInt("quantity") + quantity);
            return view(s, cart);
        });
        s.on("shop/cart/delete", 2, true, c -> {
            JSONObject cart = cart(s, c.user.getInt("uid"));
            JSONObject line = line(s, cart, c.param.optInt("line_item_id"));
            JSONArray all = s.table("cart_lines");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i) == line) {
                    all.remove(i);
                    break;
                }
            }
            return view(s, cart);
        });
        s.on("shop/cart/update", 2, true, c -> {
            JSONObject cart = cart(s, c.user.getInt("uid"));
            if (c.param.optInt("order_id") != cart.getInt("order_id")) {
                throw new DrupalStandIn.Fail("No such order.");
            }
            // each entry {line_item_id, quantity}; all are checked before any is changed
            JSONArray items = c.param.optJSONArray("line_item");
            for (int i = 0; items != null && i < items.length(); i++) {
                line(s, cart, items.getJSONObject(i).optInt("line_item_id"));
                if (items.getJSONObject(i).optInt("quantity") <= 0) {
                    throw new DrupalStandIn.Fail("Bad quantity.");
                }
            }
            for (int i = 0; items != null && i < items.length(); i++) {
                line(s, cart, items.getJSONObject(i).getInt("line_item_id")).put("quantity", items.getJSONObject(i).getInt("quantity"));
            }
            return view(s, cart);
        });
    }

    /** The product with this id. */
    private static JSONObject product(DrupalStandIn s, int pid) throws Exception {
        JSONObject product = s.find("products", "pid", pid);
        if (product == null) {
            throw new DrupalStandIn.Fail("No such product.");
        }
        return product;
    }

    /** A product as a list shows it: without its relations. */
    private static JSONObject entry(JSONObject product) throws JSONException {
        JSONObject out = new JSONObject(product.toString());
        out.remove("related");
        return out;
    }

    /** The user's cart, made empty on first use. */
    private static JSONObject cart(DrupalStandIn s, int uid) throws JSONException {
        JSONObject cart = s.find("carts", "uid", uid);
        if (cart == null) {
            cart = new JSONObject().put("order_id", s.nextId("carts", "order_id")).put("uid", uid);
            s.table("carts").put(cart);
        }
        return cart;
    }

    /** The stored lines of the cart. */
    private static JSONArray lines(DrupalStandIn s, JSONObject cart) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = s.table("cart_lines");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("order_id") == cart.getInt("order_id")) {
                out.put(all.getJSONObject(i));
            }
        }
        return out;
    }

    /** The cart's line with this id. */
    private static JSONObject line(DrupalStandIn s, JSONObject cart, int id) throws Exception {
        JSONArray lines = lines(s, cart);
        for (int i = 0; i < lines.length(); i++) {
            if (lines.getJSONObject(i).getInt("line_item_id") == id) {
                return lines.getJSONObject(i);
            }
        }
        throw new DrupalStandIn.Fail("No such line item.");
    }

    /** The cart as the app reads it: its products with their line totals, the whole quantity and total. */
    private static JSONObject view(DrupalStandIn s, JSONObject cart) throws Exception {
        JSONArray products = new JSONArray();
        int quantity = 0;
        int total = 0;
        JSONArray lines = lines(s, cart);
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONObject product = product(s, line.getInt("pid"));
            int sum = product.getInt("price") * line.getInt("quantity");
            products.put(new JSONObject().put("line_item_id", line.getInt("line_item_id")).put("pid", line.getInt("pid"))
                    .put("title", product.getString("title")).put("price", product.getInt("price"))
                    .put("quantity", line.getInt("quantity")).put("total", sum));
            quantity += line.getInt("quantity");
            total += sum;
        }
        return new JSONObject().put("order_id", cart.getInt("order_id")).put("products", products)
                .put("quantity", quantity).put("total", total);
    }
}
