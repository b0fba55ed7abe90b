/*
 * Holds one configuration entry read from XML: its attributes, the parallel option and value
 * lists, comment, default, an optional base value, and the names under which the entry is
 * disabled. The constructor starts with no base and an empty disabled list.
 */
import java.util.ArrayList;
import java.util.List;

public class UBase {
	
	public String name;
	
	public String type;
	
	public String base;
	
	public boolean hasBase;
	
	public List<String> option;
	public List<Integer> value;
	
	public String comment;
	
	public String defaultValue;
	
	public List<String> disabled;
	
	public int number;
	
	public int state;
	
	public UBase(){
		hasBase = false;
		
		disabled = new ArrayList<String>();
	}
	
	/**
	 * Returns true if the menuconfig is disabled
	 */
	public boolean isDisabled(List<String> controller){		
		// True when any disabled name equals any given controller name; a null argument gives
		// false.
		boolean isDisabled = false;
		if (controller != null){
			for(String s : disabled)
				for(String c : controller)
					if (s.equals(c))
						isDisabled = true;
		}
		return isDisabled;
	}
	
	/**
	 * Returns true if the menuconfig is disabled
	 */
	public boolean isDisabled(String controller){
		boolean isDisabled = false;
		if (controller != null){
			for(String s : disabled)
				if (s.equals(controller))
					isDisabled = true;
		}
		return isDisabled;
	}
}
