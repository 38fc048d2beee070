// Part of the backend stand-in (see Backend.java): api_99_00_teacher/ from the "teachers" data
// (cities, and teachers with their lesson = the app's book _id, city, mobile, avatar and texts).
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class Teachers {
    static void register(Backend b) {
        // DialogSearchTeacher.get_city
        b.on("/api_99_00_teacher/get_city", r -> Backend.Response.json(b.data().getJSONObject("teachers").getJSONArray("cities")));

        // ActivityTeacher.getTeacherList: book_id, city_id; an empty one filters nothing
        b.on("/api_99_00_teacher/get_teacher_list", r -> {
            JSONArray list = b.data().getJSONObject("teachers").getJSONArray("list"), answer = new JSONArray();
            for (int i = 0; i < list.length(); i++) {
                JSONObject t = list.getJSONObject(i);
                if (matches(r.p("book_id"), t.getInt("book_id")) && matches(r.p("city_id"), t.getInt("city_id")))
                    answer.put(new JSONObject().put("teacher_id", t.getInt("id")).put("teacher_name", t.getString("name"))
                            .put("teacher_image", t.getString("avatar")).put("teacher_city", city(b, t.getInt("city_id")))
                            .put("teacher_mini_txt", t.getString("mini")));
            }
            return Backend.Response.json(answer);
        });

        // DialogTeacher.get_teacher_data: id
        b.on("/api_99_00_teacher/get_teacher", r -> {
            JSONArray list = b.data().getJSONObject("teachers").getJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject t = list.getJSONObject(i);
                if (String.valueOf(t.getInt("id")).equals(r.p("id")))
                    return Backend.Response.json(new JSONObject().put("STATUS", "TEACHER_FOUND").put("teacher_name", t.getString("name"))
                            .put("teacher_city", city(b, t.getInt("city_id"))).put("teacher_book", t.getString("book"))
                            .put("teacher_text", t.getString("text")).put("teacher_mobile", t.getString("mobile"))
                            .put("teacher_avatar", t.getString("avatar")));
            }
            return Backend.Response.json(new JSONObject().put("STATUS", "TEACHER_NOT_FOUND"));
        });
    }

    private static boolean matches(String wanted, int value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(String.valueOf(value));
    }

    private static String city(Backend b, int id) throws Exception {
        JSONArray cities = b.data().getJSONObject("teachers").getJSONArray("cities");
        for (int i = 0; i < cities.length(); i++)
            if (cities.getJSONObject(i).getInt("id") == id)
                return cities.getJSONObject(i).getString("name");
        return "";
    }
}
