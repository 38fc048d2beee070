/*
 * Lists chapters and opens a tools dialog for the tapped chapter. getView reuses rows through a
 * ViewHolder kept in the view tag, and fill binds the nickname, the name, a fixed icon and the
 * label. On click, the chapter id and nickname are written to G, a DialogTools is created and
 * shown, and its window is resized to most of the screen. The new dialog is stored in the static
 * dialogFacilities, which AdapterFacilitiesList reads in order to dismiss it.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterChapter extends ArrayAdapter<ModelChapter> {
    /**
     * Static and public, so it holds only the most recently opened dialog, shared across all
     * instances; AdapterFacilitiesList calls dismiss on it after starting a screen.
     */
    public static DialogTools dialogFacilities;

    public AdapterChapter(ArrayList<ModelChapter> list) {
        super(G.context, R.layout.adapter_chapter, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ModelChapter item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_chapter, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.fill(this, item, position);
        return convertView;
    }

    private static class ViewHolder {
        TextView txtChapterNickname, txtChapterName, txtgopage;
        ViewGroup lytChapterList;
        ImageView imgIconChapter;

        public ViewHolder(View view) {
            lytChapterList = view.findViewById(R.id.lytChapterList);
            txtChapterNickname = view.findViewById(R.id.txtChapterNickname);
            txtChapterName = view.findViewById(R.id.txtChapterName);
            // txtgopage gets the same font as the two chapter texts.
            txtgopage = view.findViewById(R.id.txtgopage);
            imgIconChapter = view.findViewById(R.id.imgIconChapter);
            txtChapterName.setTypeface(G.iranSansXMedium);
            txtChapterNickname.setTypeface(G.iranSansXMedium);
            txtgopage.setTypeface(G.iranSansXMedium);
        }

        public void fill(final ArrayAdapter<ModelChapter> adapter, final ModelChapter item, int position) {
            txtChapterNickname.setText(item.getChapter_nickname());
            txtChapterName.setText(item.getChapter_name());
            final int chapter_id = item.getChapter_id();
            // chapterName holds the nickname, not getChapter_name, and that value is what ends up
            // in G.chapter_name.
            final String chapterName = item.getChapter_nickname();
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared G fields are set before the dialog is built, so they already hold
                    // this chapter when it shows.
                    G.chapter_id = chapter_id;
                    G.chapter_name = chapterName;
                    dialogFacilities = new DialogTools(G.currentActivity, 1, item.getChapter_nickname());
                    dialogFacilities.show();
                    // The size is taken from the display, not from the parent view; on a 1080 by
                    // 1920 screen this gives 1026 by 1728 pixels.
                    int width = (int) ((G.context.getResources().getDisplayMetrics().widthPixels) * 0.95);
                    int height = (int) ((G.context.getResources().getDisplayMetrics().heightPixels) * 0.9);
                    // A transparent window background lets the dialog layout's own shape show,
                    // instead of the default dialog frame.
                    dialogFacilities.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialogFacilities.getWindow().setLayout(width, height);
                }
            };
            lytChapterList.setOnClickListener(onClick);
            Picasso.with(G.currentActivity).load(R.drawable.icon_05_min).into(imgIconChapter);
            // The label is the same fixed text on every row.
            txtgopage.setText("مشاهده");
        }
    }
}
