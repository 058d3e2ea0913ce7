package dli.app.oraltutor;

import android.view.View;

import dli.model.singleton.AppHost;

import org.robolectric.Robolectric;

/** The card wall as the tests of the cards use it: started from MainActivity, a card's row found by id. */
class Wall {

    /** Starts the app from MainActivity and waits until its wall shows this many cards. */
    static MsgListFragment start(int cards) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MsgListFragment wall = (MsgListFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Waiting on isLoading as well, since the count can be reached while a load is still
        // running.
        AppHost.runUntil(() -> wall.adapter.getCount() == cards && !wall.isLoading);
        return wall;
    }

    /** A new row for the card with this id, drawn as the list draws it. */
    static View row(MsgListFragment wall, long id) {
        for (int i = 0; i < wall.adapter.getCount(); i++) {
            if (wall.adapter.getItemId(i) == id) {
                // A null convertView makes a new row each time, so it reflects the current data.
                return wall.adapter.getView(i, null, wall.msgList);
            }
        }
        // This fails with the missing card's id.
        throw new AssertionError("card " + id + " not on the wall");
    }
}
