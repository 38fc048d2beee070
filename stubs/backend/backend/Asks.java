// Part of the backend stand-in (see Backend.java): the Q&A board of the wp-json/custom/v2 API. Questions
// and replies (parent = the question's id) are kept under "asks" in the data, a sent image as Base64
// under "image"; it is served back at the item's link_media.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.*;

class Asks {
    static final String MEDIA = "http://books.example/wp-content/uploads/asks/";

    static void register(Backend b) {
        // ActivityList.showAsks: asks/book=N, the book's questions, newest first;
        // ActivityListReplay: asks/ask=N, the question, then its replies
        b.on("/wp-json/custom/v2/asks/", r -> {
            String[] q = r.path.substring(r.path.lastIndexOf('/') + 1).split("=");
            boolean book = q[0].equals("book");
            int n = Integer.parseInt(q[1]);
            JSONArray items = b.data().getJSONObject("asks").getJSONArray("items");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (book ? item.getInt("book_id") == n && item.getInt("parent") == 0 : item.getInt("id") == n || item.getInt("parent") == n) {
                    int count = 0;
                    for (int j = 0; j < items.length(); j++)
                        if (items.getJSONObject(j).getInt("parent") == item.getInt("id"))
                            count++;
                    list.add(new JSONObject(item, new String[]{"id", "title", "content", "author", "time", "link_media"})
                            .put("replay_count", count));
                }
            }
            if (book)
                Collections.reverse(list);
            return Backend.Response.json(new JSONArray(list));
        });

        // DialogAskCommit.send_comment (multipart, over TLS): ask_title, ask_content, userToken, book_id,
        // degree_id, nicname, parent ("0": a new question) and an optional "image"; a registered user's token only
        b.on("/wp-json/custom/v2/add_ask", r -> {
            Map<String, String> f = new HashMap<>();
            Map<String, byte[]> parts = parts(r);
            parts.forEach((k, v) -> f.put(k, new String(v, StandardCharsets.UTF_8)));
            boolean known = false;
            JSONObject users = b.data().getJSONObject("setup").getJSONObject("users");
            for (Iterator<String> it = users.keys(); it.hasNext(); )
                known |= users.getJSONObject(it.next()).getString("API").equals(f.get("userToken"));
            if (!known)
                return new Backend.Response(403, "application/json", "{\"STATUS\":\"USER_NOT_FOUND\"}".getBytes());
            JSONArray items = b.data().getJSONObject("asks").getJSONArray("items");
            int id = items.length() == 0 ? 1 : items.getJSONObject(items.length() - 1).getInt("id") + 1;
            JSONObject item = new JSONObject().put("id", id).put("book_id", Integer.parseInt(f.get("book_id")))
                    .put("parent", Integer.parseInt(f.get("parent"))).put("title", f.get("ask_title"))
                    .put("content", f.get("ask_content")).put("author", f.get("nicname"))
                    .put("time", Setup.persianDate(LocalDate.now())).put("link_media", parts.containsKey("image") ? MEDIA + id : "");
            if (parts.containsKey("image"))
                item.put("image", Base64.getEncoder().encodeToString(parts.get("image")));
            items.put(item);
            return Backend.Response.json(new JSONObject().put("STATUS", "SUCCESS").put("id", id));
        });

        // AdapterAsksList (Picasso): a sent image
        b.on("books.example/wp-content/uploads/asks/", r -> {
            JSONArray items = b.data().getJSONObject("asks").getJSONArray("items");
            for (int i = 0; i < items.length(); i++)
                if ((MEDIA + items.getJSONObject(i).getInt("id")).equals(r.url) && items.getJSONObject(i).has("image"))
                    return Backend.Response.bytes("image/*", Base64.getDecoder().decode(items.getJSONObject(i).getString("image")));
            return new Backend.Response(404, "text/plain", new byte[0]);
        });
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> parts(Backend.Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head > 0 && name.find() && name.start() < head)
                parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
