/*
 * Binds tool entries of ModelList as tiles of adapter_list, taking each tile's icon from the
 * drawable whose resource name is stored in list_url and its action from list_id. getView reuses
 * tiles through a ViewHolder in the view tag, and fill rebinds the icon, the name and the listener
 * each time. Only id 0 has an action: it opens ActivityCalculatePerimeter and dismisses the static
 * ActivityBookList.dialogTools, so that field must be set whenever a tile is tapped.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Tool tiles shown inside the tools dialog of the book list; the icon is the drawable named in
 * list_url and the tile id decides the action.
 */
public class AdapterToolsList extends ArrayAdapter<ModelList> {
    public AdapterToolsList(ArrayList<ModelList> list) {
        super(G.context, R.layout.adapter_list, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ModelList item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The adapter and position are passed along, but fill reads only the item.
        holder.fill(this, item, position);
        return convertView;
    }

    private static class ViewHolder {
        TextView txtToolsAdapterList;
        ImageView imgToolsAdapterList;
        ViewGroup lytItemSquare;

        public ViewHolder(View view) {
            lytItemSquare = view.findViewById(R.id.lytItemSquare);
            // The tool holder reuses the shared list layout's ids under its own field names.
            imgToolsAdapterList = view.findViewById(R.id.imgSquareAdapterList);
            txtToolsAdapterList = view.findViewById(R.id.txtSquareAdapterList);
            lytItemSquare.setVisibility(View.VISIBLE);
            txtToolsAdapterList.setTypeface(G.iranSansXMedium);
        }

        public void fill(ArrayAdapter<ModelList> adapter, final ModelList item, int position) {
            final int toolsID = item.getList_id();
            // list_url must name a drawable of this package; getIdentifier finds it by name, so a
            // list_url of "abc" resolves to R.drawable.abc.
            int imageResID = G.context.getResources().getIdentifier(item.getList_url(), "drawable", G.context.getPackageName());
            Picasso.with(G.currentActivity).load(imageResID).into(imgToolsAdapterList);

            txtToolsAdapterList.setText(item.getList_name());

            lytItemSquare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any id other than 0 does nothing on a tap, so each new tool needs its own
                    // case here.
                    switch (toolsID) {
                        case 0:
                            Intent intent = new Intent(G.currentActivity, ActivityCalculatePerimeter.class);
                            G.currentActivity.startActivity(intent);
                            // Dismissed after the new screen is started, so the tools dialog is
                            // closed when the user comes back to the book list.
                            ActivityBookList.dialogTools.dismiss();
                            break;
                    }
                }
            });
        }
    }
}
