import gebe.Utilities;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * One usersettings group; save writes the same element names that USettingConfig reads.
 */
public class USettingContainer {
	List<USetting> settingList;
	String comment;
	String name;
	String path;
	List<String> controller;
	
	public USettingContainer(){
		settingList = new ArrayList<USetting>();
		controller = new ArrayList<String>();
	}
	
	/**
	 * Save the settings to a file
	 * @param out
	 * @param level
	 * @throws IOException
	 */
	public void save(OutputStreamWriter out, int level) throws IOException{
		out.write(Utilities.spaces(level)+
				"<usersettings name=\""+name+"\">"+
				Utilities.linefeed);
		
		// A null comment is written as the text null.
		out.write(Utilities.spaces(level+1)+
				"<comment>"+
				Utilities.escape(comment)+
				"</comment>"+
				Utilities.linefeed);

		for(int i=0; i<controller.size(); i++)
			out.write(Utilities.spaces(level+1)+
					"<controller>"+
					Utilities.escape(controller.get(i))+
					"</controller>"+
					Utilities.linefeed);

		for(int i=0; i<settingList.size(); i++){
			settingList.get(i).save(out, level+1);
		}

		out.write(Utilities.spaces(level)+
				"</usersettings>"+
				Utilities.linefeed);		
	}
	/**
	 * Get the setting with the given number
	 * @param - number, the setting number
	 * @return the setting 
	 */
	public USetting get(int number){
		// There is no early exit, so the last match wins when numbers repeat; null if none
		// matches.
		USetting usReturn = null;
		for(USetting s : settingList)
			if (s.number == number)
				usReturn = s;
		return usReturn;
	}
}
