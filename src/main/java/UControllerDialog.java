/*
 * Modal dialog where the user picks one name from a fixed list in a combo box and confirms with
 * Ok. The caller reads the public add flag and controllerBox after the dialog closes. add turns
 * true only through Ok, so closing the window any other way leaves it false.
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
import javax.swing.JPanel;

public class UControllerDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	public JComboBox controllerBox = null;
	private JButton addButton = null;
	public boolean add = false;	
	
	public UControllerDialog(Frame owner) {
		super(owner);
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(300, 123);
        this.setTitle("Controller");
		this.setModal(true);
		// The combo box is created lazily while the content pane is built, so this call must come
		// before the addItem calls below.
		this.setContentPane(getJContentPane());
		controllerBox.addItem("GCT-3779");
		controllerBox.addItem("GCT-4192");
		controllerBox.addItem("GCT-4392");
		controllerBox.addItem("GCT-4783");
		controllerBox.addItem("GCT-6582");
		controllerBox.addItem("GCT-6583");
		controllerBox.addItem("GCT-6782");
		controllerBox.addItem("GCT-xxxx");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints2.anchor = GridBagConstraints.EAST;
			gridBagConstraints2.gridy = 2;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			// The combo box fills row 1 across the width, and Ok sits in row 2 at the right.
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints1.gridx = 0;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getControllerBox(), gridBagConstraints1);
			jContentPane.add(getAddButton(), gridBagConstraints2);
		}
		return jContentPane;
	}

	/**
	 * This method initializes controllerBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getControllerBox() {
		if (controllerBox == null) {
			controllerBox = new JComboBox();
		}
		return controllerBox;
	}

	/**
	 * This method initializes addButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getAddButton() {
		if (addButton == null) {
			addButton = new JButton();
			addButton.setText("Ok");
			addButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Set before hiding, so it is already true when the caller's blocking
					// setVisible call returns.
					add = true;
					UControllerDialog.this.setVisible(false);
				}
			});
		}
		return addButton;
	}

}
