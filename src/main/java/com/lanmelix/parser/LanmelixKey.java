package com.lanmelix.parser;

/**
 * Enum for possible namings keys for DAASTS build
 *
 */
enum LanmelixKey {
	lanmelixVersion("1.0"),
	daasts("DAASTS"),
	lanmelixAdTagURI("LANMELIXAdTagURI"),
	lanmelixVersionAttribute("version");
	
	/**
	 * The literal string each constant stands for; set once and never changed.
	 */
	private String text;
	
	/** 
	 *  
	 * @param text Text value of attribute key name
	 */
	LanmelixKey(String text) {
	    this.text = text;
	}

	public String getText() {
	    return this.text;
	}
}
