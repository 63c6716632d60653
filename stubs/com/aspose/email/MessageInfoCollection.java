// Stand-in for the mail library's MessageInfoCollection: a list of MessageInfo.
package com.aspose.email;

import java.util.ArrayList;

public class MessageInfoCollection extends ArrayList<MessageInfo> {
}
