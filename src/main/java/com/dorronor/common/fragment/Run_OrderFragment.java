/*
 * Hosts three tabs backed by a ViewPager, each page a RunOrderAllFragment filtered by one from
 * value. TITLES and FROMS are parallel arrays indexed by page position, so the pager's count,
 * titles and page arguments must stay aligned.
 */
package com.dorronor.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorronor.waimai.R;
import com.google.android.material.tabs.TabLayout;

/**
 * 跑腿订单：全部 / 帮我买 / 帮我送 三个标签页，每页一个 {@link RunOrderAllFragment}。
 */
public class Run_OrderFragment extends Fragment {
    /**
     * Must match FROMS in length: position i uses TITLES[i] as the tab title and FROMS[i] as the
     * order filter, where the empty string means all.
     */
    private static final String[] TITLES = {"全部", "帮我买", "帮我送"};
    private static final String[] FROMS = {"", "mai", "song"};

    @BindView(com.wohou.waimai.R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.vp_order)
    ViewPager vpOrder;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_run_order, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The offscreen limit equals the tab count, so all three list fragments stay alive when
        // switching tabs.
        vpOrder.setOffscreenPageLimit(TITLES.length);
        // Only the visible page is resumed, so only its onResume refresh runs. The child fragment
        // manager ties the pages to this fragment's lifecycle.
        vpOrder.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return RunOrderAllFragment.newInstance(FROMS[position]);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Tabs take their labels from getPageTitle, so they follow the TITLES order.
        tabLayout.setupWithViewPager(vpOrder);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
