/*
 * Filter dialog for the teacher list: lesson names come from the local database, and city names
 * are fetched from the teacher server. On search, the chosen lesson is turned into a book id and
 * the chosen city into a city id by name, both are written into static fields of ActivityTeacher,
 * and ActivityTeacher.getTeacherList is called before the dialog closes. Reset clears both filters
 * and reloads the list the same way. The city list is static, so it is shared by every instance
 * and refilled on each response.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogSearchTeacher extends Dialog
        implements android.view.View.OnClickListener {
    public Activity c;
    Button btnDoSearchTeacher;
    Button btnDoResetSearch;
    /**
     * Shared with every instance; get_city clears it and refills it from each response, and
     * onClick reads it to turn a selected city name into an id.
     */
    public static ArrayList<ModelCity> cities = new ArrayList<>();
    ArrayAdapter<String> adapterCity;
    /**
     * The text shown in the city spinner; index 0 is a prompt entry that matches no city, so
     * selecting it leaves city_id empty.
     */
    ArrayList<String> array_city = new ArrayList<>();
    Spinner spnCity;
    Spinner spnLesson;
    /**
     * Built once when the class loads, from G.SERVER_ADDRESS_TEACHER.
     */
    private static final String URL_GET_CITIES = G.SERVER_ADDRESS_TEACHER + "get_city";
    DatabaseAccess databaseAccess ;


    public DialogSearchTeacher(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_teacher_search);

        // Sent before the views are found; the reply is delivered later on the UI thread, after
        // onCreate has finished, so spnCity is already set when it arrives.
        get_city();

        // The database is opened only for the lesson query and closed right after; onClick opens
        // it again for its own lookup.
        databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        ArrayList<String> lessons = databaseAccess.getLesson();
        databaseAccess.close();
        spnLesson = findViewById(R.id.spnLesson);
        ArrayAdapter<String> adapterLesson = new ArrayAdapter<String>(G.context, R.layout.spinner_item_my, lessons);
        spnLesson.setAdapter(adapterLesson);

        spnCity = findViewById(R.id.spnCity);
        // The adapter is attached to the spinner only when the city response arrives, so the city
        // spinner is empty until then and stays empty if the request fails.
        adapterCity = new ArrayAdapter<String>(G.context, R.layout.spinner_item_my, array_city);

        btnDoSearchTeacher = findViewById(R.id.btnDoSearchTeacher);
        btnDoSearchTeacher.setOnClickListener(this);

        btnDoResetSearch = findViewById(R.id.btnDoResetSearch);
        btnDoResetSearch.setOnClickListener(this);



    }

    private void get_city(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_CITIES,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                // Expects a JSON array of objects, each with an int "id" and a
                                // string "name"; a parse error partway through keeps the cities
                                // read so far and never attaches the adapter.
                                JSONArray jsonArray = new JSONArray(response);
                                cities.clear();
                                array_city.add("انتخاب کنید");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject cityJson = jsonArray.getJSONObject(j);
                                    ModelCity city = new ModelCity(cityJson.getInt("id"), cityJson.getString("name"));
                                    DialogSearchTeacher.cities.add(city);
                                    array_city.add(cityJson.getString("name"));
                                }
                                spnCity.setAdapter(adapterCity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, so the city spinner stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(G.context);
        requestQueue.add(stringRequest);
    }



    public DialogSearchTeacher() {
        this(G.currentActivity);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDoSearchTeacher:
                databaseAccess.open();
                // The book id is looked up by the selected lesson's display text.
                String book_id = databaseAccess.getBook_id(spnLesson.getSelectedItem().toString());
                databaseAccess.close();
                String city_id = "";
                // Cities are matched by name, and the last match wins, so two cities with the same
                // name resolve to the later id. Before the cities arrive nothing is selected, so
                // nothing matches.
                for (ModelCity city : cities) {
                    if (city.getCity_name() != null && city.getCity_name().equals(spnCity.getSelectedItem())) {
                        city_id = "" + city.getCity_id();
                    }
                }
                // Both filters are stored as strings before getTeacherList is called; an empty
                // city_id means no city was matched.
                ActivityTeacher.book_id = "" + book_id;
                ActivityTeacher.city_id = "" + city_id;
                ActivityTeacher.getTeacherList();
                dismiss();
                break;

            case R.id.btnDoResetSearch:
                // Reset writes empty strings to both filters and reloads the list with them.
                ActivityTeacher.book_id = "";
                ActivityTeacher.city_id = "";
                ActivityTeacher.getTeacherList();
                dismiss();
                break;
        }
    }
}
