package com.lanteza.photocollage.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lanteza.photocollage.bean.Template;
import com.lanteza.photocollage.utils.Utils;
import com.nordetix.jigsaw.bean.AbsJigsawBlock;
import com.nordetix.jigsaw.widget.JigsawView;
import com.nordetix.mirroreffect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

	static Template template(String name) {
		Template t = new Template();
		t.setTemplate_name(name);
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		t.setTemplate_img_id(Utils.getCompentID(pkg, "drawable", name));
		t.setTemplate_point_id(Utils.getCompentID(pkg, "xml", name));
		return t;
	}

	static EditActivity open(String name) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
		intent.putExtra("template", template(name));
		return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
	}

	@Test
	public void oneEmptyBlockPerTemplateEntry() {
		EditActivity.imagePaths.clear();
		JigsawView view = (JigsawView) open("t3_big_left").findViewById(R.id.jigsaw_view);
		AbsJigsawBlock[] blocks = view.getJigsawTemplate().getBlocks();
		assertEquals(3, blocks.length);
		for (AbsJigsawBlock block : blocks) {
			assertTrue(block.isEmpty());
		}
		assertTrue(blocks[0].contains(100, 900));
		assertTrue(blocks[2].contains(900, 900));
	}
}
