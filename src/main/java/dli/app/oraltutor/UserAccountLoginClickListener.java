/*
 * Handles the login button on UserAccount. It opens UserLogin with the "return" extra set to true,
 * and then applies a push-left transition.
 */
package dli.app.oraltutor;

import android.content.Intent;
import android.view.View;

class UserAccountLoginClickListener implements View.OnClickListener {
    final UserAccount userAccount;

    UserAccountLoginClickListener(UserAccount owner) {
        userAccount = owner;

    }

    @Override
    public void onClick(View view) {
        Intent msgIntent = new Intent();
        msgIntent.setClass(userAccount ,
                UserLogin.class);
        msgIntent.putExtra("return", true);
        userAccount.startActivity(msgIntent);
        // The transition is set right after startActivity, so it applies to the start of
        // UserLogin.
        userAccount.overridePendingTransition(R.anim.push_left_in,
                R.anim.push_left_out);
    }
}
