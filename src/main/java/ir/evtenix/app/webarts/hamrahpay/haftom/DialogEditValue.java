/*
 * Lets the user edit the text of one curriculum entry. The constructor stores the row id and the
 * current value. onCreate inflates the layout, applies the shared font and prefills the field.
 * onClick either saves or closes: saving opens the shared DatabaseAccess instance, writes with
 * editCurriculum, closes it, dismisses the dialog and then calls ActivityEditCurr.onCreatedView().
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class DialogEditValue extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    TextView txtTitleDialogTools;
    EditText edtNewValue;
    Button btnSend;
    ImageView imgCloseDialog;

    /**
     * Row key passed to editCurriculum on save, while OldValue is used only to prefill the input
     * field.
     */
    public int CurrID;
    public String OldValue;

    public DialogEditValue(Activity a, int _CurrID, String _OldValue) {
        super(a);
        this.c = a;
        this.CurrID = _CurrID;
        this.OldValue = _OldValue;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_text_box);

        txtTitleDialogTools = findViewById(R.id.txtTitleDialogTools);
        edtNewValue = findViewById(R.id.edtNewValue);
        btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        imgCloseDialog = findViewById(R.id.imgCloseDialog);
        imgCloseDialog.setOnClickListener(this);

        //custom font
        btnSend.setTypeface(G.iranSansXMedium);
        txtTitleDialogTools.setTypeface(G.iranSansXMedium);
        edtNewValue.setTypeface(G.iranSansXMedium);

        // The field is prefilled only when OldValue is neither empty nor equal to the placeholder
        // string; in both of those cases the field stays blank.
        if (OldValue.isEmpty() || OldValue.equals("خالی")) {
        } else
            edtNewValue.setText(OldValue);
        txtTitleDialogTools.setText("این زنگ چه درسی داری ؟");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnSend:

                // Accepts three or more characters. For example, "ab" (length 2) shows the warning
                // toast and keeps the dialog open, while "abc" (length 3) is saved.
                if (edtNewValue.getText().length() > 2) {
                    Toast.makeText(G.currentActivity, "با موفقیت ثبت شد", Toast.LENGTH_SHORT).show();
                    //save data here...
                    DatabaseAccess databaseAccess = DatabaseAccess.getInstance(G.context);
                    // The database is opened just for this single write and closed right after it,
                    // so no connection stays open once the dialog is gone.
                    databaseAccess.open();

                    databaseAccess.editCurriculum(CurrID, edtNewValue.getText().toString());
                    databaseAccess.close();


                    dismiss();
                    // Runs only after close() and dismiss(), so the static method sees the row
                    // already updated.
                    ActivityEditCurr.onCreatedView();

                } else {
                    Toast.makeText(G.currentActivity, "اسم زنگت رو کامل وارد کن", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgCloseDialog:
                dismiss();
                break;
            default:
                break;
        }
    }
}
