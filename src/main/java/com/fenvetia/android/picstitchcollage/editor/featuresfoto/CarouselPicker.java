/*
 * A horizontal picker built on ViewPager that shows many narrow pages side by side, each page
 * holding either an image or a solid colour swatch. The constructor reads the item_width
 * attribute. onMeasure sizes the pager to its tallest child and sets a negative page margin, so
 * each page advances by only item_width dp. CarouselAdapter builds one inflated view per
 * PickerItem and shows its icon or its colour view depending on the item. ColorItem and
 * DrawableItem supply the two kinds of item.
 */
package com.fenvetia.android.picstitchcollage.editor.featuresfoto;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.fenvetia.android.picstitchcollage.R;

import java.util.List;

public class CarouselPicker extends ViewPager {

    public int itemWidth;
    public Context context;

    public CarouselPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // for remove item clipping
        setClipChildren(false);
        // With no fading edge, the neighbouring pages drawn outside the current page are not
        // dimmed at the sides.
        setFadingEdgeLength(0);
        int[] attrsArray = {
                R.attr.item_width

        };
        // The array holds only item_width, so index 0 below reads it. It is read as a plain
        // integer that defaults to 15, and onMeasure treats it as dp.
        TypedArray ta = this.context.obtainStyledAttributes(attrs, attrsArray, 0,
                0);

        itemWidth = ta.getInt(0, 15);

        // Recycling must come after the value is read, because the TypedArray can't be used
        // afterwards.
        ta.recycle();

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with an UNSPECIFIED height so it reports its natural height, and
        // the pager keeps the tallest. For example, children of 120 and 150 px give an exact
        // height of 150. With no children the height is 0.
        int mode = View.MeasureSpec.UNSPECIFIED;
        int maxHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, mode));
            int h = view.getMeasuredHeight();
            if (h > maxHeight) maxHeight = h;
        }
        int height = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY);

        // super.onMeasure must run first, because getMeasuredWidth below only holds this pass's
        // width after it.
        super.onMeasure(widthMeasureSpec, height);

        // The margin is item_width (dp) in pixels minus the full page width. For example, if that is 200 px and the
        // width is 1080, the margin is -880, so each page starts 200 px after the previous one.
        int width = -getMeasuredWidth();
        setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, itemWidth, getResources().getDisplayMetrics()) + width);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Keeps every page alive, because for CarouselAdapter getCount() is the item count.
        setOffscreenPageLimit(adapter.getCount());
    }


    /***********************************************
     * <p>
     * Carousel Picker Adapter
     *
     ************************************************/
    public static class CarouselAdapter extends PagerAdapter {


        public List<PickerItem> items;
        public Context context;
        public int layoutRes;

        public CarouselAdapter(Context context, List<PickerItem> items, int layoutRes) {
            this.context = context;
            this.layoutRes = layoutRes;
            this.items = items;
            // A layoutRes of 0 selects carousel_picker. Any layout used must contain views with
            // ids icon and color, which instantiateItem looks up.
            if (layoutRes == 0) {
                this.layoutRes = R.layout.carousel_picker;
            }

        }

        @Override
        public int getCount() { return items.size(); }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as its key, so comparing by identity is
            // enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            View view = LayoutInflater.from(context).inflate(layoutRes, null);
            // Find and load drawable or colour
            ImageView icon = view.findViewById(R.id.icon);
            View color = view.findViewById(R.id.color);
            PickerItem item = items.get(position);
            icon.setVisibility(View.VISIBLE);
            // A drawable item shows the icon and hides the colour view, and a colour item does the
            // reverse. An item with neither leaves the icon visible and the colour view as
            // inflated.
            if (item.isDrawable()) {

                icon.setVisibility(View.VISIBLE);
                color.setVisibility(View.GONE);
                icon.setImageDrawable(item.getDrawable());

            } else if (item.getColor() != null) {
                icon.setVisibility(View.GONE);
                color.setVisibility(View.VISIBLE);
                // Color.parseColor accepts strings such as "#FF0000" and throws
                // IllegalArgumentException for a string it can't parse.
                color.setBackgroundColor(Color.parseColor(item.getColor()));

            }


            view.setTag(Integer.valueOf(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes exactly the view that instantiateItem added for this position.
            container.removeView((View) object);


        }
    }

    /**
     * isDrawable chooses the adapter's branch. A non-drawable item needs a non-null getColor value
     * to be shown as a swatch.
     */
    public interface PickerItem {
        Bitmap getBitmap();

        boolean isDrawable();

        String getColor();

        Drawable getDrawable();

    }

    /***********************************************
     * Color item Class constructor for Picker items
     ************************************************/
    public static class ColorItem implements CarouselPicker.PickerItem {
        public String color;


        public ColorItem(String color) {
            this.color = color;
        }

        @Override
        public Bitmap getBitmap() {
            return null;
        }

        @Override
        public boolean isDrawable() {
            return false;
        }

        @Override
        public String getColor() {
            return color;
        }

        @Override
        public Drawable getDrawable() {
            return null;
        }
    }

    /***********************************************
     * Drawable Class constructor for Picker items
     ************************************************/
    public static class DrawableItem implements PickerItem {
        public Bitmap bitmap;
        public Drawable drawable;


        public DrawableItem(Drawable drawable) {
            this.drawable = drawable;
            // The cast means the drawable must be a BitmapDrawable, and any other Drawable type
            // throws ClassCastException here.
            this.bitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        @Override
        public boolean isDrawable() {
            return true;
        }

        @Override
        public Bitmap getBitmap() {
            return bitmap;
        }

        @Override
        public String getColor() {
            return null;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }
}
