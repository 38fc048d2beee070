/*
 * Shows the current book's questions in a paged list fetched from the server with Volley, loading
 * the next page when the user scrolls to the last row. Paging state, the list, its adapter and the
 * no-content views are all static. This lets the static starterdata run the same request from
 * outside the fragment and update the views that the latest onCreateView created. Both request
 * methods post the book id and an offset of cnt times cnt_multiple, append parsed rows to lists,
 * refresh the adapter and advance cnt; only Get_data_posts drives the progress bar. onCreateView
 * sends no request, and the scroll listener needs at least 10 rows, so the first page has to come
 * from starterdata.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom.Fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import ir.evtenix.app.webarts.hamrahpay.haftom.AdapterQuestion;
import ir.evtenix.app.webarts.hamrahpay.haftom.G;
import ir.evtenix.app.webarts.hamrahpay.haftom.ModelList;
import ir.evtenix.app.webarts.hamrahpay.haftom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question extends Fragment {

    /**
     * Static so starterdata can refresh it; each onCreateView replaces it with a new adapter over
     * the same lists object.
     */
    public static ArrayAdapter<ModelList> listViewAdapter;
    public static TextView txtNoContent;
    public static TextView txtNoContentAd;
    public static TextView txtNoContentAdBox;

    ProgressBar prgLoader;

    public static ArrayList<ModelList> lists = new ArrayList<ModelList>();

    private static final String URL_GET_POST = G.SERVER_ADDRESS_QUESTION + "get_questions";

    public static int cnt = 0;

    /**
     * Page size used for the offset: page n, counting from 0, is requested at offset n times 10.
     */
    public static int cnt_multiple = 10;

    /**
     * Cleared after a reply parses or a request fails; bad JSON leaves it true and blocks further
     * scroll loading.
     */
    public static boolean isLoading = false;
    public static boolean first_load = false;

    ListView lstQuestion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Resets paging so the first request after a new view starts at offset 0 and clears stale
        // rows; first_load, so a book with no questions shows the no-content notice; and isLoading,
        // so paging is not blocked by an earlier view's load.
        cnt = 0;
        first_load = false;
        isLoading = false;
        lists.clear();
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        prgLoader = view.findViewById(R.id.prgLoader);
        prgLoader.setIndeterminate(true);
        prgLoader.getIndeterminateDrawable().setColorFilter(Color.rgb(242, 110, 79), PorterDuff.Mode.SRC_IN);
        lstQuestion = view.findViewById(R.id.lstQuestion);
        listViewAdapter = new AdapterQuestion(lists);
        lstQuestion.setAdapter(listViewAdapter);

        txtNoContent = view.findViewById(R.id.txtNoContent);
        txtNoContentAd = view.findViewById(R.id.txtNoContentAd);
        txtNoContentAdBox = view.findViewById(R.id.txtNoContentAdBox);
        // The advertising box stays hidden on this screen; only txtNoContent and txtNoContentAd
        // are toggled by replies.
        txtNoContentAdBox.setVisibility(View.GONE);

        lstQuestion.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Paging continues only once at least 10 rows are listed; with exactly 10 rows,
                // the last visible index must be 9.
                if (view.getLastVisiblePosition() == totalItemCount - 1 && (lstQuestion.getCount() >= 10)) {

                    if (!isLoading) {
                        //it is time to load more content
                        Get_data_posts();
                    }

                }
            }
        });



        return view;
    }

    private void Get_data_posts() {
        isLoading = true;
        prgLoader.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_POST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body before any page has parsed shows the question no-content
                        // text instead of the advertising notice. Because an empty body is not
                        // valid JSON, it then ends in the catch.
                        if (response.isEmpty())
                        {
                            if (!first_load) {
                                txtNoContent.setVisibility(View.VISIBLE);
                                txtNoContentAd.setVisibility(View.GONE);
                            }
                        }
                        if (response != null)
                        {
                            JSONArray jArr = null;
                            try {
                                jArr = new JSONArray(response);
                                first_load = true;
                                // cnt is still 0 only for the first page, which replaces any
                                // earlier rows; later pages append.
                                if (cnt == 0) {
                                    lists.clear();
                                }

                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject obj = jArr.getJSONObject(i);
                                    // The third ModelList argument is always 0 for question rows.
                                    ModelList modelList = new ModelList(obj.getInt("question_id"),
                                            obj.getString("question_name") ,
                                            0 ,
                                            obj.getString("question_url")) ;
                                    lists.add(modelList);
                                }

                                listViewAdapter.notifyDataSetChanged();
                                // cnt advances only after a parsed reply, so a failed request
                                // leaves the offset unchanged for the next try.
                                cnt ++ ;
                                isLoading = false;


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        prgLoader.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clearing the flag lets the next scroll to the bottom retry at the same
                        // offset.
                        isLoading = false;
                        prgLoader.setVisibility(View.GONE);
                    }
                }) {

            //adding parameters to send
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("book", G.book_id + "");
                // Read when Volley builds the body, so a page parsed in the meantime shifts the
                // offset; after two parsed pages this sends 20.
                parameters.put("offset", (cnt * cnt_multiple) + "");
                return parameters;
            }
        };

        //adding our stringrequest to queue
        Volley.newRequestQueue(G.context).add(stringRequest);
    }

    /**
     * Sends the same request as Get_data_posts but leaves the progress bar alone, and it can be
     * called without a fragment instance. Its reply writes to the static adapter and text views,
     * so onCreateView must have set them before the reply arrives.
     */
    public static void starterdata() {
        isLoading = true;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URL_GET_POST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response.isEmpty())
                        {
                            if (!first_load) {
                                txtNoContent.setVisibility(View.VISIBLE);
                                txtNoContentAd.setVisibility(View.GONE);
                            }
                        }
                        if (response != null)
                        {
                            JSONArray jArr = null;
                            try {
                                jArr = new JSONArray(response);
                                first_load = true;
                                // Rows are replaced only while cnt is 0. Called right after
                                // onCreateView resets paging, this loads page one afresh; called
                                // later, it appends the next page.
                                if (cnt == 0) {
                                    lists.clear();
                                }

                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject obj = jArr.getJSONObject(i);
                                    ModelList modelList = new ModelList(obj.getInt("question_id"),
                                            obj.getString("question_name") ,
                                            0 ,
                                            obj.getString("question_url")) ;
                                    lists.add(modelList);
                                }

                                listViewAdapter.notifyDataSetChanged();
                                cnt ++ ;
                                isLoading = false;


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // There is no spinner to hide here; clearing the flag lets scroll paging
                        // resume after a failure.
                        isLoading = false;
                    }
                }) {

            //adding parameters to send
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("book", G.book_id + "");
                parameters.put("offset", (cnt * cnt_multiple) + "");
                return parameters;
            }
        };

        //adding our stringrequest to queue
        Volley.newRequestQueue(G.context).add(stringRequest);
    }

}
