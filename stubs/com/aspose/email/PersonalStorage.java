// Stand-in for the mail library's PersonalStorage: opens a PST file through java-libpst.
package com.aspose.email;

import com.pff.PSTFile;
import com.pff.PSTMessage;
import com.pff.PSTObject;

public class PersonalStorage {
	private final PSTFile file;

	private PersonalStorage(PSTFile file) {
		this.file = file;
	}

	public static PersonalStorage fromFile(String fileName) {
		try {
			return new PersonalStorage(new PSTFile(fileName));
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot open PST file " + fileName, e);
		}
	}

	public FolderInfo getRootFolder() {
		try {
			return new FolderInfo(file.getRootFolder(), null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public MapiMessage extractMessage(MessageInfo messageInfo) {
		try {
			return new MapiMessage((PSTMessage) PSTObject.detectAndLoadPSTObject(file, messageInfo.descriptorId));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void dispose() {
		try {
			file.close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
