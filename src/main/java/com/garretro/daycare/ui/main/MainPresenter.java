/*
 * Supplies the main screen with data from two sources: the local LitePal database and the server.
 * getMainData fetches a MainResult over the network, and saveToLocal rewrites the local tables on
 * an io thread. Only after that does the view get the result, on the main thread. getMainLocalData
 * reads rooms, devices and teachers from the database, attaching babies to rooms and baby images
 * to devices. setLock asks the server to toggle a room's lock and then stores the new flag
 * locally. Each view callback is skipped when mView is null.
 */
package com.garretro.daycare.ui.main;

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
import com.garretro.daycare.api.RoomApi;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.entity.SubjectEntity;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.request.RoomHandTypeRequest;
import com.garretro.daycare.result.AppConfigResult;
import com.garretro.daycare.result.MainResult;
import com.garretro.daycare.utils.HawkUtils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class MainPresenter extends BasePresenter<MainContract> {
    public void checkNewestAppVersionInfo(){
        // The cached upgrade info is read only when HawkUtils reports that the newest version can
        // be installed. It is null if nothing was stored under the key.
        if(mView != null && HawkUtils.getNewestAppVersionCanUpgrade(mContext)){
            AppConfigResult.AppVersionInfoBean appVersionInfoBean = Hawk.get("APP_UPGRADE_INFO", null);
            mView.onAppUpgradeInfo(appVersionInfoBean);
        }
    }

    /**
     * Starts three independent async queries, so onRoomList, onDeviceList and onTeacherList can
     * reach the view in any order. Babies are read twice, once for the room chain and once for the
     * device chain.
     */
    public void getMainLocalData(){
        LitePal.findAllAsync(RoomEntity.class).listen(new FindMultiCallback<RoomEntity>(){

            @Override
            public void onFinish(final List<RoomEntity> t) {
                LitePal.findAllAsync(BabyEntity.class).listen(new FindMultiCallback<BabyEntity>() {
                    @Override
                    public void onFinish(List<BabyEntity> babys) {
                        // Replaces each room's baby list with the stored babies whose roomId
                        // matches the room's id.
                        for(int i = 0; i < t.size(); i++){
                            t.get(i).setBabys(getBabyList(babys, t.get(i).getRoomid()));
                        }

                        if(mView != null){
                            mView.onRoomList(t);
                        }
                    }
                });
            }
        });

        LitePal.findAllAsync(DeviceEntity.class).listen(new FindMultiCallback<DeviceEntity>() {
            @Override
            public void onFinish(final List<DeviceEntity> deviceEntityList) {
                LitePal.findAllAsync(BabyEntity.class).listen(new FindMultiCallback<BabyEntity>() {
                    @Override
                    public void onFinish(List<BabyEntity> babys) {
                        // Compares every baby with every device, ignoring case on babyid, and
                        // copies the baby's image into the device's babyIcon. If several babies
                        // match one device, the last one wins.
                        for (int i = 0; i < babys.size(); i++) {
                            for (int j = 0; j < deviceEntityList.size(); j++) {
                                if (babys.get(i).getBabyid().equalsIgnoreCase(deviceEntityList.get(j).getBabyid())) {
                                    deviceEntityList.get(j).setBabyIcon(babys.get(i).getImage());
                                }
                            }
                        }

                        if(mView != null){
                            mView.onDeviceList(deviceEntityList);
                        }
                    }
                });
            }
        });

        LitePal.findAllAsync(TeacherEntity.class).listen(new FindMultiCallback<TeacherEntity>() {
            @Override
            public void onFinish(List<TeacherEntity> teacherEntityList) {
                if(mView != null){
                    mView.onTeacherList(teacherEntityList);
                }
            }
        });
    }

    /**
     * Returns a new list of the babies whose roomId equals roomid, ignoring case. For "R1" with
     * babies in "r1", "R1" and "R2", the first two are returned. An empty input gives an empty
     * list.
     */
    private List<BabyEntity> getBabyList(List<BabyEntity> babys, String roomid){
        List<BabyEntity> datas = new ArrayList<>();
        for(int i = 0; i < babys.size(); i++){
            if(roomid.equalsIgnoreCase(babys.get(i).getRoomId())){
                datas.add(babys.get(i));
            }
        }
        return datas;
    }


    /**
     * The waiting indicator shown here is dismissed either in the error callback or once
     * saveToLocal finishes, not when the response arrives.
     */
    public void getMainData(){
        if(mView != null){
            mView.showWaiting();
        }
        IO.getInstance().execute(AppApi.class).getMainData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SupportSubscriber<MainResult>() {
                @Override
                public void _onError(int code, String msg) {
                    if(mView != null){
                        mView.showErrorTip(code, msg);
                        mView.dismissWaiting();
                    }
                }

                @Override
                public void _onSuccess(MainResult mainResult) {
                    // The view gets the result only after the local tables have been rewritten.
                    saveToLocal(mainResult);
                }
            });
    }

    /**
     * Runs the saves in order on an io thread and emits no values, so only completion or error
     * reaches the observer. saveDeviceToLocal runs first. It therefore reads the baby rows stored
     * before saveBabyToLocal deletes and replaces them, and device icons come from those earlier
     * rows.
     */
    private void saveToLocal(final MainResult result){
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                saveDeviceToLocal(result);
                saveBabyToLocal(result);
                saveTeachersToLocal(result);

                saveSubjectData(result);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Observer<Integer>() {
              @Override
              public void onSubscribe(Disposable d) {

              }

              @Override
              public void onNext(Integer integer) {

              }

              // A failed save still dismisses the waiting indicator and delivers the fetched
              // result to the view.
              @Override
              public void onError(Throwable e) {
                  if(mView != null){
                      mView.dismissWaiting();
                      mView.onMainData(result);
                  }
              }

              @Override
              public void onComplete() {
                  if(mView != null){
                      mView.dismissWaiting();
                      mView.onMainData(result);
                  }
              }
          });
    }

    private void saveSubjectData(MainResult result){
        // The table is emptied even when the result has no subjects, leaving it empty in that
        // case. saveTeachersToLocal below behaves the same way.
        LitePal.deleteAll(SubjectEntity.class);
        if(result != null && result.getSubjects() != null){
            LitePal.saveAll(result.getSubjects());
        }
    }

    private void saveTeachersToLocal(MainResult result){
        LitePal.deleteAll(TeacherEntity.class);
        if(result != null && result.getTeachers() != null){
            LitePal.saveAll(result.getTeachers());
        }
    }

    /**
     * Deletes all device rows, then, if the result has devices, fills each device's babyIcon from
     * stored babies with a matching babyid. It also tracks the device firmware info kept in Hawk
     * before saving the devices.
     */
    private void saveDeviceToLocal(MainResult result){
        LitePal.deleteAll(DeviceEntity.class);
        List<BabyEntity> localBabyList = LitePal.findAll(BabyEntity.class);

        if(result != null && result.getDevices() != null){
            for (int i = 0; i < localBabyList.size(); i++) {
                for (int j = 0; j < result.getDevices().size(); j++) {
                    if (localBabyList.get(i).getBabyid().equalsIgnoreCase(result.getDevices().get(j).getBabyid())) {
                        result.getDevices().get(j).setBabyIcon(localBabyList.get(i).getImage());
                    }
                }
            }

            for(int i = 0; i < result.getDevices().size(); i++){
                if(result.getDevices().get(i).getNewHardVersionInfo() != null && !TextUtils.isEmpty(result.getDevices().get(i).getNewHardVersionInfo().getNewversion())){
                    // The device's info is stored when none is kept yet, or when
                    // VersionUtils.compareWithLong(stored, device's) returns true. Across several
                    // devices this is decided for each one in list order.
                    if(HawkUtils.getNewestHardVersion() != null){
                        if(VersionUtils.compareWithLong(HawkUtils.getNewestHardVersion().getNewversion(), result.getDevices().get(i).getNewHardVersionInfo().getNewversion())){
                            HawkUtils.setNewestHardVersion(result.getDevices().get(i).getNewHardVersionInfo());
                        }
                    }else{
                        HawkUtils.setNewestHardVersion(result.getDevices().get(i).getNewHardVersionInfo());
                    }
                }

                // The version info is also stored as a JSON string on the device, and the MAC
                // address is uppercased before saving.
                String newVersionApp = JsonUtils.toJson(result.getDevices().get(i).getNewHardVersionInfo());
                result.getDevices().get(i).setNewHardVersionInfoString(newVersionApp);

                result.getDevices().get(i).setMacaddress(result.getDevices().get(i).getMacaddress().toUpperCase());
            }

            LitePal.saveAll(result.getDevices());
        }
    }

    /**
     * Room rows are always deleted. Caregiver and baby rows are deleted and rewritten only when
     * the result has a room list, so a null list keeps the earlier babies. Each baby gets its
     * room's id, and each caregiver gets its baby's id, before saving.
     */
    private void saveBabyToLocal(MainResult result){
        LitePal.deleteAll(RoomEntity.class);
        if(result != null && result.getRooms() != null){
            LitePal.saveAll(result.getRooms());

            LitePal.deleteAll(CaregiverEntity.class);
            LitePal.deleteAll(BabyEntity.class);
            for(int i = 0; i < result.getRooms().size(); i++){
                RoomEntity rm = result.getRooms().get(i);
                if(rm.getBabys() != null){
                    for(int j = 0; j < rm.getBabys().size(); j++){
                        rm.getBabys().get(j).setRoomId(rm.getRoomid());
                        BabyEntity babyEntity = rm.getBabys().get(j);

                        if(babyEntity.getCaregiverlist() != null){
                            List<CaregiverEntity> tmpCaregivers = new ArrayList<>();
                            List<CaregiverEntity> caregivers = babyEntity.getCaregiverlist();
                            for(int k = 0; k < caregivers.size(); k++){
                                CaregiverEntity caregiverEntity = caregivers.get(k);
                                caregiverEntity.setBabyId(babyEntity.getBabyid());
                                tmpCaregivers.add(caregiverEntity);
                            }

                            // Caregivers are saved before their babies, and an empty caregiver
                            // list skips the save call.
                            if(tmpCaregivers.size() > 0){
                                LitePal.saveAll(tmpCaregivers);
                            }
                        }
                    }

                    LitePal.saveAll(rm.getBabys());
                }
            }
        }
    }

    /**
     * isLocking is the room's current state, and the request asks for the opposite action: true
     * sends "unlockingroom", false sends "lockingroom". For example, isLocking=false sends
     * "lockingroom". On success the row is saved with locking true and the view gets true. On
     * error the view gets false back.
     */
    public void setLock(final boolean isLocking, final String roomId, final int position){
        if(mView != null){
            mView.showWaiting();
        }

        String handType;
        if(isLocking){
            handType = "unlockingroom";
        }else{
            handType = "lockingroom";
        }

        RoomHandTypeRequest request = new RoomHandTypeRequest(handType, roomId);
        IO.getInstance().execute(RoomApi.class).lockRoom(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onError(int code, String msg) {
                        if(mView != null){
                            mView.onSwitchedLockState(isLocking, position);
                            mView.showErrorTip(code, msg);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onSuccess(CommonResult commonResult) {
                        boolean newLock = !isLocking;
                        // Because of observeOn, this lookup and the saveOrUpdate that follows run
                        // synchronously on the main thread. The row is matched by roomId.
                        RoomEntity roomEntity = LitePal.where("roomId = ?", roomId).findFirst(RoomEntity.class);
                        roomEntity.setLocking(newLock);
                        roomEntity.saveOrUpdate("roomId = ?", roomId);

                        if(mView != null){
                            mView.onSwitchedLockState(newLock, position);
                            mView.dismissWaiting();
                        }
                    }
                });
    }
}
