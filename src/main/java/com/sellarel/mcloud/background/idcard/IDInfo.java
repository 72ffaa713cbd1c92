/*
 * Holds the fields read from an ID card as a Reply. toString returns rawText whenever it is set.
 * Otherwise it builds a quoted "user" object from name, location, birthday, gender and idNumber.
 */
package com.sellarel.mcloud.background.idcard;

import com.sellarel.mcloud.background.abHelper.Reply;

public class IDInfo extends Reply {
	public String name;
	public String gender;
	public String nation;
	public String birthday;
	public String location;
	public String idNumber;
	public String validTo;
	public String address;
	public String validFrom;
	public String issuingAuthority;
	public String photoPath;

	public String rawText;

	public int flag = 0;

	@Override
	public String toString() {
		if (rawText == null) {
		// name fills both username and nickname. A null field prints as the text null inside
		// quotes. The result is a key with an object, not a complete JSON document.
		return "\"user\":{\"username\":\"" + name + "\"," + "\n"
				+ "\"nickname\":\"" + name + "\"," + "\n" + "\"location\":\""
				+ location + "\"," + "\n" + "\"birthday\":\"" + birthday
				+ "\"," + "\n" + "\"gender\":\"" + gender + "\"," + "\n"
				+ "\"id\":\"" + idNumber + "\"" + "}";
		} else {
			return rawText;
		}
	}
}
