/*
 * Feeds a ViewPager two static help pages. Each page is a fragment that only inflates one layout
 * taken from PAGES. The layout id travels in the fragment's arguments, so a page the
 * FragmentManager recreates on its own still knows which layout to show.
 */
package com.app.fanytelbusiness.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.fanytelbusiness.R;

/**
 * The help screen's carousel: one page per help layout.
 */
public class HelpScreenPagerAdapter extends FragmentPagerAdapter {
    private static final int[] PAGES = {R.layout.helpscreen_one_fragment, R.layout.helpscreen_two_fragment};

    public HelpScreenPagerAdapter(Context context, FragmentManager fragmentManager) {
        // With this behaviour only the page on screen is moved to resumed; the other pages stay
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount() - 1, one value per entry of PAGES.
        return HelpPageFragment.newInstance(PAGES[position]);
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }

    public static class HelpPageFragment extends Fragment {
        private static final String LAYOUT = "layout";

        static HelpPageFragment newInstance(int layout) {
            HelpPageFragment fragment = new HelpPageFragment();
            Bundle args = new Bundle();
            args.putInt(LAYOUT, layout);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // requireArguments throws if no arguments were set; newInstance always sets them.
            return inflater.inflate(requireArguments().getInt(LAYOUT), container, false);
        }
    }
}
