/*
 * Screen for composing a teaching record for one room: the user picks a subject, the attending
 * babies, a recording teacher, optional text and up to 30 images and 5 videos, then submits.
 * Picked media become rows in the adapter, and the rows upload one at a time through the
 * presenter, images before videos, with each row's upload state acting as the queue. Each upload
 * result assigns babies to its row, through face matches for images or all attendees for videos,
 * and adds a MediaEntity carrying the server URL. The attendee list, the per-row baby map keyed by
 * recordTeachId and mMediaEntityList are kept in step by the picker callbacks. canSubmit is rerun
 * after every change to gate the submit button.
 */
package com.garretro.daycare.ui.rooms;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.http.UploadCallbacks;
import com.cybetor.common.utility.BaseTitleLightModeToolbar;
import com.cybetor.common.utils.MediaTypeUtils;
import com.cybetor.common.utils.UriUtil;
import com.cybetor.common.view.DeniedPermissionDialog;
import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.MediaEntity;
import com.garretro.daycare.entity.RecordTeachingAddEntity;
import com.garretro.daycare.entity.SubjectEntity;
import com.garretro.daycare.request.RecordTeachAddRequest;
import com.garretro.daycare.result.RecordAnalysisImageResult;
import com.garretro.daycare.result.VideoResult;
import com.garretro.daycare.ui.pick.PickRoomBabyFragment;
import com.garretro.daycare.ui.pick.PickSubjectDialogFragment;
import com.garretro.daycare.ui.pick.PickTeacherDialogFragment;
import com.garretro.daycare.ui.pick.listener.IRoomBabyPick;
import com.garretro.daycare.ui.pick.listener.ISelectedContent;
import com.garretro.daycare.ui.pick.listener.ISubjectPick;
import com.garretro.daycare.ui.rooms.adapter.RecordAddTeachingAdapter;
import com.garretro.daycare.ui.rooms.contract.RecordTeachingAddContract;
import com.garretro.daycare.ui.rooms.presenter.RecordTeachingAddPresenter;
import com.garretro.daycare.utility.MatisseGlideEngine;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.utils.TipBottomSheetDialogUtils;
import com.garretro.daycare.view.TipBottomSheetDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * Acts as the presenter's view: the presenter calls back with upload progress, upload results and
 * record creation, and this class updates rows and starts the next upload.
 */
public class RecordTeachingAddActivity extends BaseActivity<RecordTeachingAddPresenter> implements RecordTeachingAddContract {

