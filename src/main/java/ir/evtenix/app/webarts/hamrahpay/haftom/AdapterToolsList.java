package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.widget.ArrayAdapter;

import java.util.ArrayList;

// Shell: filled by issue 3.
public class AdapterToolsList extends ArrayAdapter<ModelList> {
    public AdapterToolsList(ArrayList<ModelList> list) {
        super(G.context, android.R.layout.simple_list_item_1, list);
    }
}
