/*
 * Shows chapters in a grid backed by the shared static chapters list. Before the grid is attached,
 * it runs a chapter query against one of two database classes, chosen by G.old_active.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ir.evtenix.app.webarts.hamrahpay.haftom.AdapterChapter;
import ir.evtenix.app.webarts.hamrahpay.haftom.DatabaseAccess;
import ir.evtenix.app.webarts.hamrahpay.haftom.DatabaseAccessOld;
import ir.evtenix.app.webarts.hamrahpay.haftom.G;
import ir.evtenix.app.webarts.hamrahpay.haftom.ModelChapter;
import ir.evtenix.app.webarts.hamrahpay.haftom.R;

import java.util.ArrayList;

public class Gambegam extends Fragment {

    DatabaseAccess databaseAccess  ;
    DatabaseAccessOld databaseAccessOld ;

    ArrayAdapter<ModelChapter> listViewAdapter ;
    /**
     * Static, so its contents outlive the fragment and are shared with any code that reads
     * Gambegam.chapters; the adapter is built over this same list object.
     */
    public static ArrayList<ModelChapter> chapters = new ArrayList<ModelChapter>() ;
    GridView grdChapter ;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gambegam, container, false);

        grdChapter = view.findViewById(R.id.grdChapter);
        // The adapter is created before the query and attached after it, and nothing is taken from
        // getChapter here. The grid therefore shows whatever the chapters list holds when
        // setAdapter runs.
        listViewAdapter = new AdapterChapter(chapters) ;
        // Each branch opens its database only around the single query and closes it straight
        // after.
        if (G.old_active)
        {
            databaseAccessOld = DatabaseAccessOld.getInstance(G.context);
            databaseAccessOld.open();
            databaseAccessOld.getChapter();
            databaseAccessOld.close();
        }
        else {
            databaseAccess = DatabaseAccess.getInstance(G.context);
            databaseAccess.open();
            databaseAccess.getChapter();
            databaseAccess.close();
        }
        grdChapter.setAdapter(listViewAdapter);

        return view;
    }
}
