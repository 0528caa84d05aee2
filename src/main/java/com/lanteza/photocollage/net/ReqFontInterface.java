package com.lanteza.photocollage.net;

import com.lanteza.photocollage.bean.FontBean;

import java.util.ArrayList;

/**
 * Listens for the font server's list of fonts that are not on the device.
 */
public interface ReqFontInterface extends BaseInterface {
	/**
	 * The manager hands over a copy, so changing it leaves the offered list as it is.
	 */
	void reqFontSuccess(ArrayList<FontBean> list);

	void reqFontFail();

	/** No new request was sent: the list already loaded. */
	void reqFontCancel(ArrayList<FontBean> list);
}
