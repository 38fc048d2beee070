/*
 * Shows a long Toast with a custom view. The given layout must contain a TextView with id text,
 * which gets the message and the app font before the layout is shown.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MessageLog {
    public static void message(Context context, String message, View layout) {
        TextView tv = layout.findViewById(R.id.text);
        tv.setTypeface(G.iranSansXMedium);
        tv.setText(message);
        Toast toast = new Toast(G.context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
