// Part of the backend stand-in (see Backend.java): the highlights and stories of the wp-json/custom/v2
// API (any host), from the "stories" data.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class Stories {
    static void register(Backend b) {
        // ActivityBookList.Get_data_highlite: highlite/highlite_id=<last local>/story_id=<last local>;
        // answers the highlights newer than the first id or holding a story newer than the second
        b.on("/wp-json/custom/v2/highlite/", r -> {
            int[] after = ids(r.path);
            JSONObject data = b.data().getJSONObject("stories");
            JSONArray highlites = data.getJSONArray("highlites"), stories = data.getJSONArray("stories"), answer = new JSONArray();
            for (int i = 0; i < highlites.length(); i++) {
                JSONObject h = highlites.getJSONObject(i);
                boolean news = h.getInt("id") > after[0];
                for (int j = 0; j < stories.length(); j++)
                    news |= stories.getJSONObject(j).getInt("highlite_id") == h.getInt("id") && stories.getJSONObject(j).getInt("id") > after[1];
                if (news)
                    answer.put(h);
            }
            return Backend.Response.json(answer);
        });

        // ActivityBookList.getStoriesThisHighlitID: story/highlite_id=<tapped>/story_id=<its last local story>
        b.on("/wp-json/custom/v2/story/", r -> {
            int[] ids = ids(r.path);
            JSONArray stories = b.data().getJSONObject("stories").getJSONArray("stories"), answer = new JSONArray();
            for (int j = 0; j < stories.length(); j++) {
                JSONObject s = stories.getJSONObject(j);
                if (s.getInt("highlite_id") == ids[0] && s.getInt("id") > ids[1])
                    answer.put(s);
            }
            return Backend.Response.json(answer);
        });
    }

    /** ".../highlite_id=2/story_id=5" -> {2, 5} */
    private static int[] ids(String path) {
        String[] p = path.split("/");
        return new int[]{Integer.parseInt(p[p.length - 2].split("=")[1]), Integer.parseInt(p[p.length - 1].split("=")[1])};
    }
}
