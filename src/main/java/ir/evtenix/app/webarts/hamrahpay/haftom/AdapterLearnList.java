package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

// Shell: filled by issue 5.
public class AdapterLearnList extends ArrayAdapter<ModelList> {
    public AdapterLearnList(ArrayList<ModelList> list) {
        super(G.context, android.R.layout.simple_list_item_1, list);
    }
}
