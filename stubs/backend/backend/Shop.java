// Part of the backend stand-in (see Backend.java): the shop under "shop" in the data. The current year's
// product (api_99_00_product/get_product) and its approved comments (api_99_00_comment/get_comments), the
// earlier years (api_99_00_old_product/products), payments (payment/initialize, payment/initialize_verify
// of every year's host, payment/verify, payment/reactive) and the old-year database files (/database/).
// A payment is granted only when verify finds its paycode among "gateway_paid", the paycodes the payment
// gateway confirmed; the payment stand-in never pays, so that list stays empty unless a test adds one.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

class Shop {
    static void register(Backend b) {
        // ActivityProduct.get_product: product_id, paye, level
        b.on("/api_99_00_product/get_product", r -> {
            JSONObject product = b.data().getJSONObject("shop").getJSONObject("products").optJSONObject(r.p("product_id"));
            return Backend.Response.json(product == null ? new JSONObject().put("STATUS", "NOT_FOUND")
                    : new JSONObject(product.toString()).put("STATUS", "SUCCESS"));
        });

        // ActivityProduct.get_comments: product_id; only approved comments
        b.on("/api_99_00_comment/get_comments", r -> {
            JSONArray all = b.data().getJSONObject("shop").getJSONArray("comments"), answer = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject c = all.getJSONObject(i);
                if (c.getString("product_id").equals(r.p("product_id")) && c.getBoolean("approved"))
                    answer.put(c);
            }
            return Backend.Response.json(answer);
        });

        // ActivityOldActive.get_products: paye, level
        b.on("/api_99_00_old_product/products", r -> {
            JSONArray all = b.data().getJSONObject("shop").getJSONArray("old_products"), answer = new JSONArray();
            for (int i = 0; i < all.length(); i++) {
                JSONObject p = all.getJSONObject(i);
                if (p.getString("paye").equals(r.p("paye")) && p.getString("level").equals(r.p("level")))
                    answer.put(p);
            }
            return Backend.Response.json(answer);
        });

        // ActivityProduct.initialize: device_id, username, api, product_id, market, mobile, phone, amount
        b.on("/payment/initialize", r -> Backend.Response.json(new JSONObject().put("STATUS", "PASARGAD_DIRECT")
                .put("payment_id", newPayment(b, r))));

        // ActivityOldActive.verify_our_server_N (every year's host): the same parameters but amount
        b.on("/payment/initialize_verify", r -> Backend.Response.json(paid(b, r) != null
                ? new JSONObject().put("STATUS", "OLD_ACTIVE")
                : new JSONObject().put("STATUS", "PASARGAD_DIRECT").put("payment_id", newPayment(b, r))));

        // ActivityProduct.verify, ActivityOldActive.verify: username, api, paycode, payment
        b.on("/payment/verify", r -> {
            JSONObject shop = b.data().getJSONObject("shop"), payment = shop.getJSONObject("payments").optJSONObject(r.p("payment"));
            boolean confirmed = false;
            for (int i = 0; payment != null && i < shop.getJSONArray("gateway_paid").length(); i++)
                confirmed |= shop.getJSONArray("gateway_paid").getString(i).equals(r.p("paycode"));
            if (confirmed)
                payment.put("paycode", r.p("paycode"));
            return Backend.Response.json(new JSONObject().put("STATUS", confirmed ? "VERIFY_SUCCESS" : "VERIFY_FAILED"));
        });

        // ActivityProduct.reactive: device_id, username, api, product_id, mobile
        b.on("/payment/reactive", r -> {
            String id = paid(b, r);
            return Backend.Response.json(id == null ? new JSONObject().put("STATUS", "NOT_FOUND")
                    : new JSONObject().put("STATUS", "PURCHASE_FOUND").put("payment_id", id)
                    .put("paycode", b.data().getJSONObject("shop").getJSONObject("payments").getJSONObject(id).getString("paycode")));
        });

        // DialogDownload type "database": <host>/database/database<N>.db, built from stubs/backend/sql
        b.on("/database/", r -> {
            File file = new File("target/backend-files", r.path.substring(r.path.lastIndexOf('/') + 1));
            return file.isFile() ? Backend.Response.bytes("application/octet-stream", Files.readAllBytes(file.toPath()))
                    : new Backend.Response(404, "text/plain", ("no file " + r.path).getBytes());
        });
    }

    private static String newPayment(Backend b, Backend.Request r) throws JSONException {
        JSONObject payments = b.data().getJSONObject("shop").getJSONObject("payments");
        String id = String.valueOf(1001 + payments.length());
        payments.put(id, new JSONObject().put("device_id", r.p("device_id")).put("username", r.p("username"))
                .put("product_id", r.p("product_id")).put("amount", r.params.getOrDefault("amount", "")));
        return id;
    }

    /** The id of a verified payment of this device for this product, or null. */
    private static String paid(Backend b, Backend.Request r) throws JSONException {
        JSONObject payments = b.data().getJSONObject("shop").getJSONObject("payments");
        for (Iterator<String> ids = payments.keys(); ids.hasNext(); ) {
            String id = ids.next();
            JSONObject p = payments.getJSONObject(id);
            if (p.has("paycode") && p.getString("device_id").equals(r.p("device_id")) && p.getString("product_id").equals(r.p("product_id")))
                return id;
        }
        return null;
    }
}
