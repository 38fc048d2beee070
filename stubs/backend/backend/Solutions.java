// Part of the backend stand-in (see Backend.java): what the chapter screens and the solution page ask
// for. The wp-json/custom/v2 rows (cat_learn, mini_learn, video) come from the "solution" data; the
// reports of api_99_00_issue and the comments of api_99_00_comment are kept there too.
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class Solutions {
    static void register(Backend b) {
        // DialogTools.getItemExtraForThisBook: the book's extra rows, [{id, title, image}]
        b.on("edu-portal.example/wp-json/custom/v2/cat_learn/", r -> {
            JSONArray rows = b.data().getJSONObject("solution").getJSONObject("cat_learn").optJSONArray(after(r.path, "book="));
            return Backend.Response.json(rows == null ? new JSONArray() : rows);
        });

        // ActivityOnlineContentShow: [{content}] of one row, [] for an unknown id
        b.on("bookhelper.example/wp-json/custom/v2/mini_learn/", r -> {
            String content = b.data().getJSONObject("solution").getJSONObject("mini_learn").optString(after(r.path, "id="), null);
            JSONArray answer = new JSONArray();
            return Backend.Response.json(content == null ? answer : answer.put(new JSONObject().put("content", content)));
        });

        // ActivityPracticeShow.getVideo: video/book=B/season=C/practice=P -> [{content: Aparat hash}], "" when none
        b.on("books.example/wp-json/custom/v2/video/", r -> {
            String key = r.path.substring(r.path.indexOf("/video/") + 7);
            return Backend.Response.json(new JSONArray().put(new JSONObject().put("content",
                    b.data().getJSONObject("solution").getJSONObject("video").optString(key, ""))));
        });

        // DialogIssue: username, product_id, practice_id, book_id, issue, version; one report per
        // user and exercise
        b.on("/api_99_00_issue/add_issue", r -> {
            JSONArray issues = b.data().getJSONObject("solution").getJSONArray("issues");
            for (int i = 0; i < issues.length(); i++) {
                JSONObject issue = issues.getJSONObject(i);
                if (issue.getString("username").equals(r.p("username")) && issue.getString("practice_id").equals(r.p("practice_id")))
                    return Backend.Response.json(new JSONObject().put("STATUS", "ISSUE_REP"));
            }
            issues.put(new JSONObject(r.params));
            return Backend.Response.json(new JSONObject().put("STATUS", "ISSUE_SUCCESS"));
        });

        // DialogComment: comment, product_id, username, api; kept for approval
        b.on("/api_99_00_comment/add_comment", r -> {
            b.data().getJSONObject("solution").getJSONArray("comments").put(new JSONObject(r.params));
            return Backend.Response.json(new JSONObject().put("STATUS", "COMMENT_SUCCESS"));
        });
    }

    /** The value after "name=" in a path such as /wp-json/custom/v2/cat_learn/book=1 */
    private static String after(String path, String name) {
        return path.substring(path.lastIndexOf(name) + name.length());
    }
}
