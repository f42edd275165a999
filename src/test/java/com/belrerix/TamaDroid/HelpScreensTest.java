/*
 * Checks that the game's help menu item opens the Information list and that each of the list's
 * four rows opens its own screen showing the matching string resource. The test starts the game
 * through GameHost, captures the intent that the menu click starts, stops the game, and then
 * builds the Information activity from that intent. showsText walks each opened screen's view tree
 * depth-first, looking for a TextView whose text equals the resolved string.
 */
package com.belrerix.TamaDroid;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belrerix.TamaDroid.Activities.CreditsActivity;
import com.belrerix.TamaDroid.Activities.FaqActivity;
import com.belrerix.TamaDroid.Activities.HelpActivity;
import com.belrerix.TamaDroid.Activities.Information;
import com.belrerix.TamaDroid.Activities.WhatsNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Test
    public void helpListOpensEachScreenWithItsText() {
        // A device value the game accepts; with 0x10000 the game shows a toast and finishes
        // instead (see TamaDroidTest).
        GameHost.prepareDevice(0x20000);
        GameHost game = new GameHost().start();
        shadowOf(game.activity).clickMenuItem(R.id.help);
        Intent help = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Information.class.getName(), help.getComponent().getClassName());
        game.stop();

        // Only the captured intent is carried over, so the list is built after the game has
        // stopped.
        Information information = Robolectric.buildActivity(Information.class, help).setup().get();
        ListView list = information.getListView();
        assertEquals(4, list.getAdapter().getCount());
        Class<?>[] screens = {HelpActivity.class, FaqActivity.class, CreditsActivity.class, WhatsNewActivity.class};
        int[] texts = {R.string.help_text, R.string.faq_text, R.string.credits_text, R.string.version_text};
        // Position i of the list must match screens[i] and texts[i], so both arrays follow the
        // adapter's row order.
        for (int position = 0; position < 4; position++) {
            // performItemClick needs a row view; getView with a null convert view builds a fresh
            // one for the position.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            Intent opened = shadowOf(information).getNextStartedActivity();
            assertEquals(screens[position].getName(), opened.getComponent().getClassName());

            Activity screen = Robolectric.buildActivity(screens[position].asSubclass(Activity.class), opened).setup().get();
            String shown = information.getString(texts[position]);
            // The screen's simple name is the failure message, so a failing row names its screen.
            assertTrue(screens[position].getSimpleName(), showsText(screen.findViewById(android.R.id.content), shown));
        }
    }

    /**
     * Returns true on the first match and false when nothing matches, including a null view.
     * contentEquals compares characters with any CharSequence, so styled text still matches.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
