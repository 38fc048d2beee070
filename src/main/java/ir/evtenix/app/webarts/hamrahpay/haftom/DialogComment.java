/*
 * Collects a comment in a dialog and posts it with Volley as a form request to the comment server.
 * The send button rejects empty text, queues the request and closes the dialog at once. The later
 * reply is handled by send_comment's listeners, which show a toast and call G.commented() on
 * success. The product id, username and api value from the constructor are posted as form fields.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogComment extends Dialog implements android.view.View.OnClickListener
{

    /**
     * Appended to G.SERVER_ADDRESS_COMMENT to form the endpoint.
     */
    private static final String URL_ADD_COMMENT = "add_comment";
    public Activity c;
    TextView txtTeacherName;
    ImageView imgPopupClose;
    Button btnSendComment;
    EditText edtComment;
    int product_id = 0;
    String _username = "";
    String _api = "";


    /**
     * Defaults to product id 0 and an empty username and api, and these are posted as they are.
     */
    public DialogComment( )
    {
        this( G.currentActivity, 0, "", "" );
    }

    public DialogComment( Activity a, int product_id, String username, String api )
    {
        super( a );
        this.c = a;
        this.product_id = product_id;
        _username = username;
        _api = api;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        this.requestWindowFeature( Window.FEATURE_NO_TITLE );
        setContentView( R.layout.dialog_add_comment );

        txtTeacherName = findViewById( R.id.txtTeacherName );

        btnSendComment = findViewById( R.id.btnSendComment );
        btnSendComment.setOnClickListener( this );

        edtComment = findViewById( R.id.edtComment );

        imgPopupClose = findViewById( R.id.imgCloseDialog );
        imgPopupClose.setOnClickListener( this );

    }


    /**
     * The reply arrives asynchronously on the listeners, after onClick has already dismissed the
     * dialog, so the toast is the user's only feedback.
     */
    private void send_comment( )
    {

        StringRequest stringRequest = new StringRequest( Request.Method.POST, G.SERVER_ADDRESS_COMMENT + URL_ADD_COMMENT,
                new Response.Listener<String>( )
                {
                    @Override
                    public void onResponse( String resp )
                    {
                        try
                        {
                            // Only a STATUS of COMMENT_SUCCESS counts as success; any other status
                            // tells the user it failed.
                            if ( resp != null )
                            {
                                // A null response skips this block and shows no toast at all.
                                JSONObject jObj = new JSONObject( resp );

                                if ( jObj.getString( "STATUS" ).toString( ).equals( "COMMENT_SUCCESS" ) )
                                {
                                    // Runs only on a successful status, before the confirmation
                                    // toast.
                                    G.commented( );
                                    Toast.makeText( G.currentActivity, "نظر شما ثبت شد ، بعد از تایید قابل مشاهده است.", Toast.LENGTH_LONG ).show( );
                                    dismiss();
                                }
                                else
                                    Toast.makeText( G.currentActivity, "اتصال به سرور امکان پذیر نیست،در ساعاتی دیگر تلاش کنید.", Toast.LENGTH_LONG ).show( );
                            }

                        }
                        catch ( JSONException e )
                        {
                            // Malformed JSON, or a reply without STATUS, ends up here.
                            e.printStackTrace( );
                            Toast.makeText( G.currentActivity, "اتصال به سرور امکان پذیر نیست،در ساعاتی دیگر تلاش کنید.", Toast.LENGTH_LONG ).show( );
                        }
                    }
                },
                new Response.ErrorListener( )
                {
                    @Override
                    public void onErrorResponse( VolleyError error )
                    {
                        Toast.makeText( G.currentActivity, "اتصال به سرور امکان پذیر نیست،در ساعاتی دیگر تلاش کنید.", Toast.LENGTH_LONG ).show( );
                    }
                } )
        {

            // Volley calls this while building the request body, so the comment is read from
            // edtComment when the request is sent, not when it is created. Each value is
            // concatenated with an empty string to make a String, so a null username or api is
            // posted as the text null.
            @Override
            protected Map<String, String> getParams( ) throws AuthFailureError
            {
                //Creating parameters
                Map<String, String> params = new HashMap<>( );
                //Adding parameters
                params.put( "comment", "" + edtComment.getText( ).toString( ) );
                params.put( "product_id", "" + product_id );
                params.put( "username", "" + _username );
                params.put( "api", "" + _api );

                //returning parameters
                return params;
            }
        };

        // A new request queue is created for every send, and it is not reused.
        Volley.newRequestQueue( G.context ).add( stringRequest );

    }

    @Override
    public void onClick( View v )
    {

        switch ( v.getId( ) )
        {
            case R.id.btnSendComment:

                // matches("") is true only for an empty string, so text made only of spaces still
                // gets sent.
                if ( edtComment.getText( ).toString( ).matches( "" ) )
                {
                    Toast.makeText( G.context, "محتوا نمی تواند خالی باشد.", Toast.LENGTH_LONG ).show( );
                }
                else
                {
                    send_comment( );
                    // Dismissed right after the request is queued, so a failed send is reported
                    // only by a toast over whatever activity is current.
                    dismiss( );
                }


                break;
            // This layout names its close icon imgCloseDialog, and it is registered to this
            // listener in onCreate.
            case R.id.imgCloseDialog:
                dismiss( );
                break;
            default:
                break;
        }

    }
}
