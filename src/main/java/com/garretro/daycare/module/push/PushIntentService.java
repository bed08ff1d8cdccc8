/*
 * Handles Umeng push messages for chat. onMessage ignores every push while no access token is
 * stored, parses the body JSON into a PushMessage with Gson and hands chat-type pushes to
 * sendChatData. That method builds a ChatEntity and stores it only when no local chat has the same
 * addtime and the baby exists locally. It posts the entity on EventBus after the async save, and
 * unless ChatActivity is on top it marks the baby unread and shows a notification that opens
 * ChatActivity for that baby.
 */
package com.garretro.daycare.module.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.http.io.TokenEntity;
import com.cybetor.common.http.manager.TokenManager;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.ChatEntity;
import com.garretro.daycare.ui.chat.ChatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.UmengMessageService;

import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.callback.SaveCallback;

/**
 * 友盟推送服务
 */

public class PushIntentService extends UmengMessageService {

    private static final String NOTIFICATION_CHANNEL_ID = "101001101";//Notification的ID
    private static final String NOTIFICATION_CHANNEL_NAME = "blue_smart_care_notification_channel";//Notification的Name
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Set to the service itself in onCreate; sendNotification returns without notifying while it
     * is null.
     */
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        String message = intent.getStringExtra("body");
        LogUtils.e("umeng收到推送内容：", message);
        //如果accessToken为空,说明app状态未登录账号
        TokenEntity token = TokenManager.getTokenInfo();
        if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
            LogUtils.e("app未登录账号：不分发推送");
            return;
        }
        //消息体
        PushMessage pushMessage = new Gson().fromJson(message, new TypeToken<PushMessage>() {
        }.getType());
        // Gson yields null for a null body, and a push without an extra block has no routing type;
        // both stop here.
        if (pushMessage == null || pushMessage.extra == null) return;

        if(pushMessage.extra.notifyType == Notify.TYPE_CHAT){
            //聊天消息
            sendChatData(context, pushMessage);
        }
    }

    /**
     * Runs on the thread that called onMessage and blocks it while the avatar loads. A push for a
     * baby with no local BabyEntity is neither saved nor shown.
     */
    private void sendChatData(Context context, PushMessage pushMessage){
        ChatEntity chatEntity = new ChatEntity();
        chatEntity.setBabyId(pushMessage.extra.babyid);
        // The chat ID is the MD5 of the baby ID, a dash and the current millisecond time, so baby
        // ID b1 at 12345 ms hashes the string b1-12345.
        chatEntity.setChatId(EncryptUtils.encryptMD5ToString(chatEntity.getBabyId()+ "-" +System.currentTimeMillis()));
        // For type 1 the stored content is the body text with the file path appended directly,
        // with no separator.
        if(pushMessage.extra.messageType == 1){
            //图片
            chatEntity.setContent(pushMessage.body.text+pushMessage.extra.filepath);
        }else{
            chatEntity.setContent(pushMessage.body.text);
        }
        chatEntity.setMessageType(pushMessage.extra.messageType);
        chatEntity.setAddtime(pushMessage.extra.dataTime);
        chatEntity.setAdduser(pushMessage.extra.adduser);
        chatEntity.setUserimg(pushMessage.extra.userimg);
        chatEntity.setUserno(pushMessage.extra.receiver);
        chatEntity.setChatType(0);
        chatEntity.setSendState(0);
        chatEntity.setUsertype("parent");
        //在本地数据库查询是否存在
        if (!LitePal.isExist(ChatEntity.class,"addtime = ?", chatEntity.getAddtime()+"")) {

            BabyEntity babyEntity = LitePal.where("babyid = ?",chatEntity.getBabyId()).findFirst(BabyEntity.class);
            if(babyEntity != null) {
                // The EventBus post happens inside the save callback, so subscribers get the
                // entity only after the save attempt ends, whether or not it succeeded.
                chatEntity.saveAsync().listen(new SaveCallback() {
                    @Override
                    public void onFinish(boolean success) {
                        EventBus.getDefault().post(chatEntity);
                    }
                });
                //判断如果是有进入当前页面，则不走通知
                if(ActivityUtils.getTopActivity() instanceof  ChatActivity){
                    LogUtils.e("收到推送，此时正在聊天页，通知不显示");
                }else {
                    // The unread flag is set and saved only on this branch; with ChatActivity on
                    // top the baby keeps its current flag and no notification is shown.
                    babyEntity.setUnread(true);
                    babyEntity.save();
                    Bitmap bitmap = null;
                    try {
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.drawable.icon_default_baby)
                                .error(R.drawable.icon_default_baby)
                                .circleCrop();
                        // get() blocks until Glide delivers a 50 by 50 circle-cropped bitmap or
                        // fails, and Glide throws if it is called on the main thread.
                        bitmap = Glide.with(context)
                                .asBitmap()
                                .load(pushMessage.extra.userimg)
                                .apply(options)
                                .submit(50, 50).get();
                    } catch (InterruptedException | ExecutionException e) {
                        e.printStackTrace();
                        LogUtils.e(e.getMessage());
                    } finally {

                        //头像加载失败时使用默认头像
                        if (bitmap == null) {
                            // Covers both a failed load and an interrupted wait, so the
                            // notification still goes out with the default baby icon.
                            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default_baby);
                        }
                        String s = getResources().getString(R.string.s);
                        String parent = getResources().getString(R.string.parent);
                        // The title joins the baby name, the s and parent strings, a space and the
                        // sender name, while the push body title becomes the notification text.
                        sendNotification(pushMessage.extra.babyid, babyEntity.getBabyname() + s + parent + " " + pushMessage.extra.adduser, pushMessage.body.title, bitmap);
                    }

                }
            }
        }else{
            LogUtils.e("本地数据已存在，不在推送");
        }
    }

    private void sendNotification(String babyId, String title, String content, Bitmap bitmap) {
        if(context == null){
            LogUtils.e("当前PushIntentService的this是空的");
            return;
        }
        final NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 生成Notification
        Notification.Builder notification = new Notification.Builder(context);

        notification.setContentText(content)
                .setContentTitle(title)
                .setLargeIcon(bitmap)
                .setAutoCancel(true)
                .setShowWhen(true)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setSmallIcon(R.drawable.icon_launcher_notification)
                .setWhen(System.currentTimeMillis());


        // Channels exist only from Android 8.0, and below it the builder is used without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            //指定闪光是否适用于通道中的通知
            notificationChannel.enableLights(true);
            //设置通知出现时闪光的灯的颜色，在支持的设备上有效
            notificationChannel.setLightColor(Color.GREEN);
            //检查该通道是否可以显示角标
            notificationChannel.setShowBadge(true);

            mManager.createNotificationChannel(notificationChannel);

            notification.setChannelId(NOTIFICATION_CHANNEL_ID);
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("babyId",babyId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A fixed request code with FLAG_UPDATE_CURRENT means these notifications share one
        // PendingIntent, and each new one replaces its babyId extra with the latest value.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(pendingIntent);
        //获取Notification对象
        Notification notify = notification.build();
        // The fixed ID 1001 makes each new chat notification replace the previous one instead of
        // adding another.
        mManager.notify(NOTIFICATION_ID, notify);

    }
}
