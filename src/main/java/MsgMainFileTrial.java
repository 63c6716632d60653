/*
 * Builds a Swing window that converts a PST mail store into folders of .msg files, with at most
 * ten messages per folder. At startup a license file is read, XOR-decoded and applied to the mail
 * library. Add PST stores the chosen path, and LoadPST opens the store to fill the JTree,
 * optionally leaving out folders with no messages in them or below them. Convert reads the
 * destination field, opens the store again on a background thread and walks it with CrawlFolder,
 * which mirrors each folder under the destination and saves its messages there. The recursive
 * walks share the fields isHasMessage, incr, pst and RootFolder, which must be set before each
 * walk starts.
 */
import com.aspose.email.FolderInfo;
import com.aspose.email.FolderInfoCollection;
import com.aspose.email.License;
import com.aspose.email.MapiMessage;
import com.aspose.email.MessageInfo;
import com.aspose.email.MessageInfoCollection;
import com.aspose.email.PersonalStorage;
import com.aspose.email.SaveOptions;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class MsgMainFileTrial {
	public JFrame frameSecond;
	private JTextField txtOutputLocation;
	/**
	 * Root of treeModel; LoadPST appends folder nodes under it, and the handlers clear it before
	 * each reload.
	 */
	private DefaultMutableTreeNode root;
	private DefaultTreeModel treeModel;
	/**
	 * Status line, updated by the Convert thread and by CrawlFolder as messages are saved.
	 */
	JLabel lblCounter = new JLabel("");
	JTree treeView = new JTree();
	JScrollPane scrollPane = new JScrollPane();
	JButton btnAddPST = null;
	Integer incrMap = 0;
	JProgressBar progressBar = new JProgressBar();

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the window on the event dispatch thread, where Swing components are
		// created.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					MsgMainFileTrial window = new MsgMainFileTrial();
					window.frameSecond.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public MsgMainFileTrial() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {

		// CHECK VALIDITY OF THE LICENSE USING ENCRYPTION & DECRYPTION
		try {
			// Failures are already swallowed inside encryptDecryptLic, so startup goes on whether
			// or not a license was applied.
			encryptDecryptLic();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		frameSecond = new JFrame();
		frameSecond.setTitle("Sample PST to MSG Converter for MAC - Trial Version");
		frameSecond.setType(Window.Type.POPUP);
		frameSecond.setBounds(100, 100, 745, 622);
		frameSecond.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// With a null layout, each component below is placed by its own setBounds in pixels, so
		// moving one means editing its numbers.
		frameSecond.getContentPane().setLayout(null);
		// to put the jframe position at center of the screen, otherwise it
		// appears in
		// upper left corner of the screen.
		frameSecond.setLocationRelativeTo(null);

		try {
			// **************************************************************
			// to display logo on jpanel
			// **************************************************************
			// Image files are resolved against the working directory, so the program has to be
			// started from the folder that holds them. If one fails to load, the outer catch stops
			// the remaining layout.
			BufferedImage myPicture1 = ImageIO.read(new File("banner.png"));
			ImageIcon imageIcon = new ImageIcon(myPicture1); // load the image
																// to a imageIcon
			Image image = imageIcon.getImage(); // transform it
			// Scales the banner to the 740 by 70 area its label gets below, whatever the size of
			// the file.
			Image newimg = image.getScaledInstance(740, 70, java.awt.Image.SCALE_SMOOTH); // scale
																							// it
																							// the
																							// smooth
																							// way
			imageIcon = new ImageIcon(newimg);
			JLabel lblBanner = new JLabel(imageIcon); // transform it back
			lblBanner.setBounds(2, 6, 740, 70);
			frameSecond.getContentPane().add(lblBanner);

			// ****************************************************************
			// PANELS
			// ****************************************************************
			JPanel panel = new JPanel();
			panel.setBorder(null);
			panel.setBounds(2, 80, 737, 43);
			frameSecond.getContentPane().add(panel);
			panel.setLayout(null);

			JLabel lblNewLabel = new JLabel("Click the following button to select PST");
			lblNewLabel.setBounds(77, 11, 323, 16);
			panel.add(lblNewLabel);

			try {
				// Sits in its own try, so if add.png fails to load, only the Add PST button is
				// left out and the rest of the layout is still built.
				BufferedImage myPicture5 = ImageIO.read(new File("add.png"));
				btnAddPST = new JButton(new ImageIcon(myPicture5));
				btnAddPST.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {

						try {
							// LoadPST only appends nodes, so the old tree is cleared first; if the
							// dialog is then cancelled, the tree stays empty.
							root.removeAllChildren(); // REMOVE
							treeModel.reload(root);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						FileDialog fd = new FileDialog(frameSecond, "Test", FileDialog.LOAD);
						fd.setVisible(true);
						if (fd.getFile() != null) {
							// The full path is kept in pstFilePath, which both LoadPST and the
							// Convert thread open later.
							pstFilePath = fd.getDirectory() + fd.getFile();

							// POPULATE THE PST TO TREEVIEW
							LoadPST();
						}
					}
				});
				btnAddPST.setText("Add PST");
				btnAddPST.setBounds(613, 6, 117, 29);
				panel.add(btnAddPST);
			} catch (Exception e) {
				e.printStackTrace();
			}

			BufferedImage myPicture2 = ImageIO.read(new File("1.png"));
			JLabel lblOne = new JLabel(new ImageIcon(myPicture2));
			lblOne.setBounds(22, 6, 37, 32);
			panel.add(lblOne);

			JPanel panel_1 = new JPanel();
			panel_1.setBorder(null);
			panel_1.setBounds(2, 393, 737, 43);
			frameSecond.getContentPane().add(panel_1);
			panel_1.setLayout(null);

			JLabel lblNewLabel_1 = new JLabel("Check/Uncheck Ignore Empty Folders");
			lblNewLabel_1.setBounds(77, 14, 260, 16);
			panel_1.add(lblNewLabel_1);

			JCheckBox chkIgnoreEmpty = new JCheckBox("Ignore Empty Folders");
			chkIgnoreEmpty.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {

					try {
						// Fires on both check and uncheck, and rebuilds the tree from the file
						// each time so the filter in createChildren applies to a fresh tree.
						root.removeAllChildren(); // REMOVE
						treeModel.reload(root);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					try {
						// The flag is also read by CrawlFolder, so it decides which folders get
						// written as well as which are shown.
						isEmptySelected = chkIgnoreEmpty.isSelected();

						LoadPST();
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}
			});
			chkIgnoreEmpty.setBounds(564, 8, 165, 23);
			panel_1.add(chkIgnoreEmpty);

			BufferedImage myPicture3 = ImageIO.read(new File("2.png"));
			JLabel lblTwo = new JLabel(new ImageIcon(myPicture3));
			lblTwo.setBounds(22, 6, 37, 32);
			panel_1.add(lblTwo);

			// ****************************************************************
			// TREEVIEW
			// ****************************************************************
			// construct component
			scrollPane.setSize(736, 250);
			scrollPane.setLocation(3, 131);
			frameSecond.getContentPane().add(scrollPane);

			// These are the fields the Add PST and checkbox handlers clear and reload, so they
			// exist before either handler can run.
			root = new DefaultMutableTreeNode("Root Folder");
			treeModel = new DefaultTreeModel(root);

			treeView = new JTree();
			treeView.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("Pst File") {
			}));
			treeView.setEditable(true);
			treeView.setShowsRootHandles(true);
			treeView.setVisibleRowCount(2000);
			treeView.setExpandsSelectedPaths(true);
			// Replaces the model set just above, so the tree shows root, labelled Root Folder.
			treeView.setModel(treeModel);
			// add component
			scrollPane.setViewportView(treeView);

			// ****************************************************************
			// PANEL 3
			// ****************************************************************
			JPanel panel_3 = new JPanel();
			panel_3.setBorder(null);
			panel_3.setBounds(2, 441, 737, 43);
			frameSecond.getContentPane().add(panel_3);
			panel_3.setLayout(null);

			BufferedImage myPicture7 = ImageIO.read(new File("3.png"));
			JLabel lblThree = new JLabel(new ImageIcon(myPicture7));
			lblThree.setBounds(22, 6, 37, 32);
			panel_3.add(lblThree);

			JLabel lblChooseDestinationPath = new JLabel("Choose Destination path");
			lblChooseDestinationPath.setBounds(77, 14, 171, 16);
			panel_3.add(lblChooseDestinationPath);

			txtOutputLocation = new JTextField();
			txtOutputLocation.setBounds(256, 9, 357, 26);
			panel_3.add(txtOutputLocation);
			txtOutputLocation.setColumns(10);

			BufferedImage myPicture8 = ImageIO.read(new File("browse.png"));
			JButton btnBrowse = new JButton(new ImageIcon(myPicture8));
			btnBrowse.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {

						// A save dialog is used only to pick a folder: only getDirectory is kept,
						// and any file name typed into it is dropped.
						FileDialog fd = new FileDialog(frameSecond, "Test", FileDialog.SAVE);
						fd.setVisible(true);
						if (fd.getFile() != null) {
							String fullPath = fd.getDirectory();
							outputLocation = fullPath;

							txtOutputLocation.setText(outputLocation);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				}
			});
			btnBrowse.setText("Browse");
			btnBrowse.setBounds(613, 9, 117, 29);
			panel_3.add(btnBrowse);

			// A maximum of 3 makes the bar cycle: CrawlFolder sets it to 0, 1, 2 and 3, then wraps
			// back to 0.
			progressBar.setMaximum(3);
			progressBar.setForeground(Color.MAGENTA);
			progressBar.setBackground(Color.YELLOW);
			progressBar.setBounds(65, 495, 623, 20);
			frameSecond.getContentPane().add(progressBar);

			// **************************************************************
			// button
			// **************************************************************
			BufferedImage myPicture9 = ImageIO.read(new File("convert.png"));
			JButton btnConvert = new JButton(new ImageIcon(myPicture9));
			btnConvert.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {

					// The destination is read from the field, so a typed path counts as well as one
					// chosen with Browse.
					outputLocation = txtOutputLocation.getText();
					// An empty field stops here, before any thread starts.
					if (outputLocation.isEmpty()) {
						lblCounter.setText("Please choose a destination path.");
						return;
					}
					// Convert stays disabled until this conversion ends, so no second one shares its
					// fields.
					btnConvert.setEnabled(false);

					// The conversion runs on its own thread, so the window keeps repainting while
					// messages are written.
					Thread thConvert = new Thread() {
						public void run() {
							try {
								lblCounter.setText("Processing...please wait...");
								// incr numbers the saved files across all folders of one run, so
								// it restarts at 1 on each conversion; pVal is not reset.
								incr = 1;
								// pst and RootFolder are fields that CrawlFolder reads, so both
								// are set before the walk starts.
								pst = PersonalStorage.fromFile(pstFilePath);
								FolderInfo info = pst.getRootFolder();

								RootFolder = info.getDisplayName();

								FolderInfoCollection coll = info.getSubFolders();
								// Only the root's subfolders are crawled, so items stored directly
								// in the root folder are not saved.
								for (FolderInfo sFLD : coll) {

									// CrawlFolder catches its own exceptions, so a folder that
									// fails is skipped and the loop goes on.
									CrawlFolder(sFLD);

								} // for

								pst.dispose();
								lblCounter.setText("All messages processed.");

								// Fills the bar at the end, since its cycling values during the
								// run do not show how much is left.
								progressBar.setValue(progressBar.getMaximum());
								JOptionPane.showMessageDialog(null,
										"<html>As you are using trial version, so maximum 10 items per folder will get extracted. <br />Click on Buy Now to purchase the full version.</html>");
							} catch (Exception e) {
								e.printStackTrace();
								lblCounter.setText("The PST file could not be read.");
							} finally {
								// Re-enables Convert after success and failure alike.
								btnConvert.setEnabled(true);
							}
						} // RUN()

					}; // THREAD

					thConvert.start();
				}

			});
			btnConvert.setBounds(339, 560, 100, 27);
			frameSecond.getContentPane().add(btnConvert);

			BufferedImage myPicture10 = ImageIO.read(new File("support.png"));

			lblCounter.setForeground(new Color(0, 128, 0));
			lblCounter.setFont(new Font("Lucida Grande", Font.BOLD, 15));
			lblCounter.setHorizontalAlignment(SwingConstants.CENTER);
			lblCounter.setBounds(16, 521, 703, 27);
			frameSecond.getContentPane().add(lblCounter);
			JButton btnSupport = new JButton(new ImageIcon(myPicture10));
			btnSupport.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					try {
						// Opens the page in the default browser; any failure is only printed.
						java.awt.Desktop.getDesktop()
								.browse(new java.net.URL("https://www.sampleapps.example/support/").toURI());
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					}

				}
			});
			btnSupport.setBounds(687, 555, 32, 32);
			frameSecond.getContentPane().add(btnSupport);

			BufferedImage myPicture11 = ImageIO.read(new File("buy-now.png"));
			JButton btnBuyNow = new JButton(new ImageIcon(myPicture11));
			btnBuyNow.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					try {
						java.awt.Desktop.getDesktop()
								.browse(new java.net.URL("https://www.sampleapps.example/pst-to-msg-converter-for-mac/buy/")
										.toURI());
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					} catch (URISyntaxException e1) {
						e1.printStackTrace();
					}

				}
			});
			btnBuyNow.setText("Buy Now");
			btnBuyNow.setBounds(549, 549, 117, 43);
			frameSecond.getContentPane().add(btnBuyNow);

		} // try
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// POPULATE THE PST FILE TO TREEVIEW
	TreePath lastNode = null;
	/**
	 * Set by the Ignore Empty Folders checkbox and read by both createChildren and CrawlFolder.
	 */
	boolean isEmptySelected = false;
	/**
	 * Stays empty until Add PST picks a file.
	 */
	private String pstFilePath = "";

	/**
	 * Opens the PST named by pstFilePath afresh on each call and disposes of it once the tree is
	 * built. Callers clear root first, because this method only appends nodes.
	 */
	private void LoadPST() {

		// Kept in a local variable, not in the pst field that the Convert thread uses.
		PersonalStorage myPst = PersonalStorage.fromFile(pstFilePath);
		createChildren(myPst.getRootFolder(), root);
		myPst.dispose();

		// Expands after the nodes are added so the whole folder hierarchy shows; expandAllNodes
		// explains why one pass is not enough.
		expandAllNodes(treeView, 0, treeView.getRowCount());

	} // END LOAD PST

	// METHOD TO GET ALL FOLDERS AND ADD THEIR ITEM COUNT TO THEIR NODES
	private void createChildren(FolderInfo fileRoot, DefaultMutableTreeNode node) {

		// Adds one node per subfolder of fileRoot under node and recurses, so the tree mirrors the
		// PST hierarchy. A folder holding 12 items shows as its name followed by [12]; an empty
		// one shows its name alone.
		try {
			FolderInfoCollection coll = fileRoot.getSubFolders();
			if (coll == null)
				return;

			for (FolderInfo myfolder : coll) {

				DefaultMutableTreeNode childNode = null;

				// display number of items in the folder, just to know.
				if (myfolder.getContentCount() > 0) {
					childNode = new DefaultMutableTreeNode(
							myfolder.getDisplayName() + " [" + myfolder.getContentCount() + "]");
				} else {
					childNode = new DefaultMutableTreeNode(myfolder.getDisplayName());
				}

				// if checked, display only nodes having items themselves or in
				// their subfolders.
				if (isEmptySelected) {
					// With the filter on, a folder is kept if it holds items, or if
					// CheckMessageCount finds items in a folder below it; an empty folder without
					// subfolders is dropped.
					if (myfolder.getContentCount() > 0) {
						node.add(childNode);
					} else {
						if (myfolder.hasSubFolders()) {
							// isHasMessage is a shared field that CheckMessageCount only ever sets
							// to true, so it is cleared before each check.
							isHasMessage = false;
							CheckMessageCount(myfolder);
							if (isHasMessage) {
								node.add(childNode);
							}
						}
					}
				} else {
					node.add(childNode);
				}

				// Recursion runs whether or not childNode was added, so a dropped folder's subtree
				// is built onto a node that is not in the tree and does not show.
				if (myfolder.hasSubFolders()) {
					createChildren(myfolder, childNode);
				}
			} // for

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Result slot for CheckMessageCount: callers reset it to false, call, then read it.
	 */
	boolean isHasMessage = false;

	/**
	 * Sets isHasMessage to true if a folder below myfolder, at any depth, holds items; it never
	 * sets the flag back to false and does not stop at the first hit. Example: Archive (0) > Old
	 * (0) > Q1 (5) sets it after two levels of recursion.
	 */
	private void CheckMessageCount(FolderInfo myfolder) {

		try {
			for (FolderInfo onlyfolder : myfolder.getSubFolders()) {

				if (onlyfolder.getContentCount() > 0) {
					isHasMessage = true;

				} else {

					if (onlyfolder.hasSubFolders()) {
						CheckMessageCount(onlyfolder);
					}
				}

			} // for
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// // END POPULATE THE PST TO TREEVIEW

	private String RootFolder = "";
	/**
	 * Destination folder, set by Browse and read again from the text field when Convert is
	 * pressed.
	 */
	private String outputLocation;
	PersonalStorage pst = null;
	/**
	 * Running file number shared by all CrawlFolder calls; it becomes the suffix of each .msg
	 * name.
	 */
	Integer incr = 1;
	/**
	 * Next value for the progress bar, cycling from 0 up to its maximum.
	 */
	Integer pVal = 0;

	/**
	 * Writes up to ten messages of fInfo into a folder under outputLocation that mirrors its PST
	 * path, then recurses into each subfolder. Relies on pst, RootFolder and outputLocation being
	 * set by the Convert thread first.
	 */
	private void CrawlFolder(FolderInfo fInfo) {
		try {
			// this filters 10 items per folder
			MessageInfoCollection mcoll = null;
			// The trial limit takes the first 10 items of the folder, for example contents 0 to 9
			// of a folder holding 25. The break on savedInFolder below enforces the same cap a second
			// time.
			if (fInfo.getContentCount() > 10) {
				mcoll = fInfo.getContents(0, 10);
			} else {
				mcoll = fInfo.getContents();
			}

			// get the folder full path and replace root path from parent path
			String fullPath = fInfo.retrieveFullPath();

			// Remove Root Folder from full path
			String rPath = fullPath.replace(RootFolder, "");
			if (rPath.startsWith("/"))
				rPath = rPath.substring(1);

			// Backslashes become forward slashes, so the folder path joins the destination as one
			// slash-separated path.
			rPath = rPath.replace("\\", "/");

			String nPath = outputLocation + "/" + rPath;
			// Collapses the doubled slash when the destination already ends in one: /data/out/
			// plus Inbox gives /data/out//Inbox, then /data/out/Inbox.
			nPath = nPath.replace("//", "/");

			// we don't need to add the folder if this folder is empty
			isHasMessage = false;
			// A folder counts as non-empty if it, or a folder below it, holds items, which is the
			// same test createChildren applies to the tree.
			if (fInfo.getContentCount() > 0)
				isHasMessage = true;
			if (isHasMessage == false)
				CheckMessageCount(fInfo);

			// Writes only if the filter is off or the folder has items, and only if the resolved
			// path stays inside the destination; a folder whose path resolves elsewhere is not
			// written. Subfolders are crawled below either way.
			if ((isEmptySelected == false || isHasMessage == true)
					&& isInsideFolder(new File(outputLocation + "/"), new File(nPath))) {
				File output = new File(nPath);
				// mkdir creates only the last path level, and returns false without throwing if
				// the folder already exists.
				output.mkdir();

				int savedInFolder = 0;
				for (MessageInfo messageInfo : mcoll) {
					// Extract Each Message from the Message Info of the Folder
					// and save it to the output folder
					MapiMessage message = pst.extractMessage(messageInfo);

					// get default message name from subject
					String subject = message.getSubject();

					// remove invalid characters from subject if any
					subject = getValidFileName(subject);
					// Example: nPath /data/out/Inbox, subject Hello and incr 4 give
					// /data/out/Inbox/Hello_4.msg; the running number keeps two messages with the
					// same subject from overwriting each other.
					String FinalFileName = nPath + "/" + subject + "_" + incr.toString();
					message.save(FinalFileName + ".msg", SaveOptions.getDefaultMsgUnicode());
					lblCounter.setText(incr.toString() + " messages processed.");

					incr += 1;

					// Display Progress
					progressBar.setValue(pVal++);
					if (progressBar.getValue() >= progressBar.getMaximum()) {
						pVal = 0;
					}

					savedInFolder++;
					// A second guard on the cap of ten per folder, on top of the getContents(0,
					// 10) range above.
					if (savedInFolder >= 10)
						break;

				} // for messages

			}

			// Get the sub folders from currect folder and recall this procedure
			for (FolderInfo fSubFolder : fInfo.getSubFolders()) {
				CrawlFolder(fSubFolder);
			}

		} // try
		catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	private boolean isInsideFolder(File base, File target) throws IOException {
		// Both paths are made canonical first, so .. segments and links are resolved before the
		// prefix test; Path.startsWith compares whole name elements, so /data/out2 does not count
		// as inside /data/out.
		return target.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
	}

	private String getValidFileName(String fileName) {
		try {
			// Keeps only ASCII letters, digits and spaces: Re: Q3/report! becomes Re Q3report. A
			// null subject throws and yields an empty string, giving names such as _7.msg.
			return fileName.replaceAll("[^a-zA-Z0-9 ]", "");
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Expanding a row inserts its children as new rows, pushing later rows past the old count. So
	 * after one pass over startingIndex up to rowCount, the method recurses over the added tail
	 * rows until the count stops changing. Example: 3 rows that grow to 7 lead to a second pass
	 * over rows 3 to 6.
	 */
	private void expandAllNodes(JTree tree, int startingIndex, int rowCount) {
		for (int i = startingIndex; i < rowCount; ++i) {
			tree.expandRow(i);
		}

		if (tree.getRowCount() != rowCount) {
			expandAllNodes(tree, rowCount, tree.getRowCount());
		}
	}

	/**
	 * Reads EncryptedLicense.txt from the working directory, decodes it with encryptDecryptLicense
	 * and applies it to the mail library. Every exception is swallowed here, so no checked
	 * exception reaches the caller despite the throws clause.
	 */
	public void encryptDecryptLic() throws Exception {
		try {

			File txtFilePath = new File("EncryptedLicense.txt");
			String encryptedFilePath = txtFilePath.getAbsolutePath();

			String KY = "3@8";
			byte[] key = KY.getBytes();

			byte[] decryptedLicense = encryptDecryptLicense(readAllBytesFromFile(encryptedFilePath), key);
			ByteArrayInputStream licenseStream = new ByteArrayInputStream(decryptedLicense);

			License license = new License();
			license.setLicense(licenseStream);

			// A failed check only skips the message; nothing else here reads the result.
			if (license.isLicensed()) {
				System.out.println("Licence is valid");
			}

		} catch (

		Exception e) {

		}
	}

	/**
	 * Each byte is XORed with the first three key bytes, combined into one value; since XOR undoes
	 * itself, the same call both encrypts and decrypts. The key needs at least three bytes or
	 * key[2] throws; further bytes are ignored, and empty input gives an empty array.
	 */
	public byte[] encryptDecryptLicense(byte[] licBytes, byte[] key) {
		byte[] output = new byte[licBytes.length];

		for (int i = 0; i < licBytes.length; i++)
			output[i] = (byte) (licBytes[i] ^ key[0] ^ key[1] ^ key[2]);

		return output;
	}

	public byte[] readAllBytesFromFile(String filePath) throws IOException {

		// Reads one byte at a time into memory. If the file is not found or a read fails, the
		// error is printed and whatever was read so far is returned, so an absent license file
		// yields an empty array instead of an exception.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream inputStream;
		try {
			inputStream = new FileInputStream(filePath);

			int pos;
			while ((pos = inputStream.read()) != -1) {

				bos.write(pos);
			}
			inputStream.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}

}
