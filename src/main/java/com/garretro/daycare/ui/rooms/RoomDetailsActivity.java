/*
 * Room detail screen whose three pages (RoomRecordLifeFragment, RoomRecordTeachingFragment,
 * RoomRecordBabyFragment) are chosen by swiping or by tapping tabs. A sliding indicator and a
 * floating action button follow the current page, and the button's action depends on it. The room
 * id and name come from the launching intent, and every screen opened from here gets the room id
 * and request code 10. Results from those screens either refresh the title, close this screen, or
 * are forwarded to all fragments. RESULT_CODE collects the outcome, and both the toolbar back
 * button and system back hand it to the caller once it is set. The baby page can show or hide a
 * red dot view.
 */
package com.garretro.daycare.ui.rooms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ScreenUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.ui.entry.LogPottyActivity;
import com.garretro.daycare.ui.entry.LogSleepTimer2Activity;
import com.garretro.daycare.ui.entry.LogSnacksToddlerActivity;
import com.garretro.daycare.ui.entry.LogWaterActivity;
import com.garretro.daycare.ui.rooms.fragment.RoomRecordBabyFragment;
import com.garretro.daycare.ui.rooms.fragment.RoomRecordLifeFragment;
import com.garretro.daycare.ui.rooms.fragment.RoomRecordTeachingFragment;
import com.garretro.daycare.ui.rooms.listener.OnRedDotUpdateListener;
import com.garretro.daycare.utility.SimpleViewPagerAdapter;
import com.garretro.daycare.view.CreateBottomSheetDialog;
import com.garretro.daycare.view.SupportIndicatorView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindCallback;

public class RoomDetailsActivity extends BaseActivity {

    @BindView(R.id.default_toolbar_title)
    SupportTextView defaultToolbarTitle;

    @BindView(R.id.m_tab_home_container)
    FrameLayout mTabHomeContainer;

    @BindView(R.id.m_tab_milestone_container)
    FrameLayout mTabMilestoneContainer;

    @BindView(R.id.m_tab_album_container)
    FrameLayout mTabAlbumContainer;

    @BindView(R.id.m_indicator)
    SupportIndicatorView mIndicator;


    @BindView(R.id.m_view_pager)
    ViewPager mViewPager;

    @BindView(R.id.m_fab)
    FloatingActionButton mFab;

    @BindView(R.id.default_toolbar_left_image)
    ImageView defaultToolbarLeftImage;

    @BindView(R.id.default_toolbar_right_image)
    ImageView defaultToolbarRightImage;

    @BindView(R.id.m_red_dot)
    ImageView mRedDotView;

    /**
     * Holds the pages in tab order. Its size also divides the screen width to set the indicator's
     * width and position.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>(4);
    private TranslateAnimation translateAnimation;
    /**
     * X position where the last indicator slide ended, used as the start of the next slide.
     */
    private float lastX;
    /**
     * -1 means there is nothing to report back. onActivityResult replaces it with a child screen's
     * result code.
     */
    private int RESULT_CODE = -1;

    private CreateBottomSheetDialog mCreateBottomSheetDialog;

    private RoomRecordLifeFragment roomRecordLifeFragment;
    private RoomRecordTeachingFragment roomRecordTeachingFragment;
    private RoomRecordBabyFragment roomRecordBabyFragment;

    //启动本Activity需要传递的参数
    private String roomName, roomId;

    /**
     * When true, the indicator slides with an animation; otherwise it jumps straight to its
     * target.
     */
    private boolean isEnableTranslate = true;

    @Override
    public void initPresenter() {

    }

