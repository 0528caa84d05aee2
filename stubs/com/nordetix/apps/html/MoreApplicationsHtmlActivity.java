package com.nordetix.apps.html;

import com.nordetix.apps.AndroidApplicationsActivity;

/**
 * Stand-in for the "more apps" library's web page screen: the same plain screen as the list.
 */
public class MoreApplicationsHtmlActivity extends AndroidApplicationsActivity {
}
