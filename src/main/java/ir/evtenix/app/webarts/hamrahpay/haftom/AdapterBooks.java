/*
 * Fills each row of a book list with a cover, a title and an optional ad label, and makes the row
 * clickable. getView reuses inflated rows through a ViewHolder kept in the view tag, and
 * ViewHolder.fill rebinds every widget from the ModelBooks at that position. A book_id of 0 marks
 * a placeholder row, while other rows are either bundled books, whose cover comes from the app
 * assets, or ad entries carrying a URL. Tapping a bundled book writes its id into shared state on
 * G before ActivityChapterList starts.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class AdapterBooks extends ArrayAdapter<ModelBooks> {
    public AdapterBooks(ArrayList<ModelBooks> list) {
        super(G.context, R.layout.adapter_book, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ModelBooks item = getItem(position);
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so one is inflated and its holder is
        // stored as the tag; a recycled row already carries its holder, which saves repeating the
        // findViewById lookups.
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_book, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.fill(this, item, position);
        return convertView;
    }

    private static class ViewHolder {
        ImageView imgBookImage;
        TextView txtBookName, txtAdShow;
        ViewGroup lytBookList;

        public ViewHolder(View view) {
            lytBookList = view.findViewById(R.id.lytBookList);
            imgBookImage = view.findViewById(R.id.imgBookImage);
            txtBookName = view.findViewById(R.id.txtBookName);
            txtAdShow = view.findViewById(R.id.txtAdShow);
            // Fonts are set once per inflated row because they do not depend on the bound item.
            txtBookName.setTypeface(G.iranSansXMedium);
            txtAdShow.setTypeface(G.iran);

        }

        /**
         * Binds one book to a recycled row. Visibility, image, background and click listener are
         * set on every branch.
         */
        public void fill(final ArrayAdapter<ModelBooks> adapter, final ModelBooks item, int position) {
            txtBookName.setText(item.getBook_name());
            // These values are copied into final locals so the click listener built below can
            // still read them after fill returns; each rebind replaces the listener with one
            // holding the new values.
            final int book_id = item.getBook_id();
            final String book_name = item.getBook_name();
            final String book_image = item.getBook_image();
            final String imageFilePath;
            final int temp_ad;
            if (book_id != 0) {
                lytBookList.setBackground(ContextCompat.getDrawable(G.context, R.drawable.bg_card));
                // The rounded-corner transformation is applied to both asset and remote covers, so
                // bundled books and ads look the same.
                Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(3).oval(false).build();
                // An empty URL means a bundled book; otherwise the item is an external ad link
                if ("".equals(item.getBook_Url())) {

                    imageFilePath =  "file:///android_asset/imagebook/" + book_image;

                    Picasso.with(G.currentActivity).load(imageFilePath).transform(transformation).into(imgBookImage);
                    txtAdShow.setVisibility(View.GONE);
                    // temp_ad records which branch ran, so that the click listener knows whether
                    // to open a URL or the chapter list.
                    temp_ad=0;
                } else {

                    txtAdShow.setVisibility(View.VISIBLE);
                    Picasso.with(G.currentActivity).load(book_image).transform(transformation).into(imgBookImage);
                    temp_ad=1;
                    // imageFilePath is final and captured by the listener, so it has to be
                    // assigned on this branch too; ad rows never pass it on.
                    imageFilePath = null;
                }

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ad rows hand the item's URL to whatever app handles ACTION_VIEW, such as
                        // a browser.
                        if (temp_ad==1){
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String url = item.getBook_Url();
                            intent.setData(Uri.parse(url));
                            G.currentActivity.startActivity(intent);
                        }else {
                            // The id is written both to the field and through the setter before
                            // the chapter screen starts.
                            G.book_id = book_id;
                            G.setBook_id(book_id);
                            Intent intent = new Intent(G.currentActivity, ActivityChapterList.class);
                            intent.putExtra("BOOK_ADDRESS", imageFilePath);
                            intent.putExtra("BOOK_NAME", book_name);
                            G.currentActivity.startActivity(intent);
                        }
                    }
                };
                lytBookList.setOnClickListener(onClickListener);
            } else {
                // The placeholder has no click handler and its own background.
                lytBookList.setOnClickListener(null);
                Picasso.with(G.currentActivity).load(R.drawable.sample_book_w).into(imgBookImage);
                txtAdShow.setVisibility(View.GONE);
                lytBookList.setBackground(ContextCompat.getDrawable(G.context, R.drawable.radius_white));
            }
        }
    }
}
