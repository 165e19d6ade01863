/*
 * Checks MainActivity's docs page under Robolectric in a single test. Clicking a rail swaps which
 * section is visible and sets the section title, and the web SDK tab fills the code text with a
 * request to the local port held in OcrServiceState. The licence button in the about content
 * toggles its details between visible and gone and turns the chevron between 180 and 0 degrees.
 */
package com.galnelin.ncnn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galnelin.ncnn.databinding.PageAboutBinding;
import com.galnelin.ncnn.databinding.PageDocsBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Docs page's rails and SDK tabs, and the About content's licence fold. */
@RunWith(RobolectricTestRunner.class)
public class DocsPageTest {

    @Test
    public void railsSwitchSectionsSdkTabShowsItsCodeAndOssFolds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PageDocsBinding docs = activity.binding.pageDocs;

        docs.railSdk.performClick();
        assertEquals(View.VISIBLE, docs.scrollSdk.getVisibility());
        assertEquals(View.GONE, docs.scrollFields.getVisibility());
        assertEquals("SDK 示例", docs.tvDocSection.getText().toString());

        docs.txtTabWeb.performClick();
        String code = docs.txtSdkCode.getText().toString();
        // The port is read from OcrServiceState when the assertion runs, so the check holds for
        // whatever port is configured.
        assertTrue(code, code.contains("/web/open") && code.contains("127.0.0.1:" + unnamed.OcrServiceState.INSTANCE.getPort()));

        docs.railSponsor.performClick();
        assertEquals(View.GONE, docs.scrollSdk.getVisibility());
        assertEquals(View.VISIBLE, docs.aboutContent.getRoot().getVisibility());
        PageAboutBinding about = docs.aboutContent;
        about.btnOss.performClick();
        assertEquals(View.VISIBLE, about.ossDetails.getVisibility());
        assertEquals(180f, about.ossChevron.getRotation(), 0f);
        about.btnOss.performClick();
        assertEquals(View.GONE, about.ossDetails.getVisibility());
        assertEquals(0f, about.ossChevron.getRotation(), 0f);
    }
}
