/*
 * Modal dialog that shows one check box per option name in a scrolling column and converts the
 * ticked boxes to and from a bit string. The options and values lists are parallel: values.get(i)
 * is the bit position for box i. setCurrent ticks boxes from a string of '0' and '1' characters.
 * getResult sums the powers of two of the ticked positions and passes the total to
 * Converter.int2binary with width 8.
 */
import gebe.Converter;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class UBitDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JButton okButton = null;
	private JScrollPane scrollPane = null;
	private JPanel optionPanel = null;
	private List<String> optionList = null;
	private List<Integer> valueList = null;
	final String strDefaultValue;
	final String strBaseValue;
	
	public UBitDialog(Frame owner, String name, List<String> options, List<Integer> values, String strDefaultValue, String baseValue) {
		super(owner);
		this.setOptionList(options);
		this.setValueList(values);
		this.strDefaultValue = strDefaultValue;
		this.strBaseValue = baseValue;
		initialize();
		this.setTitle(name);
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setSize(300, 300);
		this.setModal(true);
		this.setContentPane(getJContentPane());
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			// The scroll pane row takes all spare width and height, leaving the Ok button at its
			// natural size at the bottom right.
			gridBagConstraints1.weighty = 1.0;
			gridBagConstraints1.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.gridy = 1;
			jContentPane = new JPanel();
			jContentPane.setLayout(new GridBagLayout());
			jContentPane.add(getOkButton(), gridBagConstraints);
			jContentPane.add(getScrollPane(), gridBagConstraints1);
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
			okButton.setText("Ok");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					UBitDialog.this.setVisible(false);
				}
			});
		}
		return okButton;
	}

	/**
	 * This method initializes scrollPane	
	 * 	
	 * @return javax.swing.JScrollPane	
	 */
	private JScrollPane getScrollPane() {
		if (scrollPane == null) {
			scrollPane = new JScrollPane();
			scrollPane.setViewportView(getOptionPanel());
		}
		return scrollPane;
	}

	/**
	 * This method initializes optionPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getOptionPanel() {
		if (optionPanel == null) {
			optionPanel = new JPanel();
			// getOptionPanel returns the panel already assigned above, so this inner call does not
			// recurse further.
			optionPanel.setLayout(new BoxLayout(getOptionPanel(), BoxLayout.Y_AXIS));
			// Boxes are added in option order, so component index i lines up with valueList index
			// i.
			for (int i=0; i<getOptionList().size(); i++){
				optionPanel.add(new JCheckBox(getOptionList().get(i)));		
			}
		}
		return optionPanel;
	}

	public String getResult(){
		int value = 0;
		// Each component is cast to JCheckBox; the option panel holds only the boxes added above.
		for (int i=0;i<optionPanel.getComponentCount(); i++){
			if(((JCheckBox)optionPanel.getComponent(i)).isEnabled()){
				if(((JCheckBox)optionPanel.getComponent(i)).isSelected()){
					// The double from Math.pow is added and narrowed back to int by the compound
					// assignment. Ticking positions 0 and 2 gives 1 + 4 = 5.
					value += Math.pow(2, getValueList().get(i));
				}
			}
		}
		return Converter.int2binary(value, 8);
	}
	
	public void setCurrent(String value){
		int iValue;
		for (int i=0;i<optionPanel.getComponentCount(); i++){
			// Bit positions count from the right end. For "00000101" and position 2, charAt(8 - 2
			// - 1) is charAt(5), which is '1', so that box is ticked.
			iValue = getValueList().get(i);
			// Positions at or beyond the string length are skipped, and boxes are only ever ticked
			// here, never cleared.
			if (iValue < value.length()){
				if (value.charAt(value.length()-iValue-1) == '1'){
					((JCheckBox)optionPanel.getComponent(i)).setSelected(true);
				}
			}
		}		
	}
	
	public List<String> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<String> optionList) {
		this.optionList = optionList;
	}

	public List<Integer> getValueList() {
		return valueList;
	}

	public void setValueList(List<Integer> valueList) {
		this.valueList = valueList;
	}

}
