/*
 * Converts integer codes into Alivc pusher enum values, and offers a map lookup that tolerates a
 * null map. toResolution maps codes 0 to 4 onto fixed resolutions, and toPreviewOrientation
 * compares a rotation against each orientation's own getOrientation value. Both fall back to a
 * default rather than failing. All methods are static and share no state.
 */
package com.alibaba.livecloud.util;

import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;

import java.util.Map;

public class PusherEnums {

    public static AlivcResolutionEnum toResolution(int type) {
        // Any code outside 0 to 4 keeps this default, so -1 or 7 both give 540P, the same result
        // as code 3.
        AlivcResolutionEnum ret = AlivcResolutionEnum.RESOLUTION_540P;
        switch (type) {
            case 0:
                ret = AlivcResolutionEnum.RESOLUTION_240P;
                break;
            case 1:
                ret = AlivcResolutionEnum.RESOLUTION_360P;
                break;
            case 2:
                ret = AlivcResolutionEnum.RESOLUTION_480P;
                break;
            case 3:
                ret = AlivcResolutionEnum.RESOLUTION_540P;
                break;
            case 4:
                ret = AlivcResolutionEnum.RESOLUTION_720P;
                break;
        }
        return ret;
    }

    /**
     * Returns def only when the map is null or the key is absent. A key that is present but mapped
     * to null returns null, not def, because containsKey is checked instead of the value.
     */
    public static <T, K> T getOrDefault(Map<K, T> map, K key, T def) {
        if (map == null) {
            return def;
        } else if (!map.containsKey(key)) {
            return def;
        } else {
            return map.get(key);
        }

    }

    public static AlivcPreviewOrientationEnum toPreviewOrientation(int rotation) {
        // Portrait is both the first match and the fallback, so a rotation that matches no
        // orientation also yields portrait.
        AlivcPreviewOrientationEnum ret = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
        if (AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT.getOrientation() == rotation) {
            ret = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
        } else if (AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT.getOrientation() == rotation) {
            ret = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_LEFT;
        } else if (AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT.getOrientation() == rotation) {
            ret = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
        }
        return ret;
    }
}
