/*
 * Binds ModelList rows of adapter_list in one of two modes, fixed when the adapter is built, which
 * pick both the row icon and what a tap does. getView reuses rows through a ViewHolder in the view
 * tag, and fill rebinds the icon, the name and the click listener each time. A PDF tap looks for a
 * saved copy in two places before downloading, through G.goDownload on Android 11 and later or a
 * DialogDownload below it. A video tap builds a PlayActivity intent carrying the URL and passes it
 * to AdapterPracticeList.openWithDemo with isPractice 0.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of a PDF (sample questions, pamphlets) or, for video rows, of an Aparat video. A PDF opens
 * from where an earlier download left it, else is downloaded first; a video opens the player,
 * spending the demo counter of a non-buyer as the solutions do.
 */
public class AdapterQuestion extends ArrayAdapter<ModelList> {
    /**
     * The mode flag; the one-argument constructor leaves it false, which is the PDF mode.
     */
    boolean video;

    public AdapterQuestion(ArrayList<ModelList> list) {
        this(list, false);
    }

    public AdapterQuestion(ArrayList<ModelList> list, boolean video) {
        super(G.context, R.layout.adapter_list, list);
        this.video = video;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ModelList item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // ViewHolder is a static class, so the mode travels with each fill call instead of being
        // read from the adapter.
        holder.fill(item, video);
        return convertView;
    }

    private static class ViewHolder {
        TextView txtSquareAdapterList;
        ImageView imgSquareAdapterList;
        ViewGroup lytItemSquare;

        public ViewHolder(View view) {
            lytItemSquare = view.findViewById(R.id.lytItemSquare);
            imgSquareAdapterList = view.findViewById(R.id.imgSquareAdapterList);
            txtSquareAdapterList = view.findViewById(R.id.txtSquareAdapterList);
            lytItemSquare.setVisibility(View.VISIBLE);
            txtSquareAdapterList.setTypeface(G.iranSansXMedium);
        }

        public void fill(final ModelList item, final boolean video) {
            Picasso.with(G.currentActivity).load(video ? R.drawable.icon_02_min : R.drawable.icon_03_min).into(imgSquareAdapterList);
            txtSquareAdapterList.setText(item.getList_name());
            lytItemSquare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (video)
                        playVideo(item);
                    else
                        openPdf(item);
                }
            });
        }

        /**
         * The file is named after the row, spaces made underscores, as DialogDownload and
         * ActivityDownload save it: in G.DB_QUESTION, or from Android 11 in the Download folder.
         */
        private void openPdf(ModelList item) {
            // Only spaces are replaced; for example "Sample 1" is looked up as Sample_1.pdf, and
            // any other character stays as it is.
            String name = item.getList_name().replace(' ', '_');
            File file = new File(G.DB_QUESTION + "/" + name + ".pdf");
            File file2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download/" + name + ".pdf");
            // The copy in G.DB_QUESTION wins when both exist; the Download folder is only checked
            // second.
            if (file.exists()) {
                G.goPDF(file.getPath());
            } else if (file2.exists()) {
                G.goPDF(file2.getPath());
            } else if (G.isNetworkAvailableWithToast(G.currentActivity)) {
                // Greater than Q means API 30, Android 11, or later.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    G.goDownload(item.getList_url(), item.getList_name(), "question");
                } else {
                    DialogDownload download_dialog = new DialogDownload(G.currentActivity, item.getList_url(), item.getList_name(), "question");
                    // Not cancelable, so a tap outside or the back key does not close the download
                    // dialog.
                    download_dialog.setCancelable(false);
                    download_dialog.show();
                    // Sized after show() to 90% of the screen width and 30% of its height; a
                    // 1080x2400 screen gives 972x720 pixels.
                    int width = (int) (G.context.getResources().getDisplayMetrics().widthPixels * 0.9);
                    int height = (int) (G.context.getResources().getDisplayMetrics().heightPixels * 0.3);
                    download_dialog.getWindow().setLayout(width, height);
                }
            }
        }

        private void playVideo(ModelList item) {
            Intent intent = new Intent(G.currentActivity, PlayActivity.class);
            intent.putExtra("URL", item.getList_url());
            // isPractice 0 marks this as a video, not a practice, for the DialogBuy shown once the
            // demo counter is used up.
            AdapterPracticeList.openWithDemo(intent, 0);
        }
    }
}
