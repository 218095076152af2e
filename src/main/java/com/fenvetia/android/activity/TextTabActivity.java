/*
 * Shows template previews as an eight-page swipe pager, each page a four-column grid of drawable
 * images, with four ratio buttons that set the preview cell size. onCreate measures the screen,
 * wires the buttons, applies the ratio saved in the Ratios preferences, fills imageIds and only
 * then sets TabPagerAdapter. That adapter builds one GridView per page, each backed by an
 * ImageGridAdapter for that page's ids. A ratio click stores the new ratio and rebuilds the
 * adapter so cells pick up the new itemWidth and itemHeight. Tapping a cell opens CollageActivity
 * with the page and position.
 */
package com.fenvetia.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetia.android.data.PageSizes;
import com.fenvetia.android.picstitchcollage.R;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

// View Pager Text Tab Activity

public class TextTabActivity extends AppCompatActivity implements View.OnClickListener{


    /**
     * Static reference set to this instance in onCreate; nothing here clears it.
     */
    public static Activity currentActivity = null;        // CurrentActivity
    ViewPager pager;        // ViewPager
    TextTabActivity.TabPagerAdapter pagerAdapter;        //Inner ViewAdapter

    /**
     * One array of drawable resource ids per pager page, filled by loadImageIds in page order;
     * ImageGridAdapter looks pages up by index.
     */
    ArrayList<Integer[]> imageIds  = null;

    DisplayMetrics displayMetrics = null;
    /**
     * Number of pager pages; each page's grid reads imageIds at its own position, so this must not
     * exceed the eight arrays loadImageIds adds.
     */
    int pageCount = 8;

    SharedPreferences prefs=null;
    SharedPreferences.Editor prefsEditor=null;

    /**
     * Order matters: onClick maps the button at index k to ratio k + 1, and applyRatio bolds
     * ratioButtons[ratio - 1].
     */
    int[] ratioButtonIds  = {R.id.ratio1Btn,R.id.ratio2Btn,R.id.ratio3Btn,R.id.ratio4Btn};//Declaration for a group of TextView
    TextView[] ratioButtons  = null;            //Array for group Of Textviews

    /**
     * baseWidth and baseHeight are both 130dp in pixels; applyRatio derives itemWidth and
     * itemHeight from them, and every grid cell reads those two.
     */
    int baseWidth = 0, baseHeight = 0, itemHeight = 0, itemWidth = 0;
    int currentPage = 0;

    float screenWidth = 0;
    float screenHeight = 0;
    /**
     * Shared loop counter, reused by applyRatio and onCreate.
     */
    int index=0;

    /**
     * Set true in onCreate and flipped on each onResume, so the first resume leaves it false; it
     * is only logged.
     */
    Boolean resumeToggle = true;


