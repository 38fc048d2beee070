/*
 * Shows each ModelProduct as a row with its name, its price followed by the toman label, and an
 * activation button, all in the app font. getView reuses rows through a ViewHolder held in the
 * view tag, and fill rebinds the texts and the button listener on every bind. A button tap passes
 * the product's sku, its type as a string, its id and its price to ActivityOldActive.oldActive,
 * which carries the purchase check on from there.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Lists the earlier years' products; the button of a row starts the purchase check of that year.
 */
public class AdapterProduct extends ArrayAdapter<ModelProduct> {
    public AdapterProduct(ArrayList<ModelProduct> list) {
        super(G.context, R.layout.adapter_product, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ModelProduct item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_product, parent, false);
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
        TextView txtOldProductName, txtOldProductPrice;
        Button btnOldProductActive;

        public ViewHolder(View view) {
            txtOldProductName = view.findViewById(R.id.txtOldProductName);
            txtOldProductPrice = view.findViewById(R.id.txtOldProductPrice);
            btnOldProductActive = view.findViewById(R.id.btnOldProductActive);
            txtOldProductName.setTypeface(G.iranSansXMedium);
            txtOldProductPrice.setTypeface(G.iranSansXMedium);
            btnOldProductActive.setTypeface(G.iranSansXMedium);
        }

        public void fill(ArrayAdapter<ModelProduct> adapter, final ModelProduct item, int position) {
            txtOldProductName.setText(item.getProduct_name());
            // The price is joined as it comes, with no digit grouping; for example a price of
            // 45000 shows as 45000 followed by the label.
            txtOldProductPrice.setText(item.getProduct_price() + " تومان");
            btnOldProductActive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenating with "" turns the type into a string, e.g. type 2 becomes "2".
                    // The listener captures this bind's item, so a recycled button always acts on
                    // the row it now shows.
                    ActivityOldActive.oldActive(item.getProduct_sku(), "" + item.getType(), item.getProduct_id(), item.getProduct_price());
                }
            });
        }
    }
}
