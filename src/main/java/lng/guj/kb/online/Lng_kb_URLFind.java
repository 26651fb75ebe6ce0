/*
 * Talks to SOAP web services to get theme data: one method returns URL strings for a category and
 * subcategory, the other builds the list of online theme models not yet present on the device.
 * Each call builds a SOAP 1.1 request with .NET encoding, sends it over HTTP, and turns the
 * response's properties into strings. Transport errors are printed and then leave parsing to fail,
 * so the methods return an empty array or a shorter list rather than throwing for those cases.
 */
package lng.guj.kb.online;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.os.StrictMode.ThreadPolicy;
import android.os.StrictMode.ThreadPolicy.Builder;
import android.util.Log;

import bhav.bvn.sinhalesekeyboard.Lng_kb_KeypadUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Lng_kb_URLFind {
	PackageManager pm;

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public String[] get_url_as_asked(String category, String subCategory) {

		// permitAll lifts the StrictMode thread policy for the calling thread, so the blocking
		// network call below is allowed wherever this method runs.
		if (Lng_kb_KeypadUtils.isUpHoneycomb) {
			Builder builder = new StrictMode.ThreadPolicy.Builder();
			builder.permitAll();
			ThreadPolicy policy = builder.build();
			StrictMode.setThreadPolicy(policy);
		}

		String SOAP_ACTIONname = "ns_keyboarddictionary/get_url_as_asked";
		String METHOD_NAMEname = "get_url_as_asked";
		String NAMESPACE = "ns_keyboarddictionary";
		String URL = "http://services.example/ws_keyboarddictionary.asmx?WSDL";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		PropertyInfo picategory = new PropertyInfo();
		// Property names come from the service's wsdl.

		picategory.setName("category");
		// set the value for the property.
		picategory.setValue(category);
		// add the property to the request object.
		request.addProperty(picategory);

		PropertyInfo pisubcategory = new PropertyInfo();
		pisubcategory.setName("subcategory");
		// set the value for the property.
		pisubcategory.setValue(subCategory);
		// add the property to the request object.
		request.addProperty(pisubcategory);

		String mStringsmyurls[];

		envelope.setOutputSoapObject(request);
		// The dotNet flag matches the request encoding to an ASP.NET web service.
		envelope.dotNet = true;
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		try {
			androidHttpTransport.call(SOAP_ACTIONname, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		// Each property of the response becomes one string; if reading the response throws for any
		// reason the result is an empty array, so callers never get null.
		try {
			SoapObject result = (SoapObject) envelope.getResponse();
			mStringsmyurls = new String[result.getPropertyCount()];

			for (int i = 0; i < result.getPropertyCount(); i++)
				mStringsmyurls[i] = result.getProperty(i).toString();

		} catch (SoapFault fault) {
			mStringsmyurls = new String[0];
		} catch (Exception ex) {
			mStringsmyurls = new String[0];
		}

		return mStringsmyurls;

	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public ArrayList<Lng_kb_OnlineKeypadThemeModel> get_url_as_asked(Activity a) {

		pm = a.getPackageManager();
		ArrayList<Lng_kb_OnlineKeypadThemeModel> models = new ArrayList<Lng_kb_OnlineKeypadThemeModel>();

		if (Lng_kb_KeypadUtils.isUpHoneycomb) {
			Builder builder = new StrictMode.ThreadPolicy.Builder();
			builder.permitAll();
			ThreadPolicy policy = builder.build();
			StrictMode.setThreadPolicy(policy);
		}

		String mProjectNameArray[];
		String mProjectIdArray[];

		String SOAP_ACTIONname = "ns_keyboardo/get_name_as_asked";
		String METHOD_NAMEname = "get_name_as_asked";
		String NAMESPACE = "ns_keyboardo";
		String URL = "http://services.example/keyboardo/ws_keyboardo.asmx?WSDL";
		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		PropertyInfo pinamepackage = new PropertyInfo();
		pinamepackage.setName("packagename");
		pinamepackage.setValue("com.kkapps.myphotokeyboard");
		request.addProperty(pinamepackage);

		envelope.setOutputSoapObject(request);
		envelope.dotNet = true;
		HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
		try {
			androidHttpTransport.call(SOAP_ACTIONname, envelope);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		// Only SoapFault and NullPointerException are turned into an empty array here; other
		// exceptions from reading the response reach the caller.
		try {
			SoapObject result = (SoapObject) envelope.getResponse();
			mProjectNameArray = new String[result.getPropertyCount()];

			for (int i = 0; i < result.getPropertyCount(); i++)
				mProjectNameArray[i] = result.getProperty(i).toString();

		} catch (SoapFault fault) {
			mProjectNameArray = new String[0];
		} catch (NullPointerException ex) {
			Log.e("main", "null pointer " + ex);
			mProjectNameArray = new String[0];
		}

		// The second call asks the same service for ids in the same order as the names, so index i
		// of both arrays describes one theme.
		SOAP_ACTIONname = "ns_keyboardo/get_id_as_asked";
		METHOD_NAMEname = "get_id_as_asked";
		NAMESPACE = "ns_keyboardo";
		URL = "http://services.example/keyboardo/ws_keyboardo.asmx?WSDL";
		SoapObject requestId = new SoapObject(NAMESPACE, METHOD_NAMEname);
		SoapSerializationEnvelope envelopeId = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		PropertyInfo pinamepackageId = new PropertyInfo();
		pinamepackageId.setName("packagename");
		pinamepackageId.setValue("com.kkapps.myphotokeyboard");
		requestId.addProperty(pinamepackageId);

		envelopeId.setOutputSoapObject(requestId);
		envelopeId.dotNet = true;
		HttpTransportSE androidHttpTransportId = new HttpTransportSE(URL);
		try {
			androidHttpTransportId.call(SOAP_ACTIONname, envelopeId);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		try {
			SoapObject result = (SoapObject) envelopeId.getResponse();
			mProjectIdArray = new String[result.getPropertyCount()];

			for (int i = 0; i < result.getPropertyCount(); i++)
				mProjectIdArray[i] = result.getProperty(i).toString();

		} catch (SoapFault fault) {
			mProjectIdArray = new String[0];
		} catch (NullPointerException ex) {
			Log.e("main", "null pointer " + ex);
			mProjectIdArray = new String[0];
		}

		// If there are fewer names than ids, the out-of-range index is caught here and the list
		// keeps the models added before it.
		try {
			for (int i = 0; i < mProjectIdArray.length; i++) {
				if (!isFolderExist(mProjectIdArray[i])) {

					// Preview and archive URLs share the id as file name: an id of "ocean12" gives
					// ".../ocean12.png" and ".../ocean12.zip".
					models.add(new Lng_kb_OnlineKeypadThemeModel(
							mProjectNameArray[i],
							"http://services.example/keyboardo/kkapps/"
									+ mProjectIdArray[i] + ".png",
							"http://services.example/keyboardo/kkapps/"
									+ mProjectIdArray[i] + ".zip"));

				}
			}
		} catch (Exception ex) {

		}

		return models;

	}

	/**
	 * Decides whether a theme id is already installed by looking for a folder under SDPATH whose
	 * name starts with the first three characters of the lowercased id. For id "Ocean12" the
	 * prefix is "oce"; a folder "ocean12" replaces the name to test, and the last such match is
	 * the one checked. Folder names are compared as they stand, so only the id is lowercased.
	 */
	@SuppressLint("DefaultLocale")
	private boolean isFolderExist(String folderName) {

		String dir = folderName;
		File folder = null;
		File dirFolder;

		dir = dir.toLowerCase();
		folder = new File(Lng_kb_KeypadUtils.SDPATH);

		try {
			for (File f : folder.listFiles()) {
				try {
					if (f.getName().length() >= 3) {
						if (f.getName().startsWith(dir.substring(0, 3))) {
							dir = f.getName();
						}
					} else {
						dir = f.getName();
					}
				} catch (Exception es) {
					dir = f.getName();
				}
			}

		} catch (Exception ex) {
			// If the folder cannot be listed, the original id is used as the folder name to test.
			dir = folderName;
		}
		dirFolder = new File(Lng_kb_KeypadUtils.SDPATH + dir);
		return dirFolder.isDirectory() && dirFolder.exists();																

	}

}
