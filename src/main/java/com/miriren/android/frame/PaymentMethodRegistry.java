/*
 * Builds the table of payment methods from an encrypted XML config when the object is constructed.
 * The resource holds a JSON array of DES-encrypted segments. These are decrypted with the static
 * key, joined, URL-decoded and fed to a SAX parser. Each method element becomes a PluginContext,
 * which is stored both in a SparseArray keyed by methodId and in a list that keeps document order.
 * The public methods read and change those two structures, and any parse failure makes the
 * constructor throw.
 */
package com.miriren.android.frame;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import com.zalrivio.lib.env.FileUtil;
import com.zalrivio.lib.model.PluginContext;
import com.zalrivio.lib.resource.ResourceReader;
import com.zalrivio.lib.utils.DesUtils;

import org.json.JSONArray;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class PaymentMethodRegistry {

	private Context context;
	private MethodConfigHandler methodConfig;
	/**
	 * The static block at the end of the class appends the key after this initializer runs, since
	 * static initializers run in textual order.
	 */
	private static StringBuilder keyBuilder = new StringBuilder();

	public PaymentMethodRegistry(Context context) {
		// Must come before the handler is built, because MethodConfigHandler reads this outer
		// field through decryptConfig.
		this.context = context;
		methodConfig = new MethodConfigHandler("miriren/resouce/ixlavik_plugins_config.xml");
	}

	private final class MethodConfigHandler extends DefaultHandler {

		/**
		 * Lookup by methodId. A repeated id replaces the earlier entry here, while methodList
		 * keeps both.
		 */
		private SparseArray<PluginContext> methodsById = new SparseArray<>();
		private ArrayList<PluginContext> methodList = new ArrayList<>();

		/**
		 * 加载xml配置文件并解析它
		 * @param xmlPath
		 */
		MethodConfigHandler(String xmlPath) {
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					// Turns off external entity loading. A parser that rejects these features
					// keeps its defaults instead of failing.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch ( Exception ignore ) {
					// 解析器不支持这些特性时保持默认设置
				}
				SAXParser parser = factory.newSAXParser();
				// decryptConfig returns an empty string on any failure; parsing that then throws,
				// which surfaces as the RuntimeException below.
				String xml = decryptConfig(context, xmlPath);
				parser.parse(new InputSource(new StringReader(xml)), this);
			} catch ( Exception e ) {
				e.printStackTrace();
				// Any exception from the handler also ends up here, such as a missing methodId or
				// a bad flag, so one bad element stops the whole construction.
				throw new RuntimeException(xmlPath + " can not be parsed");
			}
		}

		/**
		 * 解密配置文件
		 * @param context
		 * @param xmlPath
		 * @return
		 */
		private String decryptConfig(Context context, String xmlPath) {
			String seg = ResourceReader.getInstance(context).readText(xmlPath);

			if ( !seg.equals("") ) {
				try {
					// Each array entry is decrypted on its own, and the plain texts are joined in
					// array order before decoding.
					JSONArray segments = new JSONArray(seg);
					StringBuilder confBuilder = new StringBuilder();
		            int length = segments.length();
		            boolean isPrintLog = FileUtil.debug;
					for ( int i = 0; i < length; i++ ) {
						String splitContent = segments.getString(i);
						confBuilder.append(DesUtils.decrypt(keyBuilder.toString(), splitContent));
					}
					// The one-argument URLDecoder.decode uses the platform default charset.
					String result=  URLDecoder.decode(confBuilder.toString());
					if (FileUtil.debug) {
						Log.i("DES", xmlPath + ":" + result);
					}
					return result;
				} catch (Exception e) {
					e.printStackTrace();	
				} 
			} 

			return "";
		}

		/**
		 * Receive notification of the start of an element.
		 * @param uri   The Namespace URI, or the empty string if the element has no Namespace URI or if Namespace processing is not being performed.
		 * @param localName   The local name (without prefix), or the empty string if Namespace processing is not being performed.
		 * @param qName   The qualified name (with prefix), or the empty string if qualified names are not available.
		 * @param attributes   The attributes attached to the element. If there are no attributes, it shall be an empty Attributes object.
		 * @throws org.xml.sax.SAXException Any SAX exception, possibly wrapping another exception.
		 * @see org.xml.sax.helpers.DefaultHandler
		 */
		@Override
		public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Other elements are ignored; only method elements produce entries.
			if ( qName.equals("method") ) {
				PluginContext pc = new PluginContext();

				pc.pluginName = attributes.getValue("pluginName");
				pc.description = attributes.getValue("description");
				//支付方式ID
				pc.methodId = Integer.valueOf(attributes.getValue("methodId"));
				//支付方式文字ID
				pc.methodLabelStringId = attributes.getValue("methodLabelStringId");
				//支付配置的key
				pc.payConfigKey = attributes.getValue("payConfigKey");
				//是否需要创建订单
				String createOrder = attributes.getValue("needGenerateOrder");
				// Most boolean attributes count as true for "true" in any case or "1". Anything
				// else, including absence, leaves the PluginContext default.
				if ( "true".equalsIgnoreCase(createOrder) || "1".equals(createOrder) ) {
					pc.needGenerateOrder = true;
				}
				//是否需要在线创建订单
				String needOnLineCreate = attributes.getValue("needCreateOrderFromServer");
				if ( "true".equalsIgnoreCase(needOnLineCreate) || "1".equals(needOnLineCreate) ) {
					pc.needCreateOrderFromServer = true;
				}
				//是否需要在支付后创建订单
				String needOnLineCreateAfter = attributes.getValue("needCreateOrderAfterPaid");
				if ( "true".equalsIgnoreCase(needOnLineCreateAfter) || "1".equals(needOnLineCreateAfter) ) {
					pc.needCreateOrderAfterPaid = true;
				}

				String isNeedRelatedApk = attributes.getValue("needRelatedApk");
				if ( "true".equalsIgnoreCase(isNeedRelatedApk) || "1".equals(isNeedRelatedApk) ) {
					pc.needRelatedApk = true;
				}

				String relatedApkPackage = attributes.getValue("relatedApkPackage");
				pc.relatedApkPackage = relatedApkPackage;

				String needSimFilter = attributes.getValue("needSimFilter");
				if ( "true".equalsIgnoreCase(needSimFilter) || "1".equals(needSimFilter) ) {
					pc.needSimFilter = true;
				}

				String needNetworkFilter = attributes.getValue("needNetworkFilter");
				if ( "true".equalsIgnoreCase(needNetworkFilter) || "1".equals(needNetworkFilter) ) {
					pc.needNetworkFilter = true;
				}

				String needSelfFilter = attributes.getValue("needSelfFilter");
				if ( "true".equalsIgnoreCase(needSelfFilter) || "1".equals(needSelfFilter) ) {
					pc.needSelfFilter = true;
				}

				String needLeaderFilter = attributes.getValue("isLeader");
				if ( "true".equalsIgnoreCase(needLeaderFilter) || "1".equals(needLeaderFilter) ) {
					pc.isLeader = true;
				}

				String needProductTypeFilter = attributes.getValue("needProductTypeFilter");
				// Unlike the others, only lowercase "true" or "1" enables this one, since equals
				// is case-sensitive.
				if ( "true".equals(needProductTypeFilter) || "1".equals(needProductTypeFilter) ) {
					pc.needProductTypeFilter = true;
				}

				String needSmsFilter = attributes.getValue("needSmsFilter");
				if ( "true".equalsIgnoreCase(needSmsFilter) || "1".equals(needSmsFilter) ) {
					pc.needSmsFilter = true;
				}

				String needPayFilter = attributes.getValue("showIfPayListAllowed");
				if ( "true".equalsIgnoreCase(needPayFilter) || "1".equals(needPayFilter) ) {
					pc.showIfPayListAllowed = true;
				}

				String needPriceFilter = attributes.getValue("needPriceFilter");
				if ( "true".equalsIgnoreCase(needPriceFilter) || "1".equals(needPriceFilter) ) {
					pc.needPriceFilter = true;
				}
				String needProductStopFilter = attributes.getValue("needProductStopFilter");
				// This one defaults to true. Only "false" in any case or "0" turns it off, and a
				// missing attribute leaves it on. isThirdPartPay and isEnabled follow the same
				// rule.
				if ( "false".equalsIgnoreCase(needProductStopFilter) || "0".equals(needProductStopFilter) ) {
					pc.needProductStopFilter = false;
				} else {
					pc.needProductStopFilter = true;
				}
				String isThirdPay = attributes.getValue("isThirdPartPay");
				if ( "false".equalsIgnoreCase(isThirdPay) || "0".equals(isThirdPay) ) {
					pc.isThirdPartPay = false;
				} else {
					pc.isThirdPartPay = true;
				}

				String supportedSimType = attributes.getValue("supportedSimType");
				pc.supportedSimType = supportedSimType;

				String supportedProductType = attributes.getValue("supportedProductType");
				pc.supportedProductType = supportedProductType;

				String addIfNoMethods = attributes.getValue("addIfNoMethods");
				if ( "true".equalsIgnoreCase(addIfNoMethods) || "1".equals(addIfNoMethods) ) {
					pc.addIfNoMethods = true;
				}

				String priority = attributes.getValue("priority");
				// Numeric attributes are parsed only when non-empty. A non-numeric value throws
				// and aborts the parse.
				if ( !TextUtils.isEmpty(priority) ) {
					pc.priority = Integer.valueOf(priority);
				}

				String flag = attributes.getValue("flag");
				try {
					// Read as hex after skipping two leading characters. Example: "0x1F" gives 31.
					// A missing or shorter value throws, which becomes a RuntimeException.
					pc.flag = Long.valueOf(flag.substring(2), 16);
				} catch ( Exception e ) {
					throw new RuntimeException("no flag or invalid flag for method " + pc.methodId);
				}

				String showPaidNotify = attributes.getValue("showPaidNotify");
				if ( "true".equalsIgnoreCase(showPaidNotify) || "1".equals(showPaidNotify) ) {
					pc.showPaidNotify = true;
				}

				String limitDay = attributes.getValue("limitDay");
				if ( !TextUtils.isEmpty(limitDay) ) {
					pc.limitDay = Float.valueOf(limitDay);
				}

				String limitMonth = attributes.getValue("limitMonth");
				if ( !TextUtils.isEmpty(limitMonth) ) {
					pc.limitMonth = Float.valueOf(limitMonth);
				}

				String testLimitDay = attributes.getValue("testLimitDay");
				if ( !TextUtils.isEmpty(testLimitDay) ) {
					pc.testLimitDay = Float.valueOf(testLimitDay);
				}

				String testLimitMonth = attributes.getValue("testLimitMonth");
				if ( !TextUtils.isEmpty(testLimitMonth) ) {
					pc.testLimitMonth = Float.valueOf(testLimitMonth);
				}

				pc.iconNormal = attributes.getValue("iconNormal");
				pc.iconOnClick = attributes.getValue("iconOnClick");

				String isEnabled = attributes.getValue("isEnabled");
				if ( "false".equalsIgnoreCase(isEnabled) || "0".equals(isEnabled) ) {
					pc.isEnabled = false;
				} else {
					pc.isEnabled = true;
				}
				Log.d("plugintest", "本地支付方式" + pc.methodId);
				// Stored in both structures, so getMethod and getMethods reflect the same objects.
				methodsById.put(pc.methodId, pc);
				methodList.add(pc);
			}
		}

		public final SparseArray<PluginContext> getMethodsById() {
			return methodsById;
		}

		public final ArrayList<PluginContext> getMethodList() {
			return methodList;
		}

	}

	/**
	 * Returns null when no method has this id.
	 */
	public final PluginContext getMethod(int methodId) {
		PluginContext ret = methodConfig.getMethodsById().get(methodId);
		return ret;
	}

	public final ArrayList<PluginContext> getMethods() {
		return methodConfig.getMethodList();
	}

	/**
	 * A duplicate methodId replaces the map entry, but the list gets another element.
	 */
	public final void addMethod(PluginContext pluginContext) {
		methodConfig.getMethodsById().put(pluginContext.methodId, pluginContext);
		methodConfig.getMethodList().add(pluginContext);
	}

	/**
	 * Copies only the three order-creation flags. The map step matches by methodId, while the list
	 * step matches by PluginContext.equals, so the two can update different objects.
	 */
	public final void updateMethod(PluginContext pluginContext) {
		PluginContext item = methodConfig.getMethodsById().get(pluginContext.methodId);
		if ( item != null ) {
			item.needCreateOrderAfterPaid = pluginContext.needCreateOrderAfterPaid;
			item.needCreateOrderFromServer = pluginContext.needCreateOrderFromServer;
			item.needGenerateOrder = pluginContext.needGenerateOrder;
		}
		if ( methodConfig.getMethodList().contains(pluginContext) ) {
			int index = methodConfig.getMethodList().indexOf(pluginContext);
			PluginContext v = methodConfig.getMethodList().get(index);
			v.needCreateOrderAfterPaid = pluginContext.needCreateOrderAfterPaid;
			v.needCreateOrderFromServer = pluginContext.needCreateOrderFromServer;
			v.needGenerateOrder = pluginContext.needGenerateOrder;
		}
	}

	static {
		keyBuilder.append("CONFIG_DES_KEY_PLACEHOLDER");
	}

}
