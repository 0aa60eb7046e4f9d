package com.obvevex.jiadian.model.pcenter.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obvevex.jiadian.model.pcenter.fragment.CityListFragment;
import com.obvevex.jiadian.util.activities.BaseActivity;

public class CityListActivity extends BaseActivity {

    /**
     * Both overloads use request code 0, so the caller's onActivityResult should look for code 0.
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, CityListActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Started through the fragment so the result is delivered to that fragment's onActivityResult.
     */
    public static void startForResult(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), CityListActivity.class);
        fragment.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added to android.R.id.content, so no layout is set and the list fills the window. A
        // recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(this, CityListFragment.class.getName());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

}
