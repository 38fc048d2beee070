/*
 * Binds ModelAsk items into rows of a list of questions, reusing inflated rows through a
 * ViewHolder kept in each row's tag. A holder finds its views and sets their fonts once. fill then
 * rebinds the text, attachment image, reply count and reply click for the current item. Tapping
 * the reply label opens ActivityListReplay for that question and its author.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AdapterAsksList extends ArrayAdapter<ModelAsk> {

    public AdapterAsksList(ArrayList<ModelAsk> forums) {
        // Built on the application-wide G.context rather than an activity, with the same layout
        // that getView inflates through G.inflater.
        super(G.context, R.layout.adapter_list, forums);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelAsk item = getItem(position);
        ViewHolder viewHolder;
        // A row is inflated only when there is nothing to recycle; otherwise the holder stored in
        // the tag is reused, which skips the view lookups and font setup.
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_list, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.fill(this, item, position);

        return convertView;
    }

    private static class ViewHolder {
        ViewGroup lytAsksList, lytDetailAsk;
        TextView txtAskTitle, txtAskTime, txtAskName, txtDecAsk, txtAskReplay, txtReplayCount;
        ImageView imgIconListAvatar, imgFileAsk;
        PhotoViewAttacher mAttacher;

        public ViewHolder(View itemView) {
            lytAsksList = itemView.findViewById(R.id.lytAsksList);
            lytDetailAsk = itemView.findViewById(R.id.lytDetailAsk);
            lytAsksList.setVisibility(View.VISIBLE);
            txtAskTitle = itemView.findViewById(R.id.txtAskTitle);
            txtAskTime = itemView.findViewById(R.id.txtAskTime);
            txtAskName = itemView.findViewById(R.id.txtAskName);
            txtDecAsk = itemView.findViewById(R.id.txtDecAsk);
            txtAskReplay = itemView.findViewById(R.id.txtAskReplay);
            txtReplayCount = itemView.findViewById(R.id.txtReplayCount);
            txtAskTitle.setTypeface(G.iranSansXMedium);
            txtAskTime.setTypeface(G.iranSansXRegular);
            txtAskName.setTypeface(G.iranSansXRegular);
            txtDecAsk.setTypeface(G.iranSansXRegular);
            txtAskReplay.setTypeface(G.iranSansXRegular);
            txtReplayCount.setTypeface(G.iranSansXRegular);
            imgIconListAvatar = itemView.findViewById(R.id.imgIconListAvatar);
            imgFileAsk = itemView.findViewById(R.id.imgFileAsk);
            // One attacher per holder adds pinch zoom to the attachment view for every item later
            // bound to this row.
            mAttacher = new PhotoViewAttacher(imgFileAsk);
        }

        public void fill(ArrayAdapter<ModelAsk> list, ModelAsk item, int position) {
            String pathFileAsk = item.getLink_media();
            String author = item.getAuthor() ;
            int ask_id = item.getId() ;

            // Images load through G.currentActivity, so onResume in the current screen must have
            // set it before the list binds.
            Picasso.with(G.currentActivity).load(R.drawable.avatar).into(imgIconListAvatar);

            // A null or empty link counts as no attachment.
            if (pathFileAsk != null && !pathFileAsk.isEmpty()) {
                Picasso.with(G.currentActivity).load(pathFileAsk)
                        .placeholder(R.drawable.internet)
                        .error(R.drawable.internet)
                        .rotate(-90)
                        .into(imgFileAsk);
                imgFileAsk.setVisibility(View.VISIBLE);
            } else {
                // Loading the placeholder even into the hidden view replaces the previous item's
                // picture on a recycled row, and Picasso cancels any download still pending for
                // this ImageView.
                Picasso.with(G.currentActivity).load(R.drawable.internet)
                        .placeholder(R.drawable.internet)
                        .error(R.drawable.internet)
                        .into(imgFileAsk);
                imgFileAsk.setVisibility(View.GONE);
            }
            txtAskTitle.setText(item.getTitle());
            txtAskTime.setText(item.getTime());
            txtAskName.setText(item.getAuthor());
            txtDecAsk.setText(item.getContent());
            // Shown only for an item with content, also on a recycled row.
            if (!item.getContent().isEmpty())
                txtDecAsk.setVisibility(View.VISIBLE);
            else
                txtDecAsk.setVisibility(View.GONE);
            // A value of 0 shows the reply block; any other value hides it. For the count, 0 shows
            // a fixed no-reply label and 3 shows "3" followed by the reply word.
            if (item.getIsInAskView() == 0) {
                lytDetailAsk.setVisibility(View.VISIBLE);
                if (item.getReplay_count() == 0)
                    txtReplayCount.setText("بدون پاسخ");
                else
                    txtReplayCount.setText(item.getReplay_count() + " پاسخ ");

                // The listener captures this item's id and author, and it is reassigned on every
                // bind of this branch so that a recycled row opens the question it now shows.
                final View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent goActivity = new Intent(G.currentActivity, ActivityListReplay.class);
                        // The question id travels as a String extra under "ASK", and the author
                        // under "ASKOWNER".
                        goActivity.putExtra("ASK", ask_id + "");
                        goActivity.putExtra("ASKOWNER", author);
                        G.currentActivity.startActivity(goActivity);
                    }
                };
                txtAskReplay.setOnClickListener(onClickListener);
            } else {
                lytDetailAsk.setVisibility(View.GONE);
            }
        }
    }
}
