/*
 * Runs SelectTemplateActivity under Robolectric. It checks that the template pager has one dot per
 * page and that paging moves the highlighted dot. It then checks that tapping the first template
 * starts EditActivity with that template and the templates of the same type.
 */
package com.lanteza.photocollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanteza.photocollage.bean.Template;
import com.lanteza.photocollage.edit.EditActivity;
import com.nordetix.mirroreffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectTemplateActivityTest {

	@Test
	public void pagesDotsAndTemplateTapOpenTheEditor() {
		ActivityController<SelectTemplateActivity> controller = Robolectric.buildActivity(SelectTemplateActivity.class).setup();
		SelectTemplateActivity activity = controller.get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.template_viewpager);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.indicator_view);
		// The dot count must equal the pager's page count, and there must be at least two pages.
		int pages = pager.getAdapter().getCount();
		assertTrue("more than one page", pages > 1);
		assertEquals(pages, dots.getChildCount());

		pager.setCurrentItem(1);
		// Runs the queued main-thread work, so the page-change handling updates the dots before
		// they are read.
		ShadowLooper.idleMainLooper();
		// getCreatedFromResId gives the drawable resource each dot image was built from, so the
		// selected and normal dots can be told apart.
		assertEquals(R.drawable.indicator_selected, Shadows.shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.indicator_normal, Shadows.shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

		GridView firstPage = (GridView) pager.getChildAt(0);
		// Builds item 0's view and clicks it, which runs the grid's item click listener without a
		// real touch.
		firstPage.performItemClick(firstPage.getAdapter().getView(0, null, firstPage), 0, 0);
		Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
		Template template = (Template) started.getSerializableExtra("template");
		// The first template must be t2_cols, and its same-type list must hold four templates, all
		// with its type id.
		assertEquals("t2_cols", template.getTemplate_name());
		@SuppressWarnings("unchecked")
		ArrayList<Template> sameType = (ArrayList<Template>) started.getSerializableExtra("sameTypeTemplateList");
		assertEquals(4, sameType.size());
		for (Template t : sameType) {
			assertEquals(template.getTypeId(), t.getTypeId());
		}
		// Takes the activity through to destroy so it is torn down before the next test.
		controller.pause().stop().destroy();
	}
}
