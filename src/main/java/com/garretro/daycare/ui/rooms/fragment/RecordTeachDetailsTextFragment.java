/*
 * Shows the text details of one teaching record passed in the arguments as a Serializable under
 * "item": content, subject, a formatted time and the names of its babies. initPresenter stores the
 * entity, and initView fills the four text views only when it is present. getBabys turns the
 * record's comma-separated baby ids into names by looking each one up in the local LitePal
 * database.
 */
package com.garretro.daycare.ui.rooms.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.utils.TimeUtils2;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.RecordTeachingEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

/**
 * 查看文字
 */
public class RecordTeachDetailsTextFragment extends BaseFragment {

    @BindView(R.id.item_type_content)
    SupportTextView itemTypeContent;
    @BindView(R.id.item_type_babys)
    SupportTextView itemTypeBabys;
    @BindView(R.id.item_type_time)
    SupportTextView itemTypeTime;
    @BindView(R.id.item_type_subject)
    SupportTextView itemTypeSubject;

    private RecordTeachingEntity recordTeachingEntity;

    @Override
    protected void initPresenter() {
        if (getArguments() != null){
            recordTeachingEntity = (RecordTeachingEntity) getArguments().getSerializable("item");
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_detail_text;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    @Override
    protected void initView() {
        if (recordTeachingEntity != null){
            itemTypeContent.setText(recordTeachingEntity.getContent());
            // getDatatime is multiplied by 1000L, treating it as seconds, so 90 becomes 90000 ms;
            // the long literal makes the multiplication long. The date pattern comes from
            // TimeUtils2 for this context.
            itemTypeTime.setText(TimeUtils.millis2String(recordTeachingEntity.getDatatime()*1000L,new SimpleDateFormat(TimeUtils2.getYyyyMmDdHhMmByDevice(mContext), Locale.getDefault())));
            itemTypeSubject.setText(recordTeachingEntity.getSubjectname());
            itemTypeBabys.setText(getBabys(recordTeachingEntity.getAllowbabys()));
        }
    }

    private String getBabys(String allowBabys) {
        String[] babyArry = allowBabys.split(",");
        List<BabyEntity> babyList = new ArrayList<>();
        for (String s : babyArry) {
            // Ids with no matching row are skipped, so for "3,7,9" where only 3 and 9 are stored,
            // the result is the names of 3 and 9 joined by one comma, with no gap left for 7.
            BabyEntity entity = LitePal.where("babyid = ?", s).findFirst(BabyEntity.class);
            if (entity != null) {
                babyList.add(entity);
            }
        }
        StringBuilder babys = new StringBuilder();
        for (int i=0;i<babyList.size();i++){
            // A comma goes before every name except the first, so there is no leading or trailing
            // separator.
            if (i>0) babys.append(",");
            babys.append(babyList.get(i).getBabyname());
        }
        return babys.toString();
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }
}
