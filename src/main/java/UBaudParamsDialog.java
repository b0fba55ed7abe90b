/*
 * Modal dialog for serial line framing: three combo boxes pick parity, stop bits and data bits,
 * and the settings pass in and out as one 8-character digit string. The constructor stores the
 * current string, builds the widgets, then setCurrent preselects the boxes from it. After Ok hides
 * the dialog, getResult rebuilds the string from the selections at the same positions that
 * setCurrent reads.
 */
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UBaudParamsDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private JPanel jContentPane = null;
	private JLabel parityLabel = null;
	private JComboBox parityBox = null;
	private JLabel stopLabel = null;
	private JComboBox stopBox = null;
	private JLabel dataLabel = null;
	private JComboBox dataBox = null;
	private JButton okButton = null;
	private JPanel spacePanel = null;
	/**
	 * The caller's 8-character string, read only by setCurrent.
	 */
	private final String current;

	public UBaudParamsDialog(Frame owner, String name, String current) {
		super(owner);
		this.current = current;
		initialize();
		this.setTitle(name);
		// Must run after initialize, because the combo boxes are created while the content pane is
		// built.
		this.setCurrent();
	}

	private void setCurrent(){
		/* layout as built by getResult: "00" + parity(2) + stop + "0" + data + "0" */
		if (current.length() == 8){
			// The two parity characters are read as one decimal number, so "10" gives 10 and
			// selects Even. A value outside 0, 1, 10 and 11 leaves parity unchanged.
			int v = Integer.valueOf(current.substring(2, 4));
			switch (v){
				case 0:
					parityBox.setSelectedIndex(0);
					break;
				case 1:
					parityBox.setSelectedIndex(1);
					break;
				case 10:
					parityBox.setSelectedIndex(2);
					break;
				case 11:
					parityBox.setSelectedIndex(3);
					break;					
			}
			// Character 4 is the stop-bit index and character 6 the data-bit index; characters 5
			// and 7 are skipped. For "00101010" this selects Even, 2 Stopbit and 8 Databits.
			v = Integer.valueOf(current.substring(4, 5));
			if (v == 0)
				stopBox.setSelectedIndex(0);
			else if (v == 1)
				stopBox.setSelectedIndex(1);
			v = Integer.valueOf(current.substring(6, 7));
			if (v == 0)
				dataBox.setSelectedIndex(0);
			else if (v == 1)
				dataBox.setSelectedIndex(1);
		}		
	}
	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// Because the dialog is modal, setVisible(true) blocks until Ok hides it, and getResult
		// can then be read.
		this.setModal(true);
		this.setSize(151, 249);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			// All constraints share column 0, giving one column with rows 0 to 7: parity label and
			// box, stop label and box, data label and box, the Ok button, and a filler.
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			// The filler row is the only one with vertical weight, so extra height goes below the
			// controls and they stay at the top.
			gridBagConstraints7.weighty = 1.0;
			gridBagConstraints7.gridy = 7;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.anchor = GridBagConstraints.EAST;
			gridBagConstraints5.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints5.gridy = 6;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.gridy = 5;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints4.gridx = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.anchor = GridBagConstraints.WEST;
			gridBagConstraints3.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints3.gridy = 4;
			dataLabel = new JLabel();
			dataLabel.setText("Databits");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.gridy = 3;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints2.gridx = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.anchor = GridBagConstraints.WEST;
			gridBagConstraints1.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints1.gridy = 2;
			stopLabel = new JLabel();
			stopLabel.setText("Stopbits");
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.BOTH;
			gridBagConstraints.gridy = 1;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints.gridx = 0;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.anchor = GridBagConstraints.WEST;
			gridBagConstraints6.insets = new Insets(0, 5, 0, 0);
			gridBagConstraints6.fill = GridBagConstraints.NONE;
			gridBagConstraints6.gridy = 0;
			parityLabel = new JLabel();
			parityLabel.setText("Parity");
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(parityLabel, gridBagConstraints6);
			jContentPane.add(getParityBox(), gridBagConstraints);
			jContentPane.add(stopLabel, gridBagConstraints1);
			jContentPane.add(getStopBox(), gridBagConstraints2);
			jContentPane.add(dataLabel, gridBagConstraints3);
			jContentPane.add(getDataBox(), gridBagConstraints4);
			jContentPane.add(getOkButton(), gridBagConstraints5);
			jContentPane.add(getSpacePanel(), gridBagConstraints7);
		}
		return jContentPane;
	}

	/**
	 * This method initializes parityBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getParityBox() {
		if (parityBox == null) {
			parityBox = new JComboBox();
			// The item order is the index that getResult and setCurrent map to the parity digits
			// 00, 01, 10 and 11.
			parityBox.addItem("No Parity");
			parityBox.addItem("Unused");
			parityBox.addItem("Even");
			parityBox.addItem("Odd");
		}
		return parityBox;
	}

	/**
	 * This method initializes stopBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getStopBox() {
		if (stopBox == null) {
			stopBox = new JComboBox();
			// The selected index, 0 or 1, is written unchanged into the result as the stop digit.
			stopBox.addItem("1 Stopbit");
			stopBox.addItem("2 Stopbit");
		}
		return stopBox;
	}

	/**
	 * This method initializes dataBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getDataBox() {
		if (dataBox == null) {
			dataBox = new JComboBox();
			// As with stop bits, the selected index 0 or 1 becomes the data digit.
			dataBox.addItem("7 Databits");
			dataBox.addItem("8 Databits");
		}
		return dataBox;
	}

	/**
	 * This method initializes okButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getOkButton() {
		if (okButton == null) {
			okButton = new JButton();
			okButton.setText("Ok");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {					
					// Only hides the dialog; the caller reads the selections afterwards.
					UBaudParamsDialog.this.setVisible(false);
				}
			});
		}
		return okButton;
	}

	/**
	 * This method initializes spacePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSpacePanel() {
		if (spacePanel == null) {
			spacePanel = new JPanel();
			spacePanel.setLayout(new GridBagLayout());
		}
		return spacePanel;
	}

	public String getResult(){
		// The result is "00", two parity digits, the stop index, "0", the data index and "0". For
		// No Parity, 1 Stopbit and 7 Databits that gives "00000000".
		StringBuilder res = new StringBuilder("00");
		switch(parityBox.getSelectedIndex()){
		case 0:
			res.append("00");
			break;
		case 1:
			res.append("01");
			break;
		case 2:
			res.append("10");
			break;
		case 3:
			res.append("11");
			break;	
		}
		
		res.append(stopBox.getSelectedIndex());
		res.append('0');
		res.append(dataBox.getSelectedIndex());
		res.append('0');

		return res.toString();
	}
}
