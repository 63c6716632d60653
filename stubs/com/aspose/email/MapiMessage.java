// Stand-in for the mail library's MapiMessage: a message read through java-libpst and saved as an
// Outlook .msg file through jotlmsg.
package com.aspose.email;

import java.io.File;

import ch.astorm.jotlmsg.OutlookMessage;
import ch.astorm.jotlmsg.OutlookMessageRecipient;

import com.pff.PSTAttachment;
import com.pff.PSTMessage;
import com.pff.PSTRecipient;

public class MapiMessage {
	private final PSTMessage message;

	MapiMessage(PSTMessage message) {
		this.message = message;
	}

	public String getSubject() {
		return message.getSubject();
	}

	/**
	 * This stub ignores options and writes only the subject, sender, sent date, plain body, To and
	 * CC recipients and attachments, whereas the library's MapiMessage saves the whole message in
	 * the format the options name.
	 */
	public void save(String fileName, SaveOptions options) {
		try {
			OutlookMessage msg = new OutlookMessage();
			msg.setSubject(message.getSubject());
			msg.setFrom(message.getSenderEmailAddress());
			msg.setSentDate(message.getClientSubmitTime());
			msg.setPlainTextBody(message.getBody());
			for (int i = 0; i < message.getNumberOfRecipients(); i++) {
				PSTRecipient recipient = message.getRecipient(i);
				if (recipient.getRecipientType() == PSTRecipient.MAPI_TO)
					msg.addRecipient(OutlookMessageRecipient.Type.TO, recipient.getEmailAddress(), recipient.getDisplayName());
				else if (recipient.getRecipientType() == PSTRecipient.MAPI_CC)
					msg.addRecipient(OutlookMessageRecipient.Type.CC, recipient.getEmailAddress(), recipient.getDisplayName());
			}
			for (int i = 0; i < message.getNumberOfAttachments(); i++) {
				PSTAttachment attachment = message.getAttachment(i);
				msg.addAttachment(attachment.getLongFilename(), attachment.getMimeTag(), attachment.getFileInputStream());
			}
			msg.writeTo(new File(fileName));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
