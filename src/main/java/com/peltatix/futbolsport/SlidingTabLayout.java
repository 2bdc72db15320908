/*
 * Draws one tab per adapter page inside a private LinearLayout strip and keeps the strip in step
 * with the pager through a single listener. Scroll events slide the indicator and the strip part
 * of the way toward the next tab, and selection events dim every tab but the chosen one.
 * setViewPager must be called after the pager has its adapter, because it builds the tabs from
 * that adapter and nothing else rebuilds them. setDistributeEvenly is read only while tabs are
 * built, so it must be set before setViewPager.
 */
package com.peltatix.futbolsport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of tabs, one per page title of a ViewPager. A tap on a tab selects its page and the
 * indicator under the selected tab follows the paging, in the colour the TabColorizer gives.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Asked for a colour on every indicator draw, with the left page of the current swipe; without
     * a colorizer the indicator is white.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private boolean mDistributeEvenly;
    /**
     * A single shared instance, so setViewPager can detach it from the previous pager before
     * attaching it to the new one.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mTabStrip.mover(position, positionOffset);
            View tab = mTabStrip.getChildAt(position);
            if (tab != null) {
                // Moves the scroll position in proportion to the swipe, e.g. a tab at left 200 and
                // width 100 with offset 0.5 scrolls to 250.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            seleccionar(position);
            mTabStrip.mover(position, 0f);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Makes the strip at least as wide as this view, so tabs given equal weights share the
        // full width.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.colorizer = tabColorizer;
        mTabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // The old tabs go first, so binding again never appends a second set, and a null pager
        // leaves the strip empty.
        mTabStrip.removeAllViews();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        // mViewPager is already replaced here, so after a null or adapterless pager no listener
        // remains attached anywhere.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        viewPager.addOnPageChangeListener(mPageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        // 16 dp in pixels, e.g. 32 px at density 2.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setAllCaps(true);
            tab.setTextColor(Color.WHITE);
            tab.setPadding(padding, padding, padding, padding);
            // A fixed copy of the loop index, captured by the click listener.
            final int pagina = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(pagina);
                }
            });
            if (mDistributeEvenly) {
                // Width 0 with weight 1 gives each tab an equal share of the strip.
                mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            } else {
                mTabStrip.addView(tab);
            }
        }
        // The listener only reacts to later changes, so the current page's selection and indicator
        // are set here once.
        seleccionar(viewPager.getCurrentItem());
        mTabStrip.mover(viewPager.getCurrentItem(), 0f);
    }

    private void seleccionar(int position) {
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            View tab = mTabStrip.getChildAt(i);
            tab.setSelected(i == position);
            // Unselected tabs are drawn at 70% opacity.
            tab.setAlpha(i == position ? 1f : 0.7f);
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        /**
         * Indicator height, 3 dp converted to pixels.
         */
        private final int alto;
        TabColorizer colorizer;
        private int posicion;
        private float desplazamiento;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, and the indicator is drawn there, so drawing
            // must be switched on.
            setWillNotDraw(false);
            alto = (int) (3 * getResources().getDisplayMetrics().density);
        }

        void mover(int position, float offset) {
            posicion = position;
            desplazamiento = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(posicion);
            if (tab == null) {
                return;
            }
            int izquierda = tab.getLeft();
            int derecha = tab.getRight();
            View siguiente = getChildAt(posicion + 1);
            // Both edges move toward the next tab by the swipe fraction, e.g. a tab spanning
            // 0–100, a next tab spanning 100–250 and an offset of 0.4 give 40–160; on the last tab
            // or with no offset the tab's own bounds are used.
            if (desplazamiento > 0f && siguiente != null) {
                izquierda += (int) (desplazamiento * (siguiente.getLeft() - izquierda));
                derecha += (int) (desplazamiento * (siguiente.getRight() - derecha));
            }
            paint.setColor(colorizer != null ? colorizer.getIndicatorColor(posicion) : Color.WHITE);
            // A full-height-of-alto bar along the bottom edge of the strip.
            canvas.drawRect(izquierda, getHeight() - alto, derecha, getHeight(), paint);
        }
    }
}
