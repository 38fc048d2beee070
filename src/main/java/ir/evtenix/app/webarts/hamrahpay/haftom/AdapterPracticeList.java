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
 * Exercise rows of ActivityList; a tap opens the solution for a buyer, otherwise spends one of
 * the demo counter, and with the counter used up only shows DialogBuy.
 */
public class AdapterPracticeList extends ArrayAdapter<ModelList> {
    public AdapterPracticeList(ArrayList<ModelList> list) {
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
        holder.fill(item);
        return convertView;
    }

    private static class ViewHolder {
        TextView txtSquareAdapterList;
        ImageView imgSquareAdapterList;
        ViewGroup lytItemSquare;

        public ViewHolder(View view) {
            lytItemSquare = view.findViewById(R.id.lytItemSquare);
            imgSquareAdapterList = view.findViewById(R.id.imgSquareAdapterList);
            txtSquareAdapterList = view.findViewById(R.id.txtSquareAdapterList);
            lytItemSquare.setVisibility(View.VISIBLE);
            txtSquareAdapterList.setTypeface(G.iranSansXMedium);
        }

        public void fill(final ModelList item) {
            Picasso.with(G.currentActivity).load(R.drawable.icon_05_min).into(imgSquareAdapterList);
            txtSquareAdapterList.setText(item.getList_name());
            lytItemSquare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.currentActivity, ActivityPracticeShow.class);
                    intent.putExtra("PRACTICE_ID", item.getList_id());
                    openWithDemo(intent, 1);
                }
            });
        }
    }

    /**
     * A buyer opens freely; otherwise one of the demo counter is spent and the views left go with
     * the intent (DialogBuy words only 0 to 5), and with the counter used up only DialogBuy shows.
     */
    static void openWithDemo(Intent intent, int isPractice) {
        // An active earlier year was bought; this year counts as bought by G.y().
        boolean buyer = G.old_active;
        try {
            buyer = buyer || G.y();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!buyer) {
            if (G.xx() > 0) {
                G.xyx();
                if (G.xx() < 6)
                    intent.putExtra("NUMBER_SHOW", G.xx());
            } else {
                DialogBuy dialogBuy = new DialogBuy(G.currentActivity, 0, isPractice);
                dialogBuy.show();
                int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.9);
                dialogBuy.getWindow().setLayout(width, height);
                return;
            }
        }
        G.currentActivity.startActivity(intent);
    }
}
