/*
 * Keeps process-wide static flags and a temperature conversion. All callers share the flags, and
 * nothing synchronizes them. Turning the prompt-toast flag off also resets the location type to
 * none and re-enables the location dialog. canShowLocationDialog() reports true only while both
 * its own flag and the prompt flag are set.
 */
package com.lanteza.photocollage.utils;

public class CommonUtil {
    public enum LocationType {none, location, weather}

    private static boolean customSaveHintFlag = false;
    private static boolean isShowGetDataPromptToast = false;//获取天气、位置 弹出消息状态
    private static LocationType locationType = LocationType.none;
    private static boolean canShowLocationDialog = false;
    private static boolean canShowNetworkHintToast = true;

    public static void showToast(String message) {
    }

    public static double C2F(double centigrade) {
        // Converts Celsius to Fahrenheit: 100 gives 212, and -40 gives -40.
        return 9 * centigrade / 5 + 32;
    }

    public static boolean getCustomSaveHintFlag() {
        return customSaveHintFlag;
    }

    public static void setCustomSaveHintFlag(boolean customSaveHintFlag) {
        CommonUtil.customSaveHintFlag = customSaveHintFlag;
    }

    public static void setShowGetDataPromptToastFlag(boolean isShow) {
        CommonUtil.isShowGetDataPromptToast = isShow;
        // Clearing the prompt flag re-arms the dialog flag, but canShowLocationDialog() still
        // returns false until the prompt flag is set again.
        if (!isShow) {
            canShowLocationDialog = true;
            locationType = LocationType.none;
        }
    }

    public static boolean getShowGetDataPromptToastFlag() {
        return isShowGetDataPromptToast;
    }

    public static void setLocationType(LocationType type) {
        locationType = type;
    }

    public static LocationType getLocationType() {
        return locationType;
    }

    public static void setCanShowLocationDialog(boolean can) {
        canShowLocationDialog = can;
    }

    public static boolean canShowLocationDialog() {
        return canShowLocationDialog && isShowGetDataPromptToast;
    }

    public static void setCanShowNetworkToast(boolean can) {
        canShowNetworkHintToast = can;
    }

    public static boolean getCanShowNetworkToast() {
        return canShowNetworkHintToast;
    }
}
