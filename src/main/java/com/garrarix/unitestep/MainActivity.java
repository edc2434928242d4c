/*
 * Sets up the main screen: a toolbar button that toggles the start drawer, drawer entries that
 * each swap in a new screen, and HomeFragment as the first content. setDrawerItem ties an entry's
 * view id to a title. A click closes the drawer, builds the screen with newFragment and hands it
 * to changeFragment. changeFragment replaces R.id.MainContent, pushes a back-stack entry and shows
 * the toolbar with the title.
 */
package com.garrarix.unitestep;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.garrarix.unitestep.Fragments.DashboardFragment;
import com.garrarix.unitestep.Fragments.FaqFragment;
import com.garrarix.unitestep.Fragments.HistoryFragment;
import com.garrarix.unitestep.Fragments.HomeFragment;
import com.garrarix.unitestep.Fragments.SettingsFragment;
import com.garrarix.unitestep.Fragments.StoreFragment;
import com.garrarix.unitestep.Fragments.UserProfileFragment;

/**
 * Hosts the screens in R.id.MainContent under the toolbar views they look up, with a drawer that
 * opens each screen.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private TextView actionBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        actionBarTitle = findViewById(R.id.txt_action_bar_title);

        findViewById(R.id.img_drawer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        setDrawerItem(R.id.nav_home, "HOME");
        setDrawerItem(R.id.nav_dashboard, "DASHBOARD");
        setDrawerItem(R.id.nav_store, "STORE");
        setDrawerItem(R.id.nav_history, "HISTORY");
        setDrawerItem(R.id.nav_settings, "SETTINGS");
        setDrawerItem(R.id.nav_profile, "PROFILE");
        setDrawerItem(R.id.nav_faq, "FAQ");

        // HomeFragment is added only on first creation. After recreation the fragment manager
        // restores the content itself, and adding HomeFragment again would discard the restored
        // screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContent, new HomeFragment()).commit();
        }
    }

    private void setDrawerItem(final int id, final String title) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                // Each click builds a fresh fragment, so tapping the same entry twice pushes two
                // back-stack entries.
                changeFragment(newFragment(id), title);
            }
        });
    }

    /**
     * nav_faq and any id not matched above both give FaqFragment.
     */
    private Fragment newFragment(int id) {
        if (id == R.id.nav_home) {
            return new HomeFragment();
        } else if (id == R.id.nav_dashboard) {
            return new DashboardFragment();
        } else if (id == R.id.nav_store) {
            return new StoreFragment();
        } else if (id == R.id.nav_history) {
            return new HistoryFragment();
        } else if (id == R.id.nav_settings) {
            return new SettingsFragment();
        } else if (id == R.id.nav_profile) {
            return new UserProfileFragment();
        }
        return new FaqFragment();
    }

    /**
     * Replaces the main content and adds it to the back stack, as DashboardFragment does.
     */
    private void changeFragment(Fragment fragment, String title) {
        // The four animations are the enter and exit played now, then the pair played when Back
        // pops this entry.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.trans_right_in, android.R.anim.fade_out, R.anim.trans_left_in, android.R.anim.fade_out)
                .replace(R.id.MainContent, fragment)
                .addToBackStack("fragBack")
                .commit();
        // The title is set right away, although commit runs the transaction later.
        actionBarTitle.setText(title);
        actionBarTitle.setVisibility(View.VISIBLE);
        findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first Back press, and the current screen stays.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            // Screens hide the toolbar or its title again as they come back.
            findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
            actionBarTitle.setVisibility(View.VISIBLE);
            // With nothing pushed, as on the first HomeFragment, Back finishes the activity.
            super.onBackPressed();
        }
    }
}
