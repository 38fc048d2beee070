package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

// Shell: filled by issue 7.
public class AdapterProduct extends ArrayAdapter<ModelProduct> {
    public AdapterProduct(ArrayList<ModelProduct> list) {
        super(G.context, android.R.layout.simple_list_item_1, list);
    }
}
