/*
 * View callback that receives the result of a face analysis.
 */
package com.garretro.daycare.ui.health.listener;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.result.FaceDetectedResult;

public interface OnFaceDetectingListener extends BaseView {
    void onFaceAnalyzedResult(FaceDetectedResult faceDetectedResult);//将分析结果回调
}
