/*
 * Turns Alipay's XML profile answer into fields in a single pull-parser pass. Each start tag is
 * either the success flag or, by reflection, the String field of the same name. The constructor
 * throws unless the success flag read as T.
 */
package com.zalrivio.android.alipay;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.lang.reflect.Field;

/**
 * The payer's Alipay profile, read from Alipay's XML answer (&lt;is_success&gt;T&lt;/is_success&gt; and
 * one element per field). The maturity config names these fields.
 */
final class UserAlipayInfo {
	boolean isParser;
	String pay_flag;
	String sign_kj_flag;
	String mob_pay_ability_level;
	String pay_suc_cnt_game_6_m_flag;

	UserAlipayInfo(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		// Walks every event up to the end of the document; only start tags are acted on.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if ("is_success".equals(name)) {
				isParser = "T".equals(parser.nextText());
			} else {
				try {
					// Tag names map straight to fields, so adding a String field is enough for a
					// new profile element to be read; a tag with no matching field is skipped.
					Field field = UserAlipayInfo.class.getDeclaredField(name);
					// Only String fields take text, so a tag named isParser finds the boolean
					// field and is ignored.
					if (field.getType() == String.class) {
						field.set(this, parser.nextText());
					}
				} catch (NoSuchFieldException e) {
					// not a profile field
				}
			}
		}
		// If the is_success element is missing or is anything but T, the whole profile is
		// rejected, even when other fields were read.
		if (!isParser) {
			throw new IllegalArgumentException("no Alipay profile in " + xml);
		}
	}

	@Override
	public String toString() {
		return "pay_flag=" + pay_flag + ",sign_kj_flag=" + sign_kj_flag + ",mob_pay_ability_level="
				+ mob_pay_ability_level + ",pay_suc_cnt_game_6_m_flag=" + pay_suc_cnt_game_6_m_flag;
	}
}
