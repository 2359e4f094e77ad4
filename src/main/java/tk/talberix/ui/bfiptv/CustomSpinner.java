/*
 * A dropdown built on a RelativeLayout. Tapping it adds a height-capped scroll list of rows to the
 * window's root view, and tapping again or picking a row removes the list. Items are kept in a
 * list and mapped to their ripple-wrapped rows; each addItem appends a row and re-sorts while the
 * list is open. The root group is captured on attach, which must come before any toggle or row
 * click. Click, focus and key listeners in this package read and write its package-private fields,
 * and a picked item goes to the ItemSelectedListener with a flag telling whether it equals the
 * "all" label.
 */
package tk.talberix.ui.bfiptv;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import tk.talberix.R;

public class CustomSpinner extends RelativeLayout {
    /**
     * Items in the order added; sortItems reorders them, with the "all" label first, but only
     * while the list is open.
     */
    public  final ArrayList items = new ArrayList();
    /**
     * Maps each item to its row frame; adding an equal item again replaces the mapping while both
     * rows stay in the container.
     */
    private final HashMap itemViews = new HashMap();
    /**
     * The dropdown list; it is open exactly when its parent is rootGroup, which both toggle
     * listeners test.
     */
    MaxHeightScrollView scrollView;
    ViewGroup rootGroup;
    /**
     * Made on the first toggle with the spinner's measured width; its top margin is reset each
     * time the list opens.
     */
    FrameLayout.LayoutParams listParams;
    String allLabel;
    /**
     * Must be set through setOnItemSelected before any row is clicked, since the row click
     * listener calls it directly.
     */
    ItemSelectedListener itemSelectedListener;
    private LinearLayout itemContainer;
    /**
     * The first row ever added; resetSelection highlights it again.
     */
    private TextView defaultSelectedItem;
    /**
     * The row currently shown as chosen.
     */
    TextView selectedItem;
    MaterialRippleLayout rippleLayout;
    /**
     * Height cap in pixels from a dimension resource; a value of 0 or less turns the cap off in
     * MaxHeightScrollView.
     */
    private int maxHeight;

