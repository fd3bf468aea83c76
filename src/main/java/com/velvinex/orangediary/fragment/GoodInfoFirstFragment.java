/*
 * Hosts a goods detail screen as two child fragments inside a VerticalSlide, GoodInfoMainFragment
 * in the top slot and GoodInfoSecondFragment in the bottom one. Both are built from the goods_id
 * argument.
 */
package com.velvinex.orangediary.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvinex.orangediary.R;
import com.velvinex.orangediary.view.VerticalSlide;

import java.util.Objects;

public class GoodInfoFirstFragment extends BaseFragment {
    private VerticalSlide mVerticalSlide;
    private int goods_id;
    private BaseFragment topFragment, bottomFragment;

    public static GoodInfoFirstFragment newInstance(int goods_id) {
        GoodInfoFirstFragment fragment = new GoodInfoFirstFragment();
        Bundle args = new Bundle();
        args.putInt("goods_id", goods_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_good_info_first, container, false);
        // requireNonNull means the fragment must be created through newInstance, which supplies
        // goods_id.
        goods_id = Objects.requireNonNull(getArguments()).getInt("goods_id");
        mVerticalSlide = (VerticalSlide) fragmentView.findViewById(R.id.mVerticalSlide);
        // The child fragment manager ties both panes to this fragment's lifecycle. Using replace
        // on each slot swaps in fresh instances if the view is created again, rather than stacking
        // them.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        topFragment = GoodInfoMainFragment.newInstance(goods_id);
        bottomFragment = GoodInfoSecondFragment.newInstance(goods_id);
        fragmentTransaction.replace(R.id.first, topFragment);
        fragmentTransaction.replace(R.id.second, bottomFragment);
        fragmentTransaction.commit();
        return fragmentView;
    }

    @Override
    public void goTop() {
    }


}