    @Override
    protected void initConfig() {
        super.initConfig();
        if (getIntent() != null) {
            // getStringExtra returns null for a missing extra. Both values feed the title, the
            // fragments' arguments and the screens launched from here.
            roomId = getIntent().getStringExtra("roomId");
            roomName = getIntent().getStringExtra("roomName");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_details;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {


        defaultToolbarTitle.setText(roomName);

        initClickEvent();
        initViewPager();
        initIndicator();
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {

        // One bundle holding the room id becomes the arguments of all three fragments.
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);

        roomRecordLifeFragment = new RoomRecordLifeFragment();
        roomRecordTeachingFragment = new RoomRecordTeachingFragment();
        roomRecordBabyFragment = new RoomRecordBabyFragment();

        // Only the baby fragment drives the red dot.
        roomRecordBabyFragment.setOnRedDotUpdateListener(new OnRedDotUpdateListener() {
            /**
             * 显示或隐藏red dot
             *
             * @param isShow 是否显示
             */
            @Override
            public void onShowRedDotView(boolean isShow) {
                mRedDotView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        });

        roomRecordLifeFragment.setArguments(bundle);
        roomRecordTeachingFragment.setArguments(bundle);
        roomRecordBabyFragment.setArguments(bundle);

        // This order fixes the page indices 0, 1 and 2 used by the tabs, the FAB click and
        // onPageSelected.
        mFragmentList.add(roomRecordLifeFragment);
        mFragmentList.add(roomRecordTeachingFragment);
        mFragmentList.add(roomRecordBabyFragment);

        SimpleViewPagerAdapter<BaseFragment> simpleViewPagerAdapter = new SimpleViewPagerAdapter<BaseFragment>(getSupportFragmentManager(), mFragmentList, null);
        mViewPager.setAdapter(simpleViewPagerAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // On page 2 the FAB opens the mass message list, so it gets a matching icon; the
                // other pages use the add icon.
                if (position == 2) {
                    mFab.setImageResource(R.drawable.icon_mass_message);
                } else {
                    mFab.setImageResource(R.drawable.icon_add);
                }

                // Only a selection moves the indicator; scroll offsets are ignored, so it does not
                // follow the finger during a drag.
                moveIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With three pages, a limit of 3 keeps every other page within range, so switching tabs
        // does not recreate fragments.
        mViewPager.setOffscreenPageLimit(3);

    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        // The width is one page's share of the screen plus the page count. For example, a 1080 px
        // screen with three pages gives 360 + 3 = 363 px.
        int indicatorWidth = (ScreenUtils.getScreenWidth() / mFragmentList.size()) + mFragmentList.size();
        int indicatorHeight = mContext.getResources().getDimensionPixelSize(R.dimen.roomDetailNavHeight);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(indicatorWidth, indicatorHeight);
        mIndicator.setLayoutParams(lp);
    }

    /**
     * 移动指示器
     *
     * @param position
     */
    private void moveIndicator(int position) {
        final float statusY = mIndicator.getTranslationY();
        // Integer division runs before the conversion to float. A 1080 px width and three pages
        // give 360 per page, so position 2 targets 720.
        final float toX = position * (ScreenUtils.getScreenWidth() / mFragmentList.size());
        if (isEnableTranslate) {
            // The Y start and end are equal, so the indicator moves only horizontally, from lastX
            // to toX.
            translateAnimation = new TranslateAnimation(lastX, toX, statusY, statusY);
            translateAnimation.setDuration(200);
            // fillAfter keeps the indicator drawn at toX after the animation ends. The view's own
            // translation does not change, which is why lastX tracks the drawn position.
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mIndicator.startAnimation(translateAnimation); //开始动画
            // Saved so the next slide starts where this one ends.
            lastX = toX;
        } else {
            mIndicator.setTranslationX(toX);
        }
    }

    /**
     * 初始化点击事件
     */
    private void initClickEvent() {
        defaultToolbarLeftImage.setOnClickListener(v -> {
            // Same rule as onBackPressed: a result is set only when the code differs from -1.
            if (RESULT_CODE != -1) {
                setResult(RESULT_CODE);
                finish();
            } else {
                finish();
            }
        });

        mFab.setOnClickListener(v -> {
            // The current page index picks the action, and the three branches follow the page
            // order set in initViewPager.
            if (mViewPager.getCurrentItem() == 0) {
                showCreateView();
            } else if (mViewPager.getCurrentItem() == 1) {
                Intent intent = new Intent(mContext, RecordTeachingAddActivity.class);
                intent.putExtra("roomId", roomId);
                // Every launch uses request code 10, the only request code onActivityResult acts
                // on.
                startActivityForResult(intent, 10);
                startAnim();
            } else if (mViewPager.getCurrentItem() == 2) {
                Intent intent = new Intent(mContext, MassMessageListActivity.class);
                intent.putExtra("roomId", roomId);
                startActivityForResult(intent, 10);
                startAnim();
            }
        });

        defaultToolbarRightImage.setImageResource(R.drawable.icon_modify_blue_dark);
        defaultToolbarRightImage.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, RoomModifyActivity.class);
            intent.putExtra("roomId", roomId);
            intent.putExtra("roomName", roomName);
            startActivityForResult(intent, 10);
            startAnim();
        });

        mTabHomeContainer.setOnClickListener(v -> {
            mViewPager.setCurrentItem(0);
        });

        mTabMilestoneContainer.setOnClickListener(v -> {
            mViewPager.setCurrentItem(1);
        });

        mTabAlbumContainer.setOnClickListener(v -> {
            mViewPager.setCurrentItem(2);
        });

    }

    /**
     * 显示CreateView
     */
    private void showCreateView() {
        // The dialog is built once and reused, and its click listener routes every button to
        // onBottomDialogClick.
        if (mCreateBottomSheetDialog == null) {
            mCreateBottomSheetDialog = new CreateBottomSheetDialog(mContext);
            mCreateBottomSheetDialog.setClickListener(v -> {
                onBottomDialogClick(v);
            });
        }
        // Skips show while the dialog is already visible, for example on a quick double tap.
        if (!mCreateBottomSheetDialog.isShowing()) {
            mCreateBottomSheetDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 1004) {//房间信息更改
            RESULT_CODE = 1004;
            // Reloads the room by id in the background and replaces the cached name. The title and
            // the name passed to the next modify screen then match the stored value.
            LitePal.where("roomid = ?", roomId).findFirstAsync(RoomEntity.class).listen(new FindCallback<RoomEntity>() {
                @Override
                public void onFinish(RoomEntity t) {
                    RoomDetailsActivity.this.roomName = t.getRoomname();
                    defaultToolbarTitle.setText(RoomDetailsActivity.this.roomName);
                }
            });
        } else if (requestCode == 10 && resultCode == 1002) {
            // Passes 1002 straight through and closes this screen as well.
            RESULT_CODE = 1002;
            setResult(RESULT_CODE);
            finish();
        } else if (requestCode == 10 && resultCode == 1009) {
            // Records 1002 for the caller and still forwards the result to the fragments.
            RESULT_CODE = 1002;
            handleResult(requestCode, resultCode, data);
        } else if (requestCode == 10 && resultCode == 10010) {
            RESULT_CODE = 10010;
            handleResult(requestCode, resultCode, data);
        } else {
            // Any other result, including results for other request codes, goes to the fragments.
            handleResult(requestCode, resultCode, data);
        }
    }

    private void handleResult(int requestCode, int resultCode, Intent data) {
        // This activity started the child screens itself, so the fragments see those results only
        // through this loop. Every fragment in the support manager receives every result and has
        // to check the codes on its own.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (RESULT_CODE != -1) {
            setResult(RESULT_CODE);
        }
        super.onBackPressed();
    }

