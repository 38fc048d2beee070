/*
 * Shows a read-only weekly timetable in a dialog with no title bar and right-to-left layout: six
 * days of six bells each, 36 text views filled from the model list ActivityEditCurr.curriculum.
 * onCreate inflates the layout, wires the edit button and then calls setView. setView first runs a
 * curriculum query through DatabaseAccess, then walks the list and routes each entry to one view
 * by its numeric id. Each filled view gets its color from changeColorDefultValue, which dims slots
 * whose name matches a fixed placeholder. The edit button closes the dialog before handing control
 * to G.goEditCurr.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class DialogCurriculum extends Dialog implements View.OnClickListener {
    /**
     * Owning activity, the same one handed to the Dialog super constructor; it is public, so code
     * outside the class can read it.
     */
    public Activity c;
    /**
     * Edit button, looked up in onCreate; it is null until onCreate has run.
     */
    public Button btnEditCurr;


    /**
     * Builds the dialog on G.currentActivity, so that static must point to a live activity when
     * this constructor runs.
     */
    public DialogCurriculum() {
        this(G.currentActivity);
    }

    /**
     * Stores c both in the Dialog base and in the public field. No view work happens here, because
     * the layout is only inflated in onCreate.
     */
    public DialogCurriculum(Activity c) {
        super(c);
        this.c = c;

    }

    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added; moving it below would throw.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_curriculum);
        // Sets the whole window to right-to-left, so the layout's rows and columns are mirrored
        // whatever the device locale is.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        btnEditCurr = findViewById(R.id.btnEditCrru);
        // Dismisses before calling G.goEditCurr, so this dialog is already closing when control
        // moves on.
        btnEditCurr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                G.goEditCurr();
            }
        });


        // Must follow setContentView, because every findViewById in setView needs the inflated
        // layout; called earlier, it would get null views.
        setView();

    }

    /**
     * Fills the grid once per onCreate. Views are looked up on each call and not kept, so a
     * refresh needs another call from inside the dialog.
     */
    private void setView() {
        // open, getAllCurriculum and close run in that order on the shared DatabaseAccess
        // instance. The query's return value is not used here; the loop below reads only
        // ActivityEditCurr.curriculum.
        DatabaseAccess databaseAccess = DatabaseAccess.getInstance(G.context);
        databaseAccess.open();
        databaseAccess.getAllCurriculum();
        databaseAccess.close();


        // These six locals per day are only handles for the switch below; the lookup order has no
        // effect.
        TextView txtBell1Day5Value = findViewById(R.id.txtBell1Day5Value);
        TextView txtBell2Day5Value = findViewById(R.id.txtBell2Day5Value);
        TextView txtBell3Day5Value = findViewById(R.id.txtBell3Day5Value);
        TextView txtBell4Day5Value = findViewById(R.id.txtBell4Day5Value);
        TextView txtBell5Day5Value = findViewById(R.id.txtBell5Day5Value);
        TextView txtBell6Day5Value = findViewById(R.id.txtBell6Day5Value);

        TextView txtBell1Day4Value = findViewById(R.id.txtBell1Day4Value);
        TextView txtBell2Day4Value = findViewById(R.id.txtBell2Day4Value);
        TextView txtBell3Day4Value = findViewById(R.id.txtBell3Day4Value);
        TextView txtBell4Day4Value = findViewById(R.id.txtBell4Day4Value);
        TextView txtBell5Day4Value = findViewById(R.id.txtBell5Day4Value);
        TextView txtBell6Day4Value = findViewById(R.id.txtBell6Day4Value);

        TextView txtBell1Day3Value = findViewById(R.id.txtBell1Day3Value);
        TextView txtBell2Day3Value = findViewById(R.id.txtBell2Day3Value);
        TextView txtBell3Day3Value = findViewById(R.id.txtBell3Day3Value);
        TextView txtBell4Day3Value = findViewById(R.id.txtBell4Day3Value);
        TextView txtBell5Day3Value = findViewById(R.id.txtBell5Day3Value);
        TextView txtBell6Day3Value = findViewById(R.id.txtBell6Day3Value);

        TextView txtBell1Day2Value = findViewById(R.id.txtBell1Day2Value);
        TextView txtBell2Day2Value = findViewById(R.id.txtBell2Day2Value);
        TextView txtBell3Day2Value = findViewById(R.id.txtBell3Day2Value);
        TextView txtBell4Day2Value = findViewById(R.id.txtBell4Day2Value);
        TextView txtBell5Day2Value = findViewById(R.id.txtBell5Day2Value);
        TextView txtBell6Day2Value = findViewById(R.id.txtBell6Day2Value);

        TextView txtBell1Day1Value = findViewById(R.id.txtBell1Day1Value);
        TextView txtBell2Day1Value = findViewById(R.id.txtBell2Day1Value);
        TextView txtBell3Day1Value = findViewById(R.id.txtBell3Day1Value);
        TextView txtBell4Day1Value = findViewById(R.id.txtBell4Day1Value);
        TextView txtBell5Day1Value = findViewById(R.id.txtBell5Day1Value);
        TextView txtBell6Day1Value = findViewById(R.id.txtBell6Day1Value);

        TextView txtBell1Day0Value = findViewById(R.id.txtBell1Day0Value);
        TextView txtBell2Day0Value = findViewById(R.id.txtBell2Day0Value);
        TextView txtBell3Day0Value = findViewById(R.id.txtBell3Day0Value);
        TextView txtBell4Day0Value = findViewById(R.id.txtBell4Day0Value);
        TextView txtBell5Day0Value = findViewById(R.id.txtBell5Day0Value);
        TextView txtBell6Day0Value = findViewById(R.id.txtBell6Day0Value);

        // Ids map to cells as id = 7 * day + bell + 1, with bell 1..6 and day 0..5. For example,
        // id 26 = 7*3 + 4 + 1 goes to bell 4 of day 3. Ids of the form 7 * day + 1 (1, 8, 15, 22,
        // 29, 36), and any id above 42, have no case and are skipped, so those cells keep the
        // layout's text. If two entries share an id, the later one in the list wins.
        for (ModelCurriculum model_curr : ActivityEditCurr.curriculum) {

            // Each case sets the text and then the color from the same name. Keep both steps
            // paired, or a slot would keep a color that no longer matches its text.
            switch (model_curr.get_id()) {
                case 2:
                    txtBell1Day0Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell1Day0Value);
                    break;

                case 3:
                    txtBell2Day0Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell2Day0Value);
                    break;

                case 4:
                    txtBell3Day0Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell3Day0Value);
                    break;

                case 5:
                    txtBell4Day0Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell4Day0Value);
                    break;

                case 6:
                    txtBell5Day0Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell5Day0Value);
                    break;

                case 7:
                    txtBell6Day0Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell6Day0Value);
                    break;


                // Day 1 block: ids 9 to 14, with id 8 skipped after day 0's 2 to 7.
                case 9:
                    txtBell1Day1Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell1Day1Value);
                    break;

                case 10:
                    txtBell2Day1Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell2Day1Value);
                    break;

                case 11:
                    txtBell3Day1Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell3Day1Value);
                    break;

                case 12:
                    txtBell4Day1Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell4Day1Value);
                    break;

                case 13:
                    txtBell5Day1Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell5Day1Value);
                    break;

                case 14:
                    txtBell6Day1Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell6Day1Value);
                    break;


                // Day 2 block: ids 16 to 21.
                case 16:
                    txtBell1Day2Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell1Day2Value);
                    break;

                case 17:
                    txtBell2Day2Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell2Day2Value);
                    break;

                case 18:
                    txtBell3Day2Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell3Day2Value);
                    break;

                case 19:
                    txtBell4Day2Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell4Day2Value);
                    break;

                case 20:
                    txtBell5Day2Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell5Day2Value);
                    break;

                case 21:
                    txtBell6Day2Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell6Day2Value);
                    break;


                // Day 3 block: ids 23 to 28.
                case 23:
                    txtBell1Day3Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell1Day3Value);
                    break;

                case 24:
                    txtBell2Day3Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell2Day3Value);
                    break;

                case 25:
                    txtBell3Day3Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell3Day3Value);
                    break;

                case 26:
                    txtBell4Day3Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell4Day3Value);
                    break;

                case 27:
                    txtBell5Day3Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell5Day3Value);
                    break;

                case 28:
                    txtBell6Day3Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell6Day3Value);
                    break;


                // Day 4 block: ids 30 to 35.
                case 30:
                    txtBell1Day4Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell1Day4Value);
                    break;

                case 31:
                    txtBell2Day4Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell2Day4Value);
                    break;

                case 32:
                    txtBell3Day4Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell3Day4Value);
                    break;

                case 33:
                    txtBell4Day4Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell4Day4Value);
                    break;

                case 34:
                    txtBell5Day4Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell5Day4Value);
                    break;

                case 35:
                    txtBell6Day4Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell6Day4Value);
                    break;


                // Day 5 block: ids 37 to 42, the highest id handled.
                case 37:
                    txtBell1Day5Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell1Day5Value);
                    break;

                case 38:
                    txtBell2Day5Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell2Day5Value);
                    break;

                case 39:
                    txtBell3Day5Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell3Day5Value);
                    break;

                case 40:
                    txtBell4Day5Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell4Day5Value);
                    break;

                case 41:
                    txtBell5Day5Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell5Day5Value);
                    break;

                case 42:
                    txtBell6Day5Value.setText(model_curr.getName());
                    changeColorDefultValue(model_curr.getName(), txtBell6Day5Value);
                    break;


            }

        }


    }

    @TargetApi(Build.VERSION_CODES.M)
    private void changeColorDefultValue(String model_curr, TextView view) {
        if (model_curr.equals("خالی")) {
            view.setTextColor(getContext().getResources().getColor(R.color.colorTitleMainCurrDisable, getContext().getTheme()));
        } else {
            view.setTextColor(getContext().getResources().getColor(R.color.colorTitleMainCurr, getContext().getTheme()));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();


    }
}
