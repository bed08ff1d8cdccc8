/*
 * Detail screen for one teaching record stored in LitePal. initConfig reads the record id from the
 * intent, and initView starts an async lookup of the record together with its associated files.
 * When the lookup returns, initViewPager builds a text page followed by one video or photo page
 * per file. The delete button opens a confirmation sheet that asks RecordTeachingAddPresenter to
 * delete the record. On success the activity sets result 3001 and finishes.
 */
package com.garretro.daycare.ui.rooms;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.utility.BaseBackTitleLightModeToolbar;
import com.cybetor.common.utils.MediaTypeUtils;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.MediaEntity;
import com.garretro.daycare.entity.RecordTeachingEntity;
import com.garretro.daycare.result.RecordAnalysisImageResult;
import com.garretro.daycare.result.VideoResult;
import com.garretro.daycare.ui.rooms.contract.RecordTeachingAddContract;
import com.garretro.daycare.ui.rooms.fragment.RecordTeachDetailsPhotoViewFragment;
import com.garretro.daycare.ui.rooms.fragment.RecordTeachDetailsTextFragment;
import com.garretro.daycare.ui.rooms.fragment.RecordTeachDetailsVideoViewFragment;
import com.garretro.daycare.ui.rooms.presenter.RecordTeachingAddPresenter;
import com.garretro.daycare.utility.SimpleViewPagerAdapter;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.TipBottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindCallback;

/**
 * Shows one stored teaching record, found by the "subjectdataid" extra: its text on the first page,
 * then one page per photo or video. Deleting it returns 3001.
 */
public class RecordTeachingDetailsActivity extends BaseActivity<RecordTeachingAddPresenter> implements RecordTeachingAddContract {

    private ViewPager mViewPager;
    private SupportTextView mRemove;
    private SupportTextView mTitleTextView;

    private String subjectdataid;
    /**
     * Page order: index 0 is the text page, followed by the files in their stored order.
     */
    private List<BaseFragment> mFragmentList = new ArrayList<>();
    /**
     * Kept in a field so the confirm click can dismiss its own dialog; each tap on delete builds a
     * new one.
     */
    private TipBottomSheetDialog deleteDialog;

    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
    }

    @Override
    protected void initConfig() {
        super.initConfig();
        subjectdataid = getIntent().getStringExtra("subjectdataid");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_teaching_details;
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseBackTitleLightModeToolbar(this, "") {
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
        mRemove = findViewById(R.id.m_remove);
        // Delete needs only the id, so it works before the record has loaded, or even if no record
        // is found.
        mRemove.setOnClickListener(v -> showDeleteDialog());

        // The record and its files are the ones the teaching list stored.
        LitePal.where("subjectdataid = ?", subjectdataid).findFirstAsync(RecordTeachingEntity.class, true)
                .listen(new FindCallback<RecordTeachingEntity>() {
                    @Override
                    public void onFinish(RecordTeachingEntity entity) {
                        // entity is null when no row matches the id; the pager then stays without
                        // an adapter.
                        if (entity != null) {
                            initViewPager(entity);
                        }
                    }
                });
    }

    private void initViewPager(RecordTeachingEntity entity) {
        // mTitleTextView comes from the toolbar callback in getIToolbar; the subject name replaces
        // the empty title given there.
        mTitleTextView.setText(entity.getSubjectname());

        RecordTeachDetailsTextFragment textFragment = new RecordTeachDetailsTextFragment();
        Bundle textBundle = new Bundle();
        // The whole entity is passed as a Serializable, so the text page can render from it
        // without another query.
        textBundle.putSerializable("item", entity);
        textFragment.setArguments(textBundle);
        mFragmentList.add(textFragment);

        // A record without files gets only the text page.
        if (entity.getFiles() != null) {
            for (MediaEntity mediaEntity : entity.getFiles()) {
                // The fragment type is chosen by file path: paths MediaTypeUtils classes as video
                // get the video fragment, and anything else is shown as a photo.
                BaseFragment fragment = MediaTypeUtils.isVideoFileType(mediaEntity.getFilepath())
                        ? new RecordTeachDetailsVideoViewFragment() : new RecordTeachDetailsPhotoViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", mediaEntity.getFilepath());
                fragment.setArguments(bundle);
                mFragmentList.add(fragment);
            }
        }

        // The adapter is set only once, after every page has been created.
        mViewPager.setAdapter(new SimpleViewPagerAdapter<>(getSupportFragmentManager(), mFragmentList, null));
        // The limit equals the page count, so every page is kept alive while swiping; e.g. 1 text
        // page and 4 files give a limit of 5.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
    }

    private void showDeleteDialog() {
        String title = mContext.getResources().getString(R.string.tip_remove_teaching_record);
        String leftText = mContext.getResources().getString(R.string.cancel_upper_first);
        String rightText = mContext.getResources().getString(R.string.delete_confirm);
        deleteDialog = TipBottomSheetDialogUtils.getSheetDialog(mContext, title, leftText, rightText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                // The sheet closes before the request starts; progress and the result come back
                // through showWaiting, dismissWaiting and onDeleteRecordSuccess.
                mPresenter.deleteTeachRecord(subjectdataid);
            }
        });
        deleteDialog.show();
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    public void showWaiting() {
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }

    @Override
    public void showErrorTip(int code, String msg) {

    }

    @Override
    public void onDeleteRecordSuccess() {
        ToastUtils.showLong(mContext.getResources().getString(R.string.success));
        // 3001 makes the teaching list reload.
        setResult(3001);
        finish();
    }

    @Override
    public void onCreateRecordSuccess() {

    }

    @Override
    public void onImageParsedSuccess(String payload, RecordAnalysisImageResult result) {

    }

    @Override
    public void onVideoUploadSuccess(String payload, VideoResult result) {

    }
}
