/*
 * Wraps a list of ChatEntity items in data next to the common result fields, exposing them
 * read-only.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.entity.ChatEntity;

import java.util.List;

public class ChatGetResult  extends CommonResult {
    private List<ChatEntity>  data;

    public List<ChatEntity> getData() {
        return data;
    }
}
