// Stand-in for sephiroth's HListView AdapterView (library not available): a horizontal list built
// on HorizontalScrollView with one LinearLayout child holding one view per adapter item. The list
// itself takes focus and moves its selection with the D-pad.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class AdapterView<T extends Adapter> extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }

    private final LinearLayout strip;
    private T adapter;
    private int selectedPosition = -1;
    private int pendingScrollPosition = -1;
    private OnItemClickListener onItemClickListener;
    private OnItemSelectedListener onItemSelectedListener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public AdapterView(Context context) {
        this(context, null);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setAdapter(T adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        selectedPosition = -1;
        if (adapter != null)
            adapter.registerDataSetObserver(observer);
        rebuild();
    }

    public T getAdapter() {
        return adapter;
    }

    public int getSelectedItemPosition() {
        return adapter == null ? -1 : selectedPosition;
    }

    /**
     * This never calls OnItemSelectedListener; only D-pad moves report a selection here. A list
     * widget's own setSelection reports the change to that listener.
     */
    public void setSelection(int position) {
        if (!isValid(position))
            return;
        selectedPosition = position;
        updateSelectedStates();
        scrollToItem(position);
    }

    public void smoothScrollToPosition(int position) {
        if (isValid(position))
            scrollToItem(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (!down)
                return super.dispatchKeyEvent(event);
            int target = getSelectedItemPosition() + (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 1 : -1);
            if (!isValid(target))
                return false; // at the first/last item, let focus leave the list
            setSelection(target);
            if (onItemSelectedListener != null)
                onItemSelectedListener.onItemSelected(this, strip.getChildAt(target), target,
                        adapter.getItemId(target));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (down && event.getRepeatCount() == 0 && isValid(selectedPosition))
                performItemClick(selectedPosition);
            return isValid(selectedPosition) || super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScrollPosition >= 0)
            applyPendingScroll(false);
    }

    private boolean isValid(int position) {
        return adapter != null && position >= 0 && position < adapter.getCount();
    }

    // Makes one child per adapter item again, keeping the selection when it still fits
    private void rebuild() {
        strip.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            // The convertView is always null and a view is made for every item at once. The
            // library's list reuses recycled views and creates only the ones on screen.
            View child = adapter.getView(i, null, strip);
            child.setOnClickListener(v -> {
                setSelection(position);
                performItemClick(position);
            });
            child.setFocusable(false);
            child.setFocusableInTouchMode(false);
            strip.addView(child);
        }
        boolean hadSelection = selectedPosition >= 0;
        if (selectedPosition >= count)
            selectedPosition = count - 1;
        updateSelectedStates();
        if (hadSelection && selectedPosition < 0 && onItemSelectedListener != null)
            onItemSelectedListener.onNothingSelected(this);
    }

    private void performItemClick(int position) {
        if (onItemClickListener != null)
            onItemClickListener.onItemClick(this, strip.getChildAt(position), position,
                    adapter.getItemId(position));
    }

    private void updateSelectedStates() {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            child.setSelected(i == selectedPosition);
            child.setActivated(i == selectedPosition);
        }
    }

    // Scrolls now if the children are laid out, otherwise after the next layout
    private void scrollToItem(int position) {
        pendingScrollPosition = position;
        if (!isLayoutRequested())
            applyPendingScroll(true);
    }

    private void applyPendingScroll(boolean smooth) {
        View child = strip.getChildAt(pendingScrollPosition);
        if (child == null)
            return;
        pendingScrollPosition = -1;
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int x = getScrollX();
        if (child.getLeft() < x)
            x = child.getLeft();
        else if (child.getRight() > x + visibleWidth)
            x = child.getRight() - visibleWidth;
        if (smooth)
            smoothScrollTo(x, 0);
        else
            scrollTo(x, 0);
    }
}
