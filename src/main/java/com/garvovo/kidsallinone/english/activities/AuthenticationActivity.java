/*
 * Hosts the sign-in flow: it reads whether it was opened from the premium path, passes that flag
 * to a new login screen through its arguments, and shows screens in one content frame with fade
 * transitions; later screens switch through replaceFragment, optionally onto the back stack.
 */
package com.garvovo.kidsallinone.english.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garvovo.kidsallinone.english.R;
import com.garvovo.kidsallinone.english.fragments.LoginFragment;

public class AuthenticationActivity extends BaseFragmentActivity {

    boolean isFromPremium = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);

        Intent intent = getIntent();
        // A missing extra reads as false, so only callers that set it mark the flow as premium.
        isFromPremium = intent.getBooleanExtra(getString(R.string.is_from_premium), false);

        Bundle bundle = new Bundle();
        LoginFragment loginFragment = new LoginFragment();
        bundle.putBoolean(getString(R.string.is_from_premium), isFromPremium);
        loginFragment.setArguments(bundle);
        // The login screen is kept off the back stack, so Back does not leave an empty frame. A
        // recreated activity keeps the screen that the system restored.
        if (savedInstanceState == null)
            replaceFragment(loginFragment, false);
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The four animations cover enter, exit and the pop-back enter and exit, so Back fades
        // too.
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.a_authentication_content_frame, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        // Allows committing after state is saved, avoiding an exception, though such a change can
        // be lost on recreation.
        transaction.commitAllowingStateLoss();
    }
}
