/*
 * Loads the teacher list in two passes: it first shows the teachers cached in the LitePal
 * database, then fetches the main data from the server. On an io thread it replaces the cached
 * devices, rooms, babies, caregivers and teachers with that data, then reads the teachers back and
 * shows them. The waiting indicator stays up until that second read finishes or the request fails.
 * deleteTeacher removes a teacher on the server, then deletes the local rows with that name before
 * it reports to the view. Each view call is guarded by a null check on mView.
 */
package com.garretro.daycare.ui.teachers.presenter;

import android.text.TextUtils;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utils.JsonUtils;
import com.cybetor.common.utils.VersionUtils;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.api.TeacherApi;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.request.TeacherDeleteRequest;
import com.garretro.daycare.result.MainResult;
import com.garretro.daycare.ui.teachers.contract.TeachersListContract;
import com.garretro.daycare.utils.HawkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class TeachersListPresenter extends BasePresenter<TeachersListContract> {
    /**
     * The view can receive onTeachersListData twice, once from the cache and once after the
     * refresh, because the cache read and the network request are started independently.
     */
    public void getTeachersList() {
        if (mView != null) {
            mView.showWaiting();
        }
        //先从本地加载数据
        LitePal.findAllAsync(TeacherEntity.class)
                .listen(new FindMultiCallback<TeacherEntity>() {
                    @Override
                    public void onFinish(List<TeacherEntity> list) {
                        if (mView != null) {
                            mView.onTeachersListData(list);
                        }
                    }
                });
        //网络请求数据
        IO.getInstance().execute(AppApi.class)
                .getMainData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<MainResult>() {
                    // On a network error the indicator is dismissed and the list from the cache
                    // read stays shown.
                    @Override
                    public void _onError(int code, String msg) {
                        if (mView != null) {
                            mView.showErrorTip(code, msg);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onSuccess(MainResult mainResult) {
                        //存本地数据并更新列表
                        saveToLocal(mainResult);
                    }
                });
    }

    /**
     * The save order matters: saveDeviceToLocal reads the BabyEntity rows before saveBabyToLocal
     * deletes and replaces them, so device icons come from the babies cached by the previous
     * refresh. The Observable emits no items; it only completes, which is why onNext does nothing.
     */
    private void saveToLocal(final MainResult result) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                saveDeviceToLocal(result);
                saveBabyToLocal(result);
                saveTeachersToLocal(result);
                // Completion is the signal for the Observer to re-read teachers from the database
                // and refresh the view.
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    // A failure while saving still dismisses the waiting dialog and shows what
                    // was stored.
                    @Override
                    public void onError(Throwable e) {
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        // The list is read back from the database rather than taken from the
                        // response, so the view shows exactly what was stored.
                        LitePal.findAllAsync(TeacherEntity.class)
                                .listen(new FindMultiCallback<TeacherEntity>() {
                                    @Override
                                    public void onFinish(List<TeacherEntity> list) {
                                        if (mView != null) {
                                            mView.dismissWaiting();
                                            mView.onTeachersListData(list);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * The teacher table is cleared even when the result or its teacher list is null, so in that
     * case the cache ends up empty.
     */
    private void saveTeachersToLocal(MainResult result) {
        LitePal.deleteAll(TeacherEntity.class);
        if (result != null && result.getTeachers() != null){
            LitePal.saveAll(result.getTeachers());
        }
    }

    private void saveDeviceToLocal(MainResult result){

        // The device table is cleared unconditionally; if getDevices() is null nothing replaces
        // it.
        LitePal.deleteAll(DeviceEntity.class);

        // These babies are the ones still cached from the last refresh, because saveBabyToLocal
        // runs after this method.
        List<BabyEntity> babyEntities = LitePal.findAll(BabyEntity.class);
        if (result != null && result.getDevices() != null) {
            //give each device the icon of its baby
            for(int i=0;i<babyEntities.size();i++){
                for (int j=0;j<result.getDevices().size();j++){
                    if (babyEntities.get(i).getBabyid().equalsIgnoreCase(result.getDevices().get(j).getBabyid())){
                        result.getDevices().get(j).setBabyIcon(babyEntities.get(i).getImage());
                    }
                }
            }
            // Keeps one newest hardware version in Hawk. When a version is already stored, it is
            // replaced whenever compareWithLong(stored, device's) returns true. When none is
            // stored, the first device with a non-empty version is stored.
            for (int i=0;i<result.getDevices().size();i++) {
                if (result.getDevices().get(i).getNewHardVersionInfo() != null && !TextUtils.isEmpty(result.getDevices().get(i).getNewHardVersionInfo().getNewversion())) {
                    if (HawkUtils.getNewestHardVersion() != null) {
                        if (VersionUtils.compareWithLong(HawkUtils.getNewestHardVersion().getNewversion(),
                                result.getDevices().get(i).getNewHardVersionInfo().getNewversion())) {
                            HawkUtils.setNewestHardVersion(result.getDevices().get(i).getNewHardVersionInfo());
                        }
                    } else {
                        HawkUtils.setNewestHardVersion(result.getDevices().get(i).getNewHardVersionInfo());
                    }

                }
                // The version info is also kept as JSON text on every device, including those
                // without version info.
                String jsonString = JsonUtils.toJson(result.getDevices().get(i).getNewHardVersionInfo());
                result.getDevices().get(i).setNewHardVersionInfoString(jsonString);
                // MAC addresses are stored upper-cased, e.g. "aa:bb" becomes "AA:BB".
                result.getDevices().get(i).setMacaddress(result.getDevices().get(i).getMacaddress().toUpperCase());
            }
            LitePal.saveAll(result.getDevices());
        }
    }

    private void saveBabyToLocal(MainResult result) {

        // Rooms are cleared unconditionally, but babies and caregivers are cleared only when the
        // result has rooms; otherwise the old baby and caregiver rows remain.
        LitePal.deleteAll(RoomEntity.class);

        if (result != null && result.getRooms() != null) {
            LitePal.saveAll(result.getRooms());

        /*
            删除旧的监护人数据，重新保存到本地数据库
         */
            LitePal.deleteAll(CaregiverEntity.class);
            List<CaregiverEntity> caregiverEntities = null;
            List<BabyEntity> babyEntities = null;

            LitePal.deleteAll(BabyEntity.class);

            //按房间保存宝宝及其监护人
            for (int i = 0; i < result.getRooms().size(); i++) {
                RoomEntity roomEntity = result.getRooms().get(i);
                if (roomEntity.getBabys() != null) {
                    for (int j = 0; j < roomEntity.getBabys().size(); j++) {
                        // Copying the room id onto each baby links the stored baby rows back to
                        // their room.
                        roomEntity.getBabys().get(j).setRoomId(roomEntity.getRoomid());
                        BabyEntity babyEntity = roomEntity.getBabys().get(j);

                        if (babyEntity.getCaregiverlist() != null) {
                            caregiverEntities = babyEntity.getCaregiverlist();
                            for (int m = 0; m < caregiverEntities.size(); m++) {
                                // Each caregiver is tagged with its baby's id before saving so it
                                // can be found by baby later.
                                caregiverEntities.get(m).setBabyId(babyEntity.getBabyid());
                            }
                            // Empty caregiver lists are skipped instead of calling saveAll with
                            // nothing.
                            if (caregiverEntities.size() > 0) {
                                LitePal.saveAll(caregiverEntities);
                            }
                        }
                    }
                    // A room's babies are saved after all of their caregivers.
                    babyEntities = roomEntity.getBabys();
                    LitePal.saveAll(babyEntities);
                }
            }

        }

    }


    /**
     * 删除老师
     */
    public void deleteTeacher(String teacherId, String nickName){
        // The waiting indicator stays up through both the server call and the local deletion.
        if (mView != null) {
            mView.showWaiting();
        }
        TeacherDeleteRequest request = new TeacherDeleteRequest();
        request.setTeacher(nickName);
        request.setTeacherId(teacherId);
        IO.getInstance().execute(TeacherApi.class)
                .delTeacher(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        // The local row is removed by name, not by id, so every cached teacher
                        // with the same name is deleted.
                        removeTeacherFromLocal(nickName);
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.showErrorTip(code, msg);
                        }
                    }
                });
    }

    private void removeTeacherFromLocal(String teacherName){
        // onFinish receives the number of rows deleted, but the view is told of success whatever
        // that count is, including zero.
        LitePal.deleteAllAsync(TeacherEntity.class, "teacher = ?", teacherName)
                .listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int i) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onDeleteTeacherSuccess(teacherName);
                        }
                    }
                });
    }
}
