// Stand-in for Aparat's video API (www.aparat.com/etc/api/video/videohash/<hash>), which PlayActivity
// asks for the player page of a video: {"video": {"title", "frame"}} from the "aparat" data, an empty
// "video" for an unknown hash.
package backend;

import org.json.JSONObject;

class Aparat {
    static void register(Backend b) {
        b.on("www.aparat.com/etc/api/video/videohash/", r -> {
            JSONObject video = b.data().getJSONObject("aparat").optJSONObject(r.path.substring(r.path.lastIndexOf('/') + 1));
            return Backend.Response.json(new JSONObject().put("video", video == null ? new JSONObject() : video));
        });
    }
}
