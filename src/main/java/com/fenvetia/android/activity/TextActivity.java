/*
 * Lets the user write a line of text, choose its font from a list and its color from a picker, and
 * hands the rendered result back to CollageActivity. onCreate builds the preset-category dialog
 * and the hidden preset list, then initViews binds the preview, applies the values passed in when
 * CollageActivity.textMode is 1, and fills the font list. State is shared through static fields on
 * both classes. Done renders previewText to a bitmap, stores it in CollageActivity.cachedBitmap in
 * mode 0 or editBitmap in mode 1, and records text and color. Leaving mode 1 by back or up instead
 * puts CollageActivity.pendingSticker back into stickerViews and canvasLayout.
 */
package com.fenvetia.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenvetia.android.dialog.ColorPickerDialog;
import com.fenvetia.android.picgrid.FontAdapter;
import com.fenvetia.android.picstitchcollage.DateListProvider;
import com.fenvetia.android.picstitchcollage.main.activity.MainActivity;
import com.fenvetia.android.picstitchcollage.R;

public class TextActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reset to null in onCreate; nothing else in this class reads it.
     */
    static Bitmap previewBitmap = null;
    /**
     * Static and shared across instances; onDestroy clears it only while it still belongs to the
     * screen being destroyed.
     */
    public static TextView previewText;
    /**
     * Last text color, set by the picker, by the incoming color extra in mode 1, and by Done from
     * the preview.
     */
    public static int color;
    public static Bitmap bitmap;
    /**
     * Color that setDefaultFont applies; onCreate resets it to black before initViews runs.
     */
    public static int textColor;
    public static String savedImagePath;
    public static Typeface currentTypeface;
    /**
     * Asset names indexed by fontIndex; Typeface.createFromAsset throws for any index outside 0 to
     * 19.
     */
    public static String[] fontFiles = {"font1.otf", "font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.otf",
            "font7.otf", "font8.ttf", "font9.ttf", "font10.otf",
            "font11.ttf", "font12.otf", "font13.otf", "font14.ttf", "font15.ttf",
            "font16.ttf", "font17.ttf",
            "font18.otf", "font19.otf", "font20.otf"};
    /**
     * Static, so in mode 1 without a font extra the index from the previous use is kept.
     */
    public static int fontIndex = 0;
    /**
     * Last text confirmed in the input dialog; used to prefill that dialog once textSlot is no
     * longer 1.
     */
    public static String textValue;
    /**
     * Text from the incoming extra in mode 1, and the preview text recorded on Done.
     */
    public static String text;
    private final String[] presetTexts = new String[]{"Greetings from", "Happy Birthday", "I Love You", "Miss You",
            "Thank You", "Pleased to meet you",
            "Good Morning", "Good Night", "Thank You Very Much", "You Are Invited",
            "Oh my God", "Happy New Year", "Get Well Soon", "Merry Christmas", "See you",
            "Oh, I See"};
    ListView fontListView = null;

    LinearLayout llayout = null;

    ListView listView = null;
    /**
     * Source of the rows in the date category.
     */
    DateListProvider dateHelper = null;
    private Intent intent;
    private RelativeLayout textListLayout = null;
    private AlertDialog alertDialog = null;
    private LayoutInflater layoutInflater = null;
    private Context context = null;
    private View alertView = null;
    private TextView frequentlyView = null;
    private TextView dateView = null;


    /**
     * Copies the tapped preset row into the preview and hides the list; the row is cast to
     * TextView, matching the row layout used by both category adapters.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        // ListView Item Click Listener
        @Override
        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {


            textListLayout.setVisibility(View.GONE);
            TextView textView = (TextView) v;

            previewText.setText(textView.getText());


        }
    };
    /**
     * Chooses the list source from the tapped category, shows the list and closes the dialog; any
     * other id returns before the list or dialog is touched.
     */
    private View.OnClickListener categoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayAdapter<String> adapter = null;
            int id = v.getId();
            switch (id) {
                case R.id.frequently: {
                    textListLayout.setVisibility(View.VISIBLE);
                    adapter = new ArrayAdapter<String>(
                            TextActivity.this,
                            R.layout.activity_text_list_content, presetTexts
                    );

                    break;
                }
                case R.id.date: {
                    textListLayout.setVisibility(View.VISIBLE);
                    // The date rows come from dateHelper each time the category is chosen.
                    adapter = new ArrayAdapter<String>(
                            TextActivity.this,
                            R.layout.activity_text_list_content, dateHelper.getDates()
                    );
                    break;
                }
                default:
                    return;

            }
            // The same click listener serves both sources, since it only reads the row text.
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(itemClickListener);
            alertDialog.dismiss();
        }
    };

    /**
     * Both branches open the same picker. The picked string is parsed into textColor and color and
     * applied to the preview; Color.parseColor throws for a string it cannot parse.
     */
    private void pickColor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            new ColorPickerDialog(this, new ColorPickerDialog.ColorPickListener() {

                @Override
                public void onColorPicked(String color) {
                    textColor = Color.parseColor(color);
                    TextActivity.color = Color.parseColor(color);
                    TextActivity.previewText.setTextColor(textColor);

                }
            }).show();
        } else {
            new ColorPickerDialog(this, new ColorPickerDialog.ColorPickListener() {
                @Override
                public void onColorPicked(String color) {
                    textColor = Color.parseColor(color);
                    TextActivity.color = Color.parseColor(color);
                    TextActivity.previewText.setTextColor(textColor);
                }
            }).show();
        }
    }

    /**
     * In mode 1 the extras are applied first, but setDefaultFont then resets the preview to font 0
     * and textColor, so the color and font are applied again at the end.
     */
    public void initViews() {
        fontListView = (ListView) findViewById(R.id.font_listview);
        previewText = (TextView) findViewById(R.id.txtpreview);
        llayout = (LinearLayout) findViewById(R.id.llayout1);

        llayout.setOnClickListener(this);
        previewText.setOnClickListener(this);
        if (CollageActivity.textMode == 1) {
            intent = getIntent();
            text = intent.getStringExtra("text");
            // Without a color extra this falls back to 0, which as an ARGB int is fully
            // transparent.
            color = intent.getIntExtra("color", 0x000000);
            fontIndex = intent.getIntExtra("font", fontIndex);
            previewText.setText(text);
            previewText.setTextColor(color);
            Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]);
            previewText.setTypeface(typeface);

        }


        // The banner ad is requested only while removal of ads has not been bought.
        if (!MainActivity.removeAdsPurchased) {
            //ads
            AdView mAdView = (AdView) findViewById(R.id.adview);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }

        setDefaultFont();
        setupFontList();
        hideKeyboard();
        // Reapplies the mode 1 color and font that setDefaultFont overwrote.
        if (CollageActivity.textMode == 1) {
            previewText.setTextColor(color);
            Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]);
            previewText.setTypeface(typeface);
        }


    }

    /**
     * Applies the first font and textColor to the preview and records that typeface as
     * currentTypeface.
     */
    public void setDefaultFont() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), fontFiles[0]);
        previewText.setTypeface(typeface);
        previewText.setTextColor(textColor);
        currentTypeface = typeface;

    }

    public void setupFontList() {
        FontAdapter adapter = new FontAdapter(getApplicationContext(),
                previewText);
        fontListView.setAdapter(adapter);
    }

    /**
     * Closes any soft keyboard tied to the preview's window when the screen starts.
     */
    public void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.
                INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(previewText.getWindowToken(), 0);
    }

    /**
     * In mode 1 the input starts with the incoming text while textSlot is 1, otherwise with
     * textValue. OK applies only non-empty input, stores it in textValue and sets textSlot to 0,
     * so later edits prefill from textValue.
     */
    public void showTextDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(
                this, R.style.AlertDialogCustom);
        builder.setTitle(R.string.text_add);
        final EditText editText = new EditText(this);
        editText.setTextColor(getResources().getColor(R.color.textSecondary));
        if (CollageActivity.textMode == 1)
            editText.setText((CollageActivity.textSlot == 1) ? text : textValue);


        builder.setView(editText);
        builder.setPositiveButton(R.string.text_ok,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString();
                        // Empty input leaves the preview, textValue and textSlot unchanged.
                        if (editText.getText().length() > 0) {
                            previewText.setText(text);
                            textValue = previewText.getText().toString();
                            CollageActivity.textSlot = 0;

                        }
                    }
                });
        builder.setNegativeButton(R.string.text_cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        builder.show();
    }

    public void onBack(View v) {
        textListLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // An open preset list is closed by this press, which goes no further.
        if (textListLayout.getVisibility() == View.VISIBLE) {
            textListLayout.setVisibility(View.GONE);
            return;
        }
        // In mode 1, pendingSticker is added back to stickerViews and canvasLayout before leaving
        // without Done.
        if (CollageActivity.textMode == 1) {
            CollageActivity.stickerViews.add(CollageActivity.pendingSticker);
            CollageActivity.canvasLayout.addView(CollageActivity.pendingSticker);

        } else {
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);

        }
        // In mode 1 this call is what closes the screen; the fade-out is set again after it.
        super.onBackPressed();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llayout1:

                break;
            case R.id.txtpreview:
                showTextDialog();
                break;
        }
    }

    /**
     * The full-screen flag is set before super.onCreate and setContentView, and the static fields
     * are reset before initViews, so each visit starts with black text and no saved typeface or
     * bitmap.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(getResources().getColor(R.color.textBlack));

        currentTypeface = null;
        previewBitmap = null;
        TextActivity.textColor = Color.parseColor("#000000");
        savedImagePath = null;
        context = this;
        setContentView(R.layout.activity_text);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = (ListView) findViewById(R.id.listView);
        // Inflated once and reused every time the category dialog opens.
        alertView = layoutInflater.inflate(R.layout.activity_text_alert_content, null);
        frequentlyView = (TextView) alertView.findViewById(R.id.frequently);
        frequentlyView.setOnClickListener(categoryClickListener);
        dateView = (TextView) alertView.findViewById(R.id.date);
        dateView.setOnClickListener(categoryClickListener);
        textListLayout = (RelativeLayout) findViewById(R.id.textlist_rl);
        // Hidden until a category is picked; back closes it again.
        textListLayout.setVisibility(View.GONE);
        // Created once here; Add only shows it, and a category tap dismisses it.
        alertDialog = new AlertDialog.Builder(TextActivity.this, R.style.AlertDialogCustom).setView(alertView).create();
        dateHelper = new DateListProvider();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static preview would keep this finished screen alive; a newer screen's stays.
        if (previewText != null && previewText.getContext() == this) {
            previewText = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.text_activity, menu);
        return true;
    }

    /**
     * Done copies the preview's drawing cache into a new bitmap while the cache is still enabled,
     * then turns the cache off.
     */
    @SuppressLint("WrongConstant")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.done:
                // Mode 0 stores the copy in the static bitmap and in CollageActivity.cachedBitmap;
                // mode 1 stores it only in editBitmap. Any other mode breaks out to the
                // superclass.
                if (CollageActivity.textMode == 0) {
                    previewText.setDrawingCacheEnabled(true);
                    previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    bitmap = Bitmap.createBitmap(previewText.getDrawingCache());
                    previewText.setDrawingCacheEnabled(false);

                    CollageActivity.cachedBitmap = bitmap;
                    text = previewText.getText().toString();
                    color = previewText.getCurrentTextColor();
                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                    finish();
                    overridePendingTransition(0, android.R.anim.fade_out);
                    return true;
                } else if (CollageActivity.textMode == 1) {
                    previewText.setDrawingCacheEnabled(true);
                    previewText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap bitmap = Bitmap.createBitmap(previewText.getDrawingCache());
                    previewText.setDrawingCacheEnabled(false);

                    CollageActivity.editBitmap = bitmap;
                    text = previewText.getText().toString();
                    color = previewText.getCurrentTextColor();
                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                    finish();
                    overridePendingTransition(0, android.R.anim.fade_out);
                    return true;
                }
                break;
            // Opens the color picker; the choice is applied when the picker calls back.
            case R.id.colorpicker:
                pickColor();
                return true;
            // Shows the category dialog built in onCreate.
            case R.id.add:
                alertDialog.show();
                break;
            // Up behaves like back in mode 1, restoring the pending sticker before the screen
            // closes with a fade-out.
            case android.R.id.home:
                if (CollageActivity.textMode == 1) {
                    CollageActivity.stickerViews.add(CollageActivity.pendingSticker);
                    CollageActivity.canvasLayout.addView(CollageActivity.pendingSticker);

                }
                finish();
                overridePendingTransition(0, android.R.anim.fade_out);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
