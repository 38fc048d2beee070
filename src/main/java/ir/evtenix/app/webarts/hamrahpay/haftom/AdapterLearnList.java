/*
 * Turns each ModelList into a row of R.layout.adapter_list that shows the item's name in the app
 * font and, on a tap, opens the item's URL with an ACTION_VIEW intent started from
 * G.currentActivity. getView reuses rows through a ViewHolder kept in the view's tag, so view
 * lookups and font setup happen once per inflated row, while fill runs on every bind.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Banner rows of Fragment/Learn; a tap opens the banner's URL.
 */
public class AdapterLearnList extends ArrayAdapter<ModelList> {
    /**
     * Resources and inflation come from the app-wide G.context and G.inflater rather than a
     * caller's context, so G must be set up before this adapter is built.
     */
    public AdapterLearnList(ArrayList<ModelList> list) {
        super(G.context, R.layout.adapter_list, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ModelList item = getItem(position);
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse. The holder stored as the tag
        // is what the else branch casts back, so every row this adapter returns must carry a
        // ViewHolder tag.
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // fill also runs for recycled rows and replaces both the text and the click listener, so a
        // reused row never opens the previous item's URL.
        holder.fill(item);
        return convertView;
    }

    private static class ViewHolder {
        TextView txtSquareAdapterList;
        ViewGroup lytItemSquare;

        public ViewHolder(View view) {
            lytItemSquare = view.findViewById(R.id.lytItemSquare);
            txtSquareAdapterList = view.findViewById(R.id.txtSquareAdapterList);
            lytItemSquare.setVisibility(View.VISIBLE);
            txtSquareAdapterList.setTypeface(G.iranSansXMedium);
        }

        public void fill(final ModelList item) {
            txtSquareAdapterList.setText(item.getList_name());
            lytItemSquare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Started from the current activity rather than the application context, so
                    // the intent needs no new-task flag.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getList_url()));
                    G.currentActivity.startActivity(browserIntent);
                }
            });
        }
    }
}
