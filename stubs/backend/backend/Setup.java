// Part of the backend stand-in (see Backend.java): install, registration and options of
// api_99_00_setup/ and api_99_00_option/. Devices and users are kept under "setup" in the data.
package backend;

import org.json.JSONObject;

import java.time.LocalDate;
import java.util.UUID;

class Setup {
    static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    static void register(Backend b) {
        // Activity_splash.install_server: device, mobile (model), type, version
        b.on("/api_99_00_setup/install", r -> {
            JSONObject setup = b.data().getJSONObject("setup"), devices = setup.getJSONObject("devices");
            String device = r.p("device");
            if (device == null || device.isEmpty())
                return Backend.Response.json(new JSONObject().put("STATUS", "DATA_NOT_VALID"));
            boolean known = devices.has(device);
            if (!known)
                devices.put(device, setup.getInt("first_install_id") + devices.length());
            return Backend.Response.json(new JSONObject().put("STATUS", known ? "DATA_REPETITIVE" : "INSTALL_SUCCESS")
                    .put("install_id", String.valueOf(devices.getInt(device))));
        });

        // DialogRegister.Register_server: mobile, name, device_id, install_id, product_id, najvaclient, nonce
        b.on("/api_99_00_setup/register_user_v2", r -> {
            JSONObject setup = b.data().getJSONObject("setup"), users = setup.getJSONObject("users");
            String mobile = r.p("mobile");
            boolean known = users.has(mobile);
            if (!known)
                users.put(mobile, new JSONObject().put("USERNAME", setup.getString("username_prefix") + (users.length() + 1))
                        .put("API", UUID.randomUUID().toString().replace("-", ""))
                        .put("name", r.p("name")).put("device_id", r.p("device_id")).put("install_id", r.p("install_id")));
            JSONObject user = users.getJSONObject(mobile);
            return Backend.Response.json(new JSONObject().put("STATUS", known ? "USER_LOGIN" : "USER_REGISTER")
                    .put("USERNAME", user.getString("USERNAME")).put("API", user.getString("API"))
                    .put("DEMO", setup.getString("demo")));
        });

        // Activity_splash.getMainData: the server's date and the feature flags
        b.on("/api_99_00_option/setup_option", r -> {
            JSONObject answer = new JSONObject(b.data().getJSONObject("option").getJSONObject("flags").toString());
            return Backend.Response.json(answer.put("STATUS", "SUCCESS").put("DATE", persianDate(LocalDate.now()))
                    .put("UNIX_DATE", String.valueOf(System.currentTimeMillis() / 1000)));
        });

        // G.get_ad_type_4 ("store"), ActivityOldActive ("active_buy_old"): one option by "param"
        b.on("/api_99_00_option/get_option", r -> {
            JSONObject values = b.data().getJSONObject("option").getJSONObject("values");
            String param = r.p("param");
            return Backend.Response.json(param != null && values.has(param)
                    ? new JSONObject().put("STATUS", "GET_VALUE").put("VALUE", values.get(param))
                    : new JSONObject().put("STATUS", "NOT_FOUND"));
        });
    }

    /** The Jalali (Persian) date, e.g. 2025-08-03 -> "12 مرداد 1404". */
    static String persianDate(LocalDate g) {
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = g.getYear(), gm = g.getMonthValue(), gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + g.getDayOfMonth() + before[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        int jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return jd + " " + MONTHS[jm - 1] + " " + jy;
    }
}
