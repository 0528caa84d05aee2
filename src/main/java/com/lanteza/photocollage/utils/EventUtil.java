/*
 * Sends analytics events through Umeng's MobclickAgent, grouped into nested classes by screen.
 * Each nested class has a private onEvent that fixes the event name for its group, and its public
 * methods pass a label. A label is either a fixed string or a prefix with a caller-supplied value
 * appended. The label string, not the method name, is what gets reported, so editing a string
 * changes the recorded data while renaming a method does not.
 */
package com.lanteza.photocollage.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * All events used in app. 
 */
public class EventUtil {

    /**
     * Every method here reports under the event name "Home", and the label tells the actions
     * apart.
     */
    public static class Home {
        private static final String EVENT_NAME = "Home";
        /**
         * Passes the fixed group name as the event id and the label as the event's value; every
         * public method in this class goes through here.
         */
        private static void onEvent(Context ctx, String label) {
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }
        // home_menu-{bar} 点击左右和menu 按钮
        public static void home_menu(Context context) {
            onEvent(context, "home_menu");
        }

        // home_menu_update-{bar}, 升级
        public static void home_menu_update(Context context) {
            onEvent(context, "home_menu_update");
        }

        // home_menu_rate-{bar}, 评价
        public static void home_menu_rate(Context context) {
            onEvent(context, "home_menu_rate");
        }
        // home_menu_feedback-{bar}, 反馈
        public static void home_menu_feedback(Context context) {
            onEvent(context, "home_menu_feedback");
        }

        // home_menu_share-{bar}, 分享
        public static void home_menu_share(Context context) {
            onEvent(context, "home_menu_share");
        }

        // home_menu_follow-{bar} 点击Follow us
        public static void home_menu_follow(Context context) {
            onEvent(context, "home_menu_follow");
        }
        // home_moreapps-{bar页面}, 点击more apps
        public static void home_moreapps(Context context) {
            onEvent(context, "home_moreapps");
        }
        // home_more-{大页面}, 点击more
        public static void home_more(Context context) {
            onEvent(context, "home_more");
        }
        // home_template-{top banner页面}, 
        public static void home_template_(Context context, String templateName) {
            // The label is built by concatenation, so templateName "heart" is sent as
            // "home_template_heart". A null name becomes "home_template_null", because Java string
            // concatenation turns null into "null".
            onEvent(context, "home_template_" + templateName);
        }
        //点击free
        public static void home_free(Context context) {
            onEvent(context, "home_free");
        }
    }
    
    /**
     * Every method here reports under the event name "Edit". Its dynamic labels use the same
     * prefix-plus-value pattern as Home's template event.
     */
    public static class Edit {
        private static final String EVENT_NAME = "Edit";
        private static void onEvent(Context ctx, String label) {
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }
        
        //点击edit页面边框item时
        public static void edit_border(Context context) {
            onEvent(context, "edit_border");
        }
        
        //点击edit页面阴影item时
        public static void edit_border_shadow(Context context) {
            onEvent(context, "edit_border_shadow");
        }
        
        //点击edit页面圆角item时
        public static void edit_border_roundcorner(Context context) {
            onEvent(context, "edit_border_roundcorner");
        }
        
        //点击edit页面外边框item时
        public static void edit_border_outter(Context context) {
            onEvent(context, "edit_border_outter");
        }
        
        //点击edit页面内边框item时
        public static void edit_border_inner(Context context) {
            onEvent(context, "edit_border_inner");
        }
        
        //进入filter页面
        public static void edit_filter(Context context) {
            onEvent(context, "edit_filter");
        }
        
        //点击filter页面某一item时
        public static void edit_filter_(Context context, String filterName) {
            // filterName "sepia" is sent as "edit_filter_sepia"; the set of possible labels grows
            // with each distinct name passed in.
            onEvent(context, "edit_filter_"+ filterName);
        }
        
        //进入background页面
        public static void edit_background(Context context) {
            onEvent(context, "edit_background");
        }
        
        //点击background为none时
        public static void edit_background_none(Context context) {
            onEvent(context, "edit_background_none");
        }
        
        //点击background某一分类时
        public static void edit_background_(Context context, String cate) {
            // The category is appended as given, so case or spacing differences in cate produce
            // separate labels.
            onEvent(context, "edit_background_"+ cate);
        }
        
