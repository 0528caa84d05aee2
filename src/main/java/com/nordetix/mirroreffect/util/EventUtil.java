/*
 * Records analytics events through MobclickAgent, with each nested class fixing one event name and
 * reporting every action as that name plus a value string. Each public method passes its Context
 * and a constant string, or a prefix joined to an int position, to its class's private onEvent.
 * That helper makes the single MobclickAgent call. The classes keep no state and need no call
 * order, so any method can be called on its own whenever the matching action happens.
 */
package com.nordetix.mirroreffect.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Only holds the nested classes; it has no fields or methods of its own.
 */
public class EventUtil {
	
	/**
	 * Reports under the event name Collage; each value string mostly matches its method name, so
	 * the reports list one value per method.
	 */
	public static class Collage {
		private static final String EVENT_NAME="Collage";
		/**
		 * Sends eventId as the value of the Collage event, so all methods in this class are
		 * counted together under one event.
		 */
		private static void onEvent(Context ctx,String eventId) {
			MobclickAgent.onEvent(ctx, EVENT_NAME, eventId);
		}
		public static void picgrid(Context context) {
			onEvent(context,"picgrid");
		}
		public static void mirror(Context context) {
			onEvent(context,"mirror");
		}
		/**
		 * The value sent is "more apps" with a space, not the method name, so reports list it
		 * under that string.
		 */
		public static void home_more_apps(Context context){
			onEvent(context, "more apps");
		}
		       
		public static void home_more(Context context){
			onEvent(context, "home_more");
		}
		        
		public static void home_camera(Context context){
			onEvent(context, "home_camera");
			        
		}        
		public static void home_gallery(Context context){
			onEvent(context, "home_gallery ");
			        
		}        
		public static void home_googleplay(Context context){
			onEvent(context, "home_googleplay");
			        
		}
		
		public static void more_rate(Context context){
			onEvent(context, "more_rate");
			        
		}
		public static void more_feedback(Context context){
			onEvent(context, "more_feedback");
			
		}
		public static void more_update(Context context){
			onEvent(context, "more_update");
			
		}
		 
		public static void more_share(Context context){
			onEvent(context, "more_share ");
			        
		}        
		public static void more_care(Context context){
			onEvent(context, "more_care ");
			        
		}
		
		
	}

	
	
	
	/**
	 * Reports under the event name Mirror; the position methods append an int to a fixed prefix,
	 * so each position is counted as its own value.
	 */
	public static class Mirror {
		private static final String EVENT_NAME = "Mirror";
		
