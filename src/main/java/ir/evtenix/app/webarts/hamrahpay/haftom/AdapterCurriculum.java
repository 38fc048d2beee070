/*
 * Lists school timetable entries, each showing a subject name, a bell label and an edit button.
 * getView reuses rows through a ViewHolder kept in the view tag, and fill maps the bell number to
 * a label and wires the edit button. Tapping edit builds a DialogEditValue for that entry's id and
 * name, shows it, and resizes its window to 90 percent of the screen in each direction.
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

public class AdapterCurriculum extends ArrayAdapter<ModelCurriculum> {
    /**
     * Static, so it holds only the last edit dialog opened from any instance; each click replaces
     * it.
     */
    static DialogEditValue Dialog_EditValue;

    public AdapterCurriculum(ArrayList<ModelCurriculum> list) {
        super(G.context, R.layout.adapter_curriculum, list);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ModelCurriculum item = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_curriculum, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.fill(this, item, position);
        return convertView;
    }

    private static class ViewHolder {
        TextView txtCurriculumName, txtBellNumber, btnEditBell;
        ImageView imgBell;

        public ViewHolder(View view) {
            txtCurriculumName = view.findViewById(R.id.txtCurriculumName);
            txtBellNumber = view.findViewById(R.id.txtBellNumber);
            btnEditBell = view.findViewById(R.id.btnEditBell);
            imgBell = view.findViewById(R.id.imgBell);
            txtCurriculumName.setTypeface(G.iranSansXMedium);
            txtBellNumber.setTypeface(G.iranSansXMedium);
            btnEditBell.setTypeface(G.iranSansXMedium);
        }

        public void fill(ArrayAdapter<ModelCurriculum> adapter, final ModelCurriculum item, int position) {
            // The bell icon is a fixed drawable, loaded again on every bind.
            Picasso.with(G.currentActivity).load(R.drawable.n_bell).into(imgBell);
            // currID is final so the edit listener below can pass it to the dialog once the row
            // has been rebound.
            final int currID = item.get_id();
            int bell = item.getBell();
            txtCurriculumName.setText(item.getName());
            // Bell numbers 1 to 6 each select their own ordinal label.
            switch (bell) {
                case 1:
                    txtBellNumber.setText("زنگ اول");
                    break;
                case 2:
                    txtBellNumber.setText("زنگ دوم");
                    break;
                case 3:
                    txtBellNumber.setText("زنگ سوم");
                    break;
                case 4:
                    txtBellNumber.setText("زنگ چهارم");
                    break;
                case 5:
                    txtBellNumber.setText("زنگ پنجم");
                    break;
                case 6:
                    txtBellNumber.setText("زنگ ششم");
                    break;
            }


            View.OnClickListener onEditClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives the entry's id and current name, so it knows which
                    // record to edit.
                    Dialog_EditValue = new DialogEditValue(G.currentActivity, currID, item.getName());
                    Dialog_EditValue.show();
                    // For example, a 720 by 1280 screen gives a 648 by 1152 dialog; the width
                    // factor here is 0.9, while AdapterChapter uses 0.95.
                    int width = (int) ((G.context.getResources().getDisplayMetrics().widthPixels) * 0.9);
                    int height = (int) ((G.context.getResources().getDisplayMetrics().heightPixels) * 0.9);
                    Dialog_EditValue.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Dialog_EditValue.getWindow().setLayout(width, height);
                }
            };
            // Only the edit button is clickable; the rest of the row has no listener.
            btnEditBell.setOnClickListener(onEditClick);

        }
    }
}
