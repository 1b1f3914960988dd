/*
 * Exercises BaseAdapter through Rows, a minimal subclass. It first runs the list operations on a
 * bare adapter, then taps rows of a RecyclerView shown in an empty Activity. show() attaches the
 * list to a window and lays it out. tap() idles the main looper first, so that changes from
 * setData or removeData are laid out before the holder is looked up by position. The listeners
 * write into clicks, which the assertions compare.
 */
package com.zalviria.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list operations the screens call on their adapters, and the row taps. */
@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {
    private final List<String> clicks = new ArrayList<>();

    @After
    public void resetARouter() {
        ARouter.getInstance().destroy();
    }

    /** A row per item, plus a footer row without an item when asked (as OrderPeopleAdapter has). */
    static class Rows extends BaseAdapter<String, RecyclerView.ViewHolder> {
        /**
         * When true, getItemCount reports one extra row at position data.size(), and that row has
         * no item.
         */
        private final boolean footer;

        Rows(Context context, OnItemClickListener<String> listener, boolean footer) {
            super(context, listener);
            this.footer = footer;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Rows sets no click listener itself, so the tap behaviour tested below comes from
            // this call into BaseAdapter.
            super.onBindViewHolder(holder, position);
            ((TextView) holder.itemView).setText(position < data.size() ? data.get(position) : "footer");
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + (footer ? 1 : 0);
        }
    }

    /**
     * A RecyclerView creates holders only once it has a layout manager and has been laid out in a
     * window; the idle runs that pending layout pass.
     */
    private RecyclerView show(BaseAdapter<String, ?> adapter) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void dataOperations() {
        Rows rows = new Rows(null, null, false);
        rows.addData(Arrays.asList("a", "b")); // before any setData: the list is there already
        // setData replaces the list, so the a and b added above are gone.
        rows.setData(new ArrayList<>(Arrays.asList("x", "y", "z")));
        rows.addData(Arrays.asList("w"));
        rows.replaceData("Y", 1);
        rows.removeData(0);
        rows.removeData("z");
        rows.removeData("absent");
        // Trace: [x, y, z] plus w gives [x, y, z, w]; replacing index 1 gives [x, Y, z, w];
        // removing index 0 gives [Y, z, w]; removing z gives [Y, w]; removing an absent item
        // changes nothing.
        assertEquals(Arrays.asList("Y", "w"), rows.data);
        assertEquals(2, rows.getItemCount());
        // A null list counts as empty rather than failing.
        rows.setData(null);
        assertEquals(0, rows.getItemCount());
    }

    @Test
    public void aTapGivesTheRowsCurrentPositionAndItem() {
        Rows rows = new Rows(null, (view, position, item) -> clicks.add(position + ":" + item), false);
        RecyclerView list = show(rows);
        rows.setData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        tap(list, 2);
        rows.removeData(0);
        // c has moved from position 2 to 1, and the tap reports 1, the position at the time of the
        // tap.
        tap(list, 1);
        assertEquals(Arrays.asList("2:c", "1:c"), clicks);
    }

    @Test
    public void rowsWithoutAnItemOrWithoutAListenerDoNothing() {
        Rows rows = new Rows(null, (view, position, item) -> clicks.add(item), true);
        RecyclerView list = show(rows);
        rows.setData(new ArrayList<>(Arrays.asList("a")));
        // Position 1 is the footer, since data holds one item; its tap must not reach the
        // listener.
        tap(list, 1); // the footer
        assertTrue(clicks.isEmpty());

        // An adapter with a null listener; its tap must simply do nothing, without throwing.
        Rows silent = new Rows(null, null, false);
        list.setAdapter(silent);
        silent.setData(new ArrayList<>(Arrays.asList("a")));
        tap(list, 0);
        assertTrue(clicks.isEmpty());
    }
}
