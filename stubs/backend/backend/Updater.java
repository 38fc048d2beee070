// Part of the backend stand-in (see Backend.java): api_99_00_updater/ from the "updater" data, whose
// "changes" each carry the database "version" they bring.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class Updater {
    static void register(Backend b) {
        // G.get_updater_count_data, ActivitySetting.startTimer: paye, level, version, app_version
        b.on("/api_99_00_updater/counter", r -> {
            JSONArray changes = b.data().getJSONObject("updater").getJSONArray("changes");
            int version = Integer.parseInt(r.p("version")), count = 0;
            for (int i = 0; i < changes.length(); i++)
                if (changes.getJSONObject(i).getInt("version") > version)
                    count++;
            // STATUS other than "1" is "no update" to the app
            return Backend.Response.json(new JSONObject().put("STATUS", count > 0 ? "1" : "0").put("VALUE", count));
        });
    }
}
