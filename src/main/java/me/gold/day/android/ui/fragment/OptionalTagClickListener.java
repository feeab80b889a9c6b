/*
 * Opens the product detail screen for a tapped hot-item tag. The view's tag must hold an Optional;
 * a missing one or an empty title does nothing. The treaty code goes in the "code" extra, and the
 * host activity starts the screen for result with request code 4, so its onActivityResult gets the
 * answer.
 */
package me.gold.day.android.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.calrenor.day.entity.Optional;

import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.ProductDetailActivity;

// 热门品种 点击事件，跳去品种详情页面
class OptionalTagClickListener implements View.OnClickListener {

    final HomeFragment.OptionalPagerAdapter owner;

    OptionalTagClickListener(HomeFragment.OptionalPagerAdapter o){
        owner = o;
    }

    @Override
    public void onClick(View v) {
        Optional optional = (Optional) v.getTag();
        if (optional == null || TextUtils.isEmpty(optional.getTitle())) {
            return;
        }

        UmengStats.onEventWithLabel(owner.fragment.getActivity(), "home_hot_optional_click", optional.getTitle());

        Intent intent = new Intent(owner.fragment.context, ProductDetailActivity.class);
        intent.putExtra("code", optional.getTreaty());
        owner.fragment.getActivity().startActivityForResult(intent, 4);
    }
}
