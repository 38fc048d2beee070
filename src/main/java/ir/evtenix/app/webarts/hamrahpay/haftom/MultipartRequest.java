/*
 * A Volley request whose multipart/form-data body is built in getBody: one part for each text
 * param, then one for each byte array with an octet-stream type, then the closing delimiter. The
 * boundary string is fixed for each request object and shared by getBodyContentType and getBody,
 * so the header and the body agree. The answer is parsed only for its cache headers, and
 * deliverResponse hands it unchanged to the listener.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * A POST of text fields (params) and files (data, the part name as file name) as
 * multipart/form-data; the answer is handed on as it came.
 */
public class MultipartRequest extends Request<NetworkResponse> {
    /**
     * The literal prefix followed by the millisecond clock at the moment the request object is
     * built.
     */
    private final String boundary = "apiclient-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;
    private final Map<String, String> headers;
    private final Map<String, byte[]> data;
    private final Map<String, String> params;

    public MultipartRequest(String url, Map<String, String> headers, Map<String, byte[]> data, Map<String, String> params,
                            Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.headers = headers;
        this.data = data;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers fall back to Volley's default headers.
        return (headers != null) ? headers : super.getHeaders();
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Neither params nor data is null-checked, so callers must pass empty maps rather than
            // null when they have no fields or files.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each text part is the boundary line, a Content-Disposition line with the name, a
                // blank line, the value and CRLF, encoded as UTF-8 so Persian text keeps its
                // bytes.
                bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                        + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, byte[]> entry : data.entrySet()) {
                // The map key serves as both the field name and the file name of the part.
                bos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + entry.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // The file's bytes are written raw, with no encoding applied.
                bos.write(entry.getValue());
                bos.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter is the boundary followed by two dashes; it marks the end of
            // the multipart body.
            bos.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // The body is not decoded here; parseCacheHeaders only lets Volley apply its cache rules
        // to the answer.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley calls this on the main thread by default, so the listener can touch views
        // directly.
        listener.onResponse(response);
    }
}
