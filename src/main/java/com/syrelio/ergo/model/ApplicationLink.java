/*
 * Maps an APPLICATIONLINK element's APPSTORE and GOOGLEPLAY children to two read-only strings;
 * both are required by default, so parsing fails if either is missing.
 */
package com.syrelio.ergo.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "APPLICATIONLINK", strict = false)
public class ApplicationLink {
	@Element(name = "APPSTORE")
	private String AppStoreLink;
	@Element(name = "GOOGLEPLAY")
	private String GooglePlayLink;

	public String getAppStoreLink() {
		return AppStoreLink;
	}

	public String getGooglePlayLink() {
		return GooglePlayLink;
	}

}
