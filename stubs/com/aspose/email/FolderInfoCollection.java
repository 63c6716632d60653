// Stand-in for the mail library's FolderInfoCollection: a list of FolderInfo.
package com.aspose.email;

import java.util.ArrayList;

public class FolderInfoCollection extends ArrayList<FolderInfo> {
}
