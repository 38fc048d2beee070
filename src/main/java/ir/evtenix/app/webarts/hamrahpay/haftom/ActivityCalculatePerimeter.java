/*
 * A geometry calculator screen: a spinner picks one of fifteen shapes, three buttons pick area,
 * perimeter or volume, and a tap on the calculate layout turns the typed lengths into a result.
 * The two choices live in typePosition (the spinner index) and typeItem (0, 1 or 2), and every
 * change to either goes through RenewPage. RenewPage clears the inputs, shows the matching
 * picture, explanation, formula text and input rows, and hides the mode button that does not apply
 * to the shape. calculated() then reads the first four input boxes in order, applies the formula
 * for the current pair and writes the result, or shows a toast when a value will not parse.
 * initViewZero must run before RenewPage or initViewZeroReset, since both use the views it looks
 * up.
 */
package ir.evtenix.app.webarts.hamrahpay.haftom;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

/**
 * Handles clicks on its three mode buttons itself through onClick; the spinner and the calculate
 * layout use their own anonymous listeners.
 */
public class ActivityCalculatePerimeter extends AppCompatActivity implements View.OnClickListener {

    ViewGroup lytBtnCalculated;
    ImageView imgItem;
    /**
     * txtItemDesFormoula is emptied by initViewZeroReset, while txtItemDes is not and is only
     * overwritten by RenewPage.
     */
    TextView txtItemDes, txtItemDesFormoula;
    /**
     * calculated() reads edtCustom1 to edtCustom4 in that order as the first to fourth operands;
     * edtResult is output only, disabled and set to 0 on every reset.
     */
    EditText edtCustom1, edtCustom2, edtCustom3, edtCustom4, edtCustom5, edtResult;
    TextView txtCustom1, txtCustom2, txtCustom3, txtCustom4, txtCustom5, txtTitleValue;
    /**
     * Each lytCustom row holds a label and its input box; initViewZeroReset hides all of them and
     * initView shows only the ones a formula needs.
     */
    ViewGroup lytCustom1, lytCustom2, lytCustom3, lytCustom4, lytCustom5;
    Spinner perimeterSelect;
    ArrayAdapter<String> adapterPerimeterSelect;
    /**
     * Shape names in spinner order; each name's index is the typePosition that calculated() and
     * RenewPage switch on, so inserting or reordering entries shifts every formula mapping.
     */
    ArrayList<String> arrayPerimeterSelect = new ArrayList<String>();

    /**
     * Spinner index of the chosen shape, 0 to 14.
     */
    int typePosition = 0;
    /**
     * Chosen quantity: 0 area, 1 perimeter, 2 volume, matching btn0, btn1 and btn2 and the titles
     * set in RenewPage; reset to 0 whenever the shape changes.
     */
    int typeItem = 0;

    @Override
    protected void onResume() {
        // Recorded on each resume because the toast in sendError and every Picasso load in
        // RenewPage use G.currentActivity rather than this.
        G.currentActivity = this;
        super.onResume();
    }

