/*
 * An info panel for one charging station. It inflates its layout into itself and fills the title,
 * address, operation icon, slow and fast counts and a photo. The photo is downloaded over HTTP
 * synchronously on the calling thread. The bean constructor also computes the great-circle
 * distance from the position in Config.g_lat and Config.g_lng, shows it in kilometres and writes
 * that string back into the bean. setViewData fills the same views from the other bean type,
 * without the distance.
 */
package gartevex.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gartevex.android.R;
import gartevex.android.models.GetChargeStationList;
import gartevex.android.models.GetChargeStationListForVision;
import gartevex.android.system.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * Info view for one charging station. Each instance holds its own child views, found by the
 * constructor (when it gets a bean) or by setViewData.
 */
public class Map_ChargeStationView extends LinearLayout {
	public TextView chargeTitle;
	public TextView chargeAddress;
	public ImageView leftImage;
	public ImageView typeImage;
	public Button lowNumber;
	public Button fastNumber;
	public TextView chargeLength;
	private Context context;

	/**
	 * Never assigned. The constructor uses its parameter directly.
	 */
	private GetChargeStationList bean;

	public Map_ChargeStationView(Context context,GetChargeStationList databean)
	{
		super(context);
		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.map_chargestationview, this);

		// With a null bean only the layout is inflated. The view fields stay null until
		// setViewData looks them up.
		if(databean != null)
		{
			chargeTitle = (TextView) findViewById(R.id.chargeTitle);
			chargeAddress = (TextView) findViewById(R.id.chargeAddress);
			leftImage = (ImageView) findViewById(R.id.leftImage);
			typeImage = (ImageView) findViewById(R.id.typeImage);
			lowNumber = (Button) findViewById(R.id.lowNumber);
			fastNumber = (Button) findViewById(R.id.fastNumber);
			chargeLength = (TextView) findViewById(R.id.chargeLength);

			// Any download or decode failure is caught with no action, leaving leftImage as the
			// layout defines it while the text fields are still filled.
			try {
				byte[] data = getImage(databean.cs_appfileurl);
				new String(data);
								Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// 将字节数据转换为位图
				leftImage.setImageBitmap(bitMap);
			} catch (Exception e1) {
			}
			chargeTitle.setText(databean.cs_name);
			chargeAddress.setText(databean.pcdscm_address);
			// An operation value of 1 shows w_58, and any other value shows w_59.
			if(databean.cs_operation==1)
			{
				typeImage.setImageResource(R.mipmap.w_58);
			}else
			{
				typeImage.setImageResource(R.mipmap.w_59);

			}
			lowNumber.setText(databean.chargemod_1.toString());
			fastNumber.setText(databean.chargemod_2.toString());

			// The distance shown, such as "6.37公里", is also stored back into databean.distance, so
			// the caller's bean carries it afterwards.
			String distance = getDistanceFromXtoY(databean.cs_bdlat,databean.cs_bdlng) + "公里";
			chargeLength.setText(distance);

			databean.distance = distance;
		}
	}

	/**
	 * Converts both positions to radians and applies the spherical law of cosines with a 6366000 m
	 * radius, returning kilometres with two decimals. Identical points give t1+t2+t3=1, acos=0 and
	 * "0.00". An angle of 0.001 rad gives 6.366, shown as "6.37". If an exception occurs, an empty
	 * string is returned.
	 */
	private String getDistanceFromXtoY(double lat_b, double lng_b) {
		// / 利用地图经纬度计算两点间距离

		String s = "";

		try {
			double pk = (180 / Math.PI);
			double a1 = Config.g_lat / pk;
			double a2 = Config.g_lng / pk;
			double b1 = lat_b / pk;
			double b2 = lng_b / pk;

			// 计算球面距离
			double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
			double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
			double t3 = Math.sin(a1) * Math.sin(b1);			
			double tt = Math.acos(t1 + t2 + t3);		

			// The pattern always prints at least one integer digit and exactly two fraction
			// digits.
			DecimalFormat df = new DecimalFormat("######0.00");
			s = df.format(6366000 * tt / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;

	}
	
	/**
	 * Looks the views up each time it is called, so it works on an instance built with a null
	 * bean. The distance text is left unchanged.
	 */
	public void setViewData(GetChargeStationListForVision databean)
	{
		chargeTitle = (TextView) findViewById(R.id.chargeTitle);
		chargeAddress = (TextView) findViewById(R.id.chargeAddress);
		leftImage = (ImageView) findViewById(R.id.leftImage);
		typeImage = (ImageView) findViewById(R.id.typeImage);
		lowNumber = (Button) findViewById(R.id.lowNumber);
		fastNumber = (Button) findViewById(R.id.fastNumber);
		chargeLength = (TextView) findViewById(R.id.chargeLength);

		try {
			byte[] data = getImage(databean.cs_appfileurl);
			new String(data);
						Bitmap bitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// 将字节数据转换为位图
			leftImage.setImageBitmap(bitMap);
		} catch (Exception e1) {
		}
		chargeTitle.setText(databean.cs_name);
		chargeAddress.setText(databean.pcdscm_address);
		if(databean.cs_operation==1)
		{
			typeImage.setImageResource(R.mipmap.w_58);
		}else
		{
			typeImage.setImageResource(R.mipmap.w_59);

		}
		lowNumber.setText(databean.chargemod_1.toString());
		fastNumber.setText(databean.chargemod_2.toString());
	}
	
	/**
	 * Issues a blocking GET with a 6-second read timeout. It returns the body bytes only on HTTP
	 * 200 and null for any other status. Callers here index into the result directly, so inside
	 * their try blocks a null becomes a caught exception.
	 */
	public static  byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection httpURLconnection = (HttpURLConnection) url.openConnection();
		httpURLconnection.setRequestMethod("GET");
		httpURLconnection.setReadTimeout(6000);
		if (httpURLconnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream in = httpURLconnection.getInputStream();
			byte[] data = readStream(in);
			in.close();
			return data;
		}
		return null;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. Both streams are closed before
	 * the collected bytes are returned.
	 */
	public static byte[] readStream(InputStream in) throws  Exception
	{
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) != -1 ) {
				outputStream.write(buffer,0,len);
			}
			outputStream.close();
			in.close();
			return outputStream.toByteArray();
	}



}
