/*
 * Shows comments as rows with an avatar, a number and the text, marking replies with a different
 * background. getView inflates adapter_list, the same layout AdapterFacilitiesList uses, and
 * reuses rows through a ViewHolder kept in the view tag. fill sets the texts and the avatar and
 * then chooses the background from the item's reply level.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterComments extends ArrayAdapter<ModelComment> {
    public AdapterComments(ArrayList<ModelComment> list) {
        super(G.context, R.layout.adapter_list, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ModelComment item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.fill(this, item, position);
        return convertView;
    }

    private static class ViewHolder {
        TextView txtCommentNumber, txtCommentText;
        ViewGroup lytCommentList;
        ImageView imgCommentAvatar;

        public ViewHolder(View view) {
            lytCommentList = view.findViewById(R.id.lytCommentList);
            imgCommentAvatar = view.findViewById(R.id.imgCommentAvatar);
            txtCommentNumber = view.findViewById(R.id.txtCommentNumber);
            txtCommentText = view.findViewById(R.id.txtCommentText);
            // The comment block in the shared layout is made visible once, when the row is
            // inflated; fill never hides it again.
            lytCommentList.setVisibility(View.VISIBLE);
            txtCommentText.setTypeface(G.iranSansXMedium);
            txtCommentNumber.setTypeface(G.iranSansXMedium);
        }

        public void fill(ArrayAdapter<ModelComment> adapter, final ModelComment item, int position) {
            // Any nonzero reply value counts as a reply, so 1, 2 or a negative number all get the
            // same tint.
            int commentLevel = item.getReply();
            txtCommentNumber.setText(item.getComment_number());
            txtCommentText.setText(item.getComment_text());
            // The avatar is a fixed drawable and does not come from the comment data.
            Picasso.with(G.currentActivity).load(R.drawable.avatar).into(imgCommentAvatar);
            // Replies are tinted; a top-level comment gets the row's own background back.
            if (commentLevel != 0) {
                // Both branches set a background, so a recycled row never keeps the tint from a
                // reply it showed before.
                lytCommentList.setBackgroundColor(Color.parseColor("#e0e4f7"));
            } else {
                lytCommentList.setBackground(ContextCompat.getDrawable(G.context, R.drawable.bg_card));
            }
        }
    }
}
