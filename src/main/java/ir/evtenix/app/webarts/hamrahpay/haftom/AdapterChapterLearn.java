/*
 * Lists chapters for the learning section, reusing the adapter_chapter row layout that
 * AdapterChapter also uses. getView recycles rows through a ViewHolder kept in the view tag, and
 * fill binds the nickname, the name and a button image. Tapping a row starts ActivityList for that
 * chapter with TYPE set to LEARN, instead of opening a dialog, and touches no shared state on G.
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

public class AdapterChapterLearn extends ArrayAdapter<ModelChapter> {
    public AdapterChapterLearn(ArrayList<ModelChapter> list) {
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
        TextView txtChapterNickname, txtChapterName;
        ViewGroup lytChapterList;
        ImageView imgBtnD;

        public ViewHolder(View view) {
            lytChapterList = view.findViewById(R.id.lytChapterList);
            txtChapterNickname = view.findViewById(R.id.txtChapterNickname);
            txtChapterName = view.findViewById(R.id.txtChapterName);
            // imgBtnD comes from the shared layout; this adapter uses it for the button image and
            // does not look up the other views AdapterChapter uses.
            imgBtnD = view.findViewById(R.id.imgBtnD);
            txtChapterNickname.setTypeface(G.iranSansXMedium);
            txtChapterName.setTypeface(G.iranSansXMedium);
        }

        public void fill(ArrayAdapter<ModelChapter> adapter, final ModelChapter item, int position) {
            txtChapterNickname.setText(item.getChapter_nickname());
            txtChapterName.setText(item.getChapter_name());
            // The id is copied into a final local so the listener keeps the value bound at fill
            // time, even after the row is recycled.
            final int chapter_id = item.getChapter_id();
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(G.currentActivity, ActivityList.class);
                    // CHAPTER_ID is sent as an int extra and TYPE as a string, so the receiving
                    // screen has to read them with those types.
                    intent.putExtra("CHAPTER_ID", chapter_id);
                    intent.putExtra("TYPE", "LEARN");
                    G.currentActivity.startActivity(intent);
                }
            };
            lytChapterList.setOnClickListener(onClickListener);
            // The image is loaded again on every bind, so a recycled row always shows the same
            // drawable.
            Picasso.with(G.currentActivity).load(R.drawable.btn_blue).into(imgBtnD);
        }
    }
}