    /**
     * 底部dialog的点击事件
     *
     * @param v
     */
    private void onBottomDialogClick(View v) {
        // The close button opens no screen.
        if (v.getId() == R.id.dialog_create_close) {
            return;
        }

        Intent intent = null;
        if (v.getId() == R.id.dialog_create_1) {
            intent = new Intent(mContext, LogSnacksToddlerActivity.class);
        } else if (v.getId() == R.id.dialog_create_2) {
            intent = new Intent(mContext, LogSleepTimer2Activity.class);
        } else if (v.getId() == R.id.dialog_create_3) {
            intent = new Intent(mContext, LogWaterActivity.class);
        } else if (v.getId() == R.id.dialog_create_4) {
            intent = new Intent(mContext, LogPottyActivity.class);
        }

        intent.putExtra("roomId", roomId);

        // Uses request code 10 like the other launches, together with a custom enter/exit
        // transition.
        startActivityForResult(intent, 10);
        overridePendingTransition(R.anim.open_activity_to_from_y_100p_to_y_0_anim, R.anim.open_activity_to_from_y_0_to_y_100np_anim);
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

    }

    @Override
    protected IToolbar getIToolbar() {
        // No toolbar object is supplied; the title and toolbar buttons are the bound
        // default_toolbar views set up in initView and initClickEvent.
        return null;
    }
}
