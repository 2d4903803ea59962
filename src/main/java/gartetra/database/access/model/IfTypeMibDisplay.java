package gartetra.database.access.model;

import java.util.HashMap;
import java.util.logging.Logger;

/**
 * IfTypeMibDisplay is the component to display IF Type Code description.
 * It is a part of Model in MVC.
 */
public class IfTypeMibDisplay {
	/**
	 * Static, and reassigned by every constructor call.
	 */
	private static Logger logger = null;
	
	/**
	 * instantiate the component.
	 */
	public IfTypeMibDisplay(){
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * Translate the IFType code into the IFType description.
	 * 
	 * @param ifType the IFType code.
	 * @return IFType description, or "undefine" if it is unknown.
	 */
	public String getIfTypeString( final String ifType ) {
		String ifTypename = null;
		// The map is raw, and its values are cast to String, so a non-String value throws
		// ClassCastException.
		HashMap ifTypeMap = IfTypeDetectFile.getInstance().getIfTypeMap();
		
		ifTypename = (String)ifTypeMap.get(ifType);

		// A missing code and a code mapped to an empty string both give "undefine" and log a
		// warning.
		if( ifTypename == null ){
			ifTypename = "";
		}
		
		if( ifTypename.equals("") == true ){
			logger.warning("Undefine IF Type : " + ifType );
			ifTypename = "undefine";
		}

		return ifTypename;
	}
}
