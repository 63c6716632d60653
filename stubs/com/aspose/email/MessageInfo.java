// Stand-in for the mail library's MessageInfo: names one message of a PST folder by its java-libpst
// descriptor id, which PersonalStorage.extractMessage loads.
package com.aspose.email;

public class MessageInfo {
	final long descriptorId;

	MessageInfo(long descriptorId) {
		this.descriptorId = descriptorId;
	}
}
