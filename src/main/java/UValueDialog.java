import java.awt.ComponentOrientation;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal dialog that picks an integer between min and max using a slider, a text field that edits
 * the same value, and step buttons; getResult() returns the slider value.
 */
public class UValueDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JButton okButton = null;
	private JSlider slider = null;
	private JTextField textField = null;
	private JLabel minLabel = null;
	private JPanel spacePanel = null;
	private JLabel maxLabel = null;
	int min, max, current;
	String name;

	/**
	 * 
	 * @param owner
	 * @param name
	 * @param min
	 * @param max
	 * @param current
	 */
	public UValueDialog(Frame owner, String name, int min, int max, int current) {
		// Fields are set before initialize() because getSlider() and getTextField() read min, max
		// and current while the components are built.
		super(owner);
		this.min = min;
		this.max = max;
		this.current = current;
		this.name = name;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		this.setModal(true);
		this.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		this.setBounds(new Rectangle(350, 350, 310, 150));
		this.setContentPane(getJContentPane());
		// Replaces the placeholder texts "0" and "255" in the labels with the real bounds.
		this.minLabel.setText(Integer.toString(this.min));
		this.maxLabel.setText(Integer.toString(this.max));
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.insets = new Insets(5, 0, 5, 5);
			gridBagConstraints5.gridy = 0;
			maxLabel = new JLabel();
			// Placeholder only; initialize() overwrites it with max.
			maxLabel.setText("255");
			maxLabel.setToolTipText("maximal");
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.weightx = 1.0D;
			gridBagConstraints4.anchor = GridBagConstraints.CENTER;
			gridBagConstraints4.gridy = 0;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(5, 5, 5, 0);
			gridBagConstraints3.gridy = 0;
			minLabel = new JLabel();
			minLabel.setText("0");
			minLabel.setToolTipText("minimal");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints2.gridx = 3;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.gridy = 1;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints1.gridwidth = 3;
			gridBagConstraints1.gridx = 0;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.gridwidth = 4;
			gridBagConstraints.gridy = 2;
			jContentPane = new JPanel();
			// Grid: row 0 holds the min label, the step buttons panel and the max label; row 1
			// holds the slider over three columns and the text field in column 3; row 2 holds the
			// OK button on the right.
			jContentPane.setLayout(new GridBagLayout());
			// getSlider() runs before getTextField(), but its listener only reads textField when
			// the value changes, which happens after both components exist.
			jContentPane.add(getOkButton(), gridBagConstraints);
			jContentPane.add(getSlider(), gridBagConstraints1);
			jContentPane.add(getTextField(), gridBagConstraints2);
			jContentPane.add(minLabel, gridBagConstraints3);
			jContentPane.add(getSpacePanel(), gridBagConstraints4);
			jContentPane.add(maxLabel, gridBagConstraints5);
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
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The dialog is only hidden, so getResult() can still read the slider
					// afterwards.
					setVisible(false);
				}
			});
		}
		return okButton;
	}

	/**
	 * This method initializes slider
	 * 
	 * @return javax.swing.JSlider
	 */
	private JSlider getSlider() {
		if (slider == null) {
			slider = new JSlider();
			slider.setMinimum(min);
			slider.setMaximum(max);
			// setValue is called before the change listener is added, so textField is not touched
			// while it may still be null.
			slider.setValue(current);
			slider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// The slider clamps values to [min, max], so this keeps the text field at a
					// value the slider accepts. The text field's caret listener calls this while
					// its document notifies, where setText throws, so the text is set afterwards,
					// unless it shows the value by then.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							if (!textField.getText().equals(Integer.toString(slider.getValue())))
								textField.setText(Integer.toString(slider.getValue()));
						}
					});
				}
			});
		}
		return slider;
	}

	/**
	 * This method initializes textField
	 * 
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextField() {
		if (textField == null) {
			textField = new JTextField();
			textField.setText(Integer.toString(current));
			textField.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent e) {
					// Skips empty text so that clearing the field does not try to parse "". Text
					// that is not a number, such as "-", leaves the slider where it is.
					if(!textField.getText().isEmpty())
					{
						// Text outside [min, max] is clamped by the slider, and the slider's
						// change listener then writes the clamped value back into the field.
						try {
							slider.setValue(Integer.valueOf(textField.getText()));
						} catch (NumberFormatException ex) {
						}
					}
				}
			});
		}
		return textField;
	}

	/**
	 * This method initializes spacePanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getSpacePanel() {
		if (spacePanel == null) {
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.anchor = GridBagConstraints.EAST;
			gridBagConstraints8.gridy = 0;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.insets = new Insets(5, 5, 5, 5);
			gridBagConstraints6.gridwidth = 1;
			gridBagConstraints6.gridheight = 2;
			gridBagConstraints6.gridy = 0;
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 2;
			gridBagConstraints7.anchor = GridBagConstraints.WEST;
			gridBagConstraints7.gridwidth = 2;
			gridBagConstraints7.gridy = 0;
			spacePanel = new JPanel();
			spacePanel.setLayout(new GridBagLayout());
			spacePanel.add(getJButtonUp(), gridBagConstraints7);
			spacePanel.add(getJButtonDown(), gridBagConstraints8);
		}
		return spacePanel;
	}
	/**
	 * Returns the slider value, which is always within [min, max], whether OK or the window cross
	 * closed the dialog.
	 */
	public int getResult()
	{
		return slider.getValue();
	}
	
	private JButton jButtonUp = null;
	private JButton jButtonDown = null;
	/**
	 * This method initializes jButtonUp	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonUp() {
		if (jButtonUp == null) {
			jButtonUp = new JButton();
			jButtonUp.setText(">>");
			jButtonUp.setHorizontalAlignment(SwingConstants.RIGHT);
			jButtonUp.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Starts from the text field, not the slider, so a number typed but outside
					// the range steps from the typed value; text that is not a number steps from
					// the slider. setValue then clamps the result, e.g. with max 255 and text 255,
					// current becomes 256 and the slider stays at 255.
					try {
						current = Integer.valueOf(textField.getText());
					} catch (NumberFormatException ex) {
						current = slider.getValue();
					}
					current++;
					slider.setValue(current);
				}
			});
		}
		return jButtonUp;
	}

	/**
	 * This method initializes jButtonDown	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButtonDown() {
		if (jButtonDown == null) {
			jButtonDown = new JButton();
			jButtonDown.setHorizontalAlignment(SwingConstants.LEFT);
			jButtonDown.setText("<<");
			jButtonDown.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Mirrors the up button; with min 0 and text 0, current becomes -1 and the
					// slider stays at 0.
					try {
						current = Integer.valueOf(textField.getText());
					} catch (NumberFormatException ex) {
						current = slider.getValue();
					}
					current--;
					slider.setValue(current);
				}
			});
		}
		return jButtonDown;
	}

}