    @BindView(R.id.sheet_action_left)
    ImageView sheetActionLeft;
    @BindView(R.id.sheet_action_middle)
    ImageView sheetActionMiddle;
    @BindView(R.id.sheet_action_right)
    ImageView sheetActionRight;
    @BindView(R.id.m_swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.m_recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Kept in a field so the discard button's listener can dismiss the same dialog it belongs to.
     */
    TipBottomSheetDialog tipBottomSheetDialog;
    /**
     * Backing list handed to the adapter; one entry per picked media file, holding its path,
     * upload state, progress and baby names.
     */
    private List<RecordTeachingAddEntity> recordTeachingAddEntityList;
    private RecordAddTeachingAdapter recordAddTeachingAdapter;
    private View mHeaderCourseRecorder, mHeaderTextContent;
    private SupportTextView headerCourseTextView, headerStudentTextView, headerRecorderTextView,
            headerCourseTipTextView, headerStudentTipTextView, headerRecorderTipTextView;
    private SupportEditView headerContentTextView;
    /**
     * Attendees of the whole record. The per-media pickers offer only babies from this list, and
     * face matches are filtered against it.
     */
    private ArrayList<BabyEntity> mBabyEntityCheckedList;
    private String roomId;
    private PickSubjectDialogFragment pickSubjectDialogFragment;
    private PickTeacherDialogFragment teacherPickFragment;
    private PickRoomBabyFragment pickRoomBabyFragment;
    private SubjectEntity subjectEntity;
    private String mSelectedTeacher;
    /**
     * Camera permission is requested before the picker opens, because the picker offers capture.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA};
    private final int MAX_IMAGE_COUNT = 30;
    private final int MAX_VIDEO_COUNT = 5;
    /**
     * Recomputed from the adapter rows by checkMediaListSize just before the picker opens, so they
     * never carry stale counts.
     */
    private int CURRENT_IMAGE_COUNT = 0;
    private int CURRENT_VIDEO_COUNT = 0;
    private DeniedPermissionDialog deniedPermissionDialog;
    final RxPermissions rxPermissions = new RxPermissions(this);
    private SelectionCreator mMatisseBuilder;
    private final int RESULT_CODE_MATISSE_CODE = 1;
    /**
     * Longest accepted video in milliseconds; a 15,500 ms clip is kept and a 16,500 ms clip is
     * skipped with a toast.
     */
    private long maxTimeLong = 16000;
    private GridLayoutManager gridLayoutManager;
    /**
     * One entry per successfully uploaded media, with the server URL and the comma-separated ids
     * of babies allowed to see it; create sends this list as the record's files.
     */
    private List<MediaEntity> mMediaEntityList;

    /**
     * Registers this screen as the presenter's view and hands it the upload callback, which routes
     * progress to whichever row is busy.
     */
    @Override
    public void initPresenter() {
        mPresenter.setVM(this);
        mPresenter.setUploadCallback(uploadProgressCallbacks);
    }

    /**
     * Reads the room id from the "roomId" extra; every database query and upload below is scoped
     * to it. The collections are created empty here and later code assumes they are non-null.
     */
    @Override
    protected void initConfig() {
        super.initConfig();
        if (getIntent() != null) {
            roomId = getIntent().getStringExtra("roomId");
        }
        recordTeachingAddEntityList = new ArrayList<>();
        mBabyEntityCheckedList = new ArrayList<>();
        mMediaBabyEntityCheckedList = new HashMap<>();
        mMediaEntityList = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the callback reference, which points into this activity.
        mPresenter.setUploadCallback(null);
    }

    /**
     * Back leaves directly only when canBack reports nothing to lose; otherwise the discard
     * confirmation is shown.
     */
    @Override
    public void onBackPressed() {
        if (canBack()) {
            super.onBackPressed();
        } else {
            showUnsaveDialog();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The refresh layout only hosts the list; pull-to-refresh has no meaning on this screen.
        mSwipeRefreshLayout.setEnabled(false);
        sheetActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canBack()) {
                    finish();
                } else {
                    showUnsaveDialog();
                }
            }
        });
        sheetActionLeft.setRotation(0);
        sheetActionMiddle.setImageResource(R.drawable.ic_photo_camera_white_24dp);
        sheetActionMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        sheetActionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });

        initRecyclerView();

        // Tablets and phones use different layouts for the subject, attendees and recorder header.
        if (HawkUtils.isPad()) {
            mHeaderCourseRecorder = View.inflate(mContext, R.layout.header_teaching_record_course_recorder, null);
        } else {
            mHeaderCourseRecorder = View.inflate(mContext, R.layout.header_teaching_record_course_recorder_for_phone, null);
        }
        mHeaderTextContent = View.inflate(mContext, R.layout.header_teaching_record_text_content, null);
        // Order matters: the subject and recorder header sits above the text header, and the media
        // rows follow both.
        recordAddTeachingAdapter.addHeaderView(mHeaderCourseRecorder);
        recordAddTeachingAdapter.addHeaderView(mHeaderTextContent);

        headerCourseTextView = mHeaderCourseRecorder.findViewById(R.id.header_course);
        headerStudentTextView = mHeaderCourseRecorder.findViewById(R.id.header_student);
        headerRecorderTextView = mHeaderCourseRecorder.findViewById(R.id.header_recorder);

        headerCourseTipTextView = mHeaderCourseRecorder.findViewById(R.id.header_course_tip);
        headerStudentTipTextView = mHeaderCourseRecorder.findViewById(R.id.header_student_tip);
        headerRecorderTipTextView = mHeaderCourseRecorder.findViewById(R.id.header_recorder_tip);
        headerContentTextView = mHeaderTextContent.findViewById(R.id.header_course_describe);
        // Each edit of the text re-evaluates the submit button, since text alone can make a record
        // submittable.
        headerContentTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                canSubmit();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        headerCourseTipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickSubject();
            }
        });
        headerCourseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickSubject();
            }
        });
        headerStudentTipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty row id puts the baby picker into whole-record mode, editing the
                // attendees instead of one media row.
                mBabyPickedRecordId = "";
                showPickRoomBaby();
            }
        });
        headerStudentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBabyPickedRecordId = "";
                showPickRoomBaby();
            }
        });
        headerRecorderTipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickTeacherView();
            }
        });
        headerRecorderTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickTeacherView();
            }
        });
        // Subject and teacher are preset from the last choice stored through HawkUtils, so a
        // returning user need not pick them again.
        if (HawkUtils.getLastSelectedSubject() != null) {
            subjectEntity = HawkUtils.getLastSelectedSubject();
            headerCourseTextView.setText(subjectEntity.getSubjectName());
        }
        if (!TextUtils.isEmpty(HawkUtils.getLastSelectedTeacher())) {
            mSelectedTeacher = HawkUtils.getLastSelectedTeacher();
            headerRecorderTextView.setText(mSelectedTeacher);
        }
        // Attendees start as every baby of the room; canSubmit then decides the initial button
        // state.
        initDefaultPickedBaby();
        canSubmit();
    }

    /**
     * Loads the room's babies from the local LitePal store. If there are any, all of them become
     * attendees and the label reads "all". If the room has none, the list stays empty,
     * getSubjectBabys returns "" and submit stays disabled.
     */
    private void initDefaultPickedBaby() {
        List<BabyEntity> babyEntityList = LitePal.where("roomId = ?", roomId).find(BabyEntity.class);
        if (babyEntityList.size() != 0) {
            headerStudentTextView.setText(R.string.all);
            mBabyEntityCheckedList.clear();
            mBabyEntityCheckedList.addAll(babyEntityList);
        }
    }

    /**
     * The span is 4 columns on tablets and 2 on phones. It is also passed to the adapter so the
     * rows can size themselves to the grid.
     */
    private void initRecyclerView() {
        int span;
        if (HawkUtils.isPad()) {
            span = 4;
        } else {
            span = 2;
        }
        gridLayoutManager = new GridLayoutManager(mContext, span);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(mContext, R.anim.layout_animation_fall_up);

        gridLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutAnimation(controller);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        // Adds 50 px of bottom padding only when the layout set none; turning off clipping lets
        // rows scroll through that padding.
        if (mRecyclerView.getPaddingBottom() == 0) {
            mRecyclerView.setPadding(0, mRecyclerView.getPaddingTop(), 0, 50);
            mRecyclerView.setClipToPadding(false);
        }
        // The adapter is created and bound once and keeps recordTeachingAddEntityList as its data.
        if (recordAddTeachingAdapter == null) {
            recordAddTeachingAdapter = new RecordAddTeachingAdapter(mContext, recordTeachingAddEntityList, span);
            recordAddTeachingAdapter.bindToRecyclerView(mRecyclerView);
        }
        // Row buttons: m_action plays the row's video, m_remove deletes the row, and m_babys opens
        // the picker for that row's babies.
        recordAddTeachingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.m_action) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The row's local file is handed to an external player as video, through a
                    // content URI that the player is allowed to read.
                    intent.setDataAndType(UriUtils.file2Uri(new File(recordAddTeachingAdapter.getData().get(position).getMediaPath())), "video/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } else if (view.getId() == R.id.m_remove) {
                    removeMedia(position);
                } else if (view.getId() == R.id.m_babys) {
                    // Storing the row id switches the picker to per-media mode; its callback
                    // routes the result to setSpecialMediaPathBaby.
                    mBabyPickedRecordId = recordAddTeachingAdapter.getData().get(position).getRecordTeachId();
                    showPickRoomBaby();
                }
            }
        });
        mRecyclerView.setAdapter(recordAddTeachingAdapter);
    }

    /**
     * Returns silently when no subject is chosen, because the request needs the subject id and
     * name. Otherwise it sends the trimmed text, room, teacher, comma-joined attendee ids and the
     * uploaded media list. The reply arrives in onCreateRecordSuccess.
     */
    private void create() {
        if (subjectEntity == null)
            return;
        RecordTeachAddRequest request = new RecordTeachAddRequest();
        request.setContent(headerContentTextView.getText().toString().trim());
        request.setRoomId(roomId);
        request.setTeacher(mSelectedTeacher);
        request.setSubjectid(subjectEntity.getSubjectId());
        request.setSubjectname(subjectEntity.getSubjectName());
        request.setAllowbabys(getSubjectBabys());
        request.setFiles(mMediaEntityList);
        mPresenter.createTeachRecord(request);
    }

    /**
     * Builds the bottom sheet from string resources; only the discard action is wired here, and it
     * closes the screen without saving.
     */
    private void showUnsaveDialog() {
        String tip = mContext.getResources().getString(R.string.tip_discard_the_changes);
        String cancel = mContext.getResources().getString(R.string.cancel_upper_first);
        String discard = mContext.getResources().getString(R.string.discard);
        tipBottomSheetDialog = TipBottomSheetDialogUtils.getSheetDialog(mContext, tip, cancel, discard, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipBottomSheetDialog.dismiss();
                finish();
            }
        });
        tipBottomSheetDialog.show();
    }

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_teaching_add;
    }

    /**
     * Joins attendee ids with commas and no spaces, for example ids a, b and c give "a,b,c"; an
     * empty list gives "".
     */
    private String getSubjectBabys() {
        StringBuilder stringBuilder = new StringBuilder();
        if (mBabyEntityCheckedList != null && !mBabyEntityCheckedList.isEmpty()) {
            for (int i = 0; i < mBabyEntityCheckedList.size(); i++) {
                if (i > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(mBabyEntityCheckedList.get(i).getBabyid());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Leaving is allowed without confirmation only when the text is empty and no media rows exist;
     * changed subject, teacher or attendee choices alone do not count as unsaved work.
     */
    private boolean canBack() {
        String subjectName = headerCourseTextView.getText().toString();
        String students = headerStudentTextView.getText().toString();
        String recorder = headerRecorderTextView.getText().toString();
        String content = headerContentTextView.getText().toString();
        boolean images = true;
        if (recordAddTeachingAdapter != null && !recordAddTeachingAdapter.getData().isEmpty()) {
            images = false;
        }
        return TextUtils.isEmpty(content) && images;
    }

    /**
     * Submit requires a subject, attendees and a recorder, with no row compressing or uploading; a
     * subject or recorder label of "-" counts as not chosen. On top of that, it needs either text
     * or media in which every row has babies. For example, with no text and two photos, one with
     * babies "Ann" and one with none, the button stays disabled until the second photo gets
     * babies.
     */
    private void canSubmit() {
        String subjectName = headerCourseTextView.getText().toString();
        String students = getSubjectBabys();
        String recorder = headerRecorderTextView.getText().toString();
        String content = headerContentTextView.getText().toString();
        // true only when there is media and every item has babies assigned
        boolean images = false;
        if (!recordAddTeachingAdapter.getData().isEmpty()) {
            images = true;
            for (int i = 0; i < recordAddTeachingAdapter.getData().size(); i++) {
                if (TextUtils.isEmpty(recordAddTeachingAdapter.getData().get(i).getBabys())) {
                    images = false;
                    break;
                }
            }
        }

        // Any row still in flight blocks submission, because its MediaEntity is not in
        // mMediaEntityList yet.
        int uploading = 0;
        for (int i = 0; i < recordAddTeachingAdapter.getData().size(); i++) {
            if (recordAddTeachingAdapter.getData().get(i).getUploadState() == RecordTeachingAddEntity.UPLOAD_STATE_COMPRESSING
                    || recordAddTeachingAdapter.getData().get(i).getUploadState() == RecordTeachingAddEntity.UPLOAD_STATE_UPLOADING) {
                uploading++;
            }
        }
        if (subjectName.equalsIgnoreCase("-") || TextUtils.isEmpty(students)
                || recorder.equalsIgnoreCase("-") || uploading != 0) {
            setSubmitEnable(false);
        } else if (TextUtils.isEmpty(content) && !images) {
            setSubmitEnable(false);
        } else {
            setSubmitEnable(true);
        }
    }

    /**
     * A disabled submit button is also shown at half opacity.
     */
    private void setSubmitEnable(boolean b) {
        sheetActionRight.setAlpha(b ? 1.0f : 0.5f);
        sheetActionRight.setEnabled(b);
    }

    /**
     * Empty means whole-record mode; otherwise it holds the recordTeachId of the row whose babies
     * are being edited. It is reset after each pick.
     */
    private String mBabyPickedRecordId;

    /**
     * The fragment and its callback are created once and reused. In whole-record mode it lists all
     * the room's babies with the current attendees checked. In per-media mode it lists only the
     * attendees, with that row's saved babies checked, or none if the row has no entry yet.
     */
    private void showPickRoomBaby() {
        if (pickRoomBabyFragment == null) {
            pickRoomBabyFragment = new PickRoomBabyFragment();
            pickRoomBabyFragment.setRoomBabyPickCallback(new IRoomBabyPick() {
                @Override
                public void onRoomPickBaby(List<BabyEntity> entityList, int allAmountOfRoom) {
                    if (TextUtils.isEmpty(mBabyPickedRecordId)) {
                        setAllBaby(entityList, allAmountOfRoom);
                    } else {
                        setSpecialMediaPathBaby(entityList, mBabyPickedRecordId);
                    }
                    // Reset so that the next header tap opens the picker in whole-record mode
                    // again.
                    mBabyPickedRecordId = "";
                    canSubmit();
                }
            });
        }
        // Showing an already added dialog fragment again would throw, so an added one is left
        // alone.
        if (!pickRoomBabyFragment.isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putString("roomId", roomId);
            pickRoomBabyFragment.setArguments(bundle);
            if (TextUtils.isEmpty(mBabyPickedRecordId)) {
                String title = mContext.getResources().getString(R.string.attendees);
                pickRoomBabyFragment.setTitle(title);
                List<BabyEntity> babyEntityList = LitePal.where("roomId = ?", roomId).find(BabyEntity.class);
                pickRoomBabyFragment.setBabyCheckableList(babyEntityList);
                pickRoomBabyFragment.setInitBabyCheckedList(mBabyEntityCheckedList);
            } else {
                String title = mContext.getResources().getString(R.string.share_to_parent_of);
                pickRoomBabyFragment.setTitle(title);
                pickRoomBabyFragment.setBabyCheckableList(mBabyEntityCheckedList);
                if (mMediaBabyEntityCheckedList.containsKey(mBabyPickedRecordId)) {
                    pickRoomBabyFragment.setInitBabyCheckedList(mMediaBabyEntityCheckedList.get(mBabyPickedRecordId));
                } else {
                    pickRoomBabyFragment.setInitBabyCheckedList(null);
                }
            }
            pickRoomBabyFragment.show(getSupportFragmentManager(), PickRoomBabyFragment.class.getSimpleName());
        }
    }

    /**
     * The label compares the picked count with the room total: 12 of 12 reads "all" and 8 of 12
     * reads "some part". The per-media lists are then pruned to the new attendees.
     */
    private void setAllBaby(List<BabyEntity> entityList, int allAmountOfRoom) {
        if (entityList.size() == allAmountOfRoom) {
            headerStudentTextView.setText(R.string.all);
        } else {
            headerStudentTextView.setText(R.string.some_part);
        }
        mBabyEntityCheckedList.clear();
        mBabyEntityCheckedList.addAll(entityList);
        checkMediaEntityHasBaby();
    }

    /**
     * Babies chosen for each media row, keyed by recordTeachId; entries are written by the pickers
     * and by the upload results.
     */
    private HashMap<String, List<BabyEntity>> mMediaBabyEntityCheckedList;

    /**
     * For every media entry, drops babies who are no longer attendees, then writes the pruned list
     * back to the row label and to the matching MediaEntity through setSpecialMediaPathBaby.
     */
    private void checkMediaEntityHasBaby() {
        Set<String> keySet = mMediaBabyEntityCheckedList.keySet();
        for (String recordTeachId : keySet) {
            List<BabyEntity> entityList = mMediaBabyEntityCheckedList.get(recordTeachId);
            int size = entityList.size();
            for (int i = 0; i < size; i++) {
                // The pass runs once per original entry, so an entry that slides into a removed
                // slot is checked on a later pass.
                entityList = removeSpecialBaby(entityList);
            }
            mMediaBabyEntityCheckedList.put(recordTeachId, entityList);
            setSpecialMediaPathBaby(mMediaBabyEntityCheckedList.get(recordTeachId), recordTeachId);
        }
        recordAddTeachingAdapter.notifyDataSetChanged();
    }

    /**
     * Works in place on the given list: an entry is removed when its babyid matches no attendee,
     * ignoring case. The same list object is returned.
     */
    private List<BabyEntity> removeSpecialBaby(List<BabyEntity> entityList) {
        for (int i = 0; i < entityList.size(); i++) {
            int position = -1;
            for (int k = 0; k < mBabyEntityCheckedList.size(); k++) {
                if (entityList.get(i).getBabyid().equalsIgnoreCase(mBabyEntityCheckedList.get(k).getBabyid())) {
                    position = i;
                    break;
                }
            }
            if (position == -1)
                entityList.remove(i);
        }
        return entityList;
    }

    /**
     * Builds comma-joined names for the row label and comma-joined ids for the MediaEntity; a null
     * or empty list yields empty strings. Only the first matching MediaEntity and the first
     * matching row are updated. For a row not yet uploaded no MediaEntity exists yet, and a later
     * upload result overwrites the map entry.
     */
    private void setSpecialMediaPathBaby(List<BabyEntity> entities, String recordTeachId) {
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        if (entities != null && !entities.isEmpty()) {
            for (int i = 0; i < entities.size(); i++) {
                BabyEntity entity = entities.get(i);
                if (i > 0) {
                    names.append(",");
                    ids.append(",");
                }
                names.append(entity.getBabyname());
                ids.append(entity.getBabyid());
            }
        }
        mMediaBabyEntityCheckedList.put(recordTeachId, entities);
        for (int i = 0; i < mMediaEntityList.size(); i++) {
            if (mMediaEntityList.get(i).getRecordTeachId().equalsIgnoreCase(recordTeachId)) {
                mMediaEntityList.get(i).setAllowbabys(ids.toString());
                break;
            }
        }
        for (int i = 0; i < recordAddTeachingAdapter.getData().size(); i++) {
            if (recordAddTeachingAdapter.getData().get(i).getRecordTeachId().equalsIgnoreCase(recordTeachId)) {
                recordAddTeachingAdapter.getData().get(i).setBabys(names.toString());
                recordAddTeachingAdapter.notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /**
     * Removes the uploaded MediaEntity with the same recordTeachId, if one exists, then the row
     * itself, and rechecks the submit state.
     */
    private void removeMedia(int position) {
        String recordTeachId = recordAddTeachingAdapter.getData().get(position).getRecordTeachId();
        for (int i = 0; i < mMediaEntityList.size(); i++) {
            if (mMediaEntityList.get(i).getRecordTeachId().equalsIgnoreCase(recordTeachId)) {
                mMediaEntityList.remove(i);
                break;
            }
        }
        recordAddTeachingAdapter.getData().remove(position);
        recordAddTeachingAdapter.notifyItemRemoved(position + 1);
        canSubmit();
    }

    /**
     * The chosen subject is also stored through HawkUtils, so the next new record starts with it.
     */
    private void showPickSubject() {
        if (pickSubjectDialogFragment == null) {
            pickSubjectDialogFragment = new PickSubjectDialogFragment();
            pickSubjectDialogFragment.setSelectedContent(new ISubjectPick() {
                @Override
                public void onSubjectPick(SubjectEntity entity) {
                    subjectEntity = entity;
                    headerCourseTextView.setText(subjectEntity.getSubjectName());
                    HawkUtils.setLastSelectedSubject(entity);
                    canSubmit();
                }
            });
        }
        if (!pickSubjectDialogFragment.isAdded()) {
            pickSubjectDialogFragment.show(getSupportFragmentManager(), PickSubjectDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Same pattern as the subject picker: the dialog is created once, and the choice is shown,
     * stored through HawkUtils for the next visit and followed by a submit check.
     */
    private void showPickTeacherView() {
        if (teacherPickFragment == null) {
            teacherPickFragment = new PickTeacherDialogFragment();
            teacherPickFragment.setSelectedContent(new ISelectedContent() {
                @Override
                public void onSelectedContent(String teacher) {
                    mSelectedTeacher = teacher;
                    headerRecorderTextView.setText(mSelectedTeacher);
                    HawkUtils.setLastSelectedTeacher(mSelectedTeacher);
                    canSubmit();
                }
            });
        }
        if (!teacherPickFragment.isAdded()) {
            teacherPickFragment.show(getSupportFragmentManager(), PickTeacherDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Classifies each row as video or image by its file path. The boolean result reports whether
     * both limits still hold, while openAlbum reads the two counters it refreshes.
     */
    private boolean checkMediaListSize() {
        CURRENT_IMAGE_COUNT = 0;
        CURRENT_VIDEO_COUNT = 0;
        for (int i = 0; i < recordAddTeachingAdapter.getData().size(); i++) {
            if (MediaTypeUtils.isVideoFileType(recordAddTeachingAdapter.getData().get(i).getMediaPath())) {
                CURRENT_VIDEO_COUNT++;
            } else {
                CURRENT_IMAGE_COUNT++;
            }
        }
        if (CURRENT_IMAGE_COUNT > MAX_IMAGE_COUNT) {
            return false;
        } else {
            if (CURRENT_VIDEO_COUNT > MAX_VIDEO_COUNT) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Opens the picker only after the camera permission is granted, offering only the media types
     * that still have quota. For example, 28 images and 5 videos leave 2 and 0, so only PNG and
     * JPEG are offered, with at most 2 picks.
     */
    public void openAlbum() {
        rxPermissions.request(permissions).subscribe(granted -> {
            if (granted) {
                checkMediaListSize();
                int imageSize = MAX_IMAGE_COUNT - CURRENT_IMAGE_COUNT;
                int videoSize = MAX_VIDEO_COUNT - CURRENT_VIDEO_COUNT;
                // With both quotas used up, the tap does nothing.
                if (imageSize < 1 && videoSize < 1) {
                    return;
                }
                // The picker needs a limit of at least one, so a type with no quota left is not offered.
                if (videoSize < 1) {
                    initMatisse(MimeType.of(MimeType.PNG, MimeType.JPEG));
                    mMatisseBuilder.maxSelectable(imageSize);
                } else if (imageSize < 1) {
                    initMatisse(MimeType.of(MimeType.MP4));
                    mMatisseBuilder.maxSelectable(videoSize);
                } else {
                    initMatisse(MimeType.of(MimeType.PNG, MimeType.JPEG, MimeType.MP4));
                    mMatisseBuilder.maxSelectablePerMediaType(imageSize, videoSize);
                }
                // Launches the picker; the result comes back in onActivityResult under request
                // code 1.
                mMatisseBuilder.forResult(RESULT_CODE_MATISSE_CODE);
            } else {
                // A refusal shows the dialog that leads to the app's system settings.
                showDenyDialog();
            }

        });
    }

    /**
     * Acts only on this screen's picker request when the user confirmed. The returned URIs are
     * turned into file paths by UriUtil, and an empty selection adds nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_CODE_MATISSE_CODE && resultCode == Activity.RESULT_OK) {
            List<Uri> uris = Matisse.obtainResult(data);
            List<String> mediaPathes = null;
            if (uris != null && uris.size() > 0) {
                mediaPathes = UriUtil.getImagePathes(mContext, uris);
                if (mediaPathes != null && mediaPathes.size() > 0) {
                    checkMediaPathExits(mediaPathes);
                }
            }
        }
    }

    /**
     * Turns each picked path into an upload-pending row with progress 0. Each id is an MD5 of the
     * path, the room and the current time, so it is distinct for each distinct path. Videos are
     * first probed with MediaPlayer for their length. The list is then refreshed and scrolled, and
     * the upload queue is started.
     */
    private void checkMediaPathExits(List<String> mediaPathes) {
        int keepAddPosition = recordAddTeachingAdapter.getData().size();
        for (int i = 0; i < mediaPathes.size(); i++) {
            if (MediaTypeUtils.isVideoFileType(mediaPathes.get(i))) {
                try {
                    /**获取播放时长**/
                    MediaPlayer mediaPlayer = new MediaPlayer();
                    mediaPlayer.setDataSource(mediaPathes.get(i));
                    mediaPlayer.prepare();
                    int duration = mediaPlayer.getDuration();
                    int videoHeight = mediaPlayer.getVideoHeight();
                    int videoWidth = mediaPlayer.getVideoWidth();
                    LogUtils.e("视频长度：" + duration + "毫秒, 宽：" + videoWidth + "，高：" + videoHeight);
                    mediaPlayer.release();
                    // A too-long video is skipped; the other picked files are still added.
                    if (duration > maxTimeLong) {
                        ToastUtils.showLong(R.string.select_a_video_shorter_than_15_seconds);
                        continue;
                    }
                    RecordTeachingAddEntity entity = new RecordTeachingAddEntity();
                    entity.setMediaPath(mediaPathes.get(i));
                    entity.setRecordTeachId(EncryptUtils.encryptMD5ToString(entity.getMediaPath() + "-" + roomId + "-" + System.currentTimeMillis()));
                    entity.setMediaType(FileUtils.getFileExtension(mediaPathes.get(i)));
                    entity.setUploadProgress(0);
                    entity.setUploadState(RecordTeachingAddEntity.UPLOAD_STATE_UNUPLOAD);
                    LogUtils.e(entity.toString());
                    recordAddTeachingAdapter.addData(entity);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                RecordTeachingAddEntity entity = new RecordTeachingAddEntity();
                entity.setMediaPath(mediaPathes.get(i));
                entity.setRecordTeachId(EncryptUtils.encryptMD5ToString(entity.getMediaPath() + "-" + roomId + "-" + System.currentTimeMillis()));
                entity.setMediaType(FileUtils.getFileExtension(mediaPathes.get(i)));
                entity.setUploadProgress(0);
                entity.setUploadState(RecordTeachingAddEntity.UPLOAD_STATE_UNUPLOAD);
                LogUtils.e(entity.toString());
                recordAddTeachingAdapter.addData(entity);
            }
        }
        recordAddTeachingAdapter.notifyDataSetChanged();
        // Scrolls using the row count from before the add, bringing the first new row into view.
        mRecyclerView.scrollToPosition(keepAddPosition + 1);
        startNextUpload();
    }

    /**
     * Normal entry to the queue: waiting rows and failed rows are both eligible.
     */
    private void startNextUpload() {
        startNextUpload(true);
    }

    /**
     * With retryFailed false, failed items are passed over (after a failure, so that the items
     * still waiting go on); they are tried again with the next pick.
     */
    private void startNextUpload(boolean retryFailed) {
        // Only one upload may be in flight: if any row is compressing or uploading, no new one
        // starts.
        boolean canProcess = false;
        for (int i = 0; i < recordAddTeachingAdapter.getData().size(); i++) {
            if (recordAddTeachingAdapter.getData().get(i).getUploadState() == RecordTeachingAddEntity.UPLOAD_STATE_COMPRESSING
                    || recordAddTeachingAdapter.getData().get(i).getUploadState() == RecordTeachingAddEntity.UPLOAD_STATE_UPLOADING) {
                canProcess = true;
                break;
            }
        }
        if (!canProcess) {
            boolean findNext = false;
            // Images take priority: the first eligible non-video row is marked compressing and
            // sent to the presenter's image upload, which also runs the face match.
            for (int i = 0; i < recordAddTeachingAdapter.getData().size(); i++) {
                int state = recordAddTeachingAdapter.getData().get(i).getUploadState();
                if (state == RecordTeachingAddEntity.UPLOAD_STATE_UNUPLOAD
                        || retryFailed && state == RecordTeachingAddEntity.UPLOAD_STATE_FAILED) {
                    if (!MediaTypeUtils.isVideoFileType(recordAddTeachingAdapter.getData().get(i).getMediaPath())) {
                        findNext = true;
                        recordAddTeachingAdapter.getData().get(i).setUploadState(RecordTeachingAddEntity.UPLOAD_STATE_COMPRESSING);
                        // Progress and state updates go to the busy row, which the callback looks
                        // up again on each report.
                        uploadProgressCallbacks.setPosition(i);
                        mPresenter.uploadImage(mContext, recordAddTeachingAdapter.getData().get(i).getRecordTeachId(),
                                roomId, recordAddTeachingAdapter.getData().get(i).getMediaPath());
                        break;
                    }
                }
            }

            // Videos are considered only when no image is eligible; the presenter's video upload
            // gets an empty third argument.
            if (!findNext) {
                for (int i = 0; i < recordAddTeachingAdapter.getData().size(); i++) {
                    int state = recordAddTeachingAdapter.getData().get(i).getUploadState();
                    if (state == RecordTeachingAddEntity.UPLOAD_STATE_UNUPLOAD
                            || retryFailed && state == RecordTeachingAddEntity.UPLOAD_STATE_FAILED) {
                        if (MediaTypeUtils.isVideoFileType(recordAddTeachingAdapter.getData().get(i).getMediaPath())) {
                            findNext = true;
                            recordAddTeachingAdapter.getData().get(i).setUploadState(RecordTeachingAddEntity.UPLOAD_STATE_COMPRESSING);
                            uploadProgressCallbacks.setPosition(i);
                            mPresenter.uploadVideo(recordAddTeachingAdapter.getData().get(i).getRecordTeachId(),
                                    recordAddTeachingAdapter.getData().get(i).getMediaPath(), "");
                            break;
                        }
                    }
                }
            }
        }
        // Runs on every pass, since starting or finishing an upload changes whether submit is
        // allowed.
        canSubmit();
    }

    /**
     * Only prepares the picker builder, with capture through the app's file provider, numbered
     * selection, 3 columns, Glide thumbnails, portrait orientation and the dark theme. openAlbum
     * sets the selection limit and launches it.
     */
    private void initMatisse(Set<MimeType> mediaTypes) {
        mMatisseBuilder = Matisse.from(RecordTeachingAddActivity.this)
                .choose(mediaTypes)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.garretro.daycare.fileprovider"))
                .countable(true)
                .spanCount(3)
                .imageEngine(new MatisseGlideEngine())
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .theme(R.style.Matisse_Dracula);
    }

    /**
     * The dialog is built once; its settings button opens the app's system settings page 500 ms
     * after the tap.
     */
    private void showDenyDialog() {
        if (deniedPermissionDialog == null) {
            deniedPermissionDialog = new DeniedPermissionDialog(mContext);
            deniedPermissionDialog.setTitleText(R.string.tip_permissions_request_camera);
            deniedPermissionDialog.setGoSettingText(mContext.getResources().getString(R.string.action_go_to_settings));
            deniedPermissionDialog.setOnGoSettingsClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PermissionUtils.launchAppDetailsSettings();
                        }
                    }, 500);
                }
            });
        }
        // Prevents showing the same dialog twice when permission is refused again.
        if (!deniedPermissionDialog.isShowing()) {
            deniedPermissionDialog.show();
        }
    }

    @Override
    protected IToolbar getIToolbar() {
        return new BaseTitleLightModeToolbar(this, mContext.getResources().getString(R.string.log_portfolio));
    }

    /**
     * Tells the calling screen about the new record through result code 3002, then closes with the
     * slide-down animation from finish.
     */
    @Override
    public void onCreateRecordSuccess() {
        ToastUtils.showLong(R.string.success);
        setResult(3002);
        finish();
    }

    @Override
    public void onDeleteRecordSuccess() {

    }

    /**
     * Marks the busy row as uploaded and stores the video URL. Videos get no face match, so the
     * row is assigned all current attendees before it joins mMediaEntityList.
     */
    @Override
    public void onVideoUploadSuccess(String recordTeachId, VideoResult videoResult) {
        LogUtils.e(videoResult.getVideoUrl());
        int uploadingPosition = getUploadingPosition();
        if (uploadingPosition > -1) {
            recordAddTeachingAdapter.getData().get(uploadingPosition).setUploadState(RecordTeachingAddEntity.UPLOAD_STATE_SUCCESS);
            recordAddTeachingAdapter.getData().get(uploadingPosition).setMediaUrl(videoResult.getVideoUrl());
            // Videos get no face match, so every attendee is assigned. The next upload
            // starts only after this async query returns.
            LitePal.where("roomId = ?", roomId)
                    .findAsync(BabyEntity.class).listen(new FindMultiCallback<BabyEntity>() {
                @Override
                public void onFinish(List<BabyEntity> roomBabies) {
                    // A snapshot of the attendees is taken, so later attendee edits only reach
                    // this row through the pruning in checkMediaEntityHasBaby.
                    List<BabyEntity> entities = new ArrayList<>(mBabyEntityCheckedList);
                    mMediaBabyEntityCheckedList.put(recordTeachId, new ArrayList<>(entities));
                    StringBuilder names = new StringBuilder();
                    StringBuilder ids = new StringBuilder();
                    for (int i = 0; i < entities.size(); i++) {
                        if (i > 0) {
                            names.append(",");
                            ids.append(",");
                        }
                        names.append(entities.get(i).getBabyname());
                        ids.append(entities.get(i).getBabyid());
                    }
                    // The row is looked up again, as rows may have been removed during the query.
                    for (int i = 0; i < recordAddTeachingAdapter.getData().size(); i++) {
                        if (recordAddTeachingAdapter.getData().get(i).getRecordTeachId().equalsIgnoreCase(recordTeachId)) {
                            recordAddTeachingAdapter.getData().get(i).setBabys(names.toString());
                            recordAddTeachingAdapter.notifyItemChanged(i + 1);
                        }
                    }

                    MediaEntity mediaEntity = new MediaEntity();
                    mediaEntity.setFilepath(videoResult.getVideoUrl());
                    mediaEntity.setAllowbabys(ids.toString());
                    mediaEntity.setRecordTeachId(recordTeachId);
                    mMediaEntityList.add(mediaEntity);

                    canSubmit();
                    // The queue continues only here, after the row and its MediaEntity are
                    // complete.
                    startNextUpload();
                }
            });
        } else {
            // Posted: the presenter reports success right after this call, which must not land on
            // the row started next.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    startNextUpload();
                }
            });
        }
    }

    @Override
    public void onImageParsedSuccess(String recordTeachId, RecordAnalysisImageResult result) {
        queryBaby(recordTeachId, result);
    }

    /**
     * With no busy row, the result is dropped and the queue moves on. Only the first photo info is
     * used. Its comma-separated face-match ids are filtered to current attendees and then loaded
     * from LitePal, and ids without a stored baby are dropped. For example, matches "b1,b7" with
     * attendees b1 and b2 keep only b1. An empty match string assigns all attendees instead.
     */
    private void queryBaby(String recordTeachId, RecordAnalysisImageResult result) {
        int uploadingPosition = getUploadingPosition();
        if (uploadingPosition == -1) {
            startNextUpload();
            return;
        }
        // No photo info: the upload failed, and the queue goes on.
        if (result.getPhotoinfos().isEmpty()) {
            uploadProgressCallbacks.onDataStateChanged(RecordTeachingAddEntity.UPLOAD_STATE_FAILED);
            return;
        }
        RecordAnalysisImageResult.ImageBabyResult imageBabyResult = result.getPhotoinfos().get(0);
        recordAddTeachingAdapter.getData().get(uploadingPosition).setUploadState(RecordTeachingAddEntity.UPLOAD_STATE_SUCCESS);
        recordAddTeachingAdapter.getData().get(uploadingPosition).setMediaUrl(imageBabyResult.getImgurl());
        if (!TextUtils.isEmpty(imageBabyResult.getFindbabys())) {
            String[] ids = imageBabyResult.getFindbabys().split(",");
            List<String> validBabys = new ArrayList<>();
            for (int i = 0; i < ids.length; i++) {
                for (int j = 0; j < mBabyEntityCheckedList.size(); j++) {
                    if (ids[i].equalsIgnoreCase(mBabyEntityCheckedList.get(j).getBabyid())) {
                        validBabys.add(ids[i]);
                        break;
                    }
                }
            }
            List<BabyEntity> entities = new ArrayList<>();
            for (String id : validBabys) {
                BabyEntity entity = LitePal.where("babyid = ?", id).findFirst(BabyEntity.class);
                if (entity != null)
                    entities.add(entity);
            }
            // Only matched attendees are allowed to see this photo.
            setBabyNamesToSpecialPosition(result, recordTeachId, entities, uploadingPosition, imageBabyResult);
        } else {
            setBabyNamesToSpecialPosition(result, recordTeachId, mBabyEntityCheckedList, uploadingPosition, imageBabyResult);
        }
    }

    /**
     * Saves a copy of the chosen babies under the row id, shows their names on the row and records
     * the uploaded image URL with their ids as a MediaEntity. It then starts the next upload; both
     * startNextUpload and the final call run canSubmit.
     */
    private void setBabyNamesToSpecialPosition(RecordAnalysisImageResult result, String recordTeachId,
                                               List<BabyEntity> entities, int uploadingPosition,
                                               RecordAnalysisImageResult.ImageBabyResult imageBabyResult) {
        mMediaBabyEntityCheckedList.put(recordTeachId, new ArrayList<>(entities));
        StringBuilder names = new StringBuilder();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < entities.size(); i++) {
            if (i > 0) {
                names.append(",");
                ids.append(",");
            }
            names.append(entities.get(i).getBabyname());
            ids.append(entities.get(i).getBabyid());
        }
        recordAddTeachingAdapter.getData().get(uploadingPosition).setBabys(names.toString());
        if (result.getPhotoinfos() != null && !result.getPhotoinfos().isEmpty()) {
            MediaEntity mediaEntity = new MediaEntity();
            mediaEntity.setFilepath(imageBabyResult.getImgurl());
            mediaEntity.setAllowbabys(ids.toString());
            mediaEntity.setRecordTeachId(recordTeachId);
            mMediaEntityList.add(mediaEntity);
        }
        recordAddTeachingAdapter.notifyItemChanged(uploadingPosition + 1);
        startNextUpload();
        canSubmit();
    }

    /**
     * Returns the first row that is compressing or uploading, or -1 if none. Because the queue
     * starts one upload at a time, this is the row whose upload is in flight.
     */
    private int getUploadingPosition() {
        int uploadingPosition = -1;
        for (int i = 0; i < recordAddTeachingAdapter.getData().size(); i++) {
            int state = recordAddTeachingAdapter.getData().get(i).getUploadState();
            if (state == RecordTeachingAddEntity.UPLOAD_STATE_COMPRESSING
                    || state == RecordTeachingAddEntity.UPLOAD_STATE_UPLOADING) {
                uploadingPosition = i;
                break;
            }
        }
        return uploadingPosition;
    }

    /**
     * Reports go to the busy row, looked up again on each report, matching the one-at-a-time queue
     * in startNextUpload.
     */
    private UploadCallbacks uploadProgressCallbacks = new UploadCallbacks() {

        int position;

        @Override
        public void setPosition(int position) {
            this.position = position;
        }

        // Progress is written to the busy row at the time of each report; reports arriving when no
        // row is busy are ignored.
        @Override
        public void onProgressUpdate(int t) {
            LogUtils.e("进度：" + t);
            int current = getUploadingPosition();
            if (current == -1) {
                return;
            }
            recordAddTeachingAdapter.getData().get(current).setUploadProgress(t);
            recordAddTeachingAdapter.notifyItemChanged(current + 1);
        }

        // Writes the new state to the busy row. A failure leaves no row busy, so the queue
        // continues while passing over failed rows. For example, with a failed image A ahead of a
        // waiting image B, the next upload is B; with retries allowed, A would be chosen again
        // first.
        @Override
        public void onDataStateChanged(int status) {
            int current = getUploadingPosition();
            if (current != -1) {
                recordAddTeachingAdapter.getData().get(current).setUploadState(status);
                recordAddTeachingAdapter.notifyItemChanged(current + 1);
            }
            if (status == RecordTeachingAddEntity.UPLOAD_STATE_FAILED) {
                startNextUpload(false);
            }
        }

    };

    /**
     * Every way of closing this screen plays the same slide-down transition, including the back
     * button, the discard dialog and a successful create.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.open_activity_to_from_y_n100p_to_y_0_anim,
                R.anim.open_activity_to_from_y_0_to_y_100p_anim);
    }

    /**
     * On a request error the loading view is hidden, so the screen becomes usable again.
     */
    @Override
    public void showErrorTip(int code, String errorMsg) {
        dismissLoadingView();
    }

    /**
     * The presenter brackets its requests with showWaiting and dismissWaiting, which map onto the
     * base activity's loading view.
     */
    @Override
    public void showWaiting() {
        showLoadingView();
    }

    @Override
    public void dismissWaiting() {
        dismissLoadingView();
    }
}
