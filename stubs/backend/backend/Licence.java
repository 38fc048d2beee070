// Part of the backend stand-in (see Backend.java): api_99_00_oflline/active, the offline-activation
// licence server. It refuses every code (STATUS -1); nothing here grants a purchase.
package backend;

import org.json.JSONObject;

class Licence {
    static void register(Backend b) {
        // ActivitySetting.InitializeOffline: device_id, username, api, product_id, market, mobile, phone, code
        b.on("/api_99_00_oflline/active", r -> Backend.Response.json(new JSONObject().put("STATUS", "-1")
                .put("MESSAGE", r.p("code") == null || r.p("code").isEmpty() ? "DATA_NOT_VALID" : "CODE_NOT_VALID")));
    }
}