    /**
     * btn[i] is looked up from btn_id[i] in onCreate, so the two arrays must keep the same length
     * and order; index i is also the typeItem value its click sets.
     */
    private Button[] btn = new Button[3];
    private int[] btn_id = {R.id.btn0, R.id.btn1, R.id.btn2};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculate_perimeter);
        // Forces right-to-left layout for the whole window, whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // Looks up the input rows, labels and boxes before the spinner and buttons are wired,
        // since RenewPage and initViewZeroReset dereference them.
        initViewZero();

        imgItem = findViewById(R.id.imgItems);
        txtItemDes = findViewById(R.id.txtItemDes);
        perimeterSelect = findViewById(R.id.perimeterSelect);
        // Rows are inflated from spinner_item_my and styled in code so the chosen typeface
        // applies; the adapter wraps arrayPerimeterSelect itself, so the names added below, before
        // setAdapter, appear without a notify call.
        adapterPerimeterSelect = new ArrayAdapter<String>(G.context,
                R.layout.spinner_item_my, arrayPerimeterSelect) {

            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the spinner passes one and inflates a new row only
                // when convertView is null.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.spinner_item_my, parent, false);
                }
                TextView label = convertView.findViewById(R.id.spinnerText);
                label.setText(getItem(position));
                label.setTypeface(G.iranSansXMedium);
                return convertView;
            }

            // Drop-down rows reuse getView so the open list looks like the closed spinner, with
            // the same typeface.
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return getView(position, convertView, parent);
            }

        };

        // Plane figures, indices 0 to 9; RenewPage offers area and perimeter for these.
        arrayPerimeterSelect.add("مربع");
        arrayPerimeterSelect.add("مستطیل");
        arrayPerimeterSelect.add("متوازی الاصلاع");
        arrayPerimeterSelect.add("ذوزنقه");
        arrayPerimeterSelect.add("مثلث");
        arrayPerimeterSelect.add("لوزی");
        arrayPerimeterSelect.add("پنج ضلعی");
        arrayPerimeterSelect.add("هشت ضلعی منظم");
        arrayPerimeterSelect.add("دایره");
        arrayPerimeterSelect.add("بیضی");

        // Solids, indices 10 to 14; RenewPage offers area and volume for these.
        arrayPerimeterSelect.add("مکعب مستطیل");
        arrayPerimeterSelect.add("کره");
        arrayPerimeterSelect.add("استوانه");
        arrayPerimeterSelect.add("هرم");
        arrayPerimeterSelect.add("مخروط");

        // Set after the list is filled, so the spinner first binds with all fifteen names.
        perimeterSelect.setAdapter(adapterPerimeterSelect);
        // Each selection the spinner reports resets the mode to area and rebuilds the page.
        perimeterSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Highlights the area button to match the typeItem reset just below.
                setFocus(btn[0]);

                typePosition = position;
                // Reset because perimeter exists only for indices 0 to 9 and volume only for 10 to
                // 14, so a mode kept from the old shape could name a pair with no formula.
                typeItem = 0;

                RenewPage();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Finds each mode button, paints it in the grey unselected style and routes its clicks to
        // onClick; the spinner listener calls setFocus on btn[0], so btn must be filled before any
        // selection is handled.
        for (int i = 0; i < btn.length; i++) {
            btn[i] = findViewById(btn_id[i]);
            btn[i].setBackgroundColor(Color.rgb(207, 207, 207));
            btn[i].setOnClickListener(this);
        }

        // Starts with area highlighted, matching typeItem's initial 0.
        setFocus(btn[0]);


        lytBtnCalculated = findViewById(R.id.lytBtnCalculated);
        // Tapping the layout recomputes from the current inputs; nothing is calculated while the
        // user types.
        lytBtnCalculated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculated();
            }
        });

    }

    /**
     * Resolves every input row, label and box once; later code uses these fields instead of
     * calling findViewById again.
     */
    private void initViewZero() {
        txtCustom1 = findViewById(R.id.txtCustom1);
        txtCustom2 = findViewById(R.id.txtCustom2);
        txtCustom3 = findViewById(R.id.txtCustom3);
        txtCustom4 = findViewById(R.id.txtCustom4);
        txtCustom5 = findViewById(R.id.txtCustom5);
        txtTitleValue = findViewById(R.id.txtTitleValue);
        txtItemDesFormoula = findViewById(R.id.txtItemDesFormoula);

        lytCustom1 = findViewById(R.id.lytCustom1);
        lytCustom2 = findViewById(R.id.lytCustom2);
        lytCustom3 = findViewById(R.id.lytCustom3);
        lytCustom4 = findViewById(R.id.lytCustom4);
        lytCustom5 = findViewById(R.id.lytCustom5);

        edtCustom1 = findViewById(R.id.edtCustom1);
        edtCustom2 = findViewById(R.id.edtCustom2);
        edtCustom3 = findViewById(R.id.edtCustom3);
        edtCustom4 = findViewById(R.id.edtCustom4);
        edtCustom5 = findViewById(R.id.edtCustom5);
        edtResult = findViewById(R.id.edtResult);
    }

    /**
     * Returns the form to a blank state: labels and inputs emptied, all five rows hidden, the
     * result set to 0. RenewPage calls this first so initView only has to show rows; without it,
     * rows from the previous formula would stay visible with stale values.
     */
    private void initViewZeroReset() {
        txtCustom1.setText("");
        txtCustom2.setText("");
        txtCustom3.setText("");
        txtCustom4.setText("");
        txtCustom5.setText("");
        txtTitleValue.setText("");
        txtItemDesFormoula.setText("");

        lytCustom1.setVisibility(View.GONE);
        lytCustom2.setVisibility(View.GONE);
        lytCustom3.setVisibility(View.GONE);
        lytCustom4.setVisibility(View.GONE);
        lytCustom5.setVisibility(View.GONE);

        edtCustom1.setText("");
        edtCustom2.setText("");
        edtCustom3.setText("");
        edtCustom4.setText("");
        edtCustom5.setText("");
        edtResult.setText("0");
        // Disabled so the result box is display only; calculated() writes it with setText.
        edtResult.setEnabled(false);
    }

    /**
     * Picks a formula by typeItem, then typePosition, and writes the result to edtResult. Each
     * case parses all its inputs inside one try before assigning calc, so if any box is empty or
     * not a number, Float.parseFloat throws, sendError shows a toast, calc stays 0 and the box
     * shows 0. A pair with no case also leaves calc at 0. Inputs are not range checked, so zero or
     * negative lengths still produce a result.
     */
    public void calculated() {

        // Each formula takes its first operand from edtCustom1, its second from edtCustom2 and so
        // on, whatever letter initView printed beside the box.
        String itemCustom1 = edtCustom1.getText().toString();
        String itemCustom2 = edtCustom2.getText().toString();
        String itemCustom3 = edtCustom3.getText().toString();
        String itemCustom4 = edtCustom4.getText().toString();

        float calc = 0;
        
        if(typeItem == 0){

            switch (typePosition){
                // Square area a²: a = 3 gives 9, shown as 9.
                case 0: {
                    try {
                        float a = Float.parseFloat(itemCustom1);
                        calc = a * a;
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Rectangle area a × b; case 2 below uses the same product for base times height.
                case 1: {
                    try {
                        float a = Float.parseFloat(itemCustom1);
                        float b = Float.parseFloat(itemCustom2);
                        calc = a * b;
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                case 2: {
                    try {
                        float a = Float.parseFloat(itemCustom1);
                        float b = Float.parseFloat(itemCustom2);
                        calc = a * b;
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Trapezoid area (first + second) × third / 2: bases 4 and 6 with height 3 give
                // (10 × 3) / 2 = 15.
                case 3: {
                    try {
                        float a = ((Float.parseFloat(itemCustom1)) + (Float.parseFloat(itemCustom2))) * (Float.parseFloat(itemCustom3));
                        calc = a / 2;
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Triangle area is half the product of the two inputs; case 5 applies the same
                // expression to the two diagonals.
                case 4: {
                    try {
                        float a = ((Float.parseFloat(itemCustom1)) * (Float.parseFloat(itemCustom2)));
                        calc = a / 2;
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                case 5: {
                    try {
                        float a = ((Float.parseFloat(itemCustom1)) * (Float.parseFloat(itemCustom2)));
                        calc = a / 2;
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Pentagon area 5 × a × b / 2, with a the side and b the distance to a side: 2 and
                // 3 give 15.
                case 6: {
                    try {
                        float a = (5 * (Float.parseFloat(itemCustom1))) * (Float.parseFloat(itemCustom2));
                        calc = a / 2;
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Octagon area 2(1 + √2)a², computed in double and narrowed to float: a = 1 gives
                // about 4.828, shown as 4.83.
                case 7: {
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        calc = (float) (2 * (Math.sqrt(2) + 1) * Math.pow(a, 2));
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Circle area with π taken as 3.14: radius 2 gives 12.56.
                case 8: {
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        calc = (float) ((Math.pow(a, 2) * 3.14));
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Ellipse area 3.14 × a × b; the two radii can be entered in either order.
                case 9: {
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        float b = (Float.parseFloat(itemCustom2));
                        calc = (float) (((a) * 3.14) * (b));
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Cuboid surface 2(ab + ac + bc): 2, 3 and 4 give 2 × (6 + 8 + 12) = 52.
                case 10: {
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        float b = (Float.parseFloat(itemCustom2));
                        float c = (Float.parseFloat(itemCustom3));
                        calc = 2 * ((a * b) + (a * c) + (b * c));
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Sphere surface, 12.56 being 4 × 3.14: radius 1 gives 12.56.
                case 11: {
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        calc = (float) ((Math.pow(a, 2) * 12.56));
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Cylinder surface, 6.28 being 2 × 3.14, as two end discs plus the side: radius 1
                // and height 2 give 6.28 + 12.56 = 18.84.
                case 12: {
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        float b = (Float.parseFloat(itemCustom2));
                        calc = (float) ((Math.pow(a, 2) * 6.28) + (((a) * 6.28) * (b)));
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Rectangular pyramid surface through calculateTotalSurfaceArea with base sides a,
                // b and height c; the worked example is there.
                case 13: {
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        float b = (Float.parseFloat(itemCustom2));
                        float c = (Float.parseFloat(itemCustom3));
                        calc = (float) calculateTotalSurfaceArea(a, b, c);
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Cone surface: base 3.14a² plus side 3.14 × a × slant, the slant being √(a² + b²)
                // from radius a and height b. Radius 3 and height 4 give 28.26 + 47.1 = 75.36.
                case 14: {
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        float b = (Float.parseFloat(itemCustom2));
                        calc = (float) ((Math.pow(a, 2) * 3.14) + (((a) * 3.14) * (Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2)))));
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }

            }

        }else if(typeItem == 1){

            // Perimeter branch, with cases for the plane figures 0 to 9 only.
            switch (typePosition){
                // Square and rhombus share 4 × side: 2.5 gives 10.
                case 0 :
                case 5 :{
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        calc = a * 4;
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Rectangle and parallelogram share 2 × (a + b): 3 and 5 give 16.
                case 1 :
                case 2 :{
                    try {
                        calc = ((Float.parseFloat(itemCustom1)) + (Float.parseFloat(itemCustom2)) ) * 2;
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Trapezoid perimeter sums four sides; this is the only formula that reads
                // edtCustom4.
                case 3 :{
                    try {
                        calc = ((Float.parseFloat(itemCustom1)) + (Float.parseFloat(itemCustom2)) + (Float.parseFloat(itemCustom3)) + (Float.parseFloat(itemCustom4)) );
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Triangle perimeter sums the first three inputs.
                case 4 :{
                    try {
                        calc = ((Float.parseFloat(itemCustom1)) + (Float.parseFloat(itemCustom2)) + (Float.parseFloat(itemCustom3)));
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Regular pentagon perimeter, five times one side.
                case 6 :{
                    try {
                        calc = (Float.parseFloat(itemCustom1)) * 5;
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Regular octagon perimeter, eight times one side.
                case 7 :{
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        calc = a * 8;
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Circle circumference with 6.28 as 2 × 3.14: radius 1 gives 6.28.
                case 8 :{
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        calc = (float) (a * 6.28);
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Ellipse perimeter approximated as 2π times the root mean square of the radii: 3
                // and 4 give √12.5 ≈ 3.536, times 6.28 ≈ 22.20.
                case 9 :{
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        float b = (Float.parseFloat(itemCustom2));
                        calc = (float) (Math.sqrt(((a * a) + (b * b)) / 2) * 6.28);
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
            }

        }else if(typeItem == 2){

            // Volume branch, with cases for the solids 10 to 14 only.
            switch (typePosition){
                // Cuboid volume: 2, 3 and 4 give 24.
                case 10 : {
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        float b = (Float.parseFloat(itemCustom2));
                        float c = (Float.parseFloat(itemCustom3));
                        calc = a * b * c;
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Sphere volume; the factor is 4/3 × 3.14. Radius 3 gives 27 × 4.1867 ≈ 113.04.
                case 11 : {
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        calc = (float) (Math.pow(a, 3) * 4.1866666666666665);
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Cylinder volume 3.14 × a² × b: radius 1 and height 2 give 6.28.
                case 12 : {
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        float b = (Float.parseFloat(itemCustom2));
                        calc = (float) ((Math.pow(a, 2) * 3.14) * (b));
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Pyramid volume, one third of base a × b times height c: 3, 4 and 5 give 20.
                case 13 : {
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        float b = (Float.parseFloat(itemCustom2));
                        float c = (Float.parseFloat(itemCustom3));
                        calc = (a * b * c) / 3;
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }
                // Cone volume; the factor is 3.14 / 3. Radius 3 and height 4 give 9 × 1.0467 × 4 ≈
                // 37.68.
                case 14 : {
                    try {
                        float a = (Float.parseFloat(itemCustom1));
                        float b = (Float.parseFloat(itemCustom2));
                        calc = (float) ((Math.pow(a, 2) * 1.0466666666666666) * (b));
                    } catch (NumberFormatException e) {
                        sendError();
                    }
                    break;
                }

            }

        }

        // Whole results print without decimals and others with two: 9.0 equals its truncation 9
        // and prints as 9, while 12.56 differs from 12 and prints as 12.56. A typed NaN passes
        // parseFloat, truncates to 0, fails the equality and takes the two-decimal path.
        long calcLong = (long) (calc);
        if (calc == calcLong)
            edtResult.setText(String.format("%d", calcLong));
        else
            edtResult.setText(String.format("%.2f", calc));
    }

    /**
     * Only warns; the calling case leaves calc at its initial 0, so the result box still shows 0
     * afterwards.
     */
    private void sendError() {
        Toast.makeText(G.currentActivity, "ورودی ها را به شکل صحیح وارد کنید", Toast.LENGTH_SHORT).show();
    }

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Each mode button sets typeItem to its own index, highlights itself and rebuilds the page,
     * which also clears any typed values.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn0: {
                typeItem = 0;

                setFocus(btn[0]);
                RenewPage();
                break;
            }
            case R.id.btn1: {
                typeItem = 1;

                setFocus(btn[1]);
                RenewPage();
                break;
            }

            case R.id.btn2: {
                typeItem = 2;

                setFocus(btn[2]);
                RenewPage();
                break;
            }

        }
    }

    /**
     * Gives the chosen button white text on dark blue and returns each other button to dark text
     * on grey, so only the chosen one looks selected.
     */
    private void setFocus(Button selected) {
        selected.setTextColor(Color.rgb(255, 255, 255));
        selected.setBackgroundColor(Color.rgb(38, 46, 78));
        for (int i = 0; i < this.btn.length; i++) {
            // Compared by reference, so selected must be one of the btn entries for the others to
            // be reset.
            if (this.btn[i] != selected) {
                this.btn[i].setTextColor(Color.rgb(49, 50, 51));
                this.btn[i].setBackgroundColor(Color.rgb(207, 207, 207));
            }
        }
    }

    /**
     * Rebuilds the form for the current typePosition and typeItem: clear, set the title, choose
     * the picture, explanation, formula text and input layout for the pair, then show the two mode
     * buttons that apply.
     */
    private void RenewPage() {

        // Must run before initView, which only makes rows visible and relies on this call having
        // hidden the rest.
        initViewZeroReset();

        if(typeItem == 0){
            txtTitleValue.setText("مساحت");
        }else if(typeItem == 1){
            txtTitleValue.setText("محیط");
        }else if(typeItem == 2){
            txtTitleValue.setText("حجم");
        }

        // One branch per supported pair; the initView state chosen sets how many boxes appear and
        // their labels, so it must match how many inputs the calculated() case reads.
        if(typePosition == 0 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_0_0_0).into(imgItem);
            txtItemDes.setText("مساحت مربع = طول ضلع × طول ضلع");
            txtItemDesFormoula.setText("a²");
            initView(0);
        }else if(typePosition == 0 && typeItem == 1){
            Picasso.with(G.currentActivity).load(R.drawable.t_0_0_0).into(imgItem);
            txtItemDes.setText("محیط مربع = ۴ × طول یک ضلع");
            txtItemDesFormoula.setText("4 * a");
            initView(0);
        }else if(typePosition == 1 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_1_0_0).into(imgItem);
            txtItemDes.setText("مساحت مستطیل = طول × عرض");
            txtItemDesFormoula.setText("b * a");
            initView(1);
        }else if(typePosition == 1 && typeItem == 1){
            Picasso.with(G.currentActivity).load(R.drawable.t_1_0_0).into(imgItem);
            txtItemDes.setText("محیط مستطیل = 2 × ( طول + عرض )");
            txtItemDesFormoula.setText("(a + b) * 2");
            initView(1);
        }else if(typePosition == 2 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_2_0_0).into(imgItem);
            txtItemDes.setText("مساحت = پایه × ارتفاع");
            txtItemDesFormoula.setText("b * c");
            initView(2);
        }else if(typePosition == 2 && typeItem == 1){
            Picasso.with(G.currentActivity).load(R.drawable.t_2_0_0).into(imgItem);
            txtItemDes.setText("محیط =  2× (طول ضلع + عرض ضلع)");
            txtItemDesFormoula.setText("(a + b) * 2");
            initView(1);
        }else if(typePosition == 3 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_3_0_0).into(imgItem);
            txtItemDes.setText("مساحت = نصف حاصل ‌ضرب مجموع طول دو قاعده در ارتفاع");
            txtItemDesFormoula.setText("((d + c) × e) / 2");
            initView(3);
        }else if(typePosition == 3 && typeItem == 1){
            Picasso.with(G.currentActivity).load(R.drawable.t_3_0_0).into(imgItem);
            txtItemDes.setText("محیط =  مجموع طول‌های تمام اضلاع");
            txtItemDesFormoula.setText("a + b + c + d");
            // Four boxes, the only layout that shows edtCustom4, for the trapezoid's four sides.
            initView(4);
        }else if(typePosition == 4 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_4_0_0).into(imgItem);
            txtItemDes.setText("مساحت = حاصل ‌ضرب ارتفاع در قاعده تقسیم بر دو");
            txtItemDesFormoula.setText("(d × c) / 2");
            // Labels read c and d, but calculated() still takes the two values from the first two
            // boxes.
            initView(12);
        }else if(typePosition == 4 && typeItem == 1){
            Picasso.with(G.currentActivity).load(R.drawable.t_4_0_0).into(imgItem);
            txtItemDes.setText("محیط =  مجموع طول‌های سه ضلع مثلث");
            txtItemDesFormoula.setText("a + b + c");
            initView(9);
        }else if(typePosition == 5 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_5_0_0).into(imgItem);
            txtItemDes.setText("مساحت = حاصل‌ ضرب دو قطر لوزی تقسیم بر دو");
            txtItemDesFormoula.setText("(a × b) / 2");
            initView(5);
        }else if(typePosition == 5 && typeItem == 1){
            Picasso.with(G.currentActivity).load(R.drawable.t_5_0_0).into(imgItem);
            txtItemDes.setText("محیط =  چهار برابر طول یکی از اضلاع لوزی");
            txtItemDesFormoula.setText("c × 4");
            // One box labelled c, read as the first input by the shared square and rhombus case.
            initView(13);
        }else if(typePosition == 6 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_6_0_0).into(imgItem);
            txtItemDes.setText("مساحت = حاصل ضرب محیط در فاصله عمودی از مرکز به هر ضلع تقسیم بر دو");
            txtItemDesFormoula.setText("(5 × a × b) / 2");
            initView(6);
        }else if(typePosition == 6 && typeItem == 1){
            Picasso.with(G.currentActivity).load(R.drawable.t_6_0_0).into(imgItem);
            txtItemDes.setText("محیط = پنج برابر طول یکی از اضلاع پنج ضلعی");
            txtItemDesFormoula.setText("5 × a");
            initView(0);
        }else if(typePosition == 7 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_7_0_0).into(imgItem);
            txtItemDes.setText("مساحت = دو در جمع یک و رادیکال دو در مربع طول یکی از اضلاع");
            txtItemDesFormoula.setText("2 × (1 + √2) a²");
            initView(0);
        }else if(typePosition == 7 && typeItem == 1){
            Picasso.with(G.currentActivity).load(R.drawable.t_7_0_0).into(imgItem);
            txtItemDes.setText("محیط =  هشت برابر طول یکی از اضلاع هشت ضلعی");
            txtItemDesFormoula.setText("8 × a");
            initView(0);
        }else if(typePosition == 8 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_8_0_0).into(imgItem);
            txtItemDes.setText("مساحت = عدد پی ضربدر مربع شعاع");
            txtItemDesFormoula.setText("π × a²");
            initView(7);
        }else if(typePosition == 8 && typeItem == 1){
            Picasso.with(G.currentActivity).load(R.drawable.t_8_0_0).into(imgItem);
            txtItemDes.setText("محیط =  دو ضربدر پی (3.14) ضربدر شعاع");
            txtItemDesFormoula.setText("2π × a");
            initView(7);
        }else if(typePosition == 9 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_9_0_0).into(imgItem);
            txtItemDes.setText("مساحت =پی (۳٫۱۴) ضربدر شعاع بزرگ ضربدر شعاع کوچک");
            txtItemDesFormoula.setText("π × a × b");
            initView(8);
        }else if(typePosition == 9 && typeItem == 1){
            Picasso.with(G.currentActivity).load(R.drawable.t_9_0_0).into(imgItem);
            txtItemDes.setText("محیط =  دو برابر عدد پی ضربدر رادیکال میانگین مربعات شعاع بزرگ و شعاع کوچک");
            txtItemDesFormoula.setText("2π × √((a² + b²) / 2)");
            initView(8);
        }else if(typePosition == 10 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_10_0_0).into(imgItem);
            txtItemDes.setText("مساحت = دو برابر مجموع مساحت سه جفت وجه متقابل");
            txtItemDesFormoula.setText("2(a * b + a * c + b * c)");
            initView(9);
        }else if(typePosition == 10 && typeItem == 2){
            Picasso.with(G.currentActivity).load(R.drawable.t_10_0_0).into(imgItem);
            txtItemDes.setText("حجم =  حاصل ضرب طول، عرض و ارتفاع آن");
            txtItemDesFormoula.setText("a × b × c");
            initView(9);
        }else if(typePosition == 11 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_11_0_0).into(imgItem);
            txtItemDes.setText("مساحت = چهار برابر عدد پی ضربدر مربع شعاع کره");
            txtItemDesFormoula.setText("4π × a²");
            initView(7);
        }else if(typePosition == 11 && typeItem == 2){
            Picasso.with(G.currentActivity).load(R.drawable.t_11_0_0).into(imgItem);
            txtItemDes.setText("حجم =  چهار سوم عدد پی ضربدر مکعب شعاع کره");
            txtItemDesFormoula.setText("(4/3) × π × a³");
            initView(7);
        }else if(typePosition == 12 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_12_0_0).into(imgItem);
            txtItemDes.setText("مساحت = مجموع مساحت دو دایره (سقف و کف) و مساحت دیواره جانبی استوانه");
            txtItemDesFormoula.setText("2πa² + 2πab");
            initView(10);
        }else if(typePosition == 12 && typeItem == 2){
            Picasso.with(G.currentActivity).load(R.drawable.t_12_0_0).into(imgItem);
            txtItemDes.setText("حجم =  مساحت دایره پایه ضربدر ارتفاع استوانه");
            txtItemDesFormoula.setText("π × a² × b");
            initView(10);
        }else if(typePosition == 13 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_13_0_0).into(imgItem);
            txtItemDes.setText("مساحت = مساحت کل هرم با قاعده مستطیل برابر است با مجموع مساحت قاعده مستطیلی و مساحت جانبی هرم");
            txtItemDesFormoula.setText("ab + (a × √( (b/2)² + c² )) + (b × √( (a/2)² + c² ))");
            initView(11);
        }else if(typePosition == 13 && typeItem == 2){
            Picasso.with(G.currentActivity).load(R.drawable.t_13_0_0).into(imgItem);
            txtItemDes.setText("حجم =  یک سوم مساحت قاعده ضربدر ارتفاع هرم");
            txtItemDesFormoula.setText("(1/3) × a × b × c");
            initView(11);
        }else if(typePosition == 14 && typeItem == 0){
            Picasso.with(G.currentActivity).load(R.drawable.t_14_0_0).into(imgItem);
            txtItemDes.setText("مساحت = مساحت قاعده و مساحت جانبی مخروط");
            txtItemDesFormoula.setText("πa² + πab");
            initView(10);
        }else if(typePosition == 14 && typeItem == 2){
            Picasso.with(G.currentActivity).load(R.drawable.t_14_0_0).into(imgItem);
            txtItemDes.setText("حجم =  یک سوم ضرب پی در مربع شعاع و ارتفاع");
            txtItemDesFormoula.setText("(1/3)×π×a²×b");
            initView(10);
        }else{
            // Fallback for pairs with no branch: a default picture and an empty explanation; the
            // reset has already hidden every input row.
            Picasso.with(G.currentActivity).load(R.drawable.hb_icon).into(imgItem);
            txtItemDes.setText("");
        }




        // Plane figures 0 to 9 offer area and perimeter; solids 10 to 14 offer area and volume.
        // Hiding the other button keeps typeItem within the cases calculated() defines for the
        // shape.
        if(typePosition == 0 || typePosition == 1 || typePosition == 2 ||
                typePosition == 3 || typePosition == 4 || typePosition == 5 ||
                typePosition == 6 || typePosition == 7 || typePosition == 8 ||
                typePosition == 9
        ){
            btn[0].setVisibility(View.VISIBLE);
            btn[1].setVisibility(View.VISIBLE);
            btn[2].setVisibility(View.GONE);
        }else{
            btn[0].setVisibility(View.VISIBLE);
            btn[1].setVisibility(View.GONE);
            btn[2].setVisibility(View.VISIBLE);
        }

    }


    /**
     * Rectangular base area used by calculateTotalSurfaceArea.
     */
    public static double calculateBaseArea(double length, double width) {
        return length * width;
    }

    /**
     * Area of the two opposite triangular faces on the side of the given length: their slant
     * height is √((width/2)² + height²), and two faces of half base times slant add up to length ×
     * slant.
     */
    public static double calculateLateralArea(double length, double width, double height) {
        return length * Math.sqrt(Math.pow(width / 2, 2) + Math.pow(height, 2));
    }

    /**
     * Base plus both pairs of side faces, the second pair found by swapping length and width. With
     * 6, 8 and height 4: 48 + 6 × √32 ≈ 33.94 + 8 × 5 = 40, total ≈ 121.94.
     */
    public static double calculateTotalSurfaceArea(double length, double width, double height) {
        double baseArea = calculateBaseArea(length, width);
        double lateralArea = calculateLateralArea(length, width, height);
        double secondLateralArea = calculateLateralArea(width, length, height);

        return baseArea + lateralArea + secondLateralArea;
    }




    /**
     * Shows the first one to four input rows and sets their labels for a layout state; it never
     * hides rows, so initViewZeroReset must run first. Several states share a row count and differ
     * only in labels.
     */
    private void initView(int state) {
        switch (state) {
            case 0: {
                lytCustom1.setVisibility(View.VISIBLE);

                txtCustom1.setText("ضلع a");
                break;
            }
            case 1: {
                lytCustom1.setVisibility(View.VISIBLE);
                lytCustom2.setVisibility(View.VISIBLE);

                txtCustom1.setText("ضلع a");
                txtCustom2.setText("ضلع b");
                break;
            }
            case 2: {
                lytCustom1.setVisibility(View.VISIBLE);
                lytCustom2.setVisibility(View.VISIBLE);

                txtCustom1.setText("پایه b");
                txtCustom2.setText("ارتفاع c");
                break;
            }
            case 3: {
                lytCustom1.setVisibility(View.VISIBLE);
                lytCustom2.setVisibility(View.VISIBLE);
                lytCustom3.setVisibility(View.VISIBLE);

                txtCustom1.setText("قاعده d");
                txtCustom2.setText("قاعده c");
                txtCustom3.setText("ارتفاع e");
                break;
            }
            case 4: {
                lytCustom1.setVisibility(View.VISIBLE);
                lytCustom2.setVisibility(View.VISIBLE);
                lytCustom3.setVisibility(View.VISIBLE);
                lytCustom4.setVisibility(View.VISIBLE);

                txtCustom1.setText("ضلع a");
                txtCustom2.setText("ضلع b");
                txtCustom3.setText("ضلع c");
                txtCustom4.setText("ضلع d");
                break;
            }
            case 5: {
                lytCustom1.setVisibility(View.VISIBLE);
                lytCustom2.setVisibility(View.VISIBLE);

                txtCustom1.setText("قطر a");
                txtCustom2.setText("قطر b");
                break;
            }
            case 6: {
                lytCustom1.setVisibility(View.VISIBLE);
                lytCustom2.setVisibility(View.VISIBLE);

                txtCustom1.setText("ضلع a");
                txtCustom2.setText("ارتفاع b");
                break;
            }
            case 7: {
                lytCustom1.setVisibility(View.VISIBLE);

                txtCustom1.setText("شعاع a");
                break;
            }
            case 8: {
                lytCustom1.setVisibility(View.VISIBLE);
                lytCustom2.setVisibility(View.VISIBLE);

                txtCustom1.setText("شعاع a");
                txtCustom2.setText("شعاع b");
                break;
            }
            case 9: {
                lytCustom1.setVisibility(View.VISIBLE);
                lytCustom2.setVisibility(View.VISIBLE);
                lytCustom3.setVisibility(View.VISIBLE);

                txtCustom1.setText("ضلع a");
                txtCustom2.setText("ضلع b");
                txtCustom3.setText("ضلع c");
                break;
            }
            case 10: {
                lytCustom1.setVisibility(View.VISIBLE);
                lytCustom2.setVisibility(View.VISIBLE);

                txtCustom1.setText("شعاع a");
                txtCustom2.setText("ارتفاع b");
                break;
            }
            case 11: {
                lytCustom1.setVisibility(View.VISIBLE);
                lytCustom2.setVisibility(View.VISIBLE);
                lytCustom3.setVisibility(View.VISIBLE);

                txtCustom1.setText("ضلع a");
                txtCustom2.setText("ضلع b");
                txtCustom3.setText("ارتفاع c");
                break;
            }
            // Triangle area layout, with side and height labelled c and d.
            case 12: {
                lytCustom1.setVisibility(View.VISIBLE);
                lytCustom2.setVisibility(View.VISIBLE);

                txtCustom1.setText("ضلع c");
                txtCustom2.setText("ارتفاع d");
                break;
            }
            // Single side box labelled c, used for the rhombus perimeter.
            case 13: {
                lytCustom1.setVisibility(View.VISIBLE);

                txtCustom1.setText("ضلع c");
                break;
            }
            case 14: {
                lytCustom1.setVisibility(View.VISIBLE);
                lytCustom2.setVisibility(View.VISIBLE);
                lytCustom3.setVisibility(View.VISIBLE);

                txtCustom1.setText("ارتفاع a");
                txtCustom2.setText("ضلع b");
                txtCustom3.setText("ضلع c");
                break;
            }
        }
    }
}
