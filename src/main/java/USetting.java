import gebe.Utilities;

import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * This class contains the specialmenu settings
 *
 */
public class USetting {
	/**
	 * The setting name
	 */
	public String name;
	/**
	 * The config number
	 */
	public int number;
	/**
	 * The last value, that has been loaded from the controller or an update file
	 */
	public String oldValue;
	/**
	 * The new value, that will be written to the controller 
	 */
	public String newValue;
	/**
	 * Indicates if there was a user change since the last synchronization 
	 */
	public boolean change;
	/**
	 * The value, that has been loaded from the controller or an update file. 
	 */
	public int rawValue;

	/**
	 * setting, that aren't writable, like date and time  
	 */
	public String factorySettings;
	/**
	 * setting, that are shown in the RAM 
	 */
	public String ramSettings;

	
	/**
	 * Save the settings to a file
	 * @param out
	 * @param level
	 * @throws IOException
	 */
	public void save(OutputStreamWriter out, int level) throws IOException {
		// The user's value is saved only when change is set; otherwise the last loaded value is
		// written back.
		String value = "";
		if (change)
			value = newValue;
		else
			value = oldValue;
		
		// Setting 0x60 stores its value in rawvalue as text, or -1 when the value is empty;
		// USettingConfig reads it back from the value attribute.
		if (number != 0x60)
			out.write(Utilities.spaces(level)+"<setting name=\""+name+"\" "
					+ "number=\""+number+"\" "
					+ "rawvalue=\""+rawValue+"\" "
					+ "value=\""+value+"\""
					+">"		
					+"</setting>"
					+Utilities.linefeed);
		else{
			// value must not be null here.
			if (value.isEmpty())
				out.write(Utilities.spaces(level)+"<setting name=\""+name+"\" "
						+ "number=\""+number+"\" "
						+ "rawvalue=\""+"-1"+"\" "
						+ "value=\""+value+"\""
						+">"		
						+"</setting>"
						+Utilities.linefeed);
			else
				out.write(Utilities.spaces(level)+"<setting name=\""+name+"\" "
						+ "number=\""+number+"\" "
						+ "rawvalue=\""+Utilities.escape(value)+"\" "
						+ "value=\""+Utilities.escape(value)+"\""
						+">"		
						+"</setting>"
						+Utilities.linefeed);
		}
	}
}
