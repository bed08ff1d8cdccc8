/*
 * Renders the snack entries being logged as selectable chips, turning stored food names and eaten
 * amounts into the current locale's strings before display. convert gives the checked entry the
 * darker background and may show its close button, which is registered as a child click target so
 * the host can remove that entry. getSnackName and getEatInfo map known labels to string resources
 * and pass anything else through.
 */
package com.garretro.daycare.ui.entry.adapter;

import android.content.Context;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.garretro.daycare.R;
import com.garretro.daycare.result.SnacksBean;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LogSnackAdapter extends BaseRecyclerViewAdapter<SnacksBean> {

    /**
     * Only one view type, 0, is registered, so every row uses item_log_snack.
     */
    public LogSnackAdapter(Context mContext, List<SnacksBean> data) {
        super(mContext, data);
        addItemType(0, R.layout.item_log_snack);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SnacksBean item) {
        baseViewHolder.setText(R.id.snacks_state, getEatInfo(item.getEatinfo())) //进量
                .setText(R.id.snacks_type, getSnackName(item.getSnackName())); //类型

        // Only the checked entry can show a close button; unchecked entries always hide it and use
        // the lighter background.
        if (item.isChecked()) {    // 选中属性
            //只有一个item，关闭按钮消失
            if (mData != null && mData.size() <= 1) {
                baseViewHolder.setGone(R.id.snacks_close, false);
            } else {
                baseViewHolder.setGone(R.id.snacks_close, true);
            }
            baseViewHolder.setBackgroundRes(R.id.snacks_root_view, R.drawable.shape_round_corner_bg_color_365187);
        } else {
            baseViewHolder.setGone(R.id.snacks_close, false);
            baseViewHolder.setBackgroundRes(R.id.snacks_root_view, R.drawable.shape_round_corner_bg_color_55365187);
        }
        // The click target is registered for every row, whether or not its close button is
        // visible.
        baseViewHolder.addOnClickListener(R.id.snacks_close);
    }

    /**
     * 食物英文名转本地化文字
     */
    private String getSnackName(String englishName) {
        // Matching ignores case, so "fruit" and "FRUIT" both map to snack_fruit, while "Vegetable"
        // and "Vegetables" map to separate strings.
        if ("Cereal".equalsIgnoreCase(englishName)) {
            englishName = mContext.getResources().getString(R.string.snack_cereal);
        }else if ("Fish".equalsIgnoreCase(englishName)){
            englishName = mContext.getResources().getString(R.string.snack_fish);
        }else if ("Fruit".equalsIgnoreCase(englishName)){
            englishName = mContext.getResources().getString(R.string.snack_fruit);
        }else if ("Homemade Food".equalsIgnoreCase(englishName)){
            englishName = mContext.getResources().getString(R.string.snack_homemade_food);
        }else if ("Prepackaged".equalsIgnoreCase(englishName)){
            englishName = mContext.getResources().getString(R.string.snack_prepackaged);
        }else if ("Puree".equalsIgnoreCase(englishName)){
            englishName = mContext.getResources().getString(R.string.snack_puree);
        }else if ("Vegetable".equalsIgnoreCase(englishName)){
            englishName = mContext.getResources().getString(R.string.snack_vegetable);
        }else if ("Vegetables".equalsIgnoreCase(englishName) ){
            englishName = mContext.getResources().getString(R.string.snack_vegetables);
        }else if ("Yogurt".equalsIgnoreCase(englishName)){
            englishName = mContext.getResources().getString(R.string.snack_yogurt);
        }else if ("Meat".equalsIgnoreCase(englishName)){
            englishName = mContext.getResources().getString(R.string.snack_meat);
        }else if ("Staple Food".equalsIgnoreCase(englishName)){
            englishName = mContext.getResources().getString(R.string.snack_staple_food);
        }else if ("Soup".equalsIgnoreCase(englishName)){
            englishName = mContext.getResources().getString(R.string.snack_soup);
        }else if ("Snack".equalsIgnoreCase(englishName)){
            englishName = mContext.getResources().getString(R.string.snack_snack);
        }
        // An unmatched name, or null, is returned unchanged, so any other name shows as stored.
        return englishName;
    }

    /**
     * 进食量（中文或英文）转本地化文字
     */
    private String getEatInfo(String type) {
        // Each amount is accepted as either its Chinese or its English label, so data saved in
        // either language resolves to the same localized string.
        if ("全部".equalsIgnoreCase(type) || "All".equalsIgnoreCase(type)) {
            type = mContext.getResources().getString(R.string.all);
        } else if ("少量".equalsIgnoreCase(type) || "Some".equalsIgnoreCase(type)) {
            type = mContext.getResources().getString(R.string.some);
        } else if ("一半".equalsIgnoreCase(type) || "About half".equalsIgnoreCase(type)) {
            type = mContext.getResources().getString(R.string.about_half);
        } else if ("大部分".equalsIgnoreCase(type) || "Most of it".equalsIgnoreCase(type)) {
            type = mContext.getResources().getString(R.string.most_of_it);
        } else if ("不爱吃".equalsIgnoreCase(type) || "Refused to eat".equalsIgnoreCase(type)) {
            type = mContext.getResources().getString(R.string.refused_to_eat);
        }
        // Unrecognized or null amounts are returned as given.
        return type;
    }
}
