/*
 * Home screen that lists collage templates in a paged grid and opens the editor for the one
 * tapped. onCreate initializes app data, then fillData builds templateList from an XML resource,
 * and initView splits that list across GridView pages in a ViewPager with one indicator dot per
 * page. A one-shot layout listener then measures the screen to place the dot row. Tapping a cell
 * sends that template and every template of the same type to EditActivity. onDestroy clears the
 * shared template, image-path and image-cache state.
 */
package com.lanteza.photocollage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lanteza.photocollage.adapter.MyViewPagerAdapter;
import com.lanteza.photocollage.adapter.TemplateAdapter;
import com.lanteza.photocollage.bean.Template;
import com.lanteza.photocollage.bean.TemplateInfo;
import com.lanteza.photocollage.constants.Constants;
import com.lanteza.photocollage.edit.EditActivity;
import com.lanteza.photocollage.imagespick.MyApplication;
import com.lanteza.photocollage.manager.AppDataInitManager;
import com.lanteza.photocollage.utils.EventUtil;
import com.lanteza.photocollage.utils.Utils;
import com.nordetix.apps.AndroidApplicationsActivity;
import com.nordetix.apps.html.MoreApplicationsHtmlActivity;
import com.nordetix.mirroreffect.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectTemplateActivity extends BaseActivity {


	private final String TAG = "SelectTemplateActivity";

	/**
	 * Filled once by fillData in file order; the click handler maps page and cell back into it by
	 * index, so this order decides which template each cell opens.
	 */
	private List<Template> templateList;

	private ViewPager viewPager;
	private MyViewPagerAdapter adapter;
	/**
	 * One GridView per page; firstGridView is kept so a page's height can be measured.
	 */
	private ArrayList<GridView> array;
	private GridView firstGridView;
	
	private LinearLayout indicator_view;
	/**
	 * Dot i stands for ViewPager item i.
	 */
	private List<ImageView> indicatorList;
	
	private DrawerLayout mDrawerLayout;  
	private ListView left_drawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_template);
		
		AppDataInitManager.getInstance().init(getApplicationContext());
		
	
		Log.e(TAG, "....onCreate");
		fillData();
		initView();
		
		// Counts launches: "time" in the private "EvaluationInfo" file goes up by one on every
		// onCreate, for example 0 becomes 1, and commit writes it synchronously.
		SharedPreferences pref = getSharedPreferences ( "EvaluationInfo" , MODE_PRIVATE );
		pref.getInt ("type", 0);
		int time = pref.getInt ("time", 0);
		SharedPreferences.Editor editor = pref.edit ();
		editor.putInt ("time", time+1);
		editor.commit();
		pref.getInt ("time", 0);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e(TAG, ".....onConfigurationChanged");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		int itemId = item.getItemId();
		// The overflow item opens the HTML more-apps screen and logs an event; the home arrow
		// finishes the activity and still falls through to the superclass result.
		if (itemId == R.id.action_overflow) {
			Intent intent = new Intent(this, MoreApplicationsHtmlActivity.class);
			startActivity(intent);
			EventUtil.Home.home_moreapps(this);
			return true;
		}else if (itemId == android.R.id.home) {
		    finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(com.nordetix.ad.R.menu.main, menu);
		MenuItem overFlowItem = menu.findItem(R.id.action_overflow);
		// The overflow item uses a custom action view, so its button needs its own listener, and
		// that button opens AndroidApplicationsActivity rather than the HTML screen.
		ImageButton ib_more_app = (ImageButton) overFlowItem.getActionView().findViewById(R.id.more_app);
		ib_more_app.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SelectTemplateActivity.this,AndroidApplicationsActivity.class);
				startActivity(intent);
			}
		});
		return true;
	}

	private void fillData() {
		templateList = new ArrayList<Template>();
		// Each name from R.xml.template_list is resolved to a drawable and an xml resource of the
		// same name, so a new template needs a list entry plus both resources. A null or empty
		// list leaves templateList empty.
		List<TemplateInfo> templateNamesList = Utils.loadingTemplateNameXml(this,R.xml.template_list);
		String packageName = getPackageName();
		if (templateNamesList != null && templateNamesList.size() > 0) {
			for (int i = 0; i < templateNamesList.size(); i++) {
				Template t = new Template();

				String templateName = templateNamesList.get(i).getTemplateName();
				t.setTemplate_name(templateName);
				t.setTemplate_img_id(Utils.getCompentID(packageName, "drawable", templateName));
				t.setTemplate_point_id(Utils.getCompentID(packageName, "xml", templateName));
				t.setTypeId(templateNamesList.get(i).getTypeId());
				
				templateList.add(t);
			}
		}
	} 
	private int[] strs = {R.string.update_string,R.string.mark_string,R.string.feedback_string,R.string.share_string,R.string.pay_close_attention_to_us};
	private int[] icons = {R.drawable.left_drawer_update_icon,R.drawable.left_drawer_mark_icon,R.drawable.left_drawer_feedback_icon,R.drawable.left_drawer_share_icon,R.drawable.left_drawer_tous_icon};
	
	@SuppressLint("NewApi")
	private void initView() {
	
	
		// Runs after setContentView, because the banner is looked up in the inflated layout and
		// its measured height is used by the layout listener below.
		initNativeBannerAd();
		
		// The action bar logo and up arrow are set only from Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		getActionBar().setDisplayUseLogoEnabled(true);
		getActionBar().setLogo(getResources().getDrawable(R.drawable.mg_mirrorgrid));
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setDisplayHomeAsUpEnabled(true);
	
		
		getActionBar().setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.actionbar_bg));
		
		}
		
		// Called before TEMPLATE_PAGE_SIZE_FLOAT and TEMPLATE_PAGE_SIZE are read below.
		Constants.computePageSize();
		
		// One slot beyond the template count is added before rounding up. With a page size of 12,
		// 23 templates give ceil(24/12) = 2 pages, while 24 give ceil(25/12) = 3. The float
		// divisor keeps the division from truncating.
		int pageCount = (int) Math.ceil((templateList.size() + 1) / Constants.TEMPLATE_PAGE_SIZE_FLOAT);
		
		Log.e(TAG, ".....pageCount=" + pageCount); 
		array = new ArrayList<GridView>();
		
		for (int i = 0; i < pageCount; i++) {
			final GridView templatePage = new GridView(this);
			if(i == 0){
				firstGridView = templatePage;
			}
			templatePage.setHorizontalSpacing(Utils.dip2px(this, 10));
			templatePage.setVerticalSpacing(Utils.dip2px(this, 10));
			templatePage.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
			final int pageNum = i;
			templatePage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only one cell shows the selected background at a time, because the
					// previously tapped view is reset before the new one is marked.
					if (templateSelectedView != null) {
						templateSelectedView .setBackgroundResource(R.drawable.template_item_bg_selector);
					}

					// Page and cell map back to the flat list: with a page size of 12, cell 3 on
					// page 1 is templateList index 15.
					Template t = templateList.get(pageNum* Constants.TEMPLATE_PAGE_SIZE + position);
					t.setSelected(true);
					 templateSelectedView = view;
					view.setBackgroundResource(R.drawable.template_item_bg_selected);
					 goToEdit(t);
					 EventUtil.Home.home_template_(SelectTemplateActivity.this, t.getTemplate_name());
				}
			});
			templatePage.setAdapter(new TemplateAdapter(this,	templateList, i));
			 templatePage .setNumColumns(4); 
			 templatePage .setSelector(R.drawable.taggle_null);
			
			array.add(templatePage);
		}
		
		viewPager = (ViewPager) findViewById(R.id.template_viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				// Keeps the dots in step with swipes; a tapped dot moves the pager through
				// setCurrentItem, which also ends up here.
				setIndicatorImage();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		adapter = new MyViewPagerAdapter(this, array);
		viewPager.setAdapter(adapter);
		
		indicator_view = (LinearLayout) findViewById(R.id.indicator_view);
		final RelativeLayout.LayoutParams indicatorView_LayoutParams = (RelativeLayout.LayoutParams) indicator_view.getLayoutParams();
		
		indicatorList = new ArrayList<ImageView>();
		for (int i = 0; i < pageCount; i++) {
			ImageView indicator = new ImageView(this);
			indicator.setImageResource(R.drawable.indicator_normal);
			final int index = i;
			indicator.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
				
			});
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin= Utils.dip2px(this, 10);
			indicator.setLayoutParams(layoutParams);
			indicator_view.addView(indicator);
			indicatorList.add(indicator);

		}
		
		setIndicatorImage();
		ViewTreeObserver vto = viewPager.getViewTreeObserver();
   	 vto.addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener() {    
   	            @Override  
   	            @SuppressWarnings("deprecation")
				public void onGlobalLayout() {  
   	            	// Removed first, so the measuring runs only on the first layout pass.
   	            	viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
   	            	DisplayMetrics outMetrics = new DisplayMetrics( );
   	            	SelectTemplateActivity.this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
   	            	int statusBarHeight,actionBar_height,extra;
   	                // 当布局完成后执行此方法 
   	        	Rect frame = new Rect();
   	        	SelectTemplateActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
   	        	// The top of the visible window frame is taken as the status bar height.
   	        	statusBarHeight = frame.top;
   	        	// gridViewHeight is static, so the first measured height is reused by later
   	        	// instances of this activity in the same process.
   	        	if(gridViewHeight == 0){
   	        		gridViewHeight = firstGridView.getMeasuredHeight();
   	        	}
   	        	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
   	        		 actionBar_height = getActionBar().getHeight();
   	        		 // extra is the vertical space left after the action bar, banner, status bar,
   	        		 // first grid page and dot row; before Honeycomb the action bar and status bar
   	        		 // are not subtracted. The banner height is read directly, so this relies on
   	        		 // initNativeBannerAd having found the view.
   	        		 extra = outMetrics.heightPixels - actionBar_height - smartNativeBannerLayout.getMeasuredHeight() - statusBarHeight - gridViewHeight - indicator_view.getMeasuredHeight();
   	        	}else {
   	        		extra = outMetrics.heightPixels - smartNativeBannerLayout.getMeasuredHeight()   - gridViewHeight - indicator_view.getMeasuredHeight();
				}
   	        
   	        	// A quarter of the spare space goes above the dots and three quarters below, each
   	        	// at least 5 px. For example, extra = 100 gives 25 above and 75 below, while extra
   	        	// = -20 gives margin -5, so both become 5.
   	        	int margin = extra /4;
   	        	indicatorView_LayoutParams.topMargin = (margin<5?5:margin);
   	        	indicatorView_LayoutParams.bottomMargin = (margin*3>=5?margin*3:5);
   	        	Log.e(TAG, "gridviewheight="+gridViewHeight);
   	            Log.e(TAG, "gridviewheight="+ firstGridView.getMeasuredHeight());
   	            Log.e(TAG, indicatorView_LayoutParams.topMargin+"......"+indicatorView_LayoutParams.bottomMargin);
   	        	
   	            indicator_view.setLayoutParams(indicatorView_LayoutParams);
   	            }    
   	        });

	}

	private void setIndicatorImage() {
		// Only the dot whose index equals the pager's current item gets the selected image and all
		// others are reset, so repeated calls give the same result.
		if (indicatorList != null && indicatorList.size() > 0) {
			for (int i = 0; i < indicatorList.size(); i++) {
				ImageView indicator = indicatorList.get(i);
				if (i == viewPager.getCurrentItem()) {
					indicator.setImageResource(R.drawable.indicator_selected);
				} else {
					indicator.setImageResource(R.drawable.indicator_normal);
				}
			}
		}

		Log.e(TAG, "....page = " + viewPager.getCurrentItem());
	}
	private String getLocaleLanguage(){
		Locale locale = getResources().getConfiguration().locale;
		return locale.getLanguage();
	}
	private String getVersionCode(){
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo;
		String versionName = "";
		try {
			packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}
	/**
	 * The last tapped grid cell, reset to the selector background on the next tap.
	 */
	private View templateSelectedView = null;
	private ArrayList<Template> templateListWithSameType = new ArrayList<Template>();
	private static int gridViewHeight = 0;
	private void goToEdit(Template t) {
		// The reused list is cleared, then filled with every template sharing t's typeId, t
		// included, in templateList order, and sent along with t.
		templateListWithSameType.clear();
		for (Template template : templateList) {
			if(template.getTypeId() == t.getTypeId()){
				templateListWithSameType.add(template);
			}
		}
		Intent intent = new Intent(this, EditActivity.class);
		intent.putExtra("template", t);
		intent.putExtra("sameTypeTemplateList", templateListWithSameType);
		startActivity(intent);
	}
	
	private AlertDialog evaluationDialog;
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Empties EditActivity's static image-path list, so it does not keep paths after the home
		// screen closes.
		if(EditActivity.imagePaths != null){
			EditActivity.imagePaths.clear();
		}
		
		Log.e(TAG, ".....onDestroy");
		 // super.onDestroy above has already released the banner through BaseActivity; here the
		 // template list is emptied and dropped.
		 if (templateList != null) {
	            templateList.clear();
	            templateList = null;
	            Log.e(TAG, ".....clear template");
	        }
		 
		 if (viewPager != null) {
			 	viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(null);
	            viewPager = null;
	        }
		 
		 // Empties the shared image loader's memory cache when this screen is destroyed.
		 MyApplication.imageLoader.clearMemoryCache();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	private long firstTime;

}
