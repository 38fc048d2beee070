// Part of the backend stand-in (see Backend.java): api_99_00_updater/ from the "updater" data, whose
// "changes" each carry the database "version" they bring and the answer keys ActivitySetting reads.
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

        // ActivitySetting.startUpdate: the same parameters; answers the first change after "version"
        b.on("/api_99_00_updater/update", r -> {
            JSONArray changes = b.data().getJSONObject("updater").getJSONArray("changes");
            int version = Integer.parseInt(r.p("version"));
            for (int i = 0; i < changes.length(); i++) {
                JSONObject change = new JSONObject(changes.getJSONObject(i).toString());
                if (change.getInt("version") > version)
                    return Backend.Response.json(change.put("STATUS", "1").put("_VERSION", change.remove("version"))
                            .put("_NEXT_UPDATE", i + 1 < changes.length() ? changes.getJSONObject(i + 1).getInt("version") : 0));
            }
            return Backend.Response.json(new JSONObject().put("STATUS", "0"));
        });
    }
}
