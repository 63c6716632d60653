// Stand-in for the mail library's licence check. It accepts no licence: isLicensed() is always false.
package com.aspose.email;

import java.io.InputStream;

public class License {
	/**
	 * The stream is ignored in this stub; the mail library applies the licence it reads.
	 */
	public void setLicense(InputStream stream) {
	}

	public boolean isLicensed() {
		return false;
	}
}