    //Convert Dp to Pixels
    private float dpToPx(int dp) {
        // Example: 130dp on a screen with density 2.0 gives 260.0 pixels.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }


    //Inches
    public float diagonalInches(DisplayMetrics dm) {
        // Pixels divided by dots per inch give each side in inches, and the diagonal is the root
        // of their squares' sum; e.g. 1080/400 and 1920/400 give 2.7 and 4.8, about 5.5 inches.
        return (float)Math.sqrt(Math.pow(dm.widthPixels/dm.xdpi,2) + Math.pow(dm.heightPixels/dm.ydpi,2));
    }


    /**
     * A fresh adapter makes every page's grid be recreated with the current itemWidth and
     * itemHeight, then the pager returns to the given page.
     */
    public void reloadPager(int currentPage) {
        pagerAdapter =  new TextTabActivity.TabPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(currentPage);
    }

    //Aspect Ratio Set
    public void applyRatio(int ratioWhat) {

        // Resets all four buttons to normal weight before the chosen one is bolded.
        for (index = 0; index < ratioButtons.length; index++) {
            ratioButtons[index].setTextColor(getResources().getColor(R.color.textPrimary));
            ratioButtons[index].setTypeface(null, Typeface.NORMAL);
        }

        // Only the bold typeface marks the selection, since the colour set here equals the reset
        // colour; a value of 0 or less bolds none. Values are expected in 1 to 4, as ratioButtons
        // holds four views.
        if (ratioWhat > 0) {
            ratioButtons[ratioWhat-1].setTextColor(getResources().getColor(R.color.textPrimary));
            ratioButtons[ratioWhat-1].setTypeface(null, Typeface.BOLD);
        }



        // Values 1 to 4 set the cell size; any other value keeps the previous sizes. Example with
        // 260px bases: 2 gives height (int)(260 / 1.4) = 185 and width 260; 4 gives 185 by
        // (int)(260 / 1.6) = 162.
        if (ratioWhat == 1) {
            itemHeight = baseWidth;
            itemWidth = baseHeight;

        } else if (ratioWhat == 2) {
            itemHeight = (int) (baseWidth / 1.4);
            itemWidth = baseHeight;

        } else if (ratioWhat == 3) {
            itemHeight = baseWidth;
            itemWidth = (int) (baseHeight / 1.4);

        } else if (ratioWhat == 4) {
            itemHeight = (int) (baseWidth / 1.4);
            itemWidth = (int) (baseHeight / 1.6);

        }


        // The choice is stored under Ratio_What in the Ratios file, which onCreate reads back with
        // a default of 1; commit writes synchronously before returning.
        prefs = this.getSharedPreferences("Ratios", Context.MODE_MULTI_PROCESS);
        prefsEditor = prefs.edit();
        prefsEditor.putInt("Ratio_What", ratioWhat);
        prefsEditor.commit();

    }


    //Inner GridView Adapter
    public class ImageGridAdapter extends BaseAdapter {

        /**
         * pageIndex selects this grid's array in imageIds and equals the pager position it was
         * built for.
         */
        int pageIndex = 0;
        Integer[] pageImageIds = null;

        public ImageGridAdapter(int pageIndex) {
            Log.v("RTAG", "Inside MyGridAdapter ");
            this.pageIndex = pageIndex;
        }


        @Override
        public int getCount() {
            // Loads this page's array into pageImageIds, which getView reads; the adapter contract
            // runs getCount before getView, so the field is set by then.
            pageImageIds = imageIds.get(pageIndex);
            return pageImageIds.length;
        }

        @Override
        public Object getItem(int position) {
            // No item objects or stable ids are provided; clicks are resolved from the position
            // and the grid's tag instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        //Inflate one preview image sized to the current ratio.
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new view is inflated on every call; convertView is not reused.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.activity_text_tab_pagers_design, null);
            ImageView iv = (ImageView) v.findViewById(R.id.PagerImageView);

            // The preview drawable is set as the background, so it stretches to the ImageView's
            // bounds.
            iv.setBackgroundResource(pageImageIds[position]);//Set a background and preview image for each pages

            ViewGroup.LayoutParams params = iv.getLayoutParams();
            // Cells are drawn at half the size applyRatio computed, e.g. 185 by 260 becomes 92 by
            // 130.
            params.height = itemHeight/2;
            params.width =  itemWidth/2;
            iv.setLayoutParams(params);


            return v;
        }
    }

    //Inner Page viewer adapter
    private class TabPagerAdapter extends PagerAdapter {

        //Instantiate Item GridView per each viewpage(Template Activity)
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            GridView gridView = null;

            // Each page is a new GridView, configured and given an ImageGridAdapter for the same
            // position.
            gridView = new GridView(TextTabActivity.this);
            gridView = configureGrid(gridView,position);

            Log.v("RTAG", "Inside instantiateItem ViewPagerAdapter");
            gridView.setAdapter(new TextTabActivity.ImageGridAdapter(position));//Page view position
            // The grid is added to pager, the ViewPager hosting these pages; destroyItem removes
            // it again through container.
            pager.addView(gridView);
            return gridView;

        }