        //点击background为color时
        public static void edit_background_color(Context context) {
            onEvent(context, "edit_background_color");
        }
        
        //点击stickers页面某一item时
        public static void edit_stickers(Context context) {
            onEvent(context, "edit_stickers");
        }
        
        //点击text页面某一text时
        public static void edit_text(Context context) {
            onEvent(context, "edit_text");
        }
        
        //点击进入frame页面页面时
        public static void edit_frame(Context context) {
            onEvent(context, "edit_frame");
        }
        
        //点击frame页面某一分类时
        public static void edit_frame_(Context context, String cate) {
            // Builds the label the same way as edit_background_: the category is appended directly
            // to "edit_frame_".
            onEvent(context, "edit_frame_"+ cate);
        }

        //点击进入free boarder页面页面时
        public static void edit_free_boarder(Context context) {
            // The label is sent spelled exactly as written, "boarder", like edit_boarder_color
            // below.
            onEvent(context, "edit_free_boarder");
        }
        //点击进入 corner 页面页面时
        public static void edit_free_corner(Context context) {
            onEvent(context, "edit_free_corner");
        }
        //点击进入 boarder color 页面时
        public static void edit_boarder_color(Context context) {
            onEvent(context, "edit_boarder_color");
        }
    }
    
    /**
     * Every method here reports under the event name "Share". Some labels begin with a capital
     * letter even though their method names do not.
     */
    public static class Share {
        private static final String EVENT_NAME = "Share";
        private static void onEvent(Context ctx, String label) {
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }
        //点击Instagram
        public static void instagramshare_instagram(Context context) {
            // The label starts with an uppercase I, unlike the method name; labels are compared as
            // exact, case-sensitive strings.
            onEvent(context, "Instagramshare_instagram");
        }
        //点击facebook
        public static void facebookshare_facebook(Context context) {
            onEvent(context, "facebookshare_facebook");
        }
        //点击save
        public static void share_save(Context context) {
            onEvent(context, "share_save");
        }
        //点击more,
        public static void share_more(Context context) {
            onEvent(context, "share_more");
        }
        //点击home按钮
        public static void share_home(Context context) {
            onEvent(context, "share_home");
        }
        //点击bar上nocrop按钮
        public static void noCropshare_nocrop(Context context) {
            // The label is sent as "NoCropshare_nocrop" with a capital N.
            onEvent(context, "NoCropshare_nocrop");
        }
        //点击bar上shape按钮
        public static void shapeshare_shape(Context context) {
            onEvent(context, "Shapeshare_shape");
        }
        
        //点击beautycamera按钮
        public static void beautycamera(Context context) {
            // This label has no group prefix, unlike most others in this class.
            onEvent(context, "beautycamera");
        }
        //点击instamark
        public static void share_instamark(Context context) {
            onEvent(context, "share_instamark");
        }
    }

    /**
     * Every method here reports under the event name "PhotoEdit", and each label is "photoedit_"
     * followed by the action.
     */
    public static class PhotoEdit {
        private static final String EVENT_NAME = "PhotoEdit";

        private static void onEvent(Context ctx, String label) {
            MobclickAgent.onEvent(ctx, EVENT_NAME, label);
        }
        //点击进入相册
        public static void photoedit_gallery(Context context) {
            onEvent(context, "photoedit_gallery");
        }
        //点击进入拍摄
        public static void photoedit_camera(Context context) {
            onEvent(context, "photoedit_camera");
        }
        //点击进入旋转功能
        public static void photoedit_rotate(Context context) {
            onEvent(context, "photoedit_rotate");
        }
        //点击滤镜功能
        public static void photoedit_filter(Context context) {
            onEvent(context, "photoedit_filter");
        }
        //点击切换功能
        public static void photoedit_switch(Context context) {
            onEvent(context, "photoedit_switch");
        }
        //点击重置功能
        public static void photoedit_reset(Context context) {
            onEvent(context, "photoedit_reset");
        }
        //点击移除功能
        public static void photoedit_remove(Context context) {
            onEvent(context, "photoedit_remove");
        }
        //点击完成功能
        public static void photoedit_done(Context context) {
            onEvent(context, "photoedit_done");
        }
    }
}