		/**
		 * Same helper as in Collage but bound to the Mirror event name, so identical value strings
		 * from different classes stay apart in the reports.
		 */
		private static void onEvent(Context ctx,String eventId) {
			MobclickAgent.onEvent(ctx, EVENT_NAME, eventId);
		}
		public static void edit_back(Context context){
			onEvent(context, "edit_back");
		}
		public static void edit_saveshare(Context context){
			onEvent(context, "edit_saveshare");
		}
		public static void edit_mirror(Context context){
			onEvent(context, "edit_mirror");
		}
		public static void edit_filter(Context context){
			onEvent(context, "edit_filter");
		}
		public static void edit_scale(Context context){
			onEvent(context, "edit_scale");
		}
		public static void edit_move(Context context){
			onEvent(context, "edit_move");
		}
		public static void edit_cut(Context context){
			onEvent(context, "edit_cut");
		}
		/**
		 * Position 2 gives "edit_mirror_2dmirror2"; Mirror2D sends this same string, but under the
		 * Mirror2D event name, so the two counts appear under different events.
		 */
		public static void edit_mirror_2dmirrorposition(Context context,int position){
			onEvent(context, "edit_mirror_2dmirror"+position);
		}
		public static void edit_mirror_3dmirrorposition(Context context,int position){
			onEvent(context, "edit_mirror_3dmirror"+position);
		}
		/**
		 * This prefix keeps the word position, so position 3 gives
		 * "edit_mirror_new3dmirrorposition3", unlike the two methods above.
		 */
		public static void edit_mirror_new3dmirrorposition(Context context,int position){
			onEvent(context, "edit_mirror_new3dmirrorposition"+position);
		}
		/**
		 * Position 0 gives "edit_filter_0"; string concatenation keeps a minus sign, so -1 gives
		 * "edit_filter_-1".
		 */
		public static void edit_filter_position(Context context,int position){
			onEvent(context, "edit_filter_"+position);
		}
		public static void edit_scale_position(Context context,int position){
			onEvent(context, "edit_scale_"+position);
		}
		public static void edit_move_left(Context context){
			onEvent(context, "edit_move_left");
		}
		public static void edit_move_right(Context context){
			onEvent(context, "edit_move_right");
		}
		public static void edit_move_big(Context context){
			onEvent(context, "edit_move_big");
		}
		public static void edit_move_small(Context context){
			onEvent(context, "edit_move_small");
		}
		public static void edit_move_up(Context context){
			onEvent(context, "edit_move_up");
		}
		public static void edit_move_down(Context context){
			onEvent(context, "edit_move_down");
		}
		public static void edit_move_normal(Context context){
			onEvent(context, "edit_move_normal");
		}
	}

	
	/**
	 * Holds one event, whose value strings are the same as those from
	 * Mirror.edit_mirror_2dmirrorposition, but filed under the name Mirror2D.
	 */
	public static class Mirror2D {
		private static final String EVENT_NAME="Mirror2D";
		private static void onEvent(Context ctx,String eventId) {
			MobclickAgent.onEvent(ctx, EVENT_NAME, eventId);
		}
		public static void edit_mirror_2dmirrorposition(Context context,int position){
			onEvent(context, "edit_mirror_2dmirror"+position);
		}
	
	}
	
	/**
	 * Holds one event, whose value strings are the same as those from
	 * Mirror.edit_mirror_3dmirrorposition, but filed under the name Mirror3D.
	 */
	public static class Mirror3D {
		private static final String EVENT_NAME="Mirror3D";
		private static void onEvent(Context ctx,String eventId) {
			MobclickAgent.onEvent(ctx, EVENT_NAME, eventId);
		}
		public static void edit_mirror_3dmirrorposition(Context context,int position){
			onEvent(context, "edit_mirror_3dmirror"+position);
		}
	}

	/**
	 * Reports under the event name Share, and every value is a fixed string that matches its
	 * method name.
	 */
	public static class Share {
		private static final String EVENT_NAME="Share";
		
		private static void onEvent(Context ctx,String eventId) {
			MobclickAgent.onEvent(ctx, EVENT_NAME, eventId);
		}
		public static void share_save(Context context){
			onEvent(context, "share_save");
		}
		public static void share_Instagram(Context context){
			onEvent(context, "share_Instagram");
		}
		public static void share_Facebook(Context context){
			onEvent(context, "share_Facebook");
		}
		public static void share_More(Context context){
			onEvent(context, "share_More");
		}
		public static void share_water_on(Context context){
			onEvent(context, "share_water_on");
		}
		public static void share_water_off(Context context){
			onEvent(context, "share_water_off");
		}
		public static void share_shape(Context context){
			onEvent(context, "share_shape");
		}
		public static void share_nocrop(Context context){
			onEvent(context, "share_nocrop");
		}
		public static void share_instamark(Context context){
			onEvent(context, "share_instamark");
		}
		public static void share_beauty(Context context){
			onEvent(context, "share_beauty");
		}
		public static void share_frame(Context context){
			onEvent(context, "share_frame");
		}
		public static void share_font(Context context){
			onEvent(context, "share_font");
		}
		public static void share_photocollage(Context context){
			onEvent(context, "share_photocollage");
		}
		public static void share_face2face(Context context){
			onEvent(context, "share_face2face");
		}
	}

}