    /**
     * Every constructor ends in initViews, so each way of creating the view gets the same children
     * and listeners.
     */
    public CustomSpinner(final Context context) {
        super(context);
        initViews();    }
    public CustomSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews();    }
    public CustomSpinner(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();    }
    /**
     * This four-argument form is only available on API 21 and up.
     */
    @TargetApi(21)
    public CustomSpinner(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();    }

    /**
     * Pixels = dp × densityDpi / 160; at 320 dpi, 2 dp gives 4 px.
     */
    private float dpToPx(final int dp) {
        return dp * (this.getResources().getDisplayMetrics().densityDpi / 160.0f);
    }

    /**
     * Inflates the spinner's own layout and builds the detached dropdown: a vertical row container
     * inside the scroll view, padded by 2 dp. The scroll view is not added here; the toggle
     * listeners add it to the root view. The inner rippleBtn and the spinner itself each get their
     * own toggle listener.
     */
    private void initViews() {
        final RelativeLayout layout =(RelativeLayout) RelativeLayout.inflate(this.getContext(), R.layout.custom_spinner, null);
        this.itemContainer = new LinearLayout(this.getContext());
        this.scrollView = new MaxHeightScrollView(this.getContext());
        this.itemContainer.setOrientation(LinearLayout.VERTICAL);
        this.maxHeight = (int)this.getContext().getResources().getDimension(R.dimen.search_bar_listItemMaxHeight);
        this.itemContainer.setBackgroundColor(Color.parseColor("#1abc9c"));
        int paddingPx = (int) this.dpToPx(2);
        scrollView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        this.scrollView.addView(this.itemContainer);
        this.addView( layout);
        // Read once here; picks are compared with this string to decide the isAll flag.
        this.allLabel = this.getContext().getString(R.string.all);
        this.findViewById(R.id.rippleBtn).setOnClickListener(new SpinnerToggleListener(this));
        this.setOnClickListener(new SpinnerRippleToggleListener(this));
    }

    /**
     * Acts only while the list is attached to the root, so a closed list keeps insertion order
     * until it next opens. It takes the "all" label out, sorts the rest, puts the label back at
     * index 0, then removes and re-inserts the row of each item from index 1 on at that item's
     * index.
     */
    final void sortItems() {
        if (this.scrollView.getParent() == this.rootGroup) {
            this.items.remove(this.allLabel);

            // The first remaining item picks the comparator: Strings sort case-insensitively and
            // anything else by natural order, so all items must be of one mutually comparable
            // type.
            if (this.items.get(0) instanceof String) {
                Collections.sort(this.items, String.CASE_INSENSITIVE_ORDER);
            }
            else {
                Collections.sort(this.items);
            }

            this.items.add(0, this.allLabel);
            for (int i = 1; i < this.items.size(); ++i) {
                final View view = (View) this.itemViews.get(this.items.get(i));
                this.itemContainer.removeView(view);
                this.itemContainer.addView(view, i);
            }

            // Links focus both ways, so D-pad up from the first row returns to the spinner and
            // D-pad down from the spinner enters the list.
            this.itemContainer.getChildAt(0).setNextFocusUpId(this.getId());
            this.setNextFocusDownId(this.itemContainer.getChildAt(0).getId());
        }
    }

    private int getPaddingPx() {
        // 5 dp in pixels, rounded: at density 2.0 this is (int)(10 + 0.5) = 10.
        return (int)(this.getResources().getDisplayMetrics().density * (5.0f) + 0.5f);
    }

    /**
     * Puts the plain border back on the chosen row and the highlight on the first row, without
     * changing selectedItem; at least one row must have been added so defaultSelectedItem is set.
     */
    public void resetSelection() {
        if (this.selectedItem != null) {
            this.selectedItem.setBackgroundResource( R.drawable.border_spinner);
        }

        this.defaultSelectedItem.setBackgroundColor(Color.parseColor("#9634495E"));
    }

    public void addItem(final Object o) {
        final TextView textView = new TextView(this.getContext());

        // The first row added becomes both the default and the current selection.
        if (this.itemContainer.getChildCount() == 0) {
            this.defaultSelectedItem = this.selectedItem = textView;
            textView.setBackgroundColor(Color.parseColor("#9634495E"));
        }

        textView.setTextAppearance(this.getContext(), android.R.style.TextAppearance_Small);
        textView.setText(String.valueOf(o));
        textView.setGravity(Gravity.CENTER);
        int paddingPx = getPaddingPx();
        textView.setPaddingRelative(paddingPx, paddingPx, paddingPx, paddingPx);
        textView.setOnClickListener(new SpinnerItemClickListener(this, textView, o));
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setBackgroundResource(R.drawable.border_spinner);

        final FrameLayout frameLayout = new MaterialRippleLayout(this.getContext());
        frameLayout.addView(textView);
        // A random id gives the frame an id that the focus links set in sortItems can point to.
        frameLayout.setId(new Random().nextInt());
        frameLayout.setFocusable(true);
        frameLayout.setFocusableInTouchMode(true);
        frameLayout.setOnFocusChangeListener(new ItemFocusListener(this, textView));
        frameLayout.setOnKeyListener(new ItemKeyListener(this, textView));
        this.itemContainer.addView(frameLayout);

        // The item object passed in is both the map key and the value that the row's click
        // listener later reports.
        this.items.add(o);
        this.itemViews.put(o, frameLayout);
        this.sortItems();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The root view hosts the dropdown; toggling before this runs would find rootGroup null.
        this.rootGroup = (ViewGroup)this.getRootView();
        // Adds the "all" entry on the first attach; a re-attached spinner keeps the one it has.
        if (!this.items.contains(this.allLabel)) this.addItem(this.allLabel);
    }

    @Override
    protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Shows the search control colour while the spinner has focus and is transparent
        // otherwise.
        this.setBackgroundColor(gainFocus ? ContextCompat.getColor(this.getContext(), R.color.color_searchControl) : Color.TRANSPARENT);
    }

    public void setBackImage(final int backgroundResource) {
        this.findViewById(R.id.button2).setBackgroundResource(backgroundResource);
    }

    public void setOnItemSelected(final ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public interface ItemSelectedListener {
        void onItemSelected(final Object item, final boolean isAll);
    }

    /**
     * Caps the list's height at maxHeight. An exact size is clamped and stays exact, an unbounded
     * size becomes at-most maxHeight, and an at-most bound takes the smaller of the two.
     */
    class MaxHeightScrollView extends ScrollView {
        public MaxHeightScrollView(final Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (CustomSpinner.this.maxHeight > 0) {
                final int size = MeasureSpec.getSize(heightMeasureSpec);
                switch (MeasureSpec.getMode(heightMeasureSpec)) {
                    case MeasureSpec.EXACTLY: {
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(size, CustomSpinner.this.maxHeight), MeasureSpec.EXACTLY);
                        break;
                    }
                    case MeasureSpec.UNSPECIFIED: {
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(CustomSpinner.this.maxHeight, MeasureSpec.AT_MOST);
                        break;
                    }
                    case MeasureSpec.AT_MOST: {
                        // With maxHeight 300 and an AT_MOST bound of 500, the list measures at
                        // most 300 px tall.
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(size, CustomSpinner.this.maxHeight), MeasureSpec.AT_MOST);
                        break;
                    }
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
