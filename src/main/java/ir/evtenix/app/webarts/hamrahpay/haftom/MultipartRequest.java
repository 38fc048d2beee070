package ir.evtenix.app.webarts.hamrahpay.haftom;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

// Shell: filled by issue 6.
public class MultipartRequest extends Request<NetworkResponse> {
    private final Response.Listener<NetworkResponse> listener;

    public MultipartRequest(String url, Map<String, String> headers, Map<String, byte[]> data, Map<String, String> params,
                            Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, null);
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        listener.onResponse(response);
    }
}
