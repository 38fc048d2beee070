/*
 * Shows a grid of chapter tools, each with an icon and a name, and sends a tap to the matching
 * screen. getView reuses rows through a ViewHolder kept in the view tag. fill picks the icon from
 * the item's list_id, or from a remote URL for page items, then builds a listener that switches on
 * the same id. Most branches start an activity and then dismiss the dialog stored in
 * AdapterChapter.dialogFacilities, so this adapter depends on that dialog having been opened from
 * AdapterChapter.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterFacilitiesList extends ArrayAdapter<ModelList> {
    public AdapterFacilitiesList(ArrayList<ModelList> list) {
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
        holder.fill(this, item, position);
        return convertView;
    }

    private static class ViewHolder {
        TextView txtFacilitieAdapterList, txtMyCounter;
        ImageView imgFacilitieAdapterList;
        ViewGroup lytItemSquare;

        public ViewHolder(View view) {
            lytItemSquare = view.findViewById(R.id.lytItemSquare);
            imgFacilitieAdapterList = view.findViewById(R.id.imgSquareAdapterList);
            txtFacilitieAdapterList = view.findViewById(R.id.txtSquareAdapterList);
            // The square tile block in the shared adapter_list layout is made visible once, when
            // the row is inflated.
            lytItemSquare.setVisibility(View.VISIBLE);
            txtFacilitieAdapterList.setTypeface(G.iranSansXMedium);
            txtMyCounter = view.findViewById(R.id.txtMyCounter);
        }

        public void fill(ArrayAdapter<ModelList> adapter, final ModelList item, int position) {
            // toolsID drives both the icon choice and the click branch, so the two switches have
            // to stay in step.
            final int toolsID = item.getList_id();
            final int list_page = item.getList_page();
            final String list_url = item.getList_url();
            // Any id outside 0 to 6 keeps this default icon; for example, an id of 9 shows ic_old.
            int imageResID = R.drawable.ic_old;

            switch (toolsID) {
                case 0:
                    imageResID = R.drawable.icon_05_min;
                    break;
                case 1:
                    imageResID = R.drawable.icon_06_min;
                    break;
                case 2:
                    imageResID = R.drawable.icon_03_min;
                    break;
                case 3:
                    imageResID = R.drawable.icon_07_min;
                    break;
                case 4:
                    imageResID = R.drawable.icon_02_min;
                    break;
                case 5:
                    imageResID = R.drawable.icon_04_min;
                    break;
                case 6:
                    imageResID = R.drawable.icon_10_min;
                    break;
            }

            // Page items show their remote icon when a URL is given
            if (list_page == 1) {

                // A null, empty or whitespace-only URL falls back to icon_05_min, overriding
                // whatever the id selected.
                if (list_url == null || list_url.trim().isEmpty()) {
                    imageResID = R.drawable.icon_05_min;
                    Picasso.with(G.currentActivity).load(imageResID).into(imgFacilitieAdapterList);
                } else {
                    Picasso.with(G.currentActivity).load(list_url).into(imgFacilitieAdapterList);
                }
            } else {
                Picasso.with(G.currentActivity).load(imageResID).into(imgFacilitieAdapterList);
            }

            txtFacilitieAdapterList.setText(item.getList_name());

            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One intent to ActivityList is prepared for the branches that need it; case 1
                    // builds its own intent to ActivityBookDownload instead.
                    Intent intent = new Intent(G.currentActivity, ActivityList.class);
                    switch (toolsID) {
                        case 0:
                            intent.putExtra("TYPE", "GAMBEGAM_PRACTICE");
                            G.currentActivity.startActivity(intent);
                            AdapterChapter.dialogFacilities.dismiss();
                            break;
                        case 1:
                            Intent downloadIntent = new Intent(G.currentActivity, ActivityBookDownload.class);
                            downloadIntent.putExtra("NAME", item.getList_name());
                            // The id is sent as a string, so 1 becomes "1".
                            downloadIntent.putExtra("ID", toolsID + "");
                            G.currentActivity.startActivity(downloadIntent);
                            AdapterChapter.dialogFacilities.dismiss();
                            break;
                        case 2:
                            // The screen starts and the dialog closes only when this check returns
                            // true; otherwise the dialog stays open.
                            if (G.isNetworkAvailableWithToast(G.currentActivity)) {
                                intent.putExtra("TYPE", "QUESTION");
                                G.currentActivity.startActivity(intent);
                                AdapterChapter.dialogFacilities.dismiss();
                            }
                            break;
                        case 3:
                            if (G.isNetworkAvailableWithToast(G.currentActivity)) {
                                intent.putExtra("TYPE", "PAMPHLET");
                                G.currentActivity.startActivity(intent);
                                AdapterChapter.dialogFacilities.dismiss();
                            }
                            break;
                        case 4:
                            if (G.isNetworkAvailableWithToast(G.currentActivity)) {
                                intent.putExtra("TYPE", "VIDEO");
                                G.currentActivity.startActivity(intent);
                                AdapterChapter.dialogFacilities.dismiss();
                            }
                            break;
                        case 5:
                            // G.ASK_VIEW_ACTIVE gates this tool before the network check is made.
                            if (G.ASK_VIEW_ACTIVE) {
                                if (G.isNetworkAvailableWithToast(G.currentActivity)) {
                                    intent.putExtra("TYPE", "ASK");
                                    G.currentActivity.startActivity(intent);
                                    AdapterChapter.dialogFacilities.dismiss();
                                }
                            } else {
                                Toast.makeText(G.currentActivity, "فعلا امکان مشاهده نیست", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 6:
                            // Id 6 only shows a message and leaves the dialog open.
                            Toast.makeText(G.currentActivity, "این قسمت به زودی فعال می شود", Toast.LENGTH_SHORT).show();
                            break;
                        // Ids not handled above open ActivityList with TYPE ONLINE_CONTENT, the
                        // item's name and its id, so an item with id 9 sends ID "9".
                        default:
                            intent.putExtra("TYPE", "ONLINE_CONTENT");
                            intent.putExtra("NAME", item.getList_name());
                            intent.putExtra("ID", toolsID + "");
                            G.currentActivity.startActivity(intent);
                            AdapterChapter.dialogFacilities.dismiss();
                            break;
                    }
                }

            };


            // The whole tile is the click target, and each bind replaces the listener with one
            // holding this item's values.
            lytItemSquare.setOnClickListener(onClick);

        }
    }


}
