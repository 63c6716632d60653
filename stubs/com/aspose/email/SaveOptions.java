// Stand-in for the mail library's SaveOptions. MapiMessage.save always writes a Unicode .msg file
// through jotlmsg, so the options carry nothing.
package com.aspose.email;

public class SaveOptions {
	public static SaveOptions getDefaultMsgUnicode() {
		return new SaveOptions();
	}
}
