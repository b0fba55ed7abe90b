import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * opens a simple auxiliary string-input-panel. using instance of JDialog
 */
public class UStringDialog extends JDialog {

	/**
	 * Holds the string passed in so that closing the window with the cross can put it back into
	 * the text field.
	 */
	private String strUserStringTemp = ""; // in case of dialog-window-cross-pressed and there isn't set straight a string,
									// the UserString will be restabished by this string
	boolean bSetNewUserString = false; // OK-Button-pressed will be true and if the dialog-window-cross-pressed, nothing
										// will happend;
										// in this case, the new string won't be set
	
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JButton okButton = null;
	private int iUserStringLengthMax = 0;
	
	/**
	 * Creates the dialog with the initial string and its maximal length
	 */
	public UStringDialog(Frame owner, String strUserString, int UserStringLengthMax) {
		// initialize() runs before the fields below are set, so the label and text field exist by
		// the time they are filled in.
		super(owner);
		initialize();
		strUserStringTemp = strUserString;
		iUserStringLengthMax = UserStringLengthMax;
		// Shows the limit given to the constructor in place of the placeholder text set in
		// getJContentPane().
		jLabelUserStringLength.setText("Max-UserString-Length: " + iUserStringLengthMax);
		jTextFieldUserString.setText(strUserString);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setModal(true);
		this.setBounds(new Rectangle(350, 350, 246, 150));
		this.setContentPane(getJContentPane());
		// The OK button has already been added to the content pane in getJContentPane(), so this
		// call adds the same button again.
		this.add(getOkButton(), null);
		// Both listeners do the same restore, so on a cross-close the text field is reset twice to
		// the same value.
		addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            	if (! bSetNewUserString) //cross-pressed, because OK (setting new string) wasn't pressed
            			jTextFieldUserString.setText(strUserStringTemp); //restablish-former-string
            }
          });
		addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
            	if (! bSetNewUserString) //cross-pressed. string-init wasn't-consciously-wanted
            			jTextFieldUserString.setText(strUserStringTemp); //restablish-former-string
            }
          });
	}

	private JLabel jLabelUserStringLength = null;
	
	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jLabelUserStringLength = new JLabel();
			jLabelUserStringLength.setBounds(new Rectangle(15, 15, 170, 16));
			jLabelUserStringLength.setText("Max-UserString-Length: ...");
			jContentPane = new JPanel();
			jContentPane.setLayout(null);
			jContentPane.add(getOkButton(), null);
			jContentPane.add(getJTextFieldUserString(), null);
			jContentPane.add(jLabelUserStringLength, null);
		}
		return jContentPane;
	}

	/**
	 * This method initializes okButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText("OK");
			okButton.setBounds(new Rectangle(15, 75, 198, 20));
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					bSetNewUserString = true;
					setVisible(false);
				}
			});
		}
		return okButton;
	}

	private JTextField jTextFieldUserString = null;

	public JTextField getJTextFieldUserString() {
		if (jTextFieldUserString == null) {
			jTextFieldUserString = new JTextField();
			jTextFieldUserString.setBounds(new Rectangle(15, 40, 200, 20));
			jTextFieldUserString.addKeyListener(new KeyAdapter() {
				public void keyTyped(KeyEvent e) {
					// Checked on keyTyped, which fires before the typed character is in the
					// document, so at the limit the character is dropped.
					// Text pasted or set in code is not trimmed here.
					if (jTextFieldUserString.getText().length() >= iUserStringLengthMax) {
						// With a limit of 5 and the text "abcdef", this keeps "abcde".
						jTextFieldUserString.setText(jTextFieldUserString.getText().substring(0, iUserStringLengthMax));
						e.consume();
					}
				}
			});
		}
		return jTextFieldUserString;
	}
}
