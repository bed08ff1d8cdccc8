/*
 * Callback that reports the activity data sync state as one boolean flag.
 */
package com.garretro.daycare.module.listener;

/**
 * 活动数据同步状态
 */
public interface ActivityDataSyncListener {
      void onActivityDataSyncState(boolean flag);
}
