/*
 * Loads a paged list of banner entries from the server with Volley and shows it in a list,
 * fetching the next page when the user scrolls to the last row. Each request posts user and book
 * fields plus an offset of cnt times cnt_multiple. A reply that parses appends its rows to the
 * static lists, refreshes the adapter and advances cnt. The isLoading flag stops the scroll
 * listener from starting a second request while one is pending.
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

import ir.evtenix.app.webarts.hamrahpay.haftom.AdapterLearnList;
import ir.evtenix.app.webarts.hamrahpay.haftom.G;
import ir.evtenix.app.webarts.hamrahpay.haftom.ModelList;
import ir.evtenix.app.webarts.hamrahpay.haftom.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Learn extends Fragment {

    ArrayAdapter<ModelList> listViewAdapter;
    TextView txtNoContent;
    TextView txtNoContentAd;
    TextView txtNoContentAdBox;

    ProgressBar prgLoader;

    /**
     * Static and shared across instances; onCreateView clears it and resets cnt, so each new view
     * starts again from the first page.
     */
    public static ArrayList<ModelList> lists = new ArrayList<ModelList>();

    private static final String URL_GET_POST = G.SERVER_ADDRESS_AD + "advertising";

    /**
     * Number of pages parsed so far. With cnt_multiple it sets the offset: after two pages the
     * next request sends offset 20.
     */
    int cnt = 0;

    int cnt_multiple = 10;

    /**
     * Set before each request and cleared after a parsed reply or a failed request.
     */
    boolean isLoading = false;
    /**
     * Set once any reply parses; until then, an empty reply hides the no-content text and shows
     * the advertising notice.
     */
    boolean first_load = false;

    ListView lstQuestion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        cnt = 0;
        lists.clear();
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        prgLoader = view.findViewById(R.id.prgLoader);
        prgLoader.setIndeterminate(true);
        prgLoader.getIndeterminateDrawable().setColorFilter(Color.rgb(242, 110, 79), PorterDuff.Mode.SRC_IN);
        lstQuestion = view.findViewById(R.id.lstQuestion);
        listViewAdapter = new AdapterLearnList(lists);
        lstQuestion.setAdapter(listViewAdapter);
        // The request goes out before the no-content views are looked up. That order still works
        // because Volley delivers the reply on the main thread later, after onCreateView has
        // returned.
        Get_data_posts();

        txtNoContent = view.findViewById(R.id.txtNoContent);
        txtNoContentAd = view.findViewById(R.id.txtNoContentAd);
        txtNoContentAdBox = view.findViewById(R.id.txtNoContentAdBox);
        txtNoContentAdBox.setVisibility(View.VISIBLE);

        lstQuestion.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // More is loaded only when the last row is on screen and the list already has at
                // least 10 rows, so a first page shorter than that never triggers paging. With
                // exactly 10 rows, the last visible index must be 9.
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

                        // An empty body is not valid JSON, so besides setting the notice below it
                        // also ends in the catch and adds no rows.
                        if (response.isEmpty())
                        {
                            if (!first_load) {
                                txtNoContent.setVisibility(View.GONE);
                                txtNoContentAd.setVisibility(View.VISIBLE);
                            }
                        }
                        if (response != null)
                        {
                            JSONArray jArr = null;
                            try {
                                jArr = new JSONArray(response);
                                first_load = true;
                                // Only the first page replaces the list; later pages append to it.
                                if (cnt == 0) {
                                    lists.clear();
                                }

                                for (int i = 0; i < jArr.length(); i++) {
                                    JSONObject obj = jArr.getJSONObject(i);
                                    // BANNER_PRICE arrives as a string and goes through
                                    // Integer.parseInt, so it must be a plain integer string.
                                    ModelList modelList = new ModelList(obj.getInt("BANNER_ID"),
                                            obj.getString("BANNER_TEXT"),
                                            Integer.parseInt(obj.getString("BANNER_PRICE")),
                                            obj.getString("BANNER_URL")) ;
                                    lists.add(modelList);
                                }

                                listViewAdapter.notifyDataSetChanged();
                                // cnt advances once per parsed page whatever its size, so the next
                                // offset moves by cnt_multiple even when fewer rows came back.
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
                        // Because cnt was not advanced, clearing the flag lets the next scroll to
                        // the bottom retry the same offset.
                        isLoading = false;
                        prgLoader.setVisibility(View.GONE);
                    }
                }) {

            //adding parameters to send
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, so cnt is read then rather than
                // at the moment Get_data_posts ran.
                Map<String, String> parameters = new HashMap<>();
                parameters.put("mobile", G.mobile);
                parameters.put("paye", G.paye_id);
                parameters.put("level", G.field_id);
                parameters.put("buyer", G.temp_is_buy + "");
                parameters.put("type", "4");
                parameters.put("book_id", G.book_id + "");
                parameters.put("offset", (cnt * cnt_multiple) + "");
                return parameters;
            }
        };

        //adding our stringrequest to queue
        Volley.newRequestQueue(G.context).add(stringRequest);
    }


}
