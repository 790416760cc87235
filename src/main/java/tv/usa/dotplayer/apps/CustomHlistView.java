/*
 * A horizontal list with its own left-key handling. Pressing left on the first item is swallowed
 * so focus stays in the list. In other cases it scrolls one item left and then passes the key on
 * to the normal handling.
 */
package tv.usa.dotplayer.apps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import it.sephiroth.android.library.widget.HListView;

public class CustomHlistView extends HListView {
    public CustomHlistView(Context context) {
        super(context);
    }

    public CustomHlistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHlistView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consume DPAD_LEFT on the first item so focus stays in the list
        int selected = getSelectedItemPosition();

        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            // With no selection (-1) or no adapter, it still scrolls and then falls through to the
            // default handling.
            if (selected == -1 || getAdapter() == null) {
                smoothScrollToPosition(selected - 1);
            } else if (selected != 0) {
                smoothScrollToPosition(selected - 1);
            } else {
                // Returning true marks the key as handled, so it is not passed on and focus stays
                // on item 0.
                return true;
            }
        }

        // Key-up events, other keys and the scrolled left presses all reach the default handling.
        return super.dispatchKeyEvent(event);
    }
}
