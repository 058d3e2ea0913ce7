/*
 * Robolectric tests of two screens. One checks the about fragment's market button when no activity
 * can handle its intent. The other checks that the guide's back button finishes the activity with
 * a slide-out exit animation.
 */
package dli.app.oraltutor;

import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutGuideTest {

    @Test
    public void marketButtonWithNoAppToOpenItShowsTheToast() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AboutMeFragment fragment = new AboutMeFragment();
        // executePendingTransactions runs the commit at once, so the fragment's view exists before
        // findViewById is called on it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // no store app is installed: starting the market address fails
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // With activity checking turned on, the start call made by the click fails, and the
        // fragment is expected to show the toast that is asserted next.
        fragment.getView().findViewById(R.id.market).performClick();

        assertEquals(host.getString(R.string.noApplicationCanDo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideBackClosesIt() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        guide.findViewById(R.id.back).performClick();

        assertTrue(guide.isFinishing());
        // The exit animation is read from the shadow, which records the pending transition the
        // activity set while finishing.
        assertEquals(R.anim.push_right_out, shadowOf(guide).getPendingTransitionExitAnimationResourceId());
    }
}
