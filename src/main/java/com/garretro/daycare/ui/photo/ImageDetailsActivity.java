/*
 * Full-screen pager of images. initConfig flattens the url extras into one array, and initView
 * creates one photo fragment per url plus a pager adapter over them. A page listener keeps the
 * toolbar title showing the current position over the total. The title view is captured in the
 * toolbar callback and used by showPageTitle, so that callback has to have run before initView
 * shows the first title.
 */
package com.garretro.daycare.ui.photo;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.utility.BaseBackTitleToolbar;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.rooms.fragment.RecordTeachDetailsPhotoViewFragment;
import com.garretro.daycare.utility.SimpleViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images of the "urls" extra (String[]) one per page; the title tells the page, e.g.
 * "2/3". An entry may be a comma-separated list, as a record keeps its photos in imgs.
 */
public class ImageDetailsActivity extends BaseActivity {

    private ViewPager mViewPager;
    private SupportTextView mTitleTextView;
    private String[] urls;

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initConfig() {
        super.initConfig();
        // Joining every entry with commas and splitting again turns e.g. {"a,b", "c"} into {"a",
        // "b", "c"}, so the page count is the number of single urls. Empty pieces in the middle
        // remain as empty strings, while trailing ones are dropped by split.
        urls = TextUtils.join(",", getIntent().getStringArrayExtra("urls")).split(",");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_details;
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseBackTitleToolbar(this, "") {
            @Override
            public void getTitleTextView(SupportTextView centerTextView) {
                super.getTitleTextView(centerTextView);
                mTitleTextView = centerTextView;
            }
        };
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mViewPager = findViewById(R.id.m_view_pager);

        List<RecordTeachDetailsPhotoViewFragment> fragments = new ArrayList<>();
        for (String url : urls) {
            RecordTeachDetailsPhotoViewFragment fragment = new RecordTeachDetailsPhotoViewFragment();
            Bundle bundle = new Bundle();
            // Each fragment reads its one url from the "url" argument.
            bundle.putString("url", url);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        mViewPager.setAdapter(new SimpleViewPagerAdapter<>(getSupportFragmentManager(), fragments, null));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageTitle(position);
            }
        });
        // Setting the adapter does not call onPageSelected for the first page, so the title for
        // page 0 is set here, e.g. "1/3".
        showPageTitle(0);
    }

    private void showPageTitle(int position) {
        // Positions are zero-based, so 1 is added; the total is the flattened url count.
        mTitleTextView.setText((position + 1) + "/" + urls.length);
    }

    @Override
    protected boolean enableSwipeBack() {
        return true;
    }
}
