package cn.zalvito.shop.order;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.robolectric.shadows.ShadowDialog;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;

/** Small view helpers for the order tests. */
final class OrderTestSupport {

    private OrderTestSupport() {
    }

    /** The first shown list (R.id.recycleview) under the view, or null. */
    static RecyclerView visibleList(View view) {
        // isShown skips the lists of tab pages off screen. The search is depth-first and the first
        // match wins.
        if (view instanceof RecyclerView && view.getId() == R.id.recycleview && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = visibleList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null until a list is laid out and shown; callers check for null before using it.
        return null;
    }


    /** Picks the choice with the text in the latest single-choice dialog and submits it. */
    static void chooseInLatestDialog(String choice) {
        // Acts on the most recent dialog, so call it right after the tap that opens one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(R.id.group);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            // If no button has the text, nothing is picked, but submit is still tapped.
            if (button.getText().toString().equals(choice)) {
                ServerTest.tap(button);
            }
        }
        // Submitting sends the picked reason; the choice alone sends nothing.
        ServerTest.tap(dialog.findViewById(R.id.submit));
    }

    /** Types the keyword into the search bar and taps its search icon. */
    static void search(android.app.Activity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.search_edit)).setText(keyword);
        // Typing alone does not search; the icon starts it.
        ServerTest.tap(activity.findViewById(R.id.search));
    }
}