        //Object Destroy each page
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // The page count comes from pageCount, not from imageIds.size().
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View v, Object o) {
            // Pages are the GridViews themselves, so an identity check matches a page to its
            // object.
            return v == o;
        }

        public GridView configureGrid(GridView gridView, int gridIndex) {
            // Four columns, each a quarter of the screen width: 1080 pixels gives 270-pixel
            // columns.
            gridView.setNumColumns(4);
            gridView.setGravity(Gravity.CENTER);
            //Layout width/4
            gridView.setColumnWidth((int) (screenWidth / 4));
            //set page numbers
            gridView.setTag(String.valueOf(gridIndex));
            //GridView Item click results
            gridView.setOnItemClickListener(itemClickListener);
            // Height wraps the rows; padding and spacing below are raw pixels, not dp.
            gridView.setLayoutParams(new ViewGroup.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.WRAP_CONTENT));
            gridView.setPadding(5, 5, 5, 5);
            gridView.setCacheColorHint(0);
            gridView.setVerticalSpacing(25);
            gridView.setHorizontalSpacing(25);

            return gridView;
        }

        //GridView item Click Listener
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Log.v("RTAG", "Grid Tag value  : " + parent.getTag() + " Grid Position   : " + position);
                // The tag set in configureGrid holds the page index as text; with position it
                // names one template, e.g. page 1, position 3 is the fourth preview on the second
                // page.
                int selectedPageNumber = Integer.parseInt( (String) parent.getTag() );

                // CollageActivity receives the index within the page as position and the page
                // index as page.
                Intent intent = new Intent(TextTabActivity.this, CollageActivity.class);
                intent.putExtra("position",position);
                intent.putExtra("page",selectedPageNumber);
                startActivity(intent);


            }
        };

    }


    /**
     * Builds one array per page by resolving drawables named p plus a number; page k starts at 1 +
     * 20k, so index 0 of page 1 is p21. Sizes come from PageSizes.pageCounts, and getIdentifier
     * yields 0 for a name with no drawable.
     */
    public void loadImageIds(){

        //Getting images to Arraylist
        {
            //From Page 1
            Integer[] pageImageIds = null;
            int i = 0;
            pageImageIds = new Integer[PageSizes.pageCounts[0]];
            for (i = 0; i < pageImageIds.length; i++)
                pageImageIds[i] = getResources().getIdentifier("p" + (i + 1), "drawable", getPackageName());

            Integer[] pageImageIds1 = null;
            pageImageIds1 = new Integer[PageSizes.pageCounts[1]];
            for (i = 0; i < pageImageIds1.length; i++)
                pageImageIds1[i] = getResources().getIdentifier("p" + (i + 21), "drawable", getPackageName());

            Integer[] pageImageIds2 = null;
            pageImageIds2 = new Integer[PageSizes.pageCounts[2]];
            for (i = 0; i < pageImageIds2.length; i++)
                pageImageIds2[i] = getResources().getIdentifier("p" + (i + 41), "drawable", getPackageName());

            Integer[] pageImageIds3 = null;
            pageImageIds3 = new Integer[PageSizes.pageCounts[3]];
            for (i = 0; i < pageImageIds3.length; i++)
                pageImageIds3[i] = getResources().getIdentifier("p" + (i + 61), "drawable", getPackageName());

            Integer[] pageImageIds4 = null;
            pageImageIds4 = new Integer[PageSizes.pageCounts[4]];
            for (i = 0; i < pageImageIds4.length; i++)
                pageImageIds4[i] = getResources().getIdentifier("p" + (i + 81), "drawable", getPackageName());

            Integer[] pageImageIds5 = null;
            pageImageIds5 = new Integer[PageSizes.pageCounts[5]];
            for (i = 0; i < pageImageIds5.length; i++)
                pageImageIds5[i] = getResources().getIdentifier("p" + (i + 101), "drawable", getPackageName());

            Integer[] pageImageIds6 = null;
            pageImageIds6 = new Integer[PageSizes.pageCounts[6]];
            for (i = 0; i < pageImageIds6.length; i++)
                pageImageIds6[i] = getResources().getIdentifier("p" + (i + 121), "drawable", getPackageName());

            Integer[] pageImageIds7 = null;
            pageImageIds7 = new Integer[PageSizes.pageCounts[7]];
            for (i = 0; i < pageImageIds7.length; i++)
                pageImageIds7[i] = getResources().getIdentifier("p" + (i + 141), "drawable", getPackageName());


            // Add order defines page order, so imageIds index k matches pager position k and the
            // grid tag.
            imageIds.add(pageImageIds);
            imageIds.add(pageImageIds1);
            imageIds.add(pageImageIds2);
            imageIds.add(pageImageIds3);
            imageIds.add(pageImageIds4);
            imageIds.add(pageImageIds5);
            imageIds.add(pageImageIds6);
            imageIds.add(pageImageIds7);

        }

    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // No enter animation and a fade-out exit; it is called right after finishing, as
        // overridePendingTransition requires.
        overridePendingTransition(0, android.R.anim.fade_out);

    }



    @Override
    public void onClick(View view) {

        // ratioWhat counts up with the loop, so the matching button's index plus one is the ratio
        // passed on.
        int ratioWhat = 1;
        for (int id : ratioButtonIds) {
            if (view.getId() == id) {
                applyRatio(ratioWhat);

                // runOnUiThread runs the block at once when already on the UI thread, as a click
                // callback is; the page the user was on is kept across the rebuild.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (pager != null) {
                            currentPage = pager.getCurrentItem();
                            Log.v("ACMEAPPS", "Log clicked and notified");
                            pager.removeAllViews();
                            pager = (ViewPager) findViewById(R.id.pager);
                            reloadPager(currentPage);
                        }
                    }
                });

                // Stops at the first match; a click from any other view changes nothing.
                break;

            }
            ratioWhat++;

        }


    }


    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_tab);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        currentActivity = this;
        pager  = (ViewPager) findViewById(R.id.pager);
        //Screen Width
        displayMetrics = getResources().getDisplayMetrics();

        diagonalInches(displayMetrics);

        // Screen size in pixels; screenWidth sets the grid column width.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;


        //Width and height of each texts and images in the activity
        baseWidth = (int) dpToPx(130);
        baseHeight = (int) dpToPx(130);

        resumeToggle = true;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setNavigationBarColor exists only from Lollipop, hence the version check.
            this.getWindow().setNavigationBarColor(getResources().getColor(R.color.textBlack));

        }



        //Get Resource reference from button Ids
        ratioButtons = new TextView[ratioButtonIds.length];
        // Each ratio button is looked up from the layout and sends its clicks to onClick.
        for(index=0;index<ratioButtons.length;index++) {
            ratioButtons[index] = (TextView) findViewById(ratioButtonIds[index]);
            ratioButtons[index].setOnClickListener(this);

        }



        //Loading previously chosen ratio from Shared Preference  //Default at 1:1
        prefs= this.getSharedPreferences("Ratios",Context.MODE_MULTI_PROCESS);
        // The ratio must be applied before the pager is built, since grid cells read itemWidth and
        // itemHeight when created.
        applyRatio(prefs.getInt("Ratio_What", 1));



        // imageIds must be filled before the adapter is set, because ImageGridAdapter.getCount
        // reads it.
        imageIds = new ArrayList<Integer[]>();
        loadImageIds();

        pagerAdapter =  new TabPagerAdapter();

        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.screen_indicator);

        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        // The dot indicator is bound after the pager has its adapter.
        indicator.setViewPager(pager);


    }



    //Actionbar back button
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home){
            finish();
            overridePendingTransition(0, android.R.anim.fade_out);
        }
        // Returns true for every item, so no selection reaches the superclass.
        return true;
    }



    @Override
    public void onResume() {

        super.onResume();
        Log.v("RTAG","Inside onResume Value:" + resumeToggle );
        resumeToggle =!resumeToggle;

    }



}
