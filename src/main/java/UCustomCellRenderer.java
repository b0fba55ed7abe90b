/*
 * Table cell renderer that paints columns 2, 4 and 5 light gray and every other column white. It
 * also reports every cell as not editable.
 */
import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class UCustomCellRenderer extends DefaultTableCellRenderer {
	public boolean color = false;
    private static final long serialVersionUID = -6759319260758410575L;
    private static int count = 0;
    private Color col = Color.white;     

    public Component getTableCellRendererComponent(JTable table, 
                 Object value, boolean isSelected, boolean hasFocus,
                                                 int row, int column){                                             	
    	color = false;
    	if (column == 2){
    		color = true;
    		col = Color.LIGHT_GRAY;
    	}
    	if (column == 4){
    		color = true;
    		col = Color.LIGHT_GRAY;
    	}
    	if (column == 5){
    		color = true;
    		col = Color.LIGHT_GRAY;
    	}
        // The parent call sets the text and the selection colors first. The background set after
        // it is the one shown, and it replaces the selection background too.
        Component cell = super.getTableCellRendererComponent(table, 
                                 value, isSelected, hasFocus, row, column);
        if (color || (count > 0)){
        	cell.setBackground(col);
        	count--;        	
       }else {
            cell.setBackground(Color.white);      
       }       
       return cell;
     }
    public boolean isCellEditable(int row, int column) {                
        return false;               
    }
    
}
