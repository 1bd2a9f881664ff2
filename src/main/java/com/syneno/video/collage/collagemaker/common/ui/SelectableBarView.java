/*
 * Turns the children of an inflated container into a single-choice bar: each child is tagged with
 * its index, and clicking it marks it selected, centres it in the surrounding horizontal scroll
 * view and reports the index to a listener. Subclasses supply the layout and the container id.
 * Selection can also be set in code, which neither scrolls nor notifies the listener.
 */
package com.syneno.video.collage.collagemaker.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public abstract class SelectableBarView extends FrameLayout implements View.OnClickListener {

    public interface OnItemSelectedListener{
        void onItemClicked(View v, int pos);
    }

    private ViewGroup itemsContainer;
    private HorizontalScrollView scrollView;
    private View selectedView;
    private OnItemSelectedListener listener;

    public SelectableBarView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Both are called from the superclass constructor, before subclass fields are initialised, so
     * they should return constants rather than fields.
     */
    protected abstract int getLayoutId();
    protected abstract int getItemsContainerId();

    public SelectableBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext())
                .inflate(
                        getLayoutId(),
                        this,
                        true
                );

        itemsContainer = (ViewGroup) findViewById(getItemsContainerId());

        ViewParent p = itemsContainer.getParent();
        // Centring works only when the container sits directly inside a HorizontalScrollView;
        // otherwise scrollToItem does nothing.
        if (p instanceof HorizontalScrollView) {
            scrollView = (HorizontalScrollView) p;
        }

        for (int i = 0; i < itemsContainer.getChildCount(); i++) {
            View v = itemsContainer.getChildAt(i);
            // The tag is the child's index, read back as the position in onClick and
            // getSelectedPos.
            v.setTag(i);
            v.setOnClickListener(this);
        }
    }

    public void scrollToItem(int position){
        if (scrollView != null){
            View currentChild = itemsContainer.getChildAt(position);
            if (currentChild != null) {
                int[] loc1 = new int[2];
                scrollView.getLocationOnScreen(loc1);

                int[] loc2 = new int[2];
                currentChild.getLocationOnScreen(loc2);

                // Distance from the child's centre to the scroll view's centre in screen pixels.
                // With the scroll view at x 0 and 400 wide, and the child at x 500 and 100 wide,
                // this gives 500 + 50 - 200 = 350, which moves the child's centre to 200.
                int scrollAmount =
                        loc2[0] - loc1[0] + currentChild.getWidth() / 2
                                - scrollView.getWidth() / 2;

                scrollView.smoothScrollBy(scrollAmount, 0);
            }
        }
    }

    public int getSelectedPos(){
        if (selectedView == null) return -1;

        return (Integer) selectedView.getTag();
    }

    @Override
    public void onClick(View v) {
        // Clicking the child that is already selected does nothing, so the listener fires only on
        // a change.
        if (selectedView == v) return;

        int position = (Integer) v.getTag();
        setItemSelected(position);
        scrollToItem(position);

        if (listener != null) {
            listener.onItemClicked(v, position);
        }
    }

    public void setItemSelected(int position){
        // An out-of-range position gives a null child, which clears the selection and makes
        // getSelectedPos return -1.
        View currentChild = itemsContainer.getChildAt(position);
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        if (currentChild != null) {
            currentChild.setSelected(true);
        }
        selectedView = currentChild;
    }

    public void setOnSelectedBarListener(OnItemSelectedListener listener){
        this.listener = listener;
    }
}
