// Stand-in for the mail library's FolderInfo: a PST folder read through java-libpst.
package com.aspose.email;

import java.util.List;

import com.pff.PSTFolder;

public class FolderInfo {
	private final PSTFolder folder;
	private final FolderInfo parent;

	FolderInfo(PSTFolder folder, FolderInfo parent) {
		this.folder = folder;
		this.parent = parent;
	}

	public String getDisplayName() {
		return folder.getDisplayName();
	}

	public int getContentCount() {
		return folder.getContentCount();
	}

	public boolean hasSubFolders() {
		return folder.hasSubfolders();
	}

	public FolderInfoCollection getSubFolders() {
		FolderInfoCollection subFolders = new FolderInfoCollection();
		try {
			if (hasSubFolders()) {
				for (PSTFolder subFolder : folder.getSubFolders())
					subFolders.add(new FolderInfo(subFolder, this));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return subFolders;
	}

	public MessageInfoCollection getContents() {
		return getContents(0, getContentCount());
	}

	// count items from startIndex, fewer where the folder ends first
	public MessageInfoCollection getContents(int startIndex, int count) {
		MessageInfoCollection contents = new MessageInfoCollection();
		try {
			List<Integer> ids = folder.getChildDescriptorNodes();
			for (int id : ids.subList(startIndex, Math.min(startIndex + count, ids.size())))
				contents.add(new MessageInfo(id));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return contents;
	}

	// the display names from the root folder down to this one, each after a backslash
	public String retrieveFullPath() {
		return (parent == null ? "" : parent.retrieveFullPath()) + "\\" + getDisplayName();
	}
}
