/*
 * Holds the list of bundled font entries as underscore-delimited strings.
 */
package com.lanteza.photocollage.constants;

public class AssetDataConstants {
	
	
	/**
	 * Each entry joins an asset file name, a display name and a number with underscores; none of
	 * the display names contain an underscore, so splitting any entry on "_" gives exactly three
	 * parts.
	 */
	public static final String[] enFonts = { "Roboto.ttf_Roboto_119",
			"DecoNeue.ttf_Deco Neue_104", "TrackItalic.ttf_Track Italic_120",
			"Manteka.ttf_Manteka_115", "Bigmouth.ttf_Bigmouth_99",
			"AbrahamLincoln.ttf_Abraham Lincoln_92",
			"BLANCHCAPS.otf_Blanch Caps_100",
			"CanterBold.otf_Canter Bold 3D_101",
			"Montserrat.ttf_Montserrat_116",
			"LeagueGothic.otf_League Gothic_113", "impact.ttf_Impact_55" };

}
