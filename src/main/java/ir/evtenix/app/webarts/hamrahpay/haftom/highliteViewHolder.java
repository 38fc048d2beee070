/*
 * Holds the views of one highlight row so a RecyclerView adapter can bind data without repeating
 * lookups.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class highliteViewHolder extends RecyclerView.ViewHolder {

    TextView txtStoryNamed;

    ImageView imgStory;

    ImageView imgHasStory;

    ViewGroup lytHighliteView;



    /**
     * Each field is looked up once here, and a findViewById miss leaves that field null.
     */
    highliteViewHolder(View view) {
        super(view);

        txtStoryNamed = view.findViewById(R.id.examName);

        imgStory = view.findViewById(R.id.examPic);

        imgHasStory = view.findViewById(R.id.imgHasStory);

        lytHighliteView = view.findViewById(R.id.lytHighliteView);
    }


}
