/*
 * Looks up an editor's bottom panel by its class inside the panel container, and a RecyclerView
 * row by adapter position. Each lookup waits through Wait.waitFor until the main looper has shown
 * the view.
 */
package com.syneno.video.collage.collagemaker.testutil;

import static com.syneno.video.collage.collagemaker.testutil.Wait.waitFor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syneno.video.collage.collagemaker.R;

/** An editor's bottom panels and their list items, once the main looper has shown them. */
public final class Panels {
    public static <T extends View> T panel(Activity activity, Class<T> type) {
        ViewGroup container = activity.findViewById(R.id.bottom_func_view_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Takes the first child of that class; if there is none, an AssertionError names the
            // class.
            if (type.isInstance(container.getChildAt(i))) {
                T panel = type.cast(container.getChildAt(i));
                waitFor(() -> panel.getVisibility() == View.VISIBLE);
                return panel;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static View item(RecyclerView list, int position) {
        // Waits for a bound holder, since rows exist only after the list has laid out.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
