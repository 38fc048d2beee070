/*
 * Shows teachers fetched by a POST with the static book_id and city_id filters into the static
 * teachers list. A static adapter draws each row with name, city, short text and a Picasso-loaded
 * avatar. getTeacherList is static, so it can refresh the list without an activity reference, but
 * it needs onCreate to have assigned listViewAdapter first. Row taps and the search button each
 * open a dialog sized to 90% of the screen.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the teachers of the lesson and city that DialogSearchTeacher writes into book_id and
 * city_id (empty means all); a row opens the teacher's details in DialogTeacher.
 */
public class ActivityTeacher extends AppCompatActivity {
    /**
     * Read by getParams only when the request is sent, so a search that changes them takes effect
     * on the next getTeacherList.
     */
    public static String book_id = "";
    public static String city_id = "";
    /**
     * Static list that the adapter reads directly; each successful response clears and refills it.
     */
    public static ArrayList<ModelTeachers> teachers = new ArrayList<>();
    /**
     * Static so the static getTeacherList can notify it; assigned only in onCreate, so each new
     * screen replaces it.
     */
    static ArrayAdapter<ModelTeachers> listViewAdapter;
    ListView lstTeacher;
    Button btnSearchTeacher;
    ImageView imgCloseDialog;

    @Override
    protected void onResume() {
        G.currentActivity = this;
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        lstTeacher = findViewById(R.id.lstTeacher);
        btnSearchTeacher = findViewById(R.id.btnSearchTeacher);
        imgCloseDialog = findViewById(R.id.imgCloseDialog);

        listViewAdapter = new ArrayAdapter<ModelTeachers>(G.context, R.layout.adapter_teacher, teachers) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Reuses convertView when the list recycles a row and inflates adapter_teacher
                // only for a fresh one.
                if (convertView == null)
                    convertView = G.inflater.inflate(R.layout.adapter_teacher, parent, false);
                ModelTeachers item = getItem(position);
                ((TextView) convertView.findViewById(R.id.txtTeacherName)).setText(item.getTeacher_name());
                ((TextView) convertView.findViewById(R.id.txtTeacherCity)).setText(item.getTeacher_city());
                ((TextView) convertView.findViewById(R.id.txtTeacherText)).setText(item.getTeacher_mini_txt());
                // Picasso loads the image address into the avatar asynchronously, with
                // G.currentActivity as its context.
                Picasso.with(G.currentActivity).load(item.getTeacher_image()).into((ImageView) convertView.findViewById(R.id.imgTeacherAvatar));
                return convertView;
            }
        };
        lstTeacher.setAdapter(listViewAdapter);
        lstTeacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same teachers list the adapter shows, so the dialog gets
                // that row's teacher id.
                DialogTeacher dialog = new DialogTeacher(ActivityTeacher.this, teachers.get(position).getTeacher_id());
                dialog.show();
                int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);
                dialog.getWindow().setLayout(width, height);
            }
        });

        btnSearchTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSearchTeacher dialog = new DialogSearchTeacher(ActivityTeacher.this);
                dialog.show();
                int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);
                dialog.getWindow().setLayout(width, height);
            }
        });

        imgCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Loads at once with the current static filters, which a new process starts empty.
        getTeacherList();
    }

    public static void getTeacherList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, G.SERVER_ADDRESS_TEACHER + "get_teacher_list",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if (response != null) {
                                JSONArray jsonArray = new JSONArray(response);
                                // Cleared only after the reply parses as an array, so a bad reply
                                // keeps the previous teachers.
                                teachers.clear();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                                    teachers.add(new ModelTeachers(jsonObject.getInt("teacher_id"), jsonObject.getString("teacher_name"),
                                            jsonObject.getString("teacher_image"), jsonObject.getString("teacher_city"),
                                            jsonObject.getString("teacher_mini_txt")));
                                }
                                listViewAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are ignored and the list keeps its previous rows.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as the POST form fields book_id and city_id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("book_id", book_id);
                params.put("city_id", city_id);
                return params;
            }
        };

        // A new Volley queue is made per call from the application context.
        RequestQueue requestQueue = Volley.newRequestQueue(G.context);
        requestQueue.add(stringRequest);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
